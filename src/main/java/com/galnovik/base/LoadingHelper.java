/*
 * Manages a loading prompt inside a root view and an empty/error panel inside a second view,
 * switching between them as a screen loads data. Each Show method records the current state in
 * cuState and sets visibility, text and image on the matching views. Both the retry image and a
 * tap on the prompt area report back through the LoadingListener given to SetListener. The prompt
 * tap only counts while the state is EMPTY or Error.
 */
package com.galnovik.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.car.R;

public class LoadingHelper {
	public void SetListener(LoadingListener listener){
		mlistener=listener;
	}
	/**
	 * Changes only the prompt text. ShowLoading overwrites it with its default string, so call
	 * this after ShowLoading.
	 */
	public void SetLoadingTxt(String info){
		promptText.setText(info);
	}
	LinearLayout promptLayout;
	ProgressBar promptProgress;
	TextView promptText;
	ImageView promptRefresh;
	LinearLayout emptyLayout;
	TextView emptyText;
	ImageView emptyRetryBtn;
	LoadingListener mlistener;
	/**
	 * Only EMPTY and Error make a tap on the prompt area fire a retry. Loading and Hide ignore the
	 * tap.
	 */
	enum State{Loading,EMPTY,Error,Hide}
	/**
	 * Stays null until the constructor's final HideLoading call sets it to Hide.
	 */
	State cuState;
	public LoadingHelper(Context context,View rootView,View emptyView)
	{
		promptLayout= (LinearLayout)rootView.findViewById(R.id.loading_prompt_linear);
		promptProgress = (ProgressBar) rootView.findViewById(R.id.loading_prompt_progress);
		promptText = (TextView) rootView.findViewById(R.id.loading_prompt_text);
		promptRefresh = (ImageView) rootView.findViewById(R.id.prompt_refresh);
		
		emptyLayout = (LinearLayout) emptyView.findViewById(R.id.loading_empty_prompt_linear);
		emptyText = (TextView) emptyView.findViewById(R.id.loading_empty_text);
		emptyRetryBtn = (ImageView) emptyView.findViewById(R.id.loading_empty_refresh);
		// Fires a retry in every state. The null check lets taps before SetListener do nothing.
		emptyRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mlistener!=null) {
					mlistener.OnRetryClick();					
				}
			}
		});
		promptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				if (cuState==State.EMPTY&&mlistener!=null) {
					mlistener.OnRetryClick();
				}else if (cuState==State.Error&&mlistener!=null) {
					mlistener.OnRetryClick();
				}
			}
		});
		// Sets the starting state: both panels hidden while keeping their layout space, with
		// cuState set to Hide.
		HideLoading(View.INVISIBLE);
	}
	public void ShowLoading(){
		cuState = State.Loading;
		emptyLayout.setVisibility(View.GONE);	
		promptLayout.setVisibility(View.VISIBLE);
		promptText.setText(R.string.loading_show_start);
		promptProgress.setVisibility(View.VISIBLE);
		promptRefresh.setVisibility(View.INVISIBLE);
	}
	public void ShowError(String info) {
		cuState = State.Error;
		emptyLayout.setVisibility(View.VISIBLE);
		emptyRetryBtn.setImageResource(R.drawable.no_data);
		// TextUtils.isEmpty is true for both null and "", so either falls back to the default
		// empty-data string.
		if (TextUtils.isEmpty(info)) {
			emptyText.setText(R.string.loading_show_empty);
		}else{
			emptyText.setText(info);
		}
	}
	public void ShowError(int errorNo,String strMsg){
		cuState = State.Error;
		emptyLayout.setVisibility(View.VISIBLE);
		emptyRetryBtn.setImageResource(R.drawable.no_data);
		switch (errorNo) {
		// Error number 0 is shown as a network failure: ShowNoNetWork swaps in the network image
		// and text, so strMsg is ignored. For example, ShowError(0, "timeout") shows the network
		// message, not "timeout".
		case 0:
			ShowNoNetWork();
			break;
		default:
			emptyText.setText(strMsg);
			break;
		}
	}
	public void ShowNoNetWork(){
		cuState = State.Error;
		emptyLayout.setVisibility(View.VISIBLE);
		emptyRetryBtn.setImageResource(R.drawable.no_network_bg);
		emptyText.setText(R.string.loading_show_empty_network);
	}
	/**
	 * EMPTY differs from Error only in the stored state. Both use the same image, and both let the
	 * prompt area retry.
	 */
	public void ShowEmptyData(){
		cuState = State.EMPTY;
		emptyLayout.setVisibility(View.VISIBLE);
		emptyRetryBtn.setImageResource(R.drawable.no_data);
		emptyText.setText(R.string.loading_show_empty);
	}
	public void ShowEmptyData(String textInfo){
		cuState = State.EMPTY;
		emptyLayout.setVisibility(View.VISIBLE);
		emptyRetryBtn.setImageResource(R.drawable.no_data);
		emptyText.setText(textInfo);
	}
	/**
	 * Expects a View visibility constant such as View.GONE or View.INVISIBLE, applied to both
	 * panels alike.
	 */
	public void HideLoading(int hide){
		cuState = State.Hide;
		promptLayout.setVisibility(hide);
		emptyLayout.setVisibility(hide);
	}
}
