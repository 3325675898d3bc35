/*
 * Holds the game's fixed values as static finals read by other classes: server and page URLs,
 * status codes, character part and costume indices, cookbook and pet indices, grid directions and
 * experience thresholds. Nearly every URL is built by prefixing SERVER, which is read once from
 * the cappuccino.server system property when the class initialises, so the property only takes
 * effect if it is set before any field here is first used. Each URL array holds two entries, and
 * in several help arrays only the second names a _zh page, so callers pick an entry by index 0 or
 * 1. CHAR_PARTS_CNT and CHAR_PARTS_FACE size and steer CharSprites' per-part arrays.
 */
package com.dorrara.cappuccino;

/**
 * 설명 : 상수 클래스
 */

public class Constants {
	public static final String[] SECRET_STRING = {"SECRET_PLACEHOLDER", "SECRET_PLACEHOLDER"};
	// game and content server; the system property cappuccino.server points it elsewhere (e.g. a loopback stand-in)
	public static final String SERVER = System.getProperty("cappuccino.server", "http://203.0.113.10:8796");
    
    //image server url
    public static final String IMG_SERVER_URL = SERVER + "/CAServer/";
    
    // download page URL
    public static final String[] DOWNLOAD_URL = {"http://www.publisher.example/cappuccino/capp_down.htm", "http://www.publisher.example/cappuccino/capp_down.htm"};
    
	// server message HTML URL
    public static final String[] ALERT_URL = {SERVER + "/CAServer/alert.html", SERVER + "/CAServer/alert_zh.html"};
    
    /**
     * The same page sits in both slots, so index 0 and 1 give the same URL; ADVERTISE_URL,
     * COCO_RECOVER_URL and several image arrays follow this pattern.
     */
    public static final String[] EVENT_URL = {SERVER + "/CAServer/event.jsp", SERVER + "/CAServer/event.jsp"};
    
    // Advertise URL
    public static final String[] ADVERTISE_URL = {SERVER + "/CAServer/seafood.jsp", SERVER + "/CAServer/seafood.jsp"};
    
    // lotte Sever
    public static final String[] LOTTE_BM_URL = {SERVER + "/CAServer/lotte_start.jsp?userId=", SERVER + "/CAServer/lotte_start.jsp?userId="};

	
    // STATUS
    public static final int STATUS_TITLE = 0;
    public static final int STATUS_PROFILE = 1;
    
    public static final int FOOD_ON_DISTANCE = 50;
    
    public static final int SERVER_APPEAR_DELAY = 10;
    
    // set chef job action name
    public static final String CHEF_M = "01chef_m";
    public static final String CHEF_W = "02chef_w";
    public static final String JOB_CHEF = "chef";
    public static final String CHEF_ACT_COOKING_F = "cooking_f";
    public static final String JOB_SERVER = "server";
    public static final String JOB_GUEST = "guest";
    public static final String GUEST_ACT_EAT_F = "eat_f";
    public static final String GUEST_ACT_EAT_B = "eat_b";
    
    // set character initial parts id
    public static final String PARTS_LEG 	= "01leg";
    /**
     * Part names are numbered 01 to 07 in the same order as the COS_IDX_ values 0 to 6 below, so a
     * part's prefix minus one gives its costume index; for example 03face is index 2, which is
     * also CHAR_PARTS_FACE.
     */
    public static final String PARTS_BUST 	= "02bust";
    public static final String PARTS_FACE 	= "03face";
    public static final String PARTS_HAIR 	= "04hair";
    public static final String PARTS_CAP	= "05cap";
    public static final String PARTS_ACC1 	= "06acc1";
    public static final String PARTS_ACC2 	= "07acc2";
    
    // set character initial action name
    public static final String CHAR_ACT_STAND_F = "stand_f";
    /**
     * Each action comes as an _f and _b pair, as do the guest eat actions above.
     */
    public static final String CHAR_ACT_STAND_B = "stand_b";
    public static final String CHAR_ACT_SIT_F = "sit_f";
    public static final String CHAR_ACT_SIT_B = "sit_b";
    public static final String CHAR_ACT_MOVE_F = "move_f";
    public static final String CHAR_ACT_MOVE_B = "move_b";
    
