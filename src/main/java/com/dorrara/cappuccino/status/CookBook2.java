/*
 * Runs the cookbook screen for one chef, where the player picks a book and then a recipe to start
 * cooking. UpdateGame draws one of three states each frame: the open or close popup animation
 * while the shop's m_isCookAnimate flag is set, the book list, or the food list of the chosen
 * book. The two lists are built lazily on first draw and dropped by FreeCookImage, which saves
 * their scroll positions into MyShop so a rebuilt list reopens where it was. Button callbacks
 * switch m_nStatus, set m_bookIdx, or, for a recipe, charge the player and stamp the chef with the
 * cloned food and its timers. Closing sets m_isOpen false and restarts the animation; once it
 * ends, the screen detaches itself from MyShop.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.notification.NotiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the game screen contract: the host calls Init once, then UpdateGame every frame and
 * handleTouchEvent for input.
 */
public class CookBook2 implements IGameScreen {
    /**
     * Button ids passed to m_iCookUI; COOK_STAR_BTN is the id given to the star bar button built
     * in drawFoodList.
     */
    static final int COOK_CLOSE_BTN     = 1;
    static final int COOK_BACK_BTN      = 2;
    static final int COOK_INFO_BTN      = 3;
    static final int COOK_STAR_BTN      = 4;

    /**
     * Owning game object; every resource, sprite, user and sound access goes through it.
     */
    Cappuccino m_seafood;
    MyShop m_myShop;
    
    NumberManager m_numMgr;
    PopupManager m_popupMgr;

    QtButton m_closeBtn;
    QtButton m_coinBtn;
    QtButton m_cashBtn;
    QtButton m_backBtn;
    QtButton m_starBtn;
    QtButton m_infoBtn;

    QtList m_bookList;
    QtList m_foodList;

    CSprite m_charBackSpr;

    float m_popupRatio;
    
    WebViewPopup m_webviewPopup;
    boolean m_bWebViewPopup;

    /**
     * Index of this chef in m_myShop.m_chefList, used to read the costume type and to store the
     * chosen food.
     */
    int m_idx;
    /**
     * Book being shown, 0 or 1 when set from a book cover's button id; it indexes m_foodList,
     * m_foodListX and m_cookBookInfo.
     */
    int m_bookIdx;
    int m_nStatus;
    static final int STATUS_BOOK_LIST   = 0;
    static final int STATUS_FOOD_LIST   = 1;

    /**
     * Minimum player level for each book, matched by index with COVER_LIST.
     */
    final int[] BOOK_LV = { 15, 15 };
    final String[] COVER_LIST = { "07COOK_COOK_10ICEDRINK", "07COOK_COOK_11ICEDESSERT" };
    /**
     * Costume type of the chef, used as the slot in m_bookListX that holds the book list scroll
     * position.
     */
    int m_type;
    
    /**
     * True while opening, false once closing; drawBookAnimation passes it to the popup animation
     * and tears the screen down only when it is false.
     */
    boolean m_isOpen;
    
    FoodInfo m_tempFood;
    
    String m_tmpval;

	public CookBook2(Cappuccino seafood, int idx) {
		m_seafood = seafood;
		m_myShop = m_seafood.m_myShop;
		m_idx = idx;

		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
	}

