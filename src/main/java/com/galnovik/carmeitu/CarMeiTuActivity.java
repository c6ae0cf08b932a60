package com.galnovik.carmeitu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovik.allinterface.UploadImageInterface;
import com.galnovik.allinterface.UploadImageOnBackInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.mainfragment.FlowTipsView;
import com.galnovik.mycenter.ResetUserInfoModel;
import com.galnovik.mymeitu.MyMeiTuModel;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.myphoto.album.ShowImageActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.network.ImageInfoModle;
import com.galnovik.network.UploadImageAsyncTask;
import com.galnovik.tool.BtUtil;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 *车型车系美图
 */
public class CarMeiTuActivity extends BaseActivity implements OnNetCallback,
		LoadingListener {
	private Context context;		                            
	PullToRefreshStaggeredGridView ptrstgv_mymeitu;
	WarterFallCarMoAdapter warterFallAdapter;	
	private int pageIndex = 1;
	/**
	 * A page shorter than this marks the end of the list.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Once true, load-more sends nothing until a pull refresh resets it.
	 */
	private boolean isLoadFinished = false;
	/**
	 * Tells the next successful response to clear old items before adding its own.
	 */
	private boolean isRefreshing = false;
	private BaseNetControl<MyMeiTuModel> mMyMeiTuControl = null;
	private ConcurrentHashMap<String, String> mParams;
	private MyMeiTuModel mItems;
	private String id;
	private LoadingHelper loadingHelper;
	private Intent intent;
	private final int SELECT_PHOTO = 1133;
	private String title;
	/**
	 * Upload target with a random file name so uploads do not overwrite each other; renewed before
	 * each image uploaded.
	 */
	private String savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";

	public ArrayList<String> imageinfos;
	View footerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_meitu);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		context = this;
		// The tip is shown only when not on Wi-Fi.
		if(!BtUtil.isWifiConnect(CarMeiTuActivity.this)){
			FlowTipsView flowTipsView = new FlowTipsView(CarMeiTuActivity.this);
			flowTipsView.show();
		}
		loadInit();
		viewInit();
		
	}

	// 数据加载相关
	private void loadInit() {
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	@Override
	public void OnRetryClick() {
		if (!baseBtApp.isNetConnected()) {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		} else {
			loadingHelper.ShowLoading();
			doLoadData();
		}
	}

	@SuppressLint("InflateParams")
	private void viewInit() {
		titleInit(title);
		setShangChuan(backInterface);
		imageinfos = new ArrayList<String>();
		ptrstgv_mymeitu = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv_mymeitu);
		warterFallAdapter = new WarterFallCarMoAdapter(context);
		// Only pull-down refresh; further pages come from the grid's load-more listener.
		ptrstgv_mymeitu.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 底部加载更多
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.new_bottom_view, null);
		ptrstgv_mymeitu.getRefreshableView()
				.setFooterView(footerView);
		ptrstgv_mymeitu.setAdapter(warterFallAdapter);
		warterFallAdapter.notifyDataSetChanged();
		// 设置下拉刷新监听器
		ptrstgv_mymeitu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Restart at page 1 and mark a refresh so onSuccess replaces the items instead of
				// appending. A page request still out is dropped, so the refresh goes out and that
				// late reply is ignored.
				isLoadFinished = false;
				pageIndex = 1;
				isRefreshing = true;
				mMyMeiTuControl = null;
				doLoadData();
			}
		});
		ptrstgv_mymeitu.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				if (!isLoadFinished) {
					// The page after the items held, so one still out, failed or without network
					// is asked for again, not skipped; a refresh that failed is sent again instead.
					if (!isRefreshing) {
						pageIndex = warterFallAdapter.getCount() / PAGE_SIZE + 1;
					}
					doLoadData();
				}
			}
		});
		doLoadData();
	}

	/**
	 * 更新数据的方法
	 */
	public void doLoadData() {
		// mMyMeiTuControl is non-null while a request is in flight, so calls made meanwhile send
		// nothing; both callbacks set it back to null. A refresh sets it to null itself, and the
		// reply of the request it replaced no longer matches mParams.
		if (mMyMeiTuControl == null) {
			if (!baseBtApp.isNetConnected()) {
				loadingHelper.HideLoading(View.GONE);
				loadingHelper.ShowNoNetWork();
				ptrstgv_mymeitu.onRefreshComplete();
			} else {
				mMyMeiTuControl = new BaseNetControl<MyMeiTuModel>();
				mMyMeiTuControl.setRequestProperty("Carseries","GetSeriesImgList");
				mParams = new ConcurrentHashMap<String, String>();
				mParams.put("pageindex", pageIndex+"");
				mParams.put("userid", baseBtApp.accountManager.getUserid()+"");
				mParams.put("id", id+"");
				// A failure here is only logged; the request is still sent.
				try {
					mMyMeiTuControl.putParams(mParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMyMeiTuControl.doGetRequest(this, MyMeiTuModel.class);
			}
		}

	}

	@Override
	public void onFailed(Throwable t, int state, String errorNo,
			ConcurrentHashMap<String, String> params) {
		if (params != mParams) {
			return;
		}
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.ShowError(state,errorNo);
		mMyMeiTuControl = null;
		// A failed refresh stops its spinner but stays set, so the next load asks for page 1 again.
		ptrstgv_mymeitu.onRefreshComplete();
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> params) {
		// The reply of a page request that a refresh replaced is dropped.
		if (params != mParams) {
			return;
		}
		loadingHelper.HideLoading(View.GONE);
		mMyMeiTuControl = null;
		if (isRefreshing) {
			warterFallAdapter.clearViewItem();
			isRefreshing = false;
		}
		mItems = (MyMeiTuModel) data;
		// A status of 0 only shows the message; the data is still handled below.
		if (mItems.status == 0) {
			showShortToast(mItems.info);
		}
		if (pageIndex == 1 && (mItems == null || mItems.data.size() == 0)) {
			ptrstgv_mymeitu.getRefreshableView().hideFooterView();
			ptrstgv_mymeitu.onRefreshComplete();
			loadingHelper.ShowEmptyData("暂无美图，空空如也");
		} else {
			// Example: 7 items against a page size of 10 mark the last page, hide the footer and
			// stop load-more.
			if (mItems.data.size() < PAGE_SIZE) {
				isLoadFinished = true;
				ptrstgv_mymeitu.getRefreshableView().hideFooterView();
				showShortToast(R.string.xlistview_loading_finished);
			} else {
				ptrstgv_mymeitu.getRefreshableView().showFooterView();
			}
			ptrstgv_mymeitu.onRefreshComplete();
			warterFallAdapter.AddViewItem(mItems.data);
			warterFallAdapter.notifyDataSetChanged();
		}
	}
	
	private UploadImageOnBackInterface backInterface = new UploadImageOnBackInterface() {
		@Override
		public void onBack() {
			// 相册选择图片
			intent = new Intent(context, ShowImageActivity.class);
			intent.putExtra("upLoadedNum", imageinfos.size());
			startActivityForResult(intent, SELECT_PHOTO);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
				// 相册图片的路径
				if (data != null) {
					loadingDialog.showProgressDialog("图片上传中，请稍后......");
					// The picked paths replace imageinfos, and buffer and the save name are renewed
					// before the first upload starts.
					imageinfos = data.getStringArrayListExtra("paths");				
					if (imageinfos != null) {
						if (imageinfos.size() > 0) {
							buffer ="";
							savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";
							// Uploads run one at a time: this first one passes true, and each
							// success starts the next with false.
							new UploadImageAsyncTask(imageinfos.get(0), savePath,
									uploadImageInterface, true).execute();
						}
					}
				}
				
				break;
			default:
				break;
			}
		} 
	}
	private String buffer = "";
	/**
	 * 图片上传
	 */
	private UploadImageInterface uploadImageInterface = new UploadImageInterface() {
		@Override
		public void onUploadSuccess(ImageInfoModle imageInfoModle) {
			// Each success drops the uploaded path and appends "path,flag;" to buffer, flag 1 when
			// the upload reports isFrist; two images give e.g. "a,1;b,0;".
			if (imageinfos.size() > 0 && imageinfos!=null) {
				imageinfos.remove(0);	
				
				if(imageInfoModle.isFrist()){
					buffer += (imageInfoModle.getBanPath() + "," + 1) + ";";
				}else{
					buffer += (imageInfoModle.getBanPath() + "," + 0) + ";";
				}
			}
			uploadNextOrSubmit();

		}

		@Override
		public void onUploadFail() {
			// The failed image is told and dropped; the rest still go up, and those uploaded are
			// submitted.
			showShortToast("上传失败");
			imageinfos.remove(0);
			uploadNextOrSubmit();
		}
	};

	/**
	 * Starts the next image, flagged first while none has gone up yet. After the last image, all
	 * results are submitted in one request; with none uploaded, the dialog closes.
	 */
	private void uploadNextOrSubmit() {
		if (imageinfos.size() > 0) {
			savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";
			new UploadImageAsyncTask(imageinfos.get(0), savePath,
					uploadImageInterface, buffer.length() == 0).execute();
		} else if (buffer.length() > 0) {
			Log.e("buffer",buffer);
			requestUploadModelsImg(buffer);
		} else {
			loadingDialog.hideProgressDialog();
		}
	}
	
	/**
	 * 提交已上传的车型图片
	 */
	private void requestUploadModelsImg(String url){
		// userid, token and the img list travel together, encrypted by UrlDes3 into the single
		// data parameter.
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("Modelsimg", "UploadModelsImg");
		try {
			mResetUserInfoControl.putParams("data", UrlDes3.GetEncryptionURL("userid",baseBtApp.accountManager.getUserid()+"","token",baseBtApp.accountManager.getToken(),"img",url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(onNetCallback, ResetUserInfoModel.class);
	}
	// 车型图片提交结果回调
	private OnNetCallback onNetCallback = new OnNetCallback() {
		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg,
				ConcurrentHashMap<String, String> params) {
			loadingDialog.hideProgressDialog();
			showErrorNumToast(errorNo,strMsg);
		}

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> params) {
			loadingDialog.hideProgressDialog();
			showLongToast("上传成功");
		}
	};

	@Override protected void onRestart() {
		super.onRestart();
		Log.e("onRestart", "onRestart");
		warterFallAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared SeeMeiTuTemp state and the image memory cache are cleared so they do not outlive
		// this screen.
		SeeMeiTuTemp.clearSeeMeiTuTemp();
		SeeMeiTuTemp.setPinglun(null);
		SeeMeiTuTemp.setDianzan(null);
		SeeMeiTuTemp.setImageButton_dianzan(null);
		baseBtApp.new_imageLoader.clearMemoryCache();
	}
}
