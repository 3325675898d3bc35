/*
 * Shows one payment page in a translucent dialog and turns its navigation into Payment.Callback
 * calls. The constructor builds the start URL from the base, an optional app name, the action and
 * the encoded params. onCreate lays out a padded WebView, a centered progress bar and a close
 * button that appears once a page finishes. Navigating to the complete path ends the dialog with
 * the URL's parameters, at most once, and mailto links open an email intent. Page scripts can call
 * getTransactionInfo through the Android bridge, which verifies with the server and completes with
 * callback type Checking. Back and the close button report onCancel.
 */
package com.dorrara.android.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;
import com.dorrara.android.tool.CloseButton;

public class WebViewDialog extends Dialog {

	private Dorrara mDorrara;
	private String mUrl;
	private String TAG = "DorraraPaymentDialog";
	private String mAppId;
	private ProgressBar mProgressBar;
	private CloseButton mCrossImage;
	private WebView mWebView;
	private Context mContext;
	private String mSecretKey;
	private String mSnid;
	private Payment.Callback mPaymentCallback;

	private String mBaseUrl;
	private RelativeLayout mContent;
	/**
	 * Written in onPageStarted and read by getTransactionInfo, which the WebView calls on a
	 * separate thread, hence volatile.
	 */
	private volatile String mPageUrl;

