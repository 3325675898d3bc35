/*
 * Wraps the Facebook SDK for the game: it logs the user in through a dialog, lists friends,
 * fetches one profile, posts a story to the user's feed, uploads a photo and logs out. Each
 * request goes through m_asyncRunner, which shares the session held in m_facebook, and its
 * response lands in an inner listener that parses the JSON. Login, friends, profile and feed
 * results go to the IFacebookHandler given to setHandler, and are dropped while none is set.
 * Upload results instead go to the shop's picture object on the UI thread.
 */
package com.dorrara.facebook;

import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.R;
import com.dorrara.network.FacebookProfile;
import com.dorrara.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager extends XmlWriter {
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Values for postToWall's type argument; each one picks a picture URL pair and a caption
	 * there.
	 */
	public static final int TYPE_CHEF = 0;
	public static final int TYPE_WAITER = 1;
	public static final int TYPE_LEVEL_UP = 2;
	public static final int TYPE_PET1 = 3;
	public static final int TYPE_PET2 = 4;
	public static final int TYPE_PET3 = 5;
	public static final int TYPE_WK_PET1 = 6;
	public static final int TYPE_WK_PET2 = 7;
	public static final int TYPE_LOTTERY1 = 8;
	
	/**
	 * Nothing defines 9 or 10; postToWall given such a value adds no picture or caption.
	 */
	public static final int TYPE_SOC_FOOD1 = 11;
	public static final int TYPE_SOC_FOOD2 = 12;	
	public static final int TYPE_SOC_FOOD3 = 13;
	public static final int TYPE_SOC_FOOD4 = 14;	
	public static final int TYPE_SOC_FOOD5 = 15;
	
	/**
	 * Holds the session token, and m_asyncRunner is built on it, so authorize and logout affect
	 * every later request.
	 */
	public Facebook m_facebook;
    AsyncFacebookRunner m_asyncRunner;
	/**
	 * Null until setHandler is called; every listener checks it at completion time and discards
	 * the result when it is null.
	 */
	IFacebookHandler m_handler;
	Cappuccino m_seafood;

	public FacebookManager( Cappuccino seafood ) { 
		m_seafood = seafood;
		m_facebook = new Facebook( APP_ID );
		m_asyncRunner = new AsyncFacebookRunner( m_facebook );
    }
		
	public void authorize() {
		// Clears stored web cookies so the login dialog does not start from an earlier web
		// session.
		Util.clearCookies(m_seafood);
        String[] PERMISSIONS = new String[] { "read_friendlists", "publish_stream", "offline_access" };
        // In this SDK a negative activity code forces dialog-based login instead of single
        // sign-on.
        m_facebook.authorize( m_seafood, PERMISSIONS, -1, new LoginDialogListener()); 
	}
	
	/**
	 * Forwards the login dialog's outcome to the handler, reducing error objects to their
	 * messages; the values bundle from onComplete is not passed on.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			if(m_handler != null)
				m_handler.onCompleteAuthorize();
		}

		public void onFacebookError(FacebookError error) {
			if(m_handler != null)
				m_handler.onFacebookError( error.getMessage() );
		}

		public void onError(DialogError error) {
			if(m_handler != null)
				m_handler.onError( error.getMessage() );
		}

		public void onCancel() {
			if(m_handler != null)
				m_handler.onCancel();
		}
	}
	
	public void friends() {
		Bundle params = new Bundle();

		// Empty params, so the Graph API's default fields and paging apply; FriendsListener
		// handles the reply.
		m_asyncRunner.request( "me/friends", params, "GET", new FriendsListener() );
	}
	
    public class FriendsListener extends BaseRequestListener {
        /**
         * Calls the handler even after a parse failure, so an empty list may mean an error.
         * Profiles added before a failure are kept: if the third entry lacks "name", the list
         * holds two friends.
         */
        public void onComplete(final String response) {
			List<FacebookProfile> friends = new ArrayList<FacebookProfile>();
			
	    	JSONObject jsonObj;
			try {
				jsonObj = Util.parseJson( response );

				JSONArray array = jsonObj.optJSONArray("data");

				// A reply without a "data" array yields an empty list rather than an error.
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {

						FacebookProfile profile = new FacebookProfile();
						profile.m_name = array.getJSONObject( i ).getString("name");
						profile.m_facebookId = array.getJSONObject( i ).getString("id");
						friends.add(profile);
					}
				}
							
			} catch (JSONException e) {
			} catch (FacebookError e) {
			}

			if(m_handler != null)
				m_handler.onCompleteFriens(friends);
        }
	}
	
	public void getProfile(String fId) {
		Bundle params = new Bundle();
		// fId is used as the Graph path itself, so "me" fetches the user's own profile.
		m_asyncRunner.request( fId, params, "GET", new ProfileListener() );
	}
	
    public class ProfileListener extends BaseRequestListener {
        /**
         * result becomes true only when id, name and gender all read as strings. On failure the
         * profile may be partly filled, for example id and name set but gender missing, with
         * result false.
         */
        public void onComplete(final String response) {
			FacebookProfile profile = new FacebookProfile();
			boolean result = false;
			
	    	JSONObject jsonObj;
			try {
				jsonObj = Util.parseJson( response );

				Iterator<String> iter = jsonObj.keys();

				// Reads each top-level value as a string; if any read throws, result stays false.
				while (iter.hasNext()) {
					String key = iter.next();
					jsonObj.getString(key);
				}
				
				profile.m_facebookId = jsonObj.getString("id");
				profile.m_name = jsonObj.getString("name");
				profile.m_gender = jsonObj.getString("gender");

				result = true;
							
			} catch (JSONException e) {
			} catch (FacebookError e) {
			}
			
			if(m_handler != null)
				m_handler.onCompleteGetProfile(result, profile);
        }
	}

	/**
	 * Builds a feed story whose picture and caption depend on type and whose image and link URLs
	 * depend on language. It always posts to "me/feed", and DefaultListener reports success.
	 */
	public void postToWall( String fId, String msg, int type ) {
		 Bundle params = new Bundle();
	     String fanPageURL;
			// Korean ("ko") selects index 0 of each URL pair; any other language selects index 1.
			if( m_seafood.m_lang.equals("ko") ) {
				fanPageURL = Constants.FACEBOOK_FAN_CAFE_URL[ 0 ];
			} else {
				fanPageURL = Constants.FACEBOOK_FAN_CAFE_URL[ 1 ];
			}
		 params.putString( "link", fanPageURL );
		
	     String imgURL;
	     if( type == TYPE_CHEF ) {	     	
	     	if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.CHEF_HIRE_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.CHEF_HIRE_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );		
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_01) );
	     } else if( type == TYPE_WAITER ) {
	     	if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.WAITER_HIRE_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.WAITER_HIRE_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );		
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_02) );
	     } else if( type == TYPE_LEVEL_UP ) {
	     	if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.LEVEL_UP_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.LEVEL_UP_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );		
			// This caption is built from the player's shop name and nickname, not from a string
			// resource.
			params.putString( "caption", m_seafood.m_userMgr.m_userInfo.m_shopName + " " + m_seafood.m_userMgr.m_userInfo.m_nickName );
	     } else if( type == TYPE_PET1 ) {
	     	if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.PET1_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.PET1_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );		
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_03) );	     	
	     } else if( type == TYPE_PET2 ) {
	     	if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.PET2_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.PET2_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_04) );	
		} else if( type == TYPE_PET3 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.PET3_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.PET3_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_05) );				
		} else if( type == TYPE_WK_PET1 || type == TYPE_WK_PET2 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.WK_PET1_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.WK_PET1_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_06) );
		} else if( type == TYPE_LOTTERY1 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.LOTTERY_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.LOTTERY_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_16) );
		} else if( type == TYPE_SOC_FOOD1 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.SOCIAL_FOOD1_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.SOCIAL_FOOD1_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_17) );
		} else if( type == TYPE_SOC_FOOD2 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.SOCIAL_FOOD2_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.SOCIAL_FOOD2_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_18) );
		} else if( type == TYPE_SOC_FOOD3 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.SOCIAL_FOOD3_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.SOCIAL_FOOD3_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_19) );
		} else if( type == TYPE_SOC_FOOD4 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.SOCIAL_FOOD4_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.SOCIAL_FOOD4_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_20) );
		} else if( type == TYPE_SOC_FOOD5 ) {
			if( m_seafood.m_lang.equals("ko") ) {
				imgURL = Constants.SOCIAL_FOOD5_IMG_URL[ 0 ];
			} else {
				imgURL = Constants.SOCIAL_FOOD5_IMG_URL[ 1 ];
			}
			params.putString( "picture", imgURL );
			params.putString( "caption", m_seafood.m_res.getString(R.string.facebookManager_21) );
		}
	     
		params.putString( "name", m_seafood.m_res.getString(R.string.app_name) );
		params.putString( "description", msg );
		String fanPageUrl;
		if( m_seafood.m_lang.equals("ko") ) {
			fanPageUrl = Constants.FACEBOOK_FAN_CAFE_URL[ 0 ];
		} else {
			fanPageUrl = Constants.FACEBOOK_FAN_CAFE_URL[ 1 ];
		}
		// A JSON object string built by concatenation, carrying the app name and the fan page
		// link.
		params.putString( "actions", "{\"name\": \"" + m_seafood.m_res.getString(R.string.app_name) + "\", \"link\": \"" + fanPageUrl + "\"}" );
		// "me" means posting for oneself with no tag; any other id is sent as with_tags.
		if( !fId.equals("me") ) 
			params.putString( "with_tags", fId );
     	m_asyncRunner.request( "me/feed", params, "POST", new DefaultListener() );
	}
	
	public class DefaultListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response) {
			boolean result = false;
			
			JSONObject jsonObj;
			try {
				jsonObj = Util.parseJson( response );
				
				Iterator<String> iter = jsonObj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					jsonObj.getString(key);
				}
				
				result = true;
			} catch (JSONException e) {
			} catch (FacebookError e) {
			}
			
			if(m_handler != null)
				m_handler.onCompleteRequest(result);
    	}    	
    }
	
	public class UploadListener extends BaseRequestListener {		
		/**
		 * Kept as a field so the Runnable below can read the outcome after onComplete sets it.
		 */
		boolean m_result = false;
		
		public UploadListener() {
		}
		
		@Override
		public void onComplete(final String response) {
			try {
				JSONObject json = Util.parseJson( response );
				json.getString("id");

				m_result = true;
			} catch (JSONException e) {
			} catch (FacebookError e) {
			}
			
			m_seafood.runOnUiThread( new Runnable() {
				public void run() {
					m_seafood.m_myShop.m_takePicture.onCompleteUpload( m_result );
				}
			});
		}

	}
	
	public void upload( byte[] imageData ) {
		Bundle params = new Bundle();
		// The image bytes go under "source" with the app name as the message; UploadListener
		// handles the reply.
		params.putByteArray("source", imageData );    	
		params.putString( "message", m_seafood.m_res.getString(R.string.app_name) );
		m_asyncRunner.request( "me/photos", params, "POST", new UploadListener() );
	}

	/**
	 * Clears the session only on the device, dropping cookies, token and expiry; no request is
	 * sent.
	 */
	public void logout() {
		Util.clearCookies(m_seafood);
		m_facebook.setAccessToken(null);
		m_facebook.setAccessExpires(0);
	}
	
	/**
	 * Listeners read m_handler when a response arrives, so replacing it also redirects replies to
	 * requests already in progress.
	 */
	public void setHandler( IFacebookHandler handler ) { m_handler = handler; }
}
