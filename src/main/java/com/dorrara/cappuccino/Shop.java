package com.dorrara.cappuccino;
import android.graphics.Point;

import com.dorrara.cappuccino.status.CharCostume;
import com.dorrara.cappuccino.status.CharProfile;
import com.dorrara.cappuccino.status.PetPopup;
import com.dorrara.cappuccino.status.Quiz;
import com.dorrara.cappuccino.status.VIPQuiz;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.dijkstra.DijkstraWrapper;
import com.dorrara.graphics.CSprite;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shop {

    public class Trash {
        public boolean m_anime;
        public QtButton m_btn;
        public int m_id;
        public int m_posH;
        public int m_posV;
        public int m_sPoint;
        public CSprite m_spr;
    }
    public static final short CHAIR_CLEANING = 3;
    public static final short CHAIR_CLEANING_SIT = 30;
    public static final short CHAIR_CLEAN_ORDERED = 1;
    /**
     * Each "_SIT" chair state is its base state times ten (1 to 10, 2 to 20, 3 to 30, 4 to 40).
     * This keeps the occupied variant distinct from the empty one with the same meaning.
     */
    public static final short CHAIR_CLEAN_ORDERED_SIT = 10;
    public static final short CHAIR_DISABLE = 4;
    public static final short CHAIR_DISABLE_SIT = 40;
    public static final short CHAIR_ENABLE = 0;
    public static final short CHAIR_READY = 5;
    public static final short CHAIR_UNCLEAN = 2;
    public static final short CHAIR_UNCLEAN_SIT = 20;
    public static final short CHAR_ENTRANCE = 2;
    public static final short CHAR_MOVE = 1;
    public static final short CHAR_STAND = 0;
    public static final short CHEF_COOKING = 301;
    public static final short CHEF_DONE = 302;
    public static final short CHEF_EXPIRED = 303;
    public static float DEFAULT_SCR_RATIO;
    /**
     * Guest states are numbered 1xx, server states 2xx and chef states 3xx, so a code from one
     * group never equals a code from another.
     */
    public static final short GUEST_EATING = 104;
    public static final short GUEST_GONE = 107;
    public static final short GUEST_LEAVE = 105;
    public static final short GUEST_LEAVING = 106;
    public static final short GUEST_ORDER = 103;
    public static final short GUEST_SEARCH = 108;
    public static final short GUEST_SIT = 102;
    public static final short SERVER_CLEAN = 206;
    public static final short SERVER_CLEANING = 207;
    public static final short SERVER_FINDFOOD = 202;
    public static final short SERVER_RETURN = 204;
    public static final short SERVER_RETURNING = 205;
    public static final short SERVER_SERVING = 203;
    public static final short SERVER_WAIT = 201;
    public float MIN_SCR_RATIO;

    public boolean m_bCharCostume;
    public int m_bCharProfile;
    public boolean m_bCookbook;
    public boolean m_bDeco;
    public boolean m_bFirst;
    protected boolean m_bFoundFoodPath;
    public boolean m_bGift;
    public boolean m_bNote;
    public boolean m_bQuiz;
    public boolean m_bVIPQuiz;
    public CharCostume m_charCostume;
    public CharProfile m_charProfile;
    protected boolean m_checkFoodTable = false;
    public HashMap<Integer, QtButton> m_cookBtnMap;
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
    public int[][] m_map;
    public NumberManager m_numMgr;
    public PopupManager m_popupMgr;
    public float m_popupRatio;
    protected ShopInfoManager.PosCompare m_posCompare;
    public Point m_ptZoom;
    public Quiz m_quiz;
    public float m_scrRatio;
    public int[] m_serverOccupyList;
    public int m_shopBufferX;
    public int m_shopBufferY;
    public int m_shop_startX;
    public int m_shop_startY;
    float m_tapX;
    float m_tapY;
    protected HashMap<Integer, Trash> m_trashList;
    public int[] m_viewCostume;
    public VIPQuiz m_vipQuiz;
    public int m_wallDivideY;
    public int[] m_wallMap;
    int m_zoomOutLeft;
    int m_zoomOutTop;
    /**
     * There are 35 background image name slots.
     */
    protected String[] m_backImgStr = new String[35];
    CSprite bgLightSprite;
    CSprite bgSprite;
    CSprite bgWaveSprite;
    public final int WALL_HEIGHT = 220;
    /**
     * 0xc is 12.
     */
    public final int WALL_EDGE_WIDTH = 0xc;
    public final int WIDE_X = 60;
    public final int WIDE_Y = 30;
    public final byte MOVE_NONE = 0;
    public final byte MOVE_INCREASE = 1;
    public final byte MOVE_DECREASE = 2;
    protected HashMap<Integer, Integer> m_tableMap = new HashMap();
    protected final int TABLE_UNLINK = 0;
    protected final int TABLE_LINKED = 1;
    public final int PRIORITY_LOW = 1;
    public final int PRIORITY_HIGH = 9;
    public HashMap<Integer, List<TileObject>> m_sortMap = new HashMap();
    /**
     * MOVE_SPLIT_CNT is 10 and the pet value is 20, twice as many.
     */
    public final int MOVE_SPLIT_CNT = 10;
    public final int MOVE_SPLIT_PET_CNT = 20;
    public final short DOOR_CLOSED = 0;
    public final short DOOR_ENTRANCE = 1;
    public final short LOOK_TIME_SHORT = 5;
    public final short LOOK_TIME_LONG = 10;
    public final short CHAR_GUEST = 1;
    public final short CHAR_SERVER = 2;
    final int BTN_CHAR_PROFILE = 100;
    /**
     * Each voice array is picked from by random index, so adding or removing an entry changes
     * which sounds can play but needs no other change.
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
     * There are 28 entries in this table, and the values never decrease from one entry to the
     * next.
     */
    final int[] GUEST_CNT = new int[]{2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 21, 24, 27, 30, 33, 36, 38, 40, 42, 44, 46, 48, 50};
    public DijkstraWrapper m_dijkstraWrapper = new DijkstraWrapper();
    protected IQtButton m_iPetSound = new IQtButton() {
        @Override
        public boolean onButtonClicked(int nBtnId) {
            int sound = 0;
            // Floor 2 has its own pet sound set with a single entry, for button 0.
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
            if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                // Rewards are granted only in the player's own shop. In a friend's shop a tap just
                // plays the pet sound.
                PetInfo petInfo = Shop.this.m_seafood.m_myShop.m_petList.get(nBtnId);
                // buyTime is used as the time the next reward becomes available. Until server time
                // passes it, a tap opens the pet popup instead of paying out.
                if (petInfo.buyTime < Shop.this.m_seafood.m_userMgr.getServerTimeMillis()) {
                    int exp;
                    int gold;
                    int gotCoco;
                    // the pet gives its next reward one day later
                    petInfo.buyTime = Shop.this.m_seafood.m_userMgr.getServerTimeMillis() + 86400000L;
                    // The same time is written to the shop manager's pet list so both copies stay
                    // in step at index nBtnId.
                    Shop.this.m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId).buyTime = petInfo.buyTime;
                    // The pet gets a fixed 1000 experience on every reward tap, before its own
                    // reward is paid out.
                    Shop.this.m_seafood.m_userMgr.m_shopMgr.petAddExpCheckLevelUp(1000, Shop.this.m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId));
                    // On floor 2 only pet id 0 gives a reward, and it pays experience. On other
                    // floors id 0 pays gold, id 1 pays experience and id 2 pays an amount from
                    // getCocoFromPet.
                    if (Shop.this.m_floor == 2) {
                        switch (petInfo.id) {
                            case 0:
                                // ability is indexed by level minus one, so a level 1 pet reads
                                // ability[0]. lv must be at least 1 or this index is negative.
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
                                gotCoco = Shop.this.getCocoFromPet(petInfo);
                                Shop.this.m_seafood.m_userMgr.addGariby(gotCoco);
                                Shop.this.m_seafood.showAlert(Shop.this.m_seafood.getString(R.string.shop_14, Shop.this.m_seafood.m_util.getDecimalFormat(gotCoco)));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    Shop.this.m_seafood.m_myShop.m_bPetPopup = true;
                    Shop.this.m_seafood.m_myShop.m_isPetPopAnimate = true;
                    // The pet popup is created only once and then reused. Init is called on every
                    // tap to reset it.
                    if (Shop.this.m_seafood.m_myShop.m_petPopup == null) {
                        Shop.this.m_seafood.m_myShop.m_petPopup = new PetPopup(Shop.this.m_seafood, nBtnId);
                    }
                    Shop.this.m_seafood.m_myShop.m_petPopup.Init();
                }
                // Clearing the tooltip and response timer after any tap, whether rewarded or not,
                // restarts the pet's prompt cycle.
                petInfo.m_tooltip = 0;
                petInfo.m_responseTimer = 0;
            }
            return false;
        }
    };
    IQtButton m_iServerProfile = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            // m_bCharProfile holds the open profile's button id offset by BTN_CHAR_PROFILE (100),
            // so button 3 is stored as 103. This check skips rebuilding the profile and replaying
            // the voice when the same button is tapped again.
            if (Shop.this.m_bCharProfile - 100 != nBtnId) {
                Shop.this.m_bCharProfile = nBtnId + 100;
                int rand;
                if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                    CharInfo server = Shop.this.m_seafood.m_myShop.m_serverList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_myShop, server.name, server.m_facebookId, server.profileBtn);
                    if (((CharInfo) Shop.this.m_seafood.m_myShop.m_serverList.get(nBtnId)).id.equals("02server_w")) {
                        // The random index runs from 0 to the last index of the chosen array. The
                        // id "02server_w" selects the female voice set, and every other server id
                        // uses the male set.
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_w_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_w_effect[rand]);
                    } else {
                        rand = Shop.this.m_seafood.m_util.MakeRand(0, Shop.this.m_waiter_m_effect.length - 1);
                        Shop.this.m_seafood.m_sound.PlayEffect(Shop.this.m_waiter_m_effect[rand]);
                    }
                } else {
                    CharInfo server = Shop.this.m_seafood.m_friendShop.m_serverList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_friendShop, server.name, server.m_facebookId, server.profileBtn);
                    if (((CharInfo) Shop.this.m_seafood.m_friendShop.m_serverList.get(nBtnId)).id.equals("02server_w")) {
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
    public IQtButton m_iChefProfile = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            // Chefs share the same offset encoding in m_bCharProfile as servers, so button 2 is
            // stored as 102.
            if (Shop.this.m_bCharProfile - 100 != nBtnId) {
                Shop.this.m_bCharProfile = nBtnId + 100;
                int rand;
                if (Shop.this.m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
                    ChefInfo chef = Shop.this.m_seafood.m_myShop.m_chefList.get(nBtnId);
                    Shop.this.m_charProfile = new CharProfile(Shop.this.m_seafood, Shop.this.m_seafood.m_myShop, chef.name, chef.m_facebookId, chef.profileBtn);
                    // The id "02chef_w" selects the female chef voice set, and every other chef id
                    // uses the male set.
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
    IQtButton m_iQuizVIP = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            Shop.this.m_seafood.m_sound.PlayEffect(R.raw.quiz_vip);
            CharInfo guestInfo = Shop.this.m_guestList.get(nBtnId);
            // Status 0 matches CHAR_STAND. The guest is stopped at its current path node, and its
            // coordinate is snapped to that node's tile index.
            guestInfo.status = 0;
            guestInfo.coordinate = Shop.this.getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
            guestInfo.isLooking = true;
            // foodWaiting is set to a large value while the VIP quiz is open.
            guestInfo.foodWaiting = 999999;
            Shop.this.m_bVIPQuiz = true;
            Shop.this.m_vipQuiz = new VIPQuiz(Shop.this.m_seafood, nBtnId);
            Shop.this.m_vipQuiz.Init();
            // Clearing the tooltip button removes the quiz prompt so it cannot be tapped again for
            // this guest.
            guestInfo.tooltipBtn = null;
            return false;
        }
    };
    protected IQtButton m_iPet = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            return false;
        }
    };
    protected IQtButton m_iClean = new IQtButton() {
        public boolean onButtonClicked(int nBtnId) {
            ChairInfo chair = Shop.this.m_chairList.get(nBtnId);
            // An empty chair moves to CHAIR_CLEANING and an occupied one to CHAIR_CLEANING_SIT, so
            // the occupied state is kept while cleaning starts. Any other status is left as it is.
            if (chair.status == CHAIR_UNCLEAN || chair.status == CHAIR_CLEAN_ORDERED) {
                chair.status = CHAIR_CLEANING;
            } else if (chair.status == CHAIR_UNCLEAN_SIT || chair.status == CHAIR_CLEAN_ORDERED_SIT) {
                chair.status = CHAIR_CLEANING_SIT;
            }
            // The clean button's added list is cleared even when the status did not change.
            chair.cleanBtn.m_addedList.clear();
            Shop.this.m_seafood.m_sound.PlayEffect(R.raw.cleaning, false);
            return false;
        }
    };
    public Cappuccino m_seafood;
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

    public Shop(Cappuccino seafood, int floor) {
        this.m_seafood = seafood;
        this.m_floor = floor;
        // These lists are created before ShopInfo, which is given these same references. Code that
        // fills them through ShopInfo therefore fills the lists Shop reads.
        this.m_interiorList = new ArrayList();
        this.m_itemList = new ArrayList();
        this.m_doorList = new ArrayList();
        this.m_foodTableList = new ArrayList();
        this.m_chefList = new ArrayList();
        this.m_chairList = new ArrayList();
        this.m_serverList = new ArrayList();
        this.m_shopInfo = new ShopInfo(this.m_seafood, this.m_interiorList, this.m_itemList, this.m_foodTableList, this.m_chefList, this.m_serverList, this.m_chairList, this.m_doorList);
        this.m_init = new InitCappuccino(this.m_seafood);
        // The XML for this floor is parsed after the lists exist, and costume drawing info is
        // loaded for the same floor.
        this.m_init.parseXml(floor);
        this.m_seafood.m_resource.initCostumeDrawInfo("spr/char", floor);
    }

}
