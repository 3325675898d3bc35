/*
 * Holds the integer codes exchanged with the server and the error texts shown to the user. Request
 * codes are grouped by thousand, and each RES_ constant has the same value as its request. Result
 * codes sit in the 7000s with SUCCESS at 0, and the client-code group uses -1 and the 8000s. The
 * MSG_ strings are static but are filled only when the constructor runs and loads them from the
 * Cappuccino's resources; before that they are null, and each later construction overwrites them
 * for every reader.
 */
package com.dorrara.network;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;

public class OpCode {
    /**
     * Account and shop requests use the 1000s; the value goes into the request header through
     * getRequestHeader, as the notice and quiz managers do with their own codes.
     */
    public static final int REQ_SHOPNAME = 1001;
    public static final int REQ_REGISTER = 1002;
    public static final int REQ_LOGIN = 1003;

    public static final int REQ_UPDATE_USER = 1005;

    public static final int REQ_UPGRADE_ACCOUNT = 1007;
    public static final int REQ_FACEBOOK_ID_LOGIN = 1008;
    public static final int REQ_DELETE_ACCOUNT = 1009;
    public static final int REQ_BUY_PREMIUM_SHOP = 1010;
    public static final int REQ_CHANGE_DEFAULT_SHOP = 1011;


    /**
     * Friend requests use the 2000s; 2004 and 2005 are declared further down, next to their
     * response codes.
     */
    public static final int REQ_FIND_FACEBOOK_FRIEND = 2001;
    public static final int REQ_FRIEND_SEARCH = 2002;
    public static final int REQ_REQUEST_FRIEND = 2003;
    public static final int REQ_REQUEST_FRIEND_LIST = 2007;
    public static final int REQ_NEIGHBOR_LIST = 2008;
    public static final int REQ_FRIEND_INFO = 2009;
    public static final int REQ_FRIEND_REQUEST = 2010;
    public static final int REQ_FRIENDID_LIST = 2011;
    public static final int REQ_FRIEND_LIST2 = 2012;


    /**
     * Note, quiz, notice, version-check and push requests use the 3000s; REQ_QUIZ_LIST and
     * REQ_QUIZ_RESULT drive QuizManager, and REQ_NOTICE_LIST drives NoticeManager.
     */
    public static final int REQ_NOTE_LIST = 3001;
    public static final int REQ_NOTE_WRITE = 3002;
    public static final int REQ_DELETE_NOTE = 3003;
    public static final int REQ_QUIZ_LIST = 3004;
    public static final int REQ_NOTICE_LIST = 3005;
    public static final int REQ_NOTE_RECENT = 3006;
    public static final int REQ_QUIZ_RESULT = 3007;
    public static final int REQ_VERSION_CHECK = 3008;
    public static final int REQ_PUSH_NOTI = 3009;


    /**
     * Each response code is defined as its request code, so a response matches its request by
     * equal value, e.g. RES_LOGIN == REQ_LOGIN == 1003.
     */
    public static final int RES_SHOPNAME = REQ_SHOPNAME;
    public static final int RES_REGISTER = REQ_REGISTER;
    public static final int RES_LOGIN = REQ_LOGIN;

    public static final int RES_UPDATE_USER = REQ_UPDATE_USER;
    public static final int RES_UPGRADE_ACCOUNT = REQ_UPGRADE_ACCOUNT;

    public static final int RES_FACEBOOK_ID_LOGIN = REQ_FACEBOOK_ID_LOGIN;
    public static final int RES_DELETE_ACCOUNT = REQ_DELETE_ACCOUNT;
    public static final int RES_BUY_PREMIUM_SHOP = REQ_BUY_PREMIUM_SHOP;
    public static final int RES_CHANGE_DEFAULT_SHOP = REQ_CHANGE_DEFAULT_SHOP;

