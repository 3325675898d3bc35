/*
 * Simulates and draws one shop floor. Each frame, processShop moves the servers, guests, pets and
 * chef cooking timers through their numeric status codes and queues every visible object as a
 * TileObject in m_sortMap under an isometric sort index. drawShop then paints the background,
 * walls and doors, draws m_sortMap in ascending index order, copies the shop buffer to the screen
 * and clears the map, so the two must be called in that order every frame. resetShopPos, resetMap
 * and initChars must run first to build the walkability grid m_map, the character lists and the
 * chair–table links. GetPath threads search m_map through DijkstraWrapper and write the resulting
 * tile path back on the UI thread, and the touch handlers pan and zoom by changing m_shopBufferX/Y
 * and m_scrRatio. Floor 2 uses WK_-prefixed sprites and its own sounds.
 */
package com.dorrara.cappuccino;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dorrara.cappuccino.status.CharCostume;
import com.dorrara.cappuccino.status.CharProfile;
import com.dorrara.cappuccino.status.PetPopup;
import com.dorrara.cappuccino.status.Quiz;
import com.dorrara.cappuccino.status.VIPQuiz;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtMath;
import com.dorrara.dijkstra.DijkstraWrapper;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.UserInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Shop {

    /**
     * One trash pickup animation shown in a friend's shop. drawShop draws m_spr at the tile
     * (m_posH, m_posV) while m_anime is set, overlays the m_sPoint number once the sprite is past
     * frame 3, and removes the entry when nFrame reaches the sprite's frame count.
     */
    public class Trash {
        public boolean m_anime;
        public QtButton m_btn;
        public int m_id;
        public int m_posH;
        public int m_posV;
        public int m_sPoint;
        public CSprite m_spr;
    }
    /**
     * Chair status codes. Each *_SIT value is ten times its plain value and means a guest has
     * claimed the chair in that state; chairEnableCheck maps 0→5, 4→40, 1→10, 3→30 and 2→20. Most
     * of the code compares the literal numbers rather than these names.
     */
    public static final short CHAIR_CLEANING = 3;
    public static final short CHAIR_CLEANING_SIT = 30;
    public static final short CHAIR_CLEAN_ORDERED = 1;
    public static final short CHAIR_CLEAN_ORDERED_SIT = 10;
    public static final short CHAIR_DISABLE = 4;
    public static final short CHAIR_DISABLE_SIT = 40;
    public static final short CHAIR_ENABLE = 0;
    public static final short CHAIR_READY = 5;
    public static final short CHAIR_UNCLEAN = 2;
    public static final short CHAIR_UNCLEAN_SIT = 20;
    /**
     * Generic character motion codes shared by servers, guests and pets: 0 standing on coordinate,
     * 1 walking a path, 2 standing at the door after entering.
     */
    public static final short CHAR_ENTRANCE = 2;
    public static final short CHAR_MOVE = 1;
    public static final short CHAR_STAND = 0;
    /**
     * Chef cooking states handled in processShop: 301 cooking until endTime or the touch count is
     * met, 302 done until expiryTime, 303 expired.
     */
    public static final short CHEF_COOKING = 301;
    public static final short CHEF_DONE = 302;
    public static final short CHEF_EXPIRED = 303;
    /**
     * Static and never assigned in this class; double tap compares m_scrRatio with it to decide
     * whether to zoom back to it or out to MIN_SCR_RATIO.
     */
    public static float DEFAULT_SCR_RATIO;
    /**
     * Guest states: 102 seated waiting for a server, 103 served order pending, 104 eating, 105
     * stepping away from the chair, 106 walking to the door, 107 standing at the door before
     * setExit recycles the guest, 108 is not used in this class.
     */
    public static final short GUEST_EATING = 104;
    public static final short GUEST_GONE = 107;
    public static final short GUEST_LEAVE = 105;
    public static final short GUEST_LEAVING = 106;
    public static final short GUEST_ORDER = 103;
    public static final short GUEST_SEARCH = 108;
    public static final short GUEST_SIT = 102;
    /**
     * Server states: 201 waiting at a food table, 202 fetching food from another table, 203
     * carrying food to a guest, 204/205 returning, 206 walking to a dirty chair, 207 wiping it.
     */
    public static final short SERVER_CLEAN = 206;
    public static final short SERVER_CLEANING = 207;
    public static final short SERVER_FINDFOOD = 202;
    public static final short SERVER_RETURN = 204;
    public static final short SERVER_RETURNING = 205;
    public static final short SERVER_SERVING = 203;
    public static final short SERVER_WAIT = 201;
    /**
     * Lowest zoom ratio; pinch zoom passes it to getRatio and the double-tap zoom-out clamps to
     * it.
     */
    public float MIN_SCR_RATIO;

    public boolean m_bCharCostume;
    /**
     * Holds 100 plus the index of the server or chef whose profile is open; drawShop draws
     * m_charProfile only while it is above 0.
     */
    public int m_bCharProfile;
    public boolean m_bCookbook;
    public boolean m_bDeco;
    public boolean m_bFirst;
    /**
     * Set by checkFoodTable when at least one food table can be reached; GetPath reads it to
     * decide whether server 0 shows the permanent "no path" tooltip.
     */
    protected boolean m_bFoundFoodPath;
    public boolean m_bGift;
    public boolean m_bNote;
    public boolean m_bQuiz;
    public boolean m_bVIPQuiz;
    public CharCostume m_charCostume;
    public CharProfile m_charProfile;
    /**
     * Becomes true after checkFoodTable has probed every food table.
     */
    protected boolean m_checkFoodTable = false;
    public HashMap<Integer, QtButton> m_cookBtnMap;
    /**
     * Door chosen for the first server or pet to enter; -1 until then, after which every server
     * and pet enters through that same door.
     */
    protected int m_doorIdxForServer;
    public int m_floorEndY;
    public int m_floorStartY;
    public HashMap<Integer, QtButton> m_foodBtnMap;
    public List<CharInfo> m_guestList;
    protected boolean m_isDecoOpen;
    boolean m_isDoubleTapAnimate;
    boolean m_isDoubleTapZoomOriginal;
    public boolean m_isNight;
    public boolean m_isOnBtn;
    /**
     * Walkability grid indexed [posV][posH]: resetShopPos fills it with 1, resetMap writes 0 under
     * furniture and 2 under SITP items. Pets and the VIP guest only choose tiles whose value is
     * above 0.
     */
    public int[][] m_map;
    public NumberManager m_numMgr;
    public PopupManager m_popupMgr;
    public float m_popupRatio;
    /**
     * Comparator used to order wall accessories before drawShop draws them.
     */
    protected ShopInfoManager.PosCompare m_posCompare;
    /**
     * Midpoint between the two fingers of the last pinch, in screen pixels; the zoom keeps this
     * point fixed.
     */
    public Point m_ptZoom;
    public Quiz m_quiz;
    public float m_scrRatio;
    /**
     * One slot per server holding the tile coordinate it waits on, or -1. A server reaching a
     * table tile that another slot already holds goes looking for another table; slots are
     * released when a 203 or 206 path is applied.
     */
    public int[] m_serverOccupyList;
    /**
     * Top-left of the visible window inside the shop canvas, in unscaled shop pixels; screen width
     * divided by m_scrRatio gives the window width.
     */
    public int m_shopBufferX;
    public int m_shopBufferY;
    /**
     * Isometric origin of the shop; resetShopPos derives it from sizeH so larger shops shift left
     * and down.
     */
    public int m_shop_startX;
    public int m_shop_startY;
    float m_tapX;
    float m_tapY;
    protected HashMap<Integer, Trash> m_trashList;
    public int[] m_viewCostume;
    public VIPQuiz m_vipQuiz;
    /**
     * Y where the right-hand wall begins; resetShopPos sets it to sizeV * 30 + 20.
     */
    public int m_wallDivideY;
    /**
     * Wall slots indexed by a wall item's posH: 0 to sizeH - 1 are the left wall, sizeH to sizeH +
     * sizeV - 1 the right wall; resetMap sets 0 where a wall item or door sits.
     */
    public int[] m_wallMap;
    int m_zoomOutLeft;
    int m_zoomOutTop;
    protected String[] m_backImgStr = new String[35];
    CSprite bgLightSprite;
    CSprite bgSprite;
    CSprite bgWaveSprite;
    /**
     * Tile geometry: one step along posH or posV moves 60 px horizontally and 30 px vertically,
     * the same 60 and 30 the layout code writes as literals.
     */
    public final int WALL_HEIGHT = 220;
    public final int WALL_EDGE_WIDTH = 0xc;
    public final int WIDE_X = 60;
    public final int WIDE_Y = 30;
    public final byte MOVE_NONE = 0;
    public final byte MOVE_INCREASE = 1;
    public final byte MOVE_DECREASE = 2;
	// 테이블 위치 인덱스 -> 점유 여부(0: 비어 있음, 1: 의자 배정됨)
    protected HashMap<Integer, Integer> m_tableMap = new HashMap();
    /**
     * Values stored in m_tableMap: 0 while no chair is linked to the table, 1 once initChars links
     * one.
     */
    protected final int TABLE_UNLINK = 0;
    protected final int TABLE_LINKED = 1;
    /**
     * A TileObject with priority above 1 is re-appended to its tile list the first time drawShop
     * meets it, so it draws after everything else on that tile; 9 is used for moving servers and
     * chair backs.
     */
    public final int PRIORITY_LOW = 1;
    public final int PRIORITY_HIGH = 9;
    /**
     * Sort index to the objects queued for that tile this frame. processShop, setTooltip and the
     * door code fill it; drawShop draws indexes 0 to sizeH * sizeV - 1 in order and then clears
     * the map.
     */
    public HashMap<Integer, List<TileObject>> m_sortMap = new HashMap();
    /**
     * Frames per tile step: servers and guests cover a tile in 10 frames, pets in 20; the movement
     * code writes these as literals.
     */
    public final int MOVE_SPLIT_CNT = 10;
    public final int MOVE_SPLIT_PET_CNT = 20;
    /**
     * Door status: 1 draws the door open in the sort map, 0 draws it closed.
     */
    public final short DOOR_CLOSED = 0;
    public final short DOOR_ENTRANCE = 1;
    /**
     * Door dwell in frames: initChars gives servers and pets 5 and guests 10 as lookingTime.
     */
    public final short LOOK_TIME_SHORT = 5;
    public final short LOOK_TIME_LONG = 10;
    public final short CHAR_GUEST = 1;
    public final short CHAR_SERVER = 2;
    /**
     * Offset added to a button id when stored in m_bCharProfile; the profile listeners write it as
     * the literal 100.
     */
    final int BTN_CHAR_PROFILE = 100;
    /**
     * Voice clip tables; getEffectNo picks a random entry by guest id and floor, and the profile
     * listeners pick from the waiter and chef tables.
     */
    protected int[] m_guest_m_effect = new int[]{R.raw.guest_m_thankyou, R.raw.guest_m_wow, R.raw.guest_m_delicious};
    protected int[] m_guest_w_effect = new int[]{R.raw.guest_w_thankyou1, R.raw.guest_w_thankyou2, R.raw.guest_w_wow1, R.raw.guest_w_wow2, R.raw.guest_w_amazing1, R.raw.guest_w_amazing2, R.raw.guest_w_oishi, R.raw.guest_w_delicious, R.raw.guest_w_delicious2, R.raw.guest_w_best, R.raw.guest_w_how, R.raw.guest_w_flavor};
    protected int[] m_wk_guest_w_effect = new int[]{R.raw.wk_guest_w_amazing2, R.raw.wk_guest_w_best, R.raw.wk_guest_w_delicious2, R.raw.wk_guest_w_flavor, R.raw.wk_guest_w_how, R.raw.guest_w_amazing2};
    protected int[] m_waiter_m_effect = new int[]{R.raw.waiter_m_yessir, R.raw.waiter_m_welcome};
    protected int[] m_waiter_w_effect = new int[]{R.raw.waiter_w_yessir, R.raw.waiter_w_welcome, R.raw.waiter_w_yes};
    protected int[] m_chef_m_effect = new int[]{R.raw.chef_m_ok};
    protected int[] m_chef_w_effect = new int[]{R.raw.chef_w_ok, R.raw.chef_w_ok2};
    public List<PetInfo> m_petList = new ArrayList();
    /**
     * Guest count by popularity band of 5; getGuestCnt indexes it, and popularity of 140 or more
     * uses the last entry, 50.
     */
    final int[] GUEST_CNT = new int[]{2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 21, 24, 27, 30, 33, 36, 38, 40, 42, 44, 46, 48, 50};
    /**
     * One pathfinder shared by every GetPath thread.
     */
    public DijkstraWrapper m_dijkstraWrapper = new DijkstraWrapper();
    /**
     * Pet button handler; nBtnId is the pet's index in m_petList, as initChars assigns it. It
     * plays a pet sound, then in the player's own shop either grants the pet's reward when its
     * timer has passed or opens the pet popup.
     */
    protected IQtButton m_iPetSound = new IQtButton() {
        @Override
        public boolean onButtonClicked(int nBtnId) {
            // Stays 0 when no case matches, as for pets 1 and 2 on floor 2.
            int sound = 0;
            if (Shop.this.m_floor == 2) {
                switch (nBtnId) {
                    case 0:
                        sound = R.raw.wk_pet_01;
                        break;
                    default:
                        break;
                }
            } else {
                switch (nBtnId) {
                    case 0:
                        sound = R.raw.pet_01;
                        break;
                    case 1:
                        sound = R.raw.pet_02;
                        break;
                    case 2:
                        sound = R.raw.pet_03;
                        break;
                    default:
                        break;
                }
            }
            Shop.this.m_seafood.m_sound.PlayEffect(sound);
            // Rewards and the popup exist only in the player's own shop; in a friend's shop only
            // the sound plays.
            if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                PetInfo petInfo = Shop.this.m_seafood.m_myShop.m_petList.get(nBtnId);
                // buyTime holds the server time at which the next reward becomes due.
                if (petInfo.buyTime < Shop.this.m_seafood.m_userMgr.getServerTimeMillis()) {
                    int exp;
                    int gold;
                    int gotCoco;
                    // the pet gives its next reward one day later
                    petInfo.buyTime = Shop.this.m_seafood.m_userMgr.getServerTimeMillis() + 86400000L;
                    // The user manager's pet list gets the same due time so both copies agree.
                    Shop.this.m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId).buyTime = petInfo.buyTime;
                    // Each collected reward also gives the pet 1000 experience.
                    Shop.this.m_seafood.m_userMgr.m_shopMgr.petAddExpCheckLevelUp(1000, Shop.this.m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId));
                    if (Shop.this.m_floor == 2) {
                        switch (petInfo.id) {
                            case 0:
                                // ability is indexed by level minus one, so a level 1 pet yields
                                // ability[0].
                                exp = petInfo.ability[petInfo.lv - 1];
                                Shop.this.m_seafood.m_userMgr.addExpAndCheckLevelUp(exp);
                                Shop.this.m_seafood.showAlert(Shop.this.m_seafood.getString(R.string.shop_13, Shop.this.m_seafood.m_util.getDecimalFormat(exp)));
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (petInfo.id) {
                            case 0:
                                gold = petInfo.ability[petInfo.lv - 1];
                                Shop.this.m_seafood.m_userMgr.addGold(gold);
                                Shop.this.m_seafood.showAlert(Shop.this.m_seafood.getString(R.string.shop_12, Shop.this.m_seafood.m_util.getDecimalFormat(gold)));
                                break;
                            case 1:
                                exp = petInfo.ability[petInfo.lv - 1];
                                Shop.this.m_seafood.m_userMgr.addExpAndCheckLevelUp(exp);
                                Shop.this.m_seafood.showAlert(Shop.this.m_seafood.getString(R.string.shop_13, Shop.this.m_seafood.m_util.getDecimalFormat(exp)));
                                break;
                            case 2:
                                // Coco amount is 1 to 3, chosen by getCocoFromPet from the pet's
                                // level.
                                gotCoco = Shop.this.getCocoFromPet(petInfo);
                                Shop.this.m_seafood.m_userMgr.addGariby(gotCoco);
                                Shop.this.m_seafood.showAlert(Shop.this.m_seafood.getString(R.string.shop_14, Shop.this.m_seafood.m_util.getDecimalFormat(gotCoco)));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Reward not due yet: show the pet popup, creating it once and re-initialising
                    // it on each click.
                    Shop.this.m_seafood.m_myShop.m_bPetPopup = true;
                    Shop.this.m_seafood.m_myShop.m_isPetPopAnimate = true;
                    if (Shop.this.m_seafood.m_myShop.m_petPopup == null) {
                        Shop.this.m_seafood.m_myShop.m_petPopup = new PetPopup(Shop.this.m_seafood, nBtnId);
                    }
                    Shop.this.m_seafood.m_myShop.m_petPopup.Init();
                }
                // Clearing the tooltip makes setTooltip return at once, and the timer reset stops
                // the pet loop from holding it at 55.
                petInfo.m_tooltip = 0;
                petInfo.m_responseTimer = 0;
            }
            return false;
        }
    };
    /**
     * Server profile button handler; nBtnId is the server's list index. It opens a CharProfile for
     * that server from whichever shop is shown and plays a random waiter voice chosen by the
     * server id.
     */
    IQtButton m_iServerProfile = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            // A click on the server whose profile is already open does nothing.
            if (Shop.this.m_bCharProfile - 100 != nBtnId) {
                Shop.this.m_bCharProfile = nBtnId + 100;
                int rand;
                // Own shop reads m_myShop's servers, any other state reads m_friendShop's.
                if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                    CharInfo server = Shop.this.m_seafood.m_myShop.m_serverList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_myShop, server.name, server.m_facebookId, server.profileBtn);
                    // The "02server_w" id selects the w voice table; any other id uses the m voice
                    // table.
                    if (Shop.this.m_seafood.m_myShop.m_serverList.get(nBtnId).id.equals("02server_w")) {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_w_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_w_effect[rand]);
                    } else {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_m_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_m_effect[rand]);
                    }
                } else {
                    CharInfo server = Shop.this.m_seafood.m_friendShop.m_serverList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_friendShop, server.name, server.m_facebookId, server.profileBtn);
                    if (Shop.this.m_seafood.m_friendShop.m_serverList.get(nBtnId).id.equals("02server_w")) {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_w_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_w_effect[rand]);
                    } else {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_m_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_m_effect[rand]);
                    }
                }
            }
            return false;
        }
    };
    /**
     * Chef profile handler, built the same way as the server one but reading chef lists and the
     * chef voice tables by the "02chef_w" id.
     */
    public IQtButton m_iChefProfile = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            if (Shop.this.m_bCharProfile - 100 != nBtnId) {
                Shop.this.m_bCharProfile = nBtnId + 100;
                int rand;
                if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                    ChefInfo chef = Shop.this.m_seafood.m_myShop.m_chefList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_myShop, chef.name, chef.m_facebookId, chef.profileBtn);
                    if (Shop.this.m_seafood.m_myShop.m_chefList.get(nBtnId).id.equals("02chef_w")) {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_chef_w_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_chef_w_effect[rand]);
                    } else {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_chef_m_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_chef_m_effect[rand]);
                    }
                } else {
                    ChefInfo chef = Shop.this.m_seafood.m_friendShop.m_chefList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_friendShop, chef.name, chef.m_facebookId, chef.profileBtn);
                    if (Shop.this.m_seafood.m_friendShop.m_chefList.get(nBtnId).id.equals("02chef_w")) {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_chef_w_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_chef_w_effect[rand]);
                    } else {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_chef_m_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_chef_m_effect[rand]);
                    }
                }
            }
            return false;
        }
    };
    // 고객 화면 표시(퀴즈 대회 VIP)
    IQtButton m_iQuizVIP = new IQtButton() {
        // Click on the quiz VIP guest's tooltip: the guest stops on its current path point with a
        // 999999-frame foodWaiting so it does not wander off, VIPQuiz opens, and the tooltip
        // button is removed so it fires only once. The guest must have a path when clicked.
        public boolean onButtonClicked(int nBtnId) {
            Shop.this.m_seafood.m_sound.PlayEffect(R.raw.quiz_vip);
            CharInfo guestInfo = Shop.this.m_guestList.get(nBtnId);
            guestInfo.status = 0;
            guestInfo.coordinate = Shop.this.getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
            guestInfo.isLooking = true;
            guestInfo.foodWaiting = 999999;
            Shop.this.m_bVIPQuiz = true;
            Shop.this.m_vipQuiz = new VIPQuiz(Shop.this.m_seafood, nBtnId);
            Shop.this.m_vipQuiz.Init();
            guestInfo.tooltipBtn = null;
            return false;
        }
    };
    /**
     * Pet button with no action; initChars gives pets m_iPetSound instead.
     */
    protected IQtButton m_iPet = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            return false;
        }
    };
    /**
     * Clean button handler, also called by a server that reaches a chair ordered for cleaning.
     * Dirty or ordered chairs (2, 1) become 3 and their seated variants (20, 10) become 30;
     * clearing the added images makes processShop rebuild the button as a progress bar.
     */
    protected IQtButton m_iClean = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            ChairInfo chair = Shop.this.m_chairList.get(nBtnId);
            if (chair.status == CHAIR_UNCLEAN || chair.status == CHAIR_CLEAN_ORDERED) {
                chair.status = CHAIR_CLEANING;
            } else if (chair.status == CHAIR_UNCLEAN_SIT || chair.status == CHAIR_CLEAN_ORDERED_SIT) {
                chair.status = CHAIR_CLEANING_SIT;
            }
            chair.cleanBtn.m_addedList.clear();
            Shop.this.m_seafood.m_sound.PlayEffect(R.raw.cleaning, false);
            return false;
        }
    };
    /**
     * Game object that supplies resources, sprites, sound, canvases, user data and the other shop
     * views.
     */
    public Cappuccino m_seafood;
    /**
     * Floor number; 2 selects the WK_ sprites, sounds and pet rewards.
     */
    int m_floor;
    public List<ItemInfo> m_interiorList;
    public List<ItemInfo> m_itemList;
    public List<DoorInfo> m_doorList;
    public List<FoodTableInfo> m_foodTableList;
    public List<ChefInfo> m_chefList;
    public List<ChairInfo> m_chairList;
    public List<CharInfo> m_serverList;
    public ShopInfo m_shopInfo;
    public InitCappuccino m_init;

    /**
     * Creates the empty lists and hands the same list objects to ShopInfo, then parses the floor's
     * XML and costume draw data. m_guestList is created only by initChars, so it must run before
     * loadSprites or processShop.
     */
    public Shop(Cappuccino seafood, int floor) {
        this.m_seafood = seafood;
        this.m_floor = floor;
        this.m_interiorList = new ArrayList();
        this.m_itemList = new ArrayList();
        this.m_doorList = new ArrayList();
        this.m_foodTableList = new ArrayList();
        this.m_chefList = new ArrayList();
        this.m_chairList = new ArrayList();
        this.m_serverList = new ArrayList();
        this.m_shopInfo = new ShopInfo(this.m_seafood, this.m_interiorList, this.m_itemList, this.m_foodTableList, this.m_chefList, this.m_serverList, this.m_chairList, this.m_doorList);
        this.m_init = new InitCappuccino(this.m_seafood);
        this.m_init.parseXml(floor);
        this.m_seafood.m_resource.initCostumeDrawInfo("spr/char", floor);
    }

	/**
	 * Stops current music and picks background sprites and looping music for day or night; floor 2
	 * also loads a wave layer, and at night a light layer that drawShop draws only while m_isNight
	 * is true.
	 */
	protected void setDayOrNight()
	{
		m_isNight = m_seafood.m_util.isNight();
		
		if(m_isNight){
			m_seafood.m_sound.stop();
			if(m_floor == 2){
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N", -1, 0);
				bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_WAVE", -1, 0);
				bgLightSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_LIGHT", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.wk_main_night, true);
			} else {
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_N", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.main_night, true);
			}
		}
		else{
			m_seafood.m_sound.stop();
			if(m_floor == 2){
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D", -1, 0);
				bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D_WAVE", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.wk_main_day, true);
			} else {
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_D", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.main_day, true);
			}
		}
	}

	/**
	 * Loads only sprite slots that are still null, so it can be called again after setExit clears
	 * a guest's sprites. Chefs and servers wear m_viewCostume while the costume preview is active,
	 * guests always wear their own costume, and only owned pets get their two actions in front and
	 * back views.
	 */
	public void loadSprites()
	{
		for(int i=0; i<m_chefList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("chef"); j++)
			{
				// cSprites is indexed by action index, one CharSprites per action of the job.
				if(m_chefList.get(i).cSprites[j] == null)
				{
					ChefInfo charInfo = m_chefList.get(i);
					int[] solIdx = getCostumeInfoIdx("chef", charInfo.id, null);
					
					m_chefList.get(i).cSprites[j] = new CharSprites(m_seafood);
					// m_cosStatus above 0 means the preview is showing a costume, so every chef
					// and server is drawn wearing it.
					if(m_bCharCostume && m_charCostume != null && m_charCostume.m_cosStatus > 0)
						m_chefList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, m_viewCostume);
					else
						m_chefList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_serverList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("server"); j++)
			{
				if(m_serverList.get(i).cSprites[j] == null)
				{
					CharInfo charInfo = m_serverList.get(i);
					int[] solIdx = getCostumeInfoIdx("server", charInfo.id, null);
					
					m_serverList.get(i).cSprites[j] = new CharSprites(m_seafood);
					if(m_bCharCostume && m_charCostume != null && m_charCostume.m_cosStatus > 0)
						m_serverList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, m_viewCostume);
					else
						m_serverList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_guestList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("guest"); j++)
			{
				if(m_guestList.get(i).cSprites[j] == null)
				{
					CharInfo charInfo = m_guestList.get(i);
					int[] solIdx = getCostumeInfoIdx("guest", charInfo.id, null);
					
					m_guestList.get(i).cSprites[j] = new CharSprites(m_seafood);
					m_guestList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_petList.size(); i++)
		{
			if(m_petList.get(i).isGot){
				for(int j=0; j<2; j++)
				{
					if(m_petList.get(i).sprites[j][0] == null){
						// Floor 2 pets use the WK_ sprite set.
						String isWooki = "";
						
						if(m_floor == 2){
							isWooki = "WK_";
						}
						// Names follow pet index + 1 and action j: pet 0, action 1, floor 2 gives
						// "PET01_F_WK_PET01_F_ACT01"; slot [j][0] holds the front view and [j][1]
						// the back view.
						m_petList.get(i).sprites[j][0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "PET0"+(i+1)+"_F_"+isWooki+"PET0"+(i+1)+"_F_ACT0"+j, -1, 0);
						m_petList.get(i).sprites[j][1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "PET0"+(i+1)+"_B_"+isWooki+"PET0"+(i+1)+"_B_ACT0"+j, -1, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Number of actions for a job, used to size each character's cSprites array; actor must be a
	 * key of m_jobMap or unboxing the missing value throws.
	 */
	public int getCharActionSize(String actor){
		int jobIdx = m_seafood.m_resource.m_jobMap.get(actor);
		HashMap<String, Integer> tempMap = m_seafood.m_resource.m_actionMap.get(jobIdx);
		
		return tempMap.size();
	}
	
	/**
	 * Index of a body part such as "04hair" within the job's parts table.
	 */
	public int getCharPartsIdx(String actor, String weared){
		int jobIdx = m_seafood.m_resource.m_jobMap.get(actor);
		return m_seafood.m_resource.m_partsMap.get(jobIdx).get(weared);
	}
	
	/**
	 * Returns {job index, costume kind index, action index}; a null weared or action leaves that
	 * slot 0, as loadSprites does to get {job, kind, 0}.
	 */
	public int[] getCostumeInfoIdx(String actor, String weared, String action){
		int[] idx = new int[3];
		
		idx[0] = m_seafood.m_resource.m_jobMap.get(actor);
		if(weared != null)
			idx[1] = m_seafood.m_resource.m_kindMap.get(idx[0]).get(weared);
		if(action != null)
			idx[2] = m_seafood.m_resource.m_actionMap.get(idx[0]).get(action);
		
		return idx;
	}
	
	/**
	 * Sends waiting servers (201) to dirty chairs (2 or 20), searching servers in a ring from a
	 * random start. With 3 servers and a start of 1 the order is 1, 2, 0; once a full ring finds
	 * nobody waiting, isOutTurn stops the search for the remaining chairs.
	 */
	public void cleaning()
	{
		if(m_serverList.size() > 0){
			// Random start spreads cleaning work across servers instead of always using server 0.
			int indx = m_seafood.m_util.MakeRand(0,m_serverList.size()-1);
			int i=indx;
			CharInfo serverInfo = null;
			boolean isOutTurn = false;
	
			out_for:
			for(int a=0; a<m_chairList.size(); a++)
			{
					
				// Once a full ring has found no idle server, later chairs are skipped.
				if( (m_chairList.get(a).status == 2 || m_chairList.get(a).status == 20) && !isOutTurn)
				{
					do{
						serverInfo = m_serverList.get(i);
						if( serverInfo.status == 201)	// servant is waiting
						{
							// doClean moves the server out of 201, so the next chair's search
							// passes over it.
							doClean(a, i);
							continue out_for;
						}
						else
							i++;	// check otherwise
						
						// Wraps to the first server; the loop ends on returning to the start
						// index.
						if( i == m_serverList.size() )
							i = 0;					
					}while(i != indx);
					// Reached only after a full ring with no idle server.
					isOutTurn = true;
				}
			}
		}
	}
	
	/**
	 * Assigns waiting servers to seated guests (102 on a chair in status 5). The server scan
	 * starts at a random index, wraps once and stops on the second wrap, so every server is
	 * checked at least once. A server whose own table is empty first yields to any waiting server
	 * with food on its table, or else is sent to fetch from a random enabled table that has food.
	 */
	public void serving()
	{	
		if(m_serverList.size() > 0){
			// Random first server, as in cleaning().
			int indx = m_seafood.m_util.MakeRand(0,m_serverList.size()-1);
			int i=indx;
			CharInfo serverInfo = null;
			CharInfo guestInfo = null;
	
			boolean isOutTurn = false;
			boolean isRotated = false;
			
			for(int a=0; a<m_guestList.size(); a++)
			{
				// Only guests whose chair reached 5 are served; a guest on a disabled (40) or
				// unclean (20) chair waits until the chair changes or foodWaiting runs out.
				if(m_guestList.get(a).status == 102 && !isOutTurn)		{ // find a hungry user
					// myObjIdx of a guest is its chair index.
					if(m_chairList.get(m_guestList.get(a).myObjIdx).status == 5)	{ // and the user is sitting
						do {
							serverInfo = m_serverList.get(i);
							if( serverInfo.status == 201)	{ // servant is waiting
								guestInfo = m_guestList.get(a);
								int testfoodTableIndex = serverInfo.myObjIdx;
								FoodTableInfo tempFoodTable = m_foodTableList.get(testfoodTableIndex);
								
								if(tempFoodTable.foodInfo == null){
									// this servant's table is empty: let a waiting servant whose table has food serve instead
									int testWaitUser = 0;
									
									// Another waiting server whose table holds food serves this
									// guest instead.
									for ( int iz=0; iz < m_serverList.size(); iz++)
									{
										int teseefoodTableIndex = m_serverList.get(iz).myObjIdx;
										FoodTableInfo testFoodTable = m_foodTableList.get(teseefoodTableIndex);
										
										if( testFoodTable.foodInfo != null && testFoodTable.foodInfo.resName != null && (m_serverList.get(iz).status == 201))
										{
											testWaitUser = 1;
											servFood(a, iz);
											break;
										}
									}
									
									// Leaves the server search loop; that guest is handled.
									if(testWaitUser == 1) break;
									
									// otherwise fetch food from a random enabled table that has some
									List<Integer> validFoodTableList = new ArrayList<Integer>();
									
									for(int iii=0; iii<m_foodTableList.size(); iii++)	{
										if(m_foodTableList.get(iii).foodInfo != null && m_foodTableList.get(iii).isEnable){
											validFoodTableList.add(iii);
										}
									}

									if(validFoodTableList.size() > 0){
										// No other server has food, so this server walks to a
										// random enabled table that holds some.
										int tableIdx = validFoodTableList.get(m_seafood.m_util.MakeRand(0,validFoodTableList.size()-1));
										tempFoodTable = m_foodTableList.get(tableIdx);
										// testfoodTableIndex now holds the chosen table's tile
										// index, the path target.
										testfoodTableIndex = getIndexFromPoint(new Point(tempFoodTable.posH,tempFoodTable.posV));
										
										// Status 0 until GetPath applies 202; on arrival
										// processShop calls servFood for the guest in myWorkIdx.
										serverInfo.status = 0;
										serverInfo.myObjIdx = tableIdx;
										serverInfo.myWorkIdx = a;
										guestInfo.status = 103;	//guest is waiting
										// 280 frames of patience while the server fetches the
										// food.
										guestInfo.foodWaiting = 40 * 7;
										new GetPath(i, testfoodTableIndex, serverInfo, (short)202, "server").start();
										
									} else {
										// No food on any enabled table: serving stops for this
										// frame.
										return;
									}	

								}
								else{
									// Waiting server's own table has food, so it serves directly.
									servFood(a,i);
								}
								
								break;
							}							
							i++;
							// The first wrap restarts at server 0; a second wrap ends the scan and
							// skips the remaining guests.
							if( i >= m_serverList.size() )	{
								if (isRotated) {
									isOutTurn = true;
									break;
								}
								i = 0;
								isRotated = true;
							}
						}while(true);
					}
				}
			}
		}
	}

	/**
	 * Sends server j to clean chair i. The path targets the chair tile plus the tile in front of
	 * it by direction: 0 → posH - 1, 1 → posV - 1, 2 → posH + 1, 3 → posV + 1, so a chair at (3,
	 * 4) facing 2 gives (4, 4); any other direction uses (0, 0).
	 */
	public void doClean(int i, int j){
		Point posH_V = new Point();
		ChairInfo tempChair = m_chairList.get(i);
		CharInfo tempCharInfo = m_serverList.get(j);
		tempCharInfo.myWorkIdx = i;
		posH_V.x = tempChair.posH;
		posH_V.y = tempChair.posV;
		int coordinate = getIndexFromPoint(posH_V);
		
		switch(tempChair.direction) {
		case 0:
			posH_V.x = tempChair.posH-1;
			posH_V.y = tempChair.posV;
			break;
		case 1:
			posH_V.x = tempChair.posH;
			posH_V.y = tempChair.posV-1;
			break;
		case 2:
			posH_V.x = tempChair.posH+1;
			posH_V.y = tempChair.posV;
			break;
		case 3:		
			posH_V.x = tempChair.posH;
			posH_V.y = tempChair.posV+1;
			break;
		default:
			posH_V.set(0, 0);
			break;
		}

		int doorCoordi = getIndexFromPoint(posH_V);
		
		// The server stands until GetPath applies 206.
		tempCharInfo.status = 0;	// walking status
		// Chairs move to "clean ordered" (1 or 10) so cleaning() and doServed do not pick them
		// again.
		if(tempChair.status == 2)
			tempChair.status = 1;	// seat's next status
		else if(tempChair.status == 20)
		{
			tempChair.status = 10;	// seat's next status
		}

		// character's next status
		new GetPath(j, coordinate, doorCoordi, tempCharInfo, (short)206, "server").start();
	}
	
	/**
	 * Draw-order index of tile (h, v): sizeH * sizeV - (h + 1) * sizeV + v. With sizeH 8, sizeV 6,
	 * tile (0, 0) gives 42 and (7, 5) gives 5, so larger h is drawn earlier and, within a column,
	 * larger v later. It is not the inverse of getIndexFromPoint.
	 */
	public int getSortIndex(int h, int v)
	{
		int	temp = v % m_shopInfo.sizeV;    
		return (m_shopInfo.sizeH*m_shopInfo.sizeV - (h+1)*m_shopInfo.sizeV + temp);
	}

	// return coordinate value from sort index
	public Point getPointFromIndex(int index)
	{
		// Decodes an index built as y * sizeH + x: with sizeH 8, index 19 gives (3, 2).
		Point pt = new Point();
		pt.x = index % m_shopInfo.sizeH;
		pt.y = index / m_shopInfo.sizeH;
		return pt;
	}

	// return sort index value from coordinates value
	public int getIndexFromPoint(Point pt)
	{
		// Row-major tile index: the node id for pathfinding and the value stored in every
		// character's coordinate.
		return (pt.y * m_shopInfo.sizeH + pt.x);
	}
	
	/**
	 * Converts a door's wall position to its entry tile index. Left-wall positions below sizeH map
	 * to (posH, 0), which is index posH; right-wall positions map to the last column of row posH -
	 * sizeH, so with sizeH 8 position 10 gives (10 - 8 + 1) * 8 - 1 = 23, tile (7, 2).
	 */
	public int getDoorIndex(int coordi)
	{
		int cori = coordi;
		if(cori < m_shopInfo.sizeH)
			return cori;
		else
			return (cori-m_shopInfo.sizeH+1) * m_shopInfo.sizeH -1 ;
	} 
	
	/**
	 * Same formula as getDoorIndex; processShop uses this one for door entry tiles.
	 */
	public int getDoorCoordi(int index)
	{
			int cori = index;
			if(cori < m_shopInfo.sizeH)
				return cori;
			else
				return (cori-m_shopInfo.sizeH+1) * m_shopInfo.sizeH -1 ;
	}
		
	// Server gives food
	public void servFood(int guestIdx, int serverIdx)	{
		// Server serverIdx takes food from its table to guest guestIdx. The food's name, price and
		// exp are copied onto the guest's chair for the eating and payment code, one portion is
		// taken, an empty table is cleared, and a 203 path targets the guest's tile and the tile
		// in front of the chair. The server's table must hold food.
		Point posH_V = new Point();
		CharInfo serverInfo = m_serverList.get(serverIdx);

		// A guest index past the list end leaves the server waiting (201).
		if (guestIdx >= m_guestList.size()) {
			serverInfo.status = 201;	// servant takes rest
		} else {
			CharInfo guestInfo = m_guestList.get(guestIdx);
			serverInfo.myWorkIdx = guestIdx;
			// myObjIdx of a server is its food table index.
			FoodInfo sf = m_foodTableList.get(serverInfo.myObjIdx).foodInfo;
			ChairInfo tempChair = m_chairList.get(guestInfo.myObjIdx);
			// The chair keeps the food so it is still known after the table runs out.
			tempChair.foodRes = sf.resName;
			tempChair.foodPrice = sf.price;
			tempChair.foodExp = sf.exp;
			
			// A direction outside 0..3 leaves the second target at (0, 0).
			switch(tempChair.direction) {
			case 0:
				posH_V.x = tempChair.posH-1;
				posH_V.y = tempChair.posV;
				break;
			case 1:
				posH_V.x = tempChair.posH;
				posH_V.y = tempChair.posV-1;
				break;
			case 2:
				posH_V.x = tempChair.posH+1;
				posH_V.y = tempChair.posV;
				break;
			case 3:
				posH_V.x = tempChair.posH;
				posH_V.y = tempChair.posV+1;
				break;
			}
			int doorCoordi = getIndexFromPoint(posH_V);
	
			serverInfo.status = 0;	// servant's next status
			guestInfo.status = 103;	//guest is waiting
			guestInfo.foodWaiting = 40 * 7;
			
			// When the count reaches 0 the table's food is removed so others see an empty table.
			sf.addQuantity(-1);
			int qua = sf.getQuantity();
			if(qua <= 0)
			{
				m_foodTableList.get(serverInfo.myObjIdx).foodInfo = null;
			}
			
			// Status 203 is applied when the path arrives; on reaching the guest processShop calls
			// doServed.
			new GetPath(serverIdx, guestInfo.coordinate, doorCoordi, serverInfo, (short)203, "server").start();
		}
			
	}
	
	// Draws the given source rect of the bitmap into the destination rect
	public void drawRatioImage(Bitmap res, int x, int y,int w, int h,  int dx, int dy, int dw, int dh,Canvas g, Paint paint)
	{
		// Copies the source rectangle (x, y, w, h) of the bitmap into the destination rectangle,
		// scaling it; a null bitmap draws nothing.
		if(res != null)
		{
			Rect src = new Rect(x, y, x+w, y+h);
			Rect dest = new Rect(dx, dy, dx+dw, dy+dh);
			
			g.drawBitmap(res, src, dest, paint);
		}
	}
	
	/**
	 * Draws the whole bitmap scaled by ratio: a 200 × 100 image at 1.5 becomes 300 × 150 at (dx,
	 * dy).
	 */
	public void drawRatioImage(Bitmap res, int dx, int dy, float ratio,  Canvas g)
	{
		int x,y,w,h,dw,dh;
		
		x = y = 0;
		w = res.getWidth();
		h = res.getHeight();
		dw = (int) (res.getWidth() * ratio);
		dh = (int) (res.getHeight() * ratio);
		
		drawRatioImage(res, x, y, w, h, dx, dy, dw, dh, g, null);
	}
	
	/**
	 * Zoomed view: a source window of canvas size divided by ratio, starting at (x, y), is
	 * stretched over the whole canvas. On a 1280 × 720 canvas at ratio 2 the source window is 640
	 * × 360; drawShop uses this to copy the shop buffer to the screen.
	 */
	public void drawRatioImage(Bitmap res, int x, int y, int dx, int dy, float ratio,  Canvas g, Paint paint)
	{
		int w,h,dw, dh;	
		
		w = (int) ((float)g.getWidth()/ratio);
		h = (int) ((float)g.getHeight()/ratio);
		dw = g.getWidth();
		dh = g.getHeight();
		
		drawRatioImage(res, x, y,w, h, dx, dy, dw, dh, g, paint);
	}
	
	/**
	 * Same zoomed draw with no Paint.
	 */
	public void drawRatioImage(Bitmap res, int x, int y, int dx, int dy, float ratio,  Canvas g)
	{
		drawRatioImage(res, x, y, dx, dy, ratio, g, null);
	}
	
	/**
	 * Centres the image horizontally in a width × height box and aligns it to the box bottom:
	 * width 120 and a 60-px image give x + 30; height 75 and a 50-px image give y + 25.
	 */
	public void DrawFood(Resource res, int nImageId, int x, int y, int nflip, Canvas g, int width, int height)
	{
		int xw = m_seafood.m_sprite.GetWidth(res, nImageId);
		int yw = m_seafood.m_sprite.GetHeight(res, nImageId);
		
		int view_x = x + (width-xw)/2;
		int view_y = y + (height-yw);
		
		m_seafood.m_sprite.DrawImage( res, nImageId, view_x, view_y, nflip, g );
	}

	/**
	 * Marks occupied tiles in m_map and occupied wall slots in m_wallMap as 0; SITP items get 2
	 * instead. It must follow resetShopPos, which allocates both grids and fills them with 1.
	 */
	public void resetMap()
	{
		// interior setting
		for(int i=0; i<m_interiorList.size(); i++){
			// Wall items and doors take their wall slot by posH.
			if(m_interiorList.get(i).type.equals("SIWA")){
				m_wallMap[m_interiorList.get(i).posH] = 0;
			}
		}
		for(int i=0; i<m_doorList.size(); i++){
			m_wallMap[m_doorList.get(i).posH] = 0;
		}
			
		// item setting
		for(int i=0; i<m_itemList.size(); i++){
			// SITP items get 2, a non-zero value, so pets and the VIP guest may still choose those
			// tiles.
			if(m_itemList.get(i).type.equals("SITP")){
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH]=2;
			}
			else
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH] = 0;
		}
		
		// table setting
		for(int i=0; i<m_foodTableList.size(); i++){
			m_map[m_foodTableList.get(i).posV][m_foodTableList.get(i).posH] = 0;
		}
		
		// chair setting
		for(int i=0; i<m_chairList.size(); i++){
			m_map[m_chairList.get(i).posV][m_chairList.get(i).posH] = 0;
		}
		
		// character setting
		for(int i=0; i<m_chefList.size(); i++){
			// A chef also blocks the stove tile beside it, the same tile processShop draws the
			// stove on: posH - 1 for directions 0 and 2, posV + 1 for 1 and 3.
			switch(m_chefList.get(i).direction) {
			case 0:
			case 2:
				m_map[m_chefList.get(i).posV][m_chefList.get(i).posH-1] = 0;
				break;
			case 1:
			case 3:
				m_map[m_chefList.get(i).posV+1][m_chefList.get(i).posH] = 0;
				break;
			}
			m_map[m_chefList.get(i).posV][m_chefList.get(i).posH] = 0;
		}
	}
	
	/**
	 * Coco reward for a pet from a roll r = MakeRand(1, 100). Level 1: r ≥ 95 gives 3, 80–94 gives
	 * 2; level 2: r ≥ 90 gives 3, 10–89 gives 2; level 3: r ≥ 20 gives 3, 10–19 gives 2;
	 * everything else, including other levels, gives 1.
	 */
	int getCocoFromPet(PetInfo petInfo){
		int rand = 1;
		int itype = 1;
		
		rand = m_seafood.m_util.MakeRand( 1, 100 );
		// Each later check overrides the earlier one, so the highest threshold reached wins.
		switch(petInfo.lv){
		case 1:
		{
			if( rand >= 80 )
				itype = 2;
			if( rand >= 95 )
				itype = 3;
			break;
		}
		case 2:
		{
			if( rand >= 10 )
				itype = 2;
			if( rand >= 90 )
				itype = 3;
			break;
		}
		case 3:
		{
			if( rand >= 10 )
				itype = 2;
			if( rand >= 20 )
				itype = 3;
			break;
		}
		}
		return itype;
	}

	
	/**
	 * Applies friends' touches to cooking. Each entry is {chef cid, touch count}: the chef is
	 * found by cid, entries with no matching chef or a negative count are skipped, and a chef
	 * whose food is in category 9 is set to cooking (301).
	 */
	protected void initSocial(UserInfo userInfo){
		for( int[] fdata : userInfo.m_socialFoodDataList ) {
			int chIdx = 0;
			// chIdx ends at m_chefList.size() when no chef matches.
			for( ChefInfo info : m_chefList ) {
				if(info.cid == fdata[0])
					break;
				chIdx++;
			}

			if(chIdx < m_chefList.size()) {
				ChefInfo chefInfo = m_chefList.get(chIdx);
				if( fdata[1] >= 0 && chefInfo.myFood != null) {
					chefInfo.myFood.touch = fdata[1];
					// Category 9 is the touch-count kind of cooking also handled in processShop.
					if( chefInfo.myFood.category == 9)
						chefInfo.status = 301;
				}
			}
		}
	}

	/**
	 * Builds the runtime characters. Servers are copied from ShopInfo with entrance delays 10, 20,
	 * …; owned pets are fitted into that schedule. Unless loadAction is above 0, it then creates
	 * guests and links each chair to at most one table.
	 */
	public void initChars(int loadAction) {
		m_doorIdxForServer = -1;
		// ** 서버를 로드한다
		m_serverList = new ArrayList<CharInfo>();
		// A new list replaces m_serverList, so any reference to the old list no longer sees these
		// servers.
		for (int i = 0; i < m_shopInfo.serverListInfo.list.size(); i++) {
			m_serverList.add(new CharInfo());
			m_shopInfo.serverListInfo.list.get(i).copy(m_serverList.get(i));
			// appear counts frames down to the entrance: server i enters after (i + 1) * 10
			// frames.
			m_serverList.get(i).appear = (i + 1) * 10;
			m_serverList.get(i).lookingTime = 5;
			m_serverList.get(i).cSprites = new CharSprites[getCharActionSize("server")];
			// ** 프로필 버튼
			m_serverList.get(i).profileBtn = new QtButton(m_seafood,
					m_seafood.m_resource, "07COOK_COOK_TIP07_B", i,
					m_iServerProfile);
		}
		// ** 펫을 로드한다
		int petAppear = 1;
		// Each owned pet enters 10 frames after the next server and pushes later servers back 10.
		// With servers at 10 and 20 and one owned pet, the pet gets 20 and the second server 30.
		int petGot = 0;
		for (int i = 0; i < m_petList.size(); i++) {
			if (m_petList.get(i).isGot) {
				petGot++;
				m_petList.get(i).lookingTime = 5;
				m_petList.get(i).coordinate = -1;
				m_petList.get(i).isLooking = true;
				m_petList.get(i).splitIndex = 0;
				m_petList.get(i).foodWaiting = 0;
				// Once every server has a pet after it, further pets follow the previous pet by 10
				// frames.
				if (petAppear <= m_serverList.size()) {
					m_petList.get(i).appear = m_serverList.get(petAppear - 1).appear + 10;
					for (int j = petAppear; j < m_serverList.size(); j++) {
						m_serverList.get(j).appear += 10;
					}
					petAppear++;
				} else {
					m_petList.get(i).appear = m_petList.get(i - 1).appear + 10;
				}
				// ** 프로필 버튼
				m_petList.get(i).profileBtn = new QtButton(m_seafood,
						m_seafood.m_resource, "07COOK_COOK_TIP07_B", i,
						m_iPetSound);
			} else {
				// An unowned first pet reads server 0, so this path needs at least one server.
				if (i == 0) {
					m_petList.get(i).appear = m_serverList.get(i).appear;
				} else {
					m_petList.get(i).appear = m_petList.get(i - 1).appear + 10;
				}
			}
		}
		// ** TOccupy 초기화
		m_serverOccupyList = new int[m_serverList.size()];
		for (int i = 0; i < m_serverOccupyList.length; i++) {
			m_serverOccupyList[i] = -1;
		}
		// loadAction above 0 rebuilds only servers and pets, leaving guests, tables and chair
		// links as they are.
		if (loadAction > 0)
			return;

		// ** 고객을 로드한다
		m_guestList = new ArrayList<CharInfo>();
		// Every SITT item starts as an unlinked table keyed by its tile index.
		m_tableMap.clear();
		for (int i = 0; i < m_itemList.size(); i++) {
			ItemInfo nowItem = m_itemList.get(i);
			if (nowItem.type.equals("SITT")) {
				int tableIdx = getIndexFromPoint(new Point(nowItem.posH, nowItem.posV));
				m_tableMap.put(tableIdx, 0);
			}
		}

		// How many guests to create, from popularity.
		int guestCnt = getGuestCnt();
		// vipRand stays 0, so only the first guest can be the quiz VIP.
		int vipRand = 0;
		for (int i = 0; i < guestCnt; i++) {
			// ** 옷 할당
			int rand = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_guestMap.size() - 1);
			// Random guest type, then random hair, bust and face drawn from the name counts of
			// action 0 of that type.
			String id = m_seafood.m_resource.m_guestMap.get(rand);
			int[] idx = getCostumeInfoIdx("guest", id, null);
			int hairIdx = getCharPartsIdx("guest", "04hair");
			int hair = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][hairIdx].m_name.length - 1);
			int bustIdx = getCharPartsIdx("guest", "02bust");
			int bust = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][bustIdx].m_name.length - 1);
			int faceIdx = getCharPartsIdx("guest", "03face");
			int face = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][faceIdx].m_name.length - 1);
			// costumeInfo slots 1, 2 and 3 hold bust, face and hair; the other slots stay 0.
			int[] costumeInfo = new int[7];
			costumeInfo[1] = bust;
			costumeInfo[2] = face;
			costumeInfo[3] = hair;
			CharInfo newGuestInfo = new CharInfo(id, costumeInfo, "");
			// Guests enter after all staff: (i + 1) * 50 + servers * 10 + owned pets * 10 frames,
			// so with 2 servers and 1 pet guest 0 enters at 80 and guest 1 at 130.
			newGuestInfo.lookingTime = 10;
			// ** 등장 타이밍 할당
			newGuestInfo.appear = ((i + 1) * 50) + (m_serverList.size() * 10)
					+ (petGot * 10);
			newGuestInfo.cSprites = new CharSprites[getCharActionSize("guest")];
			newGuestInfo.effectNo = getEffectNo(id);
			// The VIP gets a tooltip button whose id is its guest index, which m_iQuizVIP reads
			// back.
			if (vipRand == (i)
					&& m_seafood.m_userMgr.m_userInfo.m_bQuizVIP) {
				newGuestInfo.isQuizVIP = true;

				// 툴팁 버튼
				newGuestInfo.tooltipBtn = new QtButton(m_seafood,
						m_seafood.m_resource, "01MD_MD_00SETUP", (i),
						m_iQuizVIP);
			}
			m_guestList.add(newGuestInfo);
		}

		// Each chair looks at the tile in front of it by direction; the first chair in list order
		// facing an unlinked table takes it and becomes usable (0), while chairs with no table or
		// a taken table become disabled (4).
		for (int i = 0; i < m_chairList.size(); i++) {
			ChairInfo nowChair = m_chairList.get(i);
			int posIdx = 0;
			switch (nowChair.direction) {
			case 0:
				posIdx = getIndexFromPoint(new Point(nowChair.posH - 1,
						nowChair.posV));
				break;
			case 1:
				posIdx = getIndexFromPoint(new Point(nowChair.posH,
						nowChair.posV - 1));
				break;
			case 2:
				posIdx = getIndexFromPoint(new Point(nowChair.posH + 1,
						nowChair.posV));
				break;
			case 3:
				posIdx = getIndexFromPoint(new Point(nowChair.posH,
						nowChair.posV + 1));
				break;
			}
			// 테이블 맵에 없다면 사용불가능 설정
			if (m_tableMap.get(posIdx) == null) {
				// No table in front of this chair.
				nowChair.status = 4;
			} else if (m_tableMap.get(posIdx) == 0) {
				// The table is marked linked so no later chair can claim it.
				m_tableMap.remove(posIdx);
				m_tableMap.put(posIdx, 1);
				nowChair.status = 0;
			} else {
				nowChair.status = 4;
			}
			nowChair.cleanFrame = 0;
			// Button id is the chair index, which m_iClean uses to find the chair.
			nowChair.cleanBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(0, 0), "07COOK_COOK_TIP05_B", (i), m_iClean, 5);
			nowChair.cleanBtn.setAlpha(70, 100);
		}
	}

	/**
	 * Lays out the isometric origin and allocates the walkability grids. Each column beyond 8
	 * moves the origin 60 px left and 30 px down: sizeH 10 gives startX 410 - 120 = 290 and startY
	 * 60 + 230 = 290.
	 */
	protected void resetShopPos() {
		m_shop_startX = 410 - ((m_shopInfo.sizeH - 8) * 60);
		m_shop_startY = ((m_shopInfo.sizeH - 8) * 30) + 230;
		m_wallDivideY = m_shopInfo.sizeV * 30 + 20;
		// Floor tiles start 190 px below the shop origin.
		m_floorStartY = m_shop_startY + 220 - 30;

		// With sizeV 6 this is 120 + 20 + 220 - 60 = 300.
		m_floorEndY = ((m_shopInfo.sizeV - 2) * 30) + 20 + 220
				- (385 - 325);

		// ** 웨이포인트(좌표) 할당
		m_map = new int[m_shopInfo.sizeV][m_shopInfo.sizeH];
		// One slot for each left-wall and right-wall position.
		m_wallMap = new int[m_shopInfo.sizeH + m_shopInfo.sizeV];
		// Everything starts open; resetMap then blocks occupied tiles, so it must be called after
		// this.
		for (int i = 0; i < m_map.length; i++) {
			for (int j = 0; j < m_map[0].length; j++) {
				m_map[i][j] = 1;
			}
		}
		for (int i = 0; i < m_wallMap.length; i++) {
			m_wallMap[i] = 1;
		}
	}

	/**
	 * Server i has reached its guest at path index j. The guest starts eating for 322 frames, and
	 * the server looks through the chairs after the guest's chair in a ring for a dirty one (2 or
	 * 20) to clean. If none is found it stands and looks for a table next frame.
	 */
	protected void doServed(CharInfo nowServer, int i, int j) {
		CharInfo nowGuest = m_guestList.get(nowServer.myWorkIdx);
		// 104 makes processShop draw the eating animation and count eatDuration down.
		nowGuest.status = 104;
		nowGuest.eatDuration = 322;
		// The server now stands on this path point.
		nowServer.coordinate = getIndexFromPoint(nowServer.path[j]);
		int none = nowGuest.myObjIdx;

		int startIdx = none;
		boolean bAll = true;
		// The ring ends on returning to the start chair, so the guest's own chair is never picked.
		while (true) {
			none++;
			if (none == m_chairList.size())
				none = 0;
			if (none == startIdx) {
				break;
			}
			if (m_chairList.get(none).status == 2
					|| m_chairList.get(none).status == 20) {
				// 그 테이블 청소할 서버를
				doClean(none, i);
				bAll = false;
				break;
			}
		}

		// No dirty chair: isLooking makes the server walk to a random table next frame.
		if (bAll) {
			nowServer.status = 0;
			nowServer.isLooking = true;
		}
	}

	/**
	 * Returns GUEST_CNT[i] for the first i where popularity < (i + 1) * 5: popularity 12 gives
	 * GUEST_CNT[2] = 2 and 27 gives GUEST_CNT[5] = 5; 140 or more keeps the last entry, 50.
	 */
	protected int getGuestCnt() {
		int ret = 0;
		int popular = m_seafood.m_userMgr.m_userInfo.m_popularity;
		ret = GUEST_CNT[GUEST_CNT.length - 1];

		// 28 is GUEST_CNT's length.
		for (int i = 0; i < 28; i++) {
			if (popular < (i + 1) * 5) {
				ret = GUEST_CNT[i];
				break;
			}
		}

		return ret;
	}

	/**
	 * Frame update and draw queueing in one pass: items, chairs, food tables, chefs, servers,
	 * guests and pets add TileObjects to m_sortMap by tile, timers and status codes advance, and
	 * button touch rectangles follow their objects scaled by m_scrRatio. drawShop does the actual
	 * drawing and must come next, before m_sortMap is cleared.
	 */
	protected void processShop() {
		Bitmap img;

		int     posX = 0, posY = 0, tip_bx, tip_by, flip;
		int     i, j;
		String  action;
		int[]   cIdx;
		FoodInfo food;

		ItemInfo shopItem;
		ChairInfo ci;

		Integer sortIndex;
		List<TileObject> tol;

		// Each item is queued under the sort index of its own tile; the list for that index is
		// created on first use.
		for(i = 0; i < m_itemList.size(); i ++) {
			shopItem = m_itemList.get(i);
			sortIndex = getSortIndex(shopItem.posH, shopItem.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			// A null image means the resource is an animated sprite rather than a still image.
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, shopItem.res);
			// Only table, SIFA and SITP items are placed here; SITP items are drawn by drawShop as
			// part of the floor, so only their position and button are used.
			if(shopItem.type.equals("SITT") || shopItem.type.equals("SIFA") || shopItem.type.equals("SITP")) {
				// 0x04 is the flip value used throughout for the mirrored facings 1 and 3.
				flip = 0;
				switch(shopItem.direction) {
				case 1:
				case 3:
					flip = 0x04;   break;

				default:                     break;
				}

				// Sprite items are created on first use and positioned by their sprite header
				// height.
				if(img == null) {
					if(shopItem.sprite == null)
						shopItem.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, shopItem.res, -1, 0);
					
					// Isometric placement: x = (posH + posV) * 60 + startX + 72, y = floorStartY +
					// posV * 30 - posH * 30, then raised by the sprite height.
					posX = (shopItem.posH + shopItem.posV) * 60 + 12 + m_shop_startX + 60;
					posY = m_floorStartY + shopItem.posV * 30 - shopItem.posH * 30 - shopItem.sprite.sprHeader.nHeight + 60;
					
					if(shopItem.type.equals("SITP") == false)
						tol.add(new TileObject(shopItem.sprite, posX, posY, flip, m_seafood.m_shopCanvas, 0));
				}
				else {
					// Still images are centred on the tile by subtracting half their width.
					posX = (shopItem.posH + shopItem.posV) * 60 + 12 + m_shop_startX - img.getWidth()/2 + 60;
					posY = m_floorStartY + shopItem.posV * 30 - shopItem.posH * 30 - img.getHeight() + 60;

					if(shopItem.type.equals("SITP") == false)
						tol.add(new TileObject(m_seafood.m_resource, shopItem.res, posX, posY, flip, m_seafood.m_shopCanvas));
				}
			}

			// In deco mode the item's button follows the item; the touch rectangle is the drawn
			// rectangle multiplied by m_scrRatio.
			if(m_bDeco) {
				if(img == null)
					shopItem.btn.setRect(posX - 60, shopItem.sprite.sprHeader.nHeight + posY - 60);
				else
					shopItem.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				// The rectangle is scaled in place before setTouchRect.
				Rect rc = shopItem.btn.getRect();
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				shopItem.btn.setTouchRect(rc);
			}
		}

		// Chairs are centred in a 120-px cell and bottom-aligned to it.
		for(i = 0; i < m_chairList.size(); i ++) {
			ci = m_chairList.get(i);
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, ci.res);

			sortIndex = getSortIndex(ci.posH, ci.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			// posX is the cell's left edge; the next line centres the chair image in the 120-px
			// cell.
			posX = (ci.posH + ci.posV) * 60 + 12 + m_shop_startX;
			posX += (120 - img.getWidth()) / 2;
			// posY is then moved down by 120 minus the image height so the chair rests on the cell
			// bottom.
			posY = m_floorStartY + ci.posV * 30 - ci.posH * 30 - 60;
			posY += (120 - img.getHeight());
			flip = 0;
			// Direction 3 sets the flip and falls through to 0; direction 1 does the same into 2.
			switch(ci.direction) {
			case 3:    flip = 0x04;
			case 0:
				tol.add(new TileObject(m_seafood.m_resource, ci.res, posX, posY, flip, m_seafood.m_shopCanvas));
				break;

			// Chairs facing 1 or 2 are drawn as two images named by replacing the last two
			// characters of res with "01" and "02".
			case 1:    flip = 0x04;
			case 2:
				// chairs facing backwards are drawn in two layers, the back one above the sitter
				String res = ci.res.substring(0, ci.res.length() - 2);
				tol.add(new TileObject(m_seafood.m_resource, res + "01", posX, posY, flip, m_seafood.m_shopCanvas));
				TileObject chairBack = new TileObject(m_seafood.m_resource, res + "02", posX, posY, flip, m_seafood.m_shopCanvas);
				// The "02" part gets priority 9 so drawShop draws it after the guest on the same
				// tile.
				chairBack.priority = 9;
				tol.add(chairBack);
				break;

			default:                        break;
			}

			// Deco button placement as for items.
			if(m_bDeco) {
				img = m_seafood.m_sprite.getImage(m_seafood.m_resource, ci.res);
				ci.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				Rect rc = ci.btn.getRect();
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				ci.btn.setTouchRect(rc);
			}
		}

		// Food tables are queued with their food on top while food remains.
		for(i = 0; i < m_foodTableList.size(); i ++) {
			FoodTableInfo foodTable = m_foodTableList.get(i);

			sortIndex = getSortIndex(foodTable.posH, foodTable.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}

			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodTable.res);

			posX = (foodTable.posH + foodTable.posV) * 60 + 12 + m_shop_startX;
			// Bottom of the table image sits 60 px below the floor point of its tile.
			posY = m_floorStartY + foodTable.posV * 30 - foodTable.posH * 30 - img.getHeight() + 60;

			flip = 0;
			if (foodTable.direction == 1
			||  foodTable.direction == 3)
				flip = 0x04;

			tol.add(new TileObject(m_seafood.m_resource, foodTable.res, posX, posY, flip, m_seafood.m_shopCanvas));

			// Food is placed from the bare tile point; flag 1 makes drawShop use DrawFood, which
			// centres it in a 120 × 75 box.
			posY = m_floorStartY + foodTable.posV * 30 - foodTable.posH * 30 - 60;
			// Only a table with a named food shows the food image.
			if (foodTable.foodInfo != null && foodTable.foodInfo.resName != null) {
				String foodName = foodTable.foodInfo.resName + "_01";
				tol.add(new TileObject(m_seafood.m_resource, foodName, posX, posY, 0x00, m_seafood.m_shopCanvas, 1));
			}

			if(m_bDeco) {
				img = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodTable.res);
				foodTable.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				Rect rc = foodTable.btn.getRect();
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				foodTable.btn.setTouchRect(rc);
			}
			else
				if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP && foodTable.foodInfo != null) {
					foodTable.foodBtn.setRect(posX + 33, posY);
					Rect rc = foodTable.foodBtn.getRect();
					// The touch area is extended 40 px down and the top moved 20 px down before
					// scaling.
					rc.bottom += 40; 
					rc.top += 20;
					rc.left   = (int)(rc.left   * m_scrRatio);
					rc.right  = (int)(rc.right  * m_scrRatio);
					rc.top    = (int)(rc.top    * m_scrRatio);
					rc.bottom = (int)(rc.bottom * m_scrRatio);
					foodTable.foodBtn.setTouchRect(rc);
				}
		}


		// Chefs are queued with shadow, body, stove, cook button and cooking effect; their cook
		// state also advances here.
		for(i = 0; i < m_chefList.size(); i ++) {
			// The condition means costume preview on and deco off: the loop stops and no chef is
			// drawn.
			if(!(m_bDeco || !m_bCharCostume))
				break;

			ChefInfo chef = m_chefList.get(i);
			sortIndex = getSortIndex(chef.posH, chef.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			// Chef tile position on the floor; the body is drawn 60 right and 30 down from it.
			posX  = (chef.posH + chef.posV) * 60 + 12 + m_shop_startX;
			posY = m_floorStartY + chef.posV * 30 - chef.posH * 30;

			// Shadow first, so it sits under the chef in the same tile list.
			tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37, posY + 16, 0x00, m_seafood.m_shopCanvas));

			action = "";
			tip_bx = tip_by = 0;
			// Status changes only outside deco mode; deco mode just picks an animation.
			if(!m_bDeco) {
				switch(chef.status) {
				// Idle chef: the cook button offers a new order in the player's own shop; its
				// overlay image is added once.
				case 0:
					action = "stand_f";
					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP01_B");
						tip_bx = 17;
						if(chef.cookBtn.m_addedList.size() < 1)
							chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP01", 4, 6);
					}
					break;
				// Cooking: touch-count food shows a touch counter, timed food a countdown, and
				// either moves to done (302) when finished.
				case 301:
					action = "cooking_f";
					food = chef.myFood;
					// A cooking chef with no food returns to idle.
					if(food == null) {
						chef.status = 0;
						break;
					}

					// touch-count cooking: show "touch / complete" counter
					if(chef.cookBtn != null && food.category == 9 && food.touch < food.completeTouch) {
						// Touch food not yet complete: the tip shows "touch / complete" numbers
						// drawn into an added bitmap.
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP09");
						tip_bx = 10;
						tip_by = -20;

						// The counter bitmap is created once at the button's size and redrawn
						// every frame.
						if(chef.cookBtn.m_addedList.size() < 1) {
							Bitmap bitmap = Bitmap.createBitmap(chef.cookBtn.getWidth(), chef.cookBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chef.cookBtn.addImage(bitmap, 0, 0, false);
						}
						Bitmap timeImage = chef.cookBtn.getAddedImage(0).m_image;
						timeImage.eraseColor(0);
						Canvas ic = new Canvas(timeImage);
						// Both numbers use 2 digits, or 3 when the food id is 4.
						int digit = 2;
						if(chef.myFood.id == 4) digit = 3;
						// Number drawing uses the number manager's style 17 for the touch count
						// and 18 for the target.
						m_numMgr.drawNumber((short) 17, 48, 6, chef.myFood.touch, ic ,digit);
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_01NUM_SLASH", 60, 6, 0x00, ic);
						m_numMgr.drawNumber((short) 18, 69, 6, chef.myFood.completeTouch, ic, digit);
						break;
					}

					// Only the player's own shop finishes cooking; a friend's shop just shows the
					// cooking animation.
					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						// Touch food reaching this line has met its count (or has no cook button),
						// so it is done at once.
						if(food.category == 9) {
							chef.status = 302;
							chef.cookBtn.m_addedList.clear();
							m_seafood.m_userMgr.update(true, true);

							if(chef.myFood.id == 0)
								m_seafood.m_mission.checkCafeGuideComplete(4);

							m_seafood.m_sound.PlayEffect(R.raw.cook_done, false);
							break;
						}

						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP02_B");
						tip_bx = 30;
						tip_by = -20;

						if(chef.cookBtn.m_addedList.size() < 1) {
							Bitmap bitmap = Bitmap.createBitmap(chef.cookBtn.getWidth(), chef.cookBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chef.cookBtn.addImage(bitmap, 0, 0, false);
						}
						Bitmap timeImage = chef.cookBtn.getAddedImage(0).m_image;
						timeImage.eraseColor(0);
						Canvas ic = new Canvas(timeImage);

						// Whole seconds left by server time.
						int remainToDone = (int) ((food.endTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);
						// Timed food is done: chef goes to 302, the cookbook skill and floor 1
						// missions are checked, and the user data is saved.
						if(remainToDone <= 0) {
							chef.status = 302;
							chef.cookBtn.m_addedList.clear();
							int category = food.category;
							// Skill progress is kept per category and food id.
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[category][food.id].checkSkillUp(food.need, food.category, food.id, m_seafood.m_userMgr.m_floor);
							if(m_floor == 1)
								m_seafood.m_mission.checkComplete(food.category, food.id);
							m_seafood.m_userMgr.update(true, true);
							
							m_seafood.m_sound.PlayEffect(R.raw.cook_done, false);
							break;
						}

						// Under a minute shows seconds; under an hour, minutes; otherwise hours:
						// 125 s shows 2 with the minute mark, 3725 s shows 1 with the hour mark.
						if(remainToDone < 60) {
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL08", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, remainToDone, ic, 2);
							break;
						}

						// Whole minutes, rounded down.
						if(remainToDone < 60 * 60) {
							int min = remainToDone / 60;
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL07", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, min, ic, 2);
							break;
						}
						else {
							int hour = remainToDone / (60 * 60);
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL06", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, hour, ic, 2);
							break;
						}
					}
					break;
				// Done: the food waits to be collected until expiryTime; touch food (category 9)
				// never expires.
				case 302:
					action = "stand_f";
					food = chef.myFood;
					if(food == null) {
						chef.status = 0;
						chef.cookBtn.m_addedList.clear();
						break;
					}

					// Seconds until expiry by server time.
					int remainToExpire = (int) ((food.expiryTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);
					// Expired timed food moves the chef to 303.
					if(remainToExpire <= 0 && food.category != 9) {
						chef.status = 303;
						chef.cookBtn.m_addedList.clear();
					}
					else {
						if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
							chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP03_B");

							// The food image is placed so its bottom sits 40 px down the tip, with
							// the tip overlay added once.
							if(chef.cookBtn.m_addedList.size() < 1) {
								String foodRes = food.resName + "_01";
								Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
								if(foodImg != null)
									chef.cookBtn.addImage(m_seafood.m_resource, foodRes, 6, (40 - foodImg.getHeight()));
								chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP03", 12, 29);
							}
						}
					}
					tip_bx = 18;
					tip_by = -20;
					break;
				// Expired food shows its "_04" image and the expired tip.
				case 303:
					action = "stand_f";
					food = chef.myFood;
					if(food == null) {
						chef.status = 0;
						chef.cookBtn.m_addedList.clear();
						break;
					}

					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP04_B");

						if(chef.cookBtn.m_addedList.size() < 1) {
							String foodRes = food.resName + "_04";
							Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
							if(foodImg != null)
								chef.cookBtn.addImage(m_seafood.m_resource, foodRes, 6, (40 - foodImg.getHeight()));
							chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP04", 8, 29);
						}
					}
					tip_bx = 18;
					tip_by = -20;
					break;
				default:
					break;
				}
			}
			else {
				// Deco mode only shows cooking or standing; timers are not advanced.
				switch(chef.status) {
				case 301:
					action = "cooking_f";
					break;
				default:
					action = "stand_f";
					break;
				}
			}
			// cIdx[2] selects the action's sprite set in cSprites.
			cIdx = getCostumeInfoIdx("chef", chef.id, action);
			// proCharSpr is called on the sprite set before it is queued.
			m_chefList.get(i).cSprites[cIdx[2]].proCharSpr();
			
			flip = 0;
			// Directions 1 and 3 set the flip and fall through to queue the body like 0 and 2.
			switch(chef.direction) {
			case 1:
			case 3:   flip = 0x04;
			case 0:
			case 2:
                tol.add(new TileObject(m_chefList.get(i).cSprites[cIdx[2]].m_sprites, posX + 60, posY + 30, flip, m_seafood.m_shopCanvas));
                break;
			default:                      break;
			}

			// The profile button sits 47 px left and 117 px above the body anchor.
			if(chef.profileBtn != null) {
				chef.profileBtn.setRect(posX + 60 - 47, posY + 30 - 117);
				Rect c_rc = chef.profileBtn.getRect();
				c_rc.left   = (int)(c_rc.left   * m_scrRatio);
				c_rc.right  = (int)(c_rc.right  * m_scrRatio);
				c_rc.top    = (int)(c_rc.top    * m_scrRatio);
				c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
				chef.profileBtn.setTouchRect(c_rc);
			}

			// the stove stands on the tile next to the chef
			int stovePosX = 0;
			int stovePosY = 0;
			// The stove stands on the tile beside the chef, the one resetMap blocks: for 0 and 2
			// it is tile (posH - 1, posV) drawn 60 px left, for 1 and 3 it is (posH, posV + 1)
			// drawn 60 px right, both 30 px up.
			switch(chef.direction) {
			case 0:
			case 2:
                sortIndex = getSortIndex(chef.posH - 1, chef.posV);
                tol = m_sortMap.get(sortIndex);
                stovePosX = posX - 60;
                stovePosY = posY - 30;
                break;

            case 1:
            case 3:
                sortIndex = getSortIndex(chef.posH, chef.posV + 1);
                tol = m_sortMap.get(sortIndex);
                stovePosX = posX + 60;
                stovePosY = posY - 30;
                break;

			default:    break;
			}
			
			
			// The stove tile may have no list yet.
			if(tol == null) {
	  			tol = new ArrayList<TileObject>();
	  			m_sortMap.put(sortIndex, tol);
	  		}
			
			// img stays the stove image; the cooking effect and the deco stove button use its
			// height below.
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, chef.cookingTable.res);
			// Centred in a 120-px cell.
			stovePosX += (120 - img.getWidth()) / 2;
			// Bottom-aligned to the cell: an image 150 px tall moves up 30.
			stovePosY -= img.getHeight() - 120;

			tol.add(new TileObject(m_seafood.m_resource, chef.cookingTable.res, stovePosX, stovePosY, flip, m_seafood.m_shopCanvas));

			// Cook button follows the stove, offset by tip_bx/tip_by chosen by the state above.
			if(!m_bDeco && chef.cookBtn != null) {
				chef.cookBtn.setRect(stovePosX + tip_bx, stovePosY + tip_by);
				Rect rc = chef.cookBtn.getRect();
				// The touch area extends 50 px below the image before scaling.
				rc.bottom += 50;
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chef.cookBtn.setTouchRect(rc);
			}

			// Cooking chefs get an animated effect above the stove.
			switch(chef.status) {
			case 301:
					food = chef.myFood;
					// The effect sprite is created once per chef, starting on a random frame so
					// chefs do not animate in step.
					if(m_chefList.get(i).cookSprite == null) {
						String cookSprStr = "";
						// food.how is 1-based; 5 and any unknown value use the cake effect.
						switch(food.how - 1) {
						case 0:     cookSprStr = "COOK_COOKING01_COFFEE";       break;
						case 1:     cookSprStr = "COOK_COOKING02_JUICE";        break;
						case 2:     cookSprStr = "COOK_COOKING03_TEA";          break;
						case 3:     cookSprStr = "COOK_COOKING04_BAKERY";       break;
						case 5:     cookSprStr = "COOK_COOKING06_VALENTINE";    break;
						case 6:     cookSprStr = "COOK_COOKING07_WHITE";    	break;
						case 7:     cookSprStr = "COOK_COOKING08_ICEDRINK";     break;
						case 8:     cookSprStr = "COOK_COOKING09_ICEDESSERT";   break;
						case 4:
						default:    cookSprStr = "COOK_COOKING05_CAKE";         break;
						}
						m_chefList.get(i).cookSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, cookSprStr, -1, 0);
						m_chefList.get(i).cookSprite.nFrame = m_seafood.m_util.MakeRand(0, m_chefList.get(i).cookSprite.sprHeader.nFrame - 1);
					}

					// Bakery and cake effects (how 4 and 5) are drawn 20 px higher.
					int ty = 0;
					if(food.how - 1 == 3 || food.how - 1 == 4)
						ty = 20;
					tol.add(new TileObject(m_chefList.get(i).cookSprite, stovePosX + 60, stovePosY - 15 + (img.getHeight() - 150) + 150 - ty, flip, m_seafood.m_shopCanvas, 0));
					break;
			default:
					break;
			}

			// Costume slot 6 of type 1 adds a "_01" overlay on the stove at an offset chosen by
			// the stove resource name.
			int type = m_init.m_chef_m_cosInfoMap.get(3).get(chef.costumeInfo[6]).m_type;
			// Stoves whose names match none of the cases keep offset (0, 0).
			if(type == 1) {
				int ox = 0;
				int oy = 0;
				// Mirrored offsets are written as 120, the cell width, minus a value.
				if (chef.cookingTable.res.contains("00_00")) {
					ox = 52 ;
					oy = 20 ;
					if (flip != 0) ox = 120 - 99;
				} else if (chef.cookingTable.res.contains("00_01")) {
					ox = 20 ;
					oy = 8  ;
					if (flip != 0) ox = 120 - 99 ;
				} else if (chef.cookingTable.res.contains("00_02")) {
					ox = 9  ;
					oy = 4  ;
					if (flip != 0) ox = 120 - 106;
				} else if (chef.cookingTable.res.contains("00_03")) {
					ox = 25 ;
					oy = 2  ;
					if (flip != 0) ox = 120 - 109;
				} else if (chef.cookingTable.res.contains("00_04")) {
					ox = 51 ;
					oy = 51 ;
					if (flip != 0) ox = 120 - 77 ;
				} else if (chef.cookingTable.res.contains("00_05")) {
					ox = 59 ;
					oy = 46 ;
					if (flip != 0) ox = 120 - 102;
				} else if (chef.cookingTable.res.contains("00_06")) {
					ox = 55 ;
					oy = 55 ;
					if (flip != 0) ox = 120 - 85 ;
				} else if (chef.cookingTable.res.contains("00_14")) {
					ox = 63 ;
					oy = 58 ;
					if (flip != 0) ox = 120 - 82 ;
				} else if (chef.cookingTable.res.contains("00_15")) {
					ox = 14 ;
					oy = 1  ;
					if (flip != 0) ox = 120 - 105;
				} else if (chef.cookingTable.res.contains("00_16")) {
					ox = 59 ;
					oy = 56 ;
					if (flip != 0) ox = 120 - 102;
				}
                // The overlay shares the stove's tile list and flip.
                tol.add(new TileObject(m_seafood.m_resource, chef.cookingTable.res + "_01", stovePosX + ox, stovePosY + oy, flip, m_seafood.m_shopCanvas));
			}

			// In a friend's shop finished or expired food is drawn on the stove itself, since no
			// cook tip is drawn there.
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP) {
				if(chef.status == 302) {
					food = chef.myFood;
					if(food != null && food.resName != null) {
						String foodRes = food.resName + "_01";
						Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
                        if(foodImg != null) {
                            // Centred at 60 px across the stove and bottom-aligned 40 px down from
                            // its top.
                            stovePosX = (stovePosX + 60  - foodImg.getWidth() / 2);
                            stovePosY = (stovePosY + 40 - foodImg.getHeight());
                            
                            tol.add(new TileObject(foodImg, stovePosX, stovePosY, 0x00, m_seafood.m_shopCanvas, 0));
                        }
					}
				}
				else if(chef.status == 303) {
					food = chef.myFood;
					if(food != null && food.resName != null) {
						String foodRes = food.resName + "_04";
						Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
                        if(foodImg != null) {
                            stovePosX = (stovePosX + 60  - foodImg.getWidth() / 2);
                            stovePosY = (stovePosY + 40 - foodImg.getHeight());

                            tol.add(new TileObject(foodImg, stovePosX, stovePosY, 0x00, m_seafood.m_shopCanvas, 0));
                        }
					}
				}
			}

			// Deco mode: chefBtn[0] covers the chef and chefBtn[1] the stove.
			if(m_bDeco) {
				chef.chefBtn[0].setRect(posX, posY);
				Rect rc = chef.chefBtn[0].getRect();
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chef.chefBtn[0].setTouchRect(rc);

				// The stove button uses the stove position worked out above.
				chef.chefBtn[1].setRect(stovePosX, stovePosY);
				rc = chef.chefBtn[1].getRect();
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				// The stove touch area is shifted down by the stove height minus 60.
				rc.top    = (int)((rc.top - 60 + img.getHeight()) * m_scrRatio);
				rc.bottom = (int)((rc.bottom  - 60 + img.getHeight()) * m_scrRatio);
				chef.chefBtn[1].setTouchRect(rc);
			}
		}

		// Servers are advanced and queued; the loop stops in costume preview, with deco open, or
		// when there are no food tables to send them to.
		for(j = 0; j < m_serverList.size(); j ++) {
			if(m_bCharCostume || m_isDecoOpen) break;
			else {
				// A server always needs a food table as its target.
				if(m_foodTableList.size() < 1) break;
				CharInfo serverInfo = m_serverList.get(j);
				// Counts the entrance delay down; below 0 the server is active.
				if(serverInfo.appear >= 0)
					serverInfo.appear --;
				if(serverInfo.appear < 0) {
					if(serverInfo.isLooking) {
						// coordinate below 0 means the server has not entered yet; it appears on
						// the shared door tile facing into the shop.
						if(serverInfo.coordinate < 0){		
							// The first server or pet to enter picks the door for all of them.
							if(m_doorIdxForServer == -1) {
								m_doorIdxForServer = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() -1): 0;
							}

							serverInfo.myDoorIdx   = m_doorIdxForServer;
							// 2 = standing at the door.
							serverInfo.status      = 2;
							// Entry tile of the door from its wall position.
							serverInfo.coordinate  = getDoorCoordi(m_doorList.get(serverInfo.myDoorIdx).posH);
							m_doorList.get(serverInfo.myDoorIdx).status = 1;

							// Left-wall doors face the server along +posV, right-wall doors along
							// -posH.
							if(m_doorList.get(serverInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
								serverInfo.direction.x = 0;
								serverInfo.direction.y = 1;
							}
							else {
								serverInfo.direction.x = 2;
								serverInfo.direction.y = 0;
							}
						}

						// At the door the server waits lookingTime frames with the door held open,
						// then walks to a random table; the door is passed to GetPath so it closes
						// when the path arrives.
						if(serverInfo.status == 2) {
							serverInfo.lookingTime --;
							// -1 keeps later frames from counting further.
							if(serverInfo.lookingTime < 0) {
								serverInfo.lookingTime = -1;
								// Target table chosen at random; myObjIdx records it for
								// serving().
								int rand = m_seafood.m_util.MakeRand(0, m_foodTableList.size() - 1);
								int foodTableIdx = getIndexFromPoint(new Point(m_foodTableList.get(rand).posH, m_foodTableList.get(rand).posV));
								serverInfo.isLooking = false;
								serverInfo.myObjIdx = rand;
								(new GetPath(j, foodTableIdx, serverInfo, (short) 1, "server", m_doorList.get(serverInfo.myDoorIdx))).start();
							}
							else
								m_doorList.get(serverInfo.myDoorIdx).status = 1;
						}
						else {
							// Already inside: walk to another random table.
							serverInfo.status = 0;
							int rand        = m_seafood.m_util.MakeRand(0, m_foodTableList.size() - 1);
							int foodTableIdx = getIndexFromPoint(new Point(m_foodTableList.get(rand).posH, m_foodTableList.get(rand).posV));
							serverInfo.isLooking = false;
							serverInfo.myObjIdx = rand;
							(new GetPath(j, foodTableIdx, serverInfo, (short) 1, "server")).start();
						}
					}
					
					// Standing states (0, 201, 2, 207) are drawn on the coordinate tile.
					if (serverInfo.status == 0
						||  serverInfo.status == 201 
						||  serverInfo.status == 2
						||  serverInfo.status == 207) {
						// coordinate is a row-major tile index.
						Point ptTarget1 = getPointFromIndex(serverInfo.coordinate);
						// Standing characters are placed at x = startX + 72 + (x + y) * 60 and y =
						// startY + 210 + y * 30 - x * 30.
						posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
						posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;						
						
						// Profile button follows the server, 47 px left and 117 px above.
						serverInfo.profileBtn.setRect(posX - 47, posY - 117);
						Rect c_rc = serverInfo.profileBtn.getRect();
						c_rc.left   = (int)(c_rc.left   * m_scrRatio);
						c_rc.right  = (int)(c_rc.right  * m_scrRatio);
						c_rc.top    = (int)(c_rc.top    * m_scrRatio);
						c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
						serverInfo.profileBtn.setTouchRect(c_rc);
						
						sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
					  	tol = m_sortMap.get(sortIndex);
					  	if(tol == null) { 
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(sortIndex, tol);
					  	}
						
						// Facing along posV is drawn mirrored.
						flip = 0;
						if(serverInfo.direction.y != 0)
							flip = 0x04;

						// Front view when facing -posH or +posV, and always while waiting at a
						// table.
						if(serverInfo.direction.x == 2 || serverInfo.direction.y == 1 || serverInfo.status == 201)
							action = "stand_f";
						else
							action = "stand_b";
						
  						cIdx = getCostumeInfoIdx("server", serverInfo.id, action);
						m_serverList.get(j).cSprites[cIdx[2]].proCharSpr();
						
						CSprite[] sprites;
						// The front standing view uses all but the last sprite layer; the back
						// view uses all layers.
						if(action.equals("stand_f"))
							sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
						else
							sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length];
						for(i = 0; i < sprites.length; i ++) {
							sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
						}

						// Shadow first so the body draws over it.
						tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
                        tol.add(new TileObject(sprites, posX, posY, flip, m_seafood.m_shopCanvas));

						// Wiping a chair (207) ends when that chair's cleanFrame is 31.
						if(serverInfo.status == 207) {
							// The chair loop at the end of processShop moves cleanFrame on each
							// frame, so 31 is seen here exactly once per cleaning.
							if(m_chairList.get(serverInfo.myWorkIdx).cleanFrame == 31) {
								// wiping is done: look for the next chair to clean
								int idx = serverInfo.myWorkIdx;
								// Ring search over the other chairs for the next dirty one, as in
								// doServed.
								int startIdx = idx;
								boolean isCleaned = true;
								while(true) {
									idx ++;
									if(idx == m_chairList.size()) idx = 0;
									if(idx == startIdx) break;
									if(m_chairList.get(idx).status == 2
											||	m_chairList.get(idx).status == 20) {
										doClean(idx, j);
										isCleaned = false;
										break;
									}
								}
								// Nothing left to clean: stand and pick a table next frame.
								if(isCleaned) {
									serverInfo.status = 0;
									serverInfo.isLooking = true;
								}
							}
						}

						setTooltip(serverInfo, posX, posY);
					}
					else {
						// Walking states: skip servers whose path is missing or used up.
						if(serverInfo == null) continue;
						if(serverInfo.path == null) continue;
						if(serverInfo.pathIdx >= serverInfo.path.length) continue;
						
						// Path points are tile coordinates; the position starts on the current
						// point.
						Point pathPoint[] = serverInfo.path;
						posX = m_shop_startX + 12 + 60 + pathPoint[serverInfo.pathIdx].x * 60 + pathPoint[serverInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[serverInfo.pathIdx].y * 30 + 210 - pathPoint[serverInfo.pathIdx].x * 30;
                        
						// Direction is recomputed only at the start of each tile step: x falling →
						// direction.x 2, x rising → 1, otherwise y falling → direction.y 2, y
						// rising → 1.
						if (serverInfo.pathIdx < serverInfo.path.length - 1
								&& serverInfo.splitIndex == 0) {
							if(pathPoint[serverInfo.pathIdx].x > pathPoint[serverInfo.pathIdx + 1].x) {
								serverInfo.direction.x = 2;
								serverInfo.direction.y = 0;
							} else if(pathPoint[serverInfo.pathIdx].x < pathPoint[serverInfo.pathIdx + 1].x) {
								serverInfo.direction.x = 1;
								serverInfo.direction.y = 0;
							} else {
								if(pathPoint[serverInfo.pathIdx].y > pathPoint[serverInfo.pathIdx + 1].y)
									serverInfo.direction.y = 2;
								else
								if(pathPoint[serverInfo.pathIdx].y < pathPoint[serverInfo.pathIdx + 1].y)
									serverInfo.direction.y = 1;
								serverInfo.direction.x = 0;
							}
						}

						// During a step the server is sorted into the tile it is moving into, so
						// it layers with that tile's objects.
						Integer ix = 0;
						// Two-point paths stay sorted on the current point.
						if (serverInfo.splitIndex != 0) {
							int x = pathPoint[serverInfo.pathIdx].x;
							int y = pathPoint[serverInfo.pathIdx].y;
							// A two-point path does not move the server on screen.
							if (serverInfo.path.length > 2) {
								if (serverInfo.direction.x == 2)      x --;
								else if (serverInfo.direction.x == 1) x ++;
								else if (serverInfo.direction.y == 1) y ++;
								else if (serverInfo.direction.y == 2) y --;
							}
                            ix = getSortIndex(x, y);
						} else {
							ix = getSortIndex(pathPoint[serverInfo.pathIdx].x, pathPoint[serverInfo.pathIdx].y);
						}
						
					  	tol = m_sortMap.get(ix);
					  	if(tol == null) {
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(ix, tol);
					  	}
					  	
						// Each frame moves a tenth of a tile: 6 px across and 3 px down or up, so
						// splitIndex 5 heading +posH gives +30, -15.
						serverInfo.splitIndex ++;
					  	// Only walking server states move and drag the profile button along.
					  	if(serverInfo.status == 1
				   		|| serverInfo.status == 203
				   		|| serverInfo.status == 205
				   		|| serverInfo.status == 202
				   		|| serverInfo.status == 206 ){
					  		 // a tile step is split into 10 frames
					  		 if (serverInfo.path.length > 2) {
							    if (serverInfo.direction.x == 2) {
									posX = posX - serverInfo.splitIndex * 60 / 10;
									posY = posY + serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.x == 1) {
									posX = posX + serverInfo.splitIndex * 60 / 10;
									posY = posY - serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.y == 2) { 
									posX = posX - serverInfo.splitIndex * 60 / 10;
									posY = posY - serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.y == 1) {
									posX = posX + serverInfo.splitIndex * 60 / 10;
									posY = posY + serverInfo.splitIndex * 30 / 10;
								} 
							}
					  		 // The profile button follows the moving position.
					  		 serverInfo.profileBtn.setRect(posX - 47, posY - 117);
					  		 Rect c_rc = serverInfo.profileBtn.getRect();
					  		 c_rc.left   = (int)(c_rc.left   * m_scrRatio);
					  		 c_rc.right  = (int)(c_rc.right  * m_scrRatio);
					  		 c_rc.top    = (int)(c_rc.top    * m_scrRatio);
					  		 c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
					  		 serverInfo.profileBtn.setTouchRect(c_rc);
					  	}
						  
					  	// After 10 frames the step is complete and the next path point is taken.
					  	if(serverInfo.splitIndex > 9) {
					  		serverInfo.splitIndex = 0;	
						  	
						  	// Walking to a table (1) ends at the next-to-last point, since the
						  	// last point is the table tile itself.
						  	if(serverInfo.status == 1) {
						  		// A two-point path ends at once without advancing.
						  		if(serverInfo.path.length != 2)
						  			serverInfo.pathIdx ++;
						  		// Arrival: the server stands on the current point.
						  		if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                    serverInfo.status = 0;
								    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
								    // If another server already claims this tile, isLooking makes
								    // this one pick another table next frame.
								    for(int x = 0; x < m_serverOccupyList.length; x ++) {
									    if(m_serverOccupyList[x] == serverInfo.coordinate) {
										    serverInfo.isLooking = true;
										    break;
									    }
								    }
								    // Otherwise the tile is claimed in slot j and the server waits
								    // (201).
								    if(serverInfo.isLooking == false) {
								    	m_serverOccupyList[j] = serverInfo.coordinate;
								    	serverInfo.status = 201;
								    }
							    }
						    } else if(serverInfo.status == 203) {
	                            // Reached the guest (203): doServed starts the meal.
	                            if(serverInfo.path.length != 2)
	                            	serverInfo.pathIdx ++;
	                            if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2)
	                            	doServed(serverInfo, j, serverInfo.pathIdx);
					    	} else if(serverInfo.status == 205) {
                                // Returning (205) walks to the last point, then stands facing
                                // -posV.
                                serverInfo.pathIdx ++;
                                if(serverInfo.pathIdx == serverInfo.path.length - 1) {
                                    serverInfo.status = 0;
									serverInfo.direction.y = 2;
                                }
					    	} else if(serverInfo.status == 202) {
                                // Reached the food table (202): take food to the guest recorded in
                                // myWorkIdx.
                                if(serverInfo.path.length != 2)
                                	serverInfo.pathIdx ++;
                                if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                    // Stand here before servFood plans the next path.
                                    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
                                    servFood(serverInfo.myWorkIdx, j);
			                    }
					    	} else if(serverInfo.status == 206) {
                                // Reached the chair to clean (206).
                                if(serverInfo.path.length != 2)
                                	serverInfo.pathIdx ++;
                                if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                	// myWorkIdx of a cleaning server is the chair index.
                                	ChairInfo chair = m_chairList.get(serverInfo.myWorkIdx);
								    // The chair is no longer ordered for cleaning, for example
								    // because the player cleaned it; look for another dirty chair
								    // instead.
								    if (chair.status != 1 && chair.status != 10) {
									    int idx = serverInfo.myWorkIdx;
									    int startIdx = idx;
									    boolean isCleaned = true;
									    while(true) {
										    idx ++;
										    if(idx == m_chairList.size()) idx = 0;
										    if(idx == startIdx) break;
										    if(m_chairList.get(idx).status == 2
													||	m_chairList.get(idx).status == 20) {
												doClean(idx, j);
												isCleaned = false;
											    break;
										    }
									    }
									    if(isCleaned) {
										    serverInfo.status = 0;
										    serverInfo.isLooking = true;
										    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
									    }    	
									} else {
									    // Start wiping: m_iClean switches the chair to 3 or 30 and
									    // rebuilds its button as a progress bar.
									    serverInfo.status = 207;
									    // Same handler as a player's tap on the clean button.
									    m_iClean.onButtonClicked(serverInfo.myWorkIdx);
									    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
									}
							    }
						    }
					  	}
					  	
					  	// Mirrored when moving along posV.
					  	flip = 0;
						if(serverInfo.direction.y != 0)
						    flip = 0x04;

						// Back views when heading +posH or -posV; two-point paths stand instead of
						// walking.
						if(serverInfo.direction.x == 1 || serverInfo.direction.y == 2) {	
							if(serverInfo.path.length == 2)
					    		action = "stand_b";
					    	else
					    		action = "move_b";
					    }
						else {
						    if(serverInfo.path.length == 2)
						    	action = "stand_f";
						    else
						    	action = "move_f";
					    }

						// Sprites for the chosen action.
						cIdx = getCostumeInfoIdx("server", serverInfo.id, action);
						m_serverList.get(j).cSprites[cIdx[2]].proCharSpr();
						
						CSprite[] sprites;
					    // Carrying food (203) draws all layers; with the back view the last layer
					    // is drawn first, under the body.
					    if(serverInfo.status == 203) {
					    	sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length];
					    	// The last layer moves to the front of the array and the others shift
					    	// up by one.
					    	if(action.equals("move_b")) {
					    		sprites[0] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
					    		for(i = 1; i < sprites.length; i ++)
					    			sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i - 1];
					    	}
					    	else {
					    		for(i = 0; i < sprites.length; i ++)
					    			sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
					    	}
					    }
					    else {
					    	// Walking without food leaves out the last layer.
					    	sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
					    	for(i = 0; i < sprites.length; i ++)
					    		sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
					    }
						
					    TileObject to = new TileObject(sprites, posX, posY, flip, m_seafood.m_shopCanvas);
					    // Priority 9 draws the walking server after other objects on its tile.
					    to.priority = 9;
					    tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
						tol.add(to);
						
					}
				}
			}
			
		}
		
		// Guests: entrance delay, door, chair search, walk, sit, eat, leave, then setExit recycles
		// them.
		for(j = 0; j < m_guestList.size(); j ++) {
			CharInfo guestInfo = m_guestList.get(j);
			// The moment appear passes 0 is recorded; GetPath uses it to send guests home who have
			// been out over 10 seconds with no path.
			if(guestInfo.appear >= 0) {
				guestInfo.appear --;
				if(guestInfo.appear < 0) {
					guestInfo.m_comeoutTime = System.currentTimeMillis();
				}
			}

			// appear is pinned at -1 once the guest is active.
			if(guestInfo.appear < 0) {
				guestInfo.appear = -1;
				// isLooking asks for a new decision this frame.
				if(guestInfo.isLooking) {
					if(guestInfo.coordinate < 0){
						// Each guest picks its own random door, unlike servers and pets.
						guestInfo.myDoorIdx   = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() - 1): 0;
						guestInfo.status      = 2;
						guestInfo.coordinate  = getDoorCoordi(m_doorList.get(guestInfo.myDoorIdx).posH);
						m_doorList.get(guestInfo.myDoorIdx).status = 1;
						if(m_doorList.get(guestInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
							guestInfo.direction.x = 0;
							guestInfo.direction.y = 1;
						}
						else {
							guestInfo.direction.x = 2;
							guestInfo.direction.y = 0;
						}
					}

					// The quiz VIP wanders like a pet: lookingTime counts down first, then
					// foodWaiting is the idle delay before a random tile is chosen.
					if(guestInfo.isQuizVIP) {
						-- guestInfo.lookingTime;
						// foodWaiting is decremented only once lookingTime is below 0.
						if(guestInfo.lookingTime < 0 && -- guestInfo.foodWaiting < 0) {
							guestInfo.lookingTime = -1;
							boolean isFound = false;
							int petTo = 0;
							int map_v = m_seafood.m_util.MakeRand(0, m_map.length - 1);
							int map_h = m_seafood.m_util.MakeRand(0, m_map[0].length - 1);
							// Only open tiles (above 0) are targets; a blocked pick is retried on
							// a later frame.
							if (m_map[map_v][map_h] > 0) {
								isFound = true;
								int foodTableIdx = getIndexFromPoint(new Point(map_h, map_v));
								petTo = foodTableIdx;
							}

							if (isFound) {
								guestInfo.isLooking = false;
								(new GetPath(j, petTo, guestInfo, (short) 1, m_doorList.get(guestInfo.myDoorIdx))).start();
							}
						}
						else {
							// Holding the timer at 55 keeps the VIP tooltip shown, since
							// setTooltip hides it only when the timer reaches 60.
							guestInfo.m_responseTimer = 55;

							if(guestInfo.lookingTime > -1)
								m_doorList.get(guestInfo.myDoorIdx).status = 1;
						}
					}
					else if(guestInfo.status == 105) {
						// Leaving (105): the path is reversed to its last two points so the guest
						// takes one step back from the chair, and at pathIdx 1 it becomes 106.
						guestInfo.path[0] = guestInfo.path[guestInfo.path.length - 1];
						guestInfo.path[1] = guestInfo.path[guestInfo.path.length - 2];
						guestInfo.pathIdx = 0;
						guestInfo.isLooking = false;
					}
					else if(guestInfo.status == 106) {
						// Walk to the door; arrival sets 107.
						guestInfo.status = 0;
						int doorCoordi = getDoorCoordi(m_doorList.get(guestInfo.myDoorIdx).posH);
						guestInfo.isLooking = false;
						(new GetPath(j, doorCoordi, guestInfo, (short) 106, "guest")).start();
					}
					else if(guestInfo.status != 2 && guestInfo.status != 0) {
						// At the door (107) the guest waits lookingTime frames with the door open,
						// facing out, then setExit recycles it.
						if(guestInfo.status == 107) {
							// lookingTime is 5 when the guest reaches the door.
							-- guestInfo.lookingTime;
							if(guestInfo.lookingTime < 0) {
								setExit(guestInfo, j);
								continue;
							}
							// Door open and guest facing outward while waiting.
							m_doorList.get(guestInfo.myDoorIdx).status = 1;
							if(m_doorList.get(guestInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
								guestInfo.direction.y = 2;
								guestInfo.direction.x = 0;
							}
							else {
								guestInfo.direction.y = 0;
								guestInfo.direction.x = 1;
							}
						}
						else {
							// Any other looking state walks to the chair at the guest's own list
							// position.
							int chairIdx = getIndexFromPoint(new Point(m_chairList.get(j).posH, m_chairList.get(j).posV));
							guestInfo.isLooking = false;
							(new GetPath(j, chairIdx, guestInfo, (short) 1, "guest")).start();
						}
					}
					else {
						// Standing (0) or at the door (2): count lookingTime, then look for a
						// chair.
						-- guestInfo.lookingTime;
						if(guestInfo.lookingTime < 0) {
						    guestInfo.lookingTime = -1;

                        	// No chairs at all: leave at once with tooltip 3.
                        	if(m_chairList.size() < 1) {
                            	guestInfo.status = 107;
                            	guestInfo.lookingTime = 20;
                            	guestInfo.isLooking = true;
                        		guestInfo.m_responseTimer = 10;
                        		guestInfo.m_tooltip = 3;
                            }

						    // Ring search starting at a random chair for one in status 0, 4, 2, 3
						    // or 1, the states with no guest claim; claimed states 5, 40, 20, 30
						    // and 10 are skipped.
						    int rand= 0;
						    if(guestInfo.status != 107) {
						    	// search the chairs in a ring, starting at a random one
						    	rand = m_seafood.m_util.MakeRand(0, m_chairList.size() - 1);
						    	int checker = rand;
							    int chairIdx = 0;
							    boolean isFound = false;
							    while(true) {
								    ChairInfo chair = m_chairList.get(rand);
								    // Disabled (4) and dirty (2, 3, 1) chairs may be taken;
								    // chairEnableCheck turns them into their seated states.
								    if (chair.status == 0
								        ||  chair.status == 4 
								        ||  chair.status == 2 
								        ||  chair.status == 3
								        ||  chair.status == 1) {
									    chairIdx = getIndexFromPoint(new Point(chair.posH, chair.posV));
										isFound = true;
									    break;
									}

								    rand ++;
								    if(rand == m_chairList.size()) rand = 0;
								    if(rand == checker) break;
							    }
							    // Claim the chair and walk there; a guest still at the door passes
							    // the door so it closes when the path arrives.
							    if(isFound) {
								    guestInfo.isLooking = false;
								    guestInfo.myObjIdx = rand;
								    // Return value is not needed: only unclaimed chair states
								    // reach this call.
								    chairEnableCheck(m_chairList.get(rand), guestInfo, 0);
									// Status 2 is reset to 0 so the door branch does not run again
									// while the path is computed.
									if(guestInfo.status == 2) {
										guestInfo.status = 0;
										(new GetPath(j, chairIdx, guestInfo, (short) 1, "guest", m_doorList.get(guestInfo.myDoorIdx))).start();
									} 
									else
									    (new GetPath(j, chairIdx, guestInfo, (short) 1, "guest")).start();
								}
							    else {
                            		// No free chair: a guest that never walked waits at the door
                            		// (107), one already inside walks back to the door (106);
                            		// tooltip 3 shows after 10 frames.
                            		if(guestInfo.path == null) {
										guestInfo.status = 107;
										guestInfo.lookingTime = 20;
									} 
									else {
										guestInfo.status = 0;
										guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
										(new GetPath(j, getDoorCoordi(m_doorList.get(guestInfo.myDoorIdx).posH), guestInfo, (short) 106, "guest")).start();
							    	}
								    guestInfo.isLooking = true;
                        			guestInfo.m_responseTimer = 10;
                        			guestInfo.m_tooltip = 3;
							    }
							}
						} 
						else
							m_doorList.get(guestInfo.myDoorIdx).status = 1;
					}
				}

			  	// Walking, seated and eating guests are drawn from their path point; standing ones
			  	// go to the else branch.
			  	if(guestInfo.status != 0 && guestInfo.status != 2 && guestInfo.status != 107) {
					// These states always come with a path; pathIdx must stay inside it.
					if(guestInfo.pathIdx < guestInfo.path.length) {
						// The VIP guest has no chair and reaches only walking states here, so
						// chair is never read for it.
						ChairInfo chair = null;
						if(!guestInfo.isQuizVIP)
							chair = m_chairList.get(guestInfo.myObjIdx);

						Point[] pathPoint = guestInfo.path;
						// Same isometric placement as the servers.
						posX = m_shop_startX + 12 + 60 + pathPoint[guestInfo.pathIdx].x * 60 + pathPoint[guestInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[guestInfo.pathIdx].y * 30 + 210 - pathPoint[guestInfo.pathIdx].x * 30;

						// Points are compared as objects, and the direction is recomputed only at
						// the start of a step.
						if(guestInfo.pathIdx < guestInfo.path.length - 1
								&& guestInfo.path[guestInfo.pathIdx] != guestInfo.path[guestInfo.pathIdx + 1]
		                        && guestInfo.splitIndex == 0) {
							if(pathPoint[guestInfo.pathIdx].x > pathPoint[guestInfo.pathIdx + 1].x) {
								guestInfo.direction.x = 2;
								guestInfo.direction.y = 0;
							}
							else
								if(pathPoint[guestInfo.pathIdx].x < pathPoint[guestInfo.pathIdx + 1].x) {
									guestInfo.direction.x = 1;
									guestInfo.direction.y = 0;
								}
								else {
									if(pathPoint[guestInfo.pathIdx].y > pathPoint[guestInfo.pathIdx + 1].y)
										guestInfo.direction.y = 2;
									else
										if(pathPoint[guestInfo.pathIdx].y < pathPoint[guestInfo.pathIdx + 1].y)
											guestInfo.direction.y = 1;
									guestInfo.direction.x = 0;
								}
						}

					  	// While stepping, the guest is sorted into the tile it enters, except
					  	// within the last two points.
					  	if (guestInfo.splitIndex != 0 && guestInfo.pathIdx < guestInfo.path.length - 2) {
							int x = pathPoint[guestInfo.pathIdx].x;
							int y = pathPoint[guestInfo.pathIdx].y;
							if (guestInfo.direction.x == 2)      x --;
							else if (guestInfo.direction.x == 1) x ++;
							else if (guestInfo.direction.y == 1) y ++;
							else if (guestInfo.direction.y == 2) y --;
							sortIndex = getSortIndex(x, y);
					  	}
						else 
							sortIndex = getSortIndex(pathPoint[guestInfo.pathIdx].x, pathPoint[guestInfo.pathIdx].y);
						
					  	tol = m_sortMap.get(sortIndex);
					  	if(tol == null) { 
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(sortIndex, tol);
					  	}
						
						// Seated, served and eating guests keep splitIndex, so they do not slide.
						if(guestInfo.status != 102 && guestInfo.status != 103
							&&  guestInfo.status != 104)
						    guestInfo.splitIndex++;

						boolean guestException = false;
						
						// Movement of a tenth of a tile per frame, as for servers.
						if((guestInfo.status == 1 || guestInfo.status == 106
							||  guestInfo.status == 105) && guestException == false) {
						    if(guestInfo.direction.x == 2) {
								posX = posX - guestInfo.splitIndex * 60 / 10;
								posY = posY + guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.x == 1) {
								posX = posX + guestInfo.splitIndex * 60 / 10;
								posY = posY - guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.y == 2) { 
								posX = posX - guestInfo.splitIndex * 60 / 10;
								posY = posY - guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.y == 1) {
								posX = posX + guestInfo.splitIndex * 60 / 10;
								posY = posY + guestInfo.splitIndex * 30 / 10;
							}
					  	}
	                    
	                    // Ten frames complete a step; statuses 1, 105 and 106 advance along the
	                    // path.
	                    if(guestInfo.splitIndex > 9) {
	                        guestInfo.splitIndex = 0;
	                        
	                        // Walking to a chair or tile ends on the last point.
	                        if(guestInfo.status == 1) {
	                            guestInfo.pathIdx ++;
	                            // The first test always holds when the second does, so arrival is
	                            // pathIdx == length - 1.
	                            if((guestInfo.pathIdx != guestInfo.path.length - 2) && (guestInfo.pathIdx == guestInfo.path.length - 1)) {
	                                // The VIP stands, then waits 80 to 240 frames before wandering
	                                // again.
	                                if (guestInfo.isQuizVIP) {
	                                    guestInfo.status = 0;
						                guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
	        							guestInfo.isLooking = true;
	        							guestInfo.foodWaiting = m_seafood.m_util.MakeRand(80, 240);
	        						} else {
	        							// Seated (102) with 280 frames to be served before leaving
	        							// unhappy.
	        							guestInfo.status = 102;
	        							guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
	        							guestInfo.foodWaiting = 280;
	                                }
	                            }
						    }
							else if(guestInfo.status == 106) {
							    // Walking to the door: arrival sets 107.
							    guestInfo.pathIdx ++;
							    if(guestInfo.pathIdx == guestInfo.path.length - 1)
	                    			guestInfo.status = 107;
						    }
							else if(guestInfo.status == 105) {
							    // The single step back from the chair; then walk to the door
							    // (106).
							    guestInfo.pathIdx ++;
							    if(guestInfo.pathIdx == 1) {
	                    			guestInfo.status = 106;
								    guestInfo.isLooking = true;
								    guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
							    }	
							}
					  	}

					  	// Seated and eating guests take their flip from the chair; walking ones
					  	// from their direction.
					  	flip = 0;   
					  	if(guestInfo.status != 1 && guestInfo.status != 105
								&&  guestInfo.status != 106 && guestInfo.status != 107) {
							// The VIP has no chair to read.
							if(!guestInfo.isQuizVIP) {
								switch(chair.direction) {
								case 1:
								case 3:    flip = 0x04;    break;
								default:                   break;
								}
							}
					  	}
						else if(guestInfo.direction.y != 0)
					    	flip = 0x04;

						action = "";
						// Seated and served guests (102, 103) use sit sprites and count their
						// patience; other states use eat or move sprites.
						if(guestInfo.status != 102 && guestInfo.status != 103) {
							// Eating faces the table: chair directions 0 and 3 use the front view,
							// 1 and 2 the back view.
							if(guestInfo.status == 104) {
								switch(chair.direction) {
								case 0:
								case 3: action = "eat_f";         break;
								case 1:
								case 2: action = "eat_b";         break;
								default:                     break;
								}
							}
							else if(guestInfo.direction.x != 2 && guestInfo.direction.y != 1) {
								if(guestException)
									action = "stand_b";
								else
									action = "move_b";
						    }
							else
							    if(guestException)
							    	action = "stand_f";
							    else
							    	action = "move_f";
						}
						else {
							// Same front/back choice by chair direction for sitting.
							switch(chair.direction) {
							case 0:
							case 3:     action = "sit_f";         break;
							case 1:
							case 2:     action = "sit_b";         break;
							default:                         break;
							}

							// Patience counts only while seated or served.
							guestInfo.foodWaiting --;
							if(guestInfo.foodWaiting <= 0) {
								// waited too long for food: leave unhappy
								guestInfo.isLooking   = true;
								guestInfo.status      = 105;
								guestInfo.splitIndex  = 0;
								// The guest releases the chair: a disabled seat (40) goes back to
								// 4, any other state to 0.
								if (chair.status == 40)
								    chair.status = 4;
								else
								    chair.status = 0;

								guestInfo.m_responseTimer = 0;
					    		guestInfo.m_tooltip = 2;
								// An unhappy guest lowers popularity, and tooltip 2 shows after 10
								// frames.
								m_seafood.m_userMgr.decreasePopularity();
							}
						}

						// Guest sprite set for the chosen action.
						cIdx = getCostumeInfoIdx("guest", guestInfo.id, action);
						m_guestList.get(j).cSprites[cIdx[2]].proCharSpr();
						TileObject to = new TileObject(m_guestList.get(j).cSprites[cIdx[2]].m_sprites, posX, posY, flip, m_seafood.m_shopCanvas);
						// Shadows only for walking guests; seated ones have none.
						if(guestInfo.status == 1 || guestInfo.status == 105 || guestInfo.status == 106 ){
							tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
	                  
							// A walking VIP holds its tooltip 4 visible.
							if(guestInfo.isQuizVIP) {
	                            guestInfo.m_responseTimer = 55;
	                        	guestInfo.m_tooltip = 4;
	                      	}
	                  	}
					  
						// Eating: the food is drawn on the table tile in front of the chair and
						// shrinks as eatDuration counts down from 322.
						if(guestInfo.status == 104) {
							int ix = pathPoint[guestInfo.pathIdx].x;
							int iy = pathPoint[guestInfo.pathIdx].y;
							int iPosX = 0, iPosY = 0;
							// Offsets and tile step per chair direction: 0 → tile posH - 1, 1 →
							// posV - 1, 2 → posH + 1, 3 → posV + 1.
							switch (chair.direction) {
							case 0:
								iPosX = posX - 120;
								iPosY = (int) (posY - 45.0) - 5;
								ix --;
								break;
							case 1:
								iPosX = posX - 120;
								iPosY = (int) (posY - 105.0) - 5;
								iy --;
								break;
							case 2:
								iPosX = posX;
								iPosY = (int) (posY - 105.0) - 5;
								ix ++;
								break;
							case 3:
								iPosX = posX;
								iPosY = (int) (posY - 45.0) - 5;
								iy ++;
								break;
							default:
								break;
							}

	                        // The food is queued in the table tile's list so it layers with the
	                        // table.
	                        Integer newIndex = getSortIndex(ix, iy);
						  	List<TileObject> n_tol = m_sortMap.get(newIndex);
						  	if(n_tol == null) { 
						  		n_tol = new ArrayList<TileObject>();
						  		m_sortMap.put(newIndex, n_tol);
						  	}
						  	
							// eatDuration above 240 shows "_01", above 160 "_02", above 80 "_03",
							// then the name with its last two characters replaced by "00": from
							// 322, "_01" lasts 82 frames.
							if(guestInfo.eatDuration > 240) {
								// The guest's voice plays once, on the first eating frame.
								if(guestInfo.effectNo != -1) {
									 m_seafood.m_sound.PlayEffect(guestInfo.effectNo);
							         guestInfo.effectNo = -1;
							     }
								
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_01", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
					    	}
							else if(guestInfo.eatDuration > 160) 
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_02", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							else if(guestInfo.eatDuration > 80) 
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_03", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							else {
								// The final image drops the last two characters of foodRes and
								// adds "00".
								String temp = chair.foodRes.substring(0, chair.foodRes.length() - 2);
								n_tol.add(new TileObject(m_seafood.m_resource, temp + "00", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							}

						    List<TileObject> list = m_sortMap.get(sortIndex);
							// One frame of eating.
							guestInfo.eatDuration--;
	                        // Meal finished: the guest steps away (105), the chair becomes dirty
	                        // (2), popularity rises and tooltip 1 shows after 10 frames.
	                        if(guestInfo.eatDuration <= 0) {
	                        	guestInfo.isLooking   = true;
	                        	guestInfo.status  = 105;
	                        	guestInfo.splitIndex  = 0;
							
	                        	// Dirty chairs get a clean button and can be picked by cleaning()
	                        	// and doServed.
	                        	m_chairList.get(guestInfo.myObjIdx).status = 2;

	                        	guestInfo.m_responseTimer = 0;
	                        	guestInfo.m_tooltip = 1;
	                        	m_seafood.m_userMgr.increasePopularity();
							
							    // Only the player's own shop earns gold and exp.
							    if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
									m_seafood.m_myShop.earnGold(chair.foodPrice);
									// A result above 0 opens the level-up popup.
									if(m_seafood.m_userMgr.addExpAndCheckLevelUp(chair.foodExp) > 0) {
										m_seafood.m_myShop.InitLevelUpPopup();
									}
								}

	                        	m_seafood.m_sound.PlayEffect(R.raw.guest_payment, false);
	                        }
						}
						else if(guestInfo.status == 107) {
	                        // A guest that reached the door this frame (106 → 107) stands on the
	                        // last path point and waits 5 frames.
	                        guestInfo.lookingTime = 5;
	                        guestInfo.isLooking   = true;
	                        guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.path.length - 1]);
	                    }

						// Body after shadow and food so it draws on top in the same tile.
						tol.add(to);
					}
					// Tooltip follows the drawn position.
					setTooltip(guestInfo, posX, posY);
				}
			  	else {
			  		// Standing guests (0, 2, 107) are drawn on their coordinate tile.
			  		Point ptTarget1 = getPointFromIndex(guestInfo.coordinate);
			  		posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
					posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;					 
					
					sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
				  	tol = m_sortMap.get(sortIndex);
				  	if(tol == null) { 
				  		tol = new ArrayList<TileObject>();
				  		m_sortMap.put(sortIndex, tol);
				  	}
					
					flip = 0;
					if(guestInfo.direction.y != 0)
						flip = 0x04;

					if(guestInfo.direction.x == 2 || guestInfo.direction.y == 1)
						action = "stand_f";
					else
						action = "stand_b";
					
	  				cIdx = getCostumeInfoIdx("guest", guestInfo.id, action);
					
					// A guest whose sprites are not loaded yet gets a placeholder with flag -1,
					// which drawShop skips; setExit clears sprites and loadSprites refills them.
					TileObject to = new TileObject();
					if(m_guestList.get(j).cSprites[0] ==null){
						to.flag = -1;
					}else{
						m_guestList.get(j).cSprites[cIdx[2]].proCharSpr();
						to = new TileObject(m_guestList.get(j).cSprites[cIdx[2]].m_sprites, posX, posY, flip, m_seafood.m_shopCanvas);
					}
					// The shadow is queued even when the body is skipped.
					tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
					tol.add(to);

					setTooltip(guestInfo, posX, posY);
				}
			}
		}

		// Pets are advanced only outside deco and costume modes, and only owned ones.
		for(i = 0; i < m_petList.size() && m_bDeco == false && m_bCharCostume == false; i ++) {
			PetInfo petInfo = m_petList.get(i);

			if(petInfo.isGot != true) continue;

			// Entrance delay, as for servers.
			if(petInfo.appear >= 0)
				petInfo.appear --;
			if(petInfo.appear < 0) {
				petInfo.appear = -1;
				if(petInfo.isLooking) {
					// First entrance through the door shared with the servers.
					if(petInfo.coordinate < 0){
						if(m_doorIdxForServer == -1) {
							m_doorIdxForServer = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() -1): 0;
						}

						petInfo.myDoorIdx   = m_doorIdxForServer;
						petInfo.status      = 2;
						petInfo.coordinate  = getDoorCoordi(m_doorList.get(petInfo.myDoorIdx).posH);
						m_doorList.get(petInfo.myDoorIdx).status = 1;

						if(m_doorList.get(petInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
							petInfo.direction.x = 0;
							petInfo.direction.y = 1;
						}
						else {
							petInfo.direction.x = 2;
							petInfo.direction.y = 0;
						}
					}
					
					// lookingTime counts down first, then foodWaiting as the idle delay before a
					// walk.
					petInfo.lookingTime --;
					// foodWaiting is decremented only once lookingTime is below 0.
					if(petInfo.lookingTime < 0 && -- petInfo.foodWaiting < 0) {
						// wander to a random free tile
						petInfo.lookingTime = -1;
						boolean isFound = false;
						int petTo = 0;
						// A random tile; only open tiles (above 0) are accepted, otherwise it
						// retries on a later frame.
						int map_v = m_seafood.m_util.MakeRand(0, m_map.length - 1);
						int map_h = m_seafood.m_util.MakeRand(0, m_map[0].length - 1);
						if (m_map[map_v][map_h] > 0) {
							isFound = true;
							int foodTableIdx = getIndexFromPoint(new Point(map_h, map_v));
							petTo = foodTableIdx;
						}

						if (isFound) {
							petInfo.isLooking = false;
							(new GetPath(i, petTo, petInfo, (short) 1, m_doorList.get(petInfo.myDoorIdx))).start();
						}
					}
					else {
                    	// The door stays open while the pet's lookingTime is still counting.
                    	if(petInfo.lookingTime > -1)
							m_doorList.get(petInfo.myDoorIdx).status = 1;
					}
				}
				// A shown pet tooltip is held at 55 so it never expires; m_iPetSound resets the
				// timer when the pet is tapped.
				if(petInfo.m_responseTimer > 0)
                	petInfo.m_responseTimer = 55;
				// Standing or at the door: drawn with the standing sprite set sprites[0].
				if(petInfo.status == 0 || petInfo.status == 2){
					Point ptTarget1 = getPointFromIndex(petInfo.coordinate);
				  	posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
					posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;						

					sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
				  	tol = m_sortMap.get(sortIndex);
				  	if(tol == null) {
				  		tol = new ArrayList<TileObject>();
				  		m_sortMap.put(sortIndex, tol);
				  	}
					
					flip = 0;
					if(petInfo.direction.y != 0)
					  	flip = 0x04;

					// View 0 is the front, 1 the back, chosen as for servers.
					int spriteIndex;
					if(petInfo.direction.x == 2 || petInfo.direction.y == 1)			
                        spriteIndex = 0;
					else
                        spriteIndex = 1;
					
					// Pet profile button follows the pet.
					petInfo.profileBtn.setRect(posX - 47, posY - 117);
					Rect c_rc = petInfo.profileBtn.getRect();
					c_rc.left   = (int)(c_rc.left   * m_scrRatio);
					c_rc.right  = (int)(c_rc.right  * m_scrRatio);
					c_rc.top    = (int)(c_rc.top    * m_scrRatio);
					c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
					petInfo.profileBtn.setTouchRect(c_rc);

					new TileObject();
					// Pets draw one CSprite per tile object.
					TileObject to = new TileObject(petInfo.sprites[0][spriteIndex], posX, posY, flip, m_seafood.m_shopCanvas, 0);
					tol.add(to);
					setTooltip(petInfo, posX, posY);
				}
				else if(petInfo.status == 1) {
					// Walking pets (status 1) follow their path.
					if(petInfo.pathIdx < petInfo.path.length) {
						Point pathPoint[] = petInfo.path;
						posX = m_shop_startX + 12 + 60 + pathPoint[petInfo.pathIdx].x * 60 + pathPoint[petInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[petInfo.pathIdx].y * 30 + 210 - pathPoint[petInfo.pathIdx].x * 30;

						// Direction is recomputed at the start of each step, as for guests.
						if (petInfo.pathIdx < petInfo.path.length - 1
								&& petInfo.path[petInfo.pathIdx] != petInfo.path[petInfo.pathIdx + 1]
						&& petInfo.splitIndex == 0) {
							if(pathPoint[petInfo.pathIdx].x > pathPoint[petInfo.pathIdx + 1].x) {
								petInfo.direction.x = 2;
								petInfo.direction.y = 0;
							}
							else
								if(pathPoint[petInfo.pathIdx].x < pathPoint[petInfo.pathIdx + 1].x) {
									petInfo.direction.x = 1;
									petInfo.direction.y = 0;
								}
								else {
									if(pathPoint[petInfo.pathIdx].y > pathPoint[petInfo.pathIdx + 1].y)
										petInfo.direction.y = 2;
									else
										if(pathPoint[petInfo.pathIdx].y < pathPoint[petInfo.pathIdx + 1].y)
											petInfo.direction.y = 1;
									petInfo.direction.x = 0;
								}		                        
						}

						Integer ix = 0;
						// While stepping, the pet is sorted into the tile it enters, except within
						// the last two points.
						if (petInfo.splitIndex != 0 && petInfo.pathIdx < petInfo.path.length - 2) {
							int x = pathPoint[petInfo.pathIdx].x;
							int y = pathPoint[petInfo.pathIdx].y;
							if (petInfo.direction.x == 2)      x --;
							else if (petInfo.direction.x == 1) x ++;
							else if (petInfo.direction.y == 1) y ++;
							else if (petInfo.direction.y == 2) y --;
							ix = getSortIndex(x, y);
						}
						else
							ix = getSortIndex(pathPoint[petInfo.pathIdx].x, pathPoint[petInfo.pathIdx].y);

						tol = m_sortMap.get(ix);
						if(tol == null) {
							tol = new ArrayList<TileObject>();
							m_sortMap.put(ix, tol);
						}

						// pets move at half speed: 20 frames per tile
						petInfo.splitIndex ++;
						// A twentieth of a tile per frame with integer division: at splitIndex 7
						// the offset is 21 px across and 10 px vertically.
						if (petInfo.direction.x == 2) {
							posX = posX - petInfo.splitIndex * 60 / 20;
							posY = posY + petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.x == 1) {
							posX = posX + petInfo.splitIndex * 60 / 20;
							posY = posY - petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.y == 2) {
							posX = posX - petInfo.splitIndex * 60 / 20;
							posY = posY - petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.y == 1) {
							posX = posX + petInfo.splitIndex * 60 / 20;
							posY = posY + petInfo.splitIndex * 30 / 20;
						}

						// Twenty frames complete a step.
						if(petInfo.splitIndex > 19) {
							petInfo.splitIndex = 0;
							petInfo.pathIdx ++;

							// Pets end on the last path point, unlike servers that stop one short.
							if(petInfo.pathIdx == petInfo.path.length - 1) {
								petInfo.status        = 0;
								petInfo.coordinate    = getIndexFromPoint(petInfo.path[petInfo.pathIdx]);
								petInfo.isLooking     = true;
								// Idle 80 to 240 frames before wandering again.
								petInfo.foodWaiting   = m_seafood.m_util.MakeRand(80, 240);
							}
						}

						flip = 0;
						if(petInfo.direction.y != 0)
							flip = 0x04;

						int spriteIndex;
						if (petInfo.direction.x == 2 || petInfo.direction.y == 1) {
							spriteIndex = 0;
						} else {
							spriteIndex = 1;
						}

						petInfo.profileBtn.setRect(posX - 47, posY - 117);
						Rect c_rc = petInfo.profileBtn.getRect();
						c_rc.left   = (int)(c_rc.left   * m_scrRatio);
						c_rc.right  = (int)(c_rc.right  * m_scrRatio);
						c_rc.top    = (int)(c_rc.top    * m_scrRatio);
						c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
						petInfo.profileBtn.setTouchRect(c_rc);

						// Walking uses sprites[1].
						TileObject to = new TileObject(petInfo.sprites[1][spriteIndex], posX, posY, flip, m_seafood.m_shopCanvas, 0);
						tol.add(to);
						setTooltip(petInfo, posX, posY);
					}
				}
			}
		}
		
		// Chair overlays: leftover dishes, cleaning progress and clean buttons; not shown in deco
		// mode.
		if(!m_bDeco){
			for(i = 0; i < m_chairList.size(); i ++){
			   	ChairInfo chair = m_chairList.get(i);
				// Dirty, ordered and cleaning chairs show the leftover dish on the table tile in
				// front.
				if(chair.status == 2 || chair.status == 3 
						||  chair.status == 1 || chair.status == 20
						||  chair.status == 30 || chair.status == 10){
					// Placement uses posH + 1 for the height so the dish sits one row up from the
					// chair cell.
					posX = m_shop_startX + 12 + chair.posH * 60 + chair.posV * 60;
					posY = m_shop_startY + chair.posV * 30 + 210 - (chair.posH + 1) * 30;

					int posH = 0;
					int posV = 0;
					// Offsets per chair direction, matching the tile step used for the sort index
					// below.
					switch(chair.direction){
					case 0:
						posX -= 37;  posY -= 17; posH = -1; 
						break;
					case 1:
						posX -= 37;  posY -= 77; posV = -1; 
						break;
					case 2:
						posX += 83;  posY -= 77; posH = 1; 	
						break;
					case 3:
						posX += 83;  posY -= 17; posV = 1; 
						break;
					default:
						break;
					}

					// Sort index of the table tile in front of the chair.
					Integer newIndex = getSortIndex(chair.posH + posH, chair.posV + posV);
				  	List<TileObject> n_tol = m_sortMap.get(newIndex);
				  	if(n_tol == null) { 
				  		n_tol = new ArrayList<TileObject>();
				  		m_sortMap.put(newIndex, n_tol);
				  	}
					
					// Leftover dish: foodRes with its last two characters replaced by "00".
					String temp = chair.foodRes.substring(0, chair.foodRes.length() - 2);
					n_tol.add(new TileObject(m_seafood.m_resource, temp + "00", posX - 30 + 7, posY - 3, 0x00, m_seafood.m_shopCanvas, 1));

				}

				// Chairs that are not dirty or ordered either show cleaning progress (3, 30) or
				// nothing.
				if(chair.status != 2 && chair.status != 1
						&& chair.status != 20 && chair.status != 10) {
					// Cleaning: the button turns into a progress bar.
					if(chair.status == 3 || chair.status == 30){
						chair.cleanBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP06_B");
						// Background bitmap and icon are added once per cleaning; m_iClean cleared
						// the old images.
						if(chair.cleanBtn.m_addedList.size() < 1){
							Bitmap bitmap = Bitmap.createBitmap(chair.cleanBtn.getWidth(), chair.cleanBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chair.cleanBtn.addImage(bitmap, 0, 0, false);

                            chair.cleanBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP05", 33, 6);
						}

						// cleaning progress bar over 32 frames
						if(chair.cleanFrame ++ < 32){
                            // Progress is drawn onto the first added image, so the bar keeps
                            // growing from frame to frame.
                            Bitmap back = chair.cleanBtn.getAddedImage(0).m_image;
                            Bitmap proImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_TIP06_P");
                            Canvas pc  = new Canvas(back);

							// Bar width grows by one thirty-second of the image width per frame: a
							// 96-px bar grows 3 px a frame, 30 px at frame 10.
							int progress = proImg.getWidth() / 32 * chair.cleanFrame;
							// The bar starts 9 px in; clipping reveals only the finished part.
							Rect rect = new Rect(9, 0, progress + 9 , back.getHeight());
							pc.clipRect(rect);
							pc.drawBitmap(proImg, 9, 29, null);
						}
						else{
							// After 32 frames the chair is clean: 3 becomes 0 (free), 30 becomes 5
							// (the guest stays seated and can be served).
							chair.cleanFrame = 0;
							// A seated guest's chair returns to the served-ready state.
							if(chair.status == 3) chair.status = 0;
							else if(chair.status == 30) chair.status = 5;
							chair.cleanBtn.m_addedList.clear();
						}

						// The progress bar sits 23 px left and 36 px higher than the clean button.
						chair.cleanBtn.setRect(posX - 5 - 18, posY - 20 - 16);
					}
					continue;
				}

				// Dirty or ordered chairs show a tappable clean button.
				chair.cleanBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP05_B");
				if(chair.cleanBtn.m_addedList.size() < 1) {
					chair.cleanBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP05", 15, 6);
				}

				chair.cleanBtn.setRect(posX - 5, posY - 20);
				Rect rc = chair.cleanBtn.getRect();
				// The touch area extends 40 px downward before scaling.
				rc.bottom += 40;
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chair.cleanBtn.setTouchRect(rc);
			}
		}
	}

    /**
     * Queues a character's speech bubble. m_responseTimer counts calls: the bubble shows from 10
     * and is removed at 60, except tooltip 5, which stays. Starting at 0 shows it for 50 frames;
     * starting at 10 shows it at once. tileH and tileV are the character's drawn pixel position.
     */
    void setTooltip(CharInfo member, int tileH, int tileV) {
        // 0 means no tooltip.
        if (member.m_tooltip == 0) {
            return;
        }
        // Expiry frees the sprite so a later tooltip loads its own.
        if (++member.m_responseTimer == 60 && member.m_tooltip != 5) {
            member.m_responseTimer = 0;
            member.m_tooltip = 0;
            m_seafood.m_sprite.DeleteSprite(member.m_sprTooltip);
            member.m_sprTooltip = null;
            return;
        }
        // Short delay before the bubble appears.
        if (member.m_responseTimer < 10) {
            return;
        }
        // Sprite loaded once per tooltip value: 4 is the quiz bubble, 11 to 13 are pet bubbles
        // numbered 1 to 3, others use the guest bubble of that number.
        if (member.m_sprTooltip == null) {
            switch (member.m_tooltip) {
                case 4: {
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07GUEST_RESPONSE4_QUIZ", -1, 0, false);
                } break;
                case 11: case 12: case 13: {
                    // Pet responses use their own sprite set, numbered from 1
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07PET_RESPONSE" + (member.m_tooltip - 10), -1, 0, false);
                } break;
                default: {
                    // Other values name the guest bubble directly.
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07GUEST_RESPONSE" + member.m_tooltip, 1, 0, true);
                } break;
            }
        }
        // The bubble's button sits 30 px left and 190 px above the character.
        if (member.tooltipBtn != null) {
            member.tooltipBtn.setRect(tileH - 30, tileV - 190);
            // Scale the button rectangle to screen coordinates for touch detection
            Rect rc = member.tooltipBtn.getRect();
            // Compound assignment truncates the scaled float back to int, as the explicit casts
            // elsewhere do.
            rc.left   *= m_scrRatio;
            rc.right  *= m_scrRatio;
            rc.top    *= m_scrRatio;
            rc.bottom *= m_scrRatio;
            member.tooltipBtn.setTouchRect(rc);
        }
        // Nothing to draw if the sprite could not be loaded.
        if (member.m_sprTooltip == null) {
            return;
        }
        
        TileObject tileObj = new TileObject(member.m_sprTooltip, tileH, tileV, 0, m_seafood.m_shopCanvas, 0);
        if (tileObj == null) {
            return;
        }
        int coordi;
        // Without a path the bubble is sorted on the coordinate tile.
        if (member.path == null || member.path.length == 0) {
            coordi = member.coordinate;
        } else {
            Point [] pathPoint = member.path;
            int ppSize = pathPoint.length;
            int pathIdx = member.pathIdx;
            // Sort by the next path point unless it runs past the end of the path
            if (!(member.direction.x == 1 || member.direction.y == 2) && ppSize <= ++pathIdx) {
                pathIdx -= 1;
            }
            // Front-facing characters use the next path point, clamped to the last: path length 4
            // at index 3 stays 3; back-facing ones use the current point.
            coordi = getSortIndex(pathPoint[pathIdx].x, pathPoint[pathIdx].y);
        }
        
        List<TileObject> tileObjList;
        // Shares the tile list with the character so they layer together.
        tileObjList = m_sortMap.get(coordi);
        if (tileObjList == null) {
            tileObjList = new ArrayList<TileObject>();
            m_sortMap.put(coordi, tileObjList);
        }
        tileObjList.add(tileObj);
        m_sortMap.put(coordi, tileObjList);
    }
    
    /**
     * Claims a chair for a guest by moving it to its seated state. A chair that is already claimed
     * leaves the guest standing on its current path point (stepping back one first when newStatus
     * is 1) and returns false. A claimed 4 becomes 40 and is never served; 2 and 1 become 20 and
     * 10 and are served only after cleaning turns them into 30 and then 5.
     */
    boolean chairEnableCheck(ChairInfo chairInfo, CharInfo member, int newStatus) {
        // Free chair states move on to their taken counterparts; any other state means the chair is busy
        if (chairInfo.status == 0) {
            chairInfo.status = 5;
        } else if (chairInfo.status == 4) {
            chairInfo.status = 40;
        } else if (chairInfo.status == 1) {
            chairInfo.status = 10;
        } else if (chairInfo.status == 3) {
            chairInfo.status = 30;
        } else if (chairInfo.status == 2) {
            chairInfo.status = 20;
        } else {
            // newStatus 1 steps the guest back one path point first.
            if (newStatus == 1) {
                member.pathIdx--;
            }
            // The busy branch needs a path to stand the guest on.
            member.coordinate = getIndexFromPoint(member.path[member.pathIdx]);
            member.status  = 0;
            member.isLooking = true;
            return false;
        }
        return true;
    }

    /**
     * Marks which food tables server 0 can reach and records whether any can.
     */
    protected void checkFoodTable() {
        m_bFoundFoodPath = false;
        
        FoodTableInfo foodTableInfo;
        GetPath getPath;
        for (int i = 0; i < m_foodTableList.size(); i++) {
            foodTableInfo = m_foodTableList.get(i);
            // Server 0 is the probe, so at least one server must exist.
            CharInfo server = m_serverList.get(0);
            server.path = null;
            // Job "" uses getRandomPath.
            getPath = new GetPath(0, getIndexFromPoint(new Point (foodTableInfo.posH, foodTableInfo.posV)), m_serverList.get(0), (short)2);
            // run() is called directly instead of start(), and server.path is read straight after
            // it.
            getPath.run();
            // A probe with an empty result leaves the path null, so the table is disabled.
            if (server.path == null) {
                foodTableInfo.isEnable = false;
            } else {
                foodTableInfo.isEnable = true;
                m_bFoundFoodPath = true;
            }
        }
        // Marks the probe as done.
        m_checkFoodTable = true;
    }

    /**
     * Recycles a guest that has waited at the door. Only when it is the last guest in the list
     * does the list size move toward getGuestCnt: above the target the guest is removed, below it
     * one new guest is added, appearing after 100 frames. Otherwise the guest gets a new random
     * look and voice and re-enters after 50 frames.
     */
    void setExit(CharInfo member, int memberIdx) {
        int guestCnt = getGuestCnt(), k;
        String guestID;
        int gCnt = m_guestList.size();
        // When the last guest leaves, trim the list or add a new guest to match the wanted count
        if (memberIdx == gCnt - 1) {
            // With a target of 5 and 6 guests the exiting last guest is simply removed.
            if (gCnt > guestCnt) {
                m_guestList.remove(memberIdx);
                return;
            }
            // One new guest at most per exit.
            if (gCnt < guestCnt) {
                k = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_guestMap.size() - 1);
                guestID = m_seafood.m_resource.m_guestMap.get(k);
                int[] costumeIdx = getCostumeInfoIdx("guest", guestID, null);
                int partsIdx = getCharPartsIdx("guest", "04hair");
                int costume_hair = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                partsIdx = getCharPartsIdx("guest", "02bust");
                int costume_bust = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                partsIdx = getCharPartsIdx("guest", "03face");
                int costume_face = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                int[] costumeInfo = new int[7];
                costumeInfo[1] = costume_bust;
                costumeInfo[2] = costume_face;
                costumeInfo[3] = costume_hair;
                CharInfo guestInfo = new CharInfo(guestID, costumeInfo, "");
                guestInfo.lookingTime = 10;
                // The added guest enters 100 frames later.
                guestInfo.appear = 100;
                guestInfo.cSprites = new CharSprites[getCharActionSize("guest")];
                guestInfo.effectNo = getEffectNo(guestID);
                m_guestList.add(guestInfo);
            }
        }
        // Clear any bubble and free its sprite.
        member.m_responseTimer = 0;
        member.m_tooltip = 0;
        m_seafood.m_sprite.DeleteSprite(member.m_sprTooltip);
        member.m_sprTooltip = null;
        // Re-enter after 50 frames from a fresh door.
        member.appear = 50;
        member.lookingTime = 10;
        member.status = 0;
        // coordinate -1 and a null path make the next activation start at a door.
        member.coordinate = -1;
        member.path = null;

        // Sprites are cleared so loadSprites loads the new costume; until then processShop skips
        // the body.
        for (k = 0; k < m_guestList.get(memberIdx).cSprites.length; k++) {
            m_guestList.get(memberIdx).cSprites[k] = null;
        }

        // Reuse the leaving guest as a new random guest
        k = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_guestMap.size() - 1);
        // New random look, picked the same way as in initChars.
        guestID = m_seafood.m_resource.m_guestMap.get(k);
        int[] costumeIdx = getCostumeInfoIdx("guest", guestID, null);
        int costume_hair, costume_bust, costume_face;
        int partsIdx = getCharPartsIdx("guest", "04hair");
        costume_hair = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
        partsIdx = getCharPartsIdx("guest", "02bust");
        costume_bust = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
        partsIdx = getCharPartsIdx("guest", "03face");
        costume_face = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);

        int[] costumeInfo = new int[7];
        costumeInfo[1] = costume_bust;
        costumeInfo[2] = costume_face;
        costumeInfo[3] = costume_hair;
        
        // Same CharInfo object, new identity.
        member.id     = guestID;
        member.costumeInfo = costumeInfo;
        
        // Close the door the guest stood at.
        m_doorList.get(member.myDoorIdx).status = 0;
        member.effectNo = getEffectNo(guestID);
    }

