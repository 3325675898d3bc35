/*
 * Builds the ordered list of share targets for zh_TW, for zh_HK and for any locale
 * SharingListBuilder does not match. The order is facebook (when Util.isFBShareShow accepts
 * params), weibo, whatsapp, line, wechat, then more. Weibo and more are always present; whatsapp,
 * line and wechat need their packages installed. getShareArrayList returns the same list the
 * constructor filled.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class TWShareArrayList implements ShareArrayList {
	private ArrayList<ShareListItem> list;
	private Activity act;

	public TWShareArrayList(Context c,Dorrara mDorrara, Bundle params,final Dorrara.DialogListener listener) {
		list = new ArrayList<ShareListItem>();
		act = (Activity) c;

		if (Util.isFBShareShow(params)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.facebook, mDorrara, params,
					listener);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.weibo_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.weibo, mDorrara, params,
					listener);
			list.add(item);
		}
		else{
			// Without the weibo package, the row is kept with isAppExist false; tapping it sends
			// getMessage() under "title" to mDorrara.feedDialog with "weibo".
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.weibo, mDorrara, params,
					listener,false);
			list.add(item);
		}
		if (Util.checkApplicationExist(act,
				ShareListString.whatsapp_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.whatsapp, mDorrara, params,
					listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act,
				ShareListString.Line_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.line, mDorrara, params,
					listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act,
				ShareListString.weChat_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.wechat, mDorrara, params,
					listener);
			list.add(item);
		}
		// Always appended last; this row's Intent has no package, so the system lists every
		// text/plain handler.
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
