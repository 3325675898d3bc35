package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the "more payment" list, in the order of the given list, labelled with each option's
 * display name.
 */
public class MorePaymentChooserAdapter extends ArrayAdapter<PaymentOption> {

	public MorePaymentChooserAdapter(Activity act, ArrayList<PaymentOption> items) {
		super(act, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The empty icon name makes makeRow skip the asset lookup, so every row here is text only.
		return ChooserAdapter.makeRow(getContext(), "", getItem(position).getDisplayName());
	}
}
