/*
 * Feeds a staggered photo grid, one tile per MyMeiTuSonModel. The tile reads its praise count,
 * comment count and tag only from the model's first detail entry. getView reuses rows through a
 * HolderView kept as the view's tag. Tapping the image or the comment button hands the detail list
 * and the row's widgets to SeeMeiTuTemp before starting an activity. The praise button sends
 * either a praise or a cancel request, depending on the tag. On success, ClickListener changes the
 * model first and then redraws the row, but only if the row still shows that model.
 */
package com.galnovik.carmeitu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.mymeitu.MyMeiTuSonModel;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.seemeitu.CalPraiseModel;
import com.galnovik.seemeitu.DoPraiseModel;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.LoadingDialog;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.bulletnoid.android.widget.StaggeredGridView.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class WarterFallCarMoAdapter extends BaseAdapter {

	/**
	 * Rows in display order; position in getView and getItem indexes straight into this list.
	 */
	private ArrayList<MyMeiTuSonModel> arrayList;
	private Context context;
	private BaseBtApp baseBtApp;
	private LoadingDialog loadingDialog;

	private LayoutInflater layoutInflater;

	/**
	 * Loading, empty URI and failure all show the same placeholder, and images are cached in
	 * memory and on disc; these options are built once per adapter, as a field initializer, before
	 * the constructor body runs.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
			.showImageOnLoading(R.drawable.big_loading_bg)
			.showImageForEmptyUri(R.drawable.big_loading_bg)
			.showImageOnFail(R.drawable.big_loading_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * The context is used for inflating rows, the one shared LoadingDialog, toasts and every
	 * activity start, so it must be able to start activities.
	 */
	public WarterFallCarMoAdapter(Context context) {
		super();
		this.context = context;
		baseBtApp = BaseBtApp.getInstance();
		loadingDialog = new LoadingDialog(this.context);
		arrayList = new ArrayList<MyMeiTuSonModel>();
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Appends in order and keeps duplicates; a null list throws NullPointerException from the
	 * loop.
	 */
	public void AddViewItem(ArrayList<MyMeiTuSonModel> addList) {
		for (MyMeiTuSonModel waterFallItem : addList) {
			arrayList.add(waterFallItem);
		}
	}

	public void clearViewItem() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public MyMeiTuSonModel getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across clearViewItem and AddViewItem.
		return position;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// A fresh row is inflated and its widgets looked up only once; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = layoutInflater.inflate(
					R.layout.item_mymeitu_chemo_view, null);

			holderView.img_content_chemo = (STGVImageView) convertView
					.findViewById(R.id.img_content_chemo);
			holderView.imageview_see_meitu_chemo_dianzan = (ImageButton) convertView
					.findViewById(R.id.imageview_see_meitu_chemo_dianzan);
			holderView.imageview_see_meitu_chemo_pinglun = (ImageButton) convertView
					.findViewById(R.id.imageview_see_meitu_chemo_pinglun);
			holderView.btn_see_meitu_chemo_dianzan = (Button) convertView
					.findViewById(R.id.btn_see_meitu_chemo_dianzan);
			holderView.btn_see_meitu_chemo_pinglun = (Button) convertView
					.findViewById(R.id.btn_see_meitu_chemo_pinglun);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final MyMeiTuSonModel myMeiTuSonModel = getItem(position);
		final HolderView view = holderView;
		// Records which model this row now shows; ClickListener.onSuccess compares against it to
		// skip rows recycled for another item.
		holderView.item = myMeiTuSonModel;

		// Listeners are set again on every bind, so a recycled row never keeps the previous item's
		// handler.
		holderView.img_content_chemo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeeMeiTuTemp.setArrayList(myMeiTuSonModel.detail);
				SeeMeiTuTemp.setPinglun(view.btn_see_meitu_chemo_pinglun);
				SeeMeiTuTemp.setDianzan(view.btn_see_meitu_chemo_dianzan);
				SeeMeiTuTemp
						.setImageButton_dianzan(view.imageview_see_meitu_chemo_dianzan);
				Intent intent = new Intent(context, SeeCarMeiTuActivity.class);
				context.startActivity(intent);
			}
		});

		holderView.img_content_chemo.mHeight = myMeiTuSonModel.height;
		holderView.img_content_chemo.mWidth = myMeiTuSonModel.width;
		BaseBtApp.getInstance().new_imageLoader.displayImage(
				myMeiTuSonModel.thumb, holderView.img_content_chemo,
				displayImageOptions);
		

		// detail must hold at least one entry: an empty list throws IndexOutOfBoundsException
		// here.
		holderView.btn_see_meitu_chemo_dianzan
				.setText(String
						.valueOf(myMeiTuSonModel.detail.get(0).praisenum));
		holderView.btn_see_meitu_chemo_pinglun
				.setText(String
						.valueOf(myMeiTuSonModel.detail.get(0).commentnum));

		// A tag of "1" selects dianzan_p and any other value selects dianzan_n; a null tag throws
		// NullPointerException.
		if (myMeiTuSonModel.detail.get(0).tag.equals("1")) {
			holderView.imageview_see_meitu_chemo_dianzan
					.setImageResource(R.drawable.dianzan_p);
		} else {
			holderView.imageview_see_meitu_chemo_dianzan
					.setImageResource(R.drawable.dianzan_n);
		}

		// A new ClickListener per bind captures this model and this holder for the later network
		// callback.
		holderView.imageview_see_meitu_chemo_dianzan
				.setOnClickListener(new ClickListener(myMeiTuSonModel,
						holderView));

		holderView.imageview_see_meitu_chemo_pinglun
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 将评论数据缓存起来供评论页面使用
						SeeMeiTuTemp.setArrayList(myMeiTuSonModel.detail);
						SeeMeiTuTemp.setPinglun(view.btn_see_meitu_chemo_pinglun);
						SeeMeiTuTemp.setDianzan(view.btn_see_meitu_chemo_dianzan);
						SeeMeiTuTemp.setImageButton_dianzan(view.imageview_see_meitu_chemo_dianzan);
						Intent intent = new Intent(context, SeeCarMeiTuPingLunActivity.class);
						// Index 0 matches the detail entry whose counts this row displays.
						intent.putExtra("index", 0);
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Serves both as the praise button's click handler and as the network callback, since it
	 * passes itself to doGetRequest.
	 */
	private class ClickListener implements View.OnClickListener, OnNetCallback {
		private MyMeiTuSonModel myMeiTuInfoModelTemp;
		private HolderView holderView;

		public ClickListener(MyMeiTuSonModel myMeiTuSonModel,
				HolderView holderView) {
			this.myMeiTuInfoModelTemp = myMeiTuSonModel;
			this.holderView = holderView;
		}

		@Override
		public void onClick(View v) {
			//判断是否登录。
			if (baseBtApp.accountManager.getPhone().length() <= 0&&baseBtApp.accountManager.getUsername().length() <= 0) {
				//如果未登录，则跳转到登录页面
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				//如果已经登录，则判断是否点赞，已点赞则发送取消点赞的请求
				if (myMeiTuInfoModelTemp.detail.get(0).tag.equals("1")) {
					// A tag of "1" sends the cancel request; any other tag sends the praise
					// request.
					requestCalDianZan(myMeiTuInfoModelTemp.detail.get(0).img_id);
				} else {
					//如果没有点赞，则给图美图点赞
					requestDoDianZan(myMeiTuInfoModelTemp.detail.get(0).img_id);
				}
			}
		}

		// 发送点赞请求
		private void requestDoDianZan(String img_id) {
			// When offline, only the toast is shown: no dialog and no request.
			if (!baseBtApp.isNetConnected()) {
				CustomerToast.showToast(context, "当前网络不通畅");
			} else {

				// The dialog shown here is hidden again in onSuccess or onFailed.
				loadingDialog.showProgressDialog("请稍后...");

				BaseNetControl<DoPraiseModel> mDianZanControl = new BaseNetControl<DoPraiseModel>();
				mDianZanControl.setRequestProperty("Seriesimg",
						"DoPraiseSeriesImg");
				// If building the encrypted data throws, the stack trace is printed and the
				// request below is still sent.
				try {
					mDianZanControl.putParams(
							"data",
							UrlDes3.GetEncryptionURL("img_id", img_id,
									"userid",
									String.valueOf(baseBtApp.accountManager
											.getUserid()), "token",
									baseBtApp.accountManager.getToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The response class passed here decides which instanceof branch onSuccess takes.
				mDianZanControl.doGetRequest(this, DoPraiseModel.class);
			}
		}

		// 发送取消点赞请求
		private void requestCalDianZan(String img_id) {
			if (!baseBtApp.isNetConnected()) {
				CustomerToast.showToast(context, "当前网络不通畅");
			} else {

				// Same flow as requestDoDianZan, but with the cancel action and a CalPraiseModel
				// response.
				loadingDialog.showProgressDialog("请稍后...");

				BaseNetControl<CalPraiseModel> mDianZanControl = new BaseNetControl<CalPraiseModel>();
				mDianZanControl.setRequestProperty("Seriesimg",
						"CalPraiseSeriesImg");
				try {
					mDianZanControl.putParams(
							"data",
							UrlDes3.GetEncryptionURL("img_id", img_id,
									"userid",
									String.valueOf(baseBtApp.accountManager
											.getUserid()), "token",
									baseBtApp.accountManager.getToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDianZanControl.doGetRequest(this, CalPraiseModel.class);
			}
		}

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> urlParams) {
			// The dialog is hidden before any check, so it closes whatever the server answers.
			loadingDialog.hideProgressDialog();
			if (data instanceof DoPraiseModel) {
				DoPraiseModel doPraiseModel = (DoPraiseModel) data;
				// Any status other than 1 shows the server's info text and leaves both the model
				// and the row unchanged.
				if (doPraiseModel.status != 1) {
					CustomerToast.showToast(context, doPraiseModel.info);
				} else {
					// The model is updated before the row so that a later getView rebind shows the
					// same tag and count. The row, the holder captured when this listener was made,
					// is updated only while it still shows this item.
					myMeiTuInfoModelTemp.detail.get(0).setTag("1");

					// praisenum is kept as a string: "12" is parsed to 12, raised to 13 and stored
					// as "13"; a non-numeric value throws NumberFormatException.
					myMeiTuInfoModelTemp.detail
							.get(0)
							.setPraisenum(
									String.valueOf(Integer.parseInt(myMeiTuInfoModelTemp.detail
											.get(0).praisenum) + 1));
					if (holderView.item != myMeiTuInfoModelTemp) {
						return;
					}
					holderView.btn_see_meitu_chemo_dianzan
							.setText(String
									.valueOf(myMeiTuInfoModelTemp.detail
											.get(0).praisenum));
					holderView.btn_see_meitu_chemo_pinglun
							.setText(String
									.valueOf(myMeiTuInfoModelTemp.detail
											.get(0).commentnum));
					// The tag was just set to "1", so this branch picks dianzan_p.
					if (myMeiTuInfoModelTemp.detail.get(0).tag.equals("1")) {
						holderView.imageview_see_meitu_chemo_dianzan
								.setImageResource(R.drawable.dianzan_p);
					} else {
						holderView.imageview_see_meitu_chemo_dianzan
								.setImageResource(R.drawable.dianzan_n);
					}
				}

			} else if (data instanceof CalPraiseModel) {
				CalPraiseModel calPraiseModel = (CalPraiseModel) data;
				if (calPraiseModel.status != 1) {
					CustomerToast.showToast(context, calPraiseModel.info);
				} else {
					// Cancelling sets the tag to "0" and lowers the count, for example "13"
					// becomes "12".
					myMeiTuInfoModelTemp.detail.get(0).setTag("0");

					myMeiTuInfoModelTemp.detail
							.get(0)
							.setPraisenum(
									String.valueOf(Integer.parseInt(myMeiTuInfoModelTemp.detail
											.get(0).praisenum) - 1));
					// Same stale-row check as in the praise branch: the model keeps its change
					// even when the row is skipped.
					if (holderView.item != myMeiTuInfoModelTemp) {
						return;
					}
					holderView.btn_see_meitu_chemo_dianzan
							.setText(String
									.valueOf(myMeiTuInfoModelTemp.detail
											.get(0).praisenum));
					holderView.btn_see_meitu_chemo_pinglun
							.setText(String
									.valueOf(myMeiTuInfoModelTemp.detail
											.get(0).commentnum));
					// The tag was just set to "0", so this branch picks dianzan_n.
					if (myMeiTuInfoModelTemp.detail.get(0).tag.equals("1")) {
						holderView.imageview_see_meitu_chemo_dianzan
								.setImageResource(R.drawable.dianzan_p);
					} else {
						holderView.imageview_see_meitu_chemo_dianzan
								.setImageResource(R.drawable.dianzan_n);
					}
				}

			}
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg,
				ConcurrentHashMap<String, String> urlParams) {
			// Failures hide the dialog and leave the model and the row unchanged.
			loadingDialog.hideProgressDialog();
			showErrorNumToast(errorNo, strMsg);
		}

	}

	/**
	 * 根据错误号提示错误信息 @param errorNo 错误号 @param strMsg 错误信息
	 */
	public void showErrorNumToast(int errorNo, String strMsg) {
		// errorNo 0 replaces the message with a fixed network-trouble text; any other number shows
		// strMsg as given.
		switch (errorNo) {
		case 0:
			strMsg = "当前网络不给力";
			break;

		default:
			break;
		}
		showShortToast(strMsg);
	}

	/*
	 * @明文错误提示
	 */
	public void showShortToast(String short_text) {
		CustomerToast.showToast(context, short_text);
	}

	/**
	 * Widget references for one inflated row, plus the model it currently shows.
	 */
	class HolderView {
		private STGVImageView img_content_chemo;
		private ImageButton imageview_see_meitu_chemo_dianzan;
		private ImageButton imageview_see_meitu_chemo_pinglun;
		private Button btn_see_meitu_chemo_dianzan;
		private Button btn_see_meitu_chemo_pinglun;
		private MyMeiTuSonModel item;
	}

}
