/*
 * Runs the hiring popup as a small state machine kept in m_nStatus: UpdateGame draws the panel for
 * the current state each frame, handleTouchEvent passes touches to that panel's buttons, and
 * onButtonClicked routes the resulting ids to a handler for that state. The flow opens with an
 * animated popup, then offers a choice between a computer-made hire and a Facebook friend. The
 * friend path fills a friend list through the Facebook callbacks, and both paths end in a name and
 * sex form. Confirming checks the name, then either hands a chef to Deco through passToDeco or
 * adds a server to the shop through Hire, and can post to the friend's wall. Init(CharHireInfo,
 * int) must run before drawing, since the form reads m_charHireInfo.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.CharHireInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IQtButton listener for every panel button it builds. It is also the Facebook handler
 * it registers with m_facebookMgr before the authorize, friends and postToWall calls.
 */
public class CharHire implements IGameScreen, IQtButton, IFacebookHandler{
	/**
	 * Button ids are reused across panels, and 0 means close on three of them. onButtonClicked
	 * tells them apart only by m_nStatus, so an id must be read against the state whose panel drew
	 * its button.
	 */
	static final int BTN_CHAR_HIRE_CLOSE = 0;
	static final int BTN_CHAR_HIRE_BOY = 1;
	static final int BTN_CHAR_HIRE_GIRL = 2;
	static final int BTN_CHAR_HIRE_GOLD = 3;
	static final int BTN_CHAR_HIRE_GARIBY = 4;
	
	static final int BTN_FRIEND_LIST_CLOSE = 0;
	
	static final int BTN_SELECT_TYPE_CLOSE = 0;
	static final int BTN_SELECT_TYPE_COMPUTER = 1;
	static final int BTN_SELECT_TYPE_FACEBOOK = 2;
	
	/**
	 * Friend list rows get the id BTN_FRIEND plus their row index, so row 3 gets 103. Starting at
	 * 100 keeps these ids clear of BTN_FRIEND_LIST_CLOSE, and onFriendListButtonClicked subtracts
	 * 100 to get back m_facebookIdx.
	 */
	static final int BTN_FRIEND = 100;
	
	/**
	 * Also the first index of m_charSprites; passToDeco reads row 0 as the chef previews.
	 */
	public static final int CHAR_TYPE_CHEF = 0;
	public static final int CHAR_TYPE_SERVER = 1;
	
	static final int BTN_PUBLISH_OK = 0;
	static final int BTN_PUBLISH_SKIP = 1;
	
	/**
	 * True picks the _w sprite ids in Hire and getCharSprites, column 1 of m_charSprites, and the
	 * check mark under the girl button.
	 */
	boolean m_bGirl;		
	
	Cappuccino m_seafood;	
	
	/**
	 * Either CHAR_TYPE_CHEF or CHAR_TYPE_SERVER, set by Init. It chooses the titles, sprite ids,
	 * hire route, wall message and the cached preview row.
	 */
	int m_nType;		
	/**
	 * Holds one of the STATUS_ values and selects which panel UpdateGame draws and which handler
	 * receives clicks and touches.
	 */
	int m_nStatus;
	/**
	 * Passed into PopupManager.drawPopupAnimate and replaced by its return value each frame; a
	 * returned value of exactly 0 ends the open or close animation.
	 */
	float m_popupRatio;
	PopupManager m_popupMgr;
	
	/**
	 * Only drawPopupAnimate runs in STATUS_POPUP_OPEN and STATUS_POPUP_CLOSE, so no button
	 * responds there: neither onButtonClicked nor handleTouchEvent has a case for them.
	 */
	static final int STATUS_POPUP_OPEN = 0;		
	static final int STATUS_SELECT_TYPE = 1;
	static final int STATUS_POPUP_CLOSE = 2;
	static final int STATUS_CHAR_HIRE = 3;
	static final int STATUS_FRIEND_LIST = 4;
	
	/**
	 * Computer hires use m_editName and friends use m_editFacebookName. m_bFacebookFriend decides
	 * which one initCharHire shows and which one checkName reads.
	 */
	EditText m_editName;
	EditText m_editFacebookName;
	CharHireInfo m_charHireInfo;
	
	QtButton m_selectTypeCloseBtn;
	QtButton m_selectTypeComputerBtn;
	QtButton m_selectTypeFacebookBtn;
	QtButton m_charHireCloseBtn;
	QtButton m_charHireBoyBtn;
	QtButton m_charHireGirlBtn;
	QtButton m_charHireGoldBtn;
	QtButton m_charHireGaribyBtn;
	QtButton m_publishOkBtn;
	QtButton m_publishSkipBtn;
	QtButton m_friendListCloseBtn;
	
