package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of the "more payment" list, in the order of the given list, labelled with each option's
 * display name.
 */
public class MorePaymentChooserAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<PaymentOption> items;

	public MorePaymentChooserAdapter(Activity act, ArrayList<PaymentOption> items) {
		mActivity = act;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ChooserAdapter.makeRow(mActivity, "", items.get(position).getDisplayName());
	}
}
