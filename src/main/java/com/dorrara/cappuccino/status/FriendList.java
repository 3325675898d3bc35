/*
 * Builds and drives a scrollable list of friend rows for several list types, each row with a visit
 * button and, for eligible rows, a checkbox, plus a trailing row holding the Invite or
 * Accept/Decline actions. Server calls run in AsyncTasks behind a spinner, and their onPostExecute
 * callbacks rebuild the list or raise alerts whose confirm buttons (m_iPopupBtn, m_iAlertBtn)
 * choose the next step. InitFriendList builds only while m_qtListFriend is null, so every reload
 * path clears it first. m_nType and m_nAlertType carry the current list kind and pending alert
 * action between these callbacks.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.FriendListCell;
import com.dorrara.common.Acceleration;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtVerticalList;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.network.FriendInfo;
import com.dorrara.network.OpCode;

import java.util.ArrayList;
import java.util.List;

public class FriendList extends Acceleration implements IQtButton {
	Cappuccino m_seafood;
	QtVerticalList m_qtListFriend;
	AppsTreeSpinner m_spinner;
	boolean m_bAllCheck;
	/**
	 * User ids of checked rows, filled by getRequestFriends on the UI thread and read by
	 * requestFriendTask in the background.
	 */
	List<String> m_requestFriends = new ArrayList<String>();
	/**
	 * Facebook ids gathered in onCompleteFriens and passed to findFacebookFriend.
	 */
	List<String> m_friends = new ArrayList<String>();
	/**
	 * Copy of the manager's list taken in InitFriendList; index i here matches row i of
	 * m_qtListFriend, which getRequestFriends relies on.
	 */
	List<FriendInfo> m_friendList = new ArrayList<FriendInfo>();
	int m_nType;
	EditText m_editSearch;
	/**
	 * Selects what m_iPopupBtn does when the alert is confirmed; each handled case resets it to
	 * TYPE_NONE.
	 */
	int m_nAlertType;
	Cappuccino.GAME_STATUS m_nPrevGameState;
	
	static final int TYPE_NONE = 0;
	static final int TYPE_INVITE_SUCCESS = 1;
	static final int TYPE_NO_FRIEND = 2;
	static final int TYPE_ACCEPT_SUCCESS = 3;
	/**
	 * Set by neighborList and read by neighborTask on the worker thread; InitFriendList keys
	 * neighbor rows "like" when it is 3.
	 */
	int m_nOrderBy;
	
	boolean m_bButtonPressed = false;
	
    static final int STATUS_INITIAL = 0;
    static final int STATUS_FRIEND_LIST = 1;
    static final int STATUS_POPUP_OPEN = 2;
    static final int STATUS_POPUP_CLOSE = 3;
    
    int m_nStatus;
    PopupManager m_popupMgr;
    /**
     * Animation progress fed back into PopupManager every frame; reaching 0 ends both the opening
     * and the closing animation.
     */
    float m_popupRatio;
    
    /**
     * Row buttons use ids offset from these, so row 3 gets visit id 103 and checkbox id -103,
     * never colliding with the ids 0 to 9 below.
     */
    static final int BTN_FRIENDLIST_CHECK = -100;
    static final int BTN_FRIENDLIST_VISIT = 100;
    
	static final int BTN_FRIENDLIST_CLOSE = 0;
	static final int BTN_FRIENDLIST_ALL_CHECK = 1;
	static final int BTN_FRIENDLIST_INVITE = 2;
	static final int BTN_FRIENDLIST_ACCEPT = 3;
	static final int BTN_FRIENDLIST_DECLINE = 4;
	static final int BTN_FRIENDLIST_BACK = 5;
	static final int BTN_FRIENDLIST_REFRESH = 6;
	static final int BTN_FRIENDLIST_SOCIAL_LEVEL = 7;
	static final int BTN_FRIENDLIST_SHOP_LEVEL = 8;
	static final int BTN_FRIENDLIST_LIKE = 9;
	
    QtButton m_friendListCloseBtn;
    QtButton m_friendListAllCheckBtn;
    QtButton m_friendListBackBtn;
    QtButton m_friendListRefreshBtn;
    QtButton m_friendListSocialLevelBtn;
    QtButton m_friendListShopLevelBtn;
    QtButton m_friendListLikeBtn;
    
    public FriendList(Cappuccino seafood) {
    	m_seafood = seafood;
    	m_spinner = AppsTreeSpinner.getInstance(seafood);
    }
    
	// List types: 1 = friends, 2 = facebook friends, 3 = neighbors, 5 = friend requests
	void InitFriendList(int type) {
    	// Centers an 800x480 layout: on a 1280x720 screen the list origin is (240, 120).
    	int nStartX = (m_seafood.m_nScreenWidth - 800) / 2;
    	int nStartY = (m_seafood.m_nScreenHeight - 480) / 2;
    	
		// Builds only when no list exists; callers wanting new content set m_qtListFriend to null
		// first, otherwise this call does nothing.
		if (m_qtListFriend == null) {
			// Each fresh build restarts with select-all on, so eligible rows begin checked.
			m_bAllCheck = true;
			m_qtListFriend = new QtVerticalList(m_seafood, m_seafood.m_resource);
			m_qtListFriend.setLayout(nStartX + 47, nStartY + 139, 708, 294, 673, 93, 5);
			m_qtListFriend.setScrollLayout(nStartX + 735, nStartY + 143, 288);
			
			m_friendList.clear();
			if (type == 5) {
				for (FriendInfo friendInfo : m_seafood.m_friendMgr.m_requestFriendList) {
					m_friendList.add(friendInfo);
				}
			}
			else {
				for (FriendInfo friendInfo : m_seafood.m_friendMgr.m_friendList) {
					m_friendList.add(friendInfo);
				}
			}
			for (int i = 0; i < m_friendList.size(); i++) {
				FriendInfo friendInfo = m_friendList.get(i);
				CSprite spr;
				// Facebook friends, and requests from Facebook friends, use the Facebook cell and
				// also call getPicture; every other row uses the invite cell.
				if(type == 2) {
					spr = m_seafood.m_sprite.GetSprite(
							m_seafood.m_resource, 
							"05SOC_05SOC_03FACEBOOK_FRIEND_CELL", 0, 0);
					friendInfo.getPicture();
				}
				else if (type == 5) {
					if (friendInfo.m_facebookFriend == 0) {
						spr = m_seafood.m_sprite.GetSprite(
								m_seafood.m_resource, 
								"05SOC_05SOC_03INVITE_FRIEND_CELL", 0, 0);
					}
					else {
						spr = m_seafood.m_sprite.GetSprite(
								m_seafood.m_resource, 
								"05SOC_05SOC_03FACEBOOK_FRIEND_CELL", 0, 0);
						friendInfo.getPicture();
					}
				}
				else {
					spr = m_seafood.m_sprite.GetSprite(
						m_seafood.m_resource, 
						"05SOC_05SOC_03INVITE_FRIEND_CELL", 0, 0);
				}
				
				FriendListCell friendListCell = new FriendListCell();
				friendListCell.m_friendInfo = friendInfo;
				friendListCell.m_sprite = spr;
				
				List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();
				QtList.QtItem item = new QtList.QtItem(6, 6, friendListCell);
				// Same eligibility rule as setAllCheck: requests, or entries whose m_confirm is 2,
				// follow the select-all state.
				if (type == 5 || friendListCell.m_friendInfo.m_confirm == 2) {
					item.m_bCheck = m_bAllCheck;
				}
				else {
					item.m_bCheck = false;
				}
				if (type == 2 || (type == 5 && friendInfo.m_facebookFriend == 1)) {
					item.setKey("facebook");
				}
				else if (type == 3) {
					if (m_nOrderBy == 3)
						item.setKey("like");
					else 
						item.setKey("neighbor");
				}
				else if (type == 1) {
					item.setKey("friend");
				}
				itemList.add(item);
				// The user's own entry gets a plain image where the visit button would be and
				// never gets a checkbox.
				if (friendInfo.m_userId == m_seafood.m_userMgr.m_userInfo.m_userId) {
					Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_INVITE_VISIT_N");
					itemList.add(new QtList.QtItem(13, 17, bitmap));
				}
				else {
					QtButton qtBtn = new QtButton(
							m_seafood, m_seafood.m_resource, new Point(0, 0), 
							"05SOC_SOC_INVITE_VISIT", BTN_FRIENDLIST_VISIT + i, this);
					// The visit button sits at x 417 on Facebook-style cells and at x 13 on invite
					// cells.
					if (type == 2) {
						itemList.add(new QtList.QtItem(417, 17, qtBtn));
					}
					else if (type == 5) {
						if (friendInfo.m_facebookFriend == 0) {
							itemList.add(new QtList.QtItem(13, 17, qtBtn));
						}
						else {
							itemList.add(new QtList.QtItem(417, 17, qtBtn));
						}
					}
					else {
						itemList.add(new QtList.QtItem(13, 17, qtBtn));
					}
					
					// Checkbox only on non-neighbor rows that are requests or have m_confirm 2;
					// its touch area is enlarged by 20.
					if (type != 3 && (type == 5 || friendListCell.m_friendInfo.m_confirm == 2)) {
						qtBtn = new QtButton(
								m_seafood, m_seafood.m_resource, new Point(0, 0), 
								"05SOC_SOC_CHECKBOX_TZ", BTN_FRIENDLIST_CHECK - i, this);
						qtBtn.addTouchRect(20);
						itemList.add(new QtList.QtItem(622, 37, qtBtn));
					}
				}
				m_qtListFriend.add(itemList);
			}
			// Appends the action row after all friend rows; setAllCheck and setCheck stop one row
			// short of getSize() to leave it out.
			if (type != 3) {
				CSprite spr = m_seafood.m_sprite.GetSprite(
						m_seafood.m_resource, 
						"05SOC_05SOC_03FACEBOOK_BLANK_CELL", 0, 0);
				List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();
				QtList.QtItem item = new QtList.QtItem(6, 6, spr);
				if (type == 2) {
					item.setKey("facebook");
				}
				else if (type == 3) {
					item.setKey("neighbor");
				}
				else if (type == 5) {
					item.setKey("request");
				}
				itemList.add(item);
				
				QtButton qtBtn;
				// Requests get Accept at x 597 and Decline at x 520; every other type gets Invite
				// at x 597.
				if (type == 5) {
					qtBtn = new QtButton(
							m_seafood, m_seafood.m_resource, new Point(0, 0), 
							"05SOC_SOC_INVITE_ACCEPT", BTN_FRIENDLIST_ACCEPT, this);
				}
				else {
					qtBtn = new QtButton(
							m_seafood, m_seafood.m_resource, new Point(0, 0), 
							"05SOC_SOC_INVITE_INVITE", BTN_FRIENDLIST_INVITE, this);
				}
				qtBtn.addTouchRect(5);
				itemList.add(new QtList.QtItem(597, 20, qtBtn));
				
				if (type == 5) {
					qtBtn = new QtButton(
							m_seafood, m_seafood.m_resource, new Point(0, 0), 
							"05SOC_SOC_INVITE_DECLINE", BTN_FRIENDLIST_DECLINE, this);
					qtBtn.addTouchRect(5);
					itemList.add(new QtList.QtItem(520, 20, qtBtn));
				}
				m_qtListFriend.add(itemList);
			}
		}
	}
	
    void drawPopupAnimate()
    {
    	boolean bOpen = false;
        
    	if (m_nStatus == STATUS_POPUP_OPEN)
            bOpen = true;
        if (m_popupMgr == null)
            m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
        Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
        Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
        m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen,
                PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5);
        // A ratio of 0 means the animation finished: a finished opening of a neighbor list (type
        // 3) starts a load sorted by 0, other types return to STATUS_INITIAL, and a finished
        // closing calls Exit.
        if (m_popupRatio == 0) {
            if (bOpen) {
            	if (m_nType == 3) {
            		neighborList(0);
            		m_nStatus = STATUS_FRIEND_LIST;
            	}
            	else {
            		m_nStatus = STATUS_INITIAL;
            	}
            }
            else {
            	Exit();
            }
        }
    }
    
	/**
	 * Stores the sort order before starting the task because the worker reads m_nOrderBy; the list
	 * is rebuilt later in onPostExecute.
	 */
	void neighborList(int nOrderBy) {
		m_nOrderBy = nOrderBy;
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendList_01));
		neighborTask task = new neighborTask();
		task.execute();
	}
	
	/**
	 * onPostExecute drops the current list and rebuilds it as type 3 whether or not the fetch
	 * succeeded, then shows the manager's message when its error code is non-zero.
	 */
	class neighborTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			result = m_seafood.m_friendMgr.neighborList(m_nOrderBy);
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
			m_qtListFriend = null;
			InitFriendList(3);
			if (m_seafood.m_friendMgr.m_errorCode != 0) {
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
			}
		}
	}
	
    boolean Exit() {
    	return true;
    }

    boolean Refresh() {
    	return true;
    }
    
    /**
     * Floor is a 1-based number string; "2" picks the string resource one past floor_01 for the
     * spinner text, and a non-numeric value makes parseInt throw before the task starts.
     * m_bFriendShop stays true until the task finishes.
     */
    void FriendShopInfo(String FriendId, String Floor, Cappuccino.GAME_STATUS nPrevGameState) {
    	m_seafood.m_bFriendShop = true;
    	m_nPrevGameState = nPrevGameState;
		m_spinner.showSpinner(
				m_seafood.m_res.getString(R.string.floor_10, 
						m_seafood.m_res.getString(R.string.floor_01 + (Integer.parseInt(Floor) - 1))));
		FriendShopInfoTask task = new FriendShopInfoTask();
		task.execute(FriendId, Floor);
    }
    
	/**
	 * On error code 0 a fresh FriendShop replaces the old one, is initialised with the fetched
	 * info and the saved previous state, and becomes the game state; code 7017 raises a yes/no
	 * alert answered by m_iAlertBtn. Every outcome clears m_bButtonPressed and m_bFriendShop.
	 */
	private class FriendShopInfoTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			result = m_seafood.m_friendMgr.friendInfo(params[0], params[1]); 
			return result;
		}
		
		@Override	
		protected void onProgressUpdate(Void... progress) {
		}

		@Override	
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
			if (m_seafood.m_friendMgr.m_errorCode == 0) {
				m_seafood.m_friendShop = null;
				m_seafood.m_friendShop = new FriendShop(m_seafood);
				m_seafood.m_friendShop.Init(m_seafood.m_friendMgr.m_friendInfo, m_nPrevGameState);
				m_seafood.m_nGameState = Cappuccino.GAME_STATUS.FRIENDSHOP;
			}
			else if (m_seafood.m_friendMgr.m_errorCode == 7011) {
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
			}
			else if (m_seafood.m_friendMgr.m_errorCode == 7014) {
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, 
						OpCode.MSG_VERSION_ERROR);
			}
			else if (m_seafood.m_friendMgr.m_errorCode == 7017) {
				m_seafood.showAlert(PopupManager.TYPE_YESNO, 
						OpCode.MSG_VERSION_UPDATE, m_iAlertBtn);
			}
			else {
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
			}
			m_bButtonPressed = false;
			m_seafood.m_bFriendShop = false;
		}
	}

	/**
	 * An empty selection only shows an alert and sends nothing.
	 */
	void requestFriend(int type) {
		getRequestFriends(type);
		if (m_requestFriends.size() == 0) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.friendList_03));
		}
		else {
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendList_04));
			requestFriendTask task = new requestFriendTask();
			task.execute(new Void[]{null});
		}
	}
	
	/**
	 * Marks the request as Facebook when m_nType is 2; on success type 1 queues TYPE_NO_FRIEND and
	 * other types TYPE_INVITE_SUCCESS, so confirming the alert either resets the screen or reloads
	 * the list.
	 */
	private class requestFriendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			boolean bFacebook = false;
			if (m_nType == 2)
				bFacebook = true;
			result = m_seafood.m_friendMgr.requestFriend(m_requestFriends, bFacebook); 
			return result;
		}
		
		@Override	
		protected void onProgressUpdate(Void... progress) {
		}

		@Override	
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
			if (m_seafood.m_friendMgr.m_errorCode == 0) {
				if (m_nType == 1) {
					m_nAlertType = TYPE_NO_FRIEND;
				}
				else {
					m_nAlertType = TYPE_INVITE_SUCCESS;
				}
				m_seafood.showAlert(
						m_seafood.m_res.getString(R.string.friendList_05), m_iPopupBtn);
			}
			else {
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
			}
		}
	}
	
	/**
	 * Applies the current m_bAllCheck to every friend cell using the same eligibility test as
	 * InitFriendList, so type must match the type the list was built with.
	 */
	void setAllCheck(int type) {
		for (int i = 0; i < m_qtListFriend.getSize() - 1; i++) {
			List<QtList.QtItem> item = m_qtListFriend.get(i);
			for (int j = 0; j < item.size(); j++) {
				QtList.QtItem qtItem = item.get(j);
				if (qtItem.m_obj instanceof FriendListCell) {	
					FriendListCell friendListCell = (FriendListCell)qtItem.m_obj;
					if (type == 5 || friendListCell.m_friendInfo.m_confirm == 2) {
						qtItem.m_bCheck = m_bAllCheck;
					}
					else {
						qtItem.m_bCheck = false;
					}
				}
			}
		}
	}

	/**
	 * Toggles one row's cell and turns select-all off; an index at or past the last row is
	 * ignored.
	 */
	void setCheck(int nIdx) {
		if (nIdx < m_qtListFriend.getSize() - 1) {
			m_bAllCheck = false;
			List<QtList.QtItem> item = m_qtListFriend.get(nIdx);
			for (int j = 0; j < item.size(); j++) {
				QtList.QtItem qtItem = item.get(j);
				if (qtItem.m_obj instanceof FriendListCell) {	
					qtItem.m_bCheck = !qtItem.m_bCheck;
				}
			}
		}
	}
	
	/**
	 * Row i maps to m_friendList.get(i); only a checked FriendListCell item adds an id, and the
	 * trailing row holds just a sprite and buttons, so it never adds one.
	 */
	void getRequestFriends(int type) {
		m_requestFriends.clear();
		for (int i = 0; i < m_qtListFriend.getSize(); i++) {
			List<QtList.QtItem> item = m_qtListFriend.get(i);
			for (int j = 0; j < item.size(); j++) {
				QtList.QtItem qtItem = item.get(j);
				if (qtItem.m_obj instanceof FriendListCell && qtItem.m_bCheck) {	
					m_requestFriends.add(String.valueOf(m_friendList.get(i).m_userId));
				}
			}
		}
	}
	
	/**
	 * Only button 0 acts. After a successful invite it reloads neighbors for type 3 or asks the
	 * Facebook manager for friends otherwise; TYPE_NO_FRIEND shows the search field again, drops
	 * the list and returns to STATUS_INITIAL.
	 */
	IQtButton m_iPopupBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch (nBtnId) {
			case 0:
				switch (m_nAlertType) {
				case TYPE_INVITE_SUCCESS:
					m_nAlertType = TYPE_NONE;
					if (m_nType == 3) {
						m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendList_01));
						neighborTask task = new neighborTask();
						task.execute();
					}
					else {
						m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendList_06));
						m_seafood.m_facebookMgr.friends();
					}
					break;
				case TYPE_NO_FRIEND:
					m_nAlertType = TYPE_NONE;
					if (m_editSearch != null)
						m_editSearch.setVisibility(View.VISIBLE);
					m_qtListFriend = null;
					m_nStatus = STATUS_INITIAL;
					break;
				case TYPE_ACCEPT_SUCCESS:
					m_nAlertType = TYPE_NONE;
					Refresh();
					break;
				}
				break;
			}
			return true;
		}
	};	
	
	/**
	 * Button 0 opens the download page, index 0 of DOWNLOAD_URL when the language is "ko" and
	 * index 1 otherwise, and then asks for the process to be killed.
	 */
	IQtButton m_iAlertBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if (nBtnId == 0) {
				Uri uri;
				if (m_seafood.m_lang.equals("ko")) {
					uri = Uri.parse(Constants.DOWNLOAD_URL[0]);
				}
				else {
					uri = Uri.parse(Constants.DOWNLOAD_URL[1]);
				}
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri);
				m_seafood.startActivity(intent);
				m_seafood.requestKillProcess(m_seafood);
			}
			return true;
		}
	};
	
	@Override
	public boolean onButtonClicked(int nBtnId) {
		return false;
	}
	
	/**
	 * No Facebook ids raises one alert and a failed lookup shows the manager's error; a lookup
	 * that returns no friends queues TYPE_NO_FRIEND, otherwise the screen switches to type 2 and
	 * builds the list, which works because m_qtListFriend was cleared above.
	 */
	public void onCompleteFriens(List<FacebookProfile> friends) {
		m_spinner.dismiss();
		m_qtListFriend = null;
		m_friends.clear();
		for (FacebookProfile profile: friends) {
			m_friends.add(profile.m_facebookId);
		}
		if (m_friends.size() == 0) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.friendList_07));
		} 
		else if (m_seafood.m_friendMgr.findFacebookFriend(m_friends)) {
			if (m_seafood.m_friendMgr.m_friendList == null || m_seafood.m_friendMgr.m_friendList.size() == 0) {
				m_nAlertType = TYPE_NO_FRIEND;
				m_seafood.showAlert(
						m_seafood.m_res.getString(R.string.friendList_08), m_iPopupBtn);
			}
			else {
				m_nType = 2;
				InitFriendList(m_nType);
				m_nStatus = STATUS_FRIEND_LIST;
			}
		}
		else {
			m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
		}
	}
}
