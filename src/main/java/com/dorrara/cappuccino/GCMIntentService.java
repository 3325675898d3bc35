/*
 * Receives push events from the GCM client library and passes them on inside the app. A new
 * registration id goes out as a broadcast, and each incoming message is broadcast and then shown
 * as a system notification unless the app's own process is visible or in the foreground. Both
 * broadcasts use DISPLAY_MESSAGE_ACTION and are limited to this package, so a receiver tells them
 * apart by whether DEVICE_TOKEN or EXTRA_MESSAGE is set. The error, unregister and deleted-message
 * callbacks only log.
 */
package com.dorrara.cappuccino;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
    static final String DISPLAY_MESSAGE_ACTION ="com.dorrara.cappuccino.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";
    static final String DEVICE_TOKEN = "deviceToken";

    /**
     * Passed to the base service by the constructor as the sender to register with.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Tag used on log messages.
     * Use this value to filter logcat log from this service when debugging.
     */
    private static final String TAG = "seafood";

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(DEVICE_TOKEN, registrationId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    /**
     * Method called on receiving a new message.
     *
     * @param context application's context.
     * @param intent  intent received.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("message");
        String title = bundle.getString("type");
        // The broadcast goes out before the foreground check, so in-app receivers get the text
        // whether or not a notification is posted.
        displayMessage(context, message);
        // notifies user
        generateNotification(context,title, message);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    /**
     * Method called on an unrecoverable error.
     *
     * @param context application's context.
     * @param errorId error id.
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    /**
     * Method called on a recoverable error.
     *
     * @param context application's context.
     * @param errorId error id.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Defers to the base class, whose return value tells the library whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create notification, unless the app is in the foreground or visible
     */
    private  static void  generateNotification(Context context, String title, String message) {
    	
    	// Any exception while checking processes or posting is caught and ignored, and in that
    	// case no notification is shown.
    	try {
    		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();
    		Iterator<ActivityManager.RunningAppProcessInfo> iter = appList.iterator();
    		
    		while (iter.hasNext()) {
    			ActivityManager.RunningAppProcessInfo next = iter.next();
        		// Matches the app's process by its package name; a visible or foreground
        		// importance means the user is already in the app, so no notification is made.
        		if (next.processName.equals("com.dorrara.cappuccino")) {
        			if(next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
        					next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        				return;
        		}
    		}
    	
    		int icon = R.drawable.icon_72;
	        long when = System.currentTimeMillis();
	        Notification notification = new Notification(icon, message, when);
	
	        //Settings
	        notification.defaults |= Notification.DEFAULT_ALL;
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
	        Intent notificationIntent = new Intent(context, Cappuccino.class);
	        PendingIntent intent =
	                PendingIntent.getActivity(context, 0,
	                        notificationIntent, 0);
	        // The title parameter is not used here; the notification shows a fixed title with the
	        // message as its text, and tapping it opens the Cappuccino activity.
	        notification.setLatestEventInfo(context, "咖啡物語", message, intent);
	
	        NotificationManager notificationManager =
	                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
	        // Id 0 is used every time, so a new message replaces the previous notification instead
	        // of adding another.
	        notificationManager.notify(0, notification);
    	}
    	catch(Exception e) {
    	
    	}
    }

    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
