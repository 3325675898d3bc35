/*
 * Builds the dialog that lists the payment methods for one item under a header showing the user
 * id, and starts the chosen method's payment. Each string in paymentMethods becomes a ListButton
 * row, always followed by an unfinished-transaction row and a customer service row. Selecting a
 * row runs its callback() and closes the dialog, and cancelling calls the listener's onCancel().
 * The identity used is the session's player id when the session is valid, otherwise the given user
 * id.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.Dorrara;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentChooserBuilder extends AlertDialog.Builder {

	
	private Activity mActivity;
	private View shareDialogView;
    private Dorrara mDorrara;
    private Dorrara.DialogListener listener;
	
	private String userIdentity;
	private boolean consumable;
	
    private ArrayList<ListButton> items;
	
	
	private ListView buttonList;
	private AlertDialog dialog;

	public PaymentChooserBuilder(Activity act, Dorrara mem, JSONArray paymentMethods, String userId, String itemId, boolean con, Dorrara.DialogListener lis) throws JSONException 
	{
		super(act);	
		mActivity = act;
		
		// This must run before makeDialogView(), because the header text embeds userIdentity. Set
		// later, the header would show null.
		userIdentity = mem.isSessionValid() ? mem.getPlayerId() : userId;
		
		shareDialogView = makeDialogView();
		this.setView(shareDialogView);
		
		mDorrara = mem;
		listener = lis;
		consumable = con;
		
		items = new ArrayList<ListButton>();
		// getString may throw JSONException, which the constructor passes on to its caller. Rows
		// keep the array's order.
		for(int i=0;i<paymentMethods.length();i++){
		
			ListButton item1 = new ListButton(mActivity,mDorrara, paymentMethods.getString(i), userIdentity, itemId, consumable, lis);
			items.add(item1);	
		}

		// These two rows come after the given methods, so the list holds paymentMethods.length() +
		// 2 rows. For example, ["paypal", "mol"] gives four rows, with customer service last.
		ListButton unFinishTransactionItem = new ListButton(mActivity,mDorrara, "unfinishTransaction", userIdentity, itemId, consumable, lis);
		items.add(unFinishTransactionItem);
		
		ListButton faqItem = new ListButton(mActivity,mDorrara, "cs", userIdentity, itemId, consumable, lis);
		items.add(faqItem);
		
		ChooserAdapter adapter = new ChooserAdapter(mActivity, items);
		
		buttonList.setAdapter(adapter);
		buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position indexes items directly. The dialog field is assigned only
				// in show(), so this relies on the builder having been shown through this class.
				ListButton button = items.get(arg2);
				button.callback();
				dialog.hide();
				dialog.dismiss();
			}
			
		});
		
	}

	@Override
	public AlertDialog show() {
		dialog = super.show();
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {            
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		
		// The custom view has a parent only once the dialog is shown, so the padding is cleared
		// here and not in the constructor. Zeroing it removes the frame's padding around the dark
		// layout.
		ViewGroup parent = (ViewGroup)shareDialogView.getParent();
		parent.setPadding(0, 0, 0, 0);
		
		return dialog;
	}
	
	public int dp2px(int dp) {
		float scale = mActivity.getResources().getDisplayMetrics().density;
		int pix = (int) (dp * scale);
		return pix;
	}
	

	private View makeDialogView() {
		
		LinearLayout ll = new LinearLayout(mActivity);		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.setBackgroundColor(Color.parseColor("#333333"));
		
		TextView tv = new TextView(mActivity);
		tv.setText(MText.getText("UserId:")+" "+userIdentity+"\n\n"+MText.getText("Pay via:"));
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);	
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dp2px(2));
			
		View line = new View(mActivity);
		line.setLayoutParams(layoutParams);
		line.setBackgroundColor(Color.parseColor("#cccccc"));
		
		buttonList = new ListView(mActivity);
		
		ColorDrawable sage = new ColorDrawable(Color.parseColor("#666666"));
		buttonList.setDivider(sage);
		buttonList.setDividerHeight(dp2px(1));
		buttonList.setCacheColorHint(0);
		
		ll.addView(tv);
		ll.addView(line);
		ll.addView(buttonList);
		
		return ll;
		
	}
	
	
	
	
	

}
