/*
 * Holds five on/off settings that default to 1 and loads them from config.xml in the directory
 * given by m_util. If the file is absent, loadOption writes the defaults through saveOption;
 * otherwise a SAX parse runs m_option_handler, which copies each recognised element's text into
 * the matching field. saveOption builds the XML with the XmlWriter helpers and writes it on a new
 * thread, so it returns before the file is written.
 */
package com.dorrara.cappuccino;

import com.dorrara.xml.XmlWriter;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Option	extends XmlWriter
{
	Cappuccino m_seafood;
	
	public int m_soundBack;	 /// 배경 사운드( 0 : OFF / 1 : ON )
	public int m_soundEffect;	 /// 사운드 이펙트
	public int m_notiFood;		/// 요리가 완성 시 (0 : OFF / 1 : ON )
	public int m_notiFriend;	/// 친구의 요청이 있을 때
	public int m_notiNote;		/// 쪽지가 왔을 때
	
	/// config.xml
	String OPTION_FILENAME = "config.xml";
	
	
	public Option(Cappuccino seafood)
	{
		m_seafood = seafood;
		
		m_soundBack = 1;
		m_soundEffect = 1;
		m_notiFood = 1;
		m_notiFriend = 1;
		m_notiNote = 1;
		
		// Defaults are set before loading so that a missing file, an absent element or a failed
		// parse leaves them in place.
		loadOption();
	}
	/**
	 * Returns false on any exception, including a value that is not an integer, and elements
	 * parsed before the failure keep their new values. Also returns true when the file was missing
	 * and the defaults were saved.
	 */
	public boolean loadOption()
	{
		File optionFile;
		FileInputStream fis;
		try {
			String Path = m_seafood.m_util.getSeafoodDirectoryPath()+"/";
			String optionFilePath = OPTION_FILENAME;
			optionFilePath = Path + optionFilePath;
			optionFile = new File(optionFilePath);
			if(!optionFile.exists())
			{
				saveOption();
			}
			else
			{
				fis = new FileInputStream(optionFile);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// external entities are not needed; ignore parsers that do not know these features
				try {
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
	            m_sp = spf.newSAXParser();
	            m_reader = m_sp.getXMLReader();
	            // xml 핸들러 설정
	            m_sp.parse(fis, m_option_handler);
			}
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public void saveOption()
	{
		// The fields are read inside run on the new thread, so the values written are the ones at
		// that moment, not at the call.
		new Thread(){
			public void run() {
				StringBuffer xml = new StringBuffer(1000);
				xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				xml.append(writeEleName("seafood", 0, 2));
				xml.append(writeEleComplete("soundBack", m_soundBack, 1));
				xml.append(writeEleComplete("soundEffect", m_soundEffect, 1));
				xml.append(writeEleComplete("notiFood", m_notiFood, 1));
				xml.append(writeEleComplete("notiFriend", m_notiFriend, 1));
				xml.append(writeEleComplete("notiNote", m_notiNote, 1));
				xml.append(writeEleName("seafood", 0, 3));
				
				String Path = m_seafood.m_util.getSeafoodDirectoryPath()+"/";
				String filePath = OPTION_FILENAME;
				
				
				m_seafood.m_util.save(Path, filePath, xml.toString());
			}
		}.start();
				
	}
	
	
	/// xml 파싱용
	XMLReader m_reader;
	SAXParser m_sp;
	String m_tmpval;
	
	/**
	 * The text of each element is reset at its start tag and appended across characters calls,
	 * because SAX may deliver it in pieces.
	 */
	DefaultHandler m_option_handler = new DefaultHandler(){
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			
			m_tmpval = "";
    	}
    	public void characters(char[] ch, int start, int length) {						

    		m_tmpval = m_tmpval + new String(ch,start,length);
    	}
    	public void endElement(String uri, String localName, String qName) throws SAXException{
    		// Both names are tested because a parser that is not namespace-aware, which is the
    		// factory default, may leave localName empty. The text is not trimmed, so whitespace
    		// around a value makes parseInt throw. The seafood root and any unknown element are
    		// ignored.
    		if(localName.equalsIgnoreCase("soundBack")||qName.equalsIgnoreCase("soundBack"))
    		{
    			m_soundBack = Integer.parseInt(m_tmpval);
    		}
    		else if(localName.equalsIgnoreCase("soundEffect")||qName.equalsIgnoreCase("soundEffect"))
    		{
    			m_soundEffect = Integer.parseInt(m_tmpval);
    		}
    		else if(localName.equalsIgnoreCase("notiFood")||qName.equalsIgnoreCase("notiFood"))
    		{
    			m_notiFood = Integer.parseInt(m_tmpval);
    		}
    		else if(localName.equalsIgnoreCase("notiFriend")||qName.equalsIgnoreCase("notiFriend"))
    		{
    			m_notiFriend = Integer.parseInt(m_tmpval);
    		}
    		else if(localName.equalsIgnoreCase("notiNote")||qName.equalsIgnoreCase("notiNote"))
    		{
    			m_notiNote = Integer.parseInt(m_tmpval);
    		}
    	}
	};
}
