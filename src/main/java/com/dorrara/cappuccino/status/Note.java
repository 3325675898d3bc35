/*
 * Shows a popup wall of notes for one user, either messages with a post box or news, depending on
 * m_bMessage, and loads and deletes notes through NoteManager on AsyncTask threads. When a load is
 * started from onCompletePopupOpen, postMessage or getMoreMessage, its noteListTask ends in
 * onCompleteNoteList, which rebuilds or extends the QtVerticalList through InitNoteList. Button
 * ids encode actions: 0, 1, 2 and 20000 are fixed, 100+i visits the writer of note i, and -100-i
 * deletes note i. The fields m_bMore, m_bDeleteTask and m_deleteIndex carry request state from the
 * button press to the completion callback, which resets them.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.Shop;
import com.dorrara.cappuccino.vo.NoteListCell;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.common.QtVerticalList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.NoteInfo;
import com.dorrara.network.NoteManager;

import java.util.ArrayList;
import java.util.List;

public class Note extends Message implements IGameScreen, IQtButton {
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_TIP = 1;
	public static final int TYPE_CLEAN = 2;
	public static final int TYPE_FOOD = 3;
	public static final int TYPE_LIKE = 4;
	/**
	 * A separate series from the TYPE_ constants above; the values 0 and 1 overlap with
	 * TYPE_MESSAGE and TYPE_TIP.
	 */
	static final int TYPE_NONE = 0;
	static final int TYPE_NO_NOTE = 1;

	NoteManager m_noteManager;
	QtVerticalList m_qtListNote;
	public EditText m_editPost;
	int m_nAlertType;
	/**
	 * Set while a next-page request runs: doInBackground then keeps the loaded notes, and
	 * onCompleteNoteList appends rows instead of rebuilding the list.
	 */
	boolean m_bMore = false;
	/**
	 * True from deleteNote until the delete completes; InitNoteList copies it into the list's edit
	 * flag, and onCompleteNoteList uses it to suppress the empty and no-more alerts.
	 */
	boolean m_bDeleteTask;
	/**
	 * Position in m_noteList of the note being deleted, decoded from its button id and read back
	 * in deleteNoteTask.onPostExecute.
	 */
	int m_deleteIndex;
	Cappuccino.GAME_STATUS m_nPrevGameState;
	Shop m_shop;

	/**
	 * Owner of the wall shown; comparing it with the signed-in user's id decides which rows get
	 * visit and delete buttons.
	 */
	int m_userId;
	
	public Note(Cappuccino seafood) { super(seafood); }

	public boolean Init(Shop shop, int userId, Cappuccino.GAME_STATUS nPrevGameState, boolean bMessage) {
		super.Init();
		m_shop = shop;
		m_userId = userId;
		m_nPrevGameState = nPrevGameState;
		m_bMessage = bMessage;

		if (m_bMessage) {
			InitEditPost();
		}
		
		return true;
	}
	
	void InitEditPost() {
		if (m_editPost == null) {
			m_editPost = (EditText) m_seafood.findViewById(R.id.editPost);
		}

		// Coordinates assume an 800x480 design area centred on screen, e.g. on 1280x720 sx=240 and
		// sy=120, so the edit box lands at (290, 209).
		int sx = (m_seafood.m_nScreenWidth - 800) / 2;
		int sy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		m_editPost.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(470, 60);
		para.leftMargin = sx + 50;
		para.topMargin = sy + 89;
		m_editPost.setLayoutParams(para);
		m_editPost.setTextColor(Color.rgb(77, 76, 73));
		m_editPost.setText(null);
		m_editPost.setBackgroundColor(Color.TRANSPARENT);
		
		final int MAX_MESSAGE_LEN = 33;
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(MAX_MESSAGE_LEN);
		// setFilters replaces any filters already on the view, leaving only the 33-character cap.
		m_editPost.setFilters(filters);
	}

	/**
	 * Adds rows only for notes from index getSize() on, so a row already in the list must stand
	 * for one note; callers first drop the trailing blank row or clear all items, and a null list
	 * starts over from note 0.
	 */
	void InitNoteList() {
		int sx = (m_seafood.m_nScreenWidth - 800) / 2;
		int sy = (m_seafood.m_nScreenHeight - 480) / 2;
				
		if (m_qtListNote == null) {
			m_qtListNote = new QtVerticalList(m_seafood, m_seafood.m_resource);
		}
		
		// Takes the edit flag from m_bDeleteTask, so the rebuild after a delete keeps the list in
		// edit mode and the delete buttons stay active.
		m_qtListNote.m_bEdit = m_bDeleteTask;
		m_qtListNote.setLayout(sx + 47, sy + 139, 708, 294, 673, 93, 5);
		m_qtListNote.setScrollLayout(sx + 733, sy + 143, 288);
		
		List<NoteInfo> list = m_noteManager.m_noteList;
		for (int i = m_qtListNote.getSize(); i < list.size(); i++) {
			NoteInfo noteInfo = list.get(i);
			List<QtItem> itemList = null;
			Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "06MESS_MESS_USER_DATA01");
			
			if (noteInfo.m_pictureId == 0 && noteInfo.m_nPhoto == 1) {
				noteInfo.getPhoto();
			} else if (noteInfo.m_pictureId == 1) {
				noteInfo.getPicture();
			}

			NoteListCell noteListCell = new NoteListCell();
			noteListCell.m_noteInfo = noteInfo;
			noteListCell.m_bitmap = bitmap;
			
			itemList = new ArrayList<QtItem>();
			QtItem noteItem = new QtItem(6, 6, noteListCell);

			itemList.add(noteItem);
			
			// Visit buttons appear only on the viewer's own wall and only for notes written by
			// other users; id 100+i maps back to note i.
			if (m_seafood.m_userMgr.m_userInfo.m_userId == m_userId && 
					noteInfo.m_userId != m_userId &&
					noteInfo.m_userId != m_seafood.m_userMgr.m_userInfo.m_userId) {
				QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "06MESS_MESS_VISIT_BUTTON", 100 + i, this);
				QtItem item = new QtItem(421, 10, qtBtn);
				itemList.add(item);
			}
			
			// On the viewer's own wall every note gets a delete button, e.g. note 3 gets id -103,
			// which decodes as -100-(-103)=3.
			if (m_userId == m_seafood.m_userMgr.m_userInfo.m_userId) {
				QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "03CHA_CHA_DISCHARGE", -100 - i, this);
				QtItem item = new QtItem(636, 1, qtBtn);
				item.setKey("delete");
				itemList.add(item);
			}
			
			m_qtListNote.add(itemList);
		}
		
		// trailing blank cell, with a 'more' button when a full page was loaded
		CSprite spr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_03FACEBOOK_BLANK_CELL", 0, 0);
		List<QtItem> itemList = new ArrayList<QtItem>();
		QtItem item = new QtItem(6, 6, spr);
		// The more button appears only when the count is a positive multiple of 25: 50 notes show
		// it, while 37 or 0 do not.
		if (list.size() >= 25 && list.size() % 25 == 0) {
			item.setKey("more");
			itemList.add(item);
			
			QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "06MESS_MESS_MORE_BUTTON", 20000, this);
			qtBtn.addTouchRect(5);
			item = new QtItem(597, 20, qtBtn);
			itemList.add(item);
		} else {
			item.setKey("no more");
			itemList.add(item);
		}
		m_qtListNote.add(itemList);		
	}
	
	/**
	 * Reuses the normal load path; with m_bMore set, the last loaded note's wall id is sent as the
	 * paging cursor.
	 */
	void getMoreMessage() {
		m_bMore = true;
		onCompletePopupOpen();
	}

	public boolean ProcessGame() {
		return false;
	}
	
	public boolean UpdateGame() {
		// Any status other than 0, 1 or 3 draws only the dimmed fill.
		m_seafood.m_graphics.fillScreen(0xff000000, 70);

		switch(m_nStatus) {
		case 0: // popup opening
		case 3: // popup closing
			drawPopupAnimate();
			break;
		case 1: // note list
			drawMessageList();
			break;
		}

		return true;
	}
	
	void drawMessageList() {
		int sx = (m_seafood.m_nScreenWidth - 800) / 2;
		int sy = (m_seafood.m_nScreenHeight - 480) / 2;

		if (m_userId == m_seafood.m_userMgr.m_userInfo.m_userId) {
			drawMessageList(8, true);
		} else {
			drawMessageList(8, false);
		}
		
		if (m_qtListNote != null) {
			m_qtListNote.draw(8, m_seafood.m_canvas);
		}
		
		// News mode has no edit box, so a caption is drawn in its place.
		if (m_bMessage == false) {
			m_seafood.m_graphics.drawBorderedString(sx + 55, sy + 120, m_seafood.m_res.getString(R.string.note_08));
		}
	}
	
	void postMessage() {
		String message = m_editPost.getText().toString();
		message = message.trim();

		// Text that is blank or only whitespace shows an alert and sends nothing.
		if (message == null || message.length() == 0) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.note_02));
			return;
		}

		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.note_03));
		noteListTask task = new noteListTask();
		// Wall id "0" with m_bMore false makes the reply replace the whole list, which then
		// includes the new post.
		m_noteManager.m_noteList.clear();
		task.execute(String.valueOf(m_userId), message, "0");
	}
	
	@Override
	public void onCompletePopupOpen() {
		if (m_bMessage) {
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.note_04));
		} else {
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.note_09));
		}

		int wallId = 0;
		// The first page sends wall id 0; when paging, the last note's wall id is sent, and an
		// empty list falls back to 0.
		if (m_bMore == true && m_noteManager.m_noteList.size() > 0) {
			NoteInfo noteInfo = m_noteManager.m_noteList.get(m_noteManager.m_noteList.size() - 1);
			wallId = noteInfo.m_wallId;
		}

		(new noteListTask()).execute(String.valueOf(m_userId), null, String.valueOf(wallId));
	}

	/**
	 * Runs on the UI thread after each list request. When paging, an unchanged count means nothing
	 * new arrived, e.g. 25 notes give 26 rows, so 25 == 26-1 shows an alert; otherwise the
	 * trailing row is removed and the new notes are appended. Without paging, the list widget is
	 * discarded and rebuilt, or an alert says the wall is empty. Both flags are reset only when
	 * m_noteManager exists.
	 */
	void onCompleteNoteList() {
		m_spinner.dismiss();
		if (m_noteManager != null) {
			if (m_noteManager.m_errorCode == 0) {
				if (m_editPost!= null)	m_editPost.setText(null);
				if (m_bMore == true) {
					if (m_noteManager.m_noteList.size() == m_qtListNote.getSize() - 1) {
						if (m_bDeleteTask == false)	{
							m_seafood.showAlert(m_seafood.m_res.getString(R.string.note_07));
						}
					} else {
						m_qtListNote.m_itemList.remove(m_qtListNote.getSize() - 1);	// remove 'button more' item
						InitNoteList();
					}
				} else {
					m_qtListNote = null;
					if (m_noteManager.m_noteList == null || m_noteManager.m_noteList.size() == 0) {
						if (m_bDeleteTask == false) {
							if (m_bMessage) {
								m_seafood.showAlert(m_seafood.m_res.getString(R.string.note_05));
							} else {
								m_seafood.showAlert(m_seafood.m_res.getString(R.string.note_10));
							}
						}
					} else {
						InitNoteList();
					}
				}
			} else {
				m_seafood.showAlert(m_noteManager.m_errorMsg);
			}
			
			m_bDeleteTask = false;
			m_bMore = false;
		}
	}

	/**
	 * Releases the manager and list, unhooks this popup from its shop and, on MyShop, zeroes the
	 * unread count for the current mode.
	 */
	boolean Exit() {
		super.Exit();
		m_noteManager = null;
		m_qtListNote = null;
		
		if (m_shop != null) {
			m_shop.m_bNote = false;
			
			if (m_shop instanceof MyShop) {
				m_seafood.m_myShop.m_note = null;
				if (m_bMessage) {
					m_seafood.m_myShop.m_nNoteCnt = 0;
				} else {
					m_seafood.m_myShop.m_nNewsCnt = 0;
				}
			} else if (m_shop instanceof FriendShop) {
				m_seafood.m_friendShop.m_note = null;
			}
		}

		return true;
	}

	public boolean handleTouchEvent(MotionEvent event) {
		boolean bFlag = true;

		// Statuses other than 1 return true, so touches are consumed during the open and close
		// animations.
		switch(m_nStatus) {
		case 1:
			bFlag = handleNoteListTouchEvent(event);
			break;
		}

		return bFlag;
	}

	public boolean onButtonClicked(int nBtnId) {
		boolean bFlag = false;
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

		switch(m_nStatus) {
		case 1:			
			bFlag = onButtonNoteListClicked(nBtnId);
			break;
		}
		
		return bFlag;
	}

	boolean handleNoteListTouchEvent(MotionEvent event) {
		// The || chain stops at the first control that claims the touch, so the buttons win over
		// the list.
		if (
			(m_messageEditBtn != null && m_messageEditBtn.checkTouchEvent(event)) 
			||	(m_messageCloseBtn != null && m_messageCloseBtn.checkTouchEvent(event)) 
			||	(m_messagePostBtn != null && m_messagePostBtn.checkTouchEvent(event)) 
			||	(m_qtListNote != null && m_qtListNote.checkTouchEvent(event)) 
		) { 
			return true;
		}
		
		return false;
	}

	boolean onButtonNoteListClicked(int nBtnId) {
		boolean bFlag = true;

		switch (nBtnId) {
		case 0: // edit
			if (m_qtListNote != null) {
				m_qtListNote.m_bEdit = m_qtListNote.m_bEdit ? false : true;
			}
			break;

		case 1:
			// Resetting the ratio and switching to status 3 starts the closing animation in
			// UpdateGame.
			m_popupRatio = 0.f;
			if (m_editPost != null) {
				m_editPost.setVisibility(View.INVISIBLE);
			}
			m_nStatus = 3;
			break;

		case 2:
			postMessage();
			break;
			
		case 20000:
			getMoreMessage();
			break;
			
		default:
			// Visit and delete presses are refused while another is pending or in the FRIENDSHOP
			// state; m_bButtonPressed is cleared by deleteNoteTask or by an ignored delete press.
			if (m_bButtonPressed || m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP)	
				return false;
			m_bButtonPressed = true;
			if (nBtnId >= 100) {
				// e.g. id 105 opens the shop of note 5's writer.
				int position = nBtnId - 100;
				NoteInfo noteInfo = m_noteManager.m_noteList.get(position);
				
				if (m_editPost != null) {
					m_editPost.setVisibility(View.INVISIBLE);
				}
				
				FriendShopInfo(String.valueOf(noteInfo.m_userId), String.valueOf(noteInfo.m_defaultFloor), m_nPrevGameState);
			} else {
				// Deletes act only in edit mode; ids from -99 to 99 other than the fixed ones
				// return false.
				if (nBtnId <= -100) {
					if (m_qtListNote != null && m_qtListNote.m_bEdit) {
						m_deleteIndex = -100 - nBtnId;
						NoteInfo noteInfo = m_noteManager.m_noteList.get(m_deleteIndex);
						deleteNote(noteInfo.m_wallId);
					} else {
						m_bButtonPressed = false;
					}
				} else {
					bFlag = false;
				}
			}
			break;
		}

		return bFlag;
	}
	
	void deleteNote(int wallId) {
		// Set before the task starts so the rebuild in onPostExecute keeps edit mode.
		m_bDeleteTask = true;
		if (m_bMessage) {
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.note_06));
		} else {
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.note_11));
		}
		
		(new deleteNoteTask()).execute(String.valueOf(wallId));
	}

	/**
	 * Takes the owner id, the message text or null, and the wall id cursor. It creates the manager
	 * lazily on the worker thread and clears the list unless paging. The result flag is ignored,
	 * and the outcome is read from m_errorCode.
	 */
	private class noteListTask extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... args) {
			if (m_noteManager == null) m_noteManager = new NoteManager(m_seafood);
			if (m_bMore == false) m_noteManager.m_noteList.clear();
			
			return m_noteManager.noteList(args[0], args[1], args[2], m_bMessage);
		}

		protected void onProgressUpdate(Void... progress) {	}

		protected void onPostExecute(Boolean isOK) {
			onCompleteNoteList();
		}
	}

	/**
	 * On success the note is removed locally and every row is rebuilt from index 0, because button
	 * ids encode list positions that shift after a removal.
	 */
	private class deleteNoteTask extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... args) {
			return m_noteManager.deleteNote(args[0]);
		}

		protected void onProgressUpdate(Void... progress) {	}

		protected void onPostExecute(Boolean isOK) {
			m_spinner.dismiss();
			if (m_noteManager.m_errorCode == 0) {
				m_noteManager.m_noteList.remove(m_deleteIndex);
				m_qtListNote.m_itemList.clear();
				InitNoteList();
			} else {
				m_seafood.showAlert(m_noteManager.m_errorMsg);
			}
			m_bButtonPressed = false;
			m_bDeleteTask = false;
		}
	}
}
