package com.dorrara.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide a set of util method
 *
 */
public final class Util {
	public enum Method {
		get, post;
	}
	
	private static final String HASH_KEY = "";

	private static boolean DEBUG = false;

	public static void setDebug(Boolean isDebug) {
		DEBUG = isDebug;
	}

	public static boolean getDebug() {
		return DEBUG;
	}

	/**
	 * Helper method that used a bundle to constructs a request parameter data
	 * 
	 * @param parameters
	 * @return
	 */
	public static final String encodeUrl(Bundle parameters) {
		if (parameters != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String key : parameters.keySet()) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				// Missing values are sent as "key=" rather than being left out.
				String value = parameters.getString(key);
				if (value == null) {
					value = "";
				}
				try {
					sb.append(URLEncoder.encode(key, "UTF-8") + "="
							+ URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Parses a request field and value and insert a bundles
	 * 
	 * @param s
	 * @return
	 */
	public static final Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			// Pieces without '=' are dropped; the limit of 2 keeps any further '=' inside the
			// value. "a=b=c" gives a -> "b=c".
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=", 2);

				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}
	
	/**
	 * Retrieve a URL's parameters Bundle
	 * @param url
	 * @param redirectType
	 * @return Bundle - a parameter bundle
	 */
	public static Bundle parseUrl(String url, String redirectType) {
		// Replaces every occurrence of redirectType, not only the scheme, so the text must not
		// appear elsewhere in the URL.
		url = url.replace(redirectType, "http");
		Bundle b = parseUrl(url);
		return b;
	}

	/**
	 * Retrieve a URL's parameters bundle
	 * @param url
	 * @return
	 */
	public static Bundle parseUrl(String url) {

		url = url.replace("rrconnect", "http");
		// Without a query, turning the fragment into a query lets java.net.URL parse it; otherwise
		// values from the ref override same-named query values through putAll.
		if (!url.contains("?")) {
			url = url.replace("#", "?");
		}
		try {
			URL u = new URL(url);
			Bundle b = Util.decodeUrl(u.getQuery());
			b.putAll(Util.decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			// A URL that still fails to parse yields an empty bundle, never null.
			return new Bundle();
		}
	}

	public static String sig(Bundle parameters, String secret) {
		StringBuilder builder = new StringBuilder();
		for (String key : parameters.keySet()) {
			builder.append((key) + "=" + parameters.getString(key));
		}
		builder.append(secret);
		return md5(builder.toString());
	}

	/**
	 * Genrates a MD5 from a string
	 * 
	 * @param value
	 * @return
	 */
	public static String md5(String value) {
		String re = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps exactly two
				// per byte; byte 0x0A gives "10a" and yields "0a", giving 32 characters in all.
				hexString.append(Integer.toHexString(0xFF
						& messageDigest[i] | 0x100).substring(1, 3));
			}
			re = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null when MD5 is unavailable; callers receive null rather than an exception.
		return re;
	}

	/**
	 * Generate a signed request message to back-end server
	 * 
	 * @param data
	 * @param apiSecret
	 * @return String - a signed message
	 */
	public static String generateSignedRequest(Bundle data, String apiSecret) {

		String algorithm = "HMAC-SHA256";
		data.putString("algorithm", algorithm);

		// encode the data
		JSONObject jsonObj = new JSONObject();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			try {
				jsonObj.put(key, data.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String _data = Base64.encodeToString(jsonObj.toString().getBytes(), Base64.DEFAULT);

		// generate hash signature
		byte[] _hash = hashHmac(apiSecret, _data);
		// URL_SAFE makes the signature use '-' and '_' so that it can be carried in a URL, and
		// NO_WRAP leaves no trailing newline; the payload above uses default flags.
		String hash = Base64.encodeToString(_hash, Base64.URL_SAFE | Base64.NO_WRAP);

		return hash + "." + _data;
	}

	/**
	 * Decode a signed request message from client
	 * 
	 * @param signedRequest
	 * @param apiSecret
	 * @return
	 */
	public static Bundle decodeSignedRequest(String signedRequest,
			String apiSecret) {
		Bundle bundle = new Bundle();
		Log.d("decodeSignedRequest", "request received");
		// [0] = encoded signature, [1] = encoded data
		String[] querys = signedRequest.split("\\.");
		if (querys.length == 2) {
			String sign = querys[0];
			String data = querys[1];

			byte[] _hash = hashHmac(apiSecret, data);
			// Trimmed because Base64 encoding may end with a newline, which would make the
			// comparison with the received signature fail.
			String hash = Base64.encodeToString(_hash, Base64.URL_SAFE).trim();
			if (hash.equals(sign)) {
				try {
					JSONObject jsonObj = new JSONObject(new String(
							Base64.decode(data, Base64.DEFAULT)));
					Iterator<String> it = jsonObj.keys();
					while (it.hasNext()) {
						String key = it.next();
						// The algorithm marker added when signing is not returned as data.
						if (key.equals("algorithm")) {
							continue;
						}
						bundle.putString(key, jsonObj.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A signature mismatch also returns an empty bundle, so callers cannot tell a bad
				// signature from an empty payload.
				Util.log("decode SingedRequest", "Fail to decode signed request");
			}
		}
		return bundle;
	}

	/**
	 * Clear all cookies
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// A CookieSyncManager instance has to exist before CookieManager is used
		@SuppressWarnings("unused")
		CookieSyncManager cookieSyncMngr = CookieSyncManager
				.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * Take server response data
	 * 
	 * @param url
	 * @param method
	 * @param params
	 * @return String - response data from the server
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws HttpException
	 */
	public static final String openUrl(String url, Method method, Bundle params)
			throws ClientProtocolException, IOException, HttpException {
		String response = null;
		HttpClient client = new DefaultHttpClient();
		// Both the connect and the read timeout are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);

		HttpResponse res = null;
		if (method == Method.get) {
			// params must be non-null on the POST path, because keySet() is called on it there; on
			// GET a null bundle only leaves a trailing "?".
			url = url + "?" + encodeUrl(params);
			HttpGet get = new HttpGet(url);
			res = client.execute(get);
		} else {
			ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			for (String key : params.keySet()) {
				data.add(new BasicNameValuePair(key, params.getString(key)));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			res = client.execute(post);
		}

		Util.log("openurl", url);
		Util.log("openurl", "" + params);

		// Any status other than 200, including other 2xx codes, raises HttpException.
		if (res.getStatusLine().getStatusCode() != 200) {
			Util.log("openurl", "Request error\nurl: " + url);
			throw new HttpException("Request error:"
					+ res.getStatusLine().getStatusCode());
		}

		// read out the response data
		InputStream in = res.getEntity().getContent();
		InputStreamReader isr = new InputStreamReader(in);
		char[] bit = new char[512];
		int l = 0;
		StringBuilder builder = new StringBuilder();
		while ((l = isr.read(bit)) != -1) {
			builder.append(bit, 0, l);
		}
		isr.close();
		in.close();

		// An empty body returns null, not "".
		if (builder.length() > 0) {
			response = builder.toString();
		}
		Util.log("openUrl", response);
		return response;
	}

	/**
	 * Util log tool
	 * 
	 * @param msg
	 */
	public static final void log(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg == null ? "{null}" : msg);
		}
	}

	/**
	 * Returns null when HmacSHA256 or the key is rejected; the encode calls on the result are then
	 * handed null.
	 */
	public static final byte[] hashHmac(String apiKey, String data) {
		byte[] hash = null;
		try {
			String algorithm = "HmacSHA256";
			Mac mac = Mac.getInstance(algorithm);
			SecretKeySpec secret = new SecretKeySpec(apiKey.getBytes(),
					algorithm);
			mac.init(secret);
			hash = mac.doFinal(data.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.w("hash hmac", e.getMessage());
		} catch (InvalidKeyException e) {
			Log.w("hash hmac", e.getMessage());
		}
		return hash;
	}

	/**
	 * Check if the device has a network connection
	 * @param act
	 * @return
	 */
	public static boolean isOnline(Context act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * In Wifi case: Get device's Mac Adress; GSM case: Get device's IMEI
	 * 
	 * @param act
	 * @return
	 */
	public static String getIMEI(Context act) {
		// Tries the telephony device ID first and falls back to the Wi-Fi MAC address only when
		// that is unavailable and the Wi-Fi permission is held; returns null if neither applies.
		String uniqueId = null;
		if (act.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getDeviceId() != null)
				uniqueId = telephonyManager.getDeviceId().toString();
		} else {
			Util.log("TAG", "No read phone status permission");
		}
		if (uniqueId == null
				&& act.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifiMan = (WifiManager) act
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			uniqueId = wifiInf.getMacAddress();
		} else {
			Util.log("TAG", "No access wifi state permission");
		}

		return uniqueId;
	}

	/**
	 * Check if Facebook share information is prepared.
	 * @param params
	 * @return true if link, picture, caption, name and description are all set
	 */
	public static boolean isFBShareShow(Bundle params) {
		if (params.getString("link") != null
				&& params.getString("picture") != null
				&& params.getString("caption") != null
				&& params.getString("name") != null
				&& params.getString("description") != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check the application exist for some other functions
	 * @param act
	 * @param strPackageName
	 * @return
	 */
	public static boolean checkApplicationExist(Activity act,
			String strPackageName) {
		boolean isExist = false;
		String str = strPackageName;
		ApplicationInfo ai = null;
		PackageManager packageManager = act.getApplicationContext()
				.getPackageManager();
		try {
			ai = packageManager.getApplicationInfo(str, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		if (ai != null) {
			isExist = true;
		}
		return isExist;
	}

	public static final UUID getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns null into the text "null", so absent values still hash the
		// same way each time. The high 64 bits come from the Android ID hash; the low bits join
		// the device ID and SIM hashes.
		final String deviceId = "" + tm.getDeviceId();
		final String simSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// simSerial.hashCode() is sign-extended to long before the OR, so a negative SIM hash sets
		// all 32 high bits of the low half.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
		return deviceUuid;
	}
}
