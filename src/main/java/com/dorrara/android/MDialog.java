/*
 * Shows a web page in a full-screen translucent dialog and turns certain redirects into listener
 * callbacks. onCreate stacks a dimmed backdrop, a padded WebView, a centered progress bar and a
 * close button in one FrameLayout; the WebView and button stay hidden until a page finishes
 * loading. mWebViewClient inspects each URL: callback, share-success and tweet-complete URLs
 * produce onComplete, onCancel or onError on the Dorrara.DialogListener and close the dialog, URLs
 * containing "dorrara", "touch" or "yahoo" load in place, and anything else opens outside. The
 * back key and close button set the cancel flag first, so dismiss() then reports onCancel.
 */
package com.dorrara.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrara.android.tool.CloseButton;

import java.io.IOException;

public class MDialog extends Dialog {
	static final String DISPLAY_STRING = "touch";
	static final int PADDING = 2;
	static final int MARGIN = 4;
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);
	private String TAG = "DorraraDialog";
	private Dorrara mDorrara;
	private Context mContext;
	private String mUrl;
	private Dorrara.DialogListener mListener; 
	/**
	 * When true, dismiss() calls mListener.onCancel(); only onBackPressed and the close button set
	 * it, so dismissals after a completed or failed load report no cancel.
	 */
	private boolean mRunCancelCallback = false;

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private CloseButton mCrossImage;
	private FrameLayout mContent;
	private String mAppKey;

	
	public MDialog(Dorrara dorrara, String url, Dorrara.DialogListener listener) {
		super(dorrara.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		
		this.mDorrara = dorrara;
		this.mContext = mDorrara.getActivity();
		this.mUrl = url;
		this.mListener = listener;
		this.mAppKey = mDorrara.getAppKey();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutParams bar_param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setLayoutParams(bar_param);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContent = new FrameLayout(getContext());
		
		View bg = new View(mContext);
        // Alpha 128 of 255 gives a half-transparent black layer over the activity behind the
        // translucent dialog.
        bg.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mContent.addView(bg, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		try {
			createCrossImage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 15 dp converted to pixels becomes the padding on all four sides of the WebView
		// container.
		int crossWidth = mCrossImage.dp2px(15);
		setUpWebView(crossWidth);		
        
        // Children draw in the order added, so the progress bar and close button sit above the web
        // view, which sits above the backdrop.
        mContent.addView(mProgressBar);
        mContent.addView(mCrossImage);
        
        addContentView(mContent, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
		
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If back key is pressed and the API level is below 5
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
        		&& keyCode == KeyEvent.KEYCODE_BACK
        		&& event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
		setRunCancelCallBack(true);
		this.dismiss();
		
	}

	public void setRunCancelCallBack(boolean res) {
		this.mRunCancelCallback = res;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// mListener is called without a null check, so a listener is required whenever the cancel
		// flag can be set.
		if(mRunCancelCallback)
			mListener.onCancel();
	}

	private void createCrossImage() throws IOException {
		mCrossImage = new CloseButton(mContext);
        mCrossImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			setRunCancelCallBack(true);
    			MDialog.this.dismiss();
            }
        });
        // Made visible in onPageFinished, so the button cannot close the dialog while the first
        // page is still loading.
        mCrossImage.setVisibility(View.INVISIBLE);
	}

	private void setUpWebView(int margin) {
		LinearLayout webViewContainer = new LinearLayout(getContext());

		mWebView = new WebView(getContext()) ;

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new mWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the very first URL already passes through its
        // hooks.
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mWebView.setVisibility(View.INVISIBLE);
        
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
	}

	private Bundle parseCallbackUrl(String url) {
		Bundle params = new Bundle();
		// When signed_request is absent the empty Bundle is returned, so action, error and
		// redirect_url all read as null in the caller.
		String singed_request = Util.parseUrl(url).getString("signed_request");
		Util.log(TAG, "signed request : "+ singed_request);
		if (singed_request != null)
			params = Util.decodeSignedRequest(singed_request, mAppKey);
		
		return params;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; only with no history left does the key
		// reach the default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}
	
	private class mWebViewClient extends WebViewClient{
        /**
         * Set once a callback URL has been handled, so onPageStarted and onReceivedError do not
         * handle the same callback again.
         */
        private boolean overrided = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Util.log("Dorrara-WebView", "Webview overriding URL: " + url);
			Log.d("Dorrara-WebView", "Webview overriding URL");

			boolean stopRed = false;
			if (url.startsWith("fb")) {
				// "#" is escaped so the fragment parses as part of the query; redirect_uri is read
				// and its "#access_token" becomes "&access_token", making the token a normal query
				// parameter of the page loaded next.
				String callback = Util.parseUrl(url.replace("#", "%23"), url.split("://")[0]).getString("redirect_uri").replace("#access_token", "&access_token");				
				view.loadUrl(callback);
				stopRed = true;
				
			} else if (url.startsWith("http://dorrara/callback")) {
                overrided = true;

				Bundle values = parseCallbackUrl(url);
				Util.log(TAG, ""+values);
				String action = values.getString("action");
				String res_url = values.getString("redirect_url");
				
				

				// clear_cookie wipes cookies and loads redirect_url in place, keeping the dialog
				// open.
				if(action!= null && action.equals("clear_cookie")){
					Util.clearCookies(mContext);
					view.loadUrl(res_url);
					stopRed = true;
				}else{				
					String error = values.getString("error");
					// error falls back to error_type; with neither present the callback counts as
					// success and the decoded values, tagged sharingType "facebook", go to
					// onComplete.
					if(error == null)
						error = values.getString("error_type");
					if (error == null) {
						values.putString("sharingType", "facebook");
						mListener.onComplete(values);
					} else if(error.equals("access_denied") || error.equals("OAuthAccessDeniedException")){
						Util.log(TAG, "oncancel?");
						mListener.onCancel();
					} else {
						Util.log(TAG, "onerror?");
						mListener.onError(new DorraraError(error));
					};
					
					MDialog.this.dismiss();
					stopRed = true;
				}
			}else if(url.contains("http://service.weibo.com/share/msuccess.php")){
				Bundle bundle = new Bundle();
				bundle.putString("sharingType", "weibo"); 
				mListener.onComplete(bundle);
				MDialog.this.dismiss();
				stopRed = true;
			}else if(url.contains("tweet/complete?")){
				Bundle bundle = new Bundle();
				bundle.putString("sharingType", "twitter"); 
				mListener.onComplete(bundle);
				MDialog.this.dismiss();
				stopRed = true;
			}else if(url.contains("dorrara")){ 
				stopRed = false;
			}else if(url.contains("touch")){ 
				stopRed = false;
			}else if(url.contains("yahoo")){ 
				stopRed = false;
			}else{
				// Opened through an ACTION_VIEW intent; returning true stops this WebView from
				// loading it.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				stopRed = true;
			}
				
			return stopRed;
		}
		
        /**
         * Matches the URLs that shouldOverrideUrlLoading turns into callbacks; onPageStarted and
         * onReceivedError use it to run that handling when the WebView loads such a URL without
         * the override hook.
         */
        public boolean isOverrideURL(String url){ 
        	return ( url.startsWith("http://dorrara/callback")
        			||url.contains("http://service.weibo.com/share/msuccess.php")
        			||url.contains("tweet/complete?"));
        }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			Util.log("Dorrara-WebView", "Webview error URL: "+ failingUrl);
        	Util.log("Dorrara-WebView", "Error overrided? "+ overrided);
        	
            // A failure on an ordinary page ends the dialog with onError carrying description, URL
            // and code; a failure on a callback URL is instead handled as the callback, at most
            // once.
            if(!isOverrideURL(failingUrl)){
                super.onReceivedError(view, errorCode, description, failingUrl);
                mListener.onError(new DorraraError(description, failingUrl, errorCode));
                MDialog.this.dismiss();
            }else{
	        	if(!overrided){
	        		shouldOverrideUrlLoading(view, failingUrl);
	        		overrided = true;
	        	}
            }
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Util.log("Dorrara-WebView", "Webview loading URL: " + url);
	        Util.log("Dorrara-WebView", "Start overrided? "+ overrided);
	        
	        // The desktop login prefix is swapped for the mobile login host and the rest of the
	        // URL is kept.
	        if(url.startsWith("https://login.yahoo.com/config/login")){
	        	MDialog.this.mWebView.stopLoading();
	        	String url2 = url.replace("https://login.yahoo.com/config/login", "https://mlogin.yahoo.com/");
	        	MDialog.this.mWebView.loadUrl(url2);
	        }

			MDialog.this.mProgressBar.setVisibility(View.VISIBLE);
			if(!isOverrideURL(url))
	            super.onPageStarted(view, url, favicon);
	        else{
	        	if(!overrided){
	        		Util.log("Dorrara-WebView", "Webview in !overrided");
	        		shouldOverrideUrlLoading(view, url);
	        		overrided = true;
	        	}
	        }
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Each finished page hides the spinner and reveals the web view and the close button.
			MDialog.this.mProgressBar.setVisibility(View.GONE);
			MDialog.this.mContent.setBackgroundColor(Color.TRANSPARENT);
			MDialog.this.mWebView.setVisibility(View.VISIBLE);
			MDialog.this.mCrossImage.setVisibility(View.VISIBLE);
		}
		
	}
}
