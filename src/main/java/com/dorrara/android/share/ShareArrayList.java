package com.dorrara.android.share;

import java.util.ArrayList;

/**
 * The share channels offered for one group of locales.
 */
public interface ShareArrayList {
	/**
	 * The share dialog shows these rows in this list's order.
	 */
	public ArrayList<ShareListItem> getShareArrayList();
}
