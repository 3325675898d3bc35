package com.dorrara.android.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrara.android.payment.chooser.ChooserAdapter;

import java.util.ArrayList;

/**
 * Rows of the share dialog, in the order of the given list: the channel's icon and name.
 */
public class ShareListAdaper extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<ShareListItem> items;

	public ShareListAdaper(Activity act, ArrayList<ShareListItem> items) {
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
		ShareListItem item = items.get(position);
		return ChooserAdapter.makeRow(mActivity, item.getIcon(), item.getName());
	}
}
