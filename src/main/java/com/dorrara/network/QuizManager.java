/*
 * Fetches quizzes from the server and reports a quiz answer back. quizList() sends the app version
 * and user id, then parses the reply with m_quiz_info_handler, which builds QuizInfo objects into
 * m_quizList. quizResult() sends the user, session, quiz id and result, then parses with
 * m_default_handler, which reads only the result code and error text. Both calls reset m_errorCode
 * and m_errorMsg first, share m_tmpval with the handlers, pass a non-success code to
 * m_seafood.showError, and need m_seafood.m_userMgr.m_userInfo to be set up beforehand.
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

public class QuizManager extends HttpClient {
    public int m_errorCode;
    public String m_errorMsg;
    /**
     * Not cleared when a request starts; only a successful result element empties it, so a failed
     * quizList() leaves the previous quizzes in place.
     */
    public List<QuizInfo> m_quizList;
    XMLReader m_reader;
    SAXParser m_sp;
    String m_tmpval;
    private static QuizManager m_quizManager = null;
    QuizInfo m_quizInfo;
    Cappuccino m_seafood;

    /**
     * Example: for <quiz><quizId>7</quizId></quiz>, the quiz tag creates a QuizInfo, the quizId
     * tag resets m_tmpval to "", its text makes it "7", its end tag stores 7, and the closing quiz
     * tag adds the entry to m_quizList.
     */
    DefaultHandler m_quiz_info_handler = new DefaultHandler() {
        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) {
            if (localName.equalsIgnoreCase("quiz") || qName.equalsIgnoreCase("quiz"))
                m_quizInfo = new QuizInfo();
            m_tmpval = "";
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Appended because SAX may deliver one element's text in several pieces.
            m_tmpval += new String(ch, start, length);
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
            if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
                m_errorCode = Integer.parseInt(m_tmpval);
                if (m_errorCode == OpCode.SUCCESS) {
                    // Drops quizzes added before a successful result element, so only those that
                    // follow it in the reply are kept.
                    m_quizList.clear();
                }
            } else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg"))
                m_errorMsg = m_tmpval;
            else if (localName.equalsIgnoreCase("quizId") || qName.equalsIgnoreCase("quizId"))
                m_quizInfo.m_quizId = Integer.parseInt(m_tmpval);
            else if (localName.equalsIgnoreCase("question") || qName.equalsIgnoreCase("question"))
                m_quizInfo.m_question = m_tmpval;
            else if (localName.equalsIgnoreCase("example1") || qName.equalsIgnoreCase("example1"))
                m_quizInfo.m_example1 = m_tmpval;
            else if (localName.equalsIgnoreCase("example2") || qName.equalsIgnoreCase("example2"))
                m_quizInfo.m_example2 = m_tmpval;
            else if (localName.equalsIgnoreCase("example3") || qName.equalsIgnoreCase("example3"))
                m_quizInfo.m_example3 = m_tmpval;
            else if (localName.equalsIgnoreCase("answer") || qName.equalsIgnoreCase("answer"))
                m_quizInfo.m_answer = Integer.parseInt(m_tmpval);
            else if (localName.equalsIgnoreCase("gold") || qName.equalsIgnoreCase("gold"))
                m_quizInfo.m_gold = Integer.parseInt(m_tmpval);
            else if (localName.equalsIgnoreCase("remain") || qName.equalsIgnoreCase("remain"))
                m_quizInfo.m_remain = m_tmpval;
            else if (localName.equalsIgnoreCase("quiz") || qName.equalsIgnoreCase("quiz")) {
                // A new QuizInfo is made at each opening quiz tag, so each added entry is its own
                // object.
                m_quizList.add(m_quizInfo);
            }
        }
    };
    /**
     * Used for replies that carry only a status; any element other than result and errMsg is
     * ignored, and m_quizList is left unchanged.
     */
    DefaultHandler m_default_handler = new DefaultHandler() {
        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) {
            m_tmpval = "";
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            m_tmpval += new String(ch, start, length);
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
            if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
                m_errorCode = Integer.parseInt(m_tmpval);
            } else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg"))
                m_errorMsg = m_tmpval;
        }
    };

    /**
     * Lazily created singleton, made anew when a different seafood is passed in.
     */
    public static QuizManager getInstance(Cappuccino seafood) {

        // Compared by reference, so passing another Cappuccino replaces the cached manager and
        // drops its quiz list.
        if (m_quizManager == null || m_quizManager.m_seafood != seafood)
            m_quizManager = new QuizManager(seafood);

        return m_quizManager;
    }

    private QuizManager(Cappuccino seafood) {
        m_seafood = seafood;
        m_quizList = new ArrayList<QuizInfo>();
    }

    public boolean quizList() {
        boolean bresult = false;
        // These defaults stand when the reply lacks a result element; the parse then succeeds but
        // the code is still INTERNAL_FAILURE, so showError is called with it.
        m_errorCode = OpCode.INTERNAL_FAILURE;
        m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

        StringBuffer xmlText = new StringBuffer(1000);
        xmlText.append(getRequestHeader(OpCode.REQ_QUIZ_LIST, m_seafood.m_lang));
        xmlText.append(writeEleName("body", 1, 2));
        // userId comes from m_userMgr.m_userInfo, which must be non-null here, or this line throws
        // before anything is sent.
        xmlText.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));
        xmlText.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
        xmlText.append(writeEleName("body", 1, 3));
        xmlText.append(writeEleName("seafood", 0, 3));


        String response = SendRequest(m_seafood, xmlText.toString());

        // The raw reply is logged under the tag "seafood" before it is parsed.
        if (response != null)
            Log.i("seafood", response);

        // A null reply counts as a connection failure, and showError is not called on this path.
        if (response == null)
            m_errorMsg = OpCode.MSG_CONNECT_ERROR;
        else {
            InputStream is = new ByteArrayInputStream(response.getBytes());

            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                m_sp = spf.newSAXParser();
                m_reader = m_sp.getXMLReader();
                m_sp.parse(is, m_quiz_info_handler);
                // showError runs only after a complete parse with a non-zero code; e.g. a reply
                // with result 7011 and an errMsg passes both to showError, and the method returns
                // false.
                if (m_errorCode == OpCode.SUCCESS) {
                    bresult = true;
                } else
                    m_seafood.showError(m_errorCode, m_errorMsg);

            } catch (Exception ex) {
                // Parse failures, including a non-numeric result, quizId, answer or gold, end here
                // without calling showError, so the caller must read m_errorMsg.
                m_errorMsg = OpCode.MSG_PARSE_ERROR;
            }
        }
        return bresult;
    }

    /**
     * Returns true only when the server reports SUCCESS; the quiz list is left as it was.
     */
    public boolean quizResult(int quizId, int quizResult) {
        boolean bresult = false;
        m_errorCode = OpCode.INTERNAL_FAILURE;
        m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

        StringBuffer xmlText = new StringBuffer(1000);
        xmlText.append(getRequestHeader(OpCode.REQ_QUIZ_RESULT, m_seafood.m_lang));
        xmlText.append(writeEleName("body", 1, 2));
        xmlText.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
        xmlText.append(writeEleComplete("sessionId", m_seafood.m_userMgr.m_userInfo.m_sessionId, 2));
        xmlText.append(writeEleComplete("quizId", quizId, 2));
        xmlText.append(writeEleComplete("quizResult", quizResult, 2));
        xmlText.append(writeEleName("body", 1, 3));
        xmlText.append(writeEleName("seafood", 0, 3));

        String response = SendRequest(m_seafood, xmlText.toString());

        if (response == null)
            m_errorMsg = OpCode.MSG_CONNECT_ERROR;
        else {
            InputStream is = new ByteArrayInputStream(response.getBytes());

            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                m_sp = spf.newSAXParser();
                m_reader = m_sp.getXMLReader();
                m_sp.parse(is, m_default_handler);
                if (m_errorCode == OpCode.SUCCESS) {
                    bresult = true;
                } else
                    m_seafood.showError(m_errorCode, m_errorMsg);

            } catch (Exception ex) {
                m_errorMsg = OpCode.MSG_PARSE_ERROR;
            }
        }
        return bresult;
    }
}
