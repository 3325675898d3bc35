package com.dorrara.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrara.android.ad.InterstitialAd;
import com.dorrara.android.ad.MoreApp;
import com.dorrara.android.closegame.CloseGameAds;
import com.dorrara.android.language.MText;
import com.dorrara.android.payment.GooglePlayInAppBillingHelper;
import com.dorrara.android.payment.Payment;
import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.android.push.DorraraPush;
import com.dorrara.android.push.ServerUtilities;
import com.dorrara.android.rating.RatingAlert;
import com.dorrara.android.share.ShareList;
import com.dorrara.android.share.ShareListString;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Api Class for the SDK.
 */
public class Dorrara {
	private static final String TAG = "Dorrara";
	public static final String KEY_JSON = "PAYMENT_JSON";
	public static final String KEY_ITEM_NAME_JSON = "PAYMENT_ITEM_NAME_JSON";
	public static final String PAYMENT_SHAREDPREF_KEY = "ITEM_PAYMENT_METHOD";
	private static final long jsonExpireInterval = 86400000; // 24*60*60*1000
	private static boolean sandBox = false;
	public static boolean paymentSandBox = false;
	public static final String BASE_URL = "https://api.gamesdk.example/";
	public static final String BASE_URL_SANDBOX = "https://devel-api.gamesdk.example/";
	public static final String SETTINGS_URL = "account/setting";
	public static final String AUTHORIZE_URL = "sns/login";
	public static final String PROFILE_URL = "sns/me";
	public static final String AD_BANNER_URL = "ad/index";
	public static final String AD_INTERSITIAL_URL = "ad/lrec";
	public static final String AD_EXITGAME_URL = "ad/closeGameAd";
	public static final String ORDER_RECORD_URL = "orders/record";
	public static final String DIALOG_URL = "sns/dialog";
	public static final String DIALOG_ONLY_URL = "sns/dialogOnly";
	public static final String BACKENDFEED_URL = "sns/backendFeed";
	public static final String TWITTER_COMPLETE_URL = "tweet/complete?";
	public static final String REFRESH_TOKEN_URL = "sns/refreshtoken";
	public static final String DEVICE_UPLOAD_URL = "devices/upload";
	public static final String FRIEND_URL = "sns/friends";
	public static final String REDIRECT_URL = "http://callback.example/callback";
	public static final String WEIBO_COMPLETE_URL = "http://service.weibo.com/share/msuccess.php";
	public static final String FB_SCHEMA = "fb";
	public static final String FB_DIALOG_FEED = "feed";
	public static final String FB_DIALOG_APPREQUESTS = "apprequests";
	public static final String MORE_APP_URL = "http://mobile.gamesdk.example/promo/index";
	// The setting cappuccino.server points the payment server at a stand-in
	static final String PAYMENT_URL = System.getProperty("cappuccino.server", "https://payment.gamesdk.example") + "/";

	public static final String SHAREDPREF_KEY = "DORRARA_SHAREDPREF_KEY";

	public static final String KEY_USER_TYPE = "user_type";
	static final String USER_TYPE_GUEST = "0";
	static final String USER_TYPE_NO_SNS = "1";
	static final String USER_TYPE_FB = "2";
	static final String USER_TYPE_OTHER_SNS = "3";

	public static final String KEY_ACCESS_TOKEN = "access_token";

	static final String KEY_SNS_TYPE = "sns_type";
	static final String KEY_DIALOG_TYPE = "dialog_type";
	static final String KEY_LOGIN_TYPE = "login_type";
	static final String KEY_CLEAR_COOKIE = "clear_cookie";

	static final String KEY_REFRESH_TOKEN = "refresh_token";
	static final String KEY_EXPIRES = "expires_in";
	static final String KEY_APP_ID = "app_id";
	static final String KEY_GAME_ID = "game_id";
	static final String KEY_APP_VERSION = "app_version";
	static final String KEY_SDK_VERSION = "sdk_version";
	static final String SDK_VERSION = "3";
	static final String KEY_PLAYER_ID = "player_id";
	static final String KEY_SIG = "sig";
	static final int REQUEST_CODE_AUTHORIZE = 100;
	public static final int REQUEST_CODE_GOOGLE_BILLING = 10001;

	public static final String SHARING_FEEDBACK_TYPE = "sharingType";

	private DialogListener mDialogListener;
	private Activity mActivity;
	private Service mService;
	private String mAppId;
	private String mAppKey;
	private String mAppVersion;
	private String mSecretKey;
	private String mAccessToken;
	private long mAccessExpires;
	private String mPlayerId;
	private String mUserType;
	private String mSig;
	private String mBase64PublicKey;
	private String mLocale;
	private SharedPreferences mPrefs;
	private GooglePlayInAppBillingHelper mGooglePlayInAppBillingHelper;
	private InterstitialAd initInterstitialAd;
	private OnPaymentItemInfoLoadedListener mOnPaymentItemInfoLoadedListener;

	/** Close Game Ads instance. */
	private static CloseGameAds exitGameDialog;

