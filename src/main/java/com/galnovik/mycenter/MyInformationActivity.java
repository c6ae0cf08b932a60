/*
 * Lets the user view and edit profile details: the nickname and sex rows open separate editor
 * activities, and the picture row starts a flow that ends in a new avatar. In that flow a camera
 * or gallery result leads to a square crop written to the popup's imageUri, then an upload of that
 * file, then a server request that stores the new picture. Each step starts from the previous
 * step's callback. The logout button clears account data and closes the screen, and onRestart
 * refreshes nickname and sex when the editors return.
 */
package com.galnovik.mycenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.allinterface.UploadImageInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.headrevise.PupwindowCheckPhoto;
import com.galnovik.mainfragment.OrderFragment;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.network.ImageInfoModle;
import com.galnovik.network.UploadImageAsyncTask;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MyInformationActivity extends BaseActivity implements
		OnNetCallback {
	private RelativeLayout relativelayout_mypic, relativelayout_mynickname,
			relativelayout_mysex;
	private Button btn_login_cancel;
	private ImageView imageview_myinformation_pic;
	private PupwindowCheckPhoto pupwindowCheckPhoto;
	/**
	 * Request codes for the camera, gallery and crop results; onActivityResult tells the three
	 * steps apart only by these values.
	 */
	private final int SELECT_IMAGE = 1132, SELECT_PHOTO = 1133,
			PHOTO_REQUEST_CUT = 1134;
	private TextView textview_myinformation_nickname;
	private ImageView imageview_myinformation_sex;
	/**
	 * time holds the date part of the upload folder; savePath gets a fresh random file name before
	 * each upload.
	 */
	private String time, savePath;
	/**
	 * Display URL of the uploaded picture, kept between onUploadSuccess and onSuccess so it is
	 * stored only once the server accepts the change.
	 */
	private String urlPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
	// Calendar months start at zero, hence the +1, and no zero padding is added, so month index 2
	// gives "3" in the folder name.
	time = Calendar.getInstance().get(Calendar.YEAR) + "_"
				+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + "_"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		savePath = "/girls_img" + "/" + time + "/" + UUID.randomUUID() + ".png";
		initView();
	}

	private void initView() {
		titleInit("个人信息");
		System.out.println(UUID.randomUUID());
		pupwindowCheckPhoto = new PupwindowCheckPhoto(this,"userImageView");
		btn_login_cancel = (Button) findViewById(R.id.btn_login_cancel);
		btn_login_cancel.setOnClickListener(onClickListener);
		relativelayout_mypic = (RelativeLayout) findViewById(R.id.relativelayout_mypic);
		relativelayout_mynickname = (RelativeLayout) findViewById(R.id.relativelayout_mynickname);
		relativelayout_mysex = (RelativeLayout) findViewById(R.id.relativelayout_mysex);
		relativelayout_mypic.setOnClickListener(onClickListener);
		relativelayout_mynickname.setOnClickListener(onClickListener);
		relativelayout_mysex.setOnClickListener(onClickListener);
		imageview_myinformation_pic = (ImageView) findViewById(R.id.imageview_myinformation_pic);
		// Can use displayImageOptions because field initializers have already run before onCreate.
		baseBtApp.new_imageLoader.displayImage(
				baseBtApp.accountManager.getPic(),
				imageview_myinformation_pic,displayImageOptions);
		textview_myinformation_nickname = (TextView) findViewById(R.id.textview_myinformation_nickname);
		textview_myinformation_nickname.setText(baseBtApp.accountManager.getNickname());
		imageview_myinformation_sex = (ImageView) findViewById(R.id.imageview_myinformation_sex);
	if (baseBtApp.accountManager.getSex() == 1) {
			imageview_myinformation_sex.setImageResource(R.drawable.boy_normal);
		} else {imageview_myinformation_sex.setImageResource(R.drawable.girl_normal);
		}
	
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativelayout_mypic:// 获取照片
				pupwindowCheckPhoto.showAtLocation(v);
				break;
			case R.id.relativelayout_mynickname:// 昵称修改
				startUpActivity(UpdateNicknameActivity.class);
				break;
			case R.id.relativelayout_mysex:// 性别修改
				startUpActivity(UpdateSexActivity.class);
				break;
			case R.id.btn_login_cancel:// 退出
				// Calls CancelAPPInfo on the account manager, resets OrderFragment's static
				// isConnect flag and closes this screen.
				baseBtApp.accountManager.CancelAPPInfo();
				OrderFragment.isConnect = false;
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		textview_myinformation_nickname.setText(baseBtApp.accountManager.getNickname());
		if (baseBtApp.accountManager.getSex() == 1) {
			imageview_myinformation_sex.setImageResource(R.drawable.boy_normal);
		} else {imageview_myinformation_sex.setImageResource(R.drawable.girl_normal);}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancel with no returned intent exits early. A cancel that carries data falls
		// through, but every branch below needs RESULT_OK, so it reaches only the super call.
		if (resultCode == RESULT_CANCELED
				&& data == null) {return;}
		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {// 拍照
			// The camera branch reads the picture from the popup's imageUri, not from the returned
			// intent.
			startPhotoZoom(pupwindowCheckPhoto.imageUri);
		} else if (requestCode == SELECT_PHOTO
				&& resultCode == RESULT_OK) {// 选择照片
			// The gallery returns the chosen picture's URI in the intent data.
			startPhotoZoom(data.getData());
		} else if (requestCode == PHOTO_REQUEST_CUT
				&& resultCode == RESULT_OK) {// 截取照片
			// The crop wrote its output to imageUri, so that path is the local file to upload.
			String localFilePath = pupwindowCheckPhoto.imageUri.getPath();
			loadingDialog.showProgressDialog("上传中...");
			// Gives each upload a new random name under head_img and the date folder, so repeated
			// changes do not reuse a name.
			savePath = "/head_img" + "/" + time + "/" + UUID.randomUUID()
					+ ".png";
			new UploadImageAsyncTask(localFilePath, savePath,
					uploadImageInterface).execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求修改个人信息
	 */
	private void requestFixUserIcon(String url) {
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("User", "ResetUserInfo");
		try {
			mResetUserInfoControl.putParams("data", UrlDes3.GetEncryptionURL(
					"userid", baseBtApp.accountManager.getUserid() + "", "token",
					baseBtApp.accountManager.getToken(), "type", "pic", "value", url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(this,
				ResetUserInfoModel.class);
	}

	/**
	 * 截图
	 */
	private void startPhotoZoom(Uri uri) {
		// Starts the crop step on the given image; its result comes back under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Writes the cropped image to the same imageUri the camera branch reads, and the cut
		// branch later uploads that file.
		intent.putExtra("output", pupwindowCheckPhoto.imageUri);
		// Aspect 1:1 with 150 by 150 output gives a square avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);   
	    intent.putExtra("noFaceDetection", true); //取消人脸识别  
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;
		// On success the stored and shown picture switch to urlPath and the screen closes;
		// otherwise the server's info text is shown and the old picture stays.
		if (resetUserInfoModel.status != 1) {
			showShortToast(resetUserInfoModel.info);
		} else {
			showShortToast("修改成功");
			baseBtApp.accountManager.setPic(urlPath);
			baseBtApp.new_imageLoader.displayImage(urlPath, imageview_myinformation_pic);
				finish();
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);
	}

	/**
	 * Callbacks from UploadImageAsyncTask; a successful upload chains into the server request.
	 */
	private UploadImageInterface uploadImageInterface = new UploadImageInterface() {
		@Override
		public void onUploadSuccess(ImageInfoModle imageInfoModle) {
			loadingDialog.hideProgressDialog();
			CustomerToast.showToast(MyInformationActivity.this.getApplicationContext(), "上传成功");
			// Removes any cached image under the returned path from both disk and memory, so the
			// loader fetches the new file instead of an older copy under the same key.
			baseBtApp.new_imageLoader.getDiskCache().remove(
					imageInfoModle.getPath());
			baseBtApp.new_imageLoader.getMemoryCache().remove(
					imageInfoModle.getPath());
			urlPath = imageInfoModle.getPath();
			// The server is sent getBanPath, while the app keeps getPath for its own display and
			// cache.
			requestFixUserIcon(imageInfoModle.getBanPath());
		}

		@Override
		public void onUploadFail() {
			loadingDialog.hideProgressDialog();
			CustomerToast.showToast(MyInformationActivity.this.getApplicationContext(), "上传失败");
		}
	};
	private File outputFile= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
			"/MaiChe/usericon" +  
			"/" + UUID.randomUUID() + ".png");
	//初始化显示图片对象
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * builder must be declared above this line because field initializers run in textual order.
	 * These options show the default icon while loading, for an empty URI and on failure, and
	 * cache images in memory and on disk.
	 */
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
	.showImageOnLoading(R.drawable.icon_moren)
	.showImageForEmptyUri(R.drawable.icon_moren)
	.showImageOnFail(R.drawable.icon_moren)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
}