    // set shop item type
    public static final String SHOPITEM_TYPE_FLOOR = "SITF";
    /**
     * Type codes are four characters; most start with SIT, while food table, floor and wall
     * accessories, cooking table and sushi bar use SI plus a two-letter suffix.
     */
    public static final String SHOPITEM_TYPE_WALL = "SITW";
    public static final String SHOPITEM_TYPE_DOOR = "SITD";
    public static final String SHOPITEM_TYPE_PIECE = "SITP";
    public static final String SHOPITEM_TYPE_CHAIR = "SITC";
    public static final String SHOPITEM_TYPE_TABLE = "SITT";
    public static final String SHOPITEM_TYPE_FOODTABLE = "SIFT";
    public static final String SHOPITEM_TYPE_FLOOR_ACC = "SIFA";
    public static final String SHOPITEM_TYPE_WALL_ACC = "SIWA";
    public static final String SHOPITEM_TYPE_COOKING_TABLE = "SICT";
    public static final String SHOPITEM_TYPE_SUSHI_BAR = "SISB";
    
    // Character status
    public static final int CHAR_PARTS_CNT = 7;
    /**
     * CHAR_PARTS_CNT sizes the per-part arrays in CharSprites, and the face slot is the one
     * CharSprites.proCharSpr handles apart, choosing between the first two frame names instead of
     * stepping through all of them.
     */
    public static final int CHAR_PARTS_FACE = 2;
    public static final int CHAR_FLICKER_DELAY = 2;
    
    // set server sprite id index
    public static final int SERVER_SPR_STAND = 2;
    /**
     * Derived from SERVER_SPR_STAND, so it is 1; the two server sprite indices are therefore 1 and
     * 2, not 0 and 1.
     */
    public static final int SERVER_SPR_MOVE = SERVER_SPR_STAND - 1;
    public static final int SERVER_SPR_TOTAL  = 2;
    
    // cookbook name index
    public static final int COOKBOOK_CNT = 10; // 레시피 북 총갯수
    /**
     * The first cookbook group runs 0 to 9 with 2 left unnamed; COOKBOOK_COFFEE, COOKBOOK_JUICE
     * and COOKBOOK_TEA reuse 0, 1 and 2 in a separate index space, so a bare number only has
     * meaning together with its group.
     */
    public static final int COOKBOOK_ICEDRINK = 0;
    public static final int COOKBOOK_ICEDESSERT = 1;
    public static final int COOKBOOK_BAKERY = 3;
    public static final int COOKBOOK_CAKE = 4;
    public static final int COOKBOOK_VALENTINE = 5;
    public static final int COOKBOOK_WHITE = 6;
    public static final int COOKBOOK_OS = 7;
    public static final int COOKBOOK_COCKTAIL = 8;
    public static final int COOKBOOK_SOCIAL = 9;
    public static final int COOKBOOK_COFFEE = 0;
    public static final int COOKBOOK_JUICE = 1;
    public static final int COOKBOOK_TEA = 2;
    // 커피, 주스, 차 북별 레시피 갯수
    public static final int [][] COOKBOOK_RECIPE_CNT = 
    		{{10,5,5,10,10,5,5,3,5,5},
    		{5,5,0,0,0,0,0,0,0}};
    
    /**
     * Equals the number of rows in COOKBOOK_RECIPE_CNT. Row 0 has ten counts, one per first-group
     * index, so COOKBOOK_RECIPE_CNT[0][COOKBOOK_BAKERY] is [0][3] = 10; row 1 starts 5, 5 and is 0
     * from its third entry on, so [1][COOKBOOK_TEA] is 0.
     */
    public static final int COOKBOOK_CNT2 = 2;
           
    //goods
    public static final int PET_PUPPY = 0;
    public static final int PET_CAT = 1;
    public static final int PET_BUNNY = 2;
    public static final int PET_CRAB = 3;
    public static final int PET_PENGUIN = 4;
    
    
    //grid information
    public static final int NORTH_WEST = 1;
    /**
     * The four directions take 0 to 3 with no gaps, so they can index a four-entry array; they are
     * declared out of numeric order, with SOUTH_WEST as 0.
     */
    public static final int SOUTH_EAST = 3;
    public static final int SOUTH_WEST = 0;
    public static final int NORTH_EAST = 2;
    
    //community url
    public static final String COMMUNITY_URL = "http://community.example/main.asp?dbIdx=3";
    public static final String FRIEND_URL = "http://community.example/Board/BoardList.asp?dbIdx=3&b_Id=4";

