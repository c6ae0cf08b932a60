/*
 * Lets the user pick one invoice image for an order, preview it, and upload it in two steps. A
 * camera or album pick returns in onActivityResult, which decodes the processed file into bitmap,
 * shows it and sets the main button text to "上传发票". The button's click handler reads that text to
 * decide between opening the picker popup and uploading. Uploading first sends file to a fresh
 * savePath with UploadImageAsyncTask, then uploadImageInterface passes the returned path to
 * requestUploadBillPic, whose callback closes the screen or shows the server message. The delete
 * button, onActivityResult and onDestroy all share bitmap and each recycles it.
 */
package com.galnovik.myorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galnovik.allinterface.UploadImageInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.headrevise.PupwindowCheckPhoto;
import com.galnovik.mycenter.ResetUserInfoModel;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.network.ImageInfoModle;
import com.galnovik.network.UploadImageAsyncTask;
import com.galnovik.tool.BtUtil;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 上传发票
 */
public class UploadFapiaoActivity extends BaseActivity implements OnNetCallback {

	/** 删除图片的button */
	private ImageButton iamgeButton_upload_delete;
	/** 显示发票图片的iamgeView */
	private ImageView iamgeview_upload_fapiao;
	/** 选择图片或上传发票的button */
	private Button btn_upload_fapiao_xiangce;
	/** 弹出框 */
	private PupwindowCheckPhoto pupwindowCheckPhoto;
	/**intent的请求码—相机*/
	private final int SELECT_IMAGE = 1132;
	/**intent的请求码—相册*/
	private final int SELECT_PHOTO = 1133;
	/**
	 * The only decoded image held; it is recycled and nulled before each replacement, on delete
	 * and on destroy.
	 */
	private Bitmap bitmap;// 保存图片
	/**
	 * Order id from the launching intent's "id" extra, sent as order_id with the bill picture.
	 */
	private String id;
	private String savePath = "/head_img/2015_03"
			+ "/" + UUID.randomUUID() + ".png";
	/**待上传的本地图片文件*/
	private File file = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "temp.png");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_fapiao);
		id=getIntent().getStringExtra("id");
		initView();
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		titleInit("上传发票");
		pupwindowCheckPhoto = new PupwindowCheckPhoto(this, "userFapiao");
		iamgeButton_upload_delete = (ImageButton) findViewById(R.id.iamgeButton_upload_delete);
		// Hidden until an image has been picked, since there is nothing to delete yet.
		iamgeButton_upload_delete.setVisibility(View.GONE);
		// 删除图片
		iamgeButton_upload_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回收并且置为null
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (bitmap != null) {
					bitmap = null;
				}
				System.gc();
				// Restoring this text makes the next click open the picker popup instead of
				// uploading.
				btn_upload_fapiao_xiangce.setText("选择图片");
				iamgeButton_upload_delete.setVisibility(View.GONE);
				iamgeview_upload_fapiao.setImageBitmap(null);
			}
		});
		iamgeview_upload_fapiao = (ImageView) findViewById(R.id.iamgeview_upload_fapiao);
		btn_upload_fapiao_xiangce = (Button) findViewById(R.id.btn_upload_fapiao_xiangce);
		// 点击弹框
		btn_upload_fapiao_xiangce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button text doubles as state: in this class "上传发票" is set only after an
				// image was decoded, so an upload cannot start before a file is picked.
				if (btn_upload_fapiao_xiangce.getText().toString()
						.equals("上传发票")) {
					loadingDialog.showProgressDialog("上传中...");
					// A new random UUID file name is built on each upload, so a retry does not
					// reuse the previous remote name.
					savePath = "/bill_img/2015_03"
							+ "/" + UUID.randomUUID() + ".png";
					new UploadImageAsyncTask(file.getPath(), savePath,
							uploadImageInterface).execute();
				} else {
					// 点击弹出
					pupwindowCheckPhoto.showAtLocation(v, "上传发票");
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消且data=null时不做处理
		if (resultCode == Activity.RESULT_CANCELED && data == null) {
			return;
		}
		// 回收并且置为null
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (bitmap != null) {
			bitmap = null;
		}
		System.gc();
		// Camera result: the photo path comes from the uri held by the popup, not from the intent
		// data.
		if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {// 相机结果
			// 得到处理后的图片文件
			file = BtUtil.doUserIconBitmap(pupwindowCheckPhoto.imageUri
					.getPath());
			// 转Bitmap
			bitmap = BitmapFactory.decodeFile(file.getPath());
			iamgeview_upload_fapiao.setImageBitmap(bitmap);
			iamgeButton_upload_delete.setVisibility(View.VISIBLE);
			btn_upload_fapiao_xiangce.setText("上传发票");

		} else if (requestCode == SELECT_PHOTO
				&& resultCode == Activity.RESULT_OK) {// 相册结果
			// Album result: the content uri in data is resolved to a file path, then processed the
			// same way as the camera branch.
			String imagePath = BtUtil.getImageUriPath(this, data.getData());
			// 得到处理后的图片文件
			file = BtUtil.doUserIconBitmap(imagePath);
			// 转Bitmap
			bitmap = BitmapFactory.decodeFile(file.getPath());
			iamgeview_upload_fapiao.setImageBitmap(bitmap);
			iamgeButton_upload_delete.setVisibility(View.VISIBLE);
			btn_upload_fapiao_xiangce.setText("上传发票");

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求修发票图片
	 */
	private void requestUploadBillPic(String filePath) {
		// Second upload step: attaches the already uploaded image path to the order through the
		// Order/UploadBillPic request.
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("Order", "UploadBillPic");
		try {
			// userid, token, img and order_id are passed as name/value pairs and encrypted into
			// the single "data" parameter.
			mResetUserInfoControl.putParams("data", UrlDes3.GetEncryptionURL("userid", baseBtApp.accountManager.getUserid() + "", "token",
					baseBtApp.accountManager.getToken(), "img", filePath, "order_id", id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(this, ResetUserInfoModel.class);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;
		// Any status other than 1 shows the server's info text and keeps the screen open; status 1
		// closes it.
		if (resetUserInfoModel.status != 1) {
			showShortToast(resetUserInfoModel.info);
		} else {
			showShortToast("上传发票成功");
			finish();
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);

	}

	// 上传图片的回调
	private UploadImageInterface uploadImageInterface = new UploadImageInterface() {

		@Override
		public void onUploadSuccess(
				ImageInfoModle imageInfoModle) {
			loadingDialog.hideProgressDialog();
			// The server-side path returned for the uploaded file is what gets attached to the
			// order, not the local file.
			requestUploadBillPic(imageInfoModle.getBanPath());
		}

		@Override
		public void onUploadFail() {
			loadingDialog.hideProgressDialog();
			// A failed file upload stops here, so the order request is not sent.
			CustomerToast.showToast(getApplicationContext(), "上传失败");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap when the screen is destroyed, as the delete button does.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (bitmap != null) {
			bitmap = null;
		}
		System.gc();
	}
}