	QtList m_qtListFriend;
	
	/**
	 * Set when a friend is picked from the list. It switches the name field, makes the form's
	 * close button return to the friend list, and routes confirmation through the yes/no popup.
	 */
	boolean m_bFacebookFriend;
	String m_facebookId;
	String m_name;
	/**
	 * True when the chosen friend's profile has a gender. The sex buttons are then neither drawn
	 * nor touchable, so the sex stays as the profile set it.
	 */
	boolean m_bFixed;
	boolean m_bFirst;
	
	AppsTreeSpinner m_spinner;
	
	boolean m_bWall;
	
	CSprite m_sprCharHire;
	CSprite m_sprSelectType;
	CSprite m_sprFriendList;
	CSprite m_sprPopupSelect;
	
	/**
	 * Preview sprites indexed [m_nType][sex], with sex 0 for boy and 1 for girl. drawCharacter
	 * fills them lazily and nothing here clears them.
	 */
	CharSprites[][] m_charSprites = new CharSprites[2][2];
	List<FacebookProfile> m_facebookFriendList = new ArrayList<FacebookProfile>();
	/**
	 * Index into m_facebookFriendList of the chosen friend; the confirm buttons and postHire read
	 * it, so it only has meaning while m_bFacebookFriend is true.
	 */
	int m_facebookIdx;
	/**
	 * Passed unchanged to every ChefInfo, CharInfo and loadCharSpr call in this class; nothing
	 * here writes its entries.
	 */
	int[] m_costume = new int[7];
	
	public CharHire(Cappuccino seafood) {
		m_seafood = seafood;
	}

	void initCharHire() {
		initCharHire(null);
	}
	
	/**
	 * Shows the name field for the current mode at a fixed spot on an 800x480 panel centred on
	 * screen, then moves to STATUS_CHAR_HIRE. On a 1280x720 screen nStartH is 240 and nStartV is
	 * 120, so the 210x60 field sits at left 590, top 220. Each EditText is looked up only once and
	 * reused on later openings.
	 */
	void initCharHire(String name) {
		if (m_bFacebookFriend) {
			if (m_editFacebookName == null) {
				m_editFacebookName = (EditText) m_seafood.findViewById(R.id.editFacebookName);	
			}
			
			int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
			int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
			
			m_editFacebookName.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(210, 60); // width, height
			params2.leftMargin = nStartH + 350;
			params2.topMargin = nStartV + 100;
			m_editFacebookName.setLayoutParams(params2);
			m_editFacebookName.setTextColor(Color.rgb(77, 76, 73));
			m_editFacebookName.setText(name);
			m_editFacebookName.setBackgroundColor(Color.TRANSPARENT);
		} else {
			if (m_editName == null) {
				m_editName = (EditText) m_seafood.findViewById(R.id.editName);	
			}
			
			int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
			int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
			
			m_editName.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(210, 60); // width, height
			params2.leftMargin = nStartH + 350;
			params2.topMargin = nStartV + 100;
			m_editName.setLayoutParams(params2);
			m_editName.setTextColor(Color.rgb(77, 76, 73));			
			m_editName.setText(name);
			// Puts the cursor after the prefilled text, so typing appends to the default name.
			m_editName.setSelection(name.length());
			m_editName.setBackgroundColor(Color.TRANSPARENT);
		}
		
		m_nStatus = STATUS_CHAR_HIRE;
	}
	
	/**
	 * Continues the Facebook path that authorize starts in onSelectTypeButtonClicked. It shows the
	 * spinner and requests the user's own profile ("me"), whose answer arrives in
	 * onCompleteGetProfile.
	 */
	public void onCompleteAuthorize() {
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		m_seafood.m_facebookMgr.getProfile("me");
	}

	public void onFacebookError(String error) {
		m_seafood.showAlert(error);
	}

	public void onError(String error) {
		m_seafood.showAlert(error);
	}

	public void onCancel() {
		
	}

	/**
	 * On success the profile goes to upgradeAccount. If that returns true, the friend list is
	 * requested next and arrives in onCompleteFriens. If it returns false, the Facebook session is
	 * logged out and the user manager's error message is shown.
	 */
	public void onCompleteGetProfile(boolean bSuccess, FacebookProfile profile) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		if (bSuccess) {
			if (m_seafood.m_userMgr.upgradeAccount(profile)) {
				m_spinner.setMessage(m_seafood.m_res.getString(R.string.facebookManager_13));
				m_seafood.m_facebookMgr.friends();
			} else {
				m_seafood.m_facebookMgr.logout();
				// runOnUiThread queues the dismiss and the alert on the Android UI thread, where
				// dialogs must be handled, whatever thread this callback runs on.
				m_seafood.runOnUiThread(new Runnable() {
	                public void run() {
	    				m_spinner.dismiss();
	    				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
	                }
	    		});
			}
		} else {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
		
	}

