/*
 * Posts an XML request string to one of two server URLs and returns the reply body, or null on
 * failure. The public SendRequest picks the URL by language, wraps the XML as a UTF-8 entity and
 * retries the private SendRequest up to MAX_RETRY_COUNT times. The private one builds a fresh
 * client with 10-second timeouts on each attempt and returns the body only for status 200.
 */
package com.dorrara.network;

import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.game.QtGame;
import com.dorrara.xml.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClient extends XmlWriter {
	public final static int MAX_RETRY_COUNT = 3;

	/**
	 * Returns the first non-null reply. After three null attempts it returns null, which the note
	 * methods report as a connection error.
	 */
	public String SendRequest(Cappuccino m_seafood, String requestXml) {
		HttpPost httppost;
		// Language "ko" selects SF_SERVER_URL[0], and every other language uses index 1.
		if (m_seafood.m_lang.equals("ko"))
			httppost = new HttpPost(QtGame.SF_SERVER_URL[0]);
		else
			httppost = new HttpPost(QtGame.SF_SERVER_URL[1]);

		String retString = null;
		
		for(int i = 0; i < MAX_RETRY_COUNT; i++) {
			try {
				// The entity is rebuilt on each attempt. An encoding exception is only logged, and
				// the loop moves on to the next try.
				HttpEntity entity = new StringEntity(requestXml, "utf-8");
				httppost.setEntity(entity);
				retString = SendRequest(httppost, "utf-8");
				if (retString != null) {
					Log.i("seafood", "sendRequestSuccess");
					break;
				}
				Log.i("seafood", "retry connecting... : " + (i + 1));
			} catch (UnsupportedEncodingException e) {
				Log.i("seafood", e.toString());
			}
		}
		return retString;
	}

	// HTTP Response
	private static String SendRequest(HttpRequestBase request,
			String contentType) {
		// Any exception from execute, and any status other than 200, yields null. The contentType
		// argument becomes the Content-Type header, and the public caller passes utf-8.
		String resBody = null;
		HttpResponse response = null;

		if ((contentType != null) && (contentType.length() > 0))
			request.setHeader("Content-Type", contentType);

		HttpParams httpParameters = new BasicHttpParams();
		// Connect and socket-read timeouts are both 10000 ms. So one attempt can wait about 10
		// seconds to connect and 10 seconds between reads.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		final SchemeRegistry supportedSchemes = new SchemeRegistry();
		// The registry maps http to port 8080 and https to 8443. These ports apply when the
		// request URL names no explicit port.
		supportedSchemes.register(new Scheme("http",                PlainSocketFactory.getSocketFactory(), 8080));
		supportedSchemes.register(new Scheme("https",               SSLSocketFactory.getSocketFactory(), 8443));

		// A new connection manager and client are created on every call and are not shared between
		// attempts.
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParameters, supportedSchemes);
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParameters);

		try {
			response = httpClient.execute(request);
		} catch (Exception e) {
			return resBody;
		}

		// response
		if (response.getStatusLine().getStatusCode() == 200) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// The whole body is buffered in memory and decoded as UTF-8, and a read failure
				// returns null.
				response.getEntity().writeTo(bos);
				resBody = bos.toString("utf-8");

			} catch (IOException e) {
				resBody = null;
			}
		}
		return resBody;
	}
}
