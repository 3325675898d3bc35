/*
 * One row of the share dialog and the action behind it. The constructor maps a ShareListString
 * type to a localized display name, an icon file name and a request code. It also copies subject
 * and message out of the "name" and "description" keys of params. sendMessage later recovers the
 * target package by comparing that display name with MText texts. It then starts an ACTION_SEND
 * Intent, opens mDorrara.feedDialog, or does nothing. isAppExist, set by the list classes after
 * checking for installed packages, chooses between the Intent path and the feed dialog path.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;
import com.dorrara.android.language.MText;

public class ShareListItem {
	private Activity act;
	private Dorrara mDorrara;
	private Dorrara.DialogListener listener;
	private Bundle bundleParams;
	private String subject;
	private String message;
	private String name;
	private String icon;
	/**
	 * Request code passed to startActivityForResult; ShareListString.getNameByKey maps it back to
	 * the type, for example 1016 to whatsapp.
	 */
	private int shareChannelId;
	private boolean isAppExist;

	/**
	 * Form used for targets whose app was found: delegates with isAppExist true.
	 */
	public ShareListItem(Activity a, String  type,
			Dorrara mDorrara, Bundle params, final Dorrara.DialogListener listener) {
		this (a, type,
				mDorrara, params, listener,true);
	}
	public ShareListItem(Activity a, String type,
			Dorrara mDorrara, Bundle params, final Dorrara.DialogListener listener,boolean isAppExist) {
		this.act = a;
		this.listener = listener;
		// params must not be null; subject and message become null when these keys are absent.
		this.subject = params.getString("name");
		this.message = params.getString("description");
		this.bundleParams = params;
		this.mDorrara = mDorrara;
		this.isAppExist = isAppExist;
		if (type.equals(ShareListString.whatsapp)) {
			name = MText.getText(ShareListString.whatsapp);
			icon = "whatsapp_80X80.png";
			shareChannelId = ShareListString.WHATSAPP_SHARE_MID;

		} else if (type.equals(ShareListString.line)) {
			name = MText.getText(ShareListString.line);
			icon = "line_80x80.png";
			shareChannelId= ShareListString.LINE_SHARE_MID;
		} else if (type.equals(ShareListString.wechat)) {
			name = MText.getText(ShareListString.wechat);
			icon = "weChat_80X80.png";
			shareChannelId= ShareListString.WECHAT_SHARE_MID;
		} else if (type.equals(ShareListString.twitter)) {
			name = MText.getText(ShareListString.twitter);
			icon = "twitter_80X80.png";
			shareChannelId= ShareListString.TWITTER_SHARE_MID;
		} else if (type.equals(ShareListString.kakaoT)) {
			name = MText.getText(ShareListString.kakaoT);
			icon = "kakao_80X80.png";
			shareChannelId= ShareListString.KAKAO_SHARE_MID;
		} else if (type.equals(ShareListString.weibo)) {
			name = MText.getText(ShareListString.weibo);
			icon = "weibo_80X80.png";
			shareChannelId= ShareListString.WEIBO_SHARE_MID;
		} else if (type.equals(ShareListString.facebook)) {
			name = MText.getText(ShareListString.facebook);
			icon = "fb_80X80.png";
			shareChannelId= ShareListString.FACEBOOK_SHARE_MID;
		} else {
			name = MText.getText("More");
			icon = "more_80X80.png";
			shareChannelId= ShareListString.OTHERS_SHARE_MID;
		}
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}


	public void sendMessage() {
		Util.log("ShareListItem", "text name is 1 "+getName());
		String packageName;
		// The package is derived from the localized display name, not the type, so each MText text
		// must differ; a name matching none of these yields an empty package name.
		if (getName().equals(MText.getText(ShareListString.whatsapp))) {
			packageName = ShareListString.whatsapp_package;
		} else if (getName().equals(MText.getText(ShareListString.line))) {
			packageName = ShareListString.Line_package;
		} else if (getName().equals(MText.getText(ShareListString.wechat))) {
			packageName = ShareListString.weChat_package;
		} else if (getName().equals(MText.getText(ShareListString.twitter))) {
			packageName = ShareListString.twitter_package;
		} else if (getName().equals(MText.getText(ShareListString.kakaoT))) {
			packageName = ShareListString.kakao_package;
		} else if (getName().equals(MText.getText(ShareListString.weibo))) {
			packageName = ShareListString.weibo_package;
		} else if (getName().equals(MText.getText(ShareListString.facebook))) {
			packageName = ShareListString.Facebook_package;
		} else {
			packageName = "";
		}
		
		
		if(isAppExist){
			// The facebook target shares through mDorrara.feedDialog with the original params
			// Bundle rather than through an Intent.
			if(packageName.equals(ShareListString.Facebook_package) ){
				mDorrara.feedDialog(bundleParams, listener);
			}else{
				Bundle bundleVal = new Bundle();
				bundleVal.putString("sharingType",
						getName());
				final Intent intent = new Intent(
						Intent.ACTION_SEND);
				// An empty package leaves the Intent unrestricted, so Android offers every app
				// that accepts text/plain; this is what the more row does.
				if (!packageName.equals(""))
					intent.setPackage(packageName);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getSubject());
				intent.putExtra(Intent.EXTRA_TEXT,
						getMessage());
				// Started for a result, with shareChannelId as the request code, so the result
				// reaches act tagged, for example, 1014 for line.
				act.startActivityForResult(intent, shareChannelId);
			}
		}
		
	else{
		
		// Only twitter and weibo have a fallback; any other item with isAppExist false does
		// nothing. Twitter passes the message under "text" and weibo passes it under "title", each
		// with its channel name.
		if (packageName.equals(ShareListString.twitter_package)) {
			Bundle params = new Bundle();
			params.putString("text", getMessage());
			mDorrara.feedDialog(
					params, "twitter",
					listener);
		} else if (packageName.equals(ShareListString.weibo_package)) {
			Bundle params = new Bundle();
			params.putString("title", getMessage());
			mDorrara.feedDialog(
					params, "weibo",
					listener);
		}
		
		
	}
    
		
	
		

	}

}
