/*
 * Turns a device shake into a coupon draw. ShakeListener fires onShake, which plays the panel
 * animation, sound and vibration and pauses detection. Three seconds later a handler callback
 * resumes detection and posts the user's id and token to the shake endpoint. The reply appears in
 * GetOneItemView as either the coupon amount or the server's message. The one flag blocks further
 * draws after the first successful HTTP reply, and onDestroy drops pending callbacks and stops the
 * listener.
 */
package com.galnovik.car.newbranch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.model.ShakeModel;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity {
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;

	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	/** Runs the delayed step after a shake; onDestroy drops what is still pending. */
	private Handler handler = new Handler();

	private BaseNetControl<ShakeModel> shakeControl = null;
	/**
	 * Cleared on the first successful HTTP response, whatever its status, so later shakes send
	 * nothing. A failed request leaves it set, so the next shake tries again.
	 */
	private boolean one = true;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoyiyao);
		// The vibrator is fetched before the listener is attached, so the first shake can already
		// vibrate.
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		setShakeListener();
		titleInit("摇一摇");
	}

	/**
	 * 摇一摇方法
	 */
	public void setShakeListener() {
		mShakeListener = new ShakeListener(ShakeActivity.this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						startAnim(); // 开始 摇一摇手掌动画
						// Detection stops at once so that motion during the 3000 ms wait cannot
						// queue more draws; the delayed step restarts it.
						mShakeListener.stop();
						startVibrato(); // 开始 震动

						handler.postDelayed(new Runnable() {
							public void run() {
								// the activity may have been closed during the delay
								if (isFinishing()) {
									return;
								}
								// The pattern lasts about 1.4 s, so it has normally ended by now;
								// cancelling anyway ensures nothing is still buzzing.
								mVibrator.cancel();
								mShakeListener.start();

								getData();
							}
						}, 3000);

					}
				});
	}

	/**
	 * Uses its own AsyncHttpClient POST rather than BaseNetControl. Its handler is created on the
	 * main thread here, so its callbacks return there and can show a dialog.
	 */
	private void getData() {
		if (one) {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", baseBtApp.accountManager.getUserid() + "");
			params.put("token", baseBtApp.accountManager.getToken());
			client.post("https://shop.example/api.php/Api/Discount/Shake",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							try {
								one = false;
								JSONObject jsonObject = new JSONObject(new String(
										responseBody));
								// org.json's getString turns a numeric status into text, so a
								// reply of 1 or "1" both match.
								if (jsonObject.getString("status").equals("1")) {
									// A screen left meanwhile shows no dialog.
									if (!isFinishing()) {
										GetOneItemView dialog = new GetOneItemView(
												ShakeActivity.this);
										// For example, a size of 50 puts 50 between the two parts
										// of the title.
										dialog.setTitle("恭喜获得购车券"
												+ jsonObject
														.getString("size")
												+ "元");
										dialog.show();
									}
								} else {
									if (!isFinishing()) {
										GetOneItemView dialog = new GetOneItemView(
												ShakeActivity.this);
										// Prefixing "" turns the value into a String for setTitle;
										// the server text is shown unchanged.
										dialog.setTitle(""
												+ jsonObject
														.getString("info"));
										dialog.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}

	}

	/**
	 * Splits the two halves of the image apart and back again. The upper half moves up by half its
	 * own height in 300 ms, then back down over the next 300 ms; the lower half moves the same way
	 * in the opposite direction. The two moves in each set cancel out, so each half ends where it
	 * started.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(300);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(300);
		mytranslateanimup1.setStartOffset(300);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(300);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(300);
		mytranslateanimdn1.setStartOffset(300);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	/**
	 * 播放音效并震动
	 */
	public void startVibrato() {
		// The player frees itself in onCompletion, so no field keeps a reference to it.
		MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.awe);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
		// Android reads the array as off/on pairs: wait 500, buzz 200, wait 500, buzz 200, about
		// 1.4 s in all.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个参数是节奏数组，
																	// 第二个参数-1为不重复，非-1则从pattern的指定下标开始重复
	}

	/**
	 * 返回方法
	 */
	public void shake_activity_back(View v) {
		// Public and taking a View, the form an android:onClick handler needs.
		finish();
	}

	public void linshi(View v) {
		// Plays only the split animation, without sound, vibration or a draw.
		startAnim();
	}

	/**
	 * Stops shake detection when the screen is destroyed, and drops a pending delayed step so it
	 * cannot restart it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);

		if (mShakeListener != null) {
			mShakeListener.stop();
		}

	}

	/**
	 * 弹出提示对话框
	 */
	public class GetOneItemView extends Dialog implements View.OnClickListener {
		/**
		 * Result dialog shown after a draw. Cancel only closes it; submit closes it and also ends
		 * the shake screen.
		 */
		private View mContentView;
		private TextView mTitleText;
		private Button mSubmitBtn, mCancelBtn;
		private Activity mContext;
		private int mnum;
		private Intent mIntent;
		@SuppressWarnings("unused")
		private BaseNetControl<BaseJsonModel> mStatisticsControl;

		public GetOneItemView(Activity context) {
			// Both constructors apply the translucent no-title style and build the view
			// immediately, so setTitle works straight after construction.
			super(context, R.style.Translucent_NoTitle);
			mContext = context;
			viewInit();
		}

		public GetOneItemView(Activity context, int theme) {
			super(context, R.style.Translucent_NoTitle);
			mContext = context;
			viewInit();
		}

		private void viewInit() {
			// Inflated without a parent and set as the whole dialog content. The buttons get fixed
			// labels here: submit reads as going back, cancel as confirming.
			mContentView = mContext.getLayoutInflater().inflate(
					R.layout.view_main_bottom_phone, null);

			setContentView(mContentView);
			mTitleText = (TextView) mContentView
					.findViewById(R.id.text_phone_dialog_title);
			mSubmitBtn = (Button) mContentView
					.findViewById(R.id.btn_phone_dialog_submit);
			mCancelBtn = (Button) findViewById(R.id.btn_phone_dialog_cancel);
			mCancelBtn.setText("确定");
			mSubmitBtn.setText("返回");
			mCancelBtn = (Button) mContentView
					.findViewById(R.id.btn_phone_dialog_cancel);

			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
		}

		@Override
		public void setTitle(CharSequence title) {
			// Overrides Dialog's window title so the text goes to the layout's own title view
			// instead.
			if (mTitleText != null) {
				mTitleText.setText(title);
			}
		}

		public void setSubmitText(CharSequence title) {
			if (mSubmitBtn != null) {
				mSubmitBtn.setText(title);
			}
		}

		public void setCancelText(CharSequence title) {
			if (mCancelBtn != null) {
				mCancelBtn.setText(title);
			}
		}

		@Override
		public void onClick(View v) {
			// Cancel only dismisses. Submit also finishes the enclosing ShakeActivity and returns
			// the user from the shake screen.
			switch (v.getId()) {
			case R.id.btn_phone_dialog_cancel:
				this.dismiss();
				break;
			case R.id.btn_phone_dialog_submit:
				this.dismiss();
				ShakeActivity.this.finish();
				break;
			default:
				break;
			}
		}

	}
}
