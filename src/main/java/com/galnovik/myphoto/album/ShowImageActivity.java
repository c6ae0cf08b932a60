/*
 * Shows a grid of the device's JPEG and PNG images and lets the user pick several to hand back to
 * the caller. getImages scans the media store on a background thread into list, then posts SCAN_OK
 * to mHandler, which builds the adapter and item listener on the main thread. Item clicks toggle
 * selection and keep paths and the confirm button's counter in step. The number of selections is
 * capped by how many images the caller says are already uploaded. Confirm returns paths as the
 * "paths" extra with RESULT_OK.
 */
package com.galnovik.myphoto.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
	private ImageAdapter imageAdapter;
	private GridView mGridView;
	private Intent intent;
	private ImageView mSelect;
	private Button goBackBtn, confirmBtn;
	/**
	 * Recomputed on every item click as 9 minus upLoadedNum.
	 */
	private int canUploadNum = 9;// 可上传数
	/**
	 * Read from the "upLoadedNum" key through getIntByKey in onCreate.
	 */
	private int upLoadedNum = 0;// 已上传图片数量
	private int chooseNum = 0;// 已选择数量

	/**
	 * Selected image paths in selection order; its size drives both the limit check and the
	 * counter text.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	/**
	 * All scanned images, newest first; filled by the scan thread and then handed to the adapter.
	 */
	private List<PhotoItem> list = new ArrayList<>();

	private static final int SCAN_OK = 1;
	/**
	 * Created on the main thread, so SCAN_OK is handled there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				loadingDialog.hideProgressDialog();
				imageAdapter = new ImageAdapter(ShowImageActivity.this, list, mGridView);
				mGridView.setAdapter(imageAdapter);
				mGridView.setOnItemClickListener(imageItemClickListener);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		upLoadedNum = getIntByKey("upLoadedNum");
		goBackBtn = (Button) findViewById(R.id.album_image_btn_back);
		goBackBtn.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.album_image_btn_confirm);
		confirmBtn.setOnClickListener(this);
		// mGridView is assigned after the scan starts; this works because SCAN_OK is handled on
		// the main thread only after onCreate returns.
		getImages();
		mGridView = (GridView) findViewById(R.id.child_grid);
	}

	private AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: with upLoadedNum 3 the limit is 6, so a seventh selection shows the toast
			// and is refused.
			canUploadNum = 9 - upLoadedNum;
			if (imageAdapter.getItem(position).isSelect()) {
				imageAdapter.getItem(position).setSelect(false);
				paths.remove(imageAdapter.getItem(position).getPath());
				chooseNum--;
			} else {
				if (paths.size() >= canUploadNum) {
					CustomerToast.showToast(ShowImageActivity.this, "你最多只能选择" + canUploadNum + "张图片!");
					return;
				}
				imageAdapter.getItem(position).setSelect(true);
				// An item with an empty path is marked selected but not added, so it is neither
				// counted nor returned.
				if (!TextUtils.isEmpty(imageAdapter.getItem(position).getPath())) {
					paths.add(imageAdapter.getItem(position).getPath());
					chooseNum++;
				}
			}
			// Shows, for example, 完成(2/6) after two picks with a limit of 6.
			confirmBtn.setText("完成(" + paths.size() + "/" + canUploadNum + ")");
			boolean isChecked = imageAdapter.getItem(position).isSelect();
			// Relies on the item view being a RelativeLayout whose second child is the selection
			// mark.
			mSelect = (ImageView) (((RelativeLayout) view).getChildAt(1));
			mSelect.setImageResource(isChecked ? R.drawable.xiangce_image_selected : R.drawable.xiangce_image_normal);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_image_btn_back:
			finish();
			break;

		case R.id.album_image_btn_confirm:
			// Confirming with nothing selected shows a toast and keeps the screen open.
			if (paths.size() == 0) {
				showShortToast("请选择图片上传");
				return;
			}
			intent = new Intent();
			intent.putStringArrayListExtra("paths", paths);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 使用内容提供者查找图片
	 */
	private void getImages() {
		// Without mounted external storage no scan runs, so the grid never gets an adapter.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "手机sd卡不存在或无法识别", Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.showProgressDialog("图片加载中，请稍后......");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = ShowImageActivity.this.getContentResolver();
					// Rows are sorted by modification time ascending; inserting each at index 0
					// below reverses them, so the newest image comes first.
					Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
					while (mCursor.moveToNext()) {
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						if (!TextUtils.isEmpty(path)) {
							list.add(0, new PhotoItem(path));
						}
					}
					mCursor.close();
					// The main thread is signalled only after the cursor is drained and closed, so
					// the adapter gets the full list.
					mHandler.sendEmptyMessage(SCAN_OK);
				}
			}).start();
		}
	}
}
