/*
 * Sends note requests to the game server as XML and parses each XML reply with one shared SAX
 * handler. Each request method presets an internal-failure error, builds a body with the user's id
 * and the session or app version, and posts it through the inherited SendRequest. The handler then
 * writes the server result into m_errorCode and m_errorMsg, fills NoteInfo objects into
 * m_noteList, and updates the user's recent wall or news id and social experience. A nonzero
 * result goes to showError, and a method returns true only when the parsed result is 0.
 */
package com.dorrara.network;

import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;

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

public class NoteManager extends HttpClient {
	/**
	 * These callbacks write into this manager's fields rather than returning values. So callers
	 * read m_errorCode, m_errorMsg and m_noteList after parse returns.
	 */
	DefaultHandler m_note_info_handler = new DefaultHandler() {
		// A note start tag begins a fresh NoteInfo for the following child elements to fill in.
		// Every start tag clears the text buffer, so each element's value is collected on its own.
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			if (localName.equalsIgnoreCase("note")
					|| qName.equalsIgnoreCase("note")) {
				m_noteInfo = new NoteInfo(m_seafood);
			}
			m_tmpval = "";
		}

		// SAX may deliver one element's text in several chunks, so the chunks are concatenated
		// rather than assigned.
		public void characters(char[] ch, int start, int length) {
			m_tmpval = m_tmpval + new String(ch, start, length);
		}

