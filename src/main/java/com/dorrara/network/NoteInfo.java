/*
 * Note record built on the user record. The four TYPE constants tell NoteManager which extra
 * element, such as tip, social points or food ids, goes with a note.
 */
package com.dorrara.network;

import com.dorrara.cappuccino.Cappuccino;

public class NoteInfo extends UserInfo {
	static final int TYPE_USER_CONTENT        = 0;
	static final int TYPE_USER_TIP            = 1;
	static final int TYPE_SYSTEM_CONTENT      = 2;
	static final int TYPE_FOOD_REQUEST		  = 3;
	
	public int m_wallId;
	public int m_gold;
	public int m_type;
	public int m_tip;	
	public int m_exp;
	public int m_minute;
	public String m_message;

	public NoteInfo(Cappuccino seafood) {
		super(seafood);
	}
}
