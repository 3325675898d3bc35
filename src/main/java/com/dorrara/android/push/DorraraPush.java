/*
 * Sets up push delivery for an app and keeps its push state in static fields and a private
 * preferences file. register first tries GCM, and if any GCM check or call throws, it falls back
 * to JPush with a register id generated on the device and tagged with the app id. Both paths store
 * the chosen push type under the support key. When the on-server flag is false, they also send the
 * id to the backend on a background task, which then binds the logged-in user. The static setters
 * hold in-process state only, so they must run in each process before register or the getters need
 * them.
 */
package com.dorrara.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import com.google.android.gcm.GCMRegistrar;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class DorraraPush {
    
    private static final String LOG_PREFIX = "DorraraPush_";
    private static final String TAG = "DorraraPush";
    
    private static final String PROPERTY_REGISTER_ID = "register_id";
    private static final String PROPERTY_BIND_USE = "bind_user";
    private static final String PROPERTY_SUPPORT = "support";
    private static final String PROPERTY_PUSH_USER_ID = "push_user_id";
    private static final String PROPERTY_ON_SERVER = "on_server";
    private static final String PREFERENCES = "dorrara_push";
    
    private static final String PUSH_TYPE_JPUSH = "jpush";
    private static final String PUSH_TYPE_GCM = "gcm";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ICON = "m_icon";
    public static final String EXTRA_URL = "m_url";
    public static final String EXTRA_ACTION = "m_action";
    public static final String EXTRA_ID = "id";

    public static final int NOTIFY_ID = 100;

    /**
     * Passed to GCMRegistrar.register when the device has no GCM id yet. It stays null until
     * setGCMSenderId is called, so that call must come before register.
     */
    private static String[] sGCMSenderId;
    private static String sAppId;
    private static String sAppKey;

    /**
     * Cached by getPreferences and getDorraraPreferences on first use. The Context passed first
     * decides the instance that is reused from then on.
     */
    private static SharedPreferences sPreferencePush;
    private static SharedPreferences sPreferenceDorrara;

    private static String sPushIntentServiceName;

    /**
     * Gates every log call, and setDebug mirrors it into JPush's debug mode.
     */
    private static boolean sIsDebug = false;

    private static Class<?> sMainActivity;

    /**
     * Android resource ids, read as 0 until setNotificationIcon is called.
     */
    private static int sSmallIcon;
    private static int sDefaultLargeIcon;

    public static void setGCMSenderId(String... senderId) {
        sGCMSenderId = senderId;
        log(TAG, "set gcm sender id " + senderId);
    }

    static String[] getGCMSenderId() {
        return sGCMSenderId;
    }

    /**
     * Stores the credentials that ServerUtilities uses to sign and identify its requests, then
     * picks a push channel. A null id or key is rejected before any static state changes.
     */
    public static void register(Context context, String app_id, String app_key) {
        if (app_id == null || app_key == null) {
            throw new IllegalArgumentException(
                    "app id or app key can not be null");
        }

        sAppId = app_id;
        sAppKey = app_key;

        // Any exception from the GCM checks, such as a device or manifest without GCM support,
        // switches to JPush, and jpushInit then writes the support key instead.
        try {
            GCMRegister(context);
        } catch (Exception e) {
            log(TAG, "gcm disable : " + e.getMessage());
            jpushInit(context);
        }
    }
    
    /**
     * checkDevice and checkManifest throw before anything is stored, so a failing device leaves
     * the support key for the JPush fallback to set.
     */
    private static void GCMRegister(final Context context) throws Exception{
         log(TAG, "check device");

         GCMRegistrar.checkDevice(context);
            
         log(TAG, "check manifest");

        GCMRegistrar.checkManifest(context);

        log(TAG, "gcm register");

        final String regId = GCMRegistrar.getRegistrationId(context);
        // An empty id means GCM has not registered this app yet. register only starts that
        // request, and this branch makes no backend call.
        if (regId.equals("")) {

            GCMRegistrar.register(context, sGCMSenderId);

        } else {

            log(TAG, "already registered \n " + regId);

            // With a cached id, the backend is contacted only while the on-server flag is false;
            // ServerUtilities.register sets it after a successful post.
            if (!isRegisteredOnServer(context)) {
                registerToServer(context, regId);
            } else {
           
                log(TAG, "already registered to server");

            }
        }

        log(TAG, "set push type to GCM");

        setSupport(context, PUSH_TYPE_GCM);
    }

    /**
     * On the JPush path the register id is a random value persisted once, so later launches reuse
     * the same id instead of generating a new one.
     */
    private static void jpushInit(Context context) {
        JPushInterface.init(context);

        String regid = getRegisterId(context);
        if (regid == null) {
            regid = obtainRegisterId(context);
            setRegisterId(context, regid);
        }

        log(TAG, "set alias and tags");

        // The app id is the only tag, and the register id is used as the alias, the same value
        // that is then sent to the backend.
        final Set<String> tags = new LinkedHashSet<String>();
        tags.add(sAppId);
        JPushInterface.setAliasAndTags(context, regid, tags);

        log(TAG, "set push type to jpush");

        // This must run before registerToServer, because ServerUtilities.register reads the
        // support key into its request.
        setSupport(context, PUSH_TYPE_JPUSH);

        if (!isRegisteredOnServer(context)) {
            registerToServer(context, regid);
        }
    }

    /**
     * Runs the blocking HTTP calls off the calling thread. Binding is attempted only after
     * registration succeeds and the host preferences show a logged-in user, and neither result is
     * reported back to the caller.
     */
    private static void registerToServer(final Context context, final String regId) {
        final AsyncTask<Void, Void, Void> registerTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                boolean successRegister = ServerUtilities.register(context, regId);

                if (successRegister && isLogin(context)) {
                    ServerUtilities.bindUser(context,
                            getAccessToken(context));
                }

                return null;
            }

        };
        registerTask.execute();
    }

    /**
     * Stops both channels on the device: GCM only when GCMRegistrar reports a registration, JPush
     * in every case.
     */
    public static void unRegister(final Context context) {

        if (GCMRegistrar.isRegistered(context)) {
            GCMRegistrar.unregister(context);
        }

        JPushInterface.stopPush(context);        
    }

    /**
     * Reads the push user id on the calling thread, then posts in the background. The id is null
     * until a registration response has stored one.
     */
    public static void feedback(final Context context, final String pushId) {
        final String userId = getPushUserId(context);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ServerUtilities.feedback(context, userId, pushId);
                return null;
            }

        }.execute();
    }

    /**
     * enable debug
     * 
     * <p>
     * in the push api, will print the message log of the push notification in
     * logcat with verbose level
     * 
     * <p>
     * and will print the debug info in logcat with verbose level
     * 
     */
    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;

        JPushInterface.setDebugMode(sIsDebug);

        log(TAG, "enable dubug mode");
    }

    /**
     * print the message in logcat with verbose lavel
     * 
     * @param tag
     *            the prefix of the message
     * @param msg
     *            the message to print
     */
    static void log(String tag, String msg) {
        // The tag becomes LOG_PREFIX plus the given tag, so ServerUtilities logs under
        // DorraraPush_ServerUtilities.
        if (sIsDebug) {
            Log.v(LOG_PREFIX + tag, msg == null ? "(null)" : msg);
        }
    }

    /**
     * <p>
     * this is for customizing the push service subclass of
     * {@link PushIntentService} that you have implemented
     * 
     * @param name
     *            the class name of the subclass of {@link PushIntentService}
     */
    public static void setPushIntentServiceName(String name) {
        sPushIntentServiceName = name;
    }

    /**
     * Defaults to a class named PushIntentService in the app's package. For example, package
     * com.example.game gives com.example.game.PushIntentService.
     */
    public static String getPushIntentServiceName(Context context) {
        return sPushIntentServiceName == null ? context.getPackageName()
                + ".PushIntentService" : sPushIntentServiceName;
    }

    /**
     * A random UUID with its four hyphens removed, leaving 32 hex characters.
     */
    private static String obtainRegisterId(Context context) {

        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return sAppKey;
    }
    
    public static void setBindUser(Context context, boolean flag) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(PROPERTY_BIND_USE, flag);
        editor.commit();
    }
    
    public static boolean isBindUser(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_BIND_USE, false);
    }
    
    /**
     * A null value removes the key, so getRegisterId returns null again and the next jpushInit
     * generates a fresh id.
     */
    public static void setRegisterId(final Context context, String value) {
        log(TAG, "save regid " + value);

        final SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(PROPERTY_REGISTER_ID);
        } else {
            editor.putString(PROPERTY_REGISTER_ID, value);
        }
        editor.commit();
    }
    
    public static String getRegisterId(Context context) {
        return getPreferences(context).getString(PROPERTY_REGISTER_ID, null);
    }
    
    static void setSupport(Context context, String supportPush) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(PROPERTY_SUPPORT, supportPush);
        editor.commit();
    }

    static String getSupport(Context context) {
        return getPreferences(context)
          .getString(PROPERTY_SUPPORT, null);
    }
    
    static void setPushUserId(Context context, String pushId) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(PROPERTY_PUSH_USER_ID, pushId);
        editor.commit();
    }

    static String getPushUserId(Context context) {
        return getPreferences(context).getString(PROPERTY_PUSH_USER_ID, null);
    }
    
    /**
     * A user counts as logged in when the host app's user_type is anything but "0". A missing key
     * defaults to "0", which means logged out.
     */
    static boolean isLogin(Context context) {
        return !getDorraraPreferences(context).getString("user_type", "0").equals("0");
    }

    static String getAccessToken(Context context) {
        return getDorraraPreferences(context).getString("access_token", null);
    }

    /**
     * ServerUtilities.register sets this true and ServerUtilities.unregister sets it false, and
     * its value decides whether register contacts the backend again.
     */
    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }
    
    public static void setRegisteredOnServer(Context context, boolean flag) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(PROPERTY_ON_SERVER, flag);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        if (sPreferencePush == null) {
            sPreferencePush = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return sPreferencePush;
    }

    /**
     * Reads the host app's own preferences, the source of the login state and the access token.
     * This class only reads from that file.
     */
    private static SharedPreferences getDorraraPreferences(Context context) {
        if (sPreferenceDorrara == null) {
            sPreferenceDorrara = context.getSharedPreferences("DORRARA_SHAREDPREF_KEY", Context.MODE_PRIVATE);
        }
        return sPreferenceDorrara;
    }
    
    /**
     * Held in memory only, so the getters return 0 in a process where this has not been called.
     */
    public static void setNotificationIcon(int smallIcon, int largeIcon) {
        sSmallIcon = smallIcon;
        sDefaultLargeIcon = largeIcon;
    }
    
    public static int getSmallIcon() {
        return sSmallIcon;
    }
    
    public static int getDefaultLargeIcon() {
        return sDefaultLargeIcon;
    }
    
    public static void setMainActivity(Class<?> activity){
        sMainActivity = activity; 
    }
    
    public static Class<?> getMainActivity(){        
        return sMainActivity;
    }
}
