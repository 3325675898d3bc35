/*
 * Exchanges friend data with the server. Each public request method resets the error fields,
 * builds an XML request string with the inherited header and element writers, sends it through
 * SendRequest, and parses the reply with one of two SAX handlers that write straight into this
 * object's public fields. m_friend_id_list_handler fills m_friendIds and the request count.
 * m_friend_info_handler builds FriendInfo objects into m_friendList or m_requestFriendList, chosen
 * by m_bRequestFriendList, and also stores floor detail strings. Callers read results from those
 * fields after a true return, and friendList pages through m_friendIds, so getFriendIdList must
 * run first.
 */
package com.dorrara.network;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.ShopInfoManager;
import com.dorrara.cappuccino.vo.PremiumShop;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Results of a request live in these public fields only until the next request clears or
 * overwrites them, since every request method and both handlers share them.
 */
public class FriendManager extends HttpClient
{
	Cappuccino		m_seafood;
	/**
	 * Parser from the latest request; each request method creates a new one from a fresh factory.
	 */
	SAXParser				m_sp;
	XMLReader				m_reader;

	/**
	 * Set from a download_url element in a friend-info reply.
	 */
	public String			m_url;
	public String			m_icestoryUrl;
	/**
	 * Outcome of the latest request: preset to 7005 with the internal-failure message, then
	 * overwritten by the reply's result and errMsg elements; only zero counts as success.
	 */
	public int				m_errorCode;
	public String			m_errorMsg;
	/**
	 * Count from a requests element in an id-list reply; findFacebookFriend resets it to zero once
	 * a reply arrives.
	 */
	public int				m_nRequests;

	/**
	 * Floor details from a friend-info reply. The floor, decoInfo, cookingInfo, foodInfo and
	 * storageInfo elements land here rather than in m_friendInfo, and nothing clears them between
	 * requests, so a reply without them leaves the older values in place.
	 */
	public int				m_floor;
	public String			m_decoInfo;
	public String			m_cookingInfo;
	public String			m_foodInfo;
	public String			m_storageInfo;

	/**
	 * Friend being filled by m_friend_info_handler. A new one is made at each friend start tag, so
	 * after parsing it is the last friend seen. It is null when friendInfo or findFacebookFriend
	 * received no friend element.
	 */
	public FriendInfo		m_friendInfo;
	/**
	 * At each friend end tag, m_bRequestFriendList decides which of these two lists receives the
	 * finished entry.
	 */
	public List<FriendInfo>	m_friendList;
	public List<FriendInfo>	m_requestFriendList;
	/**
	 * Ids collected by getFriendIdList and read page by page by friendList.
	 */
	public List<String>		m_friendIds;
	/**
	 * When true, finished friend entries go to m_requestFriendList. requestFriendList sets it,
	 * while neighborList, getFriendIdList, friendList, findFacebookFriend and searchFriend clear
	 * it. friendInfo, acceptFriend and requestFriend keep whatever the previous call left.
	 */
	public boolean			m_bRequestFriendList;
	public ShopInfoManager   m_shopMgr;
	
	/**
	 * Text buffer shared by both handlers. It is emptied at every start tag and appended on each
	 * characters call, because SAX may split one element's text over several calls. At an end tag
	 * it holds the text read since the most recent start tag.
	 */
	String m_tmpval;

	public static final int	ORDER_BY_UPDDATE = 0;
	public static final int ORDER_BY_SHOP_LEVEL = 1;
	public static final int ORDER_BY_SOCIAL_LEVEL = 2;
	public static final int ORDER_BY_LIKE = 3;

	/**
	 * Creates empty result lists and a placeholder FriendInfo, so callers and handlers find
	 * non-null objects before the first request.
	 */
	public FriendManager(Cappuccino seafood)
	{
		m_seafood = seafood;
		m_friendInfo = new FriendInfo(m_seafood);
		m_friendList = new ArrayList<FriendInfo>();
		m_requestFriendList = new ArrayList<FriendInfo>();
		m_friendIds = new ArrayList<String>();
		m_shopMgr = new ShopInfoManager(m_seafood);
	}

	/**
	 * Handler for getFriendIdList replies. It collects each friendId text into m_friendIds and
	 * copies result, errMsg, requests, caStatus and caUrl into this object and the user info. Each
	 * tag is matched against both localName and qName, ignoring case, because a parser that is not
	 * namespace aware, the SAXParserFactory default, may leave localName empty.
	 */
	DefaultHandler m_friend_id_list_handler = new DefaultHandler()
	{
		@Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) {
			m_tmpval = "";
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) {
	    	m_tmpval += new String(ch, start, length);
	    }