    public static final int RES_FIND_FACEBOOK_FRIEND = REQ_FIND_FACEBOOK_FRIEND;
    public static final int RES_FRIEND_SEARCH = REQ_FRIEND_SEARCH;
    public static final int RES_REQUEST_FRIEND = REQ_REQUEST_FRIEND;
    public static final int RES_REQUEST_FRIEND_LIST = REQ_REQUEST_FRIEND_LIST;
    public static final int RES_NEIGHBOT_LIST = REQ_NEIGHBOR_LIST;
    public static final int RES_FRIEND_INFO = REQ_FRIEND_INFO;
    public static final int RES_FRIENDID_LIST = REQ_FRIENDID_LIST;
    public static final int RES_FRIEND_LIST2 = REQ_FRIEND_LIST2;



    public static final int RES_NOTE_LIST = REQ_NOTE_LIST;
    public static final int RES_NOTE_WRITE = REQ_NOTE_WRITE;
    public static final int RES_DELETE_NOTE = REQ_DELETE_NOTE;
    public static final int RES_QUIZ_LIST = REQ_QUIZ_LIST;
    public static final int RES_NOTICE_LIST = REQ_NOTICE_LIST;
    public static final int RES_NOTE_RECENT = REQ_NOTE_RECENT;
    public static final int RES_QUIZ_RESULT = REQ_QUIZ_RESULT;
    public static final int RES_VERSION_CHECK = REQ_VERSION_CHECK;
    public static final int RES_PUSH_NOTI = REQ_PUSH_NOTI;


    public static final int REQ_ACCEPT_FRIEND = 2004;
    public static final int REQ_DELETE_FRIEND = 2005;

    /**
     * These repeat the literals instead of referring to REQ_ACCEPT_FRIEND and REQ_DELETE_FRIEND,
     * so both lines of a pair must be edited together to keep them equal.
     */
    public static final int RES_ACCEPT_FRIEND = 2004;
    public static final int RES_DELETE_FRIEND = 2005;


    //Error Code
    public static final int RES_UNKNOWN_OPERATION = 7001;
    /**
     * Parsed result elements are compared against these; QuizManager passes any non-zero one to
     * showError along with the reply's errMsg.
     */
    public static final int RES_FORMAT_ERROR = 7002;
    public static final int PARAMETER_ERROR = 7003;
    public static final int EXTERNAL_FAILURE = 7004;
    public static final int INTERNAL_FAILURE = 7005;
    public static final int REGISTERED_NICKNAME = 7006;
    public static final int REGISTERED_FACEBOOK_ID = 7007;
    public static final int FACEBOOK_ID_NOT_FOUND = 7008;
    public static final int DELETED_USER = 7009;
    public static final int TOO_MANY_REGISTERED = 7010;
    public static final int SESSION_ID_ERROR = 7011;
    public static final int XML_FORMAT_ERROR = 7013;
    public static final int VERSION_ERROR = 7014;
    public static final int RESTORE_NOT_FOUND = 7015;
    public static final int VERSION_UPDATE = 7017;
    public static final int TELEPHONE_ERROR = 7018;
    public static final int BANNED_NICKNAME = 7012;
    public static final int UNKNOWN_ERROR = 7777;
    /**
     * SUCCESS is the only value the managers treat as success; any other parsed code makes
     * quizList, quizResult and noticeList return false.
     */
    public static final int SUCCESS = 0;

    //seafood client code
    public static final int INTEGRITY_FAILURE = -1;
    public static final int CONNECTION_ERROR = 8001;
    public static final int CONNECTION_ERROR_PURCHASED = 8002;
    public static final int SAVE_ERROR = 8003;
    public static final int HACKING_APP_FOUND = 8004;
    public static final int SCREEN_SIZE_ERROR = 8005;
    public static final int MEMORY_SIZE_ERROR = 8006;

