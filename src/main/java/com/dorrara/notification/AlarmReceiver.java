/*
 * Turns an alarm broadcast into a status-bar notification that shows the "alarm_message" extra,
 * unless the game's process is in the foreground or visible. Any exception, such as one caused by
 * missing extras, is swallowed, and the broadcast then ends without a notification.
 */
package com.dorrara.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	
    Context m_context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		m_context = context;
		
		try {
            // With no extras, getExtras returns null; the catch below absorbs the exception and
            // nothing is shown.
            String s = intent.getExtras().getString("alarm_message");
            
    		ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
    		List<ActivityManager.RunningAppProcessInfo> list = activityMgr.getRunningAppProcesses();                                
    		
            // no notification while the game is in the foreground or visible
            for (ActivityManager.RunningAppProcessInfo info : list) { 
                // If the game process is absent from the list or only in the background, the loop
                // finishes and the notification is posted.
                if (info.processName.equals("com.dorrara.cappuccino")) { 
                	
    	        	if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    	            	|| info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
    	        		return;
                	}
                }          
            } 
            
        	int icon = R.drawable.icon_72;
        	CharSequence tickerText = s;
        	long when = System.currentTimeMillis();

        	Notification notification = new Notification(icon, tickerText, when);
        	notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
        	CharSequence contentTitle = "咖啡物語";
        	CharSequence contentText = s;
        	Intent notificationIntent = new Intent(context, Cappuccino.class);
        	// Request code 0 with no flags makes every notification open the game through the same
        	// PendingIntent.
        	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        	
        	String ns = Context.NOTIFICATION_SERVICE;
        	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        	// Because the id is always 0, a new notification replaces the one already shown
        	// instead of stacking.
        	mNotificationManager.notify(0, notification);	
		}
		catch(Exception e) {
			
		}
	}
}
