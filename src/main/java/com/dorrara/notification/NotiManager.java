/*
 * Schedules and cancels local alarms that make AlarmReceiver show a message, one for each chef
 * whose food finishes in the future. A single shared instance keeps the request codes of scheduled
 * alarms in m_intent_ids, so cancel can rebuild matching PendingIntents later. Request codes of 10
 * and above are treated as floor 2 and those below 10 as floor 1. resetAlarm cancels a floor's
 * alarms and then schedules them again.
 */
package com.dorrara.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ChefInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotiManager {
	
	Cappuccino m_seafood;
	List<Integer> m_intent_ids = new ArrayList<Integer>();
	static NotiManager notiManager;
	
	private NotiManager(Cappuccino seafood) {
		m_seafood = seafood;
	}
	
	public static NotiManager getInstance(Cappuccino seafood) {
		
		if (notiManager == null) {
			notiManager = new NotiManager(seafood);
		}
		// The alarm ids stay tracked when the activity is made again.
		notiManager.m_seafood = seafood;
		return notiManager;
	}
	
	/**
	 * Does nothing while m_notiFood is below 1; otherwise it schedules msg to fire sec seconds
	 * from now.
	 */
	void setLocalNoti(String msg, int sec, int floor) {
        
		if (m_seafood.m_option.m_notiFood < 1)
			return;

		Calendar cal = Calendar.getInstance();
        // The delay counts from the device clock. For example, sec=90 fires 90 seconds after the
        // current device time.
        cal.add(Calendar.SECOND, sec);
        
        Intent intent = new Intent(m_seafood, AlarmReceiver.class);
        intent.putExtra("alarm_message", msg);
        
        // alarms of floor 2 use ids from 10 upwards
        int intent_id = m_intent_ids.size();
        if (floor == 2)
        	intent_id += 10;
        
        m_intent_ids.add(intent_id);
        
        // The request code is what tells these PendingIntents apart, because the intents differ
        // only in extras. Reusing a code updates the stored message, and am.set replaces that
        // code's earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(m_seafood, intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)m_seafood.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	/**
	 * Only the alarms of the given floor are replaced.
	 */
	public void resetAlarm(int floor) {
		
		cancel(floor);
		setAllAlarm(floor);
	}
	
	/**
	 * cancel(0) already cancels every tracked id, since 0 is neither 1 nor 2, so cancel(1) then
	 * finds an empty list.
	 */
	public void cancel() {
		
		cancel(0);
		cancel(1);
	}
	
	/**
	 * Floor 1 skips ids of 10 and above and floor 2 skips those below 10; any other value cancels
	 * all. Only the cancelled ids are removed from the list, so the other floor can still be
	 * cancelled later.
	 */
	public void cancel(int floor) {
		
        AlarmManager am = (AlarmManager)m_seafood.getSystemService(Context.ALARM_SERVICE);
        // This intent carries no extras but still matches the stored PendingIntents, because
        // matching ignores extras and uses the request code.
        Intent intent = new Intent(m_seafood, AlarmReceiver.class);
        // The ids are collected and removed after the loop, since removing from m_intent_ids
        // inside the for-each would throw ConcurrentModificationException.
        List<Integer> canceled = new ArrayList<Integer>();
        
        for (Integer intent_id : m_intent_ids) {
        	
        	if (floor == 1 && intent_id >= 10)
        		continue;
        	
        	if (floor == 2 && intent_id < 10)
        		continue;
        	
            PendingIntent sender = PendingIntent.getBroadcast(m_seafood, intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender);
            canceled.add(intent_id);
            Log.i("seafood", "alarm (" + intent_id + ") canceled");
        }
        
        m_intent_ids.removeAll(canceled);
	}
	
	public void setAllAlarm(int floor) {
		
		// Server time is used because endTime is compared against the server clock. For example,
		// an endTime 125400 ms ahead gives a delay of 125 seconds after truncation.
		long now = m_seafood.m_userMgr.getServerTimeMillis();
		for (ChefInfo chef : m_seafood.m_myShop.m_chefList) {
			// Chefs with no food, or with food already finished, get no alarm; every other chef
			// gets one alarm with the same message text.
			if (chef.myFood != null && chef.myFood.endTime > now)
				setLocalNoti(m_seafood.m_res.getString(R.string.notiManager_01), (int)((chef.myFood.endTime - now) / 1000), floor);
		}
	}
}
