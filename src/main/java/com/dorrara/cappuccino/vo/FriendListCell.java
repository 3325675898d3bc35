/*
 * Pairs a sprite with the friend data shown in one list cell.
 */
package com.dorrara.cappuccino.vo;

import com.dorrara.graphics.CSprite;
import com.dorrara.network.FriendInfo;

public class FriendListCell 
{
	public CSprite m_sprite; 
	public FriendInfo m_friendInfo;
}
