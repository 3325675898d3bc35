/*
 * Popup base for messages built on FriendList. Init sets the opening state, and drawPopupAnimate
 * steps a popup ratio through PopupManager on each call. When the ratio reaches 0, an opening
 * popup switches to the message list and calls onCompletePopupOpen, while a closing one runs Exit.
 * drawMessageList draws the note or quiz frame with its close, edit and post buttons, and Exit
 * frees them so the next draw rebuilds them.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.EditText;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;

public class Message extends FriendList implements IQtButton {
	final static int STATUS_POPUP_OPEN = 0;
	final static int STATUS_MESSAGE_LIST = 1;
	final static int STATUS_MESSAGE_POPUP = 2;
	final static int STATUS_POPUP_CLOSE = 3;
	///////////////////////////
	final static int TYPE_NONE = 0;
	final static int TYPE_NO_QUIZ = 1;
	final static int TYPE_QUIZ_RESULT = 2;
	///////////////////////////
	static final int BTN_MESSAGE_EDIT = 0;
	static final int BTN_MESSAGE_CLOSE = 1;
	static final int BTN_MESSAGE_POST = 2;
	static final int BTN_MESSAGE_DELETE = -100;
	/**
	 * BTN_QUIZ_OPEN below has the same value, 100.
	 */
	static final int BTN_MESSAGE_VISIT = 100;
	
	static final int BTN_MESSAGE_MORE = 20000;
	
	static final int BTN_QUIZ_OPEN = 100;
	
	Cappuccino m_seafood;
	PopupManager m_popupMgr;
	/**
	 * Ratio returned by PopupManager and fed back on each call; the animation ends when it equals
	 * 0.0f.
	 */
	float m_popupRatio;
	
	int m_nStatus;
	int m_nType;
	
	CSprite m_messageListSpr;
	QtButton m_messageEditBtn;
	QtButton m_messageCloseBtn;
	QtButton m_messagePostBtn;
	
	EditText m_editPost;
	
	boolean m_bMessage;
	
	AppsTreeSpinner m_spinner;
	int m_nAlertType;
	
	public Message(Cappuccino seafood) {
		super(seafood);
		m_seafood = seafood;
	}

	public boolean Init() {
		m_nStatus = STATUS_POPUP_OPEN;
		m_popupRatio = 0.0f;
		m_nAlertType = 0;
		
		// The spinner is fetched here, so it stays null until Init runs.
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		
		return true;
	}

	@Override
	void drawPopupAnimate() {
		// Any status other than STATUS_POPUP_OPEN animates closing.
		boolean bOpen = (m_nStatus == STATUS_POPUP_OPEN) ? true : false;
		
		if (m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		}
		
		Rect destRect = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bmpBack = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
		// The full-screen background bitmap is animated from the centre at speed 5f, and the
		// returned ratio becomes the next call's input.
		m_popupRatio = m_popupMgr.drawPopupAnimate(bmpBack, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, destRect, m_seafood.m_canvas, 5f);
		if (m_popupRatio == 0.0f) {
			if (bOpen) {
				m_nStatus = STATUS_MESSAGE_LIST;
				onCompletePopupOpen();					
			} else {
				Exit();
			}
		}
	}

	void drawMessageList(int type, boolean bEdit) {
		int nW = 800;
		int nH = 480;
		
		int nStartX = (m_seafood.m_nScreenWidth - nW) / 2;
		int nStartY = (m_seafood.m_nScreenHeight - nH) / 2;
		
		// The sprite is chosen only once, so later calls with another type reuse the first sprite
		// until Exit.
		if (m_messageListSpr == null) {
			// Type 8 loads the note sprite and type 10 the quiz sprite; any other type leaves the
			// sprite null.
			if (type == 8) {
				m_messageListSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "06MESS_06MESS_01NOTE", 0, 0);
			} else if (type == 10) {
				m_messageListSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "06MESS_06MESS_03QUIZ", 0, 0);
			}
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
		// Quiz, or a note while m_bMessage is set, draws layer 1, and other notes draw layer 5.
		if (type == 10 || m_bMessage) {
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_messageListSpr, 1, nStartX, nStartY, 0, m_seafood.m_canvas);
		} else {
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_messageListSpr, 5, nStartX, nStartY, 0, m_seafood.m_canvas);			
		}
		
		// Edit shows only for type 8 with bEdit, and post only for type 8 with m_bMessage; close
		// always shows.
		if (type == 8 && bEdit) {
			if (m_messageEditBtn == null) {
				m_messageEditBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 20, nStartY + 17), "03CHA_CHA_EDIT", BTN_MESSAGE_EDIT, this);
			}
			m_messageEditBtn.draw();
		}
		
		if (m_messageCloseBtn == null) {
			m_messageCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 713, nStartY + 17), "01MD_MD_00X", BTN_MESSAGE_CLOSE, this);
		}
		m_messageCloseBtn.draw();
		
		if (type == 8 && m_bMessage) {
			if (m_messagePostBtn == null) {
				m_messagePostBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 535, nStartY + 81), "06MESS_MESS_POST_BUTTON", BTN_MESSAGE_POST, this);
			}
			m_messagePostBtn.draw();
		}
	}	

	void onCompletePopupOpen() {
	}
	
	@Override
	boolean Exit() {
		m_seafood.m_sprite.DeleteSprite(m_messageListSpr);
		m_messageListSpr = null;
		
		m_messageCloseBtn = null;
		m_messageEditBtn = null;
		m_messagePostBtn = null;

		// UI images are freed after the sprite, so the next popup reloads them.
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);

		return true;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		return false;
	}

}
