/*
 * Shows a swipeable pager of pictures taken from the list held by SeeMeiTuTemp, and keeps the
 * title, praise count, comment count and praise icon in step with the selected page. Page
 * selection updates index, img_id and picName, which the click handler then reads to save the
 * current picture, toggle its praise, or open its comments. Saving loads the image and writes it
 * as a PNG on a background task that reports by toast. Praise replies arrive through
 * onSuccess/onFailed and update the item captured at click time, and onDestroy copies the first
 * item's state back to views held by SeeMeiTuTemp.
 */
package com.galnovik.seemeitu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseFragmentActivity;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.mymeitu.MyMeiTuItemModel;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @FILE NAME:SeeMeiTuActivity.java
 * @DESCRIPTION:查看专区图片
 */
public class SeeMeiTuActivity extends BaseFragmentActivity implements OnNetCallback {

    private HackyViewPager viewpager_SeeMeiTu;
    private ImageButton btn_see_meitu_goback, btn_see_meitu_baocun, imageview_see_meitu_dianzan, imageview_see_meitu_pinglun;
    private TextView btn_see_meitu_title;
    private Button btn_see_meitu_dianzan, btn_see_meitu_pinglun;
    /**
     * Built once in onCreate as the public DCIM path plus "/Camera"; joined with picName to form
     * every save path.
     */
    private String localDCIM; // sd卡路径
    /**
     * "CheMo" followed by the current page's img_id, so img_id "42" saves as CheMo42.png; a file
     * with that name is what marks a picture as already saved.
     */
    private String picName;
    /**
     * Holds the last picture loaded for saving, so onDestroy can recycle it.
     */
    private Bitmap mBitmap;
    
