/*
 * Builds the ordered list of share targets used when the locale string is zh_CN. The constructor
 * checks params for the facebook entry and the device for installed packages, and appends one
 * ShareListItem for each available target. getShareArrayList then hands that same list to
 * SharingListBuilder, which shows each item as a dialog row. The weibo entry is always present:
 * when its app is missing, it is built with isAppExist false, so tapping it opens
 * mDorrara.feedDialog instead of an Intent.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class CNShareArrayList implements ShareArrayList {
	private ArrayList<ShareListItem> list;
	private Activity act;

	public CNShareArrayList(Context c,Dorrara mDorrara, Bundle params,final Dorrara.DialogListener listener) {
		list = new ArrayList<ShareListItem>();
		// The context is cast to Activity here and for every item, so the caller must pass an
		// Activity or a ClassCastException is thrown.
		act = (Activity) c;
		if(Util.isFBShareShow(params)){
			ShareListItem item = new ShareListItem((Activity) c, ShareListString.facebook,
					mDorrara, params, listener);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.weibo_package)) {
			ShareListItem item = new ShareListItem((Activity) c, ShareListString.weibo,
					mDorrara, params, listener);
			list.add(item);
		}
		else{
			ShareListItem item = new ShareListItem((Activity) c, ShareListString.weibo,
					mDorrara, params, listener,false);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act,ShareListString.whatsapp_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.whatsapp, mDorrara, params,
					listener);
			list.add(item);
		}
		
		
		if (Util.checkApplicationExist(act,ShareListString.Line_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.line, mDorrara, params,
					listener);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act,ShareListString.weChat_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.wechat, mDorrara, params,
					listener);
			list.add(item);
		}
		
		// Appended unconditionally and last, so the list always holds at least weibo and more;
		// this item gets OTHERS_SHARE_MID (1017) and an Intent with no package.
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