	    @Override
	    public void endElement(String uri, String localName, String qName) throws SAXException {
			if ( localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result") ) {
				// parseInt throws on empty or non-numeric text; the exception reaches the caller's
				// catch and becomes the parse-error message.
				m_errorCode = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg") ) {
				m_errorMsg = m_tmpval;
			} else if ( localName.equalsIgnoreCase("requests") || qName.equalsIgnoreCase("requests") ) {
				m_nRequests = Integer.parseInt(m_tmpval);
				// The request count is mirrored into the player's shop only once that shop object
				// exists.
				if ( m_seafood.m_myShop != null ) {
					m_seafood.m_myShop.m_nReqCnt = m_nRequests;
				}
			} else if ( localName.equalsIgnoreCase("friendId") || qName.equalsIgnoreCase("friendId") ) {
				m_friendIds.add(m_tmpval);
			} else if ( localName.equalsIgnoreCase("caStatus") || qName.equalsIgnoreCase("caStatus") ) {
				m_seafood.m_userMgr.m_userInfo.m_caStatus = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("caUrl") || qName.equalsIgnoreCase("caUrl") ) {
				m_seafood.m_userMgr.m_userInfo.m_caURL = m_tmpval;				
			}
	    }
	};

	/**
	 * Handler used by every friend-info reply. Attributes of premiumShop and socialFood start tags
	 * are stored at once, and leaf texts are stored at their end tags. The friend end tag hands
	 * the finished FriendInfo to one of the two lists.
	 */
	DefaultHandler m_friend_info_handler = new DefaultHandler()
	{
		@Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// A fresh FriendInfo at each friend start tag keeps entries apart; the previous one
			// was already handed to a list at its end tag.
			if ( localName.equalsIgnoreCase("friend") || qName.equalsIgnoreCase("friend") ) {
				m_friendInfo = new FriendInfo(m_seafood);
			} else if ( localName.equalsIgnoreCase("premiumShop") || qName.equalsIgnoreCase("premiumShop") ) {
				PremiumShop premiumShop = new PremiumShop();
				// Premium shop and social food data come from attributes, not text. A missing
				// attribute makes Integer.valueOf throw and aborts the parse. The entries attach
				// to the current m_friendInfo, so they must come inside a friend element.
				premiumShop.m_floor = Integer.valueOf(attributes.getValue("floor"));
				premiumShop.m_specialPoint = Integer.valueOf(attributes.getValue("specialPoint"));
				m_friendInfo.m_premiumShopList.add(premiumShop);
			} else if ( localName.equalsIgnoreCase("socialFood") || qName.equalsIgnoreCase("socialFood") ) {
				int cid = Integer.valueOf(attributes.getValue("cid"));
				int cnt = Integer.valueOf(attributes.getValue("cnt"));
				// Each social food is kept as a two-element array with cid first and cnt second,
				// so cid 12 with cnt 3 becomes {12, 3}.
				int[] foodData = {cid, cnt};
				m_friendInfo.m_socialFoodDataList.add(foodData);
			}
			// Clearing the buffer after the attributes are read means text from a previous sibling
			// never leaks into this element's value.
			m_tmpval = null;
			m_tmpval = "";
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) {
	    	m_tmpval += new String(ch, start, length);
	    }

	    @Override
	    public void endElement(String uri, String localName, String qName) throws SAXException {
			if ( localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result") ) {
				m_errorCode = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg") ) {
				m_errorMsg = m_tmpval;
			} else if ( localName.equalsIgnoreCase("download_url") || qName.equalsIgnoreCase("download_url") ) {
				m_url = m_tmpval;
			} else if ( localName.equalsIgnoreCase("userId") || qName.equalsIgnoreCase("userId") ) {
				m_friendInfo.m_userId = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("facebookFriend") || qName.equalsIgnoreCase("facebookFriend") ) {
				m_friendInfo.m_facebookFriend = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("pictureId") || qName.equalsIgnoreCase("pictureId") ) {
				m_friendInfo.m_pictureId = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("greeting") || qName.equalsIgnoreCase("greeting") ) {
				m_friendInfo.m_greeting = m_tmpval;
			} else if ( localName.equalsIgnoreCase("exp") || qName.equalsIgnoreCase("exp") ) {
				m_friendInfo.setExp(Integer.parseInt(m_tmpval));
			} else if ( localName.equalsIgnoreCase("confirm") || qName.equalsIgnoreCase("confirm") ) {
				m_friendInfo.m_confirm = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("facebookId") || qName.equalsIgnoreCase("facebookId") ) {
				m_friendInfo.m_facebookId = m_tmpval;
			} else if ( localName.equalsIgnoreCase("name") || qName.equalsIgnoreCase("name") ) {
				m_friendInfo.m_name = m_tmpval;
			} else if ( localName.equalsIgnoreCase("gender") || qName.equalsIgnoreCase("gender") ) {
				m_friendInfo.m_gender = m_tmpval;
			} else if ( localName.equalsIgnoreCase("nickName") || qName.equalsIgnoreCase("nickName") ) {
				m_friendInfo.m_nickName = m_tmpval;
			} else if ( localName.equalsIgnoreCase("shopName") || qName.equalsIgnoreCase("shopName") ) {
				m_friendInfo.m_shopName = m_tmpval;
			} else if ( localName.equalsIgnoreCase("level") || qName.equalsIgnoreCase("level") ) {
				m_friendInfo.setLevel(Integer.parseInt(m_tmpval));
			} else if ( localName.equalsIgnoreCase("specialPoint") || qName.equalsIgnoreCase("specialPoint") ) {
				m_friendInfo.m_specialPoint = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("tip") || qName.equalsIgnoreCase("tip") ) {
				m_friendInfo.m_tip = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("clean") || qName.equalsIgnoreCase("clean") ) {
				m_friendInfo.m_clean = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("food") || qName.equalsIgnoreCase("food") ) {
				m_friendInfo.m_socialCook = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("defaultFloor") || qName.equalsIgnoreCase("defaultFloor") ) {
				m_friendInfo.m_defaultFloor = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("photo") || qName.equalsIgnoreCase("photo") ) {
				m_friendInfo.m_nPhoto = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("floor") || qName.equalsIgnoreCase("floor") ) {
				m_floor = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("decoInfo") || qName.equalsIgnoreCase("decoInfo") ) {
				m_decoInfo = m_tmpval;
			} else if ( localName.equalsIgnoreCase("cookingInfo") || qName.equalsIgnoreCase("cookingInfo") ) {
				m_cookingInfo = m_tmpval;
			} else if ( localName.equalsIgnoreCase("foodInfo") || qName.equalsIgnoreCase("foodInfo") ) {
				m_foodInfo = m_tmpval;
			} else if ( localName.equalsIgnoreCase("storageInfo") || qName.equalsIgnoreCase("storageInfo") ) {
				m_storageInfo = m_tmpval;
			} else if ( localName.equalsIgnoreCase("socialPoint") || qName.equalsIgnoreCase("socialPoint") ) {
				// The socialPoint value sets the friend's social exp and recomputes the social
				// level through initSocialExp.
				initSocialExp(Integer.parseInt(m_tmpval));
			} else if ( localName.equalsIgnoreCase("likeCnt") || qName.equalsIgnoreCase("likeCnt") ) {
				m_friendInfo.m_likeCnt = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("like") || qName.equalsIgnoreCase("like") ) {
				m_friendInfo.m_like = Integer.parseInt(m_tmpval);
			} else if ( localName.equalsIgnoreCase("friend") || qName.equalsIgnoreCase("friend") ) {
				if ( m_bRequestFriendList ) {
					m_requestFriendList.add(m_friendInfo);
				} else {
					m_friendList.add(m_friendInfo);
				}
			}
	    }
	};

	/**
	 * Fetches one friend's details for the given floor. Afterwards m_friendInfo is the friend
	 * parsed from the reply, and m_floor and the info strings hold that floor's data. The lists
	 * are not cleared here, so the parsed friend is also appended to whichever list
	 * m_bRequestFriendList selects.
	 */
	public boolean friendInfo(String FriendId, String nFloor)
	{
		// This preset failure pair stays when the method ends before a result element is parsed,
		// such as on a reply that lacks one.
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;

		StringBuffer requestXml = new StringBuffer(1000);
		// The request is the operation header followed by a body holding userId, friendId and
		// floor, with the floor sent as the caller's string.
		requestXml.append( getRequestHeader(2009, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		requestXml.append( writeEleComplete("friendId", FriendId, 2) );
		requestXml.append( writeEleComplete("floor", nFloor, 2) );
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		// Nulled before sending, so after a connection failure or a reply without a friend element
		// callers see null rather than an older friend.
		m_friendInfo = null;

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			// getBytes uses the platform default charset to turn the reply back into a byte stream
			// for the parser.
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				// Turning off external general and parameter entities keeps the parser from
				// loading outside resources named in the reply.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				// The handler writes the fields during the parse, so afterwards m_errorCode is the
				// server's result, or still 7005 if no result element came.
				m_sp.parse(is, m_friend_info_handler);

				// A nonzero result is passed to showError and the method returns false.
				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}

	/**
	 * Turns m_friendInfo's social exp into a level by walking the per-level costs in
	 * m_userMgr.m_socialExp and counting how many running totals the exp reaches. With costs {10,
	 * 20, 30} and exp 35, the totals 10 and 30 are reached, giving level 2, and 60 is not, so the
	 * loop stops. Exp equal to a total counts as reaching it, and exp beyond every total gives the
	 * array length. m_friendInfo must not be null.
	 */
	public int initSocialLevel()
	{
		int lv = 0;
		int accrueExp = 0;
		for ( int i = 0; i < m_seafood.m_userMgr.m_socialExp.length; ++i ) {
			accrueExp += m_seafood.m_userMgr.m_socialExp[i];
			if ( m_friendInfo.getSocialExp() - accrueExp < 0 ) {
				break;
			} else {
				lv = lv + 1;
			}
		}
		m_friendInfo.setSocialLevel(lv);
		return m_friendInfo.getSocialLevel();
	}

	/**
	 * The exp is stored before the level is computed, because initSocialLevel reads the stored
	 * value.
	 */
	public int initSocialExp(int exp)
	{
		m_friendInfo.setSocialExp(exp);
		initSocialLevel();
		return m_friendInfo.getSocialExp();
	}

	/**
	 * Sends an acceptance or rejection for the given ids, with confirm set to 1 or 0 and the
	 * session id included, and parses the reply with the friend-info handler. An empty list
	 * returns false with code 7003 and sends nothing.
	 */
	public boolean acceptFriend(List<String> friendIdList, boolean bAccept)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;

		if ( friendIdList.size() == 0 ) {
			m_errorCode = 7003;
			return false;
		}

		// Cleared before sending, so friends from an earlier request do not remain after this one.
		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2004, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		requestXml.append( writeEleComplete("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2) );
		if ( bAccept ) {
			requestXml.append( writeEleComplete("confirm", Integer.valueOf(1), 2) );
		} else {
			requestXml.append( writeEleComplete("confirm", Integer.valueOf(0), 2) );
		}

		// Each id becomes its own friendId element inside friendIdList, in list order.
		requestXml.append( writeEleName("friendIdList", 2, 2 ) );
		for ( int i = 0; i < friendIdList.size(); ++i ) {
			String friendId = friendIdList.get(i);
			requestXml.append( writeEleComplete("friendId", friendId, 3) );
		}
		requestXml.append( writeEleName("friendIdList", 2, 3 ) );

		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		// A null reply returns false here at once, the same result the other methods reach at
		// their end.
		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
			return false;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);
				
				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}	
		
		return bresult;
	}

	/**
	 * Loads a neighbor list into m_friendList. nType is sent unchanged as the category, together
	 * with the app version code. If getUserId gives 0, the method returns false with code -1 and
	 * never contacts the server.
	 */
	public boolean neighborList(int nType)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;
		m_bRequestFriendList = false;
		
		int nUserId = m_seafood.m_userMgr.getUserId();
		if ( nUserId == 0 ) {
			m_errorCode = -1;
			return false;
		}

		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2008, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", nUserId, 2) );
		requestXml.append( writeEleComplete("category", nType, 2) );
		requestXml.append( writeEleComplete("appVersion", Cappuccino.VersionCode, 2) );
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}

	/**
	 * Loads pending friend requests. With m_bRequestFriendList set, every parsed friend goes to
	 * m_requestFriendList, which is cleared first, and m_friendList is left untouched.
	 */
	public boolean requestFriendList()
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;
		m_bRequestFriendList = true;
		
		m_requestFriendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2007, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}
	
	/**
	 * Fetches the id list for the given operation code and parses it with
	 * m_friend_id_list_handler. This refills m_friendIds after clearing it and updates the request
	 * count and the user's caStatus and caUrl. A user id of 0 returns false with code -1 before
	 * sending.
	 */
	public boolean getFriendIdList(int opCode)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;
		m_bRequestFriendList = false;
		
		int nUserId = m_seafood.m_userMgr.getUserId();
		if ( nUserId == 0 ) {
			m_errorCode = -1;
			return false;
		}

		m_friendIds.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(opCode, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", nUserId, 2) );
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_id_list_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}

	/**
	 * Requests details for one page of m_friendIds and parses the reply into m_friendList, which
	 * is cleared first.
	 */
	public boolean friendList(int nPage, int nCnt)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;
		m_bRequestFriendList = false;
		
		int nUserId = m_seafood.m_userMgr.getUserId();
		if ( nUserId == 0 ) {
			m_errorCode = -1;
			return false;
		}

		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2012, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", nUserId, 2) );
		// Sends indices from nPage*nCnt up to, but not including, (nPage+1)*nCnt, stopping at the
		// list size. With 25 ids and nCnt 10, nPage 2 sends indices 20 to 24 and nPage 3 sends no
		// friendId element at all.
		for ( int i = (nPage * nCnt); i < m_friendIds.size() && i < ((nPage + 1) * nCnt); ++i ) {
			requestXml.append( writeEleComplete("friendId", m_friendIds.get(i), 2) );
		}
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}
	/**
	 * Sends friend requests to every id in the list, with facebookFriend set to 1 or 0. The reply
	 * goes to m_friendList or the request list, as m_bRequestFriendList selects. An empty list
	 * returns false with code 7003.
	 */
	public boolean requestFriend(List<String> friendIdList, boolean bFacebookFriend)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;

		if ( friendIdList.size() == 0 ) {
			m_errorCode = 7003;
			return false;
		}

		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2003, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		requestXml.append( writeEleComplete("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2) );
		if ( bFacebookFriend ) {
			requestXml.append( writeEleComplete("facebookFriend", Integer.valueOf(1), 2) );
		} else {
			requestXml.append( writeEleComplete("facebookFriend", Integer.valueOf(0), 2) );
		}

		requestXml.append( writeEleName("friendIdList", 2, 2 ) );
		for ( int i = 0; i < friendIdList.size(); ++i ) {
			String friendId = friendIdList.get(i);
			requestXml.append( writeEleComplete("friendId", friendId, 3) );
		}
		requestXml.append( writeEleName("friendIdList", 2, 3 ) );

		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
			return false;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);
				
				if ( m_errorCode == 0 ) {
					bresult = true;
					// The tutorial check runs only after a zero result, so failed or unparsable
					// replies never reach it.
					m_seafood.m_tutorial.checkComplete(8);
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}	
		
		return bresult;
	}

	/**
	 * Looks up players by facebook id. The ids are packed into an XML fragment, base64-encoded and
	 * sent as the text of one facebookIdList element; matches go into the cleared m_friendList. An
	 * empty list returns false with code 7003.
	 */
	public boolean findFacebookFriend(List<String> facebookIdList)
	{
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;
		m_bRequestFriendList = false;

		if (facebookIdList.size() == 0 ) {
			m_errorCode = 7003;
			return false;
		}

		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2001, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		if ( facebookIdList.size() > 0  ) {
			StringBuffer facebookIds = new StringBuffer(1000);
			// facebook ids are sent as a base64-encoded xml fragment
			facebookIds.append( writeEleName("xmlData", 2, 2 ) );
			for ( int i = 0; i < facebookIdList.size(); ++i ) {
				String facebookId = facebookIdList.get(i);
				facebookIds.append(writeEleCdata("facebookId", facebookId, 3) );
			}
			facebookIds.append( writeEleName("xmlData", 2, 3 ) );
			// Once encoded, the fragment is plain text without markup characters, so it sits
			// inside facebookIdList as ordinary element content.
			byte[] xmlData = m_seafood.m_util.base64encoder(facebookIds.toString().getBytes());
			requestXml.append( writeEleComplete("facebookIdList", new String(xmlData), 2) );
		}
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			// These two are reset only after a reply arrives, so a connection failure leaves their
			// old values.
			m_friendInfo = null;
			m_nRequests = 0;

			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		
		return bresult;
	}

	/**
	 * Searches players by nickname. A null or empty name returns false with code 7003 before any
	 * request; otherwise matches fill the cleared m_friendList.
	 */
	public boolean searchFriend(String nickName)
	{
		m_bRequestFriendList = false;
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		boolean bresult = false;

		if ( nickName == null || nickName.length() == 0 ) {
			m_errorCode = 7003;
			return false;
		}

		m_friendList.clear();

		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append( getRequestHeader(2002, m_seafood.m_lang) );
		requestXml.append( writeEleName("body", 1, 2 ) );
		requestXml.append( writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2) );
		// The nickname is written with writeEleCdata, as the facebook ids are, rather than with
		// writeEleComplete like the numeric fields.
		requestXml.append( writeEleCdata("nickName", nickName, 2) );
		requestXml.append( writeEleName("body", 1, 3 ) );
		requestXml.append( writeEleName("seafood", 0, 3 ) );

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if ( responseXml == null ) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream is = new ByteArrayInputStream( responseXml.getBytes() );
			// 1. Obtain a SAXParserFactory.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_friend_info_handler);

				if ( m_errorCode == 0 ) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}		
		
		return bresult;
	}
}
