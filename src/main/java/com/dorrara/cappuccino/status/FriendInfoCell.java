/*
 * Holds one friend's info with its visit and delete buttons.
 */
package com.dorrara.cappuccino.status;

import com.dorrara.common.QtButton;
import com.dorrara.network.FriendInfo;

class FriendInfoCell 
{
	QtButton m_visitBtn, m_deleteBtn;
	
	FriendInfo m_friendInfo;
}