/*
 * Holds the fields and the drawing routine that paints the shop floor, its
 * walls, furniture, doors, cooking and cleaning buttons, and trash animations
 * into the shop canvas.
 */
	protected void drawShop(){

		// The visible window in shop-canvas pixels is the screen size divided by m_scrRatio: a
		// 1280-px screen at ratio 2 covers 640 px.
		int sx = m_shopBufferX;
		int sy = m_shopBufferY;
		int dx = (int) (m_shopBufferX + (m_seafood.m_nScreenWidth / m_scrRatio));
		int dy = (int) (m_shopBufferY + (m_seafood.m_nScreenHeight / m_scrRatio));
		Rect rc = new Rect(sx, sy, dx, dy);
		
		// Drawing is clipped to the visible window; restore at the end undoes it.
		m_seafood.m_shopCanvas.save();
		m_seafood.m_shopCanvas.clipRect(rc);
		
		
		// With buffering on, the static layer is painted once into m_shopCanvas2 on the first
		// frame.
		Canvas canvas = m_seafood.m_shopCanvas;
		if(m_seafood.m_bShopBuffer && m_bFirst)
			canvas = m_seafood.m_shopCanvas2;
		
		// The static layer (ground colour, background, walls, floor, SITP items, wall accessories)
		// is drawn every frame without buffering, or only on the first frame with it.
		if(!m_seafood.m_bShopBuffer || m_bFirst){

			// Ground colour by floor and day or night.
			if(m_floor == 2){
				if ( m_isNight) {
					m_seafood.m_paint.setColor(Color.rgb(136, 131, 109));
				}else {
					m_seafood.m_paint.setColor(Color.rgb(239, 226, 194));
				}
			}else {
				if ( m_isNight) {
					m_seafood.m_paint.setColor(Color.rgb(47, 63, 48));
				}else {
					m_seafood.m_paint.setColor(Color.rgb(176, 208, 99));
				}
			}
		
			m_seafood.m_paint.setAlpha(255);
			
			Rect rc2 = rc;
			
			// The first buffered pass fills a fixed 1680 × 1080 area.
			if(m_seafood.m_bShopBuffer && m_bFirst){
				sx = 0;
				sy = 0;
				dx = 1680;
				dy = 1080;
				rc2 = new Rect(sx,sy,dx,dy);
			}
			canvas.drawRect(rc2, m_seafood.m_paint);
			
			// The background sprite is drawn at the origin.
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgSprite, 0, 0, 0, canvas, 2);
			
			// Once copied into the buffer, the background images are freed.
			if(m_seafood.m_bShopBuffer && m_bFirst){
				for(int i=0;i<bgSprite.nRow;i++){
					if(bgSprite.sprData[i] != null)
						m_seafood.m_sprite.FreeImage(m_seafood.m_resource,bgSprite.sprData[i].nID);
				}
			}
			
			// End caps at both ends of the walls.
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "DECO_WALLEND_L", m_shop_startX - 6, m_shop_startY + 30 + 1, 0, canvas);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "DECO_WALLEND_R", m_shop_startX + 12 + ( m_shopInfo.sizeV + m_shopInfo.sizeH ) * 60 - 6, m_wallDivideY + 1, 0, canvas);
			
			//drawing interior walls and floor
			for(int i=0;i<m_interiorList.size();i++){
				ItemInfo curInterior = m_interiorList.get(i);
				//drawing wall
				if(curInterior.type.equals("SITW")){
					// Left wall tiles climb 30 px per column; right wall tiles, drawn with the
					// "_D" image, descend from y = 20.
					for(int j=0;j<m_shopInfo.sizeH;j++){
						int posX = j*60 + 12 + m_shop_startX;
						int posY = -(j*30) + m_shop_startY;
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0, canvas);
						
					}
					int start = m_shopInfo.sizeH;
					int end = m_shopInfo.sizeH+m_shopInfo.sizeV;
					for(int j=start;j<end;j++){
						int posX = j*60 + 12 + m_shop_startX;
						int posY = (j-m_shopInfo.sizeH)*30 + 20;
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res+"_D", posX, posY, 0, canvas);
					}
				}
				//drawing floor
				else if(curInterior.type.equals("SITF")){
					// Floor tiles use the same isometric placement as the furniture.
					for(int j=0;j<m_shopInfo.sizeH;j++){
						for(int k=0;k<m_shopInfo.sizeV;k++){
							int posX = (j+k)*60 + 12 + m_shop_startX;
							int posY = m_floorStartY + k*30 -j*30;
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0, canvas);
						}
					}				
				}
			}
			
			for(int i=0;i<m_itemList.size();i++){
				ItemInfo curInterior = m_itemList.get(i);
				
				// SITP items are drawn flat with the floor.
				if(curInterior.type.equals("SITP")){
					Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
					
					// the last letter of the resource name selects the facing
					switch(curInterior.direction){
					// The last letter of res is rewritten each frame: A for directions 0 and 2, B
					// for 1 and 3; b was looked up with the name before this rewrite.
					default:
						curInterior.res = curInterior.res.substring(0, curInterior.res.length()-1);
						curInterior.res += "A";
						break;
					case 1:
					case 3:
						curInterior.res = curInterior.res.substring(0, curInterior.res.length()-1);
						curInterior.res += "B";
						break;
					}
					
					// Centred on the tile and bottom-aligned 60 px below the tile point.
					int posX = (curInterior.posH + curInterior.posV) * 60 + 12 + m_shop_startX - b.getWidth() / 2 + 60;
					int posY = m_floorStartY + curInterior.posV * 30 -curInterior.posH * 30 - b.getHeight() + 30 + 30;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0 , canvas);
				}
			}
			
			
			// Wall accessories are split by wall: positions below sizeH are on the left wall (A),
			// the rest on the right (B).
			List<ItemInfo> listA = new ArrayList<ItemInfo>();
			List<ItemInfo> listB = new ArrayList<ItemInfo>();
			
			for(int i=0;i<m_interiorList.size();i++){
				ItemInfo curInterior = m_interiorList.get(i);
				
				if(curInterior.type.equals("SIWA")){
					if(curInterior.posH < m_shopInfo.sizeH ){
						listA.add(curInterior);
					}else{
						listB.add(curInterior);
					}
				}
			}
			
			// Ordered by m_posCompare before drawing.
			Collections.sort(listA, m_posCompare);
			Collections.sort(listB, m_posCompare);
			
			//wallAccA
			for(int i=0;i<listA.size();i++){
				ItemInfo curInterior = listA.get(i);
				
				//Drawing Wall Accessories A
				int flipWA = 0;
				// Left wall: drawn in sorted order, unflipped; sprite items are created on first
				// use.
				Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
				if(b == null){
					if(curInterior.sprite == null)
						curInterior.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, curInterior.res, -1, 0);
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30;
					int posY = -(curInterior.posH*30) + m_shop_startY;
					m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, curInterior.sprite, posX, posY, flipWA, canvas);
				}else{
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30 - (b.getWidth()/2);
					int posY = -(curInterior.posH*30) + m_shop_startY;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, flipWA, canvas);
				}
			}
			
			// Right wall: drawn in reverse sorted order and mirrored (flip 4).
			for(int i=listB.size()-1;i>-1;i--){
				ItemInfo curInterior = listB.get(i);
				
				//Drawing Wall Accessories B
				int flipWA = 4;
				Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
				if(b == null){
					if(curInterior.sprite == null)
						curInterior.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, curInterior.res, -1, 0);
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30;
					// Right-wall height follows the descending right wall tiles.
					int posY = (((curInterior.posH - m_shopInfo.sizeH)*30) + 20);
					m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, curInterior.sprite, posX, posY, flipWA, canvas);
				}else{
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30 - (b.getWidth()/2);
					int posY = (((curInterior.posH - m_shopInfo.sizeH)*30) + 20);
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, flipWA, canvas);
				}
				
			}
		}
		
		// Later frames reuse the buffered static layer.
		m_bFirst = false;
		
		// The buffered static layer is copied under the dynamic objects each frame.
		if(m_seafood.m_bShopBuffer)
			m_seafood.m_shopCanvas.drawBitmap(m_seafood.m_shopBuffer2, 0, 0, m_seafood.m_paint);
		
		// Floor 2 draws the wave layer every frame, and the light layer at night.
		if(m_floor == 2){
			//drawing wave
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgWaveSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
			if(m_isNight)
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgLightSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
		}
		
			//drawing DoorOpen
			for(int i=0;i<m_doorList.size();i++){
				
				// Door frame ("_C") always; an open door's leaf is queued in its entry tile so
				// characters there layer with it, a closed door is drawn directly.
				DoorInfo door = m_doorList.get(i);
				
				int flip = 0;
				// Left-wall doors sit on row 0 at column posH.
				if(door.posH < m_shopInfo.sizeH){
					int posX = door.posH * 60 + 12 + m_shop_startX;
					int posY = -(door.posH*30) + m_shop_startY + 60;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res + "_C", posX, posY, flip, m_seafood.m_shopCanvas);
					
					// Open door leaf sorted with tile (posH, 0).
					if(door.status == 1){
						int index = getSortIndex(door.posH, 0);
						List<TileObject> tileObjectList = m_sortMap.get(index);
						if(tileObjectList == null){
							tileObjectList = new ArrayList<TileObject>();
							m_sortMap.put(index, tileObjectList);
						}	
						
						TileObject tileObject = new TileObject(m_seafood.m_resource, door.res + "_B", posX, posY, flip  ,  m_seafood.m_shopCanvas);							
						tileObjectList.add(tileObject);
					}
					else if(door.status == 0){
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res, posX, posY, flip, m_seafood.m_shopCanvas);
					}
				}else{
					// Right-wall doors are mirrored and sit in the last column at row posH -
					// sizeH.
					flip = 4;

					int posX = door.posH * 60 + 12 + m_shop_startX;
					int posY = (((door.posH - m_shopInfo.sizeH)*30) + 20) + 60;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res + "_C", posX, posY, flip, m_seafood.m_shopCanvas);
					
					if(door.status == 1){
						// Same entry tile that getDoorCoordi gives.
						int index = getSortIndex(m_shopInfo.sizeH-1, door.posH - m_shopInfo.sizeH);
						List<TileObject> tileObjectList = m_sortMap.get(index);
						if(tileObjectList == null){
							tileObjectList = new ArrayList<TileObject>();
							m_sortMap.put(index, tileObjectList);
						}	
						
						TileObject tileObject = new TileObject(m_seafood.m_resource, door.res + "_B", posX, posY, flip  ,  m_seafood.m_shopCanvas);							
						tileObjectList.add(tileObject);
					}
					else if(door.status == 0){
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res, posX, posY, flip, m_seafood.m_shopCanvas);
					}
					
					
				}
			}

		
		// On screens narrower than 1024 px the costume and cookbook panels cover the shop, so an
		// empty clip hides all sorted objects; deco mode keeps them.
		if(m_bCharCostume || m_bCookbook){
			if(m_seafood.m_nScreenWidth < 1024 && !m_bDeco){
				rc.left = 0;
				rc.right = 0;
				rc.top = 0;
				rc.bottom = 0;
				m_seafood.m_shopCanvas.clipRect(rc);
			}
		}
		
			//drawing floor list
			for(int i=0;i<m_shopInfo.sizeH*m_shopInfo.sizeV;i++){
				// Tile lists are drawn in ascending sort index; objects queued under indexes
				// outside 0 to sizeH * sizeV - 1 are never drawn.
				List<TileObject> listTileObject = m_sortMap.get(i);
				
				// Empty tiles have no list.
				if(listTileObject == null) continue;
				
					// The size is re-read each pass, so objects re-appended for priority are
					// reached at the end of this tile.
					for(int j=0;j<listTileObject.size();j++){
						TileObject curObject = listTileObject.get(j);
						
						// obj null means an image id: flag 0 draws it plainly, flag 1 draws it as
						// food through DrawFood, flag -1 is a skipped placeholder.
						if(curObject.obj == null){
							// Plain images with priority above 1 are re-appended once with
							// priority 1 and drawn on the second visit.
							if(curObject.flag == 0){
								// objects with higher priority are moved to the end of the list and drawn later
								if(curObject.priority > 1){
									curObject.priority = 1;
									listTileObject.add(curObject);
								}
								else
									m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curObject.nImageId, curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
							}else{
								// Food uses a 120 × 75 box, centred and bottom-aligned.
								if(curObject.flag != -1)
									DrawFood(m_seafood.m_resource,curObject.nImageId, curObject.posX, curObject.posY, 0, curObject.canvas,120,75);
							}
						}
						else if(curObject.obj instanceof CSprite[]){
							// A character sprite set: every non-null layer is drawn at the same
							// point, deferred once if its priority is above 1.
							CSprite[] chairList = (CSprite[]) curObject.obj;
							
							if(curObject.priority > 1){
								curObject.priority = 1;
								listTileObject.add(curObject);
							}else{
								for(int k=0;k<chairList.length;k++){
									if(chairList[k] != null)
										m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, chairList[k], curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
								}
							}
						}
							
						else if(curObject.obj instanceof QtButton){
							// Buttons draw themselves in their current pressed state.
							QtButton btn = (QtButton) curObject.obj;
							btn.draw(curObject.canvas, btn.getPressed());
							
						}
						else if(curObject.obj instanceof CSprite){
							// layer 0 draws the whole sprite; a higher value draws only layer - 1.
							if(curObject.layer == 0)
								m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, (CSprite) curObject.obj, curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
							else
								m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, (CSprite) curObject.obj, curObject.layer-1, curObject.posX, curObject.posY, curObject.flip, curObject.canvas, 1);
						}
						else if(curObject.obj instanceof Bitmap){
							// Raw bitmaps such as food on a friend's stove.
							m_seafood.m_graphics.DrawBitmap((Bitmap)curObject.obj, curObject.posX, curObject.posY, curObject.flip, curObject.canvas, null);
						}
							
						
					}

			}

			// Buttons are drawn after all tiles so they stay on top.
			if(!m_bDeco){
			// Friend's shop: chef tips only; touch food (category 9) shows only when the friend's
			// social cook flag is 1.
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP){
				for(int i=0;i<m_chefList.size();i++){
					ChefInfo chef = m_chefList.get(i);

					if(chef.cookBtn != null){
						// A chef with a cook button must have food here, since myFood is read
						// directly.
						if(chef.myFood.category == 9 && m_seafood.m_friendShop.m_friendInfo.m_socialCook != 1) continue;
						chef.cookBtn.draw(m_seafood.m_shopCanvas,chef.cookBtn.getPressed()); 
					}
				}					
			}else{
				// Own shop: every chef's cook button, and clean buttons for dirty, ordered and
				// cleaning chairs.
				for(int i=0;i<m_chefList.size();i++){
					m_chefList.get(i).cookBtn.draw(m_seafood.m_shopCanvas,m_chefList.get(i).cookBtn.getPressed()); 
				}
					
				// Same states that get a leftover dish in processShop.
				for(int i=0;i<m_chairList.size();i++){
					if(m_chairList.get(i).status == 2 || m_chairList.get(i).status == 3 || m_chairList.get(i).status == 1 || m_chairList.get(i).status == 20 || m_chairList.get(i).status == 30 || m_chairList.get(i).status == 10){
						m_chairList.get(i).cleanBtn.draw(m_seafood.m_shopCanvas,m_chairList.get(i).cleanBtn.getPressed());
					}

				}
			}
		}
						
			
			// Own shop in deco mode draws the chef or item being moved on top.
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP){
				if(m_seafood.m_myShop.m_deco != null){
					if(m_seafood.m_myShop.m_deco.m_onChef != null){
						m_seafood.m_myShop.m_deco.drawChef();
						m_seafood.m_myShop.m_deco.drawDecoItem();

					}else{
						if(m_seafood.m_myShop.m_deco.m_isDragging)
							m_seafood.m_myShop.m_deco.drawDecoItem();
					}
				}
			}else if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP){
				// Friend's shop: trash pickup animations with their score.
				Set<Integer> key = m_trashList.keySet();

				// A finished trash is removed after the loop, at most one per frame, so the key
				// set is not changed while iterating.
				int delId = -1;
				for (Integer id : key) {
					Trash trash = m_trashList.get(id);

					// Only animating trash is drawn.
					if(trash.m_anime){
						// Animation is finished when nFrame has passed the last frame.
						if(trash.m_spr.sprData.length == trash.m_spr.nFrame){
							delId = id;
							continue;
						}
						
						// Placed with the tile formula, 12 px up.
						int posX = (trash.m_posH + trash.m_posV) * 60 + 12 + m_shop_startX + 60;
						int posY = m_floorStartY + trash.m_posV * 30 -trash.m_posH * 30 -12;
						
						m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,trash.m_spr, posX, posY, 0, m_seafood.m_shopCanvas);
						
						// The score appears from frame 4 and follows the previous frame's opacity
						// and height.
						if(trash.m_spr.nFrame > 3){
							int old = m_seafood.m_paint.getAlpha();
							// opaque is a percentage: 40 becomes alpha 102.
							int opaque = trash.m_spr.sprData[trash.m_spr.nFrame-2].opaque * 0xFF / 100;
							m_seafood.m_paint.setAlpha(opaque);
							
														
							// The score's height follows the y position of the previous frame.
							int py = trash.m_spr.sprData[trash.m_spr.nFrame-2].nPosY - 113;
							
							// Single digits are shifted 4 px right, two or more digits 9 px.
							if(trash.m_sPoint < 10)
								m_numMgr.drawNumber((short)33, posX+4, posY+py, trash.m_sPoint, m_seafood.m_shopCanvas);
							else
								m_numMgr.drawNumber((short)33, posX+9, posY+py, trash.m_sPoint, m_seafood.m_shopCanvas);
							
							m_seafood.m_paint.setAlpha(old);
						}
					}
				}
				
				// Removing after the loop keeps the iteration over the key set intact.
				if(delId > -1)
					m_trashList.remove(delId);
			}
			
			
			// Open profile drawn over the shop.
			if(m_bCharProfile > 0 && m_charProfile != null)
				m_charProfile.draw();
			
			// The visible window of the shop buffer is stretched onto the screen canvas by
			// m_scrRatio.
			drawRatioImage(m_seafood.m_shopBuffer, m_shopBufferX, m_shopBufferY, 0, 0, m_scrRatio, m_seafood.m_canvas);
			
			// Everything queued this frame has been drawn; processShop refills the map next frame.
			m_sortMap.clear();	

		// Matches the save at the start, dropping the clip.
		m_seafood.m_shopCanvas.restore();


	}

    /**
     * Double taps are detected by GestureListener on the game's gesture detector.
     */
    public void initGestureDetector() {
        m_seafood.m_gestureDetector = new GestureDetector(m_seafood, new GestureListener());
    }
    
    /**
     * On the up event of a double tap, records the tap point and chooses the zoom target: back to
     * DEFAULT_SCR_RATIO if the zoom differs from it, otherwise zoom out toward MIN_SCR_RATIO;
     * doubleTapAnimation carries it out.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onDoubleTapEvent(MotionEvent e) {    		
    		// Only the finishing up event starts the animation.
    		if (e.getAction() == MotionEvent.ACTION_UP) {
    			m_tapX = e.getX();
    			m_tapY = e.getY();
    			m_isDoubleTapAnimate = true;
    			// At the default zoom a double tap zooms out; at any other zoom it returns to the
    			// default.
    			if (m_scrRatio != DEFAULT_SCR_RATIO) {
    				m_isDoubleTapZoomOriginal = true;
    			} else {
    				m_isDoubleTapZoomOriginal = false;
    			}
    		}
    		
    		return super.onDoubleTapEvent(e);
    	};
    }
    
    /**
     * Offers the touch to pet, then server, then chef profile buttons; the first that consumes it
     * stops the search.
     */
    protected boolean charProfileTouchEvent(MotionEvent event)
    {
        int i;

        // Pets are checked first, so an overlapping pet wins over a server or chef.
        for(i = 0; i < m_petList.size(); i++)
        {
            if(m_petList.get(i).profileBtn != null)
                if(m_petList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        for(i = 0; i < m_serverList.size(); i++)
        {
            if(m_serverList.get(i).profileBtn != null)
                if(m_serverList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        for(i = 0; i < m_chefList.size(); i++)
        {
            if(m_chefList.get(i).profileBtn != null)
                if(m_chefList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        return false;
    }

    /**
     * Pans the view with one finger and pinch-zooms with two; the gesture detector sees every
     * event first for double taps.
     */
    public void screenTouchEvent(MotionEvent event)
    {
    	// The double-tap listener gets the event before pan and zoom handling.
    	m_seafood.m_gestureDetector.onTouchEvent(event);

        // One velocity tracker is kept per gesture and recycled on up or cancel.
        if(m_seafood.m_velocityTracker == null)
            m_seafood.m_velocityTracker = VelocityTracker.obtain();
        m_seafood.m_velocityTracker.addMovement(event);

        // getAction() keeps the pointer index in bits 8 and up, so 0x105 is a second finger going
        // down, 0x106 the second finger lifting, and 0x006 the first finger lifting.
        if(event.getAction() == 0x00000105) {
        	m_seafood.isZoom = true;
        } else if(event.getAction() == 0x00000106) {
			// When the second finger lifts, panning continues from the first finger's position
			// without a jump.
			if(m_seafood.isZoom) {
				m_seafood.m_xHistory = event.getX(0);
				m_seafood.m_yHistory = event.getY(0);
				m_seafood.isZoom = false;
                m_seafood.m_distanceHistory = 0.0f;
			}
		} else if (event.getAction() == 0x00000006) {
			// When the first finger lifts, the remaining finger (index 1) becomes the pan anchor.
			if(m_seafood.isZoom) {
				m_seafood.m_xHistory = event.getX(1);
				m_seafood.m_yHistory = event.getY(1);
				m_seafood.isZoom = false;
                m_seafood.m_distanceHistory = 0.0f;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Units of 1 give velocity in pixels per millisecond; it only needs to be non-zero.
			m_seafood.m_velocityTracker.computeCurrentVelocity(1);
			float velocityX = m_seafood.m_velocityTracker.getXVelocity();
			float velocityY = m_seafood.m_velocityTracker.getYVelocity();
			// Sum of absolute speeds; zero means the fingers did not move.
			float velocity = Math.abs(velocityX) + Math.abs(velocityY);
			
			// Pinch: zoom changes by the change in finger distance since the last move.
			if(m_seafood.isZoom) {
				double firstX = event.getX(0);
				double firstY = event.getY(0);
				double secondX = event.getX(1);
				double secondY = event.getY(1);
				
				// Finger distance for this move event.
				m_seafood.m_distance = (float)QtMath.getDistance(firstX, firstY, secondX, secondY);

                float gap;
                
				// The first move after a pinch starts only records the distance.
				if(m_seafood.m_distanceHistory != 0.0f) {
					gap = m_seafood.m_distanceHistory - m_seafood.m_distance;
				    
				    // Pinch zoom needs real finger separation, movement and a change in distance.
				    if(m_seafood.m_distance > 1.0f && velocity > 0.0f && gap != 0.0f) {
						// Midpoint of the two fingers; the cast applies before the division.
						m_ptZoom.x = (int)(event.getX(0) + event.getX(1)) / 2;
						m_ptZoom.y = (int)(event.getY(0) + event.getY(1)) / 2;
						
						// New ratio from the old one and the distance change, bounded below by
						// MIN_SCR_RATIO.
						float fScaleRatio = m_seafood.m_util.getRatio(m_scrRatio, gap, MIN_SCR_RATIO);					
						// Shifts the window so the midpoint stays put: a midpoint at 400 going
						// from ratio 1 to 2 adds 400 - 200 = 200.
						m_shopBufferX += m_ptZoom.x / m_scrRatio - m_ptZoom.x / fScaleRatio;
						m_shopBufferY += m_ptZoom.y / m_scrRatio - m_ptZoom.y / fScaleRatio;
						m_scrRatio = fScaleRatio;
					}
				}
				
				m_seafood.m_distanceHistory = m_seafood.m_distance;
			} else {
				// Pan: finger movement since the last event, in screen pixels.
				int x = (int)(event.getX() - m_seafood.m_xHistory);
				int y = (int)(event.getY() - m_seafood.m_yHistory);
				// Screen movement divided by the ratio gives buffer movement: 100 px at ratio 2
				// moves the window 50 px.
				m_shopBufferX -= x / m_scrRatio;
				m_shopBufferY -= y / m_scrRatio;
				m_seafood.m_xHistory = event.getX();
				m_seafood.m_yHistory = event.getY();
			}
			
			// Keep the window inside the shop canvas after any pan or zoom.
			adjustShopBuffer();
        } else if(event.getAction() == MotionEvent.ACTION_UP
	    	    	|| event.getAction() == MotionEvent.ACTION_CANCEL){	    	
	    	// Gesture over: reset the pan anchors and release the tracker.
	    	m_seafood.isZoom = false;
	    	m_seafood.m_xHistory = 0.0f;
	    	m_seafood.m_yHistory = 0.0f;
	    	m_seafood.m_xGap = 0.0f;
	    	m_seafood.m_yGap = 0.0f;
	    	
	    	// The tracker is recycled and dropped; the next gesture obtains a new one.
	    	if(m_seafood.m_velocityTracker != null)
	            m_seafood.m_velocityTracker.recycle();
	    	m_seafood.m_velocityTracker = null;
	    }    	 
    }
       
    /**
     * Clamps the window origin so the visible window stays inside the shop canvas: a 1680-px
     * canvas and a 1280-px screen at ratio 1 allow X from 0 to 400.
     */
    void adjustShopBuffer() {
    	int scrWidth = (int)(m_seafood.m_canvas.getWidth() / m_scrRatio);
    	int scrHeight = (int)(m_seafood.m_canvas.getHeight() / m_scrRatio);
    	
        // A window wider than the canvas is clamped to a negative maximum and then to 0 by the
        // first test on the next call.
        if(m_shopBufferX < 0)
        	m_shopBufferX = 0;
        else if(m_shopBufferX > m_seafood.m_shopCanvas.getWidth() - scrWidth)
        	m_shopBufferX = m_seafood.m_shopCanvas.getWidth() - scrWidth;

        // Same clamp for the vertical axis.
        if(m_shopBufferY < 0)
        	m_shopBufferY = 0;
        else if(m_shopBufferY > m_seafood.m_shopCanvas.getHeight() - scrHeight)
        	m_shopBufferY = m_seafood.m_shopCanvas.getHeight() - scrHeight;
    }

    /**
     * One step per call of the double-tap zoom: the ratio moves 10% of its value toward the
     * target, keeping the tap point fixed like a pinch. From 1.0 toward a default of 0.8: 0.9,
     * 0.81, then 0.729 clamps to 0.8 and the animation stops.
     */
    public void doubleTapAnimation() {
        if (m_isDoubleTapAnimate) {
            // Step size as a fraction of the current ratio.
            double alpha = 0.1;
            float fScrRatio = m_scrRatio;

            // Returning to the default zoom from either side.
            if (m_isDoubleTapZoomOriginal) {
                if (fScrRatio == DEFAULT_SCR_RATIO) {
                    m_isDoubleTapAnimate = false;
                    return;
                } else if (fScrRatio > DEFAULT_SCR_RATIO) {
                    // Shrink the ratio and stop at the default.
                    fScrRatio -= fScrRatio * alpha;
                    if (fScrRatio < DEFAULT_SCR_RATIO) {
                        fScrRatio = DEFAULT_SCR_RATIO;
                        m_isDoubleTapAnimate = false;
                    }
                } else {
                    fScrRatio += fScrRatio * alpha;
                    if (fScrRatio > DEFAULT_SCR_RATIO) {
                        fScrRatio = DEFAULT_SCR_RATIO;
                        m_isDoubleTapAnimate = false;
                    }
                }
            } else {
                // Zooming out stops only once the ratio has reached MIN_SCR_RATIO exactly, which
                // the clamp below ensures.
                if (fScrRatio == MIN_SCR_RATIO) {
                    m_isDoubleTapAnimate = false;
                    return;
                } else {
                    // Shrink toward the minimum; the clamp lets the next call end the animation.
                    fScrRatio -= fScrRatio * alpha;
                    if (fScrRatio < MIN_SCR_RATIO) {
                        fScrRatio = MIN_SCR_RATIO;
                    }
                }
            }

            // Keep the tapped point in place while the ratio changes.
            m_shopBufferX += m_tapX / m_scrRatio - m_tapX / fScrRatio;
            m_shopBufferY += m_tapY / m_scrRatio - m_tapY / fScrRatio;
            m_scrRatio = fScrRatio;
            adjustShopBuffer();
        }
    }

    /**
     * Random voice clip for a guest id: "01guest_m" and "03guest_b" use the m table on both
     * floors, all other ids the floor's w table.
     */
    int getEffectNo(String id) {
    	// Floor 2 uses its own table for the other ids.
    	if(m_floor == 2) {
    		if(id.equals("01guest_m") || id.equals("03guest_b")) {
    			return m_guest_m_effect[m_seafood.m_util.MakeRand(0, m_guest_m_effect.length-1)];
    		} else {
    			return m_wk_guest_w_effect[m_seafood.m_util.MakeRand(0, m_wk_guest_w_effect.length-1)]; 
    		}			
		} else {
			if(id.equals("01guest_m") || id.equals("03guest_b")) {
				return m_guest_m_effect[m_seafood.m_util.MakeRand(0, m_guest_m_effect.length-1)];
			} else {			
				return m_guest_w_effect[m_seafood.m_util.MakeRand(0, m_guest_w_effect.length-1)]; 
			}
		}
    }

    /**
     * Frees the floor's images and drops the lists and helpers; the shop is not usable afterwards.
     */
    protected void Exit()
    {
    	// Every image of the resource is freed.
    	m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
        m_interiorList = null;
        m_itemList= null;
        m_foodTableList = null;
        m_chefList = null;
        m_chairList = null;
        m_doorList = null;
        m_sortMap = null;
        m_quiz = null;
        m_vipQuiz = null;
        m_charProfile = null;
        m_petList = null;
        m_foodBtnMap = null;
        m_trashList = null;
        m_shopInfo = null;
        m_init = null;
    }

    /**
     * One deferred draw request queued in m_sortMap: an image id, sprite array, sprite, bitmap or
     * button with position, flip, target canvas and draw options.
     */
    public static class TileObject
    {
        /**
         * Marker value for "no image".
         */
        public static final short NO_IMAGE = -1;

        /**
         * null means nImageId is drawn; otherwise the object's type decides how drawShop draws it.
         */
        public Object obj;
        public int nImageId;
        public int posX;
        public int posY;
        public int flip;
        public Canvas canvas;
        /**
         * For image ids: 0 normal, 1 food through DrawFood, -1 placeholder that is not drawn.
         */
        public int flag;
        /**
         * Above 1 delays drawing until the rest of the tile's list; drawShop lowers it to 1 when
         * it re-appends the object.
         */
        public int priority;
        /**
         * For a single CSprite: 0 draws the whole sprite, n draws only layer n - 1.
         */
        public int layer;

        /**
         * Empty object: no image, flag 0; processShop sets flag -1 on it for guests without
         * sprites.
         */
        public TileObject() {}

        /**
         * Layered character sprite set drawn all at one point.
         */
        public TileObject(CSprite[] spr, int x, int y, int flip, Canvas canvas) {
            init(spr, 0, x, y, flip, canvas, 0);
        }

        public TileObject(int nImageId, int x, int y, int flip, Canvas canvas) {
            init(nImageId, x, y, flip, canvas, 0);
        }

        /**
         * Looks up the image id by name.
         */
        public TileObject(Resource res, String strImgName, int x, int y, int flip, Canvas canvas) {
            init(res, strImgName, x, y, flip, canvas, 0);
        }

        /**
         * Single sprite that can draw one chosen layer.
         */
        public TileObject(CSprite spr, int x, int y, int flip, Canvas canvas, int flag, int layer) {
            init(spr, (short) 0, 0, x, y, flip, canvas, flag, layer);
        }
        
        public TileObject(CSprite spr, int x, int y, int flip, Canvas canvas, int flag) {
            init(spr, (short) 0, 0, x, y, flip, canvas, flag);
        }

        /**
         * Bitmap drawn through the graphics helper with flip.
         */
        public TileObject(Bitmap bitmap, int x, int y, int flip, Canvas canvas, int flag) {
            init(bitmap, (short) 0, 0, x, y, flip, canvas, flag);
        }

        public TileObject(int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(nImageId, x, y, flip, canvas, flag);
        }

        public TileObject(short type, CSprite[] spr, int x, int y, int flip, Canvas canvas) {
            init(spr, type, 0, x, y, flip, canvas, 0);
        }

        /**
         * Button placed at (x, y) and drawn with its pressed state.
         */
        public TileObject(QtButton btn, int x, int y, Canvas canvas) {
            btn.setRect(x, y);
            init(btn, (short) 0, 0, x, y, 0, canvas, 0);
        }

        public TileObject(Resource res, String strImgName, int x, int y, int flip, Canvas canvas, int flag) {
            init(res, strImgName, x, y, flip, canvas, flag);
        }

        /**
         * A name missing from the image map throws on unboxing; the catch logs the name and leaves
         * the fields at their defaults.
         */
        void init(Resource res, String strImgName, int x, int y, int flip, Canvas canvas, int flag) {
            try 
            {
            	// intValue() on a missing name throws and is caught below.
            	int nImageId = res.m_imagemap.get(strImgName).intValue();

            	init(nImageId, x, y ,flip, canvas, flag);
            } 
            catch(Exception e) 
            {
            	// Logs the missing image name.
            	Log.i("seafood", "imgName : " + strImgName);

            	// TODO : No Image
        	}
        }

        /**
         * Plain image id with no object.
         */
        void init(int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(null, nImageId, x, y, flip, canvas, flag);
        }

        void init(CSprite[] spr, int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(spr, (short) 0, nImageId, x, y, flip, canvas, flag);
        }

        /**
         * Stores the draw fields; type is not stored.
         */
        void init(Object obj, short type, int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            this.obj = obj;
            this.nImageId = nImageId;
            this.posX = x;
            this.posY = y;
            this.flip = flip;
            this.canvas = canvas;
            this.flag = flag;
        }
        
        void init(Object obj, short type, int nImageId, int x, int y, int flip, Canvas canvas, int flag, int layer) {
            this.obj = obj;
            this.nImageId = nImageId;
            this.posX = x;
            this.posY = y;
            this.flip = flip;
            this.canvas = canvas;
            this.flag = flag;
            this.layer = layer;
        }
    }

    /**
     * This computes a path off the UI thread and writes the result into charInfo on the UI thread.
     * The to2 field stays null except in the two-target constructor.
     */
    public class GetPath extends Thread
    {
        /**
         * Target tile index.
         */
        int to;
        /**
         * Second target tile, only set by the two-target constructor and used by servers other
         * than 202.
         */
        Integer to2;
        /**
         * Index of the character in its list; for servers it selects the m_serverOccupyList slot
         * to release.
         */
        int idx;
        CharInfo charInfo;
        DoorInfo doorInfo;
        String job;
        /**
         * Status given to the character when the path is applied.
         */
        short status;

        /**
         * Node indexes from the pathfinder, read on the UI thread once it has finished.
         */
        List<Integer> listPath;

        /**
         * Path that also closes the given door once applied.
         */
        public GetPath(int idx, int to, CharInfo charInfo, short status, String job, DoorInfo doorInfo)
        {
            init(idx, to, null, charInfo, status, job, doorInfo);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status, DoorInfo doorInfo)
        {
            init(idx, to, null, charInfo, status, "", doorInfo);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status, String job)
        {
            init(idx, to, null, charInfo, status, job, null);
        }

        /**
         * Two-target path: doClean and servFood pass the chair tile and the tile in front of it.
         */
        public GetPath(int idx, int to, int to2, CharInfo charInfo, short status, String job)
        {
            init(idx, to, to2, charInfo, status, job, null);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status)
        {
            init(idx, to, null, charInfo, status, "", null);
        }

        /**
         * Fields are written before start(), so the worker thread sees them.
         */
        private void init(int idx, int to, Integer to2, CharInfo charInfo, short status, String job, DoorInfo doorInfo)
        {
            this.idx = idx;
            this.to = to;
            this.charInfo = charInfo;
            this.status = status;
            this.job = job;
            this.doorInfo = doorInfo;
            this.to2 = to2;
        }

        /**
         * Computes the path on this thread, then applies it on the UI thread so processShop never
         * sees path, pathIdx or status half-written.
         */
        public void run()
        {
            int from;

            // A random 0 or 1 passed to the pathfinder.
            from = m_seafood.m_util.MakeRand(0, 1);
            // Servers take shortest paths, guests the guest variant of random paths, and pets, the
            // VIP and job "" plain random paths.
            if(job.equals("server")) {
                // 202 always uses the single-target search.
                if( status == 202 ){
                    listPath = m_dijkstraWrapper.getShortestPath(m_map, charInfo.coordinate, from, to);
                }else{
                    // Two-target search only when to2 was given.
                    if(to2 == null) {
                        listPath = m_dijkstraWrapper.getShortestPath(m_map, charInfo.coordinate, from, to);
                    } else {
                        listPath = m_dijkstraWrapper.getShortestPath2(m_map, charInfo.coordinate, from, to, to2);
                    }
                }
            }
            else  if(job.equals("guest"))
            	listPath = m_dijkstraWrapper.getRandomPathForGuest(m_map, charInfo.coordinate, from, to);
            else
            	listPath = m_dijkstraWrapper.getRandomPath(m_map, charInfo.coordinate, from , to);

            // The result is written on the UI thread, between two frames, so that the frame
            // loop never reads a path, its index or a status while they change.
            m_seafood.runOnUiThread(new Runnable()
            {
                // Applied on the UI thread between frames.
                public void run()
                {
                    // A null result keeps the old path and goes straight to the status update
                    // below.
                    if(listPath != null)
                    {
                        if(listPath.size() != 0)
                        {
                            // A one-point path starts at index 0.
                            if(listPath.size() == 1)
                            {
                                charInfo.pathIdx = 0;
                            }
                            else
                            {
                                // A repeated first node is skipped by starting at index 1.
                                if(listPath.get(0).equals(listPath.get(1)))
                                {
                                    charInfo.pathIdx = 1;
                                }
                                else
                                {
                                    charInfo.pathIdx = 0;
                                }
                            }

                            // The path is rebuilt as tile coordinates.
                            charInfo.path = new Point[listPath.size()];
                            for(int i = 0; i < listPath.size(); i++)
                            {
                                charInfo.path[i] = new Point();
                                int path = listPath.get(i);

                                // Turn the node index into tile coordinates
                                for(int j = 0; j < m_shopInfo.sizeH; j++)
                                {
                                    // The row is the first j with node < sizeH * (j + 1).
                                    if(path >= m_shopInfo.sizeH * (j + 1))
                                        continue;

                                    charInfo.path[i].y = j;
                                    if( j > 0 ) {
                                        // Column from the remainder: with sizeH 8, node 19 falls
                                        // in row 2 and 19 % 16 = 3 gives (3, 2).
                                        charInfo.path[i].x = path % (m_shopInfo.sizeH * j);
                                    } else {
                                        charInfo.path[i].x = path;
                                    }
                            
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // Empty path for a server.
                            if(job.equals("server"))
                            {
                                // Server 0 at the door with no reachable table: permanent tooltip
                                // 5 and a button that shows an alert; isLooking stays false, so it
                                // waits there.
                                if(idx == 0 && charInfo.status == 2 && m_bFoundFoodPath != true ) {
				                   	charInfo.m_tooltip = 5;
				                   	charInfo.m_responseTimer = 10;
		                    
				                    if( charInfo.tooltipBtn == null )
				                    	charInfo.tooltipBtn = new QtButton(m_seafood, m_seafood.m_resource, "01MD_MD_00SETUP", 0, 
				                    		new IQtButton() {
						                    			@Override
						                    			public boolean onButtonClicked(int nBtnId) {
						                    				m_seafood.showAlert(m_seafood.getString(R.string.shop_11));
						                    				return false;
						                    			}
				                    		});

                                    // Status and door are left as they are.
                                    return;
                                }else{
                                    // Other servers take the requested status and look again next
                                    // frame.
                                    charInfo.m_tooltip = 0;
                                    charInfo.status = status;
                                    charInfo.isLooking = true;

                                    return;
                                }
                            }
                            else
                            {
                                // Pets and the VIP (job "") simply look again, keeping their old
                                // state.
                                if(job.equals(""))
                                {
                                    charInfo.isLooking = true;
                                    return;
                                }
                            }
                        }
                    }

                    // The requested status becomes the character's.
                    charInfo.status = status;
                    // A server that starts carrying food or cleaning releases its waiting tile.
                    if( status == 203 || status == 206 ) {
                        m_serverOccupyList[idx] = -1;
                    }
            
                    // Still no path: the character cannot move.
                    if(charInfo.path == null)
                    {
                        // A guest that cannot reach the door waits where it is as if at the door,
                        // with tooltip 3.
                        if(charInfo.status == 106)
                        {
                            charInfo.status = 107;
                            charInfo.lookingTime = 20;
                            charInfo.isLooking = true;
                            charInfo.m_responseTimer = 10;
                            charInfo.m_tooltip = 3;
                        }
                        else
                        {
                        	// Non-servers out for more than 10 seconds give up and head for the
                        	// door; others stand and retry.
                        	if( job != "server" && (System.currentTimeMillis() - charInfo.m_comeoutTime ) > 10000 ) {
                        		charInfo.status = 106;
                            	charInfo.isLooking = true;
                	
                                charInfo.m_responseTimer = 10;
                                charInfo.m_tooltip = 3;
                        	} else {
                                charInfo.status = 0;
                                charInfo.isLooking = true;                		
							}
                        }
                    }

                    // The door used for the entrance closes once the entering path is applied.
                    if( doorInfo != null )
                        doorInfo.status = 0;
                }
            });
        }
    }
}
