/*
 * Builds the ordered list of share targets for the ko_KR locale string, which SharingListBuilder
 * reads through getShareArrayList. The order is facebook (when Util.isFBShareShow accepts params),
 * twitter, kakaoT, whatsapp, wechat, then more. Twitter and more are always added; the others
 * depend on an installed package.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class KRShareArrayList implements ShareArrayList {
	private ArrayList<ShareListItem> list;
	private Activity act;

	public KRShareArrayList(Context c,Dorrara mDorrara, Bundle params, final Dorrara.DialogListener listener) {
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
					listener, false);
			list.add(item);
		}
		// The kakao package check pairs with the kakaoT type, whose item uses KAKAO_SHARE_MID
		// (1013) as its request code.
		if (Util.checkApplicationExist(act, ShareListString.kakao_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.kakaoT, mDorrara, params, listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act, ShareListString.whatsapp_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.whatsapp, mDorrara, params,
					listener);
			list.add(item);
		}

		if (Util.checkApplicationExist(act, ShareListString.weChat_package)) {
			ShareListItem item = new ShareListItem((Activity) c,
					ShareListString.wechat, mDorrara, params,
					listener);
			list.add(item);
		}

		// Always appended last, so the list never ends on a conditional target.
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