	/**
	 * Constructor for the Api object, use if you want authorization need to be
	 * done later.
	 * 
	 * @param activity
	 *            caller activity
	 * @param appId
	 *            application id
	 * @param appKey
	 *            application key
	 * @param secretKey
	 *            secret key for the application
	 * @param paymentSandBox
	 *            whether payments use the sandbox server
	 */
	public Dorrara(Activity activity, String appId, String appKey, String secretKey, boolean paymentSandBox) {
		this(activity, appId, appKey, secretKey, paymentSandBox, Locale.getDefault());
	}

	public Dorrara(Activity activity, String appId, String appKey, String secretKey, boolean paymentSandBox,
			Locale locale) {
		this(activity, appId, appKey, secretKey, paymentSandBox, locale, null);
	}

	public Dorrara(Activity activity, String appId, String appKey, String secretKey, boolean paymentSandBox,
			Locale locale, String appVersion) {
		// This constructor loads both payment caches, which need mActivity, so activity must not
		// be null.
		mActivity = activity;
		mAppId = appId;
		mAppKey = appKey;
		mSecretKey = secretKey;
		mLocale = locale.toString();
		mAppVersion = appVersion;
		// paymentSandBox is static, so every Dorrara instance shares the last value set.
		Dorrara.paymentSandBox = paymentSandBox;

		// update app locale/language
		Configuration config = new Configuration(mActivity.getResources().getConfiguration());
		config.locale = locale;
		// Forces the Activity's resources into the SDK locale so that localized strings match the
		// language sent to the server.
		mActivity.getResources().updateConfiguration(config, mActivity.getResources().getDisplayMetrics());

		MText.setLocaleStr(mLocale);
		getPaymentInfo();
		getPaymentItemInfo();
		initInterstitialAd = getIntertitialAd();
		initInterstitialAd.setAutoShow(false);
		initInterstitialAd.setCancelable(false);
		this.initCloseGameAds();
	}

	/**
	 * Constructor for the Api object, for use from a Service.
	 * 
	 * @param service
	 *            caller Service
	 * @param appId
	 *            application id
	 * @param appKey
	 *            application key
	 */
	public Dorrara(Service service, String appId, String appKey) {
		// mActivity stays null here, so the interstitial is built without an Activity and the
		// payment cache methods cannot be used.
		mService = service;
		mAppId = appId;
		mAppKey = appKey;
		initInterstitialAd = getIntertitialAd();
		initInterstitialAd.setAutoShow(false);
		initInterstitialAd.setCancelable(false);
	}

	public static void onConfigurationChanged(Configuration newConfig, Context context, Locale language) {
		// The new locale is also set as the JVM default, which affects every later
		// Locale.getDefault() call, including the plain constructor. context must be a
		// ContextWrapper such as an Activity, or the cast throws.
		newConfig.locale = language;
		Locale.setDefault(language);
		((ContextWrapper) context).getBaseContext().getResources()
				.updateConfiguration(newConfig, ((ContextWrapper) context).getBaseContext()
						.getResources().getDisplayMetrics());
	}

	/**
	 * Resume from previous session if set, prefs data are saved only if an
	 * login activity is successfully carried out via this SDK.
	 * Caution:Brutle, if a user has uninstalled the client then the session
	 * data is lost!
	 */
	public void resumeSessionIfPossible() {
		Util.log(TAG, "ResumeSession run");
		mPrefs = getSharedPref();
		if (null != mPrefs) {
			String playerId = mPrefs.getString(KEY_PLAYER_ID, null);
			if (null != playerId) {
				setPlayerId(playerId);
			}

			String user_type = mPrefs.getString(Dorrara.KEY_USER_TYPE, null);
			if (null != user_type) {
				setUserType(user_type);
			}

			String sig = mPrefs.getString(KEY_SIG, null);
			if (null != sig) {
				setSig(sig);
			}

			String accessToken = mPrefs.getString(KEY_ACCESS_TOKEN, null);
			// A missing expiry defaults to 0, which is always in the past, so a stored token with
			// no expiry takes the refresh path.
			Long expires = mPrefs.getLong(KEY_EXPIRES, (long) 0);
			if (null != accessToken) {
				// An expired token is not dropped: refreshToken runs asynchronously, and on error
				// or a bad response the old token and expiry are restored anyway. mAccessToken is
				// therefore still unset when the summary log below runs and is set only when the
				// callback fires.
				if (System.currentTimeMillis() > expires) { // token expire
					Util.log(TAG, "ResumeSession Start to get a new token");
					new DorraraGraphRequest(this).refreshToken(new DorraraGraphRequest.DorraraGraphRequestListener() {

						@Override
						public void onRequestError(Exception e) {
							// On a failed refresh the stale token is kept, so isSessionValid stays
							// false because its expiry is in the past.
							setAccessToken(accessToken);
							setAccessExpires(expires);
						}

						@Override
						public void onRequestComplete(String url, String response) {
							try {
								Util.log(TAG, "ResumeSession new Token Set!");
								JSONObject responseObj = new JSONObject(response).getJSONObject("result");
								String accessToken = responseObj.getString("access_token");
								// expires_in is read as seconds and turned into an absolute
								// epoch-millisecond deadline; the 1000L literal makes the product
								// a long, so 3600 gives now + 3,600,000 ms. A non-numeric value
								// throws NumberFormatException, which the JSONException catch
								// below does not handle.
								Long expires = System.currentTimeMillis() + Integer.valueOf(responseObj.getString("expires_in")) * 1000L;
								// The refreshed token is written back under the same keys
								// resumeSessionIfPossible reads, so the next launch sees the new
								// expiry.
								SharedPreferences mPrefs = getSharedPref();
								SharedPreferences.Editor edit = mPrefs.edit();
								edit.putString(Dorrara.KEY_ACCESS_TOKEN, accessToken);
								edit.putLong(Dorrara.KEY_EXPIRES, expires);
								edit.commit();
								setAccessToken(accessToken);
								setAccessExpires(expires);
							} catch (JSONException e) {
								e.printStackTrace();
								setAccessToken(accessToken);
								setAccessExpires(expires);
							}
						}
					});
				} else {
					Util.log(TAG, "ResumeSession token valid, no need refresh");
					setAccessToken(accessToken);
					setAccessExpires(expires);
				}
			}
			// Only whether the token is present is logged, not its value.
			Util.log(TAG, "ResumeSession done! {'player_id'=" + mPlayerId + ", 'access_token'="
					+ (mAccessToken != null ? "<set>" : "null")
					+ ", 'expired_in'=" + mAccessExpires + ", 'user_type'=" + mUserType + "}");
		}
	}

