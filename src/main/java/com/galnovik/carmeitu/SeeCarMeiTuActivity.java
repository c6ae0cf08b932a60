/*
 * Shows a swipeable gallery of the items in the list from SeeMeiTuTemp, with a position title,
 * praise and comment counts, and a praise icon that follows each item's tag ("1" shows the lit
 * icon). Page changes set index, img_id and picName. The click handler, the save task and the
 * praise requests all read those fields, so they always act on the page last selected. Saving
 * loads the current picture on a background thread and writes it as a PNG under DCIM/Camera.
 * Praise and unpraise requests use BaseNetControl with this activity as callback, and onSuccess
 * tells the two replies apart by their model type. On destroy, if the first item is showing, its
 * counts and icon are copied to views held by SeeMeiTuTemp.
 */
package com.galnovik.carmeitu;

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
import com.galnovik.seemeitu.CalPraiseModel;
import com.galnovik.seemeitu.DoPraiseModel;
import com.galnovik.seemeitu.HackyViewPager;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SeeCarMeiTuActivity extends BaseFragmentActivity implements OnNetCallback{
	private HackyViewPager viewpager_SeeMeiTu;
	private String tag;
	private ImageButton  btn_see_meitu_goback, btn_see_meitu_baocun ;
	private String localDCIM;
	private Bitmap mBitmap;
	private String img_id;
	private TextView btn_see_meitu_title;
	public ArrayList<MyMeiTuItemModel> detail;
	private Button btn_see_meitu_dianzan,btn_see_meitu_pinglun;
	private ImageButton imageview_see_meitu_dianzan,imageview_see_meitu_pinglun;
	private MyMeiTuItemModel myMeiTuInfoModelTemp;
	private String picName;
	private String praisenum,commentnum;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_meitu);
		// Both the save button's check and the save task build their file path from this folder,
		// so the existence check and the write look at the same place.
		localDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() +"/"+ "Camera";
		// Items changed here through setTag and setPraisenum are the same objects that the pager,
		// onRestart and onDestroy read back.
		detail = SeeMeiTuTemp.getArrayList();//详情
		// Must run before initView, which reads tag, praisenum and commentnum.
		getStartValue();
		initView();
		getIntent().getIntExtra("index", -1);
	}
	private void getStartValue(){
		// Reads item 0, so the list must hold at least one item; index starts at 0 to match.
		MyMeiTuItemModel myMeiTuInfoModel = detail.get(0);
		tag = myMeiTuInfoModel.tag;
		img_id = myMeiTuInfoModel.img_id;
		// For example, img_id "42" gives picName "CheMo42", which is saved as CheMo42.png.
		picName = "CheMo" + myMeiTuInfoModel.img_id;
		praisenum = myMeiTuInfoModel.praisenum;
		commentnum = myMeiTuInfoModel.commentnum;
	}
	private void initView() {
		viewpager_SeeMeiTu = (HackyViewPager) findViewById(R.id.viewpager_SeeMeiTu);
		viewpager_SeeMeiTu.setPageDate(SeeCarMeiTuActivity.this, detail);
		viewpager_SeeMeiTu.setOnPageChangeListener(new MyOnPageChangeListener());
		btn_see_meitu_goback  = (ImageButton)findViewById(R.id.btn_see_meitu_goback);
		btn_see_meitu_goback.setOnClickListener(onClickListener);
		btn_see_meitu_title = (TextView)findViewById(R.id.btn_see_meitu_title);
		// With five items the title starts as "1/5"; later titles come from the
		// viewpager_indicator string.
		btn_see_meitu_title.setText("1/"+viewpager_SeeMeiTu.getAdapter().getCount());
		btn_see_meitu_baocun = (ImageButton)findViewById(R.id.btn_see_meitu_baocun);
		imageview_see_meitu_dianzan = (ImageButton)findViewById(R.id.imageview_see_meitu_dianzan);
		imageview_see_meitu_pinglun = (ImageButton)findViewById(R.id.imageview_see_meitu_pinglun);
		imageview_see_meitu_dianzan.setOnClickListener(onClickListener);
		imageview_see_meitu_pinglun.setOnClickListener(onClickListener);
		btn_see_meitu_dianzan = (Button)findViewById(R.id.btn_see_meitu_dianzan);
		btn_see_meitu_pinglun = (Button)findViewById(R.id.btn_see_meitu_pinglun);
		btn_see_meitu_dianzan.setOnClickListener(onClickListener);
		btn_see_meitu_pinglun.setOnClickListener(onClickListener);
		btn_see_meitu_baocun.setOnClickListener(onClickListener);
		btn_see_meitu_dianzan.setText(praisenum);
		btn_see_meitu_pinglun.setText(commentnum);
		// Only "1" lights the icon; any other tag, including "0" set after an unpraise, shows the
		// unlit one. The tag must not be null.
		if(tag.equals("1")){
			imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
		}else{
			imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
		}
	}
	/**
	 * Only onPageSelected acts. It keeps index, img_id and picName in step with the visible page
	 * and refreshes the bar from that page's item.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageSelected(int position) {
			// Page positions count from zero, so position 2 of 5 shows as 3 of 5.
			CharSequence text = getString(R.string.viewpager_indicator,position + 1, viewpager_SeeMeiTu.getAdapter().getCount());
			index = position;
			btn_see_meitu_title.setText(text);
			MyMeiTuItemModel item = detail.get(position);
			img_id = item.img_id;
			picName = "CheMo" + item.img_id; 
			btn_see_meitu_dianzan.setText(item.praisenum);
			btn_see_meitu_pinglun.setText(item.commentnum);
			if(item.tag.equals("1")){
				imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
			}else{
				imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
			}
			
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_see_meitu_goback:
					finish();
					break;
				
				// If a PNG with this picName already exists, the download is skipped and the
				// picture is reported as saved.
				case R.id.btn_see_meitu_baocun://先判断文件有木有
					File file = new File(localDCIM + "/" + picName + ".png");//全称带后缀.png
					if(file.isFile()){
						showShortToast("图片已经保存");
					}else{
						loadingDialog.showProgressDialog("正在保存...");
						// The URL comes from the current item, and the task's constructor fixes
						// the file name from picName at the moment of the tap.
						new BaoCunImageAsyncTask(detail.get(index).getPic()).execute();
					}
					break;
				case R.id.imageview_see_meitu_dianzan:
					// Treated as not logged in only when both phone and username are empty; the
					// login screen opens and no request is sent.
					if(baseBtApp.accountManager.getPhone().length()<=0 &&   baseBtApp.accountManager.getUsername().length()<=0 ){
						startUpActivity(LoginActivity.class);
						return;
					}
					// Kept in a field so that onSuccess updates the item that was tapped, even if
					// the page changes before the reply comes back.
					myMeiTuInfoModelTemp = detail.get(index);
					if(myMeiTuInfoModelTemp.tag.equals("1")){
						requestCalDianZan();//取消点赞
					}else{
						requestDoDianZan();//点赞
					}
					break;
				case R.id.imageview_see_meitu_pinglun:
					intent = new Intent(SeeCarMeiTuActivity.this,SeeCarMeiTuPingLunActivity.class);
					// Passes the current position to the comment screen; onRestart shows this
					// item's counts again on return.
					intent.putExtra("index", index);
					startActivity(intent);
					break;
			}
		}
	};
	/**
	 * Writes the file named when the save was tapped (picName.png in DCIM/Camera, where the save
	 * button looks for it). Returns whether it was written; a file left part-written is deleted.
	 */
	public boolean doBitmap(Bitmap bitmap, File file){
		// The result of mkdirs is not checked; if the folder is missing, opening the stream throws
		// FileNotFoundException and the method returns false.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		boolean saved = false;
		try {
			out = new FileOutputStream(file);
			// The PNG format is lossless, so the quality value of 100 has no effect.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
		          out.flush();
		          out.close();
		          saved = true;
		        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();   
		}
		if (!saved) {
			file.delete();
		}
		System.gc(); 
		return saved;
    }
	/**
	 * Created on the UI thread at the tap, so its file path is fixed even if the user swipes
	 * before doInBackground runs.
	 */
	public class BaoCunImageAsyncTask extends AsyncTask<Void, Void, String>{
		private String url;
		private File file;
		public BaoCunImageAsyncTask(String url) {
			this.url = url;
			file = new File(localDCIM + "/" + picName + ".png");//全称带后缀.png
		}
		@Override
		protected String doInBackground(Void... arg0) {
			// loadImageSync blocks until the image is loaded, so it runs in doInBackground. An
			// image that did not load, or could not be written, is told as not saved.
			mBitmap = BaseBtApp.getInstance().new_imageLoader.loadImageSync(url);
			return mBitmap != null && doBitmap(mBitmap, file) ? "图片保存成功" : "图片保存失败";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showShortToast(result);
			// Hides the progress dialog that the save click showed.
			loadingDialog.hideProgressDialog();
		}
	}
	
	/**
	 * 实现点赞的接口
	 */
	private void requestDoDianZan(){
		// When offline, only a toast is shown; no progress dialog opens and no request is sent.
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this,"当前网络不通畅");
			return;
		} else {
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<DoPraiseModel> mDianZanControl = new BaseNetControl<DoPraiseModel>();
			 // The request property selects the server action. The image id, user id and token go
			 // through UrlDes3 and are sent together as one "data" parameter.
			 mDianZanControl.setRequestProperty("Seriesimg", "DoPraiseSeriesImg");
			 try {
				 mDianZanControl.putParams("data", UrlDes3.GetEncryptionURL("img_id",""+img_id, "userid",""+baseBtApp.accountManager.getUserid(),"token",baseBtApp.accountManager.getToken()));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			 // The reply comes back to onSuccess or onFailed on this activity.
			 mDianZanControl.doGetRequest(this, DoPraiseModel.class);
		}
	}
	/**
	 * 实现取消点赞的接口
	 */
	private void requestCalDianZan(){
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this,"当前网络不通畅");
			return;
		} else {
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<CalPraiseModel> mDianZanControl = new BaseNetControl<CalPraiseModel>();
			 // Same request as requestDoDianZan except for the action name and reply model.
			 mDianZanControl.setRequestProperty("Seriesimg", "CalPraiseSeriesImg");
			 try {
				 mDianZanControl.putParams("data", UrlDes3.GetEncryptionURL("img_id",""+img_id, "userid",""+baseBtApp.accountManager.getUserid(),"token",baseBtApp.accountManager.getToken()));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			 mDianZanControl.doGetRequest(this, CalPraiseModel.class);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap kept from the last save, if any.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
	    }
		mBitmap= null;
		// Copies the item back only when the first page is the one showing.
		if(index == 0){//只在第一张时 我才刷新,如果不是第一张则返回
			MyMeiTuItemModel model = detail.get(index);
			// Each view from SeeMeiTuTemp may be null and is updated only when present.
			if(SeeMeiTuTemp.getPinglun()!=null)
				SeeMeiTuTemp.getPinglun().setText(model.commentnum+"");
			if(SeeMeiTuTemp.getDianzan()!=null)
				SeeMeiTuTemp.getDianzan().setText(model.praisenum+"");
			if(SeeMeiTuTemp.getImageButton_dianzan()!=null){
				if(model.tag.equals("1")){
					SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_p);
				}else{
					SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_n);
				}
			}
		}
	}
	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams) {
		// Both replies close the progress dialog opened by the request methods.
		loadingDialog.hideProgressDialog();
		//data有两个请求，点赞和取消点赞
		if(data instanceof DoPraiseModel){//点赞
			DoPraiseModel dianzan = (DoPraiseModel) data;
			if(dianzan.status == 1){//成功
				myMeiTuInfoModelTemp.setTag("1");
				// praisenum must parse as an int; for example "7" becomes "8".
				myMeiTuInfoModelTemp.setPraisenum(((Integer.parseInt(myMeiTuInfoModelTemp.praisenum)+1))+"");
				btn_see_meitu_dianzan.setText(myMeiTuInfoModelTemp.praisenum);
				imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);//图片变亮
			}else{
				showShortToast(dianzan.info);
			}
		}else if(data instanceof CalPraiseModel ){//取消点赞
			CalPraiseModel model = (CalPraiseModel) data;
			if(model.status == 1){//成功
				myMeiTuInfoModelTemp.setTag("0");
				// The reverse of a praise; for example "8" becomes "7".
				myMeiTuInfoModelTemp.setPraisenum(((Integer.parseInt(myMeiTuInfoModelTemp.praisenum)-1))+"");
				btn_see_meitu_dianzan.setText(myMeiTuInfoModelTemp.praisenum);
				imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);//图片变暗
			}else{
				showShortToast(model.info);
			}
		}
	}
	@Override
	public void onFailed(Throwable error, int errorNo, String strMsg,ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		// A failed request leaves the item's tag and counts unchanged.
		showErrorNumToast(errorNo,strMsg);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reads back the current item so the counts and icon match the shared item when this
		// screen shows again.
		MyMeiTuItemModel item = detail.get(index);
		btn_see_meitu_dianzan.setText(item.praisenum);
		btn_see_meitu_pinglun.setText(item.commentnum);
		if(item.tag.equals("1")){
			imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_p);
		}else{
			imageview_see_meitu_dianzan.setImageResource(R.drawable.dianzan_n);
		}
	}
}
