package com.dorrara.android;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DorraraGraphRequest {
	private Dorrara mDorrara;
	private static final String TAG ="AsyncDorraraRequest" ;
	private DorraraGraphRequestListener mListener;
	
	public DorraraGraphRequest (Dorrara dorrara){
		mDorrara = dorrara;
	}
	
	public interface DorraraGraphRequestListener{
		/**
		 * Called when a request completes with the given response.
		 */
		void onRequestComplete(String graphPath, String response);
		
		/**
		 * Called when a request has a network or request error.
		 * 
		 * Executed by a background thread: do not update the UI in this method.
		 */
		void onRequestError(Exception e);
		
	}
	
	/**
	 * call request API
	 * @param graphPath
	 * @param listener
	 */
	public void request(String graphPath, DorraraGraphRequestListener listener){
		mListener = listener;
		request(graphPath, new Bundle(), listener, Util.Method.get);
	}
	

	/**
	 * call request API
	 * @param graphPath
	 * @param bundle
	 * @param listener
	 */
	public void request(String graphPath, Bundle bundle, DorraraGraphRequestListener listener){
		mListener = listener;
		request(graphPath, bundle, listener, Util.Method.get);
	}
	

	/**
	 * call request API
	 * @param graphPath
	 * @param bundle
	 * @param listener
	 * @param method
	 */
	public void request(String graphPath, Bundle bundle, DorraraGraphRequestListener listener, Util.Method method){
		mListener = listener;
		new RequestTask(graphPath, method, bundle).execute();
	}

	/**
	 * Refresh the access token using the stored refresh token
	 * @param listener
	 */
	public void refreshToken(DorraraGraphRequestListener listener){
		mListener = listener;
		
		SharedPreferences refresh_pref = mDorrara.getSharedPref();
		// Null when no refresh token was saved; the request is still sent.
		String refresh_token = refresh_pref.getString("refresh_token", null);
		
		Bundle refreshBundle = new Bundle();
		refreshBundle.putString("refresh_token", refresh_token);
		request("/refreshToken", refreshBundle, listener, Util.Method.get);
	}

	
	private class RequestTask extends AsyncTask<Void, Void, String>{
		
		private Bundle mBundle;
		private String mGraphPath;
		private Util.Method mMethod;
		/**
		 * Captured when the task is built, so a later request() that replaces the shared mListener
		 * does not redirect this task's callbacks.
		 */
		private final DorraraGraphRequestListener mListener = DorraraGraphRequest.this.mListener;
		private boolean mFailed;
		
		public RequestTask(String url, Util.Method method, Bundle bundle){
			mGraphPath = url;
			mMethod = method;
			mBundle = bundle;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Util.log(TAG, "requesting...");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// A path with no "sns" anywhere gets it prepended without a slash, so
				// "/refreshToken" becomes "sns/refreshToken". A path containing "sns" anywhere is
				// left as it is.
				if(!mGraphPath.contains("sns"))
					mGraphPath = "sns"+mGraphPath;
				result = mDorrara.request(mGraphPath, mBundle, mMethod);
			} catch (Exception e) {
				e.printStackTrace();
				// Suppresses onRequestComplete in onPostExecute, so a failed request reports only
				// the error, and on the background thread.
				mFailed = true;
				// report the request error to the listener
				if (mListener != null)
					mListener.onRequestError(e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// the path has been prefixed with "sns" in doInBackground
			if(result != null && "sns/refreshToken".equals(mGraphPath)){
				try {
					JSONObject mResult = new JSONObject(result);
					JSONObject res = mResult.getJSONObject("result");
					
					String access_token = res.getString("access_token");
					Integer exp = Integer.valueOf(res.getString("expires_in"));
					// expires_in is in seconds and is stored as an absolute time in ms; "3600"
					// gives now plus 3,600,000. Malformed JSON or a non-numeric value stores
					// nothing, but onRequestComplete still fires.
					Long expireTime = exp * 1000L + System.currentTimeMillis();

					mDorrara.setAccessToken(access_token);
					mDorrara.setAccessExpires(expireTime);
					
					SharedPreferences mPrefs = mDorrara.getSharedPref();
					SharedPreferences.Editor edit = mPrefs.edit();

					edit.putString("access_token", access_token);
					edit.putLong("expires_in", expireTime);
					
					// commit writes synchronously, and here it runs on the UI thread.
					edit.commit();
				
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			
			if(mListener !=null && !mFailed)
				mListener.onRequestComplete(mGraphPath, result);
			
			super.onPostExecute(result);
		}
		
	}
	
}
