package com.galnovik.mymeitu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovik.allinterface.UploadImageInterface;
import com.galnovik.allinterface.UploadImageOnBackInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.mycenter.ResetUserInfoModel;
import com.galnovik.myphoto.album.ShowImageActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.network.ImageInfoModle;
import com.galnovik.network.UploadImageAsyncTask;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lists the user's own pictures page by page in a pull-to-refresh staggered grid. Newly picked
 * pictures are uploaded one at a time, and then all of them are registered with the server in a
 * single request.
 */
public class MyMeiTuActivity extends BaseActivity implements OnNetCallback,
		LoadingListener {

	/**
	 * Pages start at 1. The index is reset to 1 on refresh and after a successful upload.
	 */
	private int pageIndex = 1;// 页数
	private final int PAGE_SIZE = 10;
	/**
	 * Set when a page returns fewer than PAGE_SIZE items. It stops load-more from asking for
	 * further pages.
	 */
	private boolean isLoadFinished = false;// 是否已经加载全部的数据
	/**
	 * Tells onSuccess to clear the adapter before adding the first page, so a refresh replaces the
	 * grid instead of appending to it.
	 */
	private boolean isRefreshing = false;
	private BaseNetControl<MyMeiTuModel> mMyMeiTuControl = null;// 美图的接口
	private ConcurrentHashMap<String, String> mParams;
	PullToRefreshStaggeredGridView ptrstgv_mymeitu;
	private Context context;// 上下文
	WarterFallAdapter warterFallAdapter;// 瀑布流的适配器
	private MyMeiTuModel mItems;
	private LoadingHelper loadingHelper;// 封装好的加载

	View footerView;

	private final int SELECT_PHOTO = 1133;// 选择图片
	private Intent intent;// 意图
	private String savePath;// 图片保存路径
	private String time;// 现在时间

	// 上传
	private UploadImageOnBackInterface backInterface = new UploadImageOnBackInterface() {

		@Override
		public void onBack() {
			intent = new Intent(context, ShowImageActivity.class);
			// Passes the current length of the pending-upload list.
			intent.putExtra("upLoadedNum", imageinfos.size());
			startActivityForResult(intent, SELECT_PHOTO);
		}
	};

	/**
	 * 待上传的图片路径
	 */
	public ArrayList<String> imageinfos;// 上传图片的信息

	/**
	 * Holds one "path,first,width,height;" record per uploaded image. For example, two uploads
	 * give "a.png,1,640,480;b.png,0,800,600;".
	 */
	private String buffer = "";// 缓冲区域

	private UploadImageInterface uploadImageInterface = new UploadImageInterface() {

		@Override
		public void onUploadSuccess(ImageInfoModle imageInfoModle) {
			if (imageinfos.size() > 0 && imageinfos != null) {
				// The head of the list is the image just uploaded. Removing it makes the next
				// pending path the new head.
				imageinfos.remove(0);// 删除刚刚上传的那张图
				// 记录路径、是否首张、宽、高
				if (imageInfoModle.isFrist()) {
					// 如果是第一张图
					buffer += imageInfoModle.getBanPath() + "," + 1 + ","
							+ imageInfoModle.getImage_width() + ","
							+ imageInfoModle.getImage_height() + ";";
				} else {
					// 不是第一张图
					buffer += imageInfoModle.getBanPath() + "," + 0 + ","
							+ imageInfoModle.getImage_width() + ","
							+ imageInfoModle.getImage_height() + ";";
				}
			}

			uploadNextOrSubmit();
		}

		@Override
		public void onUploadFail() {
			// The failed picture is told and dropped; the rest still go up, and those uploaded are
			// submitted.
			showShortToast("上传失败");
			imageinfos.remove(0);
			uploadNextOrSubmit();
		}

	};

	/**
	 * Uploads run in sequence: each one ended starts the next with a fresh savePath in the same
	 * date folder, flagged first while none has gone up yet. Once the list is empty, the buffer is
	 * submitted; with none uploaded, the dialog closes.
	 */
	private void uploadNextOrSubmit() {
		if (imageinfos.size() > 0) {
			// 判断是否上传完
			savePath = "/girls_img/" + time + "/" + UUID.randomUUID()
					+ ".png";
			new UploadImageAsyncTask(imageinfos.get(0), savePath,
					uploadImageInterface, buffer.length() == 0).execute();
		} else if (buffer.length() > 0) {
			// 上传完毕
			requestUploadModelsImg(buffer);
		} else {
			loadingDialog.hideProgressDialog();
		}
	}

	private OnNetCallback onNetCallback = new OnNetCallback() {

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> urlParams) {
			loadingDialog.hideProgressDialog();
			showLongToast("上传成功");
			// Reloads from page 1 and replaces the grid, so the new pictures appear; a page request
			// still out is dropped.
			isLoadFinished = false;
			pageIndex = 1;
			isRefreshing = true;
			mMyMeiTuControl = null;
			doLoadData();
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg,
				ConcurrentHashMap<String, String> urlParams) {
			loadingDialog.hideProgressDialog();
			showErrorNumToast(errorNo, strMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_meitu);
		this.context = this;// 上下文
		// MONTH is zero-based, hence the +1. There is no zero padding, so the fifth day of the
		// third month ends in "_3_5". The value is fixed when the screen is created, and every
		// upload from this screen uses it.
		time = Calendar.getInstance().get(Calendar.YEAR) + "_"
				+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + "_"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		savePath = "/girls_img/" + time + "/" + UUID.randomUUID() + ".png";
		loadInit();
		viewInit();
	}

	/**
	 * 初始化提示
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	@Override
	public void OnRetryClick() {
		// 判断有没有网络
		if (!baseBtApp.isNetConnected()) {
			// 没有网络
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		} else {
			// 有网络
			loadingHelper.ShowLoading();
			doLoadData();
		}
	}

	@SuppressLint("InflateParams")
	private void viewInit() {
		titleInit("我的美图");
		setShangChuan(backInterface);
		imageinfos = new ArrayList<String>();
		ptrstgv_mymeitu = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv_mymeitu);
		warterFallAdapter = new WarterFallAdapter(context);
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
						// A page request still out is dropped, so the refresh goes out and
						// that late reply is ignored.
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
						// pageIndex advances only while more pages may exist, to the page after
						// the items held: one still out, failed or without network is asked
						// for again, not skipped; a refresh that failed is sent again instead.
						if (!isLoadFinished) {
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
	 * 加载数据
	 */
	@SuppressWarnings("unchecked")
	public void doLoadData() {
		// A non-null control means a request is in flight, so overlapping calls such as a
		// load-more during a refresh are dropped. A refresh sets it to null itself, and the reply
		// of the request it replaced no longer matches mParams.
		if (mMyMeiTuControl == null) {
			// 判断有没有网络
			if (!baseBtApp.isNetConnected()) {
				// 没有网络
				loadingHelper.HideLoading(View.GONE);
				loadingHelper.ShowNoNetWork();
				ptrstgv_mymeitu.onRefreshComplete();
			} else {
				mMyMeiTuControl = new BaseNetControl<MyMeiTuModel>();
				mMyMeiTuControl.setRequestProperty("Modelsimg", "GetMyImgList");
				mParams = new ConcurrentHashMap<String, String>();
				try {
					mParams.put(
							"data",
							UrlDes3.GetEncryptionURL("pageindex", "" + pageIndex, "userid", ""
									+ baseBtApp.accountManager.getUserid(), "token", baseBtApp.accountManager.getToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMyMeiTuControl.putParams(mParams);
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
		showErrorNumToast(state, errorNo);
		// Cleared in both callbacks so that the next doLoadData can send a request.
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
		// The old items are cleared before the refreshed first page is added.
		if (isRefreshing) {
			warterFallAdapter.clearViewItem();
			isRefreshing = false;
		}
		this.mItems = (MyMeiTuModel) data;
		if (mItems.status == 0) {
			showShortToast(mItems.info);
		}
		if (pageIndex == 1 && (mItems == null || mItems.data.size() == 0)) {
			ptrstgv_mymeitu.getRefreshableView().hideFooterView();
			ptrstgv_mymeitu.onRefreshComplete();
			loadingHelper.ShowEmptyData("暂无美图，空空如也");
		} else {
			// A short page is treated as the last one. For example, 7 items with PAGE_SIZE 10 ends
			// paging.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only SELECT_PHOTO with RESULT_OK is handled. Other results leave the pending list
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
				if (data != null) {
					loadingDialog.showProgressDialog("图片上传中，请稍后......");
					// 取出图片信息开始上传
					imageinfos = data.getStringArrayListExtra("paths");
					if (imageinfos != null) {
						if (imageinfos.size() > 0) {
							// 此处可上传至服务器
							buffer = "";
							savePath = "/girls_img/" + time + "/"
									+ UUID.randomUUID() + ".png";
							new UploadImageAsyncTask(imageinfos.get(0),
									savePath, uploadImageInterface, true)
									.execute();
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 提交已上传的美图
	 * 
	 * @param url
	 */
	@SuppressWarnings("unchecked")
	private void requestUploadModelsImg(String url) {
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("Modelsimg", "UploadModelsImg");
		try {
			mResetUserInfoControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("userid", ""
							+ baseBtApp.accountManager.getUserid(), "token",
							baseBtApp.accountManager.getToken(), "img", url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(onNetCallback,
				ResetUserInfoModel.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static state, including the view references it holds, when this screen
		// is destroyed.
		SeeMeiTuTemp.clearSeeMeiTuTemp();
		SeeMeiTuTemp.setPinglun(null);
		SeeMeiTuTemp.setDianzan(null);
		SeeMeiTuTemp.setImageButton_dianzan(null);
		// 清除缓存
		baseBtApp.new_imageLoader.clearMemoryCache();
	}
}
