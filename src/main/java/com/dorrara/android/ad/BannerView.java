/*
 * A WebView that shows a banner ad page with JavaScript on and no scroll bars. Callers set a game
 * id through setGameId or setAppId, which both write the same field, and then call loadAd. loadAd
 * builds the query from that id and loads the page only while the device is online.
 */
package com.dorrara.android.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

@SuppressLint("SetJavaScriptEnabled")
public class BannerView extends WebView{

	public BannerView(Context context) {
		this(context, null);
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	private static final String TAG = "BannerView";
	private Context mContext;
	private String mGameId;

	public void setGameId(String game_id) {
		mGameId = game_id;
	}
	
	public void setAppId(String game_id) {
		mGameId = game_id;
	}

	public void loadAd() {
		// The transparent background is set before the id check, so it is applied even when loadAd
		// throws.
		this.setBackgroundColor(0);
		if (mGameId == null) {
			throw new IllegalArgumentException("please set game id first");
		}
		
		if (Util.isOnline(mContext)) {
			Bundle params = new Bundle();
			params.putString("game_id", mGameId);
			params.putString("device", "android");
	
			// Gives the base URL plus ad/index?game_id=…&device=android, with the pairs in the
			// Bundle's key order.
			String url = Dorrara.getBaseUrl() + "ad/index" + "?" + Util.encodeUrl(params);
			this.loadUrl(url);
		}else {
			Util.log("DorraraBannerAd", "No Network connection for user");
		}
	}
}