	/**
	 * Replaces any earlier list with new FacebookProfile copies that keep each friend's id and
	 * name, then dismisses the spinner. An empty result only shows an alert. m_qtListFriend then
	 * stays null, as onSelectTypeButtonClicked left it, so the friend panel shows only its frame
	 * and close button.
	 */
	public void onCompleteFriens(List<FacebookProfile> friendList) {
		m_facebookFriendList.clear();		
		for (FacebookProfile friend : friendList) {
			FacebookProfile contact = new FacebookProfile(m_seafood, friend.m_facebookId);
			contact.m_name = friend.m_name;
			m_facebookFriendList.add(contact);
		}
		
		m_spinner.dismiss();
		
		if (m_facebookFriendList.size() == 0) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_14));
		} else {			
			InitFriendList();
		}
	}
	
	/**
	 * Builds the list only while m_qtListFriend is null, which onSelectTypeButtonClicked ensures
	 * before each fetch. Each row pairs a background button, carrying the id BTN_FRIEND plus i,
	 * with an item holding the friend's profile.
	 */
	void InitFriendList() {
		int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
		int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if (m_qtListFriend == null) {
			m_qtListFriend = new QtList(m_seafood, m_seafood.m_resource);
			m_qtListFriend.setLayout(nStartH + 51, nStartV + 142, 702, 292, 231, 272, 3);		
			m_qtListFriend.setScrollLayout(nStartH + 53, nStartV + 418, 695);		
			
			for (int i = 0; i < m_facebookFriendList.size(); i++) {
				List<QtItem> list = new ArrayList<QtItem>();
				
				QtButton btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0,0), "03CHA_CHA_HIRE_BACK03", BTN_FRIEND + i, this);	

				btn.setAlpha(100, 80);
							
				list.add(new QtItem(0, 0, btn));
				
				FacebookProfile profile = m_facebookFriendList.get(i);
				QtItem item = new QtItem(0, 0,  profile);
				if (m_nType == CHAR_TYPE_CHEF) {
					item.setKey("chef");
				} else {
					item.setKey("server");
				}
				
				list.add(new QtItem(0, 0,  profile));							
				
				m_qtListFriend.add(list);	
			}
		}		
	}	
	
	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean bReturn = false;
		
		switch (m_nStatus) {
			case STATUS_SELECT_TYPE :	
				bReturn = (onSelectTypeButtonClicked(nBtnId));
				break;
			case STATUS_CHAR_HIRE :
				bReturn = (onCharHireButtonClicked(nBtnId));
				break;
			case STATUS_FRIEND_LIST :				
				bReturn = (onFriendListButtonClicked(nBtnId));
				break;				
		}
		
		return bReturn;
	}
	
	/**
	 * Close returns to the type choice. A row id maps back to its friend, whose gender sets the
	 * sex: "male" gives a boy, and any other value or null gives a girl. m_bFixed is set whenever
	 * a gender is present. The name is cut to its first 16 characters, so a 20-character name
	 * keeps 16, before the form opens with it.
	 */
	boolean onFriendListButtonClicked(int nBtnId) {
		boolean bReturn = false;
		
		switch (nBtnId) {
			case BTN_FRIEND_LIST_CLOSE :
				bReturn = true;
				m_nStatus = STATUS_SELECT_TYPE;
				break;
			default :
				if (nBtnId >= BTN_FRIEND) {
					m_facebookIdx = nBtnId - BTN_FRIEND;
					
					FacebookProfile profile = m_facebookFriendList.get(m_facebookIdx);
					
					if (profile.m_gender != null && profile.m_gender.equals("male")) {
						m_bGirl = false;
					} else {
						m_bGirl = true;
					}			
					
					if (profile.m_gender == null) {
						m_bFixed = false;
					} else {
						m_bFixed = true;
					}					
					
					m_bFacebookFriend = true;
					m_facebookId = profile.m_facebookId;
					
					String name = profile.m_name;
					
					if (name.length() > 16) {
						name = name.substring(0, 16);
					}
					
					initCharHire(name);
				}
				break;
		}
		
		return bReturn;
	}	
	
	/**
	 * Skips fields that have not been looked up yet. Every exit from the form calls it so the
	 * Android EditText does not stay over the game canvas.
	 */
	void setVisibility(int visibility) {
		if (m_editName != null) { m_editName.setVisibility(visibility); }
		if (m_editFacebookName != null) { m_editFacebookName.setVisibility(visibility); }
	}
	
	/**
	 * Boy and girl change m_bGirl. For computer hires they also swap in the matching default name
	 * from m_charHireInfo and move the cursor after it. Gold and gariby both validate the name
	 * first, and a failing name keeps the form open with an alert.
	 */
	boolean onCharHireButtonClicked(int nBtnId) {
		boolean bReturn = false;
		
		switch (nBtnId) {
			case BTN_CHAR_HIRE_CLOSE :
				bReturn = true;
				setVisibility(View.INVISIBLE);

				if (m_bFacebookFriend) {
					m_nStatus = STATUS_FRIEND_LIST;
				} else {					
					m_nStatus = STATUS_SELECT_TYPE;
				}
				break;
			case BTN_CHAR_HIRE_BOY :
				m_bGirl = false;
				
				if (!m_bFacebookFriend) {
					m_editName.setText(m_charHireInfo.m_boy);
					m_editName.setSelection(m_charHireInfo.m_boy.length());
				}
				
				break;
			case BTN_CHAR_HIRE_GIRL :
				m_bGirl = true;
				
				if (!m_bFacebookFriend) {
					m_editName.setText(m_charHireInfo.m_girl);
					m_editName.setSelection(m_charHireInfo.m_girl.length());
				}				
				
				break;
			// Gold and gariby run the same code. drawCharHire builds and draws only one of them,
			// by comparing m_charHireInfo.m_level with the user's level, and Hire repeats that
			// test to choose between minusGariby and minusGold.
			case BTN_CHAR_HIRE_GOLD :
				if (checkName()) {
					setVisibility(View.INVISIBLE);
					
					// For a friend, the hire waits for the yes/no alert, whose answer reaches
					// m_iPopupBtn.
					if (m_bFacebookFriend) {
						FacebookProfile profile = m_facebookFriendList.get(m_facebookIdx);
						String str = m_seafood.m_res.getString(R.string.facebookManager_15);
						m_seafood.showAlert(PopupManager.TYPE_YESNO, str, m_iPopupBtn);
					} else {				
						// Chefs go to Deco first through passToDeco; servers are hired at once
						// with no wall post.
						if (m_nType == CHAR_TYPE_CHEF) {
							passToDeco(false);
						} else {
							Hire(false);
						}
					}
				}
				break;
			case BTN_CHAR_HIRE_GARIBY :
				if (checkName()) {
					setVisibility(View.INVISIBLE);					
					
					if (m_bFacebookFriend) {
						FacebookProfile profile = m_facebookFriendList.get(m_facebookIdx);
						String str = m_seafood.m_res.getString(R.string.facebookManager_15);					
						m_seafood.showAlert(PopupManager.TYPE_YESNO, str, m_iPopupBtn);
					} else {				
						if (m_nType == CHAR_TYPE_CHEF) {
							passToDeco(false);
						} else {
							Hire(false);
						}
					}					
					
				}
				break;
		}
		
		return bReturn;
	}
	
	// Yes hires and posts to the friend's wall, no hires without posting
	IQtButton m_iPopupBtn = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) {
			// Chefs still pass through Deco on both answers; bPost carries the wall-post choice to
			// whichever step finishes the hire.
			if (nBtnId == BTN_PUBLISH_OK) {
				if (m_nType == CHAR_TYPE_CHEF) {
					passToDeco(true);
				} else {
					Hire(true);
				}
			} else if (nBtnId == BTN_PUBLISH_SKIP) {
				if (m_nType == CHAR_TYPE_CHEF) {
					passToDeco(false);
				} else {
					Hire(false);
				}
			}	
			return false;
		}
	};
	
	/**
	 * Registers this as the Facebook handler again so the post's result comes back here. The
	 * message fills the shop name, the user's nickname and the friend's name into the chef or
	 * server string. The last postToWall argument is 0 for chefs and 1 for servers.
	 */
	void postHire() {									
		FacebookProfile profile = m_facebookFriendList.get(m_facebookIdx);
		
		m_seafood.m_facebookMgr.setHandler(this);
		String msg = null;
		
		if (m_nType == CHAR_TYPE_CHEF) {
			msg = m_seafood.m_res.getString(R.string.charHire_01, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, profile.m_name);
		} else {
			msg = m_seafood.m_res.getString(R.string.charHire_02, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, profile.m_name);
		}
		
		if (m_nType == CHAR_TYPE_CHEF) {
			m_seafood.m_facebookMgr.postToWall(profile.m_facebookId, msg, 0);
		} else {
			m_seafood.m_facebookMgr.postToWall(profile.m_facebookId, msg, 1);
		}
	}
	
	/**
	 * Checks the trimmed name from the active field and stores it in m_name, which Hire uses. An
	 * empty name is refused; otherwise the limit is 16 bytes in EUC-KR, where ASCII letters take 1
	 * byte and Hangul syllables take 2. So 16 letters pass, but 9 Hangul syllables (18 bytes)
	 * fail.
	 */
	boolean checkName() {
		boolean bReturn = false;
		String name;
		
		if (m_bFacebookFriend) {
			name = m_editFacebookName.getText().toString().trim();
		} else {
			name = m_editName.getText().toString().trim();
		}
		
		byte[] b = null;
		
		try {
			b = name.getBytes("EUC-KR");
		} catch (UnsupportedEncodingException e) {

		}

		if (name == null || name.length() == 0) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.charHire_03));
		} else {
			if (b.length > 16) {
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.charHire_04));
			} else {
				m_name = name;				
				bReturn = true;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Close zeroes m_popupRatio and starts the close animation. Computer clears the friend state
	 * and opens the form with the default girl name. Facebook drops any old list and registers as
	 * handler. It then fetches friends at once if an access token exists, or otherwise calls
	 * authorize, whose callbacks fetch them. The friend panel shows in the meantime.
	 */
	boolean onSelectTypeButtonClicked(int nBtnId) {
		boolean bReturn = false;
		
		switch (nBtnId) {
			case BTN_SELECT_TYPE_CLOSE :
				bReturn = true;
				
				m_popupRatio = 0.0f;
				m_nStatus = STATUS_POPUP_CLOSE;
				break;
			case BTN_SELECT_TYPE_COMPUTER :
				m_bFacebookFriend = false;
				m_bFixed = false;
				initCharHire(m_charHireInfo.m_girl);
				break;
			case BTN_SELECT_TYPE_FACEBOOK :
				m_qtListFriend = null;				
			
				m_spinner = AppsTreeSpinner.getInstance(m_seafood);
				m_seafood.m_facebookMgr.setHandler(this);
															
				if (m_seafood.m_facebookMgr.m_facebook.getAccessToken() != null) {
					m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_13));
					m_seafood.m_facebookMgr.friends();
					
				} else {
					m_seafood.m_facebookMgr.authorize();
				}
				
				m_nStatus = STATUS_FRIEND_LIST;
				
				break;
		}
		
		return bReturn;
	}
	
	@Override
	public boolean Init() {
		m_nStatus = STATUS_POPUP_OPEN;
		return false;
	}

	/**
	 * Stores the level and price data and the type, and starts with girl selected, before the
	 * popup first draws.
	 */
	public boolean Init(CharHireInfo charHireInfo, int nType) {		
		m_charHireInfo = charHireInfo;
		m_nType = nType;
		m_bGirl = true;				
		
		return Init();
	}
	
	void Hire(boolean bPost) {
		Hire(0, 0, 0, bPost);
	}	
	
	/**
	 * Charges the user, adds the new character to the shop's chef or server list, saves through
	 * update, tears the popup down, then posts if asked. Within this class it runs only for
	 * servers, through Hire(boolean) with position 0,0 and direction 0; only the chef branch uses
	 * posH, posV and direction. bPost comes true only from m_iPopupBtn, which the friend path
	 * alone shows, so postHire always has a valid m_facebookIdx.
	 */
	void Hire(int posH, int posV, int direction, boolean bPost) {
		if (m_charHireInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
			m_seafood.m_userMgr.minusGariby(m_charHireInfo.m_gariby);
		} else {
			m_seafood.m_userMgr.minusGold(m_charHireInfo.m_gold);
		}		
		
		if (m_nType == CHAR_TYPE_CHEF) {
			ChefInfo chefInfo = null;
			int cid = m_seafood.m_myShop.getCid();
			
			if (m_bGirl) {
				if (m_bFacebookFriend) 
					chefInfo = new ChefInfo(cid, "02chef_w", m_name, posH, posV, direction, m_costume, m_facebookId, m_seafood.m_userMgr.m_floor);
				else 
					chefInfo = new ChefInfo(cid, "02chef_w", m_name, posH, posV, direction, m_costume, m_seafood.m_userMgr.m_floor);				
			} else {
				if (m_bFacebookFriend) 
					chefInfo = new ChefInfo(cid, "01chef_m", m_name, posH, posV, direction, m_costume, m_facebookId, m_seafood.m_userMgr.m_floor);
				else 
					chefInfo = new ChefInfo(cid, "01chef_m", m_name, posH, posV, direction, m_costume, m_seafood.m_userMgr.m_floor);				
			}

			// cSprites is sized to the shop's action count for the role before the entry joins the
			// list and the shop's character setup is rerun.
			chefInfo.cSprites = new CharSprites[m_seafood.m_myShop.getCharActionSize("chef")];
			
			m_seafood.m_myShop.m_shopInfo.chefListInfo.list.add(chefInfo);
			m_seafood.m_myShop.initChefs();
			m_seafood.m_myShop.initChars(1);
			m_seafood.m_tutorial.checkComplete(4);
		} else {
			CharInfo charInfo = null;
			
			if (m_bGirl) {				
				if (m_bFacebookFriend) 
					charInfo = new CharInfo("02server_w", m_name, m_costume, m_facebookId);
				else			 
					charInfo = new CharInfo("02server_w", m_name, m_costume);									
			} else {
				if (m_bFacebookFriend) 
					charInfo = new CharInfo("01server_m", m_name, m_costume, m_facebookId);
				else 
					charInfo = new CharInfo("01server_m", m_name, m_costume);				
			}
							
			charInfo.cSprites = new CharSprites[m_seafood.m_myShop.getCharActionSize("server")];
			
			m_seafood.m_myShop.m_shopInfo.serverListInfo.list.add(charInfo);
			m_seafood.m_myShop.initChars(1);
			m_seafood.m_tutorial.checkComplete(5);			
		}	
		
		m_seafood.m_userMgr.update(true, true);
	
		Exit();				
		
		if (bPost) {
			postHire();
		}
	}
	
	/**
	 * Clears the hire flag on m_charCostume, frees the loaded sprites and drops every button, so
	 * the next opening recreates them lazily in the draw methods. It leaves m_nStatus unchanged.
	 */
	void Exit() {
		m_seafood.m_myShop.m_charCostume.m_bCharHire = false;
		
		m_seafood.m_sprite.DeleteSprite(m_sprSelectType);
		m_sprSelectType = null;
			
		m_seafood.m_sprite.DeleteSprite(m_sprCharHire);
		m_sprCharHire = null;
				
		m_seafood.m_sprite.DeleteSprite(m_sprPopupSelect);
		m_sprPopupSelect = null;		
		
		m_selectTypeCloseBtn = null;
		m_selectTypeComputerBtn = null;
		m_selectTypeFacebookBtn = null;
		m_charHireCloseBtn = null;
		m_charHireGirlBtn = null;
		m_charHireBoyBtn = null;
		m_charHireGoldBtn = null;
		m_charHireGaribyBtn = null;
		m_friendListCloseBtn = null;
		m_publishOkBtn = null;
		m_publishSkipBtn = null;
	}
	
	@Override
	public boolean ProcessGame() {
		return false;
	}
	
	/**
	 * Animates the background in while opening and out while closing. Once PopupManager returns
	 * exactly 0, opening moves to the type choice and closing calls Exit.
	 */
	void drawPopupAnimate() {
		boolean bPopup = false;
		                         
		if (m_nStatus == STATUS_POPUP_OPEN) {
			bPopup = true;
		} else {
			bPopup = false;
		}
		
		if (m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		}
		
		Rect rect = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight); 			
		Bitmap image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");		
		m_popupRatio = m_popupMgr.drawPopupAnimate(image, m_popupRatio, bPopup, PopupManager.POP_FROM_CENTER, rect, m_seafood.m_canvas, 5f);
		
		if (m_popupRatio == 0.0f) {
			if (bPopup) {
				m_nStatus = STATUS_SELECT_TYPE;
			} else {
				Exit();
			}
		}
	}
	
	/**
	 * Loads its sprite and creates its three buttons on first use. Because of this lazy creation,
	 * handleTouchEvent checks those buttons for null.
	 */
	void drawSelectType() {
		int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
		int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_sprSelectType == null) {
			m_sprSelectType = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_03CHA_SELECT_HIRE_TYPE", 0, 0); 
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
				             
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, this.m_sprSelectType, 1, nStartH, nStartV, 0);
		
		if (m_nType == CHAR_TYPE_CHEF) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_TITLE01", nStartH + 348, nStartV + 46, 0);
		} else {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_TITLE02", nStartH + 336, nStartV + 46, 0);
		}			
								
		if (this.m_selectTypeCloseBtn == null) { this.m_selectTypeCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 713, nStartV + 17), "01MD_MD_00X", BTN_SELECT_TYPE_CLOSE, this); }
		this.m_selectTypeCloseBtn.draw();
		
		if (this.m_selectTypeComputerBtn == null) { this.m_selectTypeComputerBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 256, nStartV + 216), "03CHA_CHA_HIRE_COM", BTN_SELECT_TYPE_COMPUTER, this); }
		this.m_selectTypeComputerBtn.draw();
	
		if (this.m_selectTypeFacebookBtn == null) { this.m_selectTypeFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 417, nStartV + 216), "03CHA_CHA_HIRE_FACEB", BTN_SELECT_TYPE_FACEBOOK, this); }
		this.m_selectTypeFacebookBtn.draw();
	}
	
	/**
	 * The list is drawn only once it is built, so while friends load the panel shows just its
	 * frame, close button and heading text.
	 */
	void drawFriendList() {
		int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
		int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_sprFriendList == null) {
			m_sprFriendList = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_03CHA_FACEBOOK_HIRE", 0, 0); 
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
				             
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, this.m_sprFriendList, 1, nStartH, nStartV, 0);
								
		if (this.m_friendListCloseBtn == null) { this.m_friendListCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 713, nStartV + 17), "01MD_MD_00X", BTN_FRIEND_LIST_CLOSE, this); }
		this.m_friendListCloseBtn.draw();
		
		if (m_qtListFriend != null) {
			m_qtListFriend.draw(m_seafood.m_canvas);
			m_qtListFriend.drawScrollBar();
		}
		
		m_seafood.m_graphics.drawBorderedString(nStartH + 50, nStartV +122, m_seafood.m_res.getString(R.string.charHire_05));
	}
	
	/**
	 * Drawn over drawSelectType in STATUS_CHAR_HIRE, with buttons created on first draw. The check
	 * mark is placed under the girl or boy button according to m_bGirl, and the preview character
	 * is centred horizontally on the screen.
	 */
	void drawCharHire() {
		int nStartH = (m_seafood.m_nScreenWidth - 800) / 2;
		int nStartV = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_sprCharHire == null) {
			m_sprCharHire = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_03CHA_INPUT_INFO", 0, 0);
		}	
	
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, this.m_sprCharHire, 1, nStartH, nStartV, 0);
		
		if (m_nType == CHAR_TYPE_CHEF) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_TITLE01", nStartH + 339, nStartV + 48, 0);
		} else {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_TITLE02", nStartH + 323, nStartV + 48, 0);
		}			
		
		if (m_charHireCloseBtn == null) { m_charHireCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 542, nStartV + 19), "01MD_MD_00X", BTN_CHAR_HIRE_CLOSE, this); }
		
		if (!m_bFixed) {
			if (m_charHireBoyBtn == null) { m_charHireBoyBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 229, nStartV + 264), "03CHA_CHA_HIRE_MAN", BTN_CHAR_HIRE_BOY, this); }
			if (m_charHireGirlBtn == null) { m_charHireGirlBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 494, nStartV + 264), "03CHA_CHA_HIRE_WOMAN", BTN_CHAR_HIRE_GIRL, this); }
		}
		
		NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		
		if (m_charHireInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
			if (m_charHireGaribyBtn == null) { m_charHireGaribyBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 313, nStartV + 363), "00COM_COM_POPUP_OBACK", BTN_CHAR_HIRE_GARIBY, this); }
			m_charHireGaribyBtn.draw();
			
			m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res.getString(R.string.charHire_06), m_charHireInfo.m_gariby, m_charHireGaribyBtn);				
		} else {
			if (m_charHireGoldBtn == null) { m_charHireGoldBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartH + 313, nStartV + 363), "00COM_COM_POPUP_OBACK", BTN_CHAR_HIRE_GOLD, this); }
			m_charHireGoldBtn.draw();
			
			m_seafood.m_sprite.drawGoldBtnData(m_seafood.m_res.getString(R.string.charHire_07), m_charHireInfo.m_gold, m_charHireGoldBtn);	
		}
		
		Bitmap imageCheck = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_CHECK");				
		
		m_charHireCloseBtn.draw();
		
		if (!m_bFixed) {
			m_charHireBoyBtn.draw();
			m_charHireGirlBtn.draw();
		}
		
		if (m_bGirl) {
			m_seafood.m_graphics.DrawBitmap(imageCheck, nStartH + 515, nStartV + 232);
		} else {
			m_seafood.m_graphics.DrawBitmap(imageCheck, nStartH + 250, nStartV + 232);
		}
		
		drawCharacter(m_nType, m_bGirl, m_seafood.m_nScreenWidth / 2, nStartV + 320);
	}
	
	/**
	 * Builds a fresh preview sprite set. A temporary ChefInfo or CharInfo supplies the id used to
	 * look up costume indices for the "stand_f" action. The first three indices and m_costume then
	 * load the sprites.
	 */
	public CharSprites getCharSprites(int nType, boolean bGirl) {
		int[] cIdx = null;		
		
		if (nType == CHAR_TYPE_CHEF) {
			ChefInfo chefInfo = null;
			int cid = m_seafood.m_myShop.getCid();
			
			if (bGirl) chefInfo = new ChefInfo(cid, "02chef_w", "", 7, 5, 0, m_costume, m_seafood.m_userMgr.m_floor); 
			else chefInfo = new ChefInfo(cid, "01chef_m", "", 7, 5, 0, m_costume, m_seafood.m_userMgr.m_floor); 
			
			cIdx = m_seafood.m_myShop.getCostumeInfoIdx("chef", chefInfo.id, "stand_f");
		} else {
			CharInfo charInfo = null;
			
			if (bGirl) charInfo = new CharInfo("02server_w", "", m_costume);
			else charInfo = new CharInfo("01server_m", "", m_costume);
			
			
			cIdx = m_seafood.m_myShop.getCostumeInfoIdx("server", charInfo.id, "stand_f");
		}
		
		CharSprites charSprites = new CharSprites(m_seafood);
		charSprites.loadCharSpr(cIdx[0], cIdx[1], cIdx[2], m_costume);		
		
		return charSprites;
	}
	
	/**
	 * Builds the preview for a type and sex on the first request and reuses it afterwards; a
	 * server girl, for example, uses m_charSprites[1][1]. proCharSpr runs every frame, and then
	 * each part sprite is drawn at posH, posV.
	 */
	public void drawCharacter(int nType, boolean bGirl, int posH, int posV) {
		int nSex = 0;
		
		if (bGirl) nSex = 1;

		if (m_charSprites[nType][nSex] == null) {
			m_charSprites[nType][nSex] = getCharSprites(nType, bGirl);
		}
		
		m_charSprites[nType][nSex].proCharSpr();			
		
		CSprite[] sprites = m_charSprites[nType][nSex].m_sprites;
		
		for (int i = 0; i < sprites.length; i++) {
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, sprites[i], posH, posV, 0, m_seafood.m_canvas, 1);
		}
	}
	
	/**
	 * Switches the shop into deco mode and hands a new Deco the chef preview, the sex and the
	 * wall-post choice. It reads m_charSprites[0][sex], which drawCharHire has filled through
	 * drawCharacter before the confirm button could be touched.
	 */
	void passToDeco(boolean bPost) {
		int nSex = 0;
		if(m_bGirl) nSex = 1;
		
		m_seafood.m_myShop.m_bCharCostume = false;
		m_seafood.m_myShop.m_bDeco = true;
		m_seafood.m_myShop.m_deco = new Deco(m_seafood, 701);
		m_seafood.m_myShop.m_deco.init_hire(m_charSprites[0][nSex], m_bGirl, bPost);
		m_seafood.m_myShop.clearChars(0);		
	}
	
	@Override
	public boolean UpdateGame() {		
		switch (m_nStatus) {
			case STATUS_POPUP_OPEN :
			case STATUS_POPUP_CLOSE :
				drawPopupAnimate();
				break;
			case STATUS_SELECT_TYPE :	
				drawSelectType();
				break;
			case STATUS_CHAR_HIRE :
				drawSelectType();
				drawCharHire();
				break;
			case STATUS_FRIEND_LIST :				
				drawFriendList();
				break;				
		}
		
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		boolean bReturn = false;
		
		switch (m_nStatus) {
			case STATUS_SELECT_TYPE :	
				// The buttons are created in drawSelectType; a touch before that frame skips them.
				if (m_selectTypeCloseBtn != null && m_selectTypeCloseBtn.checkTouchEvent(event)) {
					bReturn = true;
				} else if (m_selectTypeComputerBtn != null && m_selectTypeComputerBtn.checkTouchEvent(event)) {
					bReturn = true;
				} else if (m_selectTypeFacebookBtn != null && m_selectTypeFacebookBtn.checkTouchEvent(event)) {
					bReturn = true;
				}
			
				break;
			case STATUS_CHAR_HIRE :			
				if (m_charHireCloseBtn != null && m_charHireCloseBtn.checkTouchEvent(event)) {
					bReturn = true;
				} else if (!m_bFixed && ((m_charHireBoyBtn != null && m_charHireBoyBtn.checkTouchEvent(event)) || (m_charHireGirlBtn != null && m_charHireGirlBtn.checkTouchEvent(event)))) {
					bReturn = true;
				} else if (m_charHireGoldBtn != null && m_charHireGoldBtn.checkTouchEvent(event)) {
					bReturn = true;
				} else if (m_charHireGaribyBtn != null && m_charHireGaribyBtn.checkTouchEvent(event)) {
					bReturn = true;
				}
				
				break;
			case STATUS_FRIEND_LIST :				
				if (m_friendListCloseBtn != null && m_friendListCloseBtn.checkTouchEvent(event)) {
					bReturn = true;
				} else if (m_qtListFriend != null && m_qtListFriend.checkTouchEvent(event)) {
					bReturn = true;
				}
				break;				
		}
				
		return bReturn;
	}

	@Override
	public void onCompleteRequest(boolean bSuccess) {
		
	}
}