	/**
	 * Authorize the user, opening the login dialog if no valid session exists.
	 *
	 * @param listener
	 */

	public void authorize(final DialogListener listener) {
		// Cookies are cleared before every authorize call, even when the stored session turns out
		// to be valid.
		Util.clearCookies(mActivity);
		mDialogListener = listener;
		// open dialog If no login session exist. Occurs when app/game is
		// installed and first open, or session
		// closed.
		if (!isSessionValid()) {
			// The login request is signed with the app key over the device identifiers and sent as
			// a single login_sig parameter.
			Bundle sigParams = new Bundle();
			sigParams.putString("device_id", DataCollection.getUUID(mActivity).toString());
			sigParams.putString("device_mac", DataCollection.getMacAddress(mActivity));
			sigParams.putString("device_imei", DataCollection.getIMEI(mActivity));

			Bundle params = new Bundle();
			params.putString("login_sig", Util.generateSignedRequest(sigParams, mAppKey));

			dialog(mActivity, AUTHORIZE_URL, params, new DialogListener() {
				@Override
				public void onComplete(Bundle values) {

					// An empty result Bundle skips saving the session and does not call the
					// caller's onComplete, but a push binding is still tried below.
					if (!values.isEmpty()) {
						saveSessionValue(values);
						mDialogListener.onComplete(values);
					}

					String registrationId = DorraraPush.getRegisterId(getActivity());
					if (registrationId != null) {
						// bind Push ID to user after authorize
						AsyncTask<Void, Void, Void> mBindUserAsyncTask = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								ServerUtilities.bindUser(mActivity, values.getString(KEY_ACCESS_TOKEN));
								return null;
							}
						};
						mBindUserAsyncTask.execute();
					}
				}

				@Override
				public void onCancel() {
					Util.log("Dorrara-authorize", "Login canceled");
					mDialogListener.onCancel();
				}

				@Override
				public void onError(DorraraError e) {
					Util.log("Dorrara-authorize", "Login failed: " + e.getErrorType());
					mDialogListener.onError(e);
				}

			});
		} else {
			// tell listener login completed
			Bundle values = getSessionValue();
			mDialogListener.onComplete(values);
		}
	}

	public void saveSessionValue(Bundle values) {
		Util.log(TAG, values.keySet().toString());
		// An empty Bundle changes nothing, neither the in-memory session nor the preferences.
		if (!values.isEmpty()) {
			mAccessToken = values.getString("access_token");
			String refreshToken = values.getString("refresh_token");
			// Same conversion as the resume path: the server's expires_in in seconds becomes an
			// absolute millisecond time, which isSessionValid compares against the clock. A
			// missing expires_in makes Integer.valueOf throw, so the values Bundle must carry it
			// whenever it is non-empty.
			mAccessExpires = System.currentTimeMillis() + Integer.valueOf(values.getString("expires_in")) * 1000L;
			mPlayerId = values.getString("player_id");
			mUserType = values.getString("user_type");
			mSig = values.getString("sig");

			// The fields are set before preferences are written, so getBaseParams includes the new
			// token at once even if the commit fails.
			mPrefs = getSharedPref();
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putString(KEY_ACCESS_TOKEN, mAccessToken);
			edit.putString(KEY_REFRESH_TOKEN, refreshToken);
			edit.putString(KEY_PLAYER_ID, mPlayerId);
			edit.putLong(KEY_EXPIRES, mAccessExpires);
			edit.putString(KEY_USER_TYPE, mUserType);
			edit.putString(KEY_SIG, mSig);
			edit.commit();

			// Device data collection runs only after a successful session save, using the new
			// player id.
			DataCollection dataCollection = new DataCollection(mActivity, mAppId, mPlayerId);
			dataCollection.collection();
		}
	}

	/**
	 * Reads from preferences rather than from the fields, so it reflects whatever was last
	 * committed. With no Activity or Service it returns an empty Bundle.
	 */
	private Bundle getSessionValue() {
		Bundle values;
		mPrefs = getSharedPref();
		if (null != mPrefs) {
			values = new Bundle();
			values.putString("access_token", mPrefs.getString(KEY_ACCESS_TOKEN, null));
			values.putString("refresh_token", mPrefs.getString(KEY_REFRESH_TOKEN, null));
			values.putLong("expires_in", mPrefs.getLong(KEY_EXPIRES, (long) 0));
			values.putString("player_id", mPrefs.getString(KEY_PLAYER_ID, null));
			values.putString("user_type", mPrefs.getString(KEY_USER_TYPE, null));
			values.putString("sig", mPrefs.getString(KEY_SIG, null));
		} else {
			values = new Bundle();
		}
		return values;
	}

	/**
	 * Needs both a token and a future expiry; a token restored with an expiry of 0 counts as
	 * invalid.
	 */
	public boolean isSessionValid() {
		return (mAccessToken != null) && (mAccessExpires > System.currentTimeMillis());
	}

	/**
	 * A null user type counts as a guest.
	 */
	public boolean isGuest() {
		return (mUserType != null) ? mUserType.equals(Dorrara.USER_TYPE_GUEST) : true;
	}

	/**
	 * Call this function to pop up the account settings dialog
	 * 
	 * @param listener
	 *            The callback object
	 */

	public void settings(final DialogListener listener) {
		// open dialog
		if (isSessionValid()) {
			mDialogListener = listener;
			Bundle params = new Bundle();
			dialog(mActivity, SETTINGS_URL, params, new DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					if (!values.isEmpty()) {
						String user_type = values.getString("user_type");
						if (null != user_type) {
							setUserType(user_type);
							// The new user type is stored in preferences so that
							// resumeSessionIfPossible restores it.
							setToSharedPref(KEY_USER_TYPE, user_type);
						}
					}
					mDialogListener.onComplete(values);
				}

				@Override
				public void onCancel() {
					Util.log("Dorrara-settings", "settings canceled");
					mDialogListener.onCancel();
				}

				@Override
				public void onError(DorraraError e) {
					Util.log("Dorrara-settings", "settings failed: " + e.getErrorType());
					mDialogListener.onError(e);
				}

			});

		} else {
			Util.log(TAG, "User didn't login!");
		}
	}

	/**
	 * Call this function to start a payment
	 * 
	 * @param UserIdentity
	 * @param paymentType
	 * @param productId
	 * @param listener
	 */
	public void payment(String UserIdentity, String paymentType, String productId, final DialogListener listener) {
		Payment mPayment = new Payment(this, UserIdentity);
		mPayment.setIsSandBox(paymentSandBox);
		// The pay dialog is always opened with "0" as its first argument.
		mPayment.showPayDialog("0", paymentType, productId, new Payment.Callback() {

			@Override
			public void onError(String error, String msg) {
				// The Payment error code and message are dropped; the caller gets a DorraraError
				// with no detail.
				DorraraError ex = new DorraraError();
				listener.onError(ex);
			}

			@Override
			public void onComplete(Bundle values) {
				listener.onComplete(values);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

		});
	}

	/**
	 * Call this function to redeem a code to get product
	 * 
	 * @param UserIdentity
	 * @param listener
	 */
	public void redeemCode(String UserIdentity, final DialogListener listener) {
		Payment mPayment = new Payment(this, UserIdentity);
		mPayment.setIsSandBox(paymentSandBox);
		mPayment.showEnterCodeDialog(new Payment.Callback() {

			@Override
			public void onError(String error, String msg) {
				DorraraError ex = new DorraraError();
				listener.onError(ex);
			}

			@Override
			public void onComplete(Bundle values) {
				listener.onComplete(values);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

		});
	}

	/**
	 * Call the server side transaction verify interface
	 * 
	 * @param UserIdentity
	 * @param payment_sig
	 */
	public void verifyTransaction(String UserIdentity, String payment_sig) {
		String mSnid;
		// With a valid session the server verifies against the logged-in player id; otherwise the
		// caller's identity is used.
		if (isSessionValid()) {
			mSnid = getPlayerId();
		} else {
			mSnid = UserIdentity;
		}
		// The payment host follows paymentSandBox, which is separate from the sandBox flag behind
		// getBaseUrl.
		String payUrl = paymentSandBox ? "https://payment-test.gamesdk.example/" : PAYMENT_URL;
		Payment.verifyTransaction(mAppId, mSecretKey, mSnid, payUrl, payment_sig);
	}

	/**
	 * Method to decode a signed request.
	 * 
	 * @param signedRequest
	 *            Signed Request parameter
	 * @param secret
	 *            Secret to be used
	 */
	public static Bundle parseSingedRequest(String signedRequest, String secret) {
		return Util.decodeSignedRequest(signedRequest, secret);
	}

	/**
	 * Method to decode a signed request.
	 * 
	 * @param signedRequest
	 *            Signed Request parameter
	 * @param secret
	 *            Secret to be used
	 */
	public static Bundle parseSignedRequest(String signedRequest, String secret) {
		return Util.decodeSignedRequest(signedRequest, secret);
	}

	public void feedDialog(Bundle params, final DialogListener listener) {
		feedDialog(params, "facebook", listener);
	}

	public void feedDialog(Bundle params, String sns_type, final DialogListener listener) {
		// open dialog
		String url = "";
		// The user type is checked only after the session is confirmed valid; a valid session with
		// a null user type gets the dialog-only endpoint. Only Facebook users get the full dialog, and everyone
		// else gets the dialog-only endpoint, which is sent without the token.
		if (isSessionValid() && Dorrara.USER_TYPE_FB.equals(mUserType)) {
			url = DIALOG_URL;
		} else {
			url = DIALOG_ONLY_URL;
		}

		// url is always one of the two constants at this point, so the else branch below is never
		// taken.
		if (!url.equals("")) {
			params.putString(KEY_SNS_TYPE, sns_type);
			params.putString(KEY_DIALOG_TYPE, FB_DIALOG_FEED);
			mDialogListener = listener;
			dialog(mActivity, url, params, new DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					Util.log("Dorrara-dialog", "" + values);
					mDialogListener.onComplete(values);
				}

				@Override
				public void onCancel() {
					Util.log("Dorrara-dialog", "Login canceled");
					mDialogListener.onCancel();
				}

				@Override
				public void onError(DorraraError e) {
					Util.log("Dorrara-dialog", "Login failed: " + e.getErrorType());
					mDialogListener.onError(e);
				}

			});
		} else {
			Util.log("Dorrara-dialog", "Error in FB dialog");
		}
	}

	public void appRequestsDialog(Bundle params, final DialogListener listener) {
		// open dialog
		String url = "";
		// Same endpoint choice as feedDialog; no sns_type is added here.
		if (isSessionValid() && Dorrara.USER_TYPE_FB.equals(mUserType)) {
			url = DIALOG_URL;
		} else {
			url = DIALOG_ONLY_URL;
		}

		if (!url.equals("")) {
			params.putString(KEY_DIALOG_TYPE, FB_DIALOG_APPREQUESTS);
			mDialogListener = listener;
			dialog(mActivity, url, params, new DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					Util.log("Dorrara-dialog", "" + values);
					mDialogListener.onComplete(values);
				}

				@Override
				public void onCancel() {
					Util.log("Dorrara-dialog", "Login canceled");
					mDialogListener.onCancel();
				}

				@Override
				public void onError(DorraraError e) {
					Util.log("Dorrara-dialog", "Login failed: " + e.getErrorType());
					mDialogListener.onError(e);
				}

			});
		} else {
			Util.log("Dorrara-dialog", "Error in FB dialog");
		}
	}

	/**
	 * Call this function to trigger logout actions
	 * 
	 * @param listener
	 *            The callback object
	 */
	public void logout(final DialogListener listener) {
		if (isSessionValid()) {
			String message = MText.getText("Are you sure to logout?");
			// Guests get an extra warning because clearing preferences removes their only stored
			// session.
			if (isGuest())
				message += "\n" + MText.getText("All the data may be earse after logout!");

			AlertDialog.Builder Confirm = new AlertDialog.Builder(mActivity);
			Confirm.setTitle(MText.getText("Caution")).setMessage(message)
					.setPositiveButton(MText.getText("Confirm"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the whole preference file also removes the refresh token
							// and the user type. mUserType is then set to guest, so isGuest stays
							// true afterwards.
							mPrefs = getSharedPref();
							SharedPreferences.Editor edit = mPrefs.edit();
							edit.clear();
							edit.commit();
							Util.clearCookies(mActivity);

							mPlayerId = null;
							mAccessToken = null;
							mAccessExpires = 0;
							mUserType = USER_TYPE_GUEST;
							mSig = null;

							// The logout callback receives null rather than a Bundle.
							listener.onComplete(null);
						}

					}).setNegativeButton(MText.getText("Cancel"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onCancel();
						}

					}).setCancelable(false).show();
		} else {
			Util.log(TAG, "User didn't login!");
		}
	}

	/**
	 * Make a request to Microapp server without any parameters.
	 * 
	 * @param graphPath
	 *            Path to resource in Microapp API (e.g. "refreshtoken")
	 * @return JSON string representation of the response
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */
	public String request(String graphPath) throws ClientProtocolException, IOException, HttpException {
		return request(graphPath, getBaseParams(), Util.Method.get);
	}

	/**
	 * Make a request to the Microapp server with request parameters.
	 * 
	 * @param graphPath
	 *            Path to resource in Microapp server (e.g. "refreshtoken")
	 * @param params
	 *            Key-value pairs of parameters to the request. Refer to the
	 *            acceptable
	 *            parameters of the specific server path, if any.
	 * @return JSON string representation of the response
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */

	public String request(String graphPath, Bundle params) throws ClientProtocolException, IOException, HttpException {
		return request(graphPath, params, Util.Method.get);
	}

	/**
	 * Make a request to the Microapp server with request parameters and HTTP
	 * method.
	 * 
	 * @param graphPath
	 *            Path to resource in Microapp API (e.g. "refreshtoken")
	 * @param params
	 *            Key-value pairs of parameters to the request. Refer to the
	 *            acceptable
	 *            parameters of the specific server path, if any.
	 * @param httpMethod
	 *            The Util.Method to use for the request.
	 * @return JSON string representation of the response
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */

	public String request(String graphPath, Bundle params, Util.Method httpMethod) throws ClientProtocolException,
			IOException, HttpException {
		// Base parameters are merged into the caller's Bundle, so the caller's own game_id,
		// access_token, sdk_version or app_version values are overwritten.
		params.putAll(getBaseParams());
		String url = getApiUrl(getBaseUrl(), graphPath);
		return Util.openUrl(url, httpMethod, params);
	}

	/**
	 * Generate a UI dialog for the request action.
	 * 
	 * @param context
	 *            The Android context in which the dialog should be displayed.
	 * @param action
	 *            Action to request on the microapp server.
	 * 
	 * @param listener
	 *            Callback interface to notify the caller on event.
	 */

	public void dialog(Context context, String action, DialogListener listener) {
		dialog(context, action, new Bundle(), listener);
	}

	/**
	 * Generate a UI dialog for the request action in the given Android context
	 * with the provided parameters.
	 * 
	 * @param context
	 *            The Android context in which we will display the dialog.
	 * @param action
	 *            Action to request on the Microapp server.
	 * @param parameters
	 *            Additional parameters for the server request.
	 * @param listener
	 *            Callback interface to notify the caller on event.
	 */

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		String endpoint = getApiUrl(getBaseUrl(), action);
		// putAll overwrites caller keys with the same names and changes the Bundle that was passed
		// in.
		parameters.putAll(getBaseParams());
		if (action.equals(DIALOG_ONLY_URL)) {
			// Base parameters always add the token when one exists, so it has to be removed after
			// the merge for this endpoint.
			parameters.remove(KEY_ACCESS_TOKEN);// dialog-only requests are sent without the access token
		}

		String encodedUrl = endpoint + "?" + Util.encodeUrl(parameters);
		// Only the endpoint is logged, because the full URL includes the access token.
		Util.log("encodedUrl", "url is " + endpoint);
		// Without the INTERNET permission nothing is shown and the listener is never called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
			new MDialog(this, encodedUrl, listener).show();
		}
	}

	/**
	 * Refresh OAuth 2.0(Open Authorization) Access Token for later use.
	 * 
	 * @return Bundle with the new access token and its expiry time
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */

	public Bundle refreshToken(String refresh_token) throws ClientProtocolException, IOException, HttpException {
		Bundle params = new Bundle();
		params.putString(KEY_REFRESH_TOKEN, refresh_token);
		params.putString(KEY_GAME_ID, mAppId);
		Util.log(TAG, params.keySet().toString());
		// Unlike request(), this call sends only the refresh token and game id, not the base
		// parameters, and it updates the fields but not preferences.
		String response = Util.openUrl(getApiUrl(getBaseUrl(), REFRESH_TOKEN_URL), Util.Method.get, params);
		Bundle values = new Bundle();
		// A null response or bad JSON returns an empty Bundle and leaves the old token in place.
		if (null != response) {
			try {
				JSONObject responseObj = new JSONObject(response).getJSONObject("result");
				mAccessToken = responseObj.getString("access_token");
				mAccessExpires = System.currentTimeMillis()
						+ Integer.valueOf(responseObj.getString("expires_in")) * 1000L;
				values.putString(KEY_ACCESS_TOKEN, mAccessToken);
				values.putLong(KEY_EXPIRES, mAccessExpires);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	public String getSharePrefKey() {
		return Dorrara.SHAREDPREF_KEY;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getSig() {
		return mSig;
	}

	public String getUserType() {
		return mUserType;
	}

	public String getLocale() {
		return mLocale;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setPlayerId(String id) {
		mPlayerId = id;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long accessExpires) {
		mAccessExpires = accessExpires;
	}

	public void setUserType(String guest) {
		mUserType = guest;
	}

	public void setSig(String sig) {
		mSig = sig;
	}

	public String setLocale(Locale locale) {
		MText.setLocaleStr(locale.toString());
		return this.mLocale = locale.toString();
	}

	public String setLocale(String locale) {
		MText.setLocaleStr(locale);
		return this.mLocale = locale;
	}

	public static void setSandBox(Boolean bool) {
		sandBox = bool;
	}

	public void setPaymentSandBox(Boolean bool) {
		Dorrara.paymentSandBox = bool;
	}

	public SharedPreferences getSharedPref() {
		SharedPreferences mPrefs = null;
		if (mActivity != null) {
			mPrefs = mActivity.getSharedPreferences(Dorrara.SHAREDPREF_KEY, Context.MODE_PRIVATE);
		} else if (mService != null) {
			mPrefs = mService.getSharedPreferences(Dorrara.SHAREDPREF_KEY, Context.MODE_PRIVATE);
		}
		return mPrefs;
	}

	/**
	 * Returns a Bundle that contains the auth parameters.
	 * 
	 * @return Bundle session
	 */
	public Bundle getBaseParams() {
		Bundle params = new Bundle();
		params.putString(KEY_SDK_VERSION, SDK_VERSION);
		if (null != mAppId) {
			params.putString(KEY_GAME_ID, mAppId);
		}
		if (null != mAccessToken) {
			params.putString(KEY_ACCESS_TOKEN, mAccessToken);
		}
		if (null != mAppVersion) {
			params.putString(KEY_APP_VERSION, mAppVersion);
		}
		return params;
	}

	public static String getBaseUrl() {
		return sandBox ? BASE_URL_SANDBOX : BASE_URL;
	}

	public String getApiUrl(String baseUrl, String action) {
		// When a locale is set it becomes a path segment, for example BASE_URL + "en_US/" +
		// "sns/login".
		return (mLocale != null) ? (baseUrl + mLocale + "/" + action) : (baseUrl + action);
	}

	private void setToSharedPref(String KEY, String value) {
		mPrefs = getSharedPref();
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(KEY, value);
		edit.commit();
	}

	public MoreApp getMoreApp() {
		return new MoreApp(mActivity, mLocale, MORE_APP_URL);
	}

	public InterstitialAd getIntertitialAd() {
		// The ad URL is fixed when this method is called, so a later setLocale or setSandBox does
		// not affect ads created earlier.
		return new InterstitialAd(mActivity, getApiUrl(getBaseUrl(), AD_INTERSITIAL_URL), mAppId);
	}

	/* Begin of PaymentInfo SharedPref */
	/**
	 * Check whether the cached payment info exists and has not expired
	 * 
	 * @return true if it exists and is not expired, false otherwise
	 */
	public boolean isPaymentInfoSharePrefSet() {
		boolean result = false;
		// Uses mActivity directly, so it throws when the object was built for a Service.
		SharedPreferences sharedPref = mActivity.getSharedPreferences(PAYMENT_SHAREDPREF_KEY, Context.MODE_PRIVATE);
		String json = sharedPref.getString(KEY_JSON, null);

		if (null != json) {
			try {
				JSONObject jobj = new JSONObject(json);
				// receive_ts is in seconds, so it is scaled to milliseconds before the 24-hour
				// window is added; a receive_ts of 1,000,000 gives an expiry of 1,000,000,000 +
				// 86,400,000 ms. A missing or non-numeric receive_ts throws JSONException and the
				// cache counts as unset.
				long expirationToken = jobj.getLong("receive_ts") * 1000 + jsonExpireInterval;
				long now = System.currentTimeMillis();
				if (now <= expirationToken) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Load the payment info into the Share pref if it is not cached
	 * 
	 */
	public void getPaymentInfo() {
		getPaymentInfo(false, null);
	}

	public void getPaymentInfo(final boolean needCallback, final PaymentOption option) {
		Util.log(TAG, "get Payment Info");
		// Fetches only when no fresh cache exists. When it does not fetch, including while
		// offline, needCallback is ignored and option.showDialog is never called.
		if (!isPaymentInfoSharePrefSet()) {
			if (Util.isOnline(mActivity)) {
				String payurl = paymentSandBox ? "https://payment-test.gamesdk.example/" : PAYMENT_URL;
				String paymentBaseUrl = payurl + mAppId + "/payment/itemLists";
				Bundle params = new Bundle();
				params.putString("lang", mLocale);

				new AsyncRequest(paymentBaseUrl, Util.Method.get, params) {
					@Override
					protected void onPostExecute(String json) {
						SharedPreferences sharedPref = mActivity.getSharedPreferences(PAYMENT_SHAREDPREF_KEY,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						// The response is stored unchecked, including null.
						// isPaymentInfoSharePrefSet expects a receive_ts field in it, and without
						// one it reports the cache as unset.
						editor.putString(KEY_JSON, json);
						editor.commit();
						if (needCallback) {
							// option must be non-null whenever needCallback is true.
							option.showDialog();
						}
						Util.log(TAG, "SharePref Set");
					}
				}.execute();
			} else {
				Util.log(TAG, "apps offline now");
			}
		} else
			Util.log(TAG, "Share pref exist");
	}

	/* End of PaymentInfo SharedPref */

	/* Begin of PaymentItemInfo SharedPref */
	public boolean isPaymentItemInfoSharePrefSet() {
		boolean result = false;
		SharedPreferences sharedPref = mActivity.getSharedPreferences(PAYMENT_SHAREDPREF_KEY, Context.MODE_PRIVATE);
		String json = sharedPref.getString(KEY_ITEM_NAME_JSON, null);

		if (null != json) {
			try {
				JSONObject jobj = new JSONObject(json);
				// Same 24-hour window as the payment list cache, measured from the server's
				// receive_ts in seconds.
				long expirationToken = jobj.getLong("receive_ts") * 1000 + jsonExpireInterval;
				long now = System.currentTimeMillis();
				if (now <= expirationToken) {
					String lang = jobj.getString("lang");
					// The cached item names count as current only when their language matches the
					// SDK locale, with zh_TW treated as matching zh_HK; otherwise they are fetched
					// again in the current locale.
					if (lang.equals("zh_TW")) {
						lang = "zh_HK";
					}
					// A cache that is fresh but in another language still returns false, so
					// changing the locale forces a reload.
					result = lang.equals(this.getLocale());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Load the payment item info into the Share pref if it is not cached
	 * 
	 */

	public void getPaymentItemInfo() {
		if (!isPaymentItemInfoSharePrefSet()) {
			if (Util.isOnline(mActivity)) {
				String payurl = paymentSandBox ? "https://payment-test.gamesdk.example/" : PAYMENT_URL;
				String paymentBaseUrl = payurl + mAppId + "/payment/productDetail";
				Bundle params = new Bundle();
				params.putString("lang", mLocale);

				new AsyncRequest(paymentBaseUrl, Util.Method.get, params) {
					@Override
					protected void onPostExecute(String json) {
						SharedPreferences sharedPref = mActivity.getSharedPreferences(PAYMENT_SHAREDPREF_KEY,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString(KEY_ITEM_NAME_JSON, json);
						editor.commit();
						Util.log(TAG, "getPaymentItemInfo - SharePref Set");
						// The listener fires only after a network fetch, not when the cached data
						// is already current.
						if (null != Dorrara.this.mOnPaymentItemInfoLoadedListener) {
							Dorrara.this.mOnPaymentItemInfoLoadedListener.onComplete();
						}
					}
				}.execute();
			} else {
				Util.log(TAG, "getPaymentItemInfo - apps offline now");
			}
		} else {
			Util.log(TAG, "getPaymentItemInfo - Share pref exist");
		}
	}

	public void setOnPaymentItemInfoLoadedListener(
			OnPaymentItemInfoLoadedListener onPaymentItemInfoLoadedListener) {
		mOnPaymentItemInfoLoadedListener = onPaymentItemInfoLoadedListener;
	}

	public interface OnPaymentItemInfoLoadedListener {
		public void onComplete();
	}

	/* End of PaymentItemInfo SharedPref */

	public void setGooglePlayInAppBillingHelper(GooglePlayInAppBillingHelper googlePlayInAppBillingHelper) {
		// The previous helper is disposed before it is replaced, so only one helper is live at a
		// time.
		if (this.mGooglePlayInAppBillingHelper != null) {
			this.mGooglePlayInAppBillingHelper.dispose();
		}
		this.mGooglePlayInAppBillingHelper = googlePlayInAppBillingHelper;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_GOOGLE_BILLING) {
			if (mGooglePlayInAppBillingHelper != null) {
				mGooglePlayInAppBillingHelper.handleActivityResult(requestCode, resultCode, data);
			}
		}

		// Any request code that maps to a share channel reports completion through the last stored
		// dialog listener, so mShare or another dialog call must have set that listener first.
		if (ShareListString.getNameByKey(requestCode) != null) {
			String channelType = ShareListString.getNameByKey(requestCode);
			Bundle channelBundle = new Bundle();
			channelBundle.putString(Dorrara.SHARING_FEEDBACK_TYPE, channelType);

			mDialogListener.onComplete(channelBundle);
		}
	}

	public void onDestory() {
		if (mGooglePlayInAppBillingHelper != null) {
			mGooglePlayInAppBillingHelper.dispose();
			mGooglePlayInAppBillingHelper = null;
		}
	}

	public String getBase64PublicKey() {
		return mBase64PublicKey;
	}

	public void setBase64PublicKey(String base64PublicKey) {
		mBase64PublicKey = base64PublicKey;
	}

	/**
	 * Show the share list dialog for users to post their message
	 * 
	 */
	public void mShare(Bundle params, final DialogListener listener) {
		Util.log(TAG + " mShare", "mShare clicked");
		mDialogListener = listener;
		ShareList shareList = new ShareList(mActivity, this, params, listener);
		shareList.showDialog();
	}

	/**
	 * rating alert to remind users to rate the game
	 * 
	 */
	public void mRating(String packageId, int enterCount) {
		Util.log(TAG + " mRating", "mRating clicked");
		RatingAlert ratingDialog = new RatingAlert(mActivity, packageId, enterCount);
		ratingDialog.check();
	}

	/**
	 * Init CloseGameAd instance.
	 */
	public void initCloseGameAds() {
		// The static field holds the instance from the most recently built Activity-based
		// Dorrara, and exitDialogShow uses it. A Service-built instance never sets it.
		exitGameDialog = new CloseGameAds(this, mActivity, getApiUrl(getBaseUrl(), AD_EXITGAME_URL), mAppId);
	}

	/**
	 * Show Game Exit Dialog
	 * 
	 */
	public void exitDialogShow(Activity mActivity, DialogListener listener) {
		exitGameDialog.show(mActivity, listener);
	}

	/**
	 * Show Popup ad.
	 */
	public void popUpAd() {
		initInterstitialAd.showAd(true);
	}

	/**
	 * Callback interface for notifying the caller of the dialog result.
	 */
	public interface DialogListener {
		/**
		 * Called when a dialog completes.
		 * 
		 * @param values
		 *            Bundle with the returned result.
		 */
		public void onComplete(Bundle values);

		/**
		 * Called when the dialog is canceled by the user.
		 */

		public void onCancel();

		/**
		 * Called when a dialog has an error result.
		 * 
		 * @param e
		 *            The error result.
		 */

		public void onError(DorraraError e);
	}

}
