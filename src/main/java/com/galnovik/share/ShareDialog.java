/*
 * Presents a bottom-anchored dialog with three share targets (WeChat friends, WeChat Moments and
 * Sina Weibo) plus a cancel button, backed by the Umeng social SDK. Callers set the title,
 * content, web URL and image URL, then call showDialog(). When a target is tapped, onClick fills
 * any empty field from string resources and sets platform-specific content on the single
 * UMSocialService. It then posts through shareCallBack, which maps the result code to a toast.
 * Weibo is first sent through OAuth when it is not yet authorized, and the dialog dismisses itself
 * after every click.
 */
package com.galnovik.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 描述：分享dialog
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Parallel to mLinearIds: viewInit stores the view for mLinearIds[i] at index i.
	 */
	private LinearLayout []  mLinearLayouts;

	
	private String mTitle;
	private String mContent;
	private String mWebUrl;
	private String mImageUrl;
	private BaseActivity mContext;


	private UMImage mShareImage;
	/**
	 * All share content and configuration in this dialog go through this one controller, looked up
	 * by the given descriptor.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.galnovik.share");
	private Button recommend_window_cancel;
	
	
	
	/**
	 * Each id listed here gets this dialog as its click listener, and each listed id has a
	 * matching case in onClick.
	 */
	private int []mLinearIds = new int[]{R.id.linear_share_to_circle,R.id.linear_share_to_weixin,R.id.linear_share_to_sina};
	private UMWXHandler wxHandler;
	private CircleShareContent circleMedia;
	private WeiXinShareContent weixinContent;
	private View mContentView;
	/**
	 * Passed to UMWXHandler for both WeChat targets.
	 */
	private String wxAppID = "YOUR_WX_APP_ID"; // 微信的AppId
	private String wxAppSecret = "YOUR_WX_APP_SECRET";
	public ShareDialog(BaseActivity context) {
		super(context, R.style.Translucent_NoTitle);
		// Sized before viewInit, which fills every slot.
		mLinearLayouts =  new LinearLayout[mLinearIds.length];
		this.mContext = context;
		// Turns off the SDK's own toasts; shareCallBack shows its own result messages.
		mController.getConfig().closeToast();
		viewInit();
	}
	
	public ShareDialog(BaseActivity context, int theme) {
		super(context, theme);
		mLinearLayouts = new LinearLayout[mLinearIds.length];
		this.mContext = context;
		mController.getConfig().closeToast();
		viewInit();
	}
	
	
	
	public String getTitle() {
		return mTitle;
	}



	/**
	 * The setters only store values. Empty fields are filled with defaults at click time, and
	 * those defaults are written back, so the getters return them afterwards.
	 */
	public void setTitle(String title) {
		
		this.mTitle = title;
	}


 

	public String getImageUrl() {
		return mImageUrl;
	}



	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
		
	}


 
	public String getWebUrl() {
		
		return mWebUrl;
	}



	public void setWebUrl(String webUrl) {
		this.mWebUrl = webUrl;
	}



	public String getContent(){
		return mContent;
	}
	
	public void setContent(String content) {
		this.mContent = content;
	}

	/**
	 * 初始化
	 */
	@SuppressLint("InflateParams") private void viewInit() {

		// Inflated with the activity's inflater and no parent; all views below are looked up from
		// this root.
		mContentView = mContext.getLayoutInflater().inflate(R.layout.view_share_dialog, null);
		setContentView(mContentView);
		
		for(int i = 0 ; i < mLinearIds.length ; i++){
			mLinearLayouts[i] = (LinearLayout)  mContentView.findViewById(mLinearIds[i]);
			mLinearLayouts[i].setOnClickListener(this);
		}
		
		
		recommend_window_cancel = (Button)mContentView.findViewById(R.id.recommend_window_cancel);
		recommend_window_cancel.setOnClickListener(this);
	
	}

	@Override
	public void onClick(final View v) {
		// Runs on every click, including cancel, before the clicked view is examined.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		
		      
		// Uses the remote image when a URL is set, otherwise the app logo drawable. The image is
		// rebuilt on each click.
		if(!TextUtils.isEmpty(mImageUrl)){
			mShareImage = new UMImage(mContext, mImageUrl);
		}else{
			mShareImage = new UMImage(mContext, R.drawable.logo_icon);	
		}
		
		
		// An empty or null title becomes the app name, and the value stays in the field for later
		// clicks.
		if(TextUtils.isEmpty(mTitle)){
			mTitle = mContext.getResources().getString(R.string.app_name);
		}
		if(TextUtils.isEmpty(mWebUrl)){
			mWebUrl = mContext.getResources().getString(R.string.share_targeturl);
		}
		
		if(TextUtils.isEmpty(mContent)){
			mContent = mContext.getResources().getString(R.string.share_content);
		}
		
		switch (v.getId()) {
		
		case R.id.linear_share_to_weixin:	//分享微信好友
			// A new handler is created and registered with the SDK on each tap, before the content
			// is attached.
			wxHandler = new UMWXHandler(mContext, wxAppID, wxAppSecret);
			wxHandler.addToSocialSDK();

			weixinContent = new WeiXinShareContent();  
			weixinContent.setTitle(mTitle);
			weixinContent.setShareContent(mContent);
			weixinContent.setTargetUrl(mWebUrl);
			weixinContent.setShareImage(mShareImage);
			//设置微信好友分享内容
			mController.setShareMedia(weixinContent);
			shareCallBack(SHARE_MEDIA.WEIXIN);
			break;
			
		case R.id.linear_share_to_circle:	//分享微信朋友圈
			wxHandler = new UMWXHandler(mContext, wxAppID , wxAppSecret);
			// This uses the same handler class as the friends case, with setToCircle(true) so the
			// post goes to Moments.
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
			
			circleMedia = new CircleShareContent();
			circleMedia.setTitle(mTitle);
			circleMedia.setShareContent(mContent);
			//设置朋友圈分享的内容
			circleMedia.setShareImage(mShareImage);
			circleMedia.setTargetUrl(mWebUrl);
			mController.setShareMedia(circleMedia);
			shareCallBack(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
			
		case R.id.linear_share_to_sina:		//分享微博
			// Weibo uses the controller's generic image, text and website setters instead of a
			// dedicated content object, and disables the default share location.
			mController.setShareMedia(mShareImage);
			mController.setShareContent(mContent);
			mController.setAppWebSite(mWebUrl);
			mController.getConfig().setDefaultShareLocation(false);
			

			// When Weibo is already authorized, the post goes out directly. Otherwise the post is
			// sent only from onComplete after OAuth succeeds, while onError and onCancel post
			// nothing.
			if(OauthHelper.isAuthenticated(mContext, SHARE_MEDIA.SINA)){ 
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				shareCallBack(SHARE_MEDIA.SINA);
			}else{
				mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
					
					@Override
					public void onStart(SHARE_MEDIA platform) {
						
					}
					
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						
					}
					
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						//授权成功后再分享
						mController.getConfig().setSsoHandler(new SinaSsoHandler());
						shareCallBack(SHARE_MEDIA.SINA);
					}
					
					@Override
					public void onCancel(SHARE_MEDIA platform) {}
				});
			}
			
			 
			break;

		default:
			break;
		}
		// Dismisses for every view, including the cancel button. Sharing and OAuth continue
		// asynchronously on mContext.
		dismiss();
	}
	
	
	/**
	 * 分享接口回调
	 */
	private void shareCallBack(final SHARE_MEDIA shareMedia) {
		
		
		
		
		
		// Only the Sina post shows and hides the activity's progress dialog. In onComplete, code
		// 200 gives the success toast, 40000 the cancel toast, and any other code the failure
		// toast.
		mController.postShare(mContext, shareMedia, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				if(shareMedia == SHARE_MEDIA.SINA){
					mContext.loadingDialog.showProgressDialog("正在分享，请稍候......");
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if(shareMedia == SHARE_MEDIA.SINA){
					mContext.loadingDialog.hideProgressDialog();
				}
				if (eCode == 200) {
					mContext.showShortToast("分享成功");
				} else if (eCode == 40000) {
					mContext.showShortToast("取消分享");
				} else {
					mContext.showShortToast("分享失败");
				}
			}

		});
	}
	/**
	 * 从底部带动画显示dialog
	 */
	public void showDialog(){
		
		// Sets the animation, bottom gravity and full width before show(); calling show() directly
		// skips this layout.
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    dialogWindow.setGravity(Gravity.BOTTOM);
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
	      
	    dialogWindow.setAttributes(lp);
        this.show();
	}
	
	
}
