/*
 * AlertDialog builder for the share chooser. Construction builds the view (title, divider line and
 * ListView) and picks a ShareArrayList implementation from the MText locale string. It then fills
 * the ListView through ShareListAdaper and wires item clicks to ShareListItem.sendMessage. show()
 * must be the call that displays the dialog, because it stores the AlertDialog that the click
 * handler closes and attaches the cancel callback.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class SharingListBuilder extends AlertDialog.Builder {

	private Context context;
	private AlertDialog dialog;
	private View shareDialogView;
	private ListView buttonList;
	private final Dorrara.DialogListener listenerDialog;
	private ArrayList<ShareListItem> items;

	public SharingListBuilder(final Context c,Dorrara mDorrara, final Dorrara.DialogListener listener,
			Bundle params) {
		super(c);
		context = c;
		// Must run before the locale block, because makeDialogView creates buttonList, which
		// receives the adapter below.
		shareDialogView = makeDialogView();
		setView(shareDialogView);
		listenerDialog = listener;

		// zh_TW, zh_HK and any locale not matched below all use TWShareArrayList; only zh_CN,
		// ko_KR and ja_JP get their own lists.
		if (getLocale().equals("zh_TW") || getLocale().equals("zh_HK")) {
			ShareArrayList arrayList = new TWShareArrayList(c,mDorrara,params,listenerDialog);
			items = arrayList.getShareArrayList();
		}else if (getLocale().equals("zh_CN")) {
			ShareArrayList arrayList = new CNShareArrayList(c,mDorrara,params,listenerDialog);
			items = arrayList.getShareArrayList();
		} else if (getLocale().equals("ko_KR")) {
			ShareArrayList arrayList = new KRShareArrayList(c,mDorrara,params,listenerDialog);
			items = arrayList.getShareArrayList();
		} 
		
		else if (getLocale().equals("ja_JP")) {
			ShareArrayList arrayList = new JPShareArrayList(c,mDorrara,params,listenerDialog);
			items = arrayList.getShareArrayList();
		} 
		
		else {
			ShareArrayList arrayList = new TWShareArrayList(c,mDorrara,params,listenerDialog);
			items = arrayList.getShareArrayList();
		}



		// The context is cast to Activity for the adapter, matching the casts in the list classes.
		ShareListAdaper adapter = new ShareListAdaper((Activity) c,
				items);
		buttonList.setAdapter(adapter);

		buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions follow the order the chosen list class used, so index 0 is
				// facebook whenever that entry was shown.
				items.get(position).sendMessage();
				dialog.hide();
				dialog.dismiss();

			}
		});
	}
	public String getLocale(){
		return MText.getLocaleStr();
	}

	public String[] getArray() {

		return new String[10];
	}
	
	

	/**
	 * Same conversion as ShareList.dp2px: 2 dp at density 2.0 gives 4 px, and fractions are
	 * truncated.
	 */
	public int dp2px(int dp) {
		float d = context.getResources().getDisplayMetrics().density;
		int px = (int) (dp * d);
		return px;
	}

	@Override
	public AlertDialog show() {
		dialog = super.show();
		// Back or outside-touch cancellation forwards to listenerDialog.onCancel; choosing an item
		// dismisses rather than cancels, so it does not fire this callback.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				listenerDialog.onCancel();
			}
		});
		// After super.show the view sits inside the dialog's container; clearing that container's
		// padding lets the dark background reach the dialog edges.
		ViewGroup parent = (ViewGroup) shareDialogView.getParent();
		parent.setPadding(0, 0, 0, 0);
		return dialog;

	}

	/**
	 * Stacks a title padded by 16 dp with MText text, a 2 dp light rule, then the ListView with 1
	 * dp grey dividers; a cache color hint of 0 is transparent.
	 */
	private View makeDialogView() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.parseColor("#333333"));

		TextView tv = new TextView(context);
		tv.setText(MText.getText("select share method"));
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);

		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp2px(2));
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