	@Override
	public boolean Init() {
		// Every opening starts on the book list with the opening animation direction.
		m_nStatus = STATUS_BOOK_LIST;
		m_isOpen = true;
		initSounds();
		
		// Releases the sprite images held before this screen so its own art can load in their
		// place.
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		
		initButtons();
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		// The book list state also hosts the popup animation, since closing resets m_nStatus to
		// STATUS_BOOK_LIST before animating.
		switch (m_nStatus)
		{
			case STATUS_BOOK_LIST:
				if (m_myShop.m_isCookAnimate) {
					drawBookAnimation();
				} else {
					drawBookList();
				}
				break;
			case STATUS_FOOD_LIST:
				drawFoodList();
				break;
		}
		
		// The help web view draws over the current list, so the list behind it stays visible.
		if (m_bWebViewPopup && m_webviewPopup != null) {
			m_webviewPopup.UpdateGame();
		}
		return true;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent touchEvent) {
		// While the help web view is up it receives every touch, and the lists beneath get none.
		if (m_bWebViewPopup && m_webviewPopup != null) {
			return m_webviewPopup.handleTouchEvent(touchEvent);
		}

		// Touches are swallowed during the open or close animation so no button can fire
		// mid-transition.
		if (m_myShop.m_isCookAnimate)
			return true;

		// Close and currency buttons work in both states; later checks run only if no earlier one
		// consumed the touch.
		if (m_closeBtn.checkTouchEvent(touchEvent))
			return true;
		if (m_cashBtn.checkTouchEvent(touchEvent))
			return true;
		if (m_coinBtn.checkTouchEvent(touchEvent))
			return true;

		switch (m_nStatus)
		{
			case STATUS_BOOK_LIST:
				if (m_bookList != null && m_bookList.checkTouchEvent(touchEvent))
					return true;
				break;
			case STATUS_FOOD_LIST:
				if (m_starBtn != null && m_starBtn.checkTouchEvent(touchEvent))
					return true;
				if (m_foodList != null && m_foodList.checkTouchEvent(touchEvent))
					return true;
				if (m_backBtn.checkTouchEvent(touchEvent))
					return true;
				if (m_infoBtn.checkTouchEvent(touchEvent))
					return true;
				break;
		}
		// Always reports the touch as handled, even when nothing was hit.
		return true;
	}

