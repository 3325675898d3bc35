/*
 * Builds the ordered list of share targets for the ja_JP locale string, which SharingListBuilder
 * reads through getShareArrayList. The order is facebook (only when Util.isFBShareShow accepts
 * params), twitter, line, whatsapp, then more. Twitter is always listed: without its package, the
 * item gets isAppExist false and later opens mDorrara.feedDialog instead of an Intent. Line and
 * whatsapp appear only when their packages are installed.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class JPShareArrayList implements ShareArrayList {
	private ArrayList<ShareListItem> list;
	private Activity act;

	public JPShareArrayList(Context c,Dorrara mDorrara, Bundle params,final Dorrara.DialogListener listener) {
		list = new ArrayList<ShareListItem>();
		act = (Activity) c;

		if (Util.isFBShareShow(params)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.facebook, mDorrara, params,
					listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act, ShareListString.twitter_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.twitter, mDorrara, params,
					listener);
			list.add(item);
		}
		else{
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.twitter, mDorrara, params,
					listener,false);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.Line_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.line, mDorrara, params, listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act, ShareListString.whatsapp_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.whatsapp, mDorrara, params,
					listener);
			list.add(item);
		}
		// Always appended last, so the list has at least two rows: twitter and more.
		ShareListItem item = new ShareListItem((Activity) c,
				ShareListString.more, mDorrara, params,
				listener);
		list.add(item);
	}

	@Override
	public ArrayList<ShareListItem> getShareArrayList() {
		return list;
	}

}
