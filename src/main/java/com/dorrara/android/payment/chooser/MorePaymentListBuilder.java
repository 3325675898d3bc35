/*
 * Builds a dark dialog that lists several payment options under a "Please select:" header. Picking
 * a row calls that PaymentOption's showDialog() and closes this dialog, and cancelling reports
 * onCancel to the listener. The click handler uses the dialog field, which only show() assigns, so
 * the builder must be shown through this class's show().
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.Dorrara;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

public class MorePaymentListBuilder extends AlertDialog.Builder {

	private Context context;
	private View shareDialogView;
	private Dorrara.DialogListener listener;

	
	private ArrayList<PaymentOption> morelist;
	
	
	private ListView buttonList;
	private AlertDialog dialog;

	public MorePaymentListBuilder(Context context, Dorrara dorrara, ArrayList<PaymentOption> morelist, Dorrara.DialogListener lis) 
	{
		super(context);	
		// The context must be set before makeDialogView(), which builds every view from it and
		// also creates the buttonList used below.
		this.context = context;
		
		shareDialogView = makeDialogView();
		this.setView(shareDialogView);
		
		this.listener = lis;
		this.morelist = morelist;
		
		// The context is cast to Activity here, so this builder must be constructed with an
		// Activity and not a plain Context.
		MorePaymentChooserAdapter adapter = new MorePaymentChooserAdapter((Activity)context, morelist);
		
		buttonList.setAdapter(adapter);
		buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position indexes morelist directly, so the adapter must list options
				// in the same order as morelist.
				morelist.get(arg2).showDialog();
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
		
		return dialog;
	}
	
	
	/**
	 * Converts dp to pixels by truncating dp times the screen density. For example, 16 dp at
	 * density 1.5 gives 24 px, and 1 dp at 1.5 gives 1 px.
	 */
	public int dp2px(int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		int pix = (int) (dp * scale);
		return pix;
	}
	

	private View makeDialogView() {
		
		LinearLayout ll = new LinearLayout(context);		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.setBackgroundColor(Color.parseColor("#333333"));
		
		TextView tv = new TextView(context);
		tv.setText(MText.getText("Please select:"));
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);	
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dp2px(2));
			
		View line = new View(context);
		line.setLayoutParams(layoutParams);
		line.setBackgroundColor(Color.parseColor("#cccccc"));
		
		buttonList = new ListView(context);
		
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
