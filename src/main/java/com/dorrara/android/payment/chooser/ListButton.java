/*
 * Represents one row of the payment chooser. The constructor turns a payment type key into a
 * localized label and an icon file name, and callback() starts the payment for that key. Google
 * Wallet rows start an in-app billing flow through GooglePlayInAppBillingHelper. Every other key
 * is handed to Dorrara.payment with the user identity, item id and listener given at construction.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;

import com.dorrara.android.Dorrara;
import com.dorrara.android.language.MText;
import com.dorrara.android.payment.GooglePlayInAppBillingHelper;

public class ListButton{
	
	private static final String TAG = ListButton.class.getSimpleName();
	
    private Dorrara.DialogListener listener;
    private Dorrara mDorrara;

	private String name = "";
	private String icon = "";
	
	/**
	 * This key selects the label and icon in the constructor and the payment route in callback().
	 * It must be non-null, since both call equals on it.
	 */
	private String paymentType;
	private String itemId;
	private boolean consumable;
	private String userIdentity;
	private Activity mActivity;
	
    public ListButton(Activity act, Dorrara mem, String pt, String ui, String it, boolean con, Dorrara.DialogListener lis) {
    
    	paymentType = pt;
    	itemId = it;
    	mDorrara = mem; 
    	listener = lis;
    	consumable = con;
    	userIdentity = ui;
    	mActivity = act;
    	// Keys are compared exactly and case-sensitively. A key with no branch, such as "Paypal"
    	// instead of "paypal", falls to the last branch and shows the raw key with no icon.
    	if (paymentType.equals("googlewallet")) {
    		name = MText.getText("Google Wallet");
    		icon = "googleWallet_80X80.png";
    	} else if (paymentType.equals("paypal")) {
    		name = MText.getText("Paypal");
    		icon = "paypal_80X80.png";
    	} else if (paymentType.equals("mycard")) {
    		name = MText.getText("MyCard PrePaid Card");
    		icon = "mycard_80X80.png";
    	} else if (paymentType.equals("ecard")) {
    		name = MText.getText("Ecard");
    		icon = "ecard_80X80.png";
    	} else if (paymentType.equals("memorikicode")) {
    		name = MText.getText("Dorrara Code");
    		// An empty string here, as in the fallback branch, is what getIcon() returns for rows
    		// that have no icon file.
    		icon = "";
    	} else if (paymentType.equals("mycardbilling")) {
    		name = MText.getText("MyCard Billing");
    		icon = "mobile_80X80.png";
    	} else if (paymentType.equals("mycardmember")) {
    		name = MText.getText("MyCard Member");
    		icon = "mycard_80X80.png";
    	} else if (paymentType.equals("mol")) {
    		name = MText.getText("MOL");
    		icon = "mol_80X80.png";
    	} else if (paymentType.equals("gash")) {
    		name = MText.getText("Gash");
    		icon = "gash_80X80.png";
    	} else if (paymentType.equals("unfinishTransaction")) {
    		name = MText.getText("Check unfinish transaction");
    		icon = "pending_80X80.png";
    	} else if (paymentType.equals("cs")) {
    		name = MText.getText("Customer Service");
    		icon = "cs_80X80.png";
    	} else {
    		name = paymentType;
    		icon = "";
    	}
    	
    }
	
    public String getName(){
    	
    	return name;
    }
    
	public String getIcon(){
    	
        return icon;
    }

	
	
	public void callback(){
		
		// Only "googlewallet" goes through in-app billing; every other key, including
		// "unfinishTransaction" and "cs", is passed to Dorrara.payment as the type.
		if (paymentType.equals("googlewallet")) {
			GooglePlayInAppBillingHelper mhelper2 = new GooglePlayInAppBillingHelper(mDorrara, userIdentity, listener);
			// The finish callback has an empty body, so this class does nothing further when the
			// billing flow ends.
			mhelper2.startFlow(itemId, new GooglePlayInAppBillingHelper.OnFinishedListener() {
			  @Override
			  public void onFinished() {
			  }
			});
		} else {
			mDorrara.payment(userIdentity, paymentType, itemId, listener);
		}
		
	}	
	
}
