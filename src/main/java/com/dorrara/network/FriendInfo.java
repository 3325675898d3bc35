/*
 * Extends the user record with friend-related integer fields. INVITED, FRIEND and NOT_INVITED are
 * the status constants 0, 1 and 2.
 */
package com.dorrara.network;

import com.dorrara.cappuccino.Cappuccino;

public class FriendInfo extends UserInfo {
	public static final int INVITED	= 0;
	public static final int FRIEND	= 1;
	public static final int NOT_INVITED = 2;

	public int m_facebookFriend;
	public int m_confirm;
	public int m_like;		
	public int m_clean;
	public int m_socialCook;
	public int m_tip;

	public FriendInfo(Cappuccino seafood) {
		super(seafood);
	}	
}