    /**
     * Draws the panel background scaling from the centre and stores the returned ratio for the
     * next frame; a ratio of 0 is treated as the end of the animation. After an opening it clears
     * the animation flag so the list draws; after a closing it also clears m_bCookbook and
     * m_cookbook2 in MyShop and frees the background sprite, so this screen is no longer reached.
     */
    private void drawBookAnimation() {
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_BACK");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, 
				m_popupRatio, 
				m_isOpen, 
				PopupManager.POP_FROM_CENTER, 
				rc, 
				m_seafood.m_canvas,
				5);
		if (m_popupRatio == 0) {
			m_myShop.m_isCookAnimate = false;
			if (m_isOpen == false) {
				m_myShop.m_bCookbook = false;
				m_myShop.m_cookbook2 = null;
				m_seafood.m_sprite.FreeImage(m_seafood.m_resource, "03CHA_CHA_BACK");
				m_seafood.m_sprite.DeleteSprite(m_charBackSpr);
				m_charBackSpr = null;
			} 
		}
	}
    
    private void drawBookList()
    {
        // The background sprite is created on first draw and deleted only when the close animation
        // finishes.
        if(m_charBackSpr == null)
            m_charBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_CHA_BACK", 0, 0);

        final int px = 15;
        final int py = 15;
        // Centres an 830 by 510 panel; on a 1280 by 720 screen x is 225 and y is 105, and every
        // element below is offset from that corner.
        final int x = (m_seafood.m_nScreenWidth - 830)/2;
        final int y = (m_seafood.m_nScreenHeight - 510)/2;

        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_charBackSpr, 1, x, y, 0);

        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_TITLE", x+px+301, y+py+25);
        
        // Buttons are built with placeholder points in initButtons and moved here each frame to
        // follow the centred panel.
        m_coinBtn.setRect(x + 91, y + 39);
		m_coinBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 208, y + 54, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

		m_cashBtn.setRect(x + 577, y + 39);
		m_cashBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 693, y + 54, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

		m_closeBtn.setRect(x + 742, y + 17);
		m_closeBtn.draw();

        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_LVBAR", x+px+627, y+py+69);
        m_numMgr.drawNumber((short) 17, x+px+704, y+py+85, m_seafood.m_userMgr.m_userInfo.getLevel(), m_seafood.m_canvas, 2);

        // Builds the book list once; the list and its items persist until FreeCookImage sets
        // m_bookList to null.
        if(m_bookList == null)
        {
            m_bookList = new QtList(m_seafood, m_seafood.m_resource);
            m_bookList.setLayout(x+px+49, y+py+124, 675, 305, 223, 285, 3);
            m_bookList.showPage(true);
            m_bookList.setFadeColor(QtList.FADE_COLOR_BLUE);
            ChefInfo chef = m_myShop.m_chefList.get(m_idx);
            // Reads the chef's costume entry at slot 6 from costume map 3 to get the type whose
            // saved scroll position is restored on the next line.
            m_type = m_myShop.m_init.m_chef_m_cosInfoMap.get(3).get(chef.costumeInfo[6]).m_type;
            m_bookList.setPosX(m_seafood.m_myShop.m_bookListX[m_type]);

            for(int i=0; i < 2; i++)
            {
                // The second book is left out entirely, not shown locked, while the user's
                // m_iceDessertBook is 0.
                if(i == 1)
                    if(m_seafood.m_userMgr.m_userInfo.m_iceDessertBook == 0)
                        continue;

                List<QtItem> item = new ArrayList<QtItem>();

                // Unlocked books become buttons whose id is the book index, so m_iBookList
                // receives it as the new m_bookIdx.
                if(m_seafood.m_userMgr.m_userInfo.getLevel() >= BOOK_LV[i])
                {
                    QtButton backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), COVER_LIST[i], i, m_iBookList);
                    backBtn.setAlpha(100, 80);
                    item.add(new QtItem(0, 0, backBtn));
                }
                else
                {
                    Bitmap cover = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_00UNKNOWN");
                    item.add(new QtItem(0, 0, cover));

                    Bitmap lock = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_LOCK");
                    item.add(new QtItem(130, 200, lock));

                    // Locked books show a generic cover, a lock and the required level drawn into
                    // a small 22 by 17 bitmap.
                    Bitmap limitLv = Bitmap.createBitmap(22, 17, Bitmap.Config.ARGB_4444);
                    Canvas limitC = new Canvas(limitLv);
                    m_numMgr.drawNumber((short) 33, 10, 0, BOOK_LV[i], limitC);
                    item.add(new QtItem(159, 243, limitLv));
                }
                
                m_bookList.add(item);
            }
        }

        m_bookList.draw(m_seafood.m_canvas);
        m_seafood.m_graphics.drawBorderedString(x + px + 55, y + py + 120, m_seafood.m_res.getString(R.string.cookbook_28));
    }
    
    /**
     * Draws the recipe page for m_bookIdx: the same frame and currency buttons as the book list,
     * plus back and info buttons, a star total, and a lazily built list of recipe cards.
     */
    private void drawFoodList()
    {
    	int myStar = 0;

        if(m_charBackSpr == null)
            m_charBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_CHA_BACK", 0, 0);

        final int px = 15;
        final int py = 15;
        final int x = (m_seafood.m_nScreenWidth - 830)/2;
        final int y = (m_seafood.m_nScreenHeight - 510)/2;

        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_charBackSpr, 1, x, y, 0);

        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_TITLE", x + px + 301, y + py + 25);

        m_coinBtn.setRect(x + 91, y + 39);
        m_coinBtn.draw();
        m_numMgr.drawNumber((short) 17, x + 208, y + 54, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

        m_cashBtn.setRect(x + 577, y + 39);
        m_cashBtn.draw();
        m_numMgr.drawNumber((short) 17, x + 693, y + 54, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

        m_closeBtn.setRect(x + 742, y + 17);
        m_closeBtn.draw();

        m_backBtn.setRect(x + 17, y + 17);
        m_backBtn.draw();

        m_infoBtn.setRect(x + 750, y + 433);
        m_infoBtn.draw();
        
        // The star total decides which recipes are unlocked; book index 9 uses the user's social
        // level in place of summed recipe stars.
        if ( m_bookIdx == 9 )
        	myStar = m_seafood.m_userMgr.getSocialLevel();
        else
        	myStar = getMyStar();

        int nStarbar = 2;
        
        // The star bar is built once per list build because FreeCookImage clears m_starBtn;
        // clicking it routes id 4 to the star alert.
        if(m_starBtn == null)
            m_starBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+px+627, y+py+68), "07COOK_COOK_STARBAR0"+nStarbar, 4, m_iCookUI);
        m_starBtn.draw();
        m_numMgr.drawNumber((short) 17, x+px+682, y+py+85, myStar, m_seafood.m_canvas);
        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_01NUM_SLASH", x+px+691, y+py+84);
        // The denominator is five stars per recipe in the book, the most getMyStar can sum for it;
        // 6 recipes show a maximum of 30.
        m_numMgr.drawNumber((short) 17, x+px+708, y+py+85, m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.size()*5, m_seafood.m_canvas);

        // Each card is a list of layered items drawn in order: back button, food image, optional
        // master badge, then stars and skill bar or the lock with its star requirement, and
        // finally the FoodInfo itself.
        if(m_foodList == null)
        {
            m_foodList = new QtList(m_seafood, m_seafood.m_resource);
            m_foodList.setLayout(x+px+49, y+py+124, 675, 305, 223, 285, 3);
            m_foodList.showPage(true);
            m_foodList.setFadeColor(QtList.FADE_COLOR_BLUE);
            m_foodList.setPosX(m_seafood.m_myShop.m_foodListX[m_bookIdx]);

            for(int i=0; i < m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.size(); i++)
            {
                // Cookbook progress is read by the same index as the shop's food list, so both
                // arrays must stay aligned per book.
                int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx][i].star;
                int skillful = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx][i].skillful;

                List<QtItem> item = new ArrayList<QtItem>();

                FoodInfo food = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.get(i);
                QtButton backBtn;
                // Locked and unlocked cards share the same button and handler; only the alpha
                // differs, and m_iCookOrder rechecks the star requirement on click.
                if(myStar >= food.need)
                {
                    backBtn = new QtButton(m_seafood, m_seafood.m_resource, "07COOK_COOK_BOOK_BACK", i, m_iCookOrder);
                    backBtn.setAlpha(100, 80);
                }
                else
                {
                    backBtn = new QtButton(m_seafood, m_seafood.m_resource, "07COOK_COOK_BOOK_BACK", i, m_iCookOrder);
                    backBtn.setAlpha(60, 80);
                }
                item.add(new QtItem(0, 0, backBtn));

                Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.get(i).resName);
                // Centres the food image horizontally on x 95 and sits its bottom edge on y 178
                // within the card.
                int fx = 95 - foodImg.getWidth()/2;
                int fy = 178 - foodImg.getHeight();
                item.add(new QtItem(fx, fy, foodImg));

                // A star count above 4 marks the recipe as mastered.
                if(star > 4)
                {
                    Bitmap master = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_BOOK_MASTER");
                    item.add(new QtItem(3, 27, master));
                }

                if(myStar >= food.need)
                {
                    
                    backBtn.addImage(m_seafood.m_resource, "07COOK_COOK_BOOK_STAR", 26, 181, true);

                    Bitmap starImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_SEL03_01");
                    // Cases fall through on purpose so star n adds n icons from right to left;
                    // star 3 adds icons at x 105, 86 and 67, and 0 or any other value adds none.
                    switch(star)
                    {
                        case 5: item.add(new QtItem(143, 183, starImg));
                        case 4: item.add(new QtItem(124, 183, starImg));
                        case 3: item.add(new QtItem(105, 183, starImg));
                        case 2: item.add(new QtItem(86, 183, starImg));
                        case 1: item.add(new QtItem(67, 183, starImg));
                                break;
                        default:
                                break;
                    }

                    // The skill bar shows progress within the current star level: splitCnt is the
                    // skill needed for this level and calculatedSkillful is the skill gained since
                    // the previous threshold.
                    Bitmap skillfulImg = Bitmap.createBitmap(164, 17, Bitmap.Config.ARGB_4444);
                    Bitmap skillfulBar = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_SEL04");
                    Canvas skillC = new Canvas(skillfulImg);
                    int splitCnt = 0;
                    int calculatedSkillful = 0;

                    if (m_bookIdx == 0) {
                    	// At 0 stars the first threshold is the whole span and the raw skill is
                    	// the progress; for 1 to 4 stars both values are taken relative to the
                    	// previous threshold.
                    	if (star < 1) {
                    		splitCnt = Constants.SKILL_UP_TERMS_ICEDRINK[star];
                    		calculatedSkillful += skillful;
                    	} else if (star < 5) {
                    		splitCnt = Constants.SKILL_UP_TERMS_ICEDRINK[star] - Constants.SKILL_UP_TERMS_ICEDRINK[star-1];
                    		calculatedSkillful += skillful-Constants.SKILL_UP_TERMS_ICEDRINK[star-1];
                    	} else {
                    		// At 5 stars or more the ratio is 1 of 1, so the bar is drawn full.
                    		splitCnt = 1;
                    		calculatedSkillful = 1;
                    	}
	                } else if (m_bookIdx == 1) {
	                	if (star < 1) {
	                		splitCnt = Constants.SKILL_UP_TERMS_ICEDESSERT[star];
	                		calculatedSkillful += skillful;
	                	} else if (star < 5) {
	                		splitCnt = Constants.SKILL_UP_TERMS_ICEDESSERT[star] - Constants.SKILL_UP_TERMS_ICEDESSERT[star-1];
	                		calculatedSkillful += skillful-Constants.SKILL_UP_TERMS_ICEDESSERT[star-1];
	                	} else {
	                		splitCnt = 1;
	                		calculatedSkillful = 1;
	                	}
	                }
                    
                    // The bar is clipped to width times progress over span; with a span of 10 and
                    // progress 4 the width is 164 / 10 * 4 = 65.6, truncated to 65. For a book
                    // index other than 0 or 1 both stay 0, the float math gives NaN, and the cast
                    // yields 0, so no bar is shown.
                    final int splitWidth = (int) ((float) skillfulImg.getWidth() / splitCnt * calculatedSkillful);
                    skillC.clipRect(new Rect(0, 0, splitWidth, skillfulImg.getHeight()));
                    skillC.drawBitmap(skillfulBar, 0, 0, null);
                    item.add(new QtItem(31, 206, skillfulImg));
                }
                else
                {
                    Bitmap rocker = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_ROCK02");
                    item.add(new QtItem(21, 39, rocker));

                    // The required star count is drawn into a bitmap the size of the lock image
                    // and layered at the same offset so the number sits on the lock.
                    Bitmap need = Bitmap.createBitmap(rocker.getWidth(), rocker.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas needC = new Canvas(need);
                    m_numMgr.drawNumber((short) 33, 39, 43, food.need, needC);
                    item.add(new QtItem(21, 39, need));
                }

                item.add(new QtItem(0, 0, food));
               m_foodList.add(item);
            }
        }
        
        m_foodList.draw(m_seafood.m_canvas);
        
        // The caption follows the same book index 9 split used for the star total.
        if ( m_bookIdx == 9 ){
        	m_seafood.m_graphics.drawBorderedString(x + px + 55, y + py + 120, m_seafood.m_res.getString(R.string.cookbook_26));
        } else {
        	m_seafood.m_graphics.drawBorderedString(x + px + 55, y + py + 120, m_seafood.m_res.getString(R.string.cookbook_17));
        }
    }
    
	void initSounds() {

	}

    /**
     * Creates the fixed buttons; placements given here are overwritten by the setRect calls in the
     * draw methods, and coin and cash clicks go to MyShop's main button handler with ids 23 and
     * 24.
     */
    private void initButtons()
    {
        m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "01MD_MD_00X", COOK_CLOSE_BTN, m_iCookUI);
        m_backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "03CHA_CHA_ICON_BACK", COOK_BACK_BTN, m_iCookUI);
        m_coinBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(194, 4), "01MD_MD_TOP_COIN", 23, m_myShop.i_mainBtn);
        m_cashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(358, 4), "01MD_MD_TOP_CASH", 24, m_myShop.i_mainBtn);
        m_infoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_seafood.m_nScreenWidth-52, m_seafood.m_nScreenHeight-52), "00COM_COM_INFO", COOK_INFO_BTN, m_iCookUI);
    }

    /**
     * Handles close, back, info and star bar clicks, playing the click sound first for each.
     */
    IQtButton m_iCookUI = new IQtButton() {
        @Override
        public boolean onButtonClicked(int nBtnId) {
            m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
            switch(nBtnId)
            {
            	case COOK_CLOSE_BTN:
            		onCloseBtnClicked();
    		        break;

            	case COOK_BACK_BTN:
                    // Leaving a book saves its scroll position and drops both lists so the book
                    // list is rebuilt on the next frame.
                    FreeCookImage();
                    m_nStatus = STATUS_BOOK_LIST;
        	        break;

                case COOK_INFO_BTN:
                	
                	// The web view popup is fetched once and reused; both its back and close
                	// callbacks clear m_bWebViewPopup, which hands drawing and touches back to the
                	// lists.
                	m_bWebViewPopup = true;
                	if (m_webviewPopup == null)
                		m_webviewPopup = WebViewPopup.getInstance(m_seafood);
                	m_webviewPopup.setType(0);
                	
                	String url;
            		
                	// The Korean help page is used only when the language code is exactly "ko";
                	// every other language gets the second URL.
                	if (m_seafood.m_lang.equals("ko")) {
                		url = Constants.COOKBOOK_HELP_URL[0];
                	} else {
                		url = Constants.COOKBOOK_HELP_URL[1];
                	}
            		
            		m_webviewPopup.Init(m_seafood.m_res.getString(R.string.cookbook_02), 
            				url, false,
            				new IWebViewPopup() {
								@Override
								public boolean onWebViewPopupBack() {
									m_bWebViewPopup = false;
									return true;
								}
								
								@Override
								public boolean onWebViewPopupClose() {
									m_bWebViewPopup = false;
									return true;
								}
							});
        		    break;

                case COOK_STAR_BTN:
                	m_seafood.showAlert(m_seafood.m_res.getString(R.string.cookbook_01));
                    break;
            }
            return false;
        }
    };

    /**
     * Opens a book: FreeCookImage runs before m_bookIdx changes, so the old food list's scroll
     * position is saved under the old book index.
     */
    IQtButton m_iBookList = new IQtButton()
    {
        @Override
        public boolean onButtonClicked(int nBtnId)
        {
            m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
            FreeCookImage();
            m_nStatus = STATUS_FOOD_LIST;
            m_bookIdx = nBtnId;
            return false;
        }
    };

    /**
     * Sums the recipe stars of the current book with each recipe capped at 5, so stars of 5, 7 and
     * 2 give 5 + 5 + 2 = 12.
     */
    int getMyStar() {
        int myStar = 0;
        int bookIdx = m_bookIdx;
        
        for (int i = 0; i < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[bookIdx].length; i++) {
            int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[bookIdx][i].star;
            if (star > 5) star = 5;
            myStar+=star;
        }
        
        return myStar;
    }
    
    /**
     * Starts the closing animation rather than leaving at once; drawBookAnimation finishes the
     * teardown when the ratio reaches 0.
     */
    void onCloseBtnClicked() {
        m_nStatus = STATUS_BOOK_LIST;

        m_myShop.m_isCookAnimate = true;
        m_isOpen = false;
        
        FreeCookImage();
        
        // Frees UI images again after FreeCookImage has already done so.
        m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
	}
    
    /**
     * Handles a recipe card click, where nBtnId is the recipe's index in the current book's food
     * list.
     */
    IQtButton m_iCookOrder = new IQtButton() {
        @Override
        public boolean onButtonClicked(int nBtnId) {
            // Saves the scroll position first, because a successful order closes the screen and
            // the list is dropped.
            m_seafood.m_myShop.m_foodListX[m_bookIdx] = m_foodList.m_posX;
            
            ChefInfo chef = m_myShop.m_chefList.get(m_idx);
            final int id = nBtnId;
            // The chef gets a clone, so the timers set in cookConfirm do not touch the shop's
            // shared FoodInfo.
            chef.myFood = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.get(id).clone();
            
            final int myStar = getMyStar();

			// A locked recipe is refused with the number of stars still missing, and the chef's
			// pending food is cleared.
			if (myStar < chef.myFood.need) {
				m_seafood.showAlert(m_seafood.m_res.getString(
						R.string.cookbook_12, chef.myFood.need - myStar));
				chef.myFood = null;
				return true;
			}
			
            // Cash recipes clear the pending food before asking, so a declined or failed purchase
            // leaves the chef without a dish; the clone is made again only after the cash has been
            // spent.
            if (chef.myFood.isCash) {
				int cost = chef.myFood.cost;
				chef.myFood = null;
				
				m_seafood.showAlert(PopupManager.TYPE_YESNO,
						m_seafood.m_res.getString(
								R.string.cookbook_13, cost), new IQtButton() {
							
							@Override
							public boolean onButtonClicked(int nBtnId) {
								switch (nBtnId) {
								case 0:
									// Button 0 is the confirm choice; the cost is spent before
									// cooking starts, and the screen closes on success.
									if (m_myShop.spendGariby(cost)) {
										chef.myFood = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList.get(id).clone();
										cookConfirm(chef);
										onCloseBtnClicked();
									} else {
										m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
										// When the balance is short the shortfall is shown, and
										// confirming opens MyShop's BuyGold screen, creating it on
										// first use.
										m_seafood.showAlert(PopupManager.TYPE_YESNO,
												m_seafood.m_res.getString(
														R.string.cookbook_14, (cost - m_seafood.m_userMgr.m_userInfo.getGariby())), new IQtButton() {
											
											@Override
											public boolean onButtonClicked(int nBtnId) {
												m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
												switch (nBtnId) {
												case 0:
													m_myShop.m_bBuyGold = true;
													
													if (m_myShop.m_buyGold == null)
														m_myShop.m_buyGold = new BuyGold(m_seafood);
													
													m_myShop.m_buyGold.Init(1);
													break;
												}
												return true;
											}
										});
										return true;
									}
									break;
								}
								return false;
							}
						});
				return false;
			}
			
			// 골드 있는지 체크하고
			if (!m_myShop.spendGold(chef.myFood.cost)) {
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.cookbook_06,
						(chef.myFood.cost - m_seafood.m_userMgr.m_userInfo.getGold())));
				chef.myFood = null;
				return true;
			}
			cookConfirm(chef);
			onCloseBtnClicked();
            return false;
        }
    };
    
	/**
	 * Starts cooking for the chef: saves the user, plays the cooking sound and stamps the food
	 * with server-based times. The end time is now plus the cooking seconds; the dish stays
	 * available for another hour when cooking takes under an hour, otherwise for as long again as
	 * it cooked. A 600 second dish expires 3,600,000 ms after it ends; a 7200 second dish expires
	 * 7,200,000 ms after it ends.
	 */
	void cookConfirm(ChefInfo chef) {
		m_seafood.m_userMgr.update(true, true);
		m_seafood.m_sound.PlayEffect(R.raw.cook_dessert);
		chef.myFood.endTime = m_seafood.m_userMgr.getServerTimeMillis()+ (chef.myFood.sec * 1000);
		if (chef.myFood.sec < 3600) {
			chef.myFood.expiryTime = chef.myFood.endTime + (3600 * 1000);
		} else {
			chef.myFood.expiryTime = chef.myFood.endTime + (chef.myFood.sec * 1000);
		}
		chef.myFood.category = m_bookIdx;
		// Status 301 is the chef state this screen sets when cooking starts; the cook button's
		// added images and the chef's cook sprite are reset so they are rebuilt for the new dish.
		chef.status = 301;
		chef.cookBtn.m_addedList = new ArrayList<>();
		m_myShop.m_chefList.get(m_idx).cookSprite = null;
		// Reschedules notifications for the user's floor so they account for the new end time.
		NotiManager.getInstance(m_seafood).resetAlarm(m_seafood.m_userMgr.m_floor);
	}
    
    /**
     * Drops the lazily built UI: saves each list's scroll position into MyShop before nulling it,
     * and clears the star button so the next draw rebuilds all three.
     */
    void FreeCookImage()
    {
        m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);

        if(m_bookList != null)
            m_seafood.m_myShop.m_bookListX[m_type] = m_bookList.m_posX;
        m_bookList = null;

        if(m_foodList != null)
            m_seafood.m_myShop.m_foodListX[m_bookIdx] = m_foodList.m_posX;
        m_foodList = null;

        m_starBtn = null;
    }
}