		// Matches the closing tag, checking both localName and qName without regard to case, and
		// stores the buffered text. Numeric fields go through Integer.parseInt, so non-numeric
		// text throws, and the caller reports a parse error.
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
			if (localName.equalsIgnoreCase("result")
					|| qName.equalsIgnoreCase("result")) {
				m_errorCode = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("errMsg")
					|| qName.equalsIgnoreCase("errMsg")) {
				m_errorMsg = m_tmpval;
			} else if (localName.equalsIgnoreCase("userId")
					|| qName.equalsIgnoreCase("userId")) {
				// Child fields rely on a note start tag having come first, since m_noteInfo holds
				// the note being filled.
				m_noteInfo.m_userId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("pictureId")
					|| qName.equalsIgnoreCase("pictureId")) {
				m_noteInfo.m_pictureId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("defaultFloor")
					|| qName.equalsIgnoreCase("defaultFloor")) {
				m_noteInfo.m_defaultFloor = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("photo")
					|| qName.equalsIgnoreCase("photo")) {
				m_noteInfo.m_nPhoto = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("facebookId")
					|| qName.equalsIgnoreCase("facebookId")) {
				m_noteInfo.m_facebookId = m_tmpval;
			} else if (localName.equalsIgnoreCase("minute")
					|| qName.equalsIgnoreCase("minute")) {
				m_noteInfo.m_minute = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("gender")
					|| qName.equalsIgnoreCase("gender")) {
				m_noteInfo.m_gender = m_tmpval;
			} else if (localName.equalsIgnoreCase("nickName")
					|| qName.equalsIgnoreCase("nickName")) {
				m_noteInfo.m_nickName = m_tmpval;
			} else if (localName.equalsIgnoreCase("message")
					|| qName.equalsIgnoreCase("message")) {
				m_noteInfo.m_message = m_tmpval;
			} else if (localName.equalsIgnoreCase("wallId")
					|| qName.equalsIgnoreCase("wallId")) {
				m_noteInfo.m_wallId = Integer.parseInt(m_tmpval);
				// Keeps the highest wall id seen, in recentWallID for message lists or in
				// recentNewsID otherwise, as chosen by noteList. For example, with recentWallID at
				// 40 and notes 42 then 41, it ends at 42.
				if(m_bMessage) {
					if(	m_seafood.m_userMgr.m_userInfo.m_recentWallID < m_noteInfo.m_wallId)
					{
						m_seafood.m_userMgr.m_userInfo.m_recentWallID = m_noteInfo.m_wallId;
					}
				}
				else {
					if(	m_seafood.m_userMgr.m_userInfo.m_recentNewsID < m_noteInfo.m_wallId)
					{
						m_seafood.m_userMgr.m_userInfo.m_recentNewsID = m_noteInfo.m_wallId;
					}
				}
			} else if (localName.equalsIgnoreCase("level")
					|| qName.equalsIgnoreCase("level")) {
				m_noteInfo.setLevel(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("type")
					|| qName.equalsIgnoreCase("type")) {
				m_noteInfo.m_type = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("tip")
					|| qName.equalsIgnoreCase("tip")) {
				m_noteInfo.m_tip = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("note")
					|| qName.equalsIgnoreCase("note")) {
				// A closing note tag completes the current record. The list is created once in the
				// constructor, so notes from earlier calls stay in it unless a caller clears it.
				m_noteList.add(m_noteInfo);
			} else if (localName.equalsIgnoreCase("socialPoint")
					|| qName.equalsIgnoreCase("socialPoint")) {
				// Server social points are added to the locally accrued amount before the value is
				// passed on. For example, 5 accrued plus 20 from the server passes 25.
				m_seafood.m_userMgr.initSocialExp(m_accrueSocialPoint+Integer.parseInt(m_tmpval));
				Log.i("seafood", "social point from server: " + Integer.parseInt(m_tmpval));
			}
		}// endElement
	};

	public List<NoteInfo> m_noteList;

	NoteInfo m_noteInfo;
	String m_tmpval;	
	Cappuccino m_seafood;
	SAXParser m_sp;
	XMLReader m_reader;
	public int m_errorCode;
	public String m_errorMsg;
	/**
	 * Holds social points gathered locally. It is added to the server's value when socialPoint is
	 * parsed and reset to 0 when a system-content note is written.
	 */
	public int m_accrueSocialPoint;
	/**
	 * Set by noteList before parsing, so the wallId branch knows which recent id to advance.
	 */
	boolean m_bMessage;

	public NoteManager(Cappuccino seafood) {
		m_seafood = seafood;
		m_noteList = new ArrayList<NoteInfo>();
	}

	public boolean deleteNote(String wallId) {
		// Preset so a reply with no result element still counts as a failure. The code stays 7005
		// and is passed to showError together with the internal-failure message.
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		boolean bresult = false;
		StringBuffer requestXml = new StringBuffer(1000);
		// Protocol 3003 carries the session and the wall id of the note to remove.
		requestXml.append(getRequestHeader(3003, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));
		requestXml.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2));//사용자의 ID 및 Session 정보를 넣는다. 
		requestXml.append(writeEleComplete("wallId", wallId, 2));
		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		// A null reply means every retry failed. That case sets the connect-error message and
		// returns false without showing an error.
		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if (responseXml == null) {
			// connect error
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;// CONNECT Error
		} else {
			InputStream is = new ByteArrayInputStream(responseXml.getBytes());

			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_note_info_handler);

				if (m_errorCode == 0) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				// Any parsing exception, including a non-numeric value, returns false with the
				// parse-error message and shows no error.
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
		return bresult;
	}

	public boolean noteWrite(String receiverId, String message, int tip, int type) {
		// Passes no food data, so this form must not be used with TYPE_FOOD_REQUEST, whose branch
		// reads foodInfo.
		return noteWrite(receiverId, message, tip, type, null);
	}

	/**
	 * Protocol 3002 sends a note to receiverId, and type picks which extra element follows the
	 * encoded message.
	 */
	public boolean noteWrite(String receiverId, String message, int tip, int type, int[] foodInfo) {
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		boolean bresult = false;
		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append(getRequestHeader(3002, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));

		requestXml.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2));//사용자의 ID 및 Session 정보를 넣는다. 
		requestXml.append(writeEleComplete("receiverId", receiverId, 2));

		// The message bytes use the platform default charset, pass through base64encoder and are
		// wrapped in CDATA.
		byte[] data = m_seafood.m_util.base64encoder(message.getBytes());
		requestXml.append(writeEleCdata("message", new String(data), 2));
		if(type == NoteInfo.TYPE_USER_TIP) {
			requestXml.append(writeEleComplete("tip", tip, 2));
		}
		else if(type == NoteInfo.TYPE_SYSTEM_CONTENT) {
			// A system note reuses the tip argument as its social point value and clears the
			// locally accrued points.
			requestXml.append(writeEleComplete("socialPoint", tip, 2));
			//initialize accrueSocialPoint
			m_accrueSocialPoint = 0;
		}
		else if(type == NoteInfo.TYPE_FOOD_REQUEST) {
			// Only indexes 1 and 2 of foodInfo are sent, so the array needs at least three
			// entries.
			requestXml.append(writeEleComplete("cid", foodInfo[1], 2));
			requestXml.append(writeEleComplete("id", foodInfo[2], 2));
		}

		requestXml.append(writeEleComplete("type", type, 2));
		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if (responseXml == null) {
			// connect error
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;// CONNECT Error
			bresult = false;
		} else {
			InputStream is = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_note_info_handler);
				if (m_errorCode == 0) {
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
	 * Protocol 3001 lists notes for receiverId with lastWallId. With a non-null message, the same
	 * request also carries the session, the encoded message and TYPE_USER_CONTENT.
	 */
	public boolean noteList(String receiverId, String message, String lastWallId, boolean bMessage) {
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		m_bMessage = bMessage;
		
		boolean bresult = false;
		StringBuffer requestXml = new StringBuffer(1000);
		requestXml.append(getRequestHeader(3001, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));
		requestXml.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("receiverId", receiverId, 2));
		requestXml.append(writeEleComplete("lastWallId", lastWallId, 2));
		if(message != null) {
			requestXml.append(writeEleCdata("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2));//사용자의 ID 및 Session 정보를 넣는다. 
			byte[] data = m_seafood.m_util.base64encoder(message.getBytes());
			requestXml.append(writeEleCdata("message", new String(data), 2));
			requestXml.append(writeEleComplete("type", NoteInfo.TYPE_USER_CONTENT, 2));
		}
		// listType is 1 for message lists and 0 otherwise, matching the recent id that the handler
		// advances.
		if(bMessage){
			requestXml.append(writeEleComplete("listType", 1, 2));
		}else{
			requestXml.append(writeEleComplete("listType", 0, 2));
		}
		
		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		String responseXml = SendRequest(m_seafood, requestXml.toString());
		if (responseXml == null) {
			// connect error
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;		// CONNECT Error
			bresult = false;
		} else {
			InputStream is = new ByteArrayInputStream(responseXml.getBytes());

			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_note_info_handler);

				if (m_errorCode == 0) {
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
