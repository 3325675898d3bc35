/*
 * Describes one purchasable item and opens the payment method chooser for it, using the methods
 * for the user's locale. showDialog() reads cached payment JSON from shared preferences, finds the
 * item by its "id" and sets consumable from it. It then picks a region's channel list and passes
 * that list to PaymentChooserBuilder. When no JSON is cached, readSharePref() shows a wait toast
 * and hands this object to Dorrara.getPaymentInfo, and no dialog opens on that call.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorrara.android.Dorrara;
import com.dorrara.android.language.MText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOption {

	private Activity act;
	private JSONArray items;
	private JSONArray channels;
	private JSONObject item;
	
    private Dorrara mDorrara;
	
	private String userIdentity;
	private String itemId;
	private String locale;
	private String defaultLocale = "zh_HK";
	private boolean consumable = true;
	private String displayName;
	private Dorrara.DialogListener listener;
	
	/**
	 * This is set only once channels have been found. Later showDialog() calls then reuse the
	 * parsed channels without reading preferences again.
	 */
	private boolean dataExist;
	
	public PaymentOption(Activity mAct, Dorrara dorrara, String userId, String itemId, Dorrara.DialogListener lis){
		
		act = mAct;
		userIdentity = userId;
		this.itemId = itemId;
		listener = lis;
		mDorrara = dorrara;
		locale = dorrara.getLocale();
		dataExist = false;

	}
	
	public PaymentOption(Activity mAct, Dorrara dorrara, String userId, String itemId, String displayName, Dorrara.DialogListener lis){
		
		act = mAct;
		userIdentity = userId;
		this.itemId = itemId;
		listener = lis;
		mDorrara = dorrara;
		this.displayName = displayName;
		locale = dorrara.getLocale();
		dataExist = false;

	}
	
	public void showDialog(){
		
		if(!dataExist){
			readSharePref();
		}
		
		if(channels!=null){
			dataExist = true;
			PaymentChooserBuilder builder;
			try {
				builder = new PaymentChooserBuilder(act,mDorrara,channels,userIdentity,itemId,consumable,listener);
				builder.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void readSharePref(){
		
		SharedPreferences prefs;
		prefs = act.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE);

        String json = prefs.getString("PAYMENT_JSON", null);

        if(json!=null){
        	try {
				items = new JSONObject(json).optJSONArray("items");
				// When the id matches, getItem runs twice, the first time only as the check. A
				// miss shows the not-found toast once and leaves channels unchanged.
				if(getItem(itemId)!=null){
					item = getItem(itemId);
					channels = getChannels(locale);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	Toast.makeText(act, MText.getText("Please Wait..."), Toast.LENGTH_SHORT).show();
        	mDorrara.getPaymentInfo(true,this);
        }
		
	}
	
	public JSONObject  getItem(String itemId) throws JSONException {
		for(int i=0;i<items.length();i++) {
			JSONObject item = items.getJSONObject(i);
			if(item.optString("id").equals(itemId)) {
				// optInt gives 0 when the key is missing. So a missing or 0 value makes the item
				// non-consumable, and any other number, such as 1, makes it consumable.
				consumable = item.optInt("consumable")==0? false : true;
				return item;
			}
		}
		Toast.makeText(act, MText.getText("item not found"), Toast.LENGTH_SHORT).show();
		return null;
	}
	
	public JSONArray getChannels(String locale) throws JSONException {
		
		JSONArray regions = item.optJSONArray("regions");
		// An exact match on the user's locale wins, and the zh_HK region serves only as fallback.
		// With locale en_US and regions zh_HK and zh_TW, the zh_HK channels are returned.
		for(int i=0;i<regions.length();i++) {
			JSONObject region = regions.getJSONObject(i);						
			if(region.optString("locale").equals(locale)) {
				return region.optJSONArray("channels");
			}
		}
		
		// Change to Default selection
		for(int i=0;i<regions.length();i++) {
			JSONObject region = regions.getJSONObject(i);						
			if(region.optString("locale").equals(defaultLocale)) {
				return region.optJSONArray("channels");
			}
		}
		
		Toast.makeText(act, MText.getText("no payment method is supported"), Toast.LENGTH_SHORT).show();	
		return null;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
	
}
