/*
 * Sends push registration, unregistration, user binding and feedback to the backend as
 * form-encoded POSTs through post. After an IOException each request is retried up to MAX_ATTEMPT
 * times, with a pause between attempts. The methods block, sleeps included, and DorraraPush calls
 * register, bindUser and feedback from AsyncTasks. Success updates DorraraPush's stored state:
 * register sets the on-server flag and the push user id, unregister clears the flag, and bindUser
 * sets the bind flag. When every attempt fails, the method returns false.
 */
package com.dorrara.android.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {

    /**
     * Used with the 2000 ms pause, which stays fixed because backoff is never reassigned. A server
     * that keeps failing costs five sleeps, about 10 s, plus network time per call.
     */
    private static final int MAX_ATTEMPT = 5;

    private static final int BACKOFF_MILLI_SECONDS = 2000;

    private static final String TAG = "ServerUtilities";

    /**
     * Only reg_id is signed with the app key, while game_id, sdk and support are sent as plain
     * fields. support comes from preferences, so setSupport must run before this.
     */
    static boolean register(final Context context, final String regId) {
        DorraraPush.log(TAG, "begin register");
        String serverUrl = Dorrara.getBaseUrl() + "push/reg";
        Map<String, String> params = new HashMap<String, String>();

        final Bundle regInfo = new Bundle();
        regInfo.putString("reg_id", regId);
        String signRequest = Util.generateSignedRequest(regInfo, DorraraPush.getAppKey());

        params.put("signed_request", signRequest);
        params.put("game_id", DorraraPush.getAppId());
        params.put("sdk", "android");
        params.put("support", DorraraPush.getSupport(context));

        long backoff = BACKOFF_MILLI_SECONDS;
        for (int i = 0; i < MAX_ATTEMPT; i++) {
            try {
                String result = post(serverUrl, params);
                // Stored as soon as the post succeeds, before parsing. If the body lacks data.id,
                // a JSONException follows and the loop posts again without sleeping.
                DorraraPush.setRegisteredOnServer(context, true);
                JSONObject jobj = new JSONObject(result);
                // Expects a body like {"data":{"id":"42"}}, whose id becomes the push user id that
                // feedback sends later.
                JSONObject data = jobj.getJSONObject("data");
                String userId = data.getString("id");
                DorraraPush.log(TAG, "set push user id = " + userId);
                DorraraPush.setPushUserId(context, userId);
                return true;
            } catch (IOException e) {
                DorraraPush.log(TAG, e.getMessage());
                if (i == MAX_ATTEMPT) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                DorraraPush.log(TAG, "" + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Same signed reg_id and game_id as register, without sdk or support. Success clears the
     * on-server flag, so the next DorraraPush.register contacts the backend again.
     */
    static boolean unregister(final Context context, final String regId) {
        DorraraPush.log(TAG, "unregister");
        String serverUrl = Dorrara.getBaseUrl() + "push/unreg";
        Map<String, String> params = new HashMap<String, String>();

        params.put("game_id", DorraraPush.getAppId());

        Log.d("ServerUtilities", "game_id " + params.get("game_id"));

        Bundle regInfo = new Bundle();
        regInfo.putString("reg_id", regId);
        String signRequest = Util.generateSignedRequest(regInfo,
                DorraraPush.getAppKey());
        params.put("signed_request", signRequest);

        long backoff = BACKOFF_MILLI_SECONDS;
        for (int i = 0; i < MAX_ATTEMPT; i++) {
            try {
                post(serverUrl, params);
                DorraraPush.setRegisteredOnServer(context, false);
                return true;
            } catch (IOException e) {
                DorraraPush.log(TAG, e.getMessage());
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                }
            }
        }

        return false;
    }

    public static boolean bindUser(final Context context, final String accessToken) {

        DorraraPush.log(TAG, "start bind user");
        // Logs only whether the token is null, never the token itself.
        DorraraPush.log(TAG, "accessToken " + (accessToken == null ? "(null)" : "(hidden)"));

        String serverUrl = Dorrara.getBaseUrl() + "push/binduser";
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        // Taken from preferences, where DorraraPush.setRegisterId writes it; jpushInit makes that
        // call on the JPush path.
        params.put("reg_id", DorraraPush.getRegisterId(context));
        DorraraPush.log(TAG, "reg id = " + DorraraPush.getRegisterId(context));

        long backoff = BACKOFF_MILLI_SECONDS;
        for (int i = 0; i < MAX_ATTEMPT; i++) {
            try {
                post(serverUrl, params);
                DorraraPush.setBindUser(context, true);
                return true;
            } catch (IOException e) {
                DorraraPush.log(TAG, e.getMessage());
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                }
            }
        }

        return false;
    }

    /**
     * Posts the stored push user id with the push history id, and stores nothing on success.
     */
    public static boolean feedback(final Context context, final String userId,
            final String pushId) {
        DorraraPush.log(TAG, "feedback " + pushId);
        String serverUrl = Dorrara.getBaseUrl() + "push/feedback";
        Map<String, String> params = new HashMap<String, String>();
        params.put("push_user_id", userId);
        params.put("push_history_id", pushId);

        long backoff = BACKOFF_MILLI_SECONDS;
        for (int i = 0; i < MAX_ATTEMPT; i++) {
            try {
                post(serverUrl, params);
                DorraraPush.log(TAG, "feedback success " + pushId);
                return true;

            } catch (IOException e) {
                DorraraPush.log(TAG, e.getMessage());
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                }
            }
        }
        return false;
    }

    /**
     * Returns the whole response body joined into one string with its line breaks dropped. It
     * throws IOException on a network failure or a non-200 status. A malformed endpoint instead
     * becomes an IllegalArgumentException, which the retry loops above do not catch.
     */
    private static String post(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid url " + endpoint);
        }

        // Joins entries as key=value pairs separated by "&" in HashMap iteration order. For
        // example, {sdk=android, game_id=7} can give sdk=android&game_id=7.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> entryItr = params.entrySet().iterator();
        while (entryItr.hasNext()) {
            Map.Entry<String, String> entry = entryItr.next();
            bodyBuilder.append(entry.getKey()).append("=")
                    .append(entry.getValue());
            if (entryItr.hasNext()) {
                bodyBuilder.append("&");
            }
        }

        String body = bodyBuilder.toString();

        HttpURLConnection conn = null;
        // Encoded with the platform default charset. Its byte length sets the fixed streaming
        // length below, so the declared length matches the bytes written.
        byte[] reqBodyBuffer = body.getBytes();
        BufferedReader br = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(reqBodyBuffer.length);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(reqBodyBuffer);
            out.close();

            // For HTTP statuses of 400 and above, HttpURLConnection.getInputStream throws
            // IOException itself, so those failures leave here before the status check.
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder result = new StringBuilder();

            String line = br.readLine();

            while (line != null) {
                result.append(line);
                line = br.readLine();
            }

            DorraraPush.log(TAG, "result = " + result);

            int status = conn.getResponseCode();

            // Turns other non-200 codes that still have a readable body, such as 201, into an
            // IOException, so callers retry them.
            if (status != 200) { // HTTP OK
                throw new IOException("post failed with error code " + status);
            }

            return result.toString();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (br != null) {
                br.close();
            }
        }
    }
}
