/*
 * A translucent full-screen dialog that loads an ad page into a centred square WebView and shows
 * it only when the page itself allows. The page calls DorraraSDK.showAd; any value except "false"
 * marks the ad as displayable. If auto show is on, or showAd(true) was already requested, the
 * dialog is then shown on the UI thread. Each show while online reveals the close button after
 * CloseCrossDelay ms. Pressing it dismisses the dialog, reloads the page and turns auto show off.
 */
package com.dorrara.android.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrara.android.Util;
import com.dorrara.android.tool.CloseButton;

@SuppressLint("SetJavaScriptEnabled")
public class InterstitialAd extends Dialog {

	private static final String TAG = "Dorrara Popup Ad";

	private WebView mWebView;
	private CloseButton btn;
	private Context mContext;
	/**
	 * The web view gets id 1234, which the close button's alignment rules refer to.
	 */
	private int closeButtonId = 5678;
	// Set ad close button delay 3000 mill seconds.
	private int CloseCrossDelay =  3000;

	private Handler mHandler = new Handler();
	
	/**
	 * Cleared by the close button, so a later page callback shows nothing unless showAd(true) is
	 * called.
	 */
	private boolean mAutoShow = true;
	/**
	 * Keeps the last showAd request, so a page callback that arrives after showAd(true) still
	 * shows the ad.
	 */
	private boolean mShowing  = false;
	/**
	 * Set in onPageFinished; showAd(true) calls show only once this is true.
	 */
	private boolean mIsAdLoadFinish = false;
	/**
	 * Set only by the page's showAd callback; show() displays nothing until it is true.
	 */
	private boolean serverDisplayAd = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	public InterstitialAd(Context context, String adUrl, String gameId) {
		super(context, android.R.style.Theme_Translucent);
		mContext = context;

		// getScreenDpi requests FEATURE_NO_TITLE, which has to happen before setContentView below.
		int width = getScreenDpi();
		int minWidth = getScreenshortenEdge();
		// The shorter edge in pixels picks the square size: 320 gives 250, 480 gives 375, 720
		// gives 500.
		int adSize = getAdSize(minWidth);

		Bundle params = new Bundle();
		params.putString("game_id", gameId);
		params.putString("device", "android");
		params.putString("width", "" + width);
		params.putString("screen_width", "" + minWidth);
		String result = adUrl + "?" + Util.encodeUrl(params);

		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(layParams);
		mainLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams web_params = new RelativeLayout.LayoutParams(
				adSize, adSize);
		web_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		web_params.addRule(RelativeLayout.CENTER_VERTICAL);

		mWebView = new WebView(context);
		mWebView.setId(1234);
		mWebView.setLayoutParams(web_params);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.WHITE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.addJavascriptInterface(new PopupAdJavaScriptInterface(
				mContext), "DorraraSDK");

		btn = new CloseButton(context);
		btn.setId(closeButtonId);
		RelativeLayout.LayoutParams btn_params = (RelativeLayout.LayoutParams) btn
				.getLayoutParams();

		// Put the close button on the left or right corner at random
		if ((System.currentTimeMillis() % 2) == 0) {
			// Negative margins push the button partly outside the web view's top corner.
			btn_params.setMargins(btn.dp2px(-15), btn.dp2px(-7), 0, 0);
			btn_params.addRule(RelativeLayout.ALIGN_LEFT, mWebView.getId());
		} else {
			btn_params.setMargins(0, btn.dp2px(-7), btn.dp2px(-15), 0);
			btn_params.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());
		}

		btn_params.addRule(RelativeLayout.ALIGN_TOP, mWebView.getId());

		// Stays hidden until show() posts its delayed reveal.
		btn.setVisibility(View.GONE);
		btn.setLayoutParams(btn_params);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn.setVisibility(View.GONE);
				mAutoShow = false;
				mWebView.reload();
				mShowing = false;
				dismiss();
			}
		});

		mainLayout.addView(mWebView);
		mainLayout.addView(btn);

		setContentView(mainLayout);
		mWebView.loadUrl(result);
	}
	
	/**
	 * Set the AD should be auto displayed immediately
	 */
	public void setAuthShow(boolean b){
		setAutoShow(b);
	}
	public void setAutoShow(boolean b){
		mAutoShow = b;
	}
	/**
	 * If the page has not finished loading, the stored request lets the page callback show the ad
	 * later.
	 */
	public void showAd(boolean b){
		mShowing = b;
		Util.log("mIsAdLoadFinish", "" + mIsAdLoadFinish);
		Util.log("mShowing", "" + mShowing);
		if(b){
			if (mIsAdLoadFinish) {
				show();
			}
		}else {
			// hide() only hides the dialog; it is not dismissed.
			hide();
		}
	}
	
	@Override
	public void show() {
		Util.log("serverDisplayAd", "" + serverDisplayAd);
		// Both checks must pass, or only a debug log records why nothing appeared. Each call that
		// passes posts a fresh delayed reveal.
		if (Util.isOnline(this.mContext)) {
			if (serverDisplayAd){
				super.show();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						btn.setVisibility(View.VISIBLE);
					}
				}, CloseCrossDelay);
			} else {
				Util.log(TAG, "Server didn't display the ad?");
			}
		}else {
			Util.log(TAG, "No Network connection for user");
		}
	}
	
	private int getAdSize(int density){
		int dp = 250;
		if (density >= 500){
			dp = 500;
		}else if (density >= 375){
			dp = 375;
		}
		return dp;
	}
	
	private int getScreenDpi(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Display display=getWindow().getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics(); 
		display.getMetrics(dm);
		int dp = dm.densityDpi;
		return dp;
	}
	
	private int getScreenshortenEdge(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Display display=getWindow().getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics(); 
		display.getMetrics(dm);
		int minWidth = display.getWidth() < display.getHeight() ? display.getWidth() : display.getHeight();
		return minWidth;
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri uri = Uri.parse(url);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			getContext().startActivity(intent);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Util.log(TAG, "page started " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Util.log(TAG, "page finish: " + url);
			mIsAdLoadFinish = true;
		}
	}

	class PopupAdJavaScriptInterface {
		Context mContext;

		PopupAdJavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showAd(final String haveAd) {

			Util.log(TAG + " Javascript Interface", "loaded Ad? " + haveAd);
			
			// Only the exact string "false" withholds the ad; any other value, such as "true",
			// marks it displayable.
			if (haveAd.equals("false")) {
				Log.i(TAG, "The AD is hidden by server.");
			} else {
				serverDisplayAd = true;
			}
			
			if (mAutoShow || mShowing) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {		
						show();
		            }
				 });
				Util.log(TAG, "show");
			}
		}
	}
}
