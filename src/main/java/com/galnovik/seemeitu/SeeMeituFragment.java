/*
 * Shows one picture full screen with pinch-zoom, loading it asynchronously from the URL returned
 * by getBtViewPagerModel().getPic() through the app-wide image loader. onCreateView inflates the
 * layout and wraps the ImageView in a PhotoViewAttacher, and onActivityCreated then starts the
 * load, so both view fields exist before any loading callback runs. The loading listener shows the
 * progress bar while loading, hides it on completion or failure, shows a toast on failure and
 * refreshes the zoom state once the bitmap arrives. Tapping the photo closes the hosting activity.
 */
package com.galnovik.seemeitu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.mymeitu.AllFragment;
import com.galnovik.tool.CustomerToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * className：SeeMeituFragment
 */
public class SeeMeituFragment extends AllFragment {


	private PhotoViewAttacher mAttacher;
	/**
	 * A tap on the photo finishes the whole activity, not only this fragment.
	 */
	private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			getActivity().finish();
		}
	};
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * Built once per fragment instance: the same placeholder drawable appears while loading, for
	 * an empty URI and on failure, and results are cached in memory and on disk.
	 */
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
			.showImageOnLoading(R.drawable.big_loading_bg)
			.showImageForEmptyUri(R.drawable.big_loading_bg)
			.showImageOnFail(R.drawable.big_loading_bg)
			.cacheInMemory(true).cacheOnDisc(true).build();
	private ImageView imageview_SeeMeiTu;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.image_detail_fragment, null);
		imageview_SeeMeiTu = (ImageView) view
				.findViewById(R.id.imageview_SeeMeiTu);
		// The attacher must wrap the ImageView found above, and its tap listener is set before
		// loading starts, so taps work even while the placeholder is showing.
		mAttacher = new PhotoViewAttacher(imageview_SeeMeiTu);
		mAttacher.setOnPhotoTapListener(onPhotoTapListener);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_SeeMeiTu);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Started here rather than in onCreateView because the callbacks use getActivity() for the
		// toast.
		BaseBtApp 
				.getInstance()
				.new_imageLoader
				.displayImage(getBtViewPagerModel().getPic(),
						imageview_SeeMeiTu, displayImageOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								String message = null;
								// Chooses the toast text from the failure type reported by the
								// loader.
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "下载错误";
									break;
								case DECODING_ERROR:
									message = "图片无法显示";
									break;
								case NETWORK_DENIED:
									message = "网络有问题，无法下载";
									break;
								case OUT_OF_MEMORY:
									message = "图片太大无法显示";
									break;
								case UNKNOWN:
									message = "未知的错误";
									break;
								}
								CustomerToast.showToast(getActivity(), message);
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
								// Lets the attacher recompute its zoom bounds for the loaded
								// bitmap, which replaces the placeholder drawable in the same
								// ImageView.
								mAttacher.update();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("onDestroyView" ,"onDestroyView"); 
	}
	
	
}
