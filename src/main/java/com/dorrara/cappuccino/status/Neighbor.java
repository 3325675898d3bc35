/*
 * Shows the neighbour list screen on top of the FriendList state it inherits. m_nStatus drives it:
 * Init sets status 2, so UpdateGame first runs drawPopupAnimate; status 1 draws the list and is
 * the only status that passes touches and clicks on; the close button resets m_popupRatio and sets
 * status 3, which also draws through drawPopupAnimate. Buttons are built lazily in drawFriendList,
 * and their clicks return to onButtonFriendListClicked, where ids from 100 up select an entry of
 * m_friendList. Exit releases the background, list and UI images and clears the shop's neighbour
 * flag.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.FriendInfo;

public class Neighbor extends FriendList implements IGameScreen, IQtButton {

    /**
     * Background sprite, loaded on the first drawFriendList and freed in Exit.
     */
    CSprite m_friendListBackSpr;

    public Neighbor(Cappuccino seafood) {
        super(seafood);
    }

    public boolean Init() {
        // Starting in status 2 with ratio 0 makes the popup animation run before the list appears;
        // m_nType 3 is the type later passed to setAllCheck.
        m_nStatus = 2;
        m_popupRatio = 0.0f;
        m_nAlertType = 0;
        m_nType = 3;

        return true;
    }

    public boolean ProcessGame() {
        return false;
    }

    public boolean UpdateGame() {
        m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

        // Statuses 2 and 3 share the animation; any status other than 1, 2 or 3 leaves only the
        // darkened screen.
        switch (m_nStatus) {
            case 2:
            case 3:
                drawPopupAnimate();
                break;

            case 1:
                drawFriendList();
                break;
        }

        return true;
    }

    // 친구 리스트 화면
    void drawFriendList() {
        // Same centring of an 800x480 layout as the other screens; all positions below are offsets
        // from (dx, dy).
        int dx = (m_seafood.m_nScreenWidth - 800) / 2;
        int dy = (m_seafood.m_nScreenHeight - 480) / 2;

        if (m_friendListBackSpr == null) {
            m_friendListBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_02NEIGHBOR_BACKGROUND", 0, 0);
        }

        // 버튼
        if (m_friendListCloseBtn == null) {
            // Each button is created once with its own id: close 0, refresh 6, shop level 8,
            // reputation 7, like 9.
            m_friendListCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", 0, this);
        }

        if (m_friendListRefreshBtn == null) {
            m_friendListRefreshBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 37, dy + 34), "05SOC_SOC_ICON_REFRESH", 6, this);
        }

        if (m_friendListShopLevelBtn == null) {
            m_friendListShopLevelBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 128, dy + 34), "05SOC_SOC_ICON_LV", 8, this);
        }

        if (m_friendListSocialLevelBtn == null) {
            m_friendListSocialLevelBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 219, dy + 34), "05SOC_SOC_ICON_REPUTATION", 7, this);
        }

        if (m_friendListLikeBtn == null) {
            m_friendListLikeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 515, dy + 34), "05SOC_SOC_ICON_LIKEDECO", 9, this);
        }

        // 팝업창 배경을 그린다.
        m_seafood.m_sprite.drawCharHireBack02();

        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_friendListBackSpr, 0, dx, dy, 0, m_seafood.m_canvas);
        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_TITLE_NEIGHBORS", dx + 347, dy + 43);

        m_friendListCloseBtn.draw();
        m_friendListRefreshBtn.draw();
        m_friendListShopLevelBtn.draw();
        m_friendListSocialLevelBtn.draw();
        m_friendListLikeBtn.draw();

        // 친구 목록 출력
        if (m_qtListFriend != null) {
            // The list is drawn only once it exists, and handleFriendListTouchEvent skips it
            // until then.
            m_qtListFriend.draw(3, m_seafood.m_canvas);
        }

        // The label is drawn last, so it appears above the list.
        m_seafood.m_graphics.drawBorderedString(dx + 55, dy + 120, m_seafood.m_res.getString(R.string.neighbor_01));
    }

    boolean Exit() {
        // Only the close button reference is cleared here; the refresh, level, reputation and like
        // buttons are kept and reused by a later draw.
        m_friendListCloseBtn = null;

        m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_friendListBackSpr);
        m_friendListBackSpr = null;

        // Requires m_friends to be non-null; clearing it and dropping m_qtListFriend leaves
        // nothing for the next draw to show until the list is filled again.
        m_friends.clear();
        m_qtListFriend = null;

        m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
        m_seafood.m_myShop.m_bNeighbor = false;

        return true;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Statuses other than 1 report every touch as handled without checking any button.
        boolean handled = true;

        switch (m_nStatus) {
            case 1:
                handled = handleFriendListTouchEvent(event);
                break;
        }

        return handled;
    }

    @Override
    public boolean onButtonClicked(int nBtnId) {
        boolean bClicked = false;

        m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

        switch (m_nStatus) {
            case 1:// 친구 리스트 화면
                bClicked = onButtonFriendListClicked(nBtnId);
                break;
        }

        return bClicked;
    }

    // 친구 리스트 화면
    boolean handleFriendListTouchEvent(MotionEvent event) {
        // The first control that accepts the event wins, checked in this order: close, refresh,
        // shop level, reputation, like, then the list.
        if (m_friendListCloseBtn != null && m_friendListCloseBtn.checkTouchEvent(event)) return true;
        if (m_friendListRefreshBtn != null && m_friendListRefreshBtn.checkTouchEvent(event)) return true;
        if (m_friendListShopLevelBtn != null && m_friendListShopLevelBtn.checkTouchEvent(event)) return true;
        if (m_friendListSocialLevelBtn != null && m_friendListSocialLevelBtn.checkTouchEvent(event)) return true;
        if (m_friendListLikeBtn != null && m_friendListLikeBtn.checkTouchEvent(event)) return true;

        return m_qtListFriend != null && m_qtListFriend.checkTouchEvent(event);
    }

    boolean onButtonFriendListClicked(int nBtnId) {
        boolean bClicked = true;

        switch (nBtnId) {
            case 0: // 닫기 버튼
                // Resetting the ratio and moving to status 3 replays the popup animation through
                // UpdateGame.
                m_popupRatio = 0.0f;
                m_nStatus = 3;
                break;

            // No button created in this class uses ids 1 or 2; a click with those ids toggles the
            // all-check state or calls requestFriend(3).
            case 1:
                m_bAllCheck = !m_bAllCheck;
                setAllCheck(m_nType);
                break;

            case 2:
                requestFriend(3);
                break;

            // The four toolbar buttons map to neighborList modes 0 to 3.
            case 6: // 새로고침 버튼
                neighborList(0);
                break;

            case 8: // 샵레벨 버튼
                neighborList(1);
                break;

            case 7: // 평판레벨 버튼
                neighborList(2);
                break;

            case 9: // 추천순 버튼
                neighborList(3);
                break;

            default:
                // Entry presses are accepted only while m_bButtonPressed is false and the game is
                // not already in the FRIENDSHOP state; the first accepted press sets the flag, so
                // later presses return false while it stays set.
                if (!m_bButtonPressed && m_seafood.m_nGameState != Cappuccino.GAME_STATUS.FRIENDSHOP) {
                    m_bButtonPressed = true;

                    // Ids from 100 up index m_friendList, for example id 103 gives nIdx 3, the
                    // fourth entry; the friend's user id and default floor go to FriendShopInfo as
                    // strings along with the current game state. Ids below 100 return false.
                    if (nBtnId >= 100) {
                        int nIdx = nBtnId - 100;

                        FriendInfo friendInfo = m_friendList.get(nIdx);
                        FriendShopInfo(String.valueOf(friendInfo.m_userId), String.valueOf(friendInfo.m_defaultFloor), m_seafood.m_nGameState);
                    } else bClicked = false;
                } else bClicked = false;

                break;
        }

        return bClicked;
    }

}