    /**
     * Non-final and static: null until an OpCode is constructed. The managers copy
     * MSG_INTERNAL_FAILURE, MSG_CONNECT_ERROR and MSG_PARSE_ERROR into m_errorMsg, so they store
     * null if no OpCode has been made yet.
     */
    public static String MSG_CONNECT_ERROR;
    public static String MSG_CONNECT_ERROR_PURCHASED;
    public static String MSG_ENCODE_ERROR;
    public static String MSG_INTEGRITY_ERROR;
    public static String MSG_PARSE_ERROR;
    public static String MSG_REGISTERED_NICKNAME_ERROR;
    public static String MSG_REGISTERED_FACEBOOK_ERROR;
    public static String MSG_FACEBOOK_ID_NOT_FOUND_ERROR;
    public static String MSG_DELETED_USER;
    public static String MSG_TOO_MANY_REGISTERED;
    public static String MSG_SESSION_ID_ERROR;
    public static String MSG_SAVE_ERROR;
    public static String MSG_INTERNAL_FAILURE;
    public static String MSG_RESTORE_NOT_FOUND;
    public static String MSG_HACKING_APP_FOUND;
    public static String MSG_VERSION_UPDATE;
    public static String MSG_VERSION_ERROR;
    public static String MSG_TELEPHONE_ERROR;
    public static String MSG_SCREEN_SIZE_ERROR;
    public static String MSG_MEMORY_SIZE_ERROR;
    public static String MSG_ROOTING_FOUND;

    Cappuccino m_seafood;

    /**
     * seafood.m_res must be ready, since every message is read through it with getString; the
     * Cappuccino is also kept in m_seafood.
     */
    public OpCode(Cappuccino seafood) {
        m_seafood = seafood;
        MSG_CONNECT_ERROR = m_seafood.m_res.getString(R.string.opCode_01);
        MSG_CONNECT_ERROR_PURCHASED = m_seafood.m_res.getString(R.string.opCode_02);
        MSG_ENCODE_ERROR = m_seafood.m_res.getString(R.string.opCode_03);
        MSG_INTEGRITY_ERROR = m_seafood.m_res.getString(R.string.opCode_04);
        MSG_PARSE_ERROR = m_seafood.m_res.getString(R.string.opCode_05);
        MSG_REGISTERED_NICKNAME_ERROR = m_seafood.m_res.getString(R.string.opCode_06);
        MSG_REGISTERED_FACEBOOK_ERROR = m_seafood.m_res.getString(R.string.opCode_07);
        MSG_FACEBOOK_ID_NOT_FOUND_ERROR = m_seafood.m_res.getString(R.string.opCode_08);
        MSG_DELETED_USER = m_seafood.m_res.getString(R.string.opCode_09);
        MSG_TOO_MANY_REGISTERED = m_seafood.m_res.getString(R.string.opCode_10);
        MSG_SESSION_ID_ERROR = m_seafood.m_res.getString(R.string.opCode_11);
        MSG_SAVE_ERROR = m_seafood.m_res.getString(R.string.opCode_12);
        MSG_INTERNAL_FAILURE = m_seafood.m_res.getString(R.string.opCode_13);
        MSG_RESTORE_NOT_FOUND = m_seafood.m_res.getString(R.string.opCode_14);
        MSG_HACKING_APP_FOUND = m_seafood.m_res.getString(R.string.opCode_17);
        MSG_VERSION_UPDATE = m_seafood.m_res.getString(R.string.opCode_18);
        // the version error text depends on the carrier build
        if (Cappuccino.CARRIER == 4)
            MSG_VERSION_ERROR = m_seafood.m_res.getString(R.string.opCode_19);
        else if (Cappuccino.CARRIER == 1)
            MSG_VERSION_ERROR = m_seafood.m_res.getString(R.string.opCode_20);
        else if (Cappuccino.CARRIER == 3)
            MSG_VERSION_ERROR = m_seafood.m_res.getString(R.string.opCode_21);
        else if (Cappuccino.CARRIER == 2)
            MSG_VERSION_ERROR = m_seafood.m_res.getString(R.string.opCode_22);
        else
            MSG_VERSION_ERROR = m_seafood.m_res.getString(R.string.opCode_23);

        // Every branch of the carrier test assigns MSG_VERSION_ERROR, so it is never left null:
        // CARRIER 3 selects opCode_21, and any value outside 1 to 4 falls back to opCode_23.
        MSG_TELEPHONE_ERROR = m_seafood.m_res.getString(R.string.opCode_24);
        MSG_SCREEN_SIZE_ERROR = m_seafood.m_res.getString(R.string.opCode_25);
        MSG_MEMORY_SIZE_ERROR = m_seafood.m_res.getString(R.string.opCode_26);
        MSG_ROOTING_FOUND = m_seafood.m_res.getString(R.string.opCode_27);
    }
}
