/*
 * Runs the player's own shop screen. Init loads the current floor's shop data into lists,
 * characters, chefs and per-cell button maps, settles offline earnings and starts a chain of
 * greeting popups. ProcessGame advances serving, cleaning and the shop simulation. UpdateGame
 * draws the shop and then either one active overlay or the on-screen menus, and handleTouchEvent
 * routes each touch in the same way. Boolean m_b* flags pick the active overlay; each loop tests
 * them in a fixed else-if order, so the first set flag owns the frame or the touch. The IQtButton
 * callbacks set these flags and create popup objects on demand, and ProcessGame, UpdateGame and
 * handleTouchEvent do nothing while m_seafood.m_bFriendShop is set.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrara.android.Dorrara;
import com.dorrara.android.DorraraError;
import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.cappuccino.MyStorageData;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.Shop;
import com.dorrara.cappuccino.vo.MissionInfo;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShop extends Shop implements IGameScreen
{
	/**
	 * clearSpr uses these flags as offsets into the character lists. Chef i is addressed as 1000 +
	 * i and server i as 10000 + i. The negated flags select whole lists: -1000 means every chef
	 * and -10000 every server.
	 */
	static final short			CHAR_CHEF_FLAG				= 1000;
	static final short			CHAR_WAITER_FLAG			= 10000;
	
	/**
	 * Button ids for the top bar, the event button and the tutorial mission card. Both i_mainBtn
	 * and m_iSetup switch on these ids, so every id must stay distinct from all other button ids
	 * in this class.
	 */
	static final short			OPTION_EXP_BTN				= 22;
	static final short			EVENT_BTN					= 27;
	static final short			OPTION_GOLD_BTN				= 23;
	static final short			OPTION_GARIBY_BTN			= 24;
	static final short			OPTION_POP_BTN				= 25;
	static final short			OPTION_SP_BTN				= 26;
    public static final short	TUTORIAL_BTN				= 19;
    
	/**
	 * Character sub-menu ids in the 100 block. Each sub-menu owns a hundreds block (200 expand,
	 * 300 floor, 400 social, 500 message, 600 quest, 700 deco), and initButtons numbers each
	 * block's buttons upward from its first id.
	 */
	static final short			SUB_CHAR_CHEF_BTN			= 101;
	static final short			SUB_CHAR_WAITER_BTN			= 102;
	static final short			SUB_CHAR_PET_BTN			= 103;

	public BuyGold				m_buyGold;
	public MyStorageData		m_myStorageData;
	public CookBook				m_cookbook;
	public CookBook2			m_cookbook2;
	public CookPopup			m_cookPopup;
	public PetPopup				m_petPopup;
	/**
	 * m_bCookPopup and m_bPetPopup are read inside the menu branch of UpdateGame, so these popups
	 * draw on top of the visible menus rather than replacing them.
	 */
	public boolean 				m_bCookPopup, m_bPetPopup;
	boolean 					m_bPopup;
	
	/**
	 * Counts event items found by checkDuplication during one pass. It is reset to zero at the end
	 * of every call.
	 */
	int 						m_duplicationCnt;
	boolean 					m_bFloor, m_bSpoiled;
	public Floor				m_floor;
	
	FoodMove					m_foodMove;
	
	public MissionOpening		m_missionOpening;
	Welcome						m_welcome;
	Spoiled						m_spoiled;
	boolean 					m_bFoodMove;
	Expand 						m_expand;
	boolean 					m_bExpand, m_bBuyGold;
	public boolean 				m_bWelcome;
	boolean 					m_bOpening;
	public boolean 				m_bMissionOpening;
	boolean						m_bInit;
	boolean						m_bGetBadge, m_bSetupOpen;
	AppsTreeSpinner				m_spinner;
	int							m_charShopSelected;
	
	/**
	 * Animation flags. While one is true, the matching draw method plays an open or close sprite
	 * in place of the buttons and clears the flag when DrawSprite returns 1.
	 */
	boolean						m_isSetupAniamte;
	boolean						m_isMainMenuAnimate, m_isMainMenuOpen;
	/**
	 * m_isWaitSubClosing defers the main menu's close. Closing the main menu while a sub-menu is
	 * open first animates the sub-menu shut, and drawMainMenu starts the main close animation only
	 * when that finishes.
	 */
	boolean						m_isSubCharAnimate, m_isWaitSubClosing;
	boolean						m_isCookAnimate, m_isDecoAnimate;
	public boolean				m_isCookPopAnimate;
	/**
	 * One pressed flag per chef, indexed by cook button id. initChefs sizes the array to the chef
	 * count.
	 */
	boolean[]					m_foodTouched;
	public boolean 				m_isPetPopAnimate;
	
	Opening						m_opening;
	LevelUp						m_levelup;
	
	CSprite						m_setup_open_Spr, m_setup_close_Spr;
	CSprite						m_mainMenuOpenSpr, m_mainMenuCloseSpr;
	/**
	 * Seven open and close animations, one per sub-menu, indexed like m_isSubOpen: 0 deco, 1
	 * character, 2 expand, 3 floor, 4 social, 5 message, 6 quest.
	 */
	CSprite						m_mainSubOpenSpr[] = new CSprite[7], m_mainSubCloseSpr[] = new CSprite[7];
	
	QtButton					m_pushBtn, m_soundBtn, m_accountBtn, m_profileBtn, m_helpBtn, m_cameraBtn;
	QtButton					m_setupBtn, m_qSaveBtn;
	QtButton					m_expBtn, m_goldBtn, m_garibyBtn, m_popBtn, m_spBtn;
	QtButton 					m_mainOpenCloseBtn, m_mainDecoBtn, m_mainCharBtn, m_mainExpandBtn, m_mainFloorBtn, m_mainSocialBtn, m_mainMsgBtn, m_mainQuestBtn;
	QtButton 					m_freeCocoBtn;
	
	final short 				MAIN_OPENCLOSE_BTN			= 3;
	final short 				MAIN_DECO_BTN				= 4;
	final short 				MAIN_CHAR_BTN				= 5;
	final short 				MAIN_EXPAND_BTN				= 6;
	final short 				MAIN_FLOOR_BTN				= 7;
	final short 				MAIN_SOCIAL_BTN				= 8;
	final short 				MAIN_MSG_BTN				= 9;
	final short 				MAIN_QUEST_BTN				= 10;
	
	final short 				OPTION_CAMERA_BTN			= 11;
	final short 				OPTION_SOUND_BTN			= 12;
	final short 				OPTION_HELP_BTN				= 13;
	final short 				OPTION_PROFILE_BTN			= 14;
	final short 				OPTION_ACCOUNT_BTN			= 15;
	final short 				OPTION_PUSH_BTN				= 16;
	final short 				OPTION_SETUP_BTN			= 17;
	final short 				OPTION_QSAVE_BTN			= 18;
	final short 				MISSION_BTN					= 20;
	final short 				MISSION_BTN2				= 21;
	final short 				OPTION_FREE_COCO_BTN		= 28;
	
	final short					SUB_DECO_SHOP_BTN			= 701, SUB_DECO_MOVE_BTN= 702;
	final short					SUB_EXPAND01_BTN			= 201, SUB_EXPAND02_BTN		= 202;
	final short 				SUB_FLOOR01_BTN				= 301, SUB_FLOOR02_BTN		= 302, SUB_FLOOR03_BTN		= 303, SUB_FLOOR04_BTN	= 304;
	final short 				SUB_SOCIAL01_BTN			= 401, SUB_SOCIAL02_BTN		= 402, SUB_SOCIAL03_BTN		= 403;
	final short 				SUB_MSG01_BTN				= 501, SUB_MSG02_BTN		= 502;
	final short 				SUB_QUEST01_BTN				= 601, SUB_QUEST02_BTN		= 602, SUB_QUEST03_BTN		= 603;

	QtButton 					m_tutorialBtn;
	/**
	 * Two mission cards. Index 0 uses MISSION_BTN and index 1 uses MISSION_BTN2, matching
	 * m_currentMission[0] and [1].
	 */
	QtButton					m_missionBtn[] = new QtButton[2];
	QtButton 					m_subDecoBtn[] = new QtButton[2];
	QtButton 					m_subCharBtn[] = new QtButton[3];
	QtButton 					m_subExpandBtn[] = new QtButton[2];
	QtButton 					m_subFloorBtn[] = new QtButton[4];
	QtButton 					m_subSocialBtn[] = new QtButton[3];
	QtButton 					m_subMsgBtn[] = new QtButton[2];
	QtButton 					m_subQuestBtn[] = new QtButton[3];
	
	/**
	 * Open state of each sub-menu, with the index mapping of m_mainSubOpenSpr. i_mainBtn keeps at
	 * most one entry true at a time.
	 */
	boolean						m_isSubOpen[] = new boolean[7];
	boolean						m_isSubAnimate[] = new boolean[7];
	
	/**
	 * Used both as the horizontal step between main buttons and as the vertical step between
	 * stacked sub-menu buttons. Sub-menu column k sits at x = k*91, directly above main button k.
	 */
	final int 					MAIN_BTN_GAP 				= 91;
	/**
	 * initButtons leaves m_mainBtnIdx at 7 after seven post-increments. drawMainMenu then uses it
	 * to place the close button at x = 7*91 = 637, just right of the quest button.
	 */
	int 						m_mainBtnIdx, m_mainBtnHeight;
	
	/**
	 * Option buttons are spaced by OPTION_BTN_H_GAP vertically and placed OPTION_BTN_W_GAP from
	 * the right screen edge.
	 */
	final int 					OPTION_BTN_H_GAP 			= 58;
	final int					OPTION_BTN_W_GAP 			= 62;
	
	final int 					DECO_MENU_GAP				= 72;
	final int 					DECO_MENU_H_GAP				= 40;
	final int 					DECO_MENU_UPSIZE			= 20;
	
	int							m_optionBtnHeight;
	
	float						m_popupRatio;
	public int					m_popularityUp;
	/**
	 * Maps a floor sort index to the clean button of the chair whose front cell it is.
	 * resetCleanBtnMap rebuilds it, and cleanTouchEvent walks it.
	 */
	HashMap<Integer, QtButton>	m_cleanBtnMap;
	/**
	 * Short countdowns passed to drawNumber for each top-bar number. spendGold, earnGold and the
	 * gariby methods set them to 2, and drawTopMenu decrements them once per frame.
	 */
	public int					m_goldUp, m_garibyUp, m_xpUp, m_specialUp;
	
	public boolean				m_bTutorialPopup, m_bMissionPopup, m_bMissionPopup2;
	boolean 					m_bNeighbor, m_bInvite, m_bEvent, m_bEvent11st;
	boolean 					m_bAccount, m_bTakePicture;
	public boolean 				m_bTutorial, m_bPurchase;
	boolean 					m_bOption, m_bProfile, m_bHelp, m_bMission;
	public boolean 				m_bLevelUp;
	/**
	 * Maps a floor sort index to the deco button for whatever occupies that cell. resetDecoBtnMap
	 * rebuilds it.
	 */
	public HashMap<Integer, QtButton> m_decoBtnMap = new HashMap<Integer, QtButton>();
	
	public Neighbor 			m_neighbor;
	public Note 				m_note;
	public Invite 				m_invite;
	public Deco 				m_deco;
	public Account 				m_account;
	public OptionPopup 			m_optionPopup;
	public Profile 				m_profile;
	public Help 				m_help;
	public TakePicture 			m_takePicture;
	Event 						m_event;
	Event11st 					m_event11st;
	
	/**
	 * m_nUntouched counts frames since the last ACTION_UP. Below 450 the menus draw normally. From
	 * 450 to 475 they fade with alpha 255 - (n - 450) * 10, which is 255 at n=450 and 5 at n=475.
	 * After that they are hidden and ignore touches.
	 */
	public final int			VANISH_COUNT = 450, VANISH_FRAME = 25;
	
	/**
	 * checkPetsStatus only does work once m_nPetsCheck, which UpdateGame increments each frame,
	 * reaches this count.
	 */
	int 						CHECK_COUNT = 1000;
	public int 					m_nPetsCheck;
	public int					m_nUntouched;
	public int 					m_nReqCnt, m_nNoteCnt, m_nNewsCnt;
	public int[] 				m_bookListX = new int[3];
	public int[] 				m_foodListX = new int[10];
	
    /**
     * Central click handler for the main bar, the sub-menus, the mission and tutorial cards and
     * the top-bar coin, gariby, popularity and SP buttons. Most cases set an overlay flag and
     * create or re-initialise that overlay, and the flag then takes over UpdateGame and
     * handleTouchEvent.
     */
    public IQtButton i_mainBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch(nBtnId)
			{
			case MAIN_OPENCLOSE_BTN:
				m_isMainMenuAnimate = true;
				if(m_isMainMenuOpen) {
					m_seafood.m_sound.PlayEffect(R.raw.main_menu_close, false);
					for(int i=0; i<m_isSubOpen.length; i++) {
						if(m_isSubOpen[i]) {
							m_isSubOpen[i] = false;
							m_isSubAnimate[i] = true;
							m_isMainMenuAnimate = false;
							m_isWaitSubClosing = true;
						}
					}
					if(m_isMainMenuAnimate == true) m_isMainMenuOpen = false;
				}
				else {
					m_isMainMenuOpen = true;
					m_seafood.m_sound.PlayEffect(R.raw.main_menu_open, false);
					// Badge counts are fetched in the background only on the first open during
					// this instance's life. m_bGetBadge stops later opens from fetching again.
					if(m_bGetBadge==false) {
						GetBadgeInfo getBadgeInfo = new GetBadgeInfo();
						getBadgeInfo.execute();
						m_bGetBadge = true;
					}
				}
				break;

			case MAIN_DECO_BTN:
			case MAIN_CHAR_BTN:
			case MAIN_EXPAND_BTN:
			case MAIN_FLOOR_BTN:
			case MAIN_SOCIAL_BTN:
			case MAIN_MSG_BTN:
			case MAIN_QUEST_BTN:
			{
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
				// Deco leaves idx at 0. Expand and floor open full screens and return before the
				// toggle below, so sub-menu slots 2 and 3 are never opened.
				int idx = 0;
				switch(nBtnId)
				{
				case MAIN_CHAR_BTN:
					idx = 1;
					break;
				case MAIN_EXPAND_BTN:
					m_bExpand = true;
					if(m_expand==null)
						m_expand = new Expand(m_seafood);
					m_expand.Init();
					m_bSetupOpen = false;
					return true;
				case MAIN_FLOOR_BTN:
					m_bFloor = true;
					m_floor = null;
					if(m_floor==null)
						m_floor = new Floor(m_seafood);
					m_floor.Init();
					m_bSetupOpen = false;
					return true;			
				case MAIN_SOCIAL_BTN:
					idx = 4;
					break;
				case MAIN_MSG_BTN:
					idx = 5;
					break;
				case MAIN_QUEST_BTN:
					idx = 6;
					break;
				}
				// Toggles sub-menu idx. Opening one first closes any other open sub-menu with its
				// animation, so at most one sub-menu is open.
				m_isSubAnimate[idx] = true;
				if(m_isSubOpen[idx] == true) {
					m_isSubOpen[idx] = false;
				}
				else {
					for(int i=0; i<m_isSubOpen.length; i++) {
						if(m_isSubOpen[i]) {
							m_isSubOpen[i] = false;
							m_isSubAnimate[i] = true;
						}
					}
					m_isSubOpen[idx] = true;
				}
				break;
			}
			// sub deco
			case SUB_DECO_SHOP_BTN:
			case SUB_DECO_MOVE_BTN:
				// Entering deco mode builds a new Deco for the chosen mode (shop or move) and
				// clears guests, door states and servers through clearChars(0). It also starts the
				// setup menu's close animation if that menu was open.
				m_bDeco = true;
				m_deco = new Deco(m_seafood, nBtnId);
				m_deco.Init();
				clearChars(0);
				if(m_bSetupOpen) {
					m_bSetupOpen = false;
					m_isSetupAniamte = true;
				}
				break;
				
				
			// sub character
			case SUB_CHAR_CHEF_BTN:
			case SUB_CHAR_WAITER_BTN:
			case SUB_CHAR_PET_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bCharCostume = true;
				if(m_charCostume==null)
					m_charCostume = new CharCostume(m_seafood, m_seafood.m_userMgr.m_floor);
				m_charCostume.init(nBtnId); 
				
				// clearChars with a positive flag (102) keeps servers. clearSpr(-11000), which is
				// -10000 - CHAR_CHEF_FLAG, drops the sprite arrays of every server and chef so
				// they reload with new costumes.
				clearChars(SUB_CHAR_WAITER_BTN);
				clearSpr(-11000);
				
				m_isSubOpen[1] = false;
				m_isSubCharAnimate = true;
				m_bSetupOpen = false;
				break;
			
			// The two mission cards open the same Mission screen on slot 0 or 1.
			case MISSION_BTN:
				m_bMission = true;
				if(m_seafood.m_mission==null)
					m_seafood.m_mission = new Mission(m_seafood); 
				m_seafood.m_mission.Init(0, true);
				break;
				
			case MISSION_BTN2:
				m_bMission = true;
				if(m_seafood.m_mission==null)
					m_seafood.m_mission = new Mission(m_seafood); 
				m_seafood.m_mission.Init(1, true);
				break;
				
			case TUTORIAL_BTN:
				m_bTutorial = true;
				if(m_seafood.m_tutorial==null)
					m_seafood.m_tutorial = new Tutorial(m_seafood);
				m_seafood.m_tutorial.Init(true);
				break; 
				
			// top menu
			case OPTION_GOLD_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bBuyGold = true;
				if(m_buyGold==null)
					m_buyGold = new BuyGold(m_seafood, m_seafood.m_userMgr.m_userInfo.m_discount);
				m_buyGold.Init(0);
				break;
				
			case OPTION_GARIBY_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bBuyGold = true;
				if(m_buyGold==null)
					m_buyGold = new BuyGold(m_seafood, m_seafood.m_userMgr.m_userInfo.m_discount);
				m_buyGold.Init(1);
				break;
				
			case OPTION_POP_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.myshop_01));
				break;
				
			case OPTION_SP_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.myshop_02));
				break;
				
			case EVENT_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bEvent = true;
				if(m_event==null)
					m_event = new Event(m_seafood);
				m_event.Init();
				break;
				
			// sub expand
			case SUB_EXPAND01_BTN:
			case SUB_EXPAND02_BTN:
				break; 
		
			// sub floor
			case SUB_FLOOR01_BTN:
			case SUB_FLOOR02_BTN:
			case SUB_FLOOR03_BTN:
			case SUB_FLOOR04_BTN:
				break;
				
				
			// sub social 
			case SUB_SOCIAL01_BTN: // neighbor 
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bNeighbor = true;
				if(m_neighbor==null)
					m_neighbor = new Neighbor(m_seafood);
				m_neighbor.Init();
				m_isSubOpen[4] = false;
				m_bSetupOpen = false;
				break;
				
			case SUB_SOCIAL02_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_seafood.ChangeState(Cappuccino.GAME_STATUS.FRIEND_MAP);
				m_isSubOpen[4] = false;
				m_bSetupOpen = false;
				break;
				
			case SUB_SOCIAL03_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bInvite = true;
				if(m_invite==null)
					m_invite = new Invite(m_seafood);
				m_invite.Init(m_seafood.m_nGameState);
				m_isSubOpen[4] = false;
				m_bSetupOpen = false;
				
				break;
				
			// sub message 
			case SUB_MSG01_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bNote = true;
				if(m_note==null)
					m_note = new Note(m_seafood);
				m_note.Init(m_seafood.m_myShop, m_seafood.m_userMgr.m_userInfo.m_userId, Cappuccino.GAME_STATUS.MYSHOP, true);
				m_isSubOpen[5] = false;
				m_bSetupOpen = false;
				break;
				
			case SUB_MSG02_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bNote = true;
				if(m_note==null)
					m_note = new Note(m_seafood);
				m_note.Init(m_seafood.m_myShop, m_seafood.m_userMgr.m_userInfo.m_userId, Cappuccino.GAME_STATUS.MYSHOP, false);
				m_isSubOpen[5] = false;
				m_bSetupOpen = false;
				break;
				
			// sub quest 
			case SUB_QUEST01_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				// The quest list is blocked on floor 2 with an alert. On other floors it opens
				// only after the tutorial is finished.
				if(m_seafood.m_userMgr.m_floor == 2) {
					m_seafood.showAlert(m_seafood.m_res.getString(R.string.floor_12, m_seafood.m_res.getString(R.string.floor_02)));
					
				}
				else {
					if(m_seafood.m_tutorial.isFinished()) {
						m_bMission = true;
						if(m_seafood.m_mission==null)
							m_seafood.m_mission = new Mission(m_seafood);
						m_seafood.m_mission.Init();
						m_isSubOpen[6] = false;
						m_bSetupOpen = false;
					}
					else {
						m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.myshop_03));
					}
				}
				break;
				
			case SUB_QUEST02_BTN:
				break;				
				
			case SUB_QUEST03_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bQuiz = true;
				if(m_quiz==null)
					m_quiz = new Quiz(m_seafood);
				m_quiz.Init();
				m_isSubOpen[6] = false;
				m_bSetupOpen = false;
				break;
			}
			
			return false;
		}
	};
	
	/**
	 * Confirm handler for the bonus gariby alert shown by Init. It continues the greeting chain
	 * that Init would run without the bonus: welcome if there are earnings, otherwise the
	 * spoiled-food popup, otherwise the first mission opening.
	 */
	IQtButton m_iBonusGaribyBtn = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0) {
				if(m_seafood.m_userMgr.m_userInfo.m_tip > 0 || 
						m_seafood.m_userMgr.m_userInfo.m_earnGold > 0 || m_seafood.m_userMgr.m_userInfo.m_addGold > 0 ) {
					m_bWelcome = true;
					if(m_welcome==null) {
						m_welcome = new Welcome(m_seafood);
					}
					m_welcome.Init(i_welcomeBtn);
				}
				else {
					if (checkSpoiled()) 
						InitSpoiled();
					else if (m_seafood.m_userMgr.m_userInfo.m_missionOpening == 0 && m_seafood.m_tutorial.isFinished()) {
						InitMissionOpening(true);
					}
				}
			}
			return false;
		}
	};
	
    /**
     * Click handler for the right-edge option column and the experience button. The setup button
     * only toggles the column's open state and starts its animation; drawSetupMenu shows which
     * buttons are visible.
     */
    IQtButton m_iSetup = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch(nBtnId)
			{
			case OPTION_SETUP_BTN:
				m_isSetupAniamte = true;
				if(m_bSetupOpen) {
					m_bSetupOpen = false;
					m_seafood.m_sound.PlayEffect(R.raw.main_menu_close, false);
				}
				else {
					m_bSetupOpen = true;
					m_seafood.m_sound.PlayEffect(R.raw.main_menu_open, false);
				}
				break;
				
			case OPTION_QSAVE_BTN:
				// Quick save shows a spinner and asks m_userMgr to update with this Handler. The
				// handler expects msg.obj to be a Boolean success value: on true it shows a saved
				// alert, otherwise it reports the manager's last error code and message.
				m_spinner.showSpinner(m_seafood.m_res.getString(R.string.myshop_04));
				
				Handler handler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						m_spinner.dismiss();
						if(((Boolean)msg.obj).booleanValue()== true) {
							m_seafood.showAlert(m_seafood.m_res.getString(R.string.myshop_05));
						}
						else {
							m_seafood.showError(m_seafood.m_userMgr.m_errorCode, m_seafood.m_userMgr.m_errorMsg);
						}
					}
				};
				m_seafood.m_userMgr.update(true, true, handler);
				break;
				
			case OPTION_ACCOUNT_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bAccount = true;
				if(m_account==null)
					m_account = new Account(m_seafood); 
				m_account.Init();
				break;
				
			case OPTION_CAMERA_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bTakePicture = true;
				if(m_takePicture==null)
					m_takePicture = new TakePicture(m_seafood);
				m_takePicture.Init();
				break;
				
			case OPTION_SOUND_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bOption = true;
				if(m_optionPopup==null)
					m_optionPopup = new OptionPopup(m_seafood); 
				m_optionPopup.Init(1);
				break;
				
			case OPTION_PUSH_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bOption = true;
				if(m_optionPopup==null)
					m_optionPopup = new OptionPopup(m_seafood); 
				m_optionPopup.Init(0);
				break;		
				
			case OPTION_PROFILE_BTN:
			case OPTION_EXP_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bProfile = true;
				if(m_profile==null)
					m_profile = new Profile(m_seafood);
				m_profile.Init();
				break;
				
			case OPTION_HELP_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bHelp = true;
				if(m_help==null)
					m_help = new Help(m_seafood);
				m_help.Init();
				break;
				
			case OPTION_FREE_COCO_BTN:
				// Shows a yes/no alert. Button 0 (yes) starts an authorize flow. On completion the
				// flow adds 20 gariby, marks the account with setDorrara, pushes an update and
				// nulls m_freeCocoBtn; drawSetupMenu and mainUITouchEvent check for null, so the
				// button disappears.
				m_seafood.showAlert(PopupManager.TYPE_YESNO, 
									"現在加入成為會員或在M+平台登入，即送你20顆咖啡豆！",
									new IQtButton() {
					@Override
					public boolean onButtonClicked(int nBtnId) {
						if(nBtnId==0) {
							m_seafood.mDorrara.authorize(
									new Dorrara.DialogListener() {

										@Override
										public void onError(DorraraError e) {
											Log.i("seafood", "onError:" + e.getMessage());
										}

										@Override
										public void onComplete(Bundle values) {
											String plyare_id = values.getString("player_id");
											long expires_in = values.getLong("expires_in");
											String user_type = values.getString("user_type");
											Log.i("seafood", "palyer_id:"+plyare_id
													+",expires_in:"+expires_in
													+",user_type:"+user_type);
											
											// add gariby
											m_seafood.m_userMgr.addGariby(20);
											
											// set dorrara boolean
											m_seafood.m_userMgr.setDorrara();
											m_seafood.m_userMgr.update(true, false);
											
											// show alert
											m_seafood.showAlert("已收到20顆咖啡豆");
											
											// remove button
											m_freeCocoBtn = null;
										}

										@Override
										public void onCancel() {
											Log.i("seafood", "onCancel");
										}
									});
						}
						
						return false;
					}
				});
			}
			return false;
		}
	};
	
    /**
     * Cook bubble handler, where nBtnId is the chef's index in m_chefList. Status 0 opens the
     * cookbook (CookBook on floor 1, CookBook2 elsewhere); any other status opens CookPopup in
     * mode 0.
     */
    IQtButton m_iCook = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			ChefInfo chef = m_chefList.get(nBtnId);
			switch(chef.status){
				case 0:
					m_bCookbook = true;
					if(m_seafood.m_userMgr.m_floor == 1) {
						if(m_cookbook == null) {
							m_cookbook = new CookBook(m_seafood, nBtnId);
						}
						m_cookbook.Init();
					} else {
						if(m_cookbook2 == null) {
							m_cookbook2 = new CookBook2(m_seafood, nBtnId);
						}
						m_cookbook2.Init();
					}
					m_isCookAnimate = true;
					m_bSetupOpen = false;
					m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
					break;
				default:
					m_bCookPopup = true;
					m_isCookPopAnimate = true;
					if(m_cookPopup==null)
						m_cookPopup = new CookPopup(m_seafood, nBtnId, 0);
					m_cookPopup.Init();
					break;
			}
			
			return false;
		}
	};
	
    /**
     * Food bubble handler for a serving table; nBtnId is the index in m_foodTableList. It opens
     * CookPopup in mode 1.
     */
    IQtButton m_iFood = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_bCookPopup = true;
			m_isCookPopAnimate = true;
			if(m_cookPopup==null)
				m_cookPopup = new CookPopup(m_seafood, nBtnId, 1);
			m_cookPopup.Init();
			return false;
		}
	};
	
    /**
     * Deco-mode handler for a placed item. It hands the item and its sort index to Deco.sellPro,
     * removes it from the list, and renumbers the following buttons so each button id keeps
     * matching its list index. Without the renumbering, a later tap would act on the wrong entry.
     */
    public IQtButton m_iDecoItem = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			int idx = getSortIndex(m_itemList.get(nBtnId).posH, m_itemList.get(nBtnId).posV);
			m_deco.sellPro(m_itemList.get(nBtnId), idx);
			m_itemList.remove(nBtnId);
			for(int i = nBtnId; i < m_itemList.size(); i++) {
				m_itemList.get(i).btn.setBtnId(i);
			}
			return false;
		}
	};
	
    public IQtButton m_iDecoChair = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			int idx = getSortIndex(m_chairList.get(nBtnId).posH, m_chairList.get(nBtnId).posV);
			m_deco.sellPro(m_chairList.get(nBtnId), idx);
			m_chairList.remove(nBtnId);
			for(int i = nBtnId; i < m_chairList.size(); i++) {
				m_chairList.get(i).btn.setBtnId(i);
			}
			return false;
		}
	};
	
    public IQtButton m_iDecoFoodTable = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			int idx = getSortIndex(m_foodTableList.get(nBtnId).posH, m_foodTableList.get(nBtnId).posV);
			m_deco.sellPro(m_foodTableList.get(nBtnId), idx);
			m_foodTableList.remove(nBtnId);
			for(int i = nBtnId; i < m_foodTableList.size(); i++) {
				m_foodTableList.get(i).btn.setBtnId(i);
			}
			return false;
		}
	};
	
    /**
     * Same as the other deco handlers, but a chef has two buttons (one per occupied cell). Both
     * are renumbered.
     */
    public IQtButton m_iDecoChef = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			int idx = getSortIndex(m_chefList.get(nBtnId).posH, m_chefList.get(nBtnId).posV);
			m_deco.chefPro(m_chefList.get(nBtnId), idx);
			m_chefList.remove(nBtnId);
			for(int i = nBtnId; i < m_chefList.size(); i++) {
				m_chefList.get(i).chefBtn[0].setBtnId(i);
				m_chefList.get(i).chefBtn[1].setBtnId(i);
			}
			return false;
		}
	};
			
    /**
     * Button 100 closes the spoiled-food popup. It then shows the first mission opening if none
     * has been shown and the tutorial is finished.
     */
    IQtButton i_spoiledBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 100) {
				m_bSpoiled = false;
				if (m_seafood.m_userMgr.m_userInfo.m_missionOpening == 0 && m_seafood.m_tutorial.isFinished()) {
					InitMissionOpening(true);
				}
			}
			return false;
		}
	};
	
    /**
     * Closing the first-login opening starts the tutorial.
     */
    IQtButton i_openingBtn = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0) {
				m_bOpening = false;
				InitTutorial();
			}
			return false;
		}
	};
	
    /**
     * Closing the welcome popup continues the greeting chain: spoiled food first, then the first
     * mission opening.
     */
    IQtButton i_welcomeBtn = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0) {
				m_bWelcome = false;
				if (checkSpoiled()) 
					InitSpoiled();
				else if (m_seafood.m_userMgr.m_userInfo.m_missionOpening == 0 && m_seafood.m_tutorial.isFinished()) {
					InitMissionOpening(true);
				}
			}
			return false;
		}
	};
	
    /**
     * Yes (button 0) on the tutorial prompt reuses the main handler as if the tutorial card had
     * been pressed. The two mission prompt handlers below do the same for MISSION_BTN2 and
     * MISSION_BTN.
     */
    IQtButton m_iPopupBtn = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0)
				i_mainBtn.onButtonClicked(TUTORIAL_BTN);
			return false;
		}
	};
	
	IQtButton m_iPopupMissionBtn2 = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0)
				i_mainBtn.onButtonClicked(MISSION_BTN2);
			return false;
		}
	};
	
	IQtButton m_iPopupMissionBtn = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0)
				i_mainBtn.onButtonClicked(MISSION_BTN);
			return false;
		}
	};
	
	IQtButton m_iEvent11st = new IQtButton() {
		@Override public boolean onButtonClicked(int nBtnId) {
			if(nBtnId == 0) {
				m_bEvent11st = false;
			}
			return false;
		}
	};
	
	/**
	 * Passes the current floor to Shop and zeroes the list scroll offsets.
	 */
	public MyShop(Cappuccino vSeafood) {
		super(vSeafood, vSeafood.m_userMgr.m_floor);
		
		for(int i=0; i< 2; i++) 
			m_bookListX[i] = 0;
		for(int i=0; i< 10; i++) 
			m_foodListX[i] = 0;
	}
	
	/**
	 * Returns one more than the largest chef cid in the shop info, or 0 when there are no chefs.
	 * For cids 0, 3 and 1 it returns 4.
	 */
	int getCid() {
		int cid = 0;
		for(int i = 0; i < m_seafood.m_myShop.m_shopInfo.chefListInfo.list.size(); i++) {
    		ChefInfo chefInfo = m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(i);
    		if(chefInfo.cid >= cid) {
    			cid = chefInfo.cid + 1;
    		}
    	}	
		return cid;
	}
		
	/**
	 * bFirst is true from the greeting chain and false when a level-up reaches a cafe-guide
	 * mission level.
	 */
	public void InitMissionOpening(boolean bFirst) {
		m_bMissionOpening = true;
		if(m_missionOpening==null)
			m_missionOpening = new MissionOpening(m_seafood);
		m_missionOpening.Init(bFirst);
		m_seafood.m_particle.InitParticle();
	}
	
	void initSounds()
	{
		m_seafood.m_sound.addSound(R.raw.main_menu_open, R.raw.main_menu_open);
		m_seafood.m_sound.addSound(R.raw.main_menu_close, R.raw.main_menu_close);
		
		m_seafood.m_sound.addSound(R.raw.food_move, R.raw.food_move);
		m_seafood.m_sound.addSound(R.raw.cleaning, R.raw.cleaning);
	}

	// ***************************************************
	// Function : Init
	// ***************************************************	
	public boolean Init()
	{
		if(m_seafood.m_userMgr.m_shopMgr.checkCostumeInfo() == false) return false;
		if(m_seafood.m_userMgr.m_shopMgr.checkDecoInfo() == false) return false;
		if(m_seafood.m_userMgr.m_shopMgr.checkFoodInfo() == false) return false;

		m_bInit = false;
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		
		// -1 means no door is waiting for the table check; ProcessGame tests this before calling
		// checkFoodTable.
		m_doorIdxForServer = -1;
		m_seafood.m_userMgr.m_shopMgr.m_floor = m_seafood.m_userMgr.m_floor;
		m_seafood.m_userMgr.m_shopMgr.InitDecoInfo(m_seafood.m_userMgr.m_floor);
		m_seafood.m_userMgr.m_shopMgr.InitFoodInfo(m_seafood.m_userMgr.m_floor);
		m_seafood.m_userMgr.m_shopMgr.getPetInfo(m_seafood.m_userMgr.m_floor);
		
		initGestureDetector();
		initSounds();
		m_seafood.m_userMgr.m_shopMgr.m_nStatus = true;
		m_posCompare = m_seafood.m_userMgr.m_shopMgr.new PosCompare();
		
		m_seafood.m_userMgr.m_shopMgr.cookbookInfoToObj();
		
		// No Mission object is created on floor 2. The checkCafeGuideComplete call near the end of
		// Init is skipped on that floor too.
		if(m_seafood.m_userMgr.m_floor != 2)
			m_seafood.m_mission = new Mission(m_seafood);
		
		m_seafood.m_userMgr.m_shopMgr.decoInfoToObj();
		m_seafood.m_userMgr.m_shopMgr.cookingInfoToObj();
		m_seafood.m_userMgr.m_shopMgr.foodInfoToObj();
		m_myStorageData = new MyStorageData(m_seafood);
		m_seafood.m_userMgr.m_shopMgr.storageInfoToObj();
		initPetList();
		
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		
		m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		m_mainBtnHeight			= m_seafood.m_nScreenHeight - MAIN_BTN_GAP;
		m_optionBtnHeight 		= m_seafood.m_nScreenHeight - OPTION_BTN_H_GAP - 3;
		// Centres the screen on an area 1680 units wide. On an 800-wide screen the offset is (1680
		// - 800) / 2 = 440.
		m_shopBufferX 			= (1680 - m_seafood.m_nScreenWidth) / 2;
		m_shopBufferY 			= 0;
		
		resetShopPos();

		// The minimum zoom is 0.5, plus the share of screen width beyond 840. On a 1280-wide
		// screen that is 0.5 + 440/1280 = 0.84375; at 840 or less it stays 0.5.
		MIN_SCR_RATIO 			= 0.5f;
		MIN_SCR_RATIO 			+= m_seafood.m_nScreenWidth > 840 ? ((float)(m_seafood.m_nScreenWidth-840) / (float)m_seafood.m_nScreenWidth) : 0.f;
		m_ptZoom 				= new Point();
		DEFAULT_SCR_RATIO 		= 1.0f;
		m_scrRatio 				= DEFAULT_SCR_RATIO;
		
		m_interiorList			= m_shopInfo.interiorListInfo.list;
		m_doorList 				= m_shopInfo.doorListInfo.list;
		m_itemList 				= m_shopInfo.itemListInfo.list;
		m_chairList 			= m_shopInfo.chairListInfo.list;
		initChars(0);
		m_cookBtnMap 			= new HashMap<Integer, QtButton>();
		
		initChefs();
		
		m_foodTableList			= m_shopInfo.foodTableListInfo.list;
		
		initSocial(m_seafood.m_userMgr.m_userInfo);
		resetMap();
		
		initButtons();
		loadCommonSprites();
		m_foodBtnMap 			= new HashMap<Integer, QtButton>();
		m_cleanBtnMap 			= new HashMap<Integer, QtButton>();
		
		resetDeco();
		
		// Offline earnings are settled here, after the tables and servers exist, because
		// welcomeProcess reads both.
		welcomeProcess();
		
		if(m_seafood.m_userMgr.m_userInfo.m_11stStatus > 0 && m_seafood.m_userMgr.m_userInfo.m_elevenPresent > 0)	{
			init11stPopup();
		}
		
		// Greeting chain. The first login plays the opening, whose close starts the tutorial.
		// Otherwise, pending bonus gariby shows a confirm alert whose handler continues the chain.
		// Without a bonus, the chain goes directly to welcome, then spoiled food, then the first
		// mission opening, and only the first step that applies is shown.
		if(m_seafood.m_userMgr.m_userInfo.m_loginCnt == 0) {
			m_bOpening = true;
			if(m_opening==null)
				m_opening = new Opening(m_seafood);
			m_opening.Init(i_openingBtn);
			m_seafood.m_particle.InitParticle();
		}
		else {
			checkCookingDone();
			
			if(m_seafood.m_userMgr.m_userInfo.m_addGariby > 0) { 
				String str = "";
		
				if(m_seafood.m_userMgr.m_userInfo.m_addGariby > 0) {
					str += m_seafood.m_res.getString(R.string.myshop_09, m_seafood.m_userMgr.m_userInfo.m_addGariby);
				}
				
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, str, m_iBonusGaribyBtn);
			}
			else {
				if(m_seafood.m_userMgr.m_userInfo.m_tip > 0 || 
						m_seafood.m_userMgr.m_userInfo.m_earnGold > 0 || m_seafood.m_userMgr.m_userInfo.m_addGold > 0 ) {
					m_bWelcome = true;
					if(m_welcome==null) {
						m_welcome = new Welcome(m_seafood);
					}
					m_welcome.Init(i_welcomeBtn);
				}
				else {
					if (checkSpoiled()) 
						InitSpoiled();
					else if (m_seafood.m_userMgr.m_userInfo.m_missionOpening == 0 && m_seafood.m_tutorial.isFinished()) {
						InitMissionOpening(true);
						m_missionOpening.InitWebview();
					}
				}
			}
		}
		
		setDayOrNight();
		m_nUntouched = 0;
		m_seafood.m_userMgr.m_nUnsaved = 0;
		// Starting above CHECK_COUNT (1000) makes the checkPetsStatus call below run at once
		// instead of waiting 1000 frames.
		m_nPetsCheck = 1001;
		checkPetsStatus();
			
		// clear shopMove 
		m_seafood.m_shopMove = null;
		
		m_bInit = true;
		if(m_seafood.m_userMgr.m_floor != 2)
			m_seafood.m_mission.checkCafeGuideComplete(16);
		m_seafood.m_nGameState = Cappuccino.GAME_STATUS.MYSHOP;
		
		if(m_seafood.m_interstitial != null) {
			m_seafood.m_interstitial.dismiss();
			m_seafood.m_interstitial = null;
		}
		m_seafood.m_login = null;
		m_bFirst = true;
		
		return true;
	}
		
	/**
	 * Rebuilds m_petList from the shop manager's pet list, adding clone() of each entry.
	 */
	public void initPetList() {
		m_petList.clear();
		for(int i = 0; i < m_seafood.m_userMgr.m_shopMgr.m_petInfoList.size(); i++) {
			PetInfo pet = m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(i).clone();
			m_petList.add(pet);
		}
	}
	
	void checkCookingDone() {
	}
	
	/**
	 * Simulates sales made while the player was away. This runs only when the stored duration is
	 * over 60 or a tip is pending. Units sold = min(tables marked 1 in m_tableMap, 2 per server)
	 * times whole 60-unit periods of duration. For example, 3 servers give 6, 4 tables give 4, and
	 * a duration of 300 gives 5 periods, so 20 units are sold. Each unit comes from a random table
	 * that still has food and adds that food's price and exp. The loop ends early once no table
	 * has food.
	 */
	void welcomeProcess() {
		if(m_seafood.m_userMgr.m_userInfo.m_duration > 60 || m_seafood.m_userMgr.m_userInfo.m_tip > 0) {
			int tablePoint = 0, serverPoint = 0, timePoint = 0;
			serverPoint = m_serverList.size() * 2;	
			timePoint = m_seafood.m_userMgr.m_userInfo.m_duration / 60;
			
			for(int i = 0; i < m_shopInfo.sizeH * m_shopInfo.sizeV; i++) {
				if(m_tableMap.get(i) != null && m_tableMap.get(i) == 1) {
					tablePoint++;
				}
			}
			
			List<Integer> remainFoodList = new ArrayList<Integer>();
			for(int i = 0; i < m_foodTableList.size(); i++) {
				if(m_foodTableList.get(i).foodInfo != null) {
					remainFoodList.add(i);
				}
			}
			
			int sold = 0; 
			if(tablePoint > serverPoint) {
				sold = serverPoint * timePoint;
			}
			else {
				sold = tablePoint * timePoint;
			}
			
			int tmpCnt = 0; 
			int earnExp = 0;
			while(sold > 0) {

				tmpCnt++;
				
				int rand = 0;				
				if(remainFoodList.size() == 0) break;

				if(remainFoodList.size() > 1) 
					rand = m_seafood.m_util.MakeRand(0, remainFoodList.size() - 1);
				m_seafood.m_userMgr.m_userInfo.m_earnGold += m_foodTableList.get(remainFoodList.get(rand)).foodInfo.price;
				m_seafood.m_userMgr.m_userInfo.m_earnExp += m_foodTableList.get(remainFoodList.get(rand)).foodInfo.exp;
				earnExp += m_foodTableList.get(remainFoodList.get(rand)).foodInfo.exp;
				
				
				// A table whose quantity reaches zero loses its food and leaves the candidate
				// list, so it is never picked again.
				m_foodTableList.get(remainFoodList.get(rand)).foodInfo.addQuantity(-1);
				if(m_foodTableList.get(remainFoodList.get(rand)).foodInfo.getQuantity() <= 0) {
					m_foodTableList.get(remainFoodList.get(rand)).foodInfo = null;
					remainFoodList.remove(rand);
				}
				
				sold--;				
			}
			
			// Adds both the simulated earnings and any separately granted gold, and opens the
			// level-up popup if the added exp raised the level.
			m_seafood.m_userMgr.addGold(m_seafood.m_userMgr.m_userInfo.m_earnGold + m_seafood.m_userMgr.m_userInfo.m_addGold);
			int nLevelUp = m_seafood.m_userMgr.addExpAndCheckLevelUp(m_seafood.m_userMgr.m_userInfo.m_addExp + earnExp);
			if(nLevelUp > 0)
				InitLevelUpPopup();
		}
		else {
			m_seafood.m_userMgr.addGold(m_seafood.m_userMgr.m_userInfo.m_addGold);
			int nLevelUp = m_seafood.m_userMgr.addExpAndCheckLevelUp(m_seafood.m_userMgr.m_userInfo.m_addExp);
			if(nLevelUp > 0)
				InitLevelUpPopup();
		}
	}
	
	public void InitTutorial() {
		m_bTutorial = true;
		if(m_seafood.m_tutorial==null)
			m_seafood.m_tutorial = new Tutorial(m_seafood);
		m_seafood.m_tutorial.Init(false);
	}
		
	/**
	 * True if any chef holds food outside category 9 whose expiry time is at or before the server
	 * time. A null chef list gives false.
	 */
	boolean checkSpoiled() {
		boolean result = false;

		if(m_chefList != null) {
			for(ChefInfo chefInfo : m_chefList) {
				if (chefInfo.myFood != null
						&& chefInfo.myFood.category != 9
						&& chefInfo.myFood.expiryTime <= m_seafood.m_userMgr.getServerTimeMillis()) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	void InitSpoiled() {
		m_bSpoiled = true;
		if(m_spoiled==null)
			m_spoiled = new Spoiled(m_seafood);
		m_spoiled.Init(i_spoiledBtn);
	}
	
	/**
	 * Builds every HUD button. The main buttons run left to right at 91-unit steps from x 0. The
	 * option column is anchored near the bottom-right: quick save sits 58 above setup and free
	 * coco 116 above it. The column's other buttons use the same 58-unit steps upward and share
	 * those positions, but they are only drawn while setup is open.
	 */
	private void initButtons() {
		// main buttons
		m_mainBtnIdx = 0;
		m_mainOpenCloseBtn 	= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx*(MAIN_BTN_GAP), m_mainBtnHeight+3), "01MD_MD_00OPEN"	, MAIN_OPENCLOSE_BTN	, i_mainBtn); 
		m_mainDecoBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_01DECO"	, MAIN_DECO_BTN			, i_mainBtn);
		m_mainCharBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_02CHA"		, MAIN_CHAR_BTN			, i_mainBtn);
		m_mainExpandBtn 	= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_03EXP"		, MAIN_EXPAND_BTN		, i_mainBtn);
		m_mainFloorBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_04FLOOR"	, MAIN_FLOOR_BTN		, i_mainBtn);
		m_mainSocialBtn 	= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_05SOCIAL"	, MAIN_SOCIAL_BTN		, i_mainBtn);
		m_mainMsgBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_06MESSAGE"	, MAIN_MSG_BTN			, i_mainBtn);
		m_mainQuestBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_mainBtnIdx++*MAIN_BTN_GAP , m_mainBtnHeight), "01MD_MD_07QUESTS"	, MAIN_QUEST_BTN		, i_mainBtn);
		
		// option buttons
		int i=0;
		m_setupBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight+(i*OPTION_BTN_H_GAP)), "01MD_MD_00SETUP"		, OPTION_SETUP_BTN		, m_iSetup);
		m_qSaveBtn 		= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight+((i-1)*OPTION_BTN_H_GAP)), "01MD_MD_QUICK_SAVE"	, OPTION_QSAVE_BTN		, m_iSetup);
		
		// The free coco button exists only while m_dorrara is 0.
		if(m_seafood.m_userMgr.m_userInfo.m_dorrara == 0 ) {
			m_freeCocoBtn 	= new QtButton(m_seafood, m_seafood.m_resource, new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight+((i-2)*OPTION_BTN_H_GAP)), "01MD_MD_FREE_COCO"	, OPTION_FREE_COCO_BTN		, m_iSetup);	
		}
		
		i++;
		m_soundBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00SOUND_ON"	, OPTION_SOUND_BTN		, m_iSetup);
		i++;
		m_pushBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00PUSH"		, OPTION_PUSH_BTN		, m_iSetup);
		i++;
		m_accountBtn 	= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00ACCOUNT"	, OPTION_ACCOUNT_BTN	, m_iSetup);
		i++;
		m_profileBtn 	= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00PROFILE"	, OPTION_PROFILE_BTN	, m_iSetup);
		i++;
		m_helpBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00HELP"		, OPTION_HELP_BTN		, m_iSetup);
		i++;
		m_cameraBtn 	= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-OPTION_BTN_W_GAP,  m_optionBtnHeight-(i*OPTION_BTN_H_GAP)), "01MD_MD_00CAMERA"	, OPTION_CAMERA_BTN		, m_iSetup);
		
		// top menu buttons
		m_expBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(0, 1), "01MD_MD_TOP_LVEXP00", OPTION_EXP_BTN, m_iSetup);
		m_expBtn.setAlpha(100, 70);
		m_goldBtn       = new QtButton(m_seafood, m_seafood.m_resource,	new Point(206, 4), "01MD_MD_TOP_COIN"		, OPTION_GOLD_BTN		, i_mainBtn);
		m_goldBtn.addTouchRect(10);
		if(m_seafood.m_userMgr.m_userInfo.m_discount > 0)
			m_garibyBtn 	= new QtButton(m_seafood, m_seafood.m_resource,	new Point(376, 4), "01MD_MD_TOP_CASH_EVENT" , OPTION_GARIBY_BTN  , i_mainBtn);
		else
			m_garibyBtn 	= new QtButton(m_seafood, m_seafood.m_resource,	new Point(376, 4), "01MD_MD_TOP_CASH" , OPTION_GARIBY_BTN  , i_mainBtn);
		m_garibyBtn.addTouchRect(10);
		m_popBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-251, -1), "01MD_MD_TOP_POP"		, OPTION_POP_BTN		, i_mainBtn);
		m_popBtn.addTouchRect(10);
		m_spBtn 		= new QtButton(m_seafood, m_seafood.m_resource,	new Point(m_seafood.m_nScreenWidth-106, -1), "01MD_MD_TOP_SP"		, OPTION_SP_BTN			, i_mainBtn);
		m_spBtn.addTouchRect(10);
		
		// deco sub buttons
		i=2;
		{
			String[] decoSubStr = new String[] { "01MD_MD_01DECO_SUB01", "01MD_MD_01DECO_SUB02" };
			int idx = 701;
			for (int k=0; k<m_subDecoBtn.length; k++, i++) { 
				m_subDecoBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point(0, m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						decoSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// character sub buttons
		i=2;
		{
			String[] charSubStr = new String[] { "01MD_MD_02CHA_SUB01", "01MD_MD_02CHA_SUB02", "01MD_MD_02CHA_SUB03" };
			int idx = 101;
			for (int k=0; k<m_subCharBtn.length; k++, i++) { 
				m_subCharBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						charSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// expand sub buttons
		i=2;
		{
			String[] expandSubStr = new String[] { "01MD_MD_03EXP_SUB01", "01MD_MD_03EXP_SUB02" };
			int idx = 201;
			for (int k=0; k<m_subExpandBtn.length; k++, i++) { 
				m_subExpandBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((2*MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						expandSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// floor sub buttons
		i=2;
		{
			String[] floorSubStr = new String[] { "01MD_MD_04FLOOR_SUB01", "01MD_MD_04FLOOR_SUB02", "01MD_MD_04FLOOR_SUB03", "01MD_MD_04FLOOR_SUB04" };
			int idx = 301;
			for (int k=0; k<m_subFloorBtn.length; k++, i++) { 
				m_subFloorBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((3*MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						floorSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// social sub buttons
		i=2;
		{
			String[] socialSubStr = new String[] { "01MD_MD_05SOCIAL_SUB01", "01MD_MD_05SOCIAL_SUB02", "01MD_MD_05SOCIAL_SUB03" };
			int idx = 401;
			for (int k=0; k<m_subSocialBtn.length; k++, i++) { 
				m_subSocialBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((4*MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						socialSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// message sub buttons
		i=2;
		{
			String[] msgSubStr = new String[] { "01MD_MD_06MESSAGE_SUB01", "01MD_MD_06MESSAGE_SUB02" };
			int idx = 501;
			for (int k=0; k<m_subMsgBtn.length; k++, i++) { 
				m_subMsgBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((5*MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						msgSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// quest sub buttons
		i=2;
		{
			String[] questSubStr = new String[] { "01MD_MD_07QUESTS_SUB01", "01MD_MD_07QUESTS_SUB02_N", "01MD_MD_07QUESTS_SUB03" };
			int idx = 601;
			for (int k=0; k<m_subQuestBtn.length; k++, i++) { 
				m_subQuestBtn[k] = new QtButton(m_seafood, m_seafood.m_resource,	new Point((6*MAIN_BTN_GAP), m_seafood.m_nScreenHeight-i*MAIN_BTN_GAP), 
						questSubStr[k], idx++, i_mainBtn); 
			}
		}
		
		// mission buttons
		if(m_seafood.m_userMgr.m_floor == 1) {
			if(m_tutorialBtn == null){			 
				m_tutorialBtn = new QtButton(m_seafood, m_seafood.m_resource,	new Point(4, 80), "01MD_MD_MISSION_BACK", TUTORIAL_BTN, i_mainBtn); 
			}
		}
		
		if(m_seafood.m_userMgr.m_floor == 1) {
			if(m_missionBtn[0] == null) {
				m_missionBtn[0] = new QtButton(m_seafood, m_seafood.m_resource,	new Point(4, 80), "01MD_MD_MISSION_BACK", MISSION_BTN, i_mainBtn);
			}
		}
		
		if(m_seafood.m_userMgr.m_floor == 1) {
			if(m_missionBtn[1] == null) {
				m_missionBtn[1] = new QtButton(m_seafood, m_seafood.m_resource,	new Point(4, 194), "01MD_MD_MISSION_BACK", MISSION_BTN2, i_mainBtn);
			}
		}
		
	}
	
	/**
	 * Runs at most once every CHECK_COUNT frames and then resets the counter. Each owned pet whose
	 * buyTime has passed gets a tooltip: 12 on floor 2, otherwise its index + 11 (pet 0 gets 11).
	 * It also gets a 10-unit response timer and a tooltip button, created if missing.
	 */
	public void checkPetsStatus() {
		if(m_nPetsCheck < CHECK_COUNT)
			return;
		
		for(int i = 0; i < m_petList.size(); i++) {
			PetInfo petInfo = m_petList.get(i);
			
			if(petInfo.isGot && petInfo.buyTime < m_seafood.m_userMgr.getServerTimeMillis()) {
				if(m_seafood.m_userMgr.m_floor == 2) {
					petInfo.m_tooltip = 12;
				}
				else {
					petInfo.m_tooltip = i + 11;
				}
				petInfo.m_responseTimer = 10;
				if(petInfo.tooltipBtn == null)
					petInfo.tooltipBtn = new QtButton(m_seafood, m_seafood.m_resource, "01MD_MD_00SETUP", i, m_iPetSound);
			}
		}
		
		m_nPetsCheck = 0;
	}

	/**
	 * Called every frame from UpdateGame. It asks for a delayed background update except while the
	 * buy, costume, deco or floor screens are open.
	 */
	void updateToServer() {
		if(!(m_bBuyGold || m_bCharCostume || m_bDeco || m_bFloor)) {
			boolean bDelay = true;
			m_seafood.m_userMgr.update(true, bDelay);
		}
	}
	
	// ***************************************************
	// Function : ProcessGame
	// ***************************************************
	public boolean ProcessGame()
	{
		if(!m_seafood.m_bFriendShop) {
			if(m_doorIdxForServer != -1 && !m_checkFoodTable && !m_bDeco)
				checkFoodTable();
			
			doubleTapAnimation();
			loadSprites();
			
			int rand = m_seafood.m_util.MakeRand(0, 1);
			
			if(rand == 0) {
				cleaning();
				serving();
			}
			else {
				serving();
				cleaning();
			}
			
			processShop();
		}
		
		return true;
	}	

	// ***************************************************
	// Function : UpdateGame
	// ***************************************************
	public boolean UpdateGame()
	{
		if(!m_seafood.m_bFriendShop) 
		{
			if(!m_bInit) return false;
			
			m_nUntouched++;
			m_seafood.m_userMgr.m_nUnsaved++;
			m_nPetsCheck++;
			
			drawShop();
			
			if(m_bEvent11st) { m_event11st.UpdateGame(); }
			else if(m_bAccount) { m_account.UpdateGame(); }
			else if(m_bOption) { m_optionPopup.UpdateGame(); }
			else if(m_bProfile) { m_profile.UpdateGame(); }
			else if(m_bHelp) { m_help.UpdateGame(); }
			else if(m_bTakePicture) { m_takePicture.UpdateGame(); }

			else if(m_bInvite) { m_invite.UpdateGame(); }
			else if(m_bMission) { m_seafood.m_mission.UpdateGame(); }
			else if(m_bPopup) { m_seafood.m_graphics.fillScreen(0xff000000, 70); m_popupMgr.drawCommonPopup(); }

			else if(m_bTutorial) { m_seafood.m_tutorial.UpdateGame(); }
			else if(m_bWelcome) { m_welcome.UpdateGame(); }
			else if(m_bOpening) { m_opening.UpdateGame(); }
			else if(m_bSpoiled) { m_spoiled.UpdateGame(); }
			else if(m_bBuyGold) { m_buyGold.UpdateGame(); }
			else if(m_bExpand) { m_expand.UpdateGame(); }
			else if(m_bFloor) { m_floor.UpdateGame(); }
			else if(m_bNote) { m_note.UpdateGame(); }
			else if(m_bQuiz) { m_quiz.UpdateGame(); }
			else if(m_bNeighbor) { m_neighbor.UpdateGame(); }
			else if(m_bCharCostume) { m_seafood.m_graphics.fillScreen(0xff000000, 70); m_charCostume.UpdateGame(); }
			else if(m_bCookbook) 
			{ 
				// Darkens the screen at alpha 70 behind the cookbook. The floor picks which
				// cookbook instance draws, matching the choice made in m_iCook.
				m_seafood.m_graphics.fillScreen(0xff000000, 70); 
				if(m_seafood.m_userMgr.m_floor == 1)
					m_cookbook.UpdateGame(); 
				else
					m_cookbook2.UpdateGame();
			}
			else if(m_bVIPQuiz) { m_vipQuiz.UpdateGame(); }
			else if(m_bEvent) { m_event.UpdateGame(); }
			else
			{
				// The top bar stays visible in deco mode; the other menus below are drawn only
				// outside it.
				if(m_nUntouched < VANISH_COUNT) drawTopMenu(0);
				else if(m_nUntouched <= VANISH_COUNT+VANISH_FRAME) 
				{
					int tmpColor = m_seafood.m_paint.getAlpha();
					// Fade step: at m_nUntouched 460 the alpha is 255 - 100 = 155. The paint alpha
					// is restored afterwards so later drawing is not faded.
					m_seafood.m_paint.setAlpha(255 - ((m_nUntouched-VANISH_COUNT) * 10));
					drawTopMenu(1);
					m_seafood.m_paint.setAlpha(tmpColor);
				}
				
				if(m_bDeco)
				{
					m_deco.UpdateGame(); 
				}
				else
				{
					if(m_nUntouched < VANISH_COUNT)
					{
						drawSetupMenu(0);
						drawTutorialMenu(0);
						drawMissionMenu(0);
						drawMissionMenu2(0);
						drawMainMenu(0);
					}
					else if(m_nUntouched <= VANISH_COUNT+VANISH_FRAME) 
					{
						int tmpColor = m_seafood.m_paint.getAlpha();
						m_seafood.m_paint.setAlpha(255 - ((m_nUntouched-VANISH_COUNT) * 10));
						drawSetupMenu(1);
						drawTutorialMenu(1);
						drawMissionMenu(1);
						drawMissionMenu2(1);
						drawMainMenu(1);
						m_seafood.m_paint.setAlpha(tmpColor);
					}	
					if(m_bCookPopup) { m_cookPopup.UpdateGame(); }
					else if(m_bPetPopup) { m_petPopup.UpdateGame(); }
					else if(m_bFoodMove) { m_foodMove.UpdateGame(); }
					else if(m_bLevelUp) { m_levelup.UpdateGame(); }
					else if(m_bMissionOpening) { m_missionOpening.UpdateGame(); }
					else if(m_bTutorialPopup) {
						m_bTutorialPopup = false;
						m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.myshop_07), m_iPopupBtn);
					}
					else if(m_bMissionPopup) {
						m_bMissionPopup = false;
						if(m_seafood.m_userMgr.m_userInfo.m_currentMission[0] >= 0)
							m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.myshop_08), m_iPopupMissionBtn);
					}	
					else if(m_bMissionPopup2) {
						m_bMissionPopup2 = false;
						if(m_seafood.m_userMgr.m_userInfo.m_currentMission[1] >= 0)
							m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.myshop_08), m_iPopupMissionBtn2);
					}		
				}
			}
			
			updateToServer();
			checkPetsStatus();
		}
		
		return true;
	}
	
	/**
	 * Always clears guests and resets every door's status to 0. A flag of 0 or below also clears
	 * servers and frees every occupancy slot (-1).
	 */
	public void clearChars(int flag) {
		m_guestList.clear();		
		
		for(int i = 0; i < m_doorList.size(); i++) {
			m_doorList.get(i).status = 0;
		}
		
		if(flag <= 0) {
			m_serverList.clear();
			for(int i = 0; i < m_serverOccupyList.length; i++) {
				m_serverOccupyList[i] = -1;
			}
		}
	}
	
	/**
	 * idx selects whose sprite arrays to drop so they reload: -11000 for all servers and chefs,
	 * -10000 for all servers, -1000 for all chefs, 1000+i for chef i and 10000+i for server i. For
	 * example, 1002 resets chef 2.
	 */
	public void clearSpr(int idx) {
		if(idx == -10000 - CHAR_CHEF_FLAG) {
			for(int i = 0; i < m_serverList.size(); i++) {
				m_serverList.get(i).cSprites = new CharSprites[getCharActionSize("server")]; 
			}
			
			for(int i = 0; i < m_chefList.size(); i++) {
				m_chefList.get(i).cSprites = new CharSprites[getCharActionSize("chef")]; 
			}
			
			return;
		}
		
		if(idx == -10000) {
			for(int i = 0; i < m_serverList.size(); i++) {
				m_serverList.get(i).cSprites = new CharSprites[getCharActionSize("server")]; 
			}
		}
		else if(idx == -1000){
			for(int i = 0; i < m_chefList.size(); i++) {
				m_chefList.get(i).cSprites = new CharSprites[getCharActionSize("chef")]; 
			}
		}
		else if(idx < 10000){
			m_chefList.get(idx - 1000).cSprites = new CharSprites[getCharActionSize("chef")]; 
		}
		else {
			m_serverList.get(idx - 10000).cSprites = new CharSprites[getCharActionSize("server")]; 
		}		
	}
	
	/**
	 * Rebuilds the deco button of every item, chair, serving table and chef, keyed by floor sort
	 * index, with button ids equal to list positions. Entries sharing a sort index overwrite each
	 * other, so chefs, put last, win. It also recomputes wall rects for interiors and doors.
	 */
	public void resetDecoBtnMap() {
		m_decoBtnMap.clear();
		
		int idx = 0;
		for(ItemInfo item : m_itemList) {
			item.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", idx++, m_iDecoItem);
			int sortIndex = getSortIndex(item.posH, item.posV);
			m_decoBtnMap.put(sortIndex, item.btn);
		}
		
		idx = 0;
		for(ChairInfo chair : m_chairList) {
			chair.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", idx++, m_iDecoChair);
			int sortIndex = getSortIndex(chair.posH, chair.posV);
			m_decoBtnMap.put(sortIndex, chair.btn);
		}
		
		idx = 0;
		for(FoodTableInfo foodTable : m_foodTableList) {
			foodTable.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", idx++, m_iDecoFoodTable);
			int sortIndex = getSortIndex(foodTable.posH, foodTable.posV);
			m_decoBtnMap.put(sortIndex, foodTable.btn);
		}
		
		idx = 0;
		for(ChefInfo chef : m_chefList) {
			chef.chefBtn[0] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", idx, m_iDecoChef);
			chef.chefBtn[1] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", idx++, m_iDecoChef);
			chef.chefBtn[1].setKey(1);
			int sortIndex = 0;
			sortIndex = getSortIndex(chef.posH, chef.posV);
			m_decoBtnMap.put(sortIndex, chef.chefBtn[0]);
			Log.i("seafood", "sortIndex : " + sortIndex);
			// A chef covers two cells. Direction 0 or 2 adds the cell at posH - 1, and direction 1
			// or 3 the cell at posV + 1. The second button gets key 1.
			switch(chef.direction) {
			case 0: 
			case 2:
				sortIndex = getSortIndex(chef.posH - 1, chef.posV);
				break;
			case 1:
			case 3:
				sortIndex = getSortIndex(chef.posH, chef.posV + 1);
				break;
			};
			m_decoBtnMap.put(sortIndex, chef.chefBtn[1]);
		}
		
		for(ItemInfo interior : m_interiorList) {
			interior.rc = getWallRc(interior.posH);
		}
		
		for(DoorInfo door : m_doorList) {
			door.rc = getWallRc(door.posH);
		}
	}
	
	/**
	 * Each chair's clean button is keyed to the cell in front of it: direction 0 uses posH - 1, 1
	 * uses posV - 1, 2 uses posH + 1 and 3 uses posV + 1. Any other direction leaves the key at 0.
	 */
	public void resetCleanBtnMap() {
		m_cleanBtnMap.clear();
		
		for(int i = 0; i < m_chairList.size(); i++) {
			ChairInfo chair = m_chairList.get(i);
			int sortIndex = 0;
			
			switch(chair.direction) {
			case 0: 
				sortIndex = getSortIndex(chair.posH - 1, chair.posV);
				break;
			case 1:
				sortIndex = getSortIndex(chair.posH, chair.posV - 1);
				break;
			case 2: 
				sortIndex = getSortIndex(chair.posH + 1, chair.posV);
				break;
			case 3:
				sortIndex = getSortIndex(chair.posH, chair.posV + 1);
				break;
			}
			m_cleanBtnMap.put(sortIndex, chair.cleanBtn);
		}		
	}
	
	/**
	 * Rebuilds the deco, clean and food-bubble maps from current positions, re-arms the food-table
	 * check and re-initialises the path finder. It must run after any position change, as in
	 * expandShop.
	 */
	public void resetDeco() {
		resetDecoBtnMap();
		resetCleanBtnMap();
		
		
		m_foodBtnMap.clear();
		
		for(int i = 0; i < m_foodTableList.size(); i++) {
			FoodTableInfo table = m_foodTableList.get(i);
			table.foodBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "07COOK_COOK_TIP02_B", i, m_iFood, 5);
			table.foodBtn.setAlpha(70, 100);
			int sortIndex = getSortIndex(table.posH, table.posV);
			m_foodBtnMap.put(sortIndex, table.foodBtn);
		}
		m_checkFoodTable = false;
		m_dijkstraWrapper.Init();
		
		m_seafood.m_userMgr.getSpecialPoint();
	}
	
	/**
	 * SITP items mark their map cell 2 and other items mark 0. Every SIFA item with id 39 past the
	 * first is removed and its cell set to 1. i-- keeps the loop from skipping the entry that
	 * slides into the removed slot. Each removed copy refunds 10000 gold, so three copies refund
	 * 20000.
	 */
	void checkDuplication() {
		for(int i = 0; i < m_itemList.size(); i++) {
			if(m_itemList.get(i).type.equals("SITP")) {
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH] = 2;
			}
			else if(m_itemList.get(i).type.equals("SIFA") && m_itemList.get(i).id == 39) {
				m_duplicationCnt++;
				if(m_duplicationCnt > 1) {
					m_map[m_itemList.get(i).posV][m_itemList.get(i).posH] = 1;
					m_itemList.remove(i);
					i--;
				}
			}
			else {
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH] = 0;
			}
		}
		
		if(m_duplicationCnt > 1) {
			m_seafood.m_userMgr.addGold((m_duplicationCnt - 1) * 10000);
			m_seafood.showAlert("이벤트 아이템은 매장내에\n1개만 설치할 수 있습니다.\n구입가 10,000골드는 돌려드렸습니다.");
		}
		m_duplicationCnt = 0;
	}
	/**
	 * Isometric cell to screen rect. Each step in posH + posV moves x by 60, and y moves 30 down
	 * per posV and 30 up per posH. Cell (1, 2) is at x = m_shop_startX + 192, y = m_floorStartY +
	 * 30, with a 120 by 60 box.
	 */
	public Rect getFloorRc(int posH, int posV) {
		int posX 		= m_shop_startX + 12 + (posH + posV) * 60;
		int posY		= m_floorStartY + posV * 30 - posH * 30;
		Rect rc 		= new Rect(posX, posY, posX + 120, posY + 60);
		return rc;
	}
	
	/**
	 * Walls left of sizeH climb 30 per column from m_wallDivideY + 30; later columns descend 30
	 * per column from y 0. Each wall rect is 60 wide and 150 tall.
	 */
	public Rect getWallRc(int posH) {
		int posX 		= m_shop_startX + 12 + posH * 60;
		int posY 		= 0;
		if(posH < m_shopInfo.sizeH) 
			posY		= m_wallDivideY - posH * 30 + 30;
		else 
			posY		= (posH - m_shopInfo.sizeH) * 30;
		
		Rect rc 		= new Rect(posX, posY, posX + 60, posY + 150);
		
		return rc;	
	}
	
	public void resetMap(int posH, int posV, int flag) {
		m_map[posV][posH] = flag;
	}
	
	public void resetWallMap(int posH, int flag) {
		m_wallMap[posH] = flag;
	}
	
	
	private void loadCommonSprites() {
		m_setup_open_Spr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
				"01MD_01MD_SETUP_OPEN", -1, 0, false, 1);
		m_setup_close_Spr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
				"01MD_01MD_SETUP_CLOSE", -1, 0, false, 2);
		
		// The setup sprites are shifted left by the screen width beyond 800, keeping them at the
		// right edge like the option buttons.
		int rePosition = m_seafood.m_nScreenWidth - 800;
		
		m_setup_open_Spr.sprHeader.nOrgX -= rePosition;
		m_setup_close_Spr.sprHeader.nOrgX -= rePosition;
		
		String[] mainSubSpr_open = new String[] { "01MD_01MD_SUB00_OPEN", "01MD_01MD_SUB01_OPEN", "01MD_01MD_SUB02_OPEN",
				"01MD_01MD_SUB03_OPEN", "01MD_01MD_SUB04_OPEN", "01MD_01MD_SUB05_OPEN", "01MD_01MD_SUB06_OPEN"};
		String[] mainSubSpr_close = new String[] { "01MD_01MD_SUB00_CLOSE", "01MD_01MD_SUB01_CLOSE", "01MD_01MD_SUB02_CLOSE",
				"01MD_01MD_SUB03_CLOSE", "01MD_01MD_SUB04_CLOSE", "01MD_01MD_SUB05_CLOSE", "01MD_01MD_SUB06_CLOSE"};
		for(int i=0; i<m_mainSubOpenSpr.length; i++) {
			m_mainSubOpenSpr[i] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
					mainSubSpr_open[i], -1, 0, false, 1);
			m_mainSubCloseSpr[i] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
					mainSubSpr_close[i], -1, 0);
		}
		
		m_mainMenuOpenSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
				"01MD_01MD_MENU_OPEN", -1, 0, false, 4);
		m_mainMenuCloseSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, 
				"01MD_01MD_MENU_CLOSE", -1, 0, false, 3);	
	}
	
	/**
	 * Always creates a new Event11st; its close handler m_iEvent11st clears the flag.
	 */
	void init11stPopup() { 
		m_bEvent11st = true;
		m_event11st = new Event11st(m_seafood);
		m_event11st.setHandler(m_iEvent11st);
		m_event11st.Init(); 
	}

	
	/**
	 * On floor 1 with the tutorial done, reaching a level that matches any cafe-guide mission also
	 * queues a mission opening. It then saves in the background before showing the level-up popup.
	 */
	public void InitLevelUpPopup() {
		m_bLevelUp = true;
		
		if(m_seafood.m_tutorial.isFinished() && m_seafood.m_userMgr.m_floor == 1) {
			for(MissionInfo mission : m_seafood.m_mission.m_cafeGuideMissionList) {
				if(mission.m_level == m_seafood.m_userMgr.m_userInfo.getLevel()) {
					InitMissionOpening(false);
					break;
				}
			}
		}
		
		if(m_levelup==null)
			m_levelup = new LevelUp(m_seafood);

		boolean bBackground = true;
		boolean bDelay = true;
		m_seafood.m_userMgr.update(bBackground, bDelay);
		
		m_levelup.Init();
		m_seafood.m_particle.InitParticle();
	}
	
	/**
	 * Builds m_chefList from copies of the shop's chefs and then makes the shop info point at
	 * these copies. Each chef gets a cook bubble keyed to its front cell (same direction rule as
	 * resetDecoBtnMap), two deco buttons and a profile button. m_cookBtnMap must already exist.
	 */
	public void initChefs() {
		m_chefList = new ArrayList<ChefInfo>();
		m_cookBtnMap.clear();
		int chefSize = m_shopInfo.chefListInfo.list.size(); 
		m_foodTouched = new boolean[chefSize];
		for (int i=0; i < chefSize; i++) {
			m_chefList.add(new ChefInfo());
			m_shopInfo.chefListInfo.list.get(i).copy(m_chefList.get(i));
			
			ChefInfo chef = m_chefList.get(i);
			chef.cookBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "07COOK_COOK_TIP02_B", i, m_iCook, 5);
			chef.cookBtn.setAlpha(70, 100);
			chef.chefBtn[0] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", i, m_seafood.m_myShop.m_iDecoChef);
			chef.chefBtn[1] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", i, m_seafood.m_myShop.m_iDecoChef);
			chef.chefBtn[1].setKey(1);
			int sortIndex = 0;
			switch(chef.direction) {
			case 0: 
			case 2:
				sortIndex = getSortIndex(chef.posH - 1, chef.posV);
				break;
			case 1:
			case 3:
				sortIndex = getSortIndex(chef.posH, chef.posV + 1);
				break;
			};
			m_cookBtnMap.put(sortIndex, chef.cookBtn);
			chef.cSprites = new CharSprites[getCharActionSize("chef")]; 
			chef.profileBtn = new QtButton(m_seafood, m_seafood.m_resource, "07COOK_COOK_TIP07_B", i, m_iChefProfile);
		}
		
		m_shopInfo.chefListInfo.list = m_chefList;
	}
	
	/**
	 * Draws mission card 1 on floors other than 2 when slot 1 is set. The card is dimmed until
	 * complete; when complete, the "complete" text blinks. The cursor counts 0..16 and resets, and
	 * the text shows while it is below 8, so 8 of every 17 frames. Card 0 advances the same
	 * cursor.
	 */
	void drawMissionMenu2(int ignoreAlpha) {
		if(m_seafood.m_userMgr.m_floor == 2)
			return;
		
		if(m_seafood.m_mission == null)
			m_seafood.m_mission = new Mission(m_seafood);
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[1] < 0)
			return;
		
		if(!m_seafood.m_mission.checkComplete(1)) {
			m_missionBtn[1].setAlpha(20, 50);
		}else m_missionBtn[1].setAlpha(100, 50);
		
		m_missionBtn[1].draw();
		Point pt = m_missionBtn[1].getPoint();
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_MISSION02", pt.x, pt.y, 0);
		if(m_seafood.m_mission.checkComplete(1)) {
			if(m_seafood.m_mission.m_nCursor < 8) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", pt.x+10, pt.y+94, 0);
			}
			
			if(m_seafood.m_mission.m_nCursor++ == 16) 
				m_seafood.m_mission.m_nCursor = 0;
		}
	}

	void drawMissionMenu(int ignoreAlpha) {
		if(m_seafood.m_userMgr.m_floor == 2) 	
			return;
		
		if(m_seafood.m_mission == null)
			m_seafood.m_mission = new Mission(m_seafood);
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[0] < 0)
			return;
		
		if(!m_seafood.m_mission.checkComplete(0)) {
			m_missionBtn[0].setAlpha(20, 50);
		}else m_missionBtn[0].setAlpha(100, 50);
		
		m_missionBtn[0].draw();
		
		Point pt = m_missionBtn[0].getPoint();
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_MISSION01", pt.x, pt.y, 0);
		
		// Each status bit lights one star: 0x100 at x + 19, 0x10 at x + 41 and 0x1 at x + 63.
		if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[0] & 0x100) == 0x100) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_MISSION_STAR", pt.x + 19, pt.y + 88, 0);
		}
		
		if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[0] & 0x10) == 0x10) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_MISSION_STAR", pt.x + 41, pt.y + 88, 0);
		}
		
		if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[0] & 0x1) == 0x1) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_MISSION_STAR", pt.x + 63, pt.y + 88, 0);
		}
		
		if(m_seafood.m_mission.checkComplete(0)) {
			if(m_seafood.m_mission.m_nCursor < 8) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", pt.x+10, pt.y+94, 0);
			}
			
			if(m_seafood.m_mission.m_nCursor++ == 16) 
				m_seafood.m_mission.m_nCursor = 0;
		}
	}
	
	/**
	 * Drawn only before the tutorial is finished and off floor 2. Until the current chapter is
	 * complete, it shows the chapter as m_tutorial + 1, so stored 0 reads 1. After that it blinks
	 * the complete text with the same 17-frame cycle.
	 */
	void drawTutorialMenu(int ignoreAlpha) {
		if(m_seafood.m_userMgr.m_floor == 2)
			return;
		
		if(m_seafood.m_tutorial == null)
			m_seafood.m_tutorial = new Tutorial(m_seafood);
		if(m_seafood.m_tutorial.isFinished()) { return; }
		
		if(!m_seafood.m_tutorial.checkComplete()) {
			m_tutorialBtn.setAlpha(20, 50);
		}else m_tutorialBtn.setAlpha(100, 50);
		
		m_tutorialBtn.draw(ignoreAlpha);
		
		Point pt = m_tutorialBtn.getPoint();
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL", pt.x, pt.y, 0);
		if(!m_seafood.m_tutorial.checkComplete()) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_CHAPTXT", pt.x+10, pt.y+94, 0);
			NumberManager numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
			numberMgr.drawNumber((short) 34, pt.x+80, pt.y+92, m_seafood.m_userMgr.m_userInfo.m_tutorial+1, m_seafood.m_canvas);	
		}
		else {
			if(m_seafood.m_tutorial.m_nCursor < 8) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", pt.x+10, pt.y+94, 0);
			}
			
			if(m_seafood.m_tutorial.m_nCursor++ == 16) 
				m_seafood.m_tutorial.m_nCursor = 0;
		}
	}
	
	/**
	 * While no main-menu animation runs, it draws the open menu's buttons, the sub-menu animations
	 * or buttons, the count badges and the open/close button. While one runs, it plays the open or
	 * close sprite and, when that ends, moves the toggle button (to x 637 when open, x 0 when
	 * closed) and swaps its image.
	 */
	private void drawMainMenu(int ignoreAlpha)
	{
		if(!m_isMainMenuAnimate) {
			if(m_isMainMenuOpen) {
				
				m_mainDecoBtn.draw(ignoreAlpha);
				m_mainCharBtn.draw(ignoreAlpha);
				m_mainExpandBtn.draw(ignoreAlpha);
				m_mainFloorBtn.draw(ignoreAlpha);
				m_mainSocialBtn.draw(ignoreAlpha);
				m_mainMsgBtn.draw(ignoreAlpha);
				m_mainQuestBtn.draw(ignoreAlpha);
				for(int i=0; i<m_isSubAnimate.length; i++) {
					if(m_isSubAnimate[i]) {
						int info = 0;
						if(m_isSubOpen[i]) {
							info = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
									m_mainSubOpenSpr[i], 0, m_seafood.m_nOverHeight, 0, 
									m_seafood.m_canvas);
						}
						else {
							info = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
									m_mainSubCloseSpr[i], 0, m_seafood.m_nOverHeight, 0, 
									m_seafood.m_canvas);
						}
						
						// 1: animation finished
						if(info == 1) { 
							m_isSubAnimate[i] = false;
							if(m_isWaitSubClosing) {
								m_isMainMenuOpen = false;
								m_isMainMenuAnimate = true;
								m_isWaitSubClosing = false;
							}
						}
					}
					else {
						if(m_isSubOpen[i]) {
							QtButton[] subBtns = null;
							if(i == 0)
								subBtns = m_subDecoBtn;
							else if(i == 1)
								subBtns = m_subCharBtn;
							else if(i == 2)
								subBtns = m_subExpandBtn;
							else if(i == 3)
								subBtns = m_subFloorBtn;
							else if(i == 4)
								subBtns = m_subSocialBtn;
							else if(i == 5)
								subBtns = m_subMsgBtn;
							else if(i == 6)
								subBtns = m_subQuestBtn;
							
							for(int j=0; j<subBtns.length; j++) {
								subBtns[j].draw(ignoreAlpha);
							}
						}
					}
				}
				
				// Badges sit 60 units right of their main button's left edge: 424 for social at
				// 364, 515 for message at 455 and 606 for quest at 546. Two-digit counts move 5
				// units right. In an open sub-menu, a badge at m_mainBtnHeight - 182 marks the
				// second sub button and one at -91 marks the first.
				int offset = 91;
				if(m_nReqCnt > 0) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 
							424, m_mainBtnHeight-3);
					
					if(m_nReqCnt > 9) {
						m_numMgr.drawNumber((short) 17, 439, m_mainBtnHeight+4, m_nReqCnt, m_seafood.m_canvas);
					}
					else {
						m_numMgr.drawNumber((short) 17, 434, m_mainBtnHeight+4, m_nReqCnt, m_seafood.m_canvas);	
					}
					
					if(m_isSubAnimate[4] == false && m_isSubOpen[4]) {
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 
								424, m_mainBtnHeight-offset*2-3);
						
						if(m_nReqCnt > 9) {
							m_numMgr.drawNumber((short) 17, 439, m_mainBtnHeight-offset*2+4, m_nReqCnt, m_seafood.m_canvas);
						}
						else {
							m_numMgr.drawNumber((short) 17, 434, m_mainBtnHeight-offset*2+4, m_nReqCnt, m_seafood.m_canvas);	
						}
					}
				}
				
				int noteCnt = m_nNoteCnt + m_nNewsCnt;
				if(noteCnt > 0) {
					
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 
							515, m_mainBtnHeight-3);
					
					if(noteCnt > 9) {
						m_numMgr.drawNumber((short) 17, 530, m_mainBtnHeight+4, noteCnt, m_seafood.m_canvas);
					}
					else {
						m_numMgr.drawNumber((short) 17, 525, m_mainBtnHeight+4, noteCnt, m_seafood.m_canvas);	
					}
					
					if(m_isSubAnimate[5] == false && m_isSubOpen[5]) {
						if(m_nNoteCnt > 0) {
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 
									515, m_mainBtnHeight-offset-3);
							
							if(m_nNoteCnt > 9) {
								m_numMgr.drawNumber((short) 17, 530, m_mainBtnHeight-offset+4, m_nNoteCnt, m_seafood.m_canvas);
							}
							else {
								m_numMgr.drawNumber((short) 17, 525, m_mainBtnHeight-offset+4, m_nNoteCnt, m_seafood.m_canvas);	
							}
						}
						
						if(m_nNewsCnt > 0) {
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 
									515, m_mainBtnHeight-offset*2-3);
							
							if(m_nNewsCnt > 9) {
								m_numMgr.drawNumber((short) 17, 530, m_mainBtnHeight-offset*2+4, m_nNewsCnt, m_seafood.m_canvas);
							}
							else {
								m_numMgr.drawNumber((short) 17, 525, m_mainBtnHeight-offset*2+4, m_nNewsCnt, m_seafood.m_canvas);	
							}
						}
					}
				}
				
				// m_seafood.m_mission is read without a null check here; on floor 1 it is set
				// before this runs by Init or by drawMissionMenu.
				if(m_seafood.m_userMgr.m_floor == 1 && m_seafood.m_mission.m_nNew >= 1) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_NEW_ICON", 
							606, m_mainBtnHeight-3);	
					
					if(m_isSubAnimate[6] == false && m_isSubOpen[6]) {
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_NEW_ICON", 
								606, m_mainBtnHeight-offset-3);
					}
				}
			}
			m_mainOpenCloseBtn.draw(ignoreAlpha);
		}
		else {
			if(m_isMainMenuOpen) {
				if(m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
						m_mainMenuOpenSpr, 0, m_seafood.m_nOverHeight, 0, 
						m_seafood.m_canvas) == 1) { 
					m_isMainMenuAnimate = false;
					m_mainOpenCloseBtn.setRect(new Point(m_mainBtnIdx*(MAIN_BTN_GAP), m_mainBtnHeight+3));
					m_mainOpenCloseBtn.setImage(m_seafood.m_resource, "01MD_MD_00CLOSE");
				}
			}
			else {
				if(m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
						m_mainMenuCloseSpr, 0, m_seafood.m_nOverHeight, 0, 
						m_seafood.m_canvas) == 1) { 
					m_isMainMenuAnimate = false;
					m_mainOpenCloseBtn.setRect(new Point(0, m_mainBtnHeight+3));
					m_mainOpenCloseBtn.setImage(m_seafood.m_resource, "01MD_MD_00OPEN");
				}
			}
		}
	}
	
	/**
	 * Draws the grade icon, an experience bar up to 120 wide, currencies, popularity over its
	 * maximum, and special points. Each counter's Up value is passed and then decremented every
	 * frame. At level 60 or higher a max label replaces the XP number.
	 */
	private void drawTopMenu(int ignoreAlpha) {
		m_expBtn.draw(ignoreAlpha);
		String gradeStr = m_seafood.m_util.getGradeStr(m_seafood.m_userMgr.m_floor, m_seafood.m_userMgr.m_userInfo.m_specialPoint);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, gradeStr, 4, 0, 0);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP01", 47, 11, 0);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP02", 66, 36,  
				m_seafood.m_userMgr.getExpWidth(m_seafood.m_userMgr.m_userInfo.getLevel(), m_seafood.m_userMgr.m_userInfo.getExp(), 120), 29, 0, 0, m_seafood.m_canvas);
		
		m_goldBtn.draw(ignoreAlpha);
		m_garibyBtn.draw(ignoreAlpha);
		m_popBtn.draw(ignoreAlpha);
		m_spBtn.draw(ignoreAlpha);
		
		if(m_seafood.m_userMgr.m_userInfo.getLevel() >= 60)  {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_MAX", 150, 44, 0);
		}
		else {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_XP", 163, 44, 0);	
			m_numMgr.drawNumber((short) 17, 152, 44, m_seafood.m_userMgr.m_userInfo.getExp(),  m_seafood.m_canvas, m_xpUp, false);m_xpUp--;
		}	
		
		m_numMgr.drawNumber((short) 33, 171, 14, m_seafood.m_userMgr.m_userInfo.getLevel(),  m_seafood.m_canvas, 2);
		m_numMgr.drawNumber((short) 17, 322, 19, m_seafood.m_userMgr.m_userInfo.getGold(),  m_seafood.m_canvas, m_goldUp, false);
		m_goldUp--;
		m_numMgr.drawNumber((short) 17, 490, 19, m_seafood.m_userMgr.m_userInfo.getGariby(),  m_seafood.m_canvas, m_garibyUp, false);
		m_garibyUp--;
		m_numMgr.drawNumber((short) 17, m_seafood.m_nScreenWidth-175, 19, m_seafood.m_userMgr.m_userInfo.m_popularity,  m_seafood.m_canvas, m_popularityUp, false);
		m_popularityUp--;
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_01NUM_SLASH", m_seafood.m_nScreenWidth-162, 18, 0);
		m_numMgr.drawNumber((short) 18, m_seafood.m_nScreenWidth-150, 19, m_seafood.m_userMgr.getMaxPopularity(),  m_seafood.m_canvas);	
		m_numMgr.drawNumber((short) 17, m_seafood.m_nScreenWidth-20, 19, m_seafood.m_userMgr.m_userInfo.m_specialPoint,  m_seafood.m_canvas, m_specialUp, false);
		m_specialUp--;
	}
	
	/**
	 * While animating it plays the open or close sprite until it reports 1. Otherwise it draws the
	 * full column when open, or only setup, quick save and free coco (if present) when closed.
	 */
	private void drawSetupMenu(int ignoreAlpha)
	{
		if(m_isSetupAniamte) {
			int info = 0;
			if(m_bSetupOpen) {
				info = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
						m_setup_open_Spr, 0, m_seafood.m_nOverHeight, 0, 
						m_seafood.m_canvas);
			}
			else {
				info = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  
						m_setup_close_Spr, 0, m_seafood.m_nOverHeight, 0, 
						m_seafood.m_canvas);
			}
			
			if(info == 1) m_isSetupAniamte = false;
		}
		else {
			if(m_bSetupOpen) {
				m_setupBtn.draw(ignoreAlpha);
				m_soundBtn.draw(ignoreAlpha);
				m_pushBtn.draw(ignoreAlpha);
				m_accountBtn.draw(ignoreAlpha);
				m_profileBtn.draw(ignoreAlpha);
				m_helpBtn.draw(ignoreAlpha);
				m_cameraBtn.draw(ignoreAlpha);
			}
			else {
				m_setupBtn.draw(ignoreAlpha);
				m_qSaveBtn.draw(ignoreAlpha);
				if(m_freeCocoBtn!=null)
					m_freeCocoBtn.draw(ignoreAlpha);
			}
		}
	}
	
	/**
	 * Refuses without change when the balance would go below zero; spending exactly the balance is
	 * allowed. With 100 gold, 100 succeeds and 101 fails. Success starts the 2-frame gold
	 * highlight.
	 */
	boolean spendGold(int amount) {
		boolean result = true;
		if(m_seafood.m_userMgr.m_userInfo.getGold() - amount < 0) {
			result = false;
		}
		else {
			m_seafood.m_userMgr.minusGold(amount);
			m_goldUp = 2;
		}
		
		return result;
	}
	
	public void earnGold(int amount) {
		m_seafood.m_userMgr.addGold(amount);
		m_goldUp = 2;
	}
	
	boolean spendGariby(int amount) {
		boolean result = true;
		if(m_seafood.m_userMgr.m_userInfo.getGariby() - amount < 0) {
			result = false;
		}
		else {
			m_seafood.m_userMgr.minusGariby(amount);
			m_garibyUp = 2;
		}
		
		return result;
	}
	
	void earnGariby(int amount) {
		m_seafood.m_userMgr.addGariby(amount);
		m_garibyUp = 2;
	}
	
	/**
	 * Grows the shop by h and v. When h is positive, every object moves one column in posH,
	 * including each chef's cooking table. Positions, characters, the map and the deco maps are
	 * then rebuilt from the new layout.
	 */
	void expandShop(int h, int v) {
		m_shopInfo.sizeH += h;
		m_shopInfo.sizeV += v;
		
		if(h > 0) {
			for(int i = 0; i < m_interiorList.size(); i++) {
				m_interiorList.get(i).posH +=1;
			}
			for(int i = 0; i < m_itemList.size(); i++) {
				m_itemList.get(i).posH +=1;
			}
			for(int i = 0; i < m_foodTableList.size(); i++) {
				m_foodTableList.get(i).posH +=1;
			}
			for(int i = 0; i < m_chefList.size(); i++) {
				m_chefList.get(i).posH +=1;
				m_chefList.get(i).cookingTable.posH += 1;
			}
			for(int i = 0; i < m_doorList.size(); i++) {
				m_doorList.get(i).posH +=1;
			}
			for(int i = 0; i < m_chairList.size(); i++) {
				m_chairList.get(i).posH +=1;
			}
		}		
		
		resetShopPos();
		clearChars(0);
		initChars(0);
		resetMap();
		resetDeco();
	}
	
	/**
	 * Ignores input during a main-menu animation. The option buttons respond only when setup is
	 * not animating. At most one top-bar or card button is tested, in else-if order. Main and
	 * sub-menu hits set m_isOnBtn instead of the result, and mission card 1 is tested only when
	 * nothing else claimed the touch.
	 */
	private boolean mainUITouchEvent(MotionEvent event) {
		boolean result = false;
		if(m_isMainMenuAnimate) {
			return result;
		}
		
		if(!m_isSetupAniamte) {
			if(m_setupBtn.checkTouchEvent(event)) {
				result = true;
			}
			if(m_bSetupOpen) {
				if(m_soundBtn.checkTouchEvent(event)) {
					result = true;
				}
				if(m_pushBtn.checkTouchEvent(event)) {
					result = true;
				}
				if(m_accountBtn.checkTouchEvent(event)) {
					result = true;
				}
				if(m_profileBtn.checkTouchEvent(event)) {
					result = true;
				}
				if(m_helpBtn.checkTouchEvent(event)) {
					result = true;
				}
				if(m_cameraBtn.checkTouchEvent(event)) {
					result = true;
				}
			}
			else {
				if(m_qSaveBtn.checkTouchEvent(event)) {
					result = true;
				}
				
				if(m_freeCocoBtn!=null && m_freeCocoBtn.checkTouchEvent(event)) {
					result = true;
				}
			}
		}
		
		if(result == false && m_expBtn.checkTouchEvent(event)) {
			result = true;
		}
		else if(result == false && m_goldBtn.checkTouchEvent(event)) {
			result = true;
		}
		else if(result == false && m_garibyBtn.checkTouchEvent(event)) {
			result = true;
		}
		else if(result == false && m_popBtn.checkTouchEvent(event)) {
			result = true;
		}
		else if(result == false && m_spBtn.checkTouchEvent(event)) {
			result = true;
		}
		else if(result == false && m_seafood.m_tutorial!=null && !m_seafood.m_tutorial.isFinished()) {
			if(m_tutorialBtn!=null && m_tutorialBtn.checkTouchEvent(event)) {
				result = true;
			}
		}
		else if(result == false && m_seafood.m_userMgr.m_userInfo.m_currentMission[0] > -1) {
			if(m_missionBtn[0]!=null && m_missionBtn[0].checkTouchEvent(event)) {
				result = true;
			}
		}
		
		if(m_mainOpenCloseBtn.checkTouchEvent(event)) {
			m_isOnBtn = true;
		}
		if(m_isMainMenuOpen) {
			if(m_mainDecoBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainCharBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainExpandBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainFloorBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainSocialBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainQuestBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			if(m_mainMsgBtn.checkTouchEvent(event)) {
				m_isOnBtn = true;
			}
			
			// Only deco, character, social, message and quest sub-menus are tested, because expand
			// and floor never open one.
			if(m_isSubOpen[0]) {
				for(int i=0; i<m_subDecoBtn.length; i++) {
					if(m_subDecoBtn[i].checkTouchEvent(event)) {
						m_isOnBtn = true;
					}
				}
			}
			else if(m_isSubOpen[1]) {
				for(int i=0; i<m_subCharBtn.length; i++) {
					if(m_subCharBtn[i].checkTouchEvent(event)) {
						m_isOnBtn = true;
					}
				}
			}
			else if(m_isSubOpen[4]) {
				for(int i=0; i<m_subSocialBtn.length; i++) {
					if(m_subSocialBtn[i].checkTouchEvent(event)) {
						m_isOnBtn = true;
					}
				}
			}
			else if(m_isSubOpen[5]) {
				for(int i=0; i<m_subMsgBtn.length; i++) {
					if(m_subMsgBtn[i].checkTouchEvent(event)) {
						m_isOnBtn = true;
					}
				}
			}
			else if(m_isSubOpen[6]) {
				for(int i=0; i<m_subQuestBtn.length; i++) {
					if(m_subQuestBtn[i].checkTouchEvent(event)) {
						m_isOnBtn = true;
					}
				}
			}
		}
		
		if(result == false && m_isOnBtn == false && m_seafood.m_userMgr.m_userInfo.m_currentMission[1] > -1) {
			if(m_missionBtn[1]!=null && m_missionBtn[1].checkTouchEvent(event)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * True when any server's tooltip button takes the touch; the first hit stops the scan.
	 */
	boolean serverTouchEvent(MotionEvent event) {
		boolean result = false;
		
		int size = m_serverList.size();
		for(int i = 0; i < size; i++) {
			if(m_serverList.get(i).tooltipBtn != null 
					 && m_serverList.get(i).tooltipBtn.checkTouchEvent(event)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Tries pet tooltips, then VIP guest tooltips, then server tooltips, stopping at the first
	 * that claims the touch.
	 */
	boolean tooltipTouchEvent(MotionEvent event) {
		boolean result = false;
		// pet part
		for(int i = 0; i < m_petList.size(); i++) {
			PetInfo petInfo = m_petList.get(i);
			if(petInfo.tooltipBtn != null && petInfo.tooltipBtn.checkTouchEvent(event)) {
				result = true;
				break;
			}
		}
		
		if(!result) {
			result = vipTouchEvent(event);
		}
		
		if(!result) {
			result = serverTouchEvent(event);
		}

		return result;
	}
	
	/**
	 * VIP guest tooltips respond only while the user's m_bQuizVIP is set.
	 */
	boolean vipTouchEvent(MotionEvent event) {
		boolean result = false;
		if(m_seafood.m_userMgr.m_userInfo.m_bQuizVIP) {
			int size = m_guestList.size();
			for(int i = 0; i < size; i++) {
				if(m_guestList.get(i).tooltipBtn != null 
						 && m_guestList.get(i).tooltipBtn.checkTouchEvent(event)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * Scans cook bubbles from the highest sort index down, and the first bubble that reports the
	 * touch claims it. ACTION_DOWN marks the chef pressed; ACTION_UP or ACTION_CANCEL clears it.
	 * If a pressed bubble stops reporting the touch, the press is dropped and the touch is still
	 * claimed. If that chef's status is 302, a FoodMove drag starts and the bubble's pressed state
	 * is reset.
	 */
	private boolean cookTouchEvent(MotionEvent event) {
		boolean result = false;
		for(int i = m_shopInfo.sizeH * m_shopInfo.sizeV - 1; i > -1; i--) {
			if(m_cookBtnMap.get(i) != null) {
				int btnId = m_cookBtnMap.get(i).getBtnId();
				if(m_cookBtnMap.get(i).checkTouchEvent(event)) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_foodTouched[btnId] = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						m_foodTouched[btnId] = false;
						break;
					default :
						break;
					}
					return true;
				}
				else if(m_foodTouched[btnId]) {
					m_foodTouched[btnId] = false;
					if(m_chefList.get(btnId).status == 302) {
						m_bFoodMove = true;
						m_foodMove = new FoodMove(m_seafood, btnId, true);
						m_foodMove.Init();
						m_cookBtnMap.get(i).m_isTouched = false;
						m_cookBtnMap.get(i).m_bPressed = false;
					}
					return true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * A food bubble claims a touch only while its table still holds food.
	 */
	private boolean foodTouchEvent(MotionEvent event) {
		boolean result = false;
		for(int i = m_shopInfo.sizeH * m_shopInfo.sizeV - 1; i > -1; i--) {
			if(m_foodBtnMap.get(i) != null) {
				int idx = m_foodBtnMap.get(i).getBtnId();
				if(m_foodTableList.get(idx).foodInfo != null && m_foodBtnMap.get(i).checkTouchEvent(event)) {
					return true;
				}
			}
		}

		return result;
	}
	
	/**
	 * Only chairs in status 1, 2, 10 or 20 let their clean button claim the touch.
	 */
	private boolean cleanTouchEvent(MotionEvent event) {
		boolean result = false;
		for(int i = m_shopInfo.sizeH * m_shopInfo.sizeV - 1; i > -1; i--) {
			QtButton cleanBtn = m_cleanBtnMap.get(i);		
			if(cleanBtn != null) {
				int idx = m_cleanBtnMap.get(i).getBtnId();
				ChairInfo chairInfo = m_chairList.get(idx);
				if((chairInfo.status == 2 || chairInfo.status == 20
						|| chairInfo.status == 1 || chairInfo.status == 10)) {
					
					if(cleanBtn.checkTouchEvent(event)) {
						return true;
					}
				}
			}
		}

		return result;
	}

	// ***************************************************
	// Function : handleTouchEvent
	// ***************************************************
	public boolean handleTouchEvent(MotionEvent event) {
		if(!m_seafood.m_bFriendShop) 
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				m_seafood.m_xHistory = event.getX();
				m_seafood.m_yHistory = event.getY();
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				m_nUntouched = 0;
				if(m_bCharProfile > 0 && m_charProfile != null) {
					m_charProfile.close();
				}
			}
			
			if(m_bEvent11st) { m_event11st.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bTutorial) { m_seafood.m_tutorial.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bCharCostume) { m_charCostume.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bAccount) { m_account.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bOption) { m_optionPopup.handleTouchEvent(event); m_isOnBtn = true; }
			
			else if(m_bProfile) { m_profile.handleTouchEvent(event); m_isOnBtn = true; }

			else if(m_bHelp) { m_help.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bTakePicture) { if(m_takePicture.handleTouchEvent(event)) m_isOnBtn = true; }
			else if(m_bInvite) { m_invite.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bMission) { m_seafood.m_mission.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bWelcome) { m_welcome.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bOpening) { m_opening.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bSpoiled) { m_spoiled.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bPopup) { m_popupMgr.checkTouchEvent(event); m_isOnBtn = true; }
			else if(m_bBuyGold) { m_buyGold.handleTouchEvent(event); m_isOnBtn = true; } 
			else if(m_bExpand) { m_expand.handleTouchEvent(event); m_isOnBtn = true; } 
			else if(m_bFloor) { m_floor.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bNote) { m_note.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bQuiz) { m_quiz.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bNeighbor) { m_neighbor.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bCookbook) { 
				if(m_seafood.m_userMgr.m_floor == 1)
					m_cookbook.handleTouchEvent(event); 
				else
					m_cookbook2.handleTouchEvent(event);
				m_isOnBtn = true; 
			}
			else if(m_bCookPopup) { m_cookPopup.handleTouchEvent(event);   m_isOnBtn = true; }
			else if(m_bPetPopup) { m_petPopup.handleTouchEvent(event);   m_isOnBtn = true; }
			else if(m_bFoodMove) { 
				// In food move mode, a touch the move does not claim still reaches the screen
				// handler, and then counts as claimed so it is not passed again below.
				m_isOnBtn = m_foodMove.handleTouchEvent(event); 
				if(!m_isOnBtn) {
					screenTouchEvent(event);
					m_isOnBtn = true;
				}
			}
			else if(m_bDeco) { m_isOnBtn = m_deco.handleTouchEvent(event); } 
			else if(m_bLevelUp) { m_levelup.handleTouchEvent(event); m_isOnBtn = true; } 
			else if(m_bVIPQuiz) { m_vipQuiz.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bEvent) { m_event.handleTouchEvent(event); m_isOnBtn = true; }
			else if(m_bMissionOpening) { m_missionOpening.handleTouchEvent(event); m_isOnBtn = true; }
			else {
				int ex = (int)((float)m_shopBufferX * m_scrRatio);
				int ey = (int)((float)m_shopBufferY * m_scrRatio);
				MotionEvent btnEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), 
						event.getX() + ex, event.getY() + ey, event.getMetaState());
				if(m_nUntouched <= VANISH_COUNT+VANISH_FRAME && mainUITouchEvent(event)) m_isOnBtn = true;
				if(!m_isOnBtn && cookTouchEvent(btnEvent)) m_isOnBtn = true;
				if(!m_isOnBtn && cleanTouchEvent(btnEvent)) m_isOnBtn = true;
				if(!m_isOnBtn && foodTouchEvent(btnEvent)) m_isOnBtn = true;
				if(!m_isOnBtn && tooltipTouchEvent(btnEvent)) m_isOnBtn = true;
				if(!m_isOnBtn && charProfileTouchEvent(btnEvent)) m_isOnBtn = true;
			}
			
			if(m_isOnBtn == false)
				screenTouchEvent(event);
			
			// Resets so the next event starts unclaimed.
			m_isOnBtn = false;
		}
		
		return true;
	}
	
	/**
	 * Fetches friend ids and recent counts off the UI thread, then copies the note and news counts
	 * into the fields that drawMainMenu reads for its badges. The Boolean result goes to
	 * onPostExecute, which does nothing with it.
	 */
	private class GetBadgeInfo extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean result = false;			
			
			result = m_seafood.m_friendMgr.getFriendIdList(2010);
			
			Log.i("seafood", "m_seafood.m_userMgr.m_userInfo.m_recentWallID : "+m_seafood.m_userMgr.m_userInfo.m_recentWallID);
			
			m_seafood.m_userMgr.getRecentCnt();
			
			m_nNoteCnt = m_seafood.m_userMgr.m_userInfo.m_nNoteCnt;
			m_nNewsCnt = m_seafood.m_userMgr.m_userInfo.m_nNewsCnt;
				
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