    /**
     * Shared list from SeeMeiTuTemp; pager positions index straight into it, and it must not be
     * empty because getStartValue reads element 0.
     */
    public ArrayList<MyMeiTuItemModel> detail;
    /**
     * Zero-based position of the shown page; starts at 0 and changes only in onPageSelected.
     */
    private int index;
    private String tag;
    private String img_id;
    private String praisenum;
    private String commentnum;
    /**
     * Item captured when praise is tapped; onSuccess updates this object, not whatever page is
     * shown when the reply arrives.
     */
    private MyMeiTuItemModel myMeiTuInfoModelTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_see_meitu);
	localDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
	// The list must be in place before getStartValue and initView, which both read it.
	detail =SeeMeiTuTemp.getArrayList();
	getStartValue();
	initView();
    }
    
    /**
     * Seeds the per-page fields from item 0 to match the first page shown, whose title initView
     * sets to "1/N".
     */
    private void getStartValue(){
	MyMeiTuItemModel myMeiTuItemModel=detail.get(0);
	tag=myMeiTuItemModel.tag;
	img_id=myMeiTuItemModel.img_id;
	picName = "CheMo" + myMeiTuItemModel.img_id;
	praisenum=myMeiTuItemModel.praisenum;
	commentnum=myMeiTuItemModel.commentnum;
    }

    private void initView() {
	viewpager_SeeMeiTu = (HackyViewPager) findViewById(R.id.viewpager_SeeMeiTu);
	viewpager_SeeMeiTu.setPageDate(this, detail);
	viewpager_SeeMeiTu.setOnPageChangeListener(new MyOnPageChangeListener());
	
	btn_see_meitu_goback = (ImageButton) findViewById(R.id.btn_see_meitu_goback);
	btn_see_meitu_goback.setOnClickListener(onClickListener);
	btn_see_meitu_title = (TextView) findViewById(R.id.btn_see_meitu_title);
	btn_see_meitu_title.setText("1" + "/" + viewpager_SeeMeiTu.getAdapter().getCount());
	btn_see_meitu_baocun = (ImageButton) findViewById(R.id.btn_see_meitu_baocun);
	imageview_see_meitu_dianzan=(ImageButton)findViewById(R.id.imageview_see_meitu_dianzan);
	imageview_see_meitu_pinglun=(ImageButton)findViewById(R.id.imageview_see_meitu_pinglun);
	
	imageview_see_meitu_dianzan.setOnClickListener(onClickListener);
	imageview_see_meitu_pinglun.setOnClickListener(onClickListener);
	
	btn_see_meitu_dianzan=(Button)findViewById(R.id.btn_see_meitu_dianzan);
	btn_see_meitu_pinglun=(Button)findViewById(R.id.btn_see_meitu_pinglun);
	
	btn_see_meitu_dianzan.setOnClickListener(onClickListener);
	btn_see_meitu_pinglun.setOnClickListener(onClickListener);
	
	
	btn_see_meitu_baocun.setOnClickListener(onClickListener);
	
	btn_see_meitu_dianzan.setText(praisenum);
	btn_see_meitu_pinglun.setText(commentnum);
	
	// Tag "1" means already praised; any other value shows the unpraised icon.
	if(tag.equals("1")){
	    imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
	}else{
	    imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
	}
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btn_see_meitu_goback: // 返回
		SeeMeiTuActivity.this.finish();
		break;
	    case R.id.btn_see_meitu_baocun:
		// Existence check uses the current picName, so each picture is saved at most once under
		// its own name.
		File myFile = new File(localDCIM + "/" + picName + ".png");
		if (myFile.isFile()) {
		    showShortToast("图片已经保存");
		    return;
		}
		loadingDialog.showProgressDialog("正在保存...");
		// The URL comes from the current index; the dialog shown just above is hidden in
		// onPostExecute.
		new BaoCunImageAsyncTask(
			detail.get(index).getPic())
			.execute();
		break;
	    case R.id.imageview_see_meitu_dianzan://点赞
		// Treated as logged in when either phone or username is non-empty; otherwise the login
		// screen opens instead.
		if(baseBtApp.accountManager.getPhone().length() > 0||baseBtApp.accountManager.getUsername().length() > 0){
		           myMeiTuInfoModelTemp=detail.get(index);
        	           // Tag "1" sends the cancel request, any other tag sends the praise request,
        	           // so each tap toggles.
        	           if(myMeiTuInfoModelTemp.tag.equals("1")){
        	               requestCalDianZan();
        	           }else{
        	        	   requestDoDianZan();
        	           }
		}else{
		    startUpActivity(LoginActivity.class);
		}
		break;
	    case R.id.imageview_see_meitu_pinglun://评论
        	Intent intent_Pinglun = new Intent(SeeMeiTuActivity.this,
        			SeeMeiTuPingLunActivity.class);
        	// Only the position travels in the intent; no list is passed.
        	intent_Pinglun.putExtra("index", index);
        	startActivity(intent_Pinglun);
		break;
	    }
	}
    };
    public class BaoCunImageAsyncTask extends AsyncTask<Void, Void, String> {
	private String url;
	private File file;

	public BaoCunImageAsyncTask(String url) {
	    this.url = url;
	    // The destination is fixed here on the main thread, so swiping to another page before the
	    // load ends does not change where this task writes.
	    this.file=new File(localDCIM + "/" + picName + ".png");
	}
	@Override
	protected String doInBackground(Void... arg0) {
	   // loadImageSync blocks until the image is loaded, which is why it runs in doInBackground.
	   mBitmap=BaseBtApp.getInstance().new_imageLoader.loadImageSync(url);
	   // A picture that did not load, or could not be written, is told as not saved.
	    return mBitmap != null && doBitmap(mBitmap, file) ? "图片保存成功" : "图片保存失败";
	}
	@Override
	protected void onPostExecute(String result) {
	    super.onPostExecute(result);
	    // Runs on the UI thread with the success or failure text from doInBackground.
	    showShortToast(result);
	    loadingDialog.hideProgressDialog();
	}
    }

    /**
     * Writes to the file named when the save was tapped, whatever page is shown by then. Returns
     * whether it was written; a file left part-written is deleted.
     */
    public boolean doBitmap(Bitmap bitmap, File myFile) {
	// If the folder cannot be made, the stream constructor throws FileNotFoundException, which is
	// caught and leaves saved false.
	myFile.getParentFile().mkdirs();
	boolean saved = false;
	try {
	    FileOutputStream fos = new FileOutputStream(myFile);
	    // Only a compress that returns true marks the file as saved.
	    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
		fos.flush();
		fos.close();
		saved = true;
	    }
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	if (!saved) {
	    myFile.delete();
	}
	System.gc();
	return saved;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	// 页面滚动事件
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
	    // Position is zero-based, so the third page of five is shown as 3 of 5 through the format
	    // string.
	    String titleTemp = getString(R.string.viewpager_indicator, (position + 1),
		    viewpager_SeeMeiTu.getAdapter().getCount());
	    // Updated before reading detail so the click handler and onRestart see the new page.
	    index=position;
	    btn_see_meitu_title.setText(titleTemp); // 设置标题
	    MyMeiTuItemModel myMeiTuInfoModel = detail.get(position);
	    img_id = myMeiTuInfoModel.img_id;
	    picName = "CheMo" + myMeiTuInfoModel.img_id;
	    
	    btn_see_meitu_dianzan.setText(myMeiTuInfoModel.praisenum);
	    btn_see_meitu_pinglun.setText(myMeiTuInfoModel.commentnum);
	    if (myMeiTuInfoModel.tag.equals("1")) {
		imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
	    } else {
		imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
	    }

	}

    }

    // 发送点赞请求
    private void requestDoDianZan() {
	if (!baseBtApp.isNetConnected()) {
	    CustomerToast.showToast(this, "当前网络不通畅");
	} else {
	    loadingDialog.showProgressDialog("请稍后...");
	    BaseNetControl<DoPraiseModel> mDianZanControl = new BaseNetControl<DoPraiseModel>();
	    // The property names the server model; img_id, userid and token are encrypted together by
	    // UrlDes3 into the single "data" parameter.
	    mDianZanControl.setRequestProperty("Modelsimg", "DoPraiseModelsImg");
	    try {
		mDianZanControl.putParams(
			"data",
			UrlDes3.GetEncryptionURL("img_id", img_id + "", "userid",
				baseBtApp.accountManager.getUserid() + "", "token",
				baseBtApp.accountManager.getToken()));
	    } catch (Exception e) {
		// An encryption error is only printed and the request below goes ahead.
		e.printStackTrace();
	    }
	    // This activity is the callback, so the reply reaches onSuccess or onFailed.
	    mDianZanControl.doGetRequest(this, DoPraiseModel.class);
	}
    }
