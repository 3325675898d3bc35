/*
 * Looks up an item's name, currency and price from item data cached as JSON in shared preferences,
 * matching items on their "productId" field. The JSON string is read once, when the object is
 * built. Each getter re-parses it, stores the "items" array and then scans it. With nothing
 * cached, a getter asks Dorrara for the item info and returns an empty string, as it also does for
 * an unknown id or any parse error.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.android.Dorrara;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentItemInfo {

	
	private Activity act;
	private JSONArray items;
    private Dorrara mDorrara;
    
    private String json;
    
    
    public PaymentItemInfo(Activity mAct, Dorrara dorrara){
    	
    	act = mAct;
    	mDorrara = dorrara;                
    	json = readSharePref();
    }
    
    
    
    public String getName(String itemId){
    	
    	String name = "";
    	if(json!=null){
    		try {
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId)!=null){
					name = getItem(itemId).optString("name");
				}else{
					name="";
				}
				return name; 
				} catch (Exception e) {                                           
				e.printStackTrace();
				name="";
				return name;
			}
    	
    	}else{
    		// The json field is assigned only in the constructor, so later calls on this object
    		// still see null. A new PaymentItemInfo is needed to see data stored afterwards.
    		mDorrara.getPaymentItemInfo();
    		return name;
    	}
    	
    }
	
    
    public String getCurrency(String itemId){
    	
    	String currency = "";
    	if(json!=null){
    		try {
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId)!=null){
					currency = getItem(itemId).optString("currency");
				}else{
					currency="";
				}
				return currency;
			} catch (Exception e) {
				e.printStackTrace();
				currency="";
				return currency;
			} 
    	}else{
    		mDorrara.getPaymentItemInfo();
    		return currency;
    	}
    	
    }
    
    
    
    public String getPrice(String itemId){
    	
    	String price = "";
    	if(json!=null){
    		try {
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId)!=null){
					price = getItem(itemId).optString("price");
				}else{
					price="";
				}
				return price;
			} catch (Exception e) {
				e.printStackTrace();
				price="";
				return price;
			}
    	}else{
    		mDorrara.getPaymentItemInfo();
    		return price;
    	}
    	
    }
    
	
	public String readSharePref(){
		
		SharedPreferences prefs;
		prefs = act.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE);

        String json = prefs.getString("PAYMENT_ITEM_NAME_JSON", null);
		return json;
	}
	
	/**
	 * Precondition: items must already be set, which each getter does just before calling this.
	 * The first element whose productId equals itemId wins, so later duplicates are ignored.
	 */
	public JSONObject  getItem(String itemId) throws Exception {
		for(int i=0;i<items.length();i++) {
			JSONObject item = items.getJSONObject(i);
			if(item.optString("productId").equals(itemId)) {
				return item;
			}
		}
		return null;
	}
	
	
}
