/*
 * Runs one HTTP call off the UI thread: the constructor stores a URL, a Util.Method (GET when
 * omitted) and a parameter Bundle, and doInBackground passes them to Util.openUrl, returning the
 * response text.
 */
package com.dorrara.android;

import android.os.AsyncTask;
import android.os.Bundle;

public class AsyncRequest extends AsyncTask<Void, Void, String> {
	
	private String mUrl;
	private Util.Method mMethod;
	private Bundle mBundle;
	private String TAG = "AsyncRequest";
	
	
	public AsyncRequest (String url){
		mUrl = url;
		mMethod = Util.Method.get;
		mBundle = new Bundle();
    }


	public AsyncRequest (String url, Util.Method method){
		mUrl = url;
		mMethod = method;
		mBundle = new Bundle();
    }

	public AsyncRequest (String url, Util.Method method, Bundle bundle){
		mUrl = url;
		mMethod = method;
		mBundle = bundle;
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			// Any exception is printed and swallowed, so the task yields null rather than failing.
			result = Util.openUrl(mUrl, mMethod, mBundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
