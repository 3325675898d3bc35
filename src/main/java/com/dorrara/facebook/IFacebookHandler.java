/*
 * Callbacks through which FacebookManager reports login outcome, friends, feed-post success and
 * profile lookups; failures arrive as messages or a false result.
 */
package com.dorrara.facebook;

import com.dorrara.network.FacebookProfile;

import java.util.List;

public interface IFacebookHandler {
	public void onCompleteAuthorize();

	public void onFacebookError(String errMsg);

	public void onError(String errMsg);

	public void onCancel();
	
	public void onCompleteFriens(List<FacebookProfile> friends);
	
	public void onCompleteRequest(boolean result);

	public void onCompleteGetProfile(boolean result, FacebookProfile profile);

}
