/*
 * Runs the in-game tutorial popup, a paged panel with chapters that UpdateGame draws each frame.
 * It animates the popup open, draws the current chapter's pages and buttons, then animates it
 * closed before Exit releases its resources. The current chapter and its progress live in the
 * shared user info as m_tutorial and m_tutorialStatus. Gameplay code reports player actions
 * through checkComplete(int), which records progress and flags the shop to show the popup. Button
 * presses come back through onButtonClicked, which turns pages, closes the popup, or on completion
 * pays the chapter's Reward and advances to the next chapter. Once the chapter count reaches
 * MAX_CHAPTER, the epilogue pages are shown and Exit starts the mission opening.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

import java.util.ArrayList;
import java.util.List;

public class Tutorial implements IGameScreen, IQtButton {
	Cappuccino m_seafood;
	/**
	 * One of the three STATUS_ values; UpdateGame switches on it to choose between the popup
	 * animation and the tutorial panel.
	 */
	int m_nStatus;	
	/**
	 * Progress value handed to PopupManager.drawPopupAnimate and replaced by its return value each
	 * frame; reset to 0.0f whenever an open or close animation starts.
	 */
	float m_popupRatio;	// popup animation ratio;		
	/**
	 * Page count per chapter, indexed by m_tutorial. Index 7 (MAX_CHAPTER) is the epilogue, so the
	 * array needs MAX_CHAPTER + 1 entries. For example, chapter 0 has 3 pages: prologue,
	 * explanation and completion.
	 */
	int[] MAX_PAGE = {3,2,2,2,2,2,2,4};
	/**
	 * Number of playable chapters (0 to 6); m_tutorial equal to this value means every chapter is
	 * done and the epilogue is shown.
	 */
	final int MAX_CHAPTER = 7;	
	/**
	 * Current page within the chapter, kept in the range 0 to m_nMaxPage - 1 by the prev/next
	 * handling.
	 */
	int m_nPage;
	/**
	 * Cached MAX_PAGE entry for the current chapter; refreshed by both Init methods and after a
	 * chapter is completed.
	 */
	int m_nMaxPage;
	CSprite m_sprTutorial;
	int m_nCursor;
	/**
	 * Button ids passed to QtButton and dispatched back through onButtonClicked.
	 */
	static final int BTN_TUTORIAL_CLOSE = 0;
	static final int BTN_TUTORIAL_PREV = 1;
	static final int BTN_TUTORIAL_NEXT = 2;
	static final int BTN_TUTORIAL_COMPLETE = 3;
	
	QtButton m_closeBtn;
	QtButton m_prevBtn;
	QtButton m_nextBtn;
	QtButton m_completeBtn;
	PopupManager m_popupMgr;
	
	final static int STATUS_POPUP_OPEN = 0;
	final static int STATUS_TUTORIAL = 1;
	final static int STATUS_POPUP_CLOSE = 2;
	
	/**
	 * Reward per chapter, indexed by m_tutorial; initRewardList fills entries 0 to 6, one per
	 * playable chapter.
	 */
	List<Reward> m_rewardList;
	/**
	 * Action types passed to checkComplete(int); each one counts only while m_tutorial is the
	 * chapter that case checks.
	 */
	public static final int TYPE_ESPRESSO = 0;
	public static final int TYPE_SERVING = 1;
	public static final int TYPE_TABLE_DECO = 2;
	public static final int TYPE_CHAIR_DECO = 3;
	public static final int TYPE_CHEF_HIRE = 4;
	public static final int TYPE_WAITER_HIRE = 5;
	public static final int TYPE_CHEF_HAT = 6;
	public static final int TYPE_TIP = 7;
	public static final int TYPE_INVITE = 8;
	
	public Tutorial(Cappuccino seafood) {
		m_rewardList = new ArrayList<Reward>();
		m_seafood = seafood;
		initRewardList();
	}
	
	/**
	 * Rebuilds the list from scratch, so calling it again leaves exactly seven entries rather than
	 * appending more.
	 */
	void initRewardList() {
		m_rewardList = new ArrayList<Reward>();
		m_rewardList.add(new Reward(50, 200, 1));//espresso
		m_rewardList.add(new Reward(50, 200, 1));//serving
		m_rewardList.add(new Reward(100, 300, 2));//table deco
		m_rewardList.add(new Reward(100, 300, 2));//chair deco
		m_rewardList.add(new Reward(100, 400, 3));//chef hire
		m_rewardList.add(new Reward(100, 400, 3));//waiter hire
		m_rewardList.add(new Reward(100, 700, 4));//invite
	}

	/**
	 * True once the stored chapter index has reached or passed MAX_CHAPTER, which is the epilogue
	 * state.
	 */
	public boolean isFinished() {
		if(m_seafood.m_userMgr.m_userInfo.m_tutorial >= MAX_CHAPTER)
			return true;
		return false;
	}
	
	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean bExit = false;

		switch(nBtnId) {
		case BTN_TUTORIAL_CLOSE:
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			m_popupRatio = 0.0f;
			m_nStatus = STATUS_POPUP_CLOSE;
			bExit = true;
			break;
		case BTN_TUTORIAL_PREV:
			// Prev and next stop at the page bounds without playing a sound, so extra taps on the
			// first or last page do nothing.
			if(m_nPage > 0) {
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_nPage--;
			}
			break;
		case BTN_TUTORIAL_NEXT:
			if(m_nPage < m_nMaxPage -1) {
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_nPage++;
			}
			break;
		case BTN_TUTORIAL_COMPLETE:
			m_seafood.m_sound.PlayEffect(R.raw.mission_complete, false);
			// The reward is read before m_tutorial is incremented, so the player receives the
			// reward of the chapter just finished. For example, completing chapter 0 pays the
			// entry at index 0, and m_tutorial becomes 1.
			m_rewardList = null;
			initRewardList();
			Reward reward = m_rewardList.get(m_seafood.m_userMgr.m_userInfo.m_tutorial);
			m_seafood.m_userMgr.m_userInfo.m_tutorial++;
			// Progress bits start over at 0 for the next chapter, so that chapter's complete
			// button starts out disabled.
			m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 0;
			m_seafood.m_userMgr.addGariby(reward.m_gariby);
			m_seafood.m_userMgr.addGold(reward.m_gold);
			int nLevelUp = m_seafood.m_userMgr.addExpAndCheckLevelUp(reward.m_exp);
			// A positive level-up count from the experience grant opens the shop's level-up popup.
			if(nLevelUp > 0)
				m_seafood.m_myShop.InitLevelUpPopup();
			// Jumps to page 0 of the next chapter. After chapter 6 is completed, m_tutorial
			// becomes 7 and MAX_PAGE[7] gives the four epilogue pages.
			m_nPage = 0;
			m_nMaxPage = MAX_PAGE[m_seafood.m_userMgr.m_userInfo.m_tutorial];	
			// Dropped so that drawTutorial creates the button again only when the next chapter's
			// completion condition is met.
			m_completeBtn = null;
			break;
		default:
			break;
		}
		return bExit;
	}	
	
	// bComplete == true --> open at the last page of the chapter
	public boolean Init(boolean bComplete) {
		// Unlike Init(), this leaves m_nCursor unchanged. Returning to the last page lets a player
		// who has just finished a task press complete straight away.
		m_popupRatio = 0.0f;
		m_nStatus = STATUS_POPUP_OPEN;		
		m_nMaxPage = MAX_PAGE[m_seafood.m_userMgr.m_userInfo.m_tutorial];	
		if(bComplete)
			m_nPage = m_nMaxPage - 1;
		else
			m_nPage = 0;

		return false;
	}
	
	@Override
	public boolean Init() {
		m_popupRatio = 0.0f;
		m_nStatus = STATUS_POPUP_OPEN;
		m_nPage = 0;
		m_nMaxPage = MAX_PAGE[m_seafood.m_userMgr.m_userInfo.m_tutorial];		
		m_nCursor = 0;
		return false;
	}
	
	/**
	 * Called from drawPopupAnimate once the close animation ends. Nulling the sprite and buttons
	 * makes drawTutorial create them again the next time the popup opens.
	 */
	void Exit() {
		m_seafood.m_myShop.m_bTutorial = false;
		m_seafood.m_sprite.DeleteSprite(m_sprTutorial);
		m_sprTutorial = null;
		m_closeBtn = null;
		m_prevBtn = null;
		m_nextBtn = null;
		m_completeBtn = null;				
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);		
		
		// When the last chapter has been completed, the shop moves on to the mission opening and
		// its webview.
		if(isFinished()) {
			// all chapters done, init mission opening
			m_seafood.m_myShop.InitMissionOpening(false);
			m_seafood.m_myShop.m_missionOpening.InitWebview();
		}		
	}
	
	/**
	 * Chapters 2 and 3 need two separate actions, stored as bits 1 and 16, so complete means
	 * status 17. Every other chapter is complete at status 1.
	 */
	public boolean checkComplete() {
		boolean bresult = false;
		if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2 || m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
			if(m_seafood.m_userMgr.m_userInfo.m_tutorialStatus == 17)
				bresult = true;
		} else {
			if(m_seafood.m_userMgr.m_userInfo.m_tutorialStatus == 1)
				bresult = true;	
		}		 
		return bresult;		
	}
	
	public boolean checkComplete(int nType) {
		boolean bresult = false;
		
		// Each case counts only while the player is on the matching chapter, so actions taken
		// earlier or later change nothing.
		switch(nType) {
		case TYPE_ESPRESSO: //espresso			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 0) {
				bresult = true;
				m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 1;
			}
			break;
		case TYPE_SERVING: //serving			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 1) {
				bresult = true;
				m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 1;
			}
			break;
		case TYPE_TABLE_DECO://deco table
			// Table and chef set bit 1, chair and waiter set bit 16. Starting from 0, a table
			// action gives 1 and returns false; a chair action then gives 17 and returns true.
			// Repeating an action only sets a bit that is already set.
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2) {
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 1) == 0)
					m_seafood.m_userMgr.m_userInfo.m_tutorialStatus |= 1;
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 17) == 17)
					bresult = true;
			}
			break;
		case TYPE_CHAIR_DECO: //deco chair			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2) {
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 16) == 0)
					m_seafood.m_userMgr.m_userInfo.m_tutorialStatus |= 16;
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus &17) == 17)
					bresult = true;
			}
			break;
		case TYPE_CHEF_HIRE://chef hire			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 1) == 0)
					m_seafood.m_userMgr.m_userInfo.m_tutorialStatus |= 1;
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 17) == 17)
					bresult = true;
			}
			break;
		case TYPE_WAITER_HIRE: //waiter hire			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 16) == 0)
					m_seafood.m_userMgr.m_userInfo.m_tutorialStatus |= 16;
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 17) == 17)
					bresult = true;
			}
			break;
		case TYPE_CHEF_HAT://chef upgrade
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 4) {
				bresult = true;
				m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 1;
			}				
			break;	
		case TYPE_TIP://tip upgrade
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 5) {
				bresult = true;
				m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 1;
			}				
			break;	
		case TYPE_INVITE:
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 6) {
				bresult = true;
				m_seafood.m_userMgr.m_userInfo.m_tutorialStatus = 1;
			}
			break;
		default:
			break;
		}

		// A finished action sets the shop flag so the tutorial popup is shown.
		if(bresult) {
			m_seafood.m_myShop.m_bTutorialPopup = true;
		}		
		
		return bresult;					
	}
	
	void update() {
		m_seafood.m_userMgr.update(true, true);		
	}
	@Override
	public boolean ProcessGame() {
		return false;
	}	
	
	/**
	 * The same background bitmap is used for opening and closing. The state changes only when the
	 * manager returns exactly 0.0: an opening popup switches to the tutorial panel, a closing one
	 * calls Exit.
	 */
	void drawPopupAnimate() {
		boolean bOpen = false;
		if(m_nStatus == STATUS_POPUP_OPEN)
			bOpen = true;
		
		// draw bg
		if(m_popupMgr == null)
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);				
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f);		
				
		if(m_popupRatio == 0.0f) {
			if(bOpen)
				m_nStatus = STATUS_TUTORIAL;
			else
				Exit();
		}
	}	
	
	void drawEpilogue() {
		// Centers an 800 by 480 panel on the screen; a 1280 by 720 screen gives dx 240 and dy 120.
		// All drawing offsets below are relative to this corner.
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		int nWidth = 490;
		int nHeight = 0;
		
		// draw title
		if(m_nPage == 0) {
			m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 180, m_seafood.m_res.getString(R.string.tutorial_58), m_seafood.m_canvas, //EPILOGUE
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);			
			// draw content			
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
			m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
			m_seafood.m_paint.setFakeBoldText(false);
			StringBuffer str = new StringBuffer();
			str.append(m_seafood.m_res.getString(R.string.tutorial_59));
			str.append(m_seafood.m_res.getString(R.string.tutorial_60));
			str.append(m_seafood.m_res.getString(R.string.tutorial_61));
			str.append(m_seafood.m_res.getString(R.string.tutorial_62));
			str.append(m_seafood.m_res.getString(R.string.tutorial_63));
			
			// draw content
			nHeight = 24;
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
			m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
			m_seafood.m_paint.setFakeBoldText(false);
			m_seafood.m_graphics.drawString(str.toString(), dx + 90, dy + 220 + nHeight, 24, nWidth, m_seafood.m_paint);
			
			if(m_nextBtn == null)
				m_nextBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 715, dy + 401),
						"00COM_COM_TUTORIAL_NEXT", BTN_TUTORIAL_NEXT, this);
			m_nextBtn.draw();
		} else if(m_nPage < 3){
			m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 180, m_seafood.m_res.getString(R.string.tutorial_58), m_seafood.m_canvas, //EPILOGUE
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
			
			// draw content			
			int nidx = m_nPage + 7;
			String str = "00COM_COM_TUTORIAL_IMG" + "0" + nidx;
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, str, dx + 81, dy + 216, 0);
			
			if(m_prevBtn == null)
				m_prevBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 715, dy + 401),
						"00COM_COM_TUTORIAL_PREV", BTN_TUTORIAL_PREV, this);
			m_prevBtn.draw();
			
			if(m_nextBtn == null)
				m_nextBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 715, dy + 401),
						"00COM_COM_TUTORIAL_NEXT", BTN_TUTORIAL_NEXT, this);
			m_nextBtn.draw();
			
			// The caption under the image depends on which of the two image pages is showing.
			if(m_nPage == 1)
				str = m_seafood.getString(R.string.tutorial_65);
			else
				str = m_seafood.getString(R.string.tutorial_66);
			
			m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 405, str, m_seafood.m_canvas,
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);		
			
		} else {
			// The last page uses the tutorial_01 title instead of the epilogue title.
			m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 180, m_seafood.m_res.getString(R.string.tutorial_01), m_seafood.m_canvas, //EPILOGUE
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
			
			// draw content			
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
			m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
			m_seafood.m_paint.setFakeBoldText(false);
			StringBuffer str = new StringBuffer();
			str.append(m_seafood.m_res.getString(R.string.tutorial_02));
			str.append(m_seafood.m_res.getString(R.string.tutorial_03));
			str.append(m_seafood.m_res.getString(R.string.tutorial_04));
			str.append(m_seafood.m_res.getString(R.string.tutorial_05));
			str.append(m_seafood.m_res.getString(R.string.tutorial_06));
			str.append(m_seafood.m_res.getString(R.string.tutorial_07));
			
			// draw content
			nHeight = 24;
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
			m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
			m_seafood.m_paint.setFakeBoldText(false);
			m_seafood.m_graphics.drawString(str.toString(), dx + 90, dy + 220 + nHeight, 24, nWidth, m_seafood.m_paint);
			
			if(m_prevBtn == null)
				m_prevBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 715, dy + 401),
						"00COM_COM_TUTORIAL_PREV", BTN_TUTORIAL_PREV, this);
			m_prevBtn.draw();
		}
	}
	
	/**
	 * Shown only on page 0 of chapter 0. The title string is formatted with the user's shop name.
	 */
	void drawPrologue() {
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		// draw title
		String str = m_seafood.m_res.getString(R.string.tutorial_08, m_seafood.m_userMgr.m_userInfo.m_shopName);
		m_seafood.m_graphics.drawBorderedString(dx + 90, dy + 180, str, m_seafood.m_canvas, //PROLOGUE
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.LEFT);
				
		// draw content			
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		m_seafood.m_paint.setFakeBoldText(false);
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(m_seafood.m_res.getString(R.string.tutorial_09));
		strbuf.append(m_seafood.m_res.getString(R.string.tutorial_10));
		strbuf.append(m_seafood.m_res.getString(R.string.tutorial_11));
		strbuf.append(m_seafood.m_res.getString(R.string.tutorial_12));
		strbuf.append(m_seafood.m_res.getString(R.string.tutorial_13));
		
		// draw content
		int nWidth = 480;
		// The text starts two lines of 24 pixels below the title, at dy + 248.
		int nHeight = 48;
		m_seafood.m_graphics.drawString(strbuf.toString(), dx + 90, dy + 200 + nHeight, 24, nWidth, m_seafood.m_paint);
	}
	
	/**
	 * Builds "Chapter N. subject", where N is m_tutorial + 1 and the subject comes from a string
	 * array indexed by chapter. This needs m_tutorial below MAX_CHAPTER.
	 */
	void drawTitle() {
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		// draw title
		String[] subject = m_seafood.m_res.getStringArray(R.array.tutorial_15);		
		String str = "Chapter " + (m_seafood.m_userMgr.m_userInfo.m_tutorial + 1) + ". " + subject[m_seafood.m_userMgr.m_userInfo.m_tutorial];
		m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 180, str, m_seafood.m_canvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);				
	}
	
	void drawExplain() {
		drawTitle();
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		StringBuffer str = new StringBuffer();
		// nLine records how many lines each chapter's text takes and is used below to center it
		// vertically.
		int nLine = 0;
		if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 0) {
			// 1. tutorial espresso
			str.append(m_seafood.m_res.getString(R.string.tutorial_16));
			str.append(m_seafood.m_res.getString(R.string.tutorial_17));
			str.append(m_seafood.m_res.getString(R.string.tutorial_18));
			str.append(m_seafood.m_res.getString(R.string.tutorial_19));
			str.append(m_seafood.m_res.getString(R.string.tutorial_20));
			nLine = 6;
		}else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 1) {
			// 2. tutorial serving
			str.append(m_seafood.m_res.getString(R.string.tutorial_21));
			str.append(m_seafood.m_res.getString(R.string.tutorial_22));
			str.append(m_seafood.m_res.getString(R.string.tutorial_23));
			str.append(m_seafood.m_res.getString(R.string.tutorial_24));
			str.append(m_seafood.m_res.getString(R.string.tutorial_25));
			nLine = 6;
		}else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2) {
			// 3. tutorial deco table & chair
			str.append(m_seafood.m_res.getString(R.string.tutorial_26));
			str.append(m_seafood.m_res.getString(R.string.tutorial_27));
			str.append(m_seafood.m_res.getString(R.string.tutorial_30));
			str.append(m_seafood.m_res.getString(R.string.tutorial_31));
			str.append(m_seafood.m_res.getString(R.string.tutorial_32));
			nLine = 8;
		}else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
			// 4. tutorial hire waiter & chef
			str.append(m_seafood.m_res.getString(R.string.tutorial_33));
			str.append(m_seafood.m_res.getString(R.string.tutorial_34));
			str.append(m_seafood.m_res.getString(R.string.tutorial_35));
			str.append(m_seafood.m_res.getString(R.string.tutorial_36));
			str.append(m_seafood.m_res.getString(R.string.tutorial_37));
			nLine = 8;
		}else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 4) {
			// 5. tutorial upgrade chef hat			
			str.append(m_seafood.m_res.getString(R.string.tutorial_38));
			str.append(m_seafood.m_res.getString(R.string.tutorial_39));
			str.append(m_seafood.m_res.getString(R.string.tutorial_40));
			str.append(m_seafood.m_res.getString(R.string.tutorial_41));
			str.append(m_seafood.m_res.getString(R.string.tutorial_42));
			str.append(m_seafood.m_res.getString(R.string.tutorial_43));
			nLine = 7;
		}
		else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 5) {
			// 6. tutorial upgrade tip
			str.append(m_seafood.m_res.getString(R.string.tutorial_44));
			str.append(m_seafood.m_res.getString(R.string.tutorial_45));
			str.append(m_seafood.m_res.getString(R.string.tutorial_46));
			str.append(m_seafood.m_res.getString(R.string.tutorial_47));
			nLine = 6;
		}
		else if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 6) {
			// 7. tutorial invite friend
			str.append(m_seafood.m_res.getString(R.string.tutorial_49));
			str.append(m_seafood.m_res.getString(R.string.tutorial_50));
			str.append(m_seafood.m_res.getString(R.string.tutorial_51));
			str.append(m_seafood.m_res.getString(R.string.tutorial_52));
			str.append(m_seafood.m_res.getString(R.string.tutorial_53));
			nLine = 7;
		}
		
		// No text is drawn for a chapter index outside 0 to 6.
		if(str.length() > 0) {
			// draw content
			int nWidth = 490;
			// Each missing line out of 9 moves the text down half of a 24-pixel line. For 6 lines
			// the offset is 12 * 3 = 36, so the text starts at dy + 256; for 8 lines it is 12.
			int nHeight = 12 * (9 - nLine);
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(75, 75, 75));
			m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
			m_seafood.m_paint.setFakeBoldText(false);
			m_seafood.m_graphics.drawString(str.toString(), dx + 90, dy + 220 + nHeight, 24, nWidth, m_seafood.m_paint);
		}
	}
	
	void drawComplete() {
		drawTitle();
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		String[] goal = m_seafood.m_res.getStringArray(R.array.tutorial_54);

		// The reward shown is the one for the current chapter, the same entry onButtonClicked pays
		// out.
		Reward reward = m_rewardList.get(m_seafood.m_userMgr.m_userInfo.m_tutorial);		
		m_seafood.m_graphics.drawBorderedString(dx + 684, dy + 210,
				m_seafood.m_res.getString(R.string.tutorial_55), m_seafood.m_canvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
		NumberManager numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource); 
		numberMgr.drawNumber((short) 33, dx + 696, dy + 243, reward.m_exp, m_seafood.m_canvas);
		numberMgr.drawNumber((short) 33, dx + 718, dy + 275, reward.m_gold, m_seafood.m_canvas);
		numberMgr.drawNumber((short) 33, dx + 696, dy + 306, reward.m_gariby, m_seafood.m_canvas);

		String str = "";
		// Chapters 2 and 3 format two 0/1 flags taken from bits 1 and 16, one for each required
		// action.
		if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2 || m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
			int status[] = new int[2];
			if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 1) != 0)
				status[0] = 1;
				if((m_seafood.m_userMgr.m_userInfo.m_tutorialStatus & 16) != 0)
					status[1] = 1;
				if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2)
					str = m_seafood.m_res.getString(R.string.tutorial_56, status[0], status[1]);
				else
					str = m_seafood.m_res.getString(R.string.tutorial_57, status[0], status[1]);
				
		} else {
			// Single-action chapters show the goal followed by the status, giving "0/1" before the
			// action and "1/1" after it.
			str = goal[m_seafood.m_userMgr.m_userInfo.m_tutorial] + " " + m_seafood.m_userMgr.m_userInfo.m_tutorialStatus + "/1";
		}
		m_seafood.m_graphics.drawBorderedString(dx + 343, dy + 405, str, m_seafood.m_canvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
	}
	
	/**
	 * Draws the background layers, the close button, and prev or next as the page allows.
	 * Non-final pages carry the prologue or explanation, and the final page carries the completion
	 * area. In the epilogue, drawEpilogue draws the content.
	 */
	void drawTutorial() {
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;	
		
		// The tutorial sprite is loaded on first draw and kept until Exit deletes it.
		if(m_sprTutorial == null)
			m_sprTutorial = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_TUTORIAL", 0, 0);		
		
		// draw bg
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprTutorial, 1, dx, dy, 0);
		
		// The final page of a playable chapter shows that chapter's image (01 to 07) with layer 3;
		// every other page uses layer 2.
		if(m_nPage == m_nMaxPage - 1 && m_seafood.m_userMgr.m_userInfo.m_tutorial != (MAX_CHAPTER)) {
			// chapter image
			String str = "00COM_COM_TUTORIAL_IMG"
			+ "0" + (m_seafood.m_userMgr.m_userInfo.m_tutorial + 1);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, str, dx + 81, dy + 216, 0);		
			
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprTutorial, 3, dx, dy, 0);
		} else {
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprTutorial, 2, dx, dy, 0);
		}
		
		// The close button is always drawn, so every page offers a way out.
		if(m_closeBtn == null)
			m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 713, dy + 17),
					"01MD_MD_00X", BTN_TUTORIAL_CLOSE, this);
		m_closeBtn.draw();
		
		if(m_nPage > 0) {
			if(m_prevBtn == null)
				m_prevBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 17, dy + 401),
						"00COM_COM_TUTORIAL_PREV", BTN_TUTORIAL_PREV, this);
			m_prevBtn.draw();
		}
		
		if(m_nPage < m_nMaxPage - 1) {
			if(m_nextBtn == null)
				m_nextBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx + 715, dy + 401),
						"00COM_COM_TUTORIAL_NEXT", BTN_TUTORIAL_NEXT, this);
			m_nextBtn.draw();
			// draw title			
			if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 0 && m_nPage == 0)
				drawPrologue();
			else if(m_seafood.m_userMgr.m_userInfo.m_tutorial != MAX_CHAPTER)
				drawExplain();
		}
		
		// In the epilogue state drawEpilogue draws its own text and buttons, and no completion
		// area is drawn.
		if(m_seafood.m_userMgr.m_userInfo.m_tutorial == MAX_CHAPTER) {
			drawEpilogue();
		}
		else {
			if(m_nPage == (m_nMaxPage -1)) {				
				// The complete button is active only when checkComplete() would report the chapter
				// done; otherwise a disabled image is drawn in its place.
				if(m_seafood.m_userMgr.m_userInfo.m_tutorial == 2 || m_seafood.m_userMgr.m_userInfo.m_tutorial == 3) {
					if(m_seafood.m_userMgr.m_userInfo.m_tutorialStatus == 17) {
						if(m_completeBtn == null)
							m_completeBtn = new QtButton(m_seafood, m_seafood.m_resource,
									new Point(dx + 656, dy + 347),
									"07QUE_QUE_MISSION_COMPTBT", BTN_TUTORIAL_COMPLETE, this);
						m_completeBtn.draw();
					} else {
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COMPTBT_N", dx + 656, dy + 347, 0);
					}
				}
				else if(m_seafood.m_userMgr.m_userInfo.m_tutorialStatus == 0) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COMPTBT_N", dx + 656, dy + 347, 0);
				} else {
					if(m_completeBtn == null)
						m_completeBtn = new QtButton(m_seafood, m_seafood.m_resource,
								new Point(dx + 656, dy + 347),
								"07QUE_QUE_MISSION_COMPTBT", BTN_TUTORIAL_COMPLETE, this);
					m_completeBtn.draw();
				}
				
				drawComplete();
			}
		}
	}
	
	@Override
	public boolean UpdateGame() {
		// Both popup animation states share a branch; drawPopupAnimate reads m_nStatus to pick
		// opening or closing.
		switch(m_nStatus) {
		case STATUS_POPUP_OPEN:
		case STATUS_POPUP_CLOSE:
			// Fills the screen with black using the value 70 before the popup or panel is drawn
			// over it.
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawPopupAnimate();
			break;
		case STATUS_TUTORIAL:
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawTutorial();					
			break;
		default:
			break;
		}						
		
		// Always false; the screen's state is carried in m_nStatus rather than in the return
		// value.
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// m_closeBtn is created by the first drawTutorial call and the other buttons lazily, so
		// any that is still null is skipped.
		return ((m_closeBtn != null && m_closeBtn.checkTouchEvent(event) ) ||
				(m_prevBtn != null && m_prevBtn.checkTouchEvent(event) ) ||
				(m_nextBtn != null && m_nextBtn.checkTouchEvent(event) ) ||
				(m_completeBtn != null && m_completeBtn.checkTouchEvent(event) ));
	}		
}
