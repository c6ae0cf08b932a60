package com.galnovik.chemomeitu;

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
 * Staggered-grid list of model photos, loaded ten per page, with a chain that uploads picked
 * photos one at a time and then posts all of their paths in one request.
 */
public class CheMoMeiTuActivity extends BaseActivity implements
		OnNetCallback, LoadingListener {
	
	private Context context;
	private LoadingHelper loadingHelper;
	
	private ConcurrentHashMap<String, String> mParams;
	private MyMeiTuModel mItems;

	private int pageIndex = 1;
	private final int PAGE_SIZE = 10;
	private boolean isLoadFinished = false;
	private boolean isRefreshing = false;
	
	private BaseNetControl<MyMeiTuModel> mMyMeiTuControl = null;

	private Intent intent;
	
	PullToRefreshStaggeredGridView ptrstgv_mymeitu;
	WarterFallCheMoAdapter warterFallAdapter;
	View footerView;

	private final int SELECT_PHOTO = 1133;
	private String savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";

	public ArrayList<String> imageinfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_meitu);
		context = this;
		
		if (!BtUtil.isWifiConnect(this)) {
			FlowTipsView flowTipsView = new FlowTipsView(this);
			flowTipsView.show();
		}
		
		// loadInit must run first, because viewInit ends in doLoadData, which uses loadingHelper.
		loadInit();
		viewInit();
	}
	
	private void loadInit(){
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	@Override
	public void OnRetryClick() {// 重试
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
		titleInit("车模美图");
		setShangChuan(backInterface);
		
		imageinfos = new ArrayList<String>();

		ptrstgv_mymeitu = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv_mymeitu);
		warterFallAdapter = new WarterFallCheMoAdapter(context);

		ptrstgv_mymeitu.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.new_bottom_view, null);

		ptrstgv_mymeitu.getRefreshableView().setFooterView(footerView);
		ptrstgv_mymeitu.setAdapter(warterFallAdapter);
		warterFallAdapter.notifyDataSetChanged();

		ptrstgv_mymeitu
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Starts over from page 1. isRefreshing makes onSuccess clear the old
						// items before adding the new page. A page request still out is
						// dropped, so the refresh goes out and that late reply is ignored.
						isLoadFinished = false;
						pageIndex = 1;
						isRefreshing = true;
						mMyMeiTuControl = null;
						doLoadData();

					}

				});
		ptrstgv_mymeitu
				.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

					@Override
					public void onLoadmore() {
						if (!isLoadFinished) {
							// The page after the items held, so one still out, failed or
							// without network is asked for again, not skipped; a refresh
							// that failed is sent again instead.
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
	 * A non-null mMyMeiTuControl marks a request in flight, so calls made meanwhile do nothing.
	 * onSuccess and onFailed set it back to null; a refresh sets it to null itself, and the reply
	 * of the request it replaced no longer matches mParams. pageIndex is read here, so callers must
	 * set it first.
	 */
	public void doLoadData() {
		if (null == mMyMeiTuControl) {
			if (!baseBtApp.isNetConnected()) {
				loadingHelper.HideLoading(View.GONE);
				loadingHelper.ShowNoNetWork();
				ptrstgv_mymeitu.onRefreshComplete();
			} else {
				mMyMeiTuControl = new BaseNetControl<MyMeiTuModel>();
				mMyMeiTuControl.setRequestProperty("Modelslist", "GetImgList");
				mParams = new ConcurrentHashMap<String, String>();
				mParams.put("pageindex", "" + pageIndex);
				mParams.put("userid", "" + baseBtApp.accountManager.getUserid());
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
		// 错误提示
		showErrorNumToast(state, errorNo);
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
		if (mItems.status == 0) {
			showShortToast(mItems.info);
		}
		// Only the first page decides the empty state. An empty first page hides the footer and
		// returns before anything is added.
		if (pageIndex == 1) {
			if (mItems == null || mItems.data.size() == 0) {
				ptrstgv_mymeitu.getRefreshableView().hideFooterView();
				ptrstgv_mymeitu.onRefreshComplete();
				loadingHelper.ShowEmptyData();
				return;
			}
			ptrstgv_mymeitu.onRefreshComplete();
		}
		// A short page means the last page: 7 items is fewer than 10, so isLoadFinished stops
		// further load-more calls.
		if (mItems.data.size() < PAGE_SIZE) {
			isLoadFinished = true;
			ptrstgv_mymeitu.getRefreshableView().hideFooterView();
			showShortToast(R.string.xlistview_loading_finished);
		} else {
			ptrstgv_mymeitu.getRefreshableView().showFooterView();
		}
		warterFallAdapter.AddViewItem(mItems.data);
		warterFallAdapter.notifyDataSetChanged();
	}
	
	private UploadImageOnBackInterface backInterface = new UploadImageOnBackInterface() {
		@Override
		public void onBack() {
			intent = new Intent(context, ShowImageActivity.class);
			// Passes how many paths are still queued from the last pick.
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
				if (data != null) {
					loadingDialog.showProgressDialog("图片上传中，请稍后......");
					imageinfos = data
							.getStringArrayListExtra("paths");
					if (imageinfos != null) {
						if (imageinfos.size() > 0) {
							// Each batch builds its own path list, so leftovers from an earlier
							// batch are cleared, and its first photo gets a save name of its own.
							buffer = "";
							savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";
							// The first upload of a batch is created with true, and so is the
							// next while none has gone up.
							new UploadImageAsyncTask(
									imageinfos.get(0), savePath,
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

	private UploadImageInterface uploadImageInterface = new UploadImageInterface() {

		@Override
		public void onUploadSuccess(ImageInfoModle imageInfoModle) {
			if (imageinfos.size() > 0 && imageinfos != null) {
				imageinfos.remove(0);
				if (imageInfoModle.isFrist()) {
					buffer = buffer + imageInfoModle.getBanPath() + "," + 1
							+ ";";
				} else {
					buffer = buffer + imageInfoModle.getBanPath() + "," + 0
							+ ";";
				}

			}
			uploadNextOrSubmit();

		}

		@Override
		public void onUploadFail() {
			// The failed photo is told and dropped; the rest still go up, and those uploaded are
			// sent.
			showShortToast("上传失败");
			imageinfos.remove(0);
			uploadNextOrSubmit();
		}
	};

	/**
	 * Starts the next photo, flagged first while none has gone up yet. Once the queue is empty,
	 * the whole list is sent at once; with none uploaded, the dialog closes.
	 */
	private void uploadNextOrSubmit() {
		if (imageinfos.size() > 0) {
			// A new UUID per upload gives each photo its own save name.
			savePath = "/girls_img/2015_03/" + UUID.randomUUID() + ".png";
			new UploadImageAsyncTask(
					imageinfos.get(0), savePath, uploadImageInterface,
					buffer.length() == 0).execute();
		} else if (buffer.length() > 0) {
			Log.e("buffer", buffer);
			requestUploadModelsImg(buffer);
		} else {
			loadingDialog.hideProgressDialog();
		}
	}

	private OnNetCallback onNetCallback = new OnNetCallback() {

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> params) {
			loadingDialog.hideProgressDialog();
			showLongToast("上传成功");

		}

		@Override
		public void onFailed(Throwable t, int state, String errorNo,
				ConcurrentHashMap<String, String> params) {
			loadingDialog.hideProgressDialog();
			showErrorNumToast(state, errorNo);
		}
	};

	/**
	 * userid, token and img are packed by UrlDes3 into one "data" parameter. The reply goes to
	 * onNetCallback, which closes the progress dialog.
	 */
	private void requestUploadModelsImg(String photoutl) {
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("Modelsimg",
				"UploadModelsImg");
		try {
			mResetUserInfoControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("userid",
							baseBtApp.accountManager.getUserid()
									+ "", "token", baseBtApp.accountManager
									.getToken(), "img", photoutl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(onNetCallback,
				ResetUserInfoModel.class);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart", "onRestart");
		// Redraws items when returning from another screen.
		warterFallAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SeeMeiTuTemp holds state at class level, so it is cleared here to release it after the
		// screen is gone.
		SeeMeiTuTemp.clearSeeMeiTuTemp();
		SeeMeiTuTemp.setPinglun(null);
		SeeMeiTuTemp.setDianzan(null);
		SeeMeiTuTemp.setImageButton_dianzan(null);
		baseBtApp.new_imageLoader.clearMemoryCache();
	}
}
