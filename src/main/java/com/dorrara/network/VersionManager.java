/*
 * Runs the version check: it sends request 3008 through the inherited HttpClient helpers, then
 * parses the XML reply with SAX into m_errorCode, m_errorMsg and m_url. versionCheck resets the
 * code and message before every request, and the handler overwrites them only for elements that
 * appear in the reply. getInstance keeps one shared instance per Cappuccino.
 */
package com.dorrara.network;

import com.dorrara.cappuccino.Cappuccino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class VersionManager extends HttpClient {
	
	public String m_url;
	public int m_errorCode;
	public String m_errorMsg;
	private static VersionManager m_versionManager = null;
	Cappuccino m_seafood;
	SAXParser m_sp;
	XMLReader m_reader;
	/**
	 * Collects the text of the element being parsed; the handler callbacks below reset it and
	 * append to it.
	 */
	String m_tmpval;

	public static VersionManager getInstance(Cappuccino seafood) {
		// When a different Cappuccino is passed, a fresh instance replaces the cached one, and the
		// old instance's results are dropped with it.
		if (m_versionManager == null || m_versionManager.m_seafood != seafood) {
			m_versionManager = new VersionManager(seafood);
		}
		return m_versionManager;	
	}
	
	public VersionManager(Cappuccino seafood) {
		m_seafood = seafood;
	}
	
	DefaultHandler m_default_handler = new DefaultHandler() {
		
		// external entities are never loaded
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// An empty reader makes every external entity expand to no text at all.
			return new InputSource(new StringReader(""));
		}
		
		@Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Clearing the text at each start keeps text from an earlier element out of the next
			// value.
			m_tmpval = "";
		}
		
		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may split one text node across several calls, so the chunks are appended.
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			
			// Both names are checked because a parser that is not namespace-aware reports an empty
			// localName and puts the tag in qName.
			if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
				// Text that is not a plain integer, even " 0" with a leading space, throws
				// NumberFormatException. versionCheck catches it and reports a parse error.
				m_errorCode = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg")) {
				m_errorMsg = m_tmpval;
			} else if (localName.equalsIgnoreCase("download_url") || qName.equalsIgnoreCase("download_url")) {
				m_url = m_tmpval;
			}
		}
	};

	public boolean versionCheck() {

        // These defaults stay in place when a reply parses but lacks the result or errMsg element.
        m_errorCode = 7005;
        m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
        boolean bresult = false;
        StringBuffer requestXml = new StringBuffer(1000);
        
        requestXml.append(getRequestHeader(3008, m_seafood.m_lang));
        requestXml.append(writeEleName("seafood", 0, 3));
        
        String responseXml = SendRequest(m_seafood, requestXml.toString());
        
        // A null reply ends the check with the connect-error message and false.
        if (responseXml == null) {
        	m_errorMsg = OpCode.MSG_CONNECT_ERROR;
        } else {
			InputStream is = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(is, m_default_handler);
				is.close();
				// true only means the reply parsed; whether the server accepted the version is in
				// m_errorCode.
				bresult = true;
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
        }
		return bresult;
	}
	
}