	public WebViewDialog(Dorrara pDorrara, String pSnid, String pBaseUrl, String pAction, Bundle pParams,
			Payment.Callback pCallBack) {

		super(pDorrara.getActivity(), android.R.style.Theme_Translucent);
		mDorrara = pDorrara;
		mContext = pDorrara.getActivity();
		mPaymentCallback = pCallBack;
		mBaseUrl = pBaseUrl;
		// Example: base B, action payment/entercode and no appUniqueName give B +
		// payment/entercode?lang=…; with appUniqueName A the path becomes B + A/ + the action.
		if (pParams.get("appUniqueName") == null) {
			mUrl = mBaseUrl + pAction + "?" + Util.encodeUrl(pParams);
		} else {
			mUrl = mBaseUrl + pParams.getString("appUniqueName") + "/" + pAction + "?" + Util.encodeUrl(pParams);
		}
		Log.i("mUrl", mUrl);

		mAppId = mDorrara.getAppId();
		mSnid = pSnid;
		mSecretKey = mDorrara.getSecretKey();

		if (mUrl == null) {
			throw new IllegalArgumentException("URL can not be null");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate and setContentView, since window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mContent = new RelativeLayout(mContext);
		mContent.setLayoutParams(layoutParams);
		mContent.setPadding(0, 0, 0, 0);

		// The web layout is added before the progress bar, so the bar draws above the page while
		// it loads.
		setUpWebView();

		RelativeLayout.LayoutParams bar_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bar_param.addRule(RelativeLayout.CENTER_IN_PARENT);

		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setLayoutParams(bar_param);

		mContent.addView(mProgressBar);

		setContentView(mContent);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the page history. Only with no history does it report onCancel and
			// fall through to the dialog's default back handling.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else if (mPaymentCallback != null) {
				mPaymentCallback.onCancel();
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {

		mCrossImage = new CloseButton(mContext);

		mWebView = new WebView(mContext);
		mWebView.setId(1234);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes getTransactionInfo to page scripts as window.Android; only methods marked
		// @JavascriptInterface are reachable.
		mWebView.addJavascriptInterface(new JavaScriptInterface(mContext), "Android");
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setWebViewClient(new DialogWebViewClient());
		mWebView.setWebChromeClient(new DialogWebChromeClient());
		mWebView.loadUrl(mUrl);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Pads the web view by 15 dp on each side, converted by the close button's dp2px; the
		// button's -15 dp left margin below uses the same unit.
		int margin5 = mCrossImage.dp2px(15);
		LinearLayout webLinearLayout = new LinearLayout(getContext());
		webLinearLayout.setPadding(margin5, margin5, margin5, margin5);

		webLinearLayout.addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		mContent.addView(webLinearLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		RelativeLayout.LayoutParams btn_param = (RelativeLayout.LayoutParams) mCrossImage.getLayoutParams();
		btn_param.setMargins(mCrossImage.dp2px(-15), 0, 0, 0);
		btn_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, mWebView.getId());
		btn_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mWebView.getId());

		// Hidden until onPageFinished, so the button cannot close the dialog while the first load
		// runs.
		mCrossImage.setVisibility(View.INVISIBLE);
		mCrossImage.setLayoutParams(btn_param);
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closing always dismisses, with onCancel first when a callback is set.
				if (mPaymentCallback != null) {
					mPaymentCallback.onCancel();
				}

				dismiss();
			}
		});

		mContent.addView(mCrossImage);
	}

	private boolean isOnBasePage() {
		String page = mPageUrl;
		// Example: with base B, a page whose URL starts with B passes and any other prefix fails.
		// Before the first onPageStarted the null page also fails.
		return page != null && mBaseUrl != null && page.startsWith(mBaseUrl);
	}

	/** 支付完成後的callback，回傳的資料是url中的參數 */
	private void onCallback(String url) {
		Util.log(TAG, "onCallback : " + url);
		// The URL's parameters become the Bundle passed to onComplete; the dialog is dismissed
		// even without a callback.
		Bundle array = Util.parseUrl((url));
		if (mPaymentCallback != null) {
			array.putString("callback_type", Payment.CallBackType_Normal);
			mPaymentCallback.onComplete(array);
		}

		dismiss();
	}

	private class DialogWebChromeClient extends WebChromeClient {
		public DialogWebChromeClient() {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	private class DialogWebViewClient extends WebViewClient {

		/**
		 * Lets the complete path fire onCallback only once, although both shouldOverrideUrlLoading
		 * and onPageStarted can see the same URL.
		 */
		private boolean overrided = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Util.log(TAG, "over: " + url);

			// After the first hit, later complete URLs fall through to the checks below.
			if (url.contains(Payment.mComplete) && !overrided) {
				overrided = true;

				onCallback(url);
				return true;
			} else if (url.contains("mailto:")) {

				// Takes the text after the first colon, so mailto:x gives x.
				String email = url.split(":")[1];

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				String[] aEmailList = { email };

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "M+ Payment enquiry");

				emailIntent.setType("plain/text");

				// The body carries the snid so the enquiry names the user.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "UserId: " + mSnid);

				mContext.startActivity(emailIntent);
				return true;
			} else {
				return false;
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Util.log(TAG, "start : " + url);
			mPageUrl = url;

			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);

			// Catches the complete URL when a load starts without passing through
			// shouldOverrideUrlLoading, such as the initial loadUrl; stopLoading then halts that
			// page.
			if (url.contains(Payment.mComplete) && !overrided) {
				shouldOverrideUrlLoading(view, url);
				mWebView.stopLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
			// Shows the close button after every finished page load.
			mCrossImage.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Errors are only logged; the dialog stays open.
			super.onReceivedError(view, errorCode, description, failingUrl);

			Util.log(TAG, "onReceivedError: " + failingUrl);

		}
	}

	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void getTransactionInfo(String transactionId) {
			// Calls from pages outside mBaseUrl are ignored, so only pages under the dialog's base
			// URL can trigger verification.
			if (!isOnBasePage()) {
				Util.log(TAG, "getTransactionInfo ignored for page: " + mPageUrl);
				return;
			}

			// send verify
			Bundle signedRequestParams = new Bundle();
			signedRequestParams.putString("transactionId", transactionId);
			signedRequestParams.putString("snid", mSnid);
			// transactionId and snid are signed with the app's secret key; the verify URL uses
			// this dialog's base URL, so a sandbox dialog verifies against the sandbox.
			String signedRequest = Util.generateSignedRequest(signedRequestParams, mSecretKey);

			Bundle params = new Bundle();
			params.putString("appId", mAppId);
			params.putString("signedRequest", signedRequest);

			AsyncRequest async = new AsyncRequest(mBaseUrl + Payment.mVerify, Util.Method.get, params) {
				@Override
				protected void onPostExecute(String response) {
					Bundle signedBundle = Util.decodeSignedRequest(response, mSecretKey);
					// Only a reply whose decoded error field is false completes: the raw signed
					// reply goes to the callback as payment_sig and the dialog closes, while any
					// other reply leaves it open.
					if (signedBundle.getString("error").equals("false")) {
						Bundle array = new Bundle();
						array.putString("callback_type", Payment.CallBackType_Checking);
						array.putString("payment_sig", response);

						mPaymentCallback.onComplete(array);
						dismiss();
					}

				}
			};
			async.execute();

		}
	}

}