    // upgrade
    public static final int UPGRADE_LIST_1[] = {0,1,2,3,4,8,9};            // cookbook upgrade code
    /**
     * UPGRADE_LIST_1 holds first-group cookbook indices; 5, 6 and 7 (COOKBOOK_VALENTINE,
     * COOKBOOK_WHITE, COOKBOOK_OS) are not among them.
     */
    public static final int UPGRADE_ABLE_CNT = 1;            // upgrade item count
    // upgrade costumes
    public static final short COS_IDX_LEG   = 0;
    public static final short COS_IDX_BUST  = 1;
    public static final short COS_IDX_FACE  = 2;
    public static final short COS_IDX_HAIR  = 3;
    public static final short COS_IDX_CAP  = 4;
    public static final short COS_IDX_ACC1  = 5;
    public static final short COS_IDX_ACC2  = 6;
    
    /**
     * A second, five-slot ordering with one accessory slot and no leg: cap 0, hair 1, bust 2,
     * accessory 3, face 4. Converting from COS_IDX_ needs an explicit mapping; for example, face
     * is COS_IDX_FACE 2 but COS_INFO_IDX_FACE 4.
     */
    public static final int COS_INFO_IDX_CAP  = 0;
    public static final int COS_INFO_IDX_BUST  = 2;
    public static final int COS_INFO_IDX_HAIR  = 1;
    public static final int COS_INFO_IDX_FACE  = 4;
    public static final int COS_INFO_IDX_ACC = 3;
    
    // 경험치
    public static final int[] SKILL_UP_TERMS = {3,8,16,26,38};
    /**
     * Each skill table holds five rising thresholds; bakery and cake share their first four values
     * and differ only in the last (28 against 25).
     */
    public static final int[] SKILL_UP_TERMS_BAKERY = {3,7,12,18,28};
    public static final int[] SKILL_UP_TERMS_CAKE = {3,7,12,18,25};
    /**
     * Five rows of five rising thresholds, so a lookup needs a row index as well as a level index;
     * for example [1][4] is 250.
     */
    public static final int[][] SKILL_UP_TERMS_VALENTINE = 
    	{{5,15,30,50,80},
    	{30,70,120,180,250},
    	{20,50,90,140,200},
    	{6,16,36,66,106},
    	{5,15,30,50,80}
    	};
    /**
     * Same 5-by-5 shape as SKILL_UP_TERMS_VALENTINE; row [3] runs 3, 9, 19, 39, 69.
     */
    public static final int[][] SKILL_UP_TERMS_WHITE = 
    	{{3,8,18,33,53},
    	{15,45,85,135,195},
    	{10,30,60,100,150},
    	{3,9,19,39,69},
    	{2,7,17,32,52}};
    /**
     * Same values as SKILL_UP_TERMS; the ice dessert table rises more slowly after the first step
     * and ends at 31 rather than 38.
     */
    public static final int[] SKILL_UP_TERMS_ICEDRINK = {3,8,16,26,38};
    public static final int[] SKILL_UP_TERMS_ICEDESSERT = {3,7,13,21,31};
    
    public static final int MISSION_CNT = 3;// 미션 갯수
    
    // 먹기, 대기 시간
    public static final int EATING_TIME = 322;
    public static final int WAITING_TIME = 280;
    
    // 인기도한계
    public static final int MAX_POPULARITY = 140;
    
    //마지막 visitTime과의 비교용
    public static final int GUEST_APPEAR_TERM = 50;
    public static final int MAX_CLEAN_FRAME = 32;
    
    
    //help url
    public static final String[] HELP_URL = {SERVER + "/CAServer/help.html", SERVER + "/CAServer/help_zh.html"};
    /**
     * Unlike the help pages around it, the terms page is not built on SERVER and is the same in
     * both slots.
     */
    public static final String[] CONDITIONS_URL = {"http://mobile.developer.example/site/term", "http://mobile.developer.example/site/term"};
    public static final String[] FAQ_URL = {SERVER + "/CAServer/faq.html", SERVER + "/CAServer/faq_zh.html"};
    
    public static final String[] CHEF_HIRE_IMG_URL = {SERVER + "/CAServer/image/chef_sV001.png", SERVER + "/CAServer/image/chef_sV001.png"};
    public static final String[] WAITER_HIRE_IMG_URL = {SERVER + "/CAServer/image/waiter_sV001.png", SERVER + "/CAServer/image/waiter_sV001.png"};
    public static final String[] LEVEL_UP_IMG_URL = {SERVER + "/CAServer/image/levelup_sV001.png", SERVER + "/CAServer/image/levelup_sV001.png"};
    
