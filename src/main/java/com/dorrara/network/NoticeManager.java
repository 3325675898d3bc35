/*
 * Requests the notice list from the server and turns the XML reply into NoticeInfo objects.
 * noticeList() resets the result fields, builds the request text, sends it through SendRequest and
 * runs a SAX parse over the reply with m_notice_info_handler. The handler writes straight into
 * shared fields: m_tmpval collects the text of the element being read, m_noticeInfo is the notice
 * being built, and m_errorCode, m_errorMsg and m_noticeList hold what callers read once
 * noticeList() returns. getInstance keeps one cached manager tied to a Cappuccino.
 */
package com.dorrara.network;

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

public class NoticeManager extends HttpClient {
    public int m_errorCode;
    public String m_errorMsg;
    public List<NoticeInfo> m_noticeList;
    XMLReader m_reader;
    SAXParser m_sp;
    String m_tmpval;
    private static NoticeManager m_noticeManager = null;
    NoticeInfo m_noticeInfo;
    Cappuccino m_seafood;
    /**
     * Element names are matched case-insensitively against either localName or qName, so the
     * mapping works whether or not the parser reports namespace-aware names.
     */
    DefaultHandler m_notice_info_handler = new DefaultHandler() {
        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) {
            if (localName.equalsIgnoreCase("notice") || qName.equalsIgnoreCase("notice"))
                m_noticeInfo = new NoticeInfo();
            // Reset on every opening tag, so text gathered for a parent is dropped as soon as a
            // child element opens.
            m_tmpval = "";
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may split one element's text across several calls, so the pieces are appended
            // rather than assigned.
            m_tmpval += new String(ch, start, length);
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
            if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
                m_errorCode = Integer.parseInt(m_tmpval);
                if (m_errorCode == OpCode.SUCCESS) {
                    // Drops notices added before a successful result element, so only notices that
                    // follow it in the reply are kept.
                    m_noticeList.clear();
                }
            } else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg"))
                m_errorMsg = m_tmpval;
            else if (localName.equalsIgnoreCase("noticeId") || qName.equalsIgnoreCase("noticeId"))
                m_noticeInfo.m_noticeId = Integer.parseInt(m_tmpval);
            else if (localName.equalsIgnoreCase("subject") || qName.equalsIgnoreCase("subject"))
                m_noticeInfo.m_subject = m_tmpval;
            else if (localName.equalsIgnoreCase("url") || qName.equalsIgnoreCase("url"))
                m_noticeInfo.m_url = m_tmpval;
            else if (localName.equalsIgnoreCase("content") || qName.equalsIgnoreCase("content"))
                m_noticeInfo.m_content = m_tmpval;
            else if (localName.equalsIgnoreCase("credate") || qName.equalsIgnoreCase("credate"))
                m_noticeInfo.m_credate = m_tmpval;
            else if (localName.equalsIgnoreCase("notice") || qName.equalsIgnoreCase("notice")) {
                // A fresh NoticeInfo is made at each opening notice tag, so each list entry is a
                // separate object.
                m_noticeList.add(m_noticeInfo);
            }
        }
    };

    /**
     * Lazily created singleton, made anew when a different seafood is passed in.
     */
    public static NoticeManager getInstance(Cappuccino seafood) {

        // Compared by reference: passing a different Cappuccino discards the cached manager along
        // with its list and error fields.
        if (m_noticeManager == null || m_noticeManager.m_seafood != seafood)
            m_noticeManager = new NoticeManager(seafood);

        return m_noticeManager;
    }

    private NoticeManager(Cappuccino seafood) {
        m_seafood = seafood;
        m_noticeList = new ArrayList<NoticeInfo>();
    }

    public boolean noticeList() {
        boolean bresult = false;
        // These defaults stand if the reply has no result element, so such a reply reads as an
        // internal failure and the method returns false.
        m_errorCode = OpCode.INTERNAL_FAILURE;
        m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
        m_noticeList.clear();

        StringBuffer xmlText = new StringBuffer(1000);
        xmlText.append(getRequestHeader(OpCode.REQ_NOTICE_LIST, m_seafood.m_lang));
        xmlText.append(writeEleName("body", 1, 2));
        xmlText.append(writeEleName("body", 1, 3));
        xmlText.append(writeEleName("seafood", 0, 3));

        // A null reply is treated as a connection failure, and nothing is parsed.
        String response = SendRequest(m_seafood, xmlText.toString());

        if (response == null)
            m_errorMsg = OpCode.MSG_CONNECT_ERROR;
        else {
            // getBytes() encodes the reply with the platform default charset before the parser
            // decodes the bytes again.
            InputStream is = new ByteArrayInputStream(response.getBytes());

            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                m_sp = spf.newSAXParser();
                m_reader = m_sp.getXMLReader();
                // parse runs the handler callbacks synchronously, so the result fields hold their
                // final values when it returns.
                m_sp.parse(is, m_notice_info_handler);
                if (m_errorCode == OpCode.SUCCESS) {
                    bresult = true;
                }
            } catch (Exception ex) {
                // Any exception ends here, including a NumberFormatException from a non-numeric
                // result or noticeId value; m_errorCode keeps whatever it held and the method
                // returns false.
                m_errorMsg = OpCode.MSG_PARSE_ERROR;
            }
        }
        return bresult;
    }

}