//发送取消点赞请求
    private void requestCalDianZan() {
	if (!baseBtApp.isNetConnected()) {
	    CustomerToast.showToast(this, "当前网络不通畅");
	} else {
	    loadingDialog.showProgressDialog("请稍后...");
	    BaseNetControl<CalPraiseModel> mDianZanControl = new BaseNetControl<CalPraiseModel>();
	    // Same request shape as the praise request, with the cancel model name and reply type.
	    mDianZanControl.setRequestProperty("Modelsimg", "CalPraiseModelsImg");
	    try {
		mDianZanControl.putParams(
			"data",
			UrlDes3.GetEncryptionURL(
				"img_id",
				img_id + "", "userid",
				baseBtApp.accountManager.getUserid() + "", "token",
				baseBtApp.accountManager.getToken()));
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    mDianZanControl.doGetRequest(this, CalPraiseModel.class);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Only the last loaded picture is held here; earlier ones were replaced in mBitmap.
	if(mBitmap!=null&&!mBitmap.isRecycled()){
	    mBitmap.recycle();
	}
	mBitmap=null;
	
	// Write-back happens only when the first page is shown; each shared view is null-checked
	// because SeeMeiTuTemp may not hold it.
	if(index==0){
	    MyMeiTuItemModel itemModel=detail.get(index);
	    if(SeeMeiTuTemp.getPinglun()!=null){
		SeeMeiTuTemp.getPinglun().setText(itemModel.commentnum + "");
	    }
	   if(SeeMeiTuTemp.getDianzan()!=null){
	    SeeMeiTuTemp.getDianzan().setText(itemModel.praisenum + "");
	   }
	   if(SeeMeiTuTemp.getImageButton_dianzan()!=null){
	       if (itemModel.tag.equals("1")) {
		   SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_p);
	        } else {
	           SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_n);
	        }
	   }
	}
    }

    
    @Override
    public void onSuccess(BaseJsonModel data,
	    ConcurrentHashMap<String, String> urlParams) {
	loadingDialog.hideProgressDialog();
	// Replies are told apart by their model type; status 1 is success, anything else shows the
	// server's info text.
	if (data instanceof DoPraiseModel) {
	    DoPraiseModel doPraiseModel = (DoPraiseModel) data;
	    if (doPraiseModel.status != 1) {
		showShortToast(doPraiseModel.info);
	    } else {
		myMeiTuInfoModelTemp.setTag("1");
		// The count is stored as text, so it is parsed, raised and turned back: "7" becomes "8";
		// non-numeric text throws NumberFormatException.
		myMeiTuInfoModelTemp.setPraisenum((Integer.parseInt(myMeiTuInfoModelTemp.praisenum) + 1) + "");
		 btn_see_meitu_dianzan.setText(myMeiTuInfoModelTemp.praisenum);
	        imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
	    }
	}else if(data instanceof CalPraiseModel){
	    CalPraiseModel calPraiseModel = (CalPraiseModel) data;
	    if (calPraiseModel.status != 1) {
		showShortToast(calPraiseModel.info);
	    } else {
		myMeiTuInfoModelTemp.setTag("0");
		// Reverse of the praise branch: tag back to "0" and "8" becomes "7".
		myMeiTuInfoModelTemp.setPraisenum((Integer.parseInt(myMeiTuInfoModelTemp.praisenum) - 1) + "");
		btn_see_meitu_dianzan.setText(myMeiTuInfoModelTemp.praisenum);
		imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
	    }
	}
    }

    @Override
    public void onFailed(Throwable t, int errorNo, String strMsg,
	    ConcurrentHashMap<String, String> urlParams) {
	// The dialog is hidden on failure as well, so it never stays up after a request ends.
	loadingDialog.hideProgressDialog();
	showErrorNumToast(errorNo, strMsg);
    }

    @Override
    protected void onRestart() {
	super.onRestart();
	// Rereads the current item from the shared list so changes made to it while another screen was
	// on top show here.
	MyMeiTuItemModel myMeiTuInfoModel=detail.get(index);
	btn_see_meitu_dianzan.setText(myMeiTuInfoModel.praisenum);
    	btn_see_meitu_pinglun.setText(myMeiTuInfoModel.commentnum);
    	if(myMeiTuInfoModel.tag.equals("1")){
    		imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
    	}else{
    		imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
    	}
    }
}
