package com.dorrara.android.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorrara.android.payment.chooser.ChooserAdapter;

import java.util.ArrayList;

/**
 * Rows of the share dialog, in the order of the given list: the channel's icon and name.
 */
public class ShareListAdaper extends ArrayAdapter<ShareListItem> {

	public ShareListAdaper(Activity act, ArrayList<ShareListItem> items) {
		super(act, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareListItem item = getItem(position);
		// Uses ChooserAdapter's row, so an item whose icon file is not in the assets shows only
		// its name.
		return ChooserAdapter.makeRow(getContext(), item.getIcon(), item.getName());
	}
}