    public static final String[] DECO_HELP_URL = {SERVER + "/CAServer/deco.html", SERVER + "/CAServer/deco_zh.html"};
    public static final String[] CHARACTER_HELP_URL = {SERVER + "/CAServer/character.html", SERVER + "/CAServer/character_zh.html"};
    public static final String[] COOKBOOK_HELP_URL = {SERVER + "/CAServer/cookbook.html", SERVER + "/CAServer/cookbook_zh.html"};
    public static final String[] COOKBOOK_LIST_HELP_URL = {SERVER + "/CAServer/cookbooklist.html", SERVER + "/CAServer/cookbooklist_zh.html"};
    public static final String[] DATA_HELP_URL = {SERVER + "/CAServer/data.html", SERVER + "/CAServer/data_zh.html"};
    public static final String[] THEME_HELP_URL = {SERVER + "/CAServer/theme.html", SERVER + "/CAServer/theme_zh.html"};
    public static final String[] CREDITS_URL = {SERVER + "/CAServer/credits.html", SERVER + "/CAServer/credits_zh.html"};
    public static final String[] SOCIAL_INFO_URL = {SERVER + "/CAServer/social_info.html", SERVER + "/CAServer/social_info_zh.html"};
    public static final String[] MISSION_HELP_URL = {SERVER + "/CAServer/mission.html", SERVER + "/CAServer/mission_zh.html"};
    
    // pet image resource url
    public static final String[] PET1_IMG_URL = {SERVER + "/CAServer/image/pet01.png", SERVER + "/CAServer/image/pet01.png"};
    public static final String[] PET2_IMG_URL = {SERVER + "/CAServer/image/pet02.png", SERVER + "/CAServer/image/pet02.png"};
    public static final String[] PET3_IMG_URL = {SERVER + "/CAServer/image/pet03.png", SERVER + "/CAServer/image/pet03.png"};
    public static final String[] WK_PET1_IMG_URL = {SERVER + "/CAServer/image/WKpet01.png", SERVER + "/CAServer/image/WKpet01.png"};
    public static final String[] LOTTERY_IMG_URL = {SERVER + "/CAServer/image/lottery01.png", SERVER + "/CAServer/image/lottery01.png"};
	
    // Social foods
    public static final String[] SOCIAL_FOOD1_IMG_URL = {SERVER + "/CAServer/image/soc_food01.png", SERVER + "/CAServer/image/soc_food01.png"};
    public static final String[] SOCIAL_FOOD2_IMG_URL = {SERVER + "/CAServer/image/soc_food02.png", SERVER + "/CAServer/image/soc_food02.png"};
    public static final String[] SOCIAL_FOOD3_IMG_URL = {SERVER + "/CAServer/image/soc_food03.png", SERVER + "/CAServer/image/soc_food03.png"};
    public static final String[] SOCIAL_FOOD4_IMG_URL = {SERVER + "/CAServer/image/soc_food04.png", SERVER + "/CAServer/image/soc_food04.png"};
    public static final String[] SOCIAL_FOOD5_IMG_URL = {SERVER + "/CAServer/image/soc_food05.png", SERVER + "/CAServer/image/soc_food05.png"};
    
    
    // cost changed param
    public static final int CASH_EXCHANGE_RATIO = 50;
    
    //coco recover url
    public static final String[] COCO_RECOVER_URL = {SERVER + "/CAServer/coco.jsp", SERVER + "/CAServer/coco.jsp"};
    
    //recommend event url
    public static final String[] RECOMMEND_EVENT_URL = {SERVER + "/CAServer/EventRecommend.jsp", SERVER + "/CAServer/EventRecommend.jsp"};
    
    //facebook url
    public static final String[] FACEBOOK_FAN_CAFE_URL = {"http://mobile.developer.example/hellocappuccino", "http://mobile.developer.example/hellocappuccino"};
    public static final String[] FACEBOOK_APPSTREE_URL = {"http://m.facebook.com/example.page", "http://m.facebook.com/example.page"};
    
    /**
     * Unlike most pairs here, the two customer-service entries differ, though only in their query
     * value.
     */
    public static final String[] CS_URL = {"http://publisher.example/g.php?n=526", "http://publisher.example/g.php?n=637"};
    
    //사진서버 url
    public static final String[] UPLOAD_PHOTO_URL = {SERVER + "/CAServer/jsp/photo_upload.jsp", SERVER + "/CAServer/jsp/photo_upload.jsp"};
    /**
     * The URL ends in userid= so that the caller can append the user id; LOTTE_BM_URL ends the
     * same way, with userId=.
     */
    public static final String[] DOWNLOAD_PHOTO_URL = {SERVER + "/CAServer/jsp/photo_download.jsp?userid=", SERVER + "/CAServer/jsp/photo_download.jsp?userid="};
}
