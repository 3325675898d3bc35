/*
 * Loads the costume catalogue from XML assets into four nested maps, one for each pair of chef or
 * server and male or female, keyed first by a slot index 0 to 4 and then by costume id. The
 * constructor creates the five inner maps of every outer map before anything is parsed. parseXml
 * then streams eighteen asset files through one SAX parser, each with its own handler. Every
 * handler shares the outer fields m_tmpid and m_tmpval: a "cos" start tag creates a CostumeInfo
 * stored under its id, text is collected, and a closing "name" tag names the entry created last.
 * Slot 0 is filled from the cap files, 1 from hair, 2 from bust, 3 from accessory and 4 from face
 * files.
 */
package com.dorrara.cappuccino;

import android.content.res.AssetManager;

import com.dorrara.cappuccino.vo.costume.CostumeInfo;
import com.dorrara.game.QtGame;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 객체 초기화 클래스
 */




public class InitCappuccino
{
	/**
	 * Game object whose getAssets() supplies the AssetManager in parseXml, so it must be set (by
	 * the constructor) before parseXml runs.
	 */
	QtGame						m_game;
	/**
	 * Parser made afresh by each parseXml call and reused for all eighteen files of that call;
	 * since all handlers also write the shared m_tmpid and m_tmpval, two parseXml calls on one
	 * instance must not run at the same time.
	 */
	SAXParser        			m_sp;
	/**
	 * Text gathered since the most recent element start; every handler resets it to "" in
	 * startElement and appends to it in characters, so at a closing "name" tag it holds exactly
	 * that element's text.
	 */
	String						m_tmpval;
	/**
	 * Id of the most recent "cos" element seen by any handler; it is not reset between files, and
	 * endElement uses it to find which entry gets the name.
	 */
	int							m_tmpid;
	int							m_cateIdx;
	int							m_jobIdx;
	int							m_charIdx;
	int							m_itemIdx;
	
	/// 상인(주방장, 서빙담당) 별 코스튬 정보	
	///--------------------------------------------
	public		HashMap<Integer, HashMap<Integer, CostumeInfo>> m_chef_m_cosInfoMap;
	/**
	 * All four maps share one shape: outer key is the slot 0 to 4, inner key is the cos id.
	 * Accessory entries (slot 3) are written into both gender maps of the same role as two
	 * separate objects.
	 */
	public		HashMap<Integer, HashMap<Integer, CostumeInfo>> m_chef_w_cosInfoMap;
	/**
	 * The two server maps are filled only from files under info/costume/server, the two chef maps
	 * only from info/costume/chef.
	 */
	public		HashMap<Integer, HashMap<Integer, CostumeInfo>> m_server_m_cosInfoMap;
	public		HashMap<Integer, HashMap<Integer, CostumeInfo>> m_server_w_cosInfoMap;	
	
	
	///--------------------------------------------
	/// 생성자
	///--------------------------------------------	
	public InitCappuccino ( QtGame game )
	{
		// The outer maps must exist before any handler runs, because handlers call get(slot) on
		// them with no null check.
		m_chef_m_cosInfoMap 	= new HashMap<Integer, HashMap<Integer, CostumeInfo>>();	// 주방장 남성
		m_chef_w_cosInfoMap 	= new HashMap<Integer, HashMap<Integer, CostumeInfo>>(); // 주방장 여성
		m_server_m_cosInfoMap = new HashMap<Integer, HashMap<Integer, CostumeInfo>>(); // 서빙담당 남성
		m_server_w_cosInfoMap = new HashMap<Integer, HashMap<Integer, CostumeInfo>>(); // 서빙담당 여성
		
		// Costume 부위 값에 따라서 HashMap Put
		//--------------------------------------------
		for(int i=0;i<5;i++) {
			m_chef_m_cosInfoMap.put(i, new HashMap<Integer, CostumeInfo>());
			m_chef_w_cosInfoMap.put(i, new HashMap<Integer, CostumeInfo>());
			m_server_m_cosInfoMap.put(i, new HashMap<Integer, CostumeInfo>());
			m_server_w_cosInfoMap.put(i, new HashMap<Integer, CostumeInfo>());
		}
		//--------------------------------------------
		
		m_game = game;
	}
	
	
	///--------------------------------------------
	/// 코스튬 XML 파일 파싱 (floor 2 는 "WK_" 파일 사용)
	///--------------------------------------------
	public void parseXml (int floor)
	{	
		// Factory with default JAXP settings, which are not namespace-aware and not validating.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try
 		{
			// A ParserConfigurationException here stops the method before any file is opened.
			m_sp = spf.newSAXParser();
			// Prefix added to every file name: floor 2 gives e.g.
			// "info/costume/chef/WK_cos_chef_acc2.xml", while any other value, including 0, 1 or a
			// negative number, gives "info/costume/chef/cos_chef_acc2.xml".
			String floorString = "";
			if(floor == 2)
				floorString += "WK_";
			AssetManager am;
	        // am.open throws IOException when an asset is missing; it is caught below, so every
	        // file after the missing one is skipped.
	        am = m_game.getAssets();			
		  	///--------------------------------------------	
		  	/// 주방장(남, 여) 코스튬 파일 	- 악세서리 
		  	/// type - 0
		  	///--------------------------------------------	
         	BufferedInputStream buf = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_acc2.xml"), 8192) ;
          	// parse is synchronous, so all callbacks for this file finish before the next file
          	// opens. Chef accessories go into slot 3 of both chef maps. Each file fills a map slot
          	// no other file touches, so reordering these calls changes only which files are loaded
          	// before a failure.
          	m_sp.parse(buf, m_cos_chef_acc_handler);
          	///--------------------------------------------	
          	/// 주방장(남) 코스튬 파일 	- 몸
  		  	/// type - 1
          	///--------------------------------------------
          	BufferedInputStream buf1 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_m_bust.xml"), 8192) ;
          	// Male chef bust pieces go into slot 2 of m_chef_m_cosInfoMap with gender argument 1.
          	m_sp.parse(buf1, m_cos_chef_m_bust_handler);
          	///--------------------------------------------	
          	/// 주방장(남) 코스튬 파일 	- 모자
		  	/// type - 1
          	///--------------------------------------------	
          	BufferedInputStream buf2 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_m_cap.xml"), 8192) ;
          	// Male chef caps go into slot 0 of the male chef map.
          	m_sp.parse(buf2, m_cos_chef_m_cap_handler);
          	///--------------------------------------------	
          	/// 주방장(남) 코스튬 파일 	- 머리
		  	/// type - 1
          	///--------------------------------------------	
          	BufferedInputStream buf3 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_m_hair.xml"), 8192) ;
          	// Male chef hair goes into slot 1 of the male chef map.
          	m_sp.parse(buf3, m_cos_chef_m_hair_handler);
          	
          	///--------------------------------------------	
          	/// 주방장(여) 코스튬 파일 	- 몸
		  	/// type - 2
          	///--------------------------------------------
          	BufferedInputStream buf4 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_w_bust.xml"), 8192) ;
          	// Female chef bust pieces go into slot 2 of m_chef_w_cosInfoMap with gender argument
          	// 2.
          	m_sp.parse(buf4, m_cos_chef_w_bust_handler);
          	///--------------------------------------------	
          	/// 주방장(여) 코스튬 파일 	- 모자
		  	/// type - 2
          	///--------------------------------------------
          	BufferedInputStream buf5 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_w_cap.xml"), 8192) ;
          	// Female chef caps go into slot 0 of the female chef map.
          	m_sp.parse(buf5, m_cos_chef_w_cap_handler);
          	///--------------------------------------------	
          	/// 주방장(여) 코스튬 파일 	- 머리
		  	/// type - 2
          	///--------------------------------------------	
          	BufferedInputStream buf6 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_w_hair.xml"), 8192) ;
          	// Female chef hair goes into slot 1 of the female chef map.
          	m_sp.parse(buf6, m_cos_chef_w_hair_handler);
          	
        	///--------------------------------------------	
        	/// 점원(남, 여) 코스튬 파일 - 악세서리
		  	/// type - 0
	      	///--------------------------------------------	
          	BufferedInputStream buf7 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_acc2.xml"), 8192) ;
        	// Server accessories go into slot 3 of both server maps; unlike the chef accessory
        	// handler, this one does not read a "type" attribute.
        	m_sp.parse(buf7, m_cos_server_acc_handler);
          	///--------------------------------------------	
         	/// 점원(남) 코스튬 파일 - 몸
		  	/// type - 1
	      	///--------------------------------------------
          	BufferedInputStream buf8 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_m_bust.xml"), 8192) ;
          	// Male server bust pieces go into slot 2 of m_server_m_cosInfoMap.
          	m_sp.parse(buf8, m_cos_server_m_bust_handler);
         	///--------------------------------------------	
        	/// 점원(남) 코스튬 파일 - 머리
        	/// type - 1
	     	///--------------------------------------------
          	BufferedInputStream buf9 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_m_hair.xml"), 8192) ;
          	// Male server hair goes into slot 1; the hair file is parsed before the cap file here,
          	// the reverse of the chef order, which changes nothing since the slots differ.
          	m_sp.parse(buf9, m_cos_server_m_hair_handler);
        	///--------------------------------------------	
          	/// 점원(남) 코스튬 파일	- 모자
          	/// type - 1
	      	///--------------------------------------------	
          	BufferedInputStream buf10 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_m_cap.xml"), 8192) ;
          	// Male server caps go into slot 0 of the male server map.
          	m_sp.parse(buf10, m_cos_server_m_cap_handler);
         	///--------------------------------------------	
          	/// 점원(여) 코스튬 파일 - 몸
		  	/// type - 2
	       	///--------------------------------------------
          	BufferedInputStream buf11 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_w_bust.xml"), 8192) ;
          	// Female server bust pieces go into slot 2 of m_server_w_cosInfoMap with gender
          	// argument 2.
          	m_sp.parse(buf11, m_cos_server_w_bust_handler);
        	///--------------------------------------------	
            /// 점원(여) 코스튬 파일 - 머리
			/// type - 2
		  	///--------------------------------------------
          	BufferedInputStream buf12 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_w_hair.xml"), 8192) ;
          	// Female server hair goes into slot 1 of the female server map.
          	m_sp.parse(buf12, m_cos_server_w_hair_handler);
        	///--------------------------------------------	
            /// 점원(여) 코스튬 파일 - 모자
			/// type - 2
		  	///--------------------------------------------
        	BufferedInputStream buf13 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_w_cap.xml"), 8192) ;
          	// Female server caps go into slot 0 of the female server map.
          	m_sp.parse(buf13, m_cos_server_w_cap_handler);
          	///--------------------------------------------	
            /// 점원(남) 코스튬 파일 - 얼굴
			/// type - 1
		  	///--------------------------------------------
          	BufferedInputStream buf14 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_m_face.xml"), 8192) ;
          	// Male server faces go into slot 4, the one slot that no file filled before this
          	// point.
          	m_sp.parse(buf14, m_cos_server_m_face_handler);
          	///--------------------------------------------	
            /// 점원(여) 코스튬 파일 - 얼굴
			/// type - 2
		  	///--------------------------------------------  
        	BufferedInputStream buf15 = new BufferedInputStream(am.open("info/costume/server/"+floorString+"cos_server_w_face.xml"), 8192) ;
          	// Female server faces go into slot 4 of the female server map.
          	m_sp.parse(buf15, m_cos_server_w_face_handler);
        	
          	///--------------------------------------------	
            /// 주방장(남) 코스튬 파일 - 얼굴	
   			/// type - 1
   		  	///--------------------------------------------  
        	BufferedInputStream buf16 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_m_face.xml"), 8192) ;
          	// Male chef faces go into slot 4 of the male chef map; the two chef face files are
          	// parsed last, so any failure earlier in the list leaves chef faces empty.
          	m_sp.parse(buf16, m_cos_chef_m_face_handler);
          	///--------------------------------------------	
            /// 주방장(여) 코스튬 파일 - 얼굴
   			/// type - 2
   		  	///--------------------------------------------
          	BufferedInputStream buf17 = new BufferedInputStream(am.open("info/costume/chef/"+floorString+"cos_chef_w_face.xml"), 8192) ;
          	// Female chef faces go into slot 4 of the female chef map.
          	m_sp.parse(buf17, m_cos_chef_w_face_handler);
            
        } catch (SAXException se) 
        {            
            // Malformed XML in any file lands here; entries from files already parsed stay in the
            // maps, the rest are skipped, and the method returns normally.
            se.printStackTrace();
        } catch (ParserConfigurationException pce)
        {
            // Raised only by newSAXParser, so no map has been touched when this is reached.
            pce.printStackTrace();
        } catch (IOException ie) 
        {
            // A missing asset or a read error; as with the other catches, the maps stay partly
            // filled.
            ie.printStackTrace();
        }
	}
	
	
	///--------------------------------------------	
	/// 주방장 성별  Handler [ 악세서리 ]
	///--------------------------------------------	
    DefaultHandler m_cos_chef_acc_handler = new DefaultHandler()  
    {      	
    	// Resets m_tmpval on every element start, so text collected for a "name" element contains
    	// only what follows its own start tag.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{ 	  		
	  		m_tmpval = "";
	  		
	  		// Only "cos" elements create entries; the match ignores case, so "COS" also counts.
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
	  			int costume_type = 0;
				// Saved to the shared field so endElement can find this entry; a missing or
				// non-numeric id makes parseInt throw NumberFormatException.
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				// This is the only handler that reads "type"; its value is passed as the seventh
				// constructor argument.
				costume_type = Integer.parseInt(attributes.getValue("type"));
				
				String cost_temp = attributes.getValue("cost");				
				// The first character of cost marks the currency: "c" or "C" sets the gold flag.
				// An empty cost throws StringIndexOutOfBoundsException, and a missing one throws
				// NullPointerException.
				String cost_gual = cost_temp.substring(0, 1);
				
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				// Example: cost "c150" gives cost 150 and cost_isGold true, "150" gives 150 and
				// false, and a bare "c" makes parseInt("") throw NumberFormatException.
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				
				// Two separate CostumeInfo objects with gender argument 0 go into slot 3 of each
				// chef map, so endElement must name both. A repeated id replaces the earlier entry
				// in both maps.
				m_chef_m_cosInfoMap.get(3).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 0, sp, lv, cost_isGold, costume_type));
				m_chef_w_cosInfoMap.get(3).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 0, sp, lv, cost_isGold, costume_type));
	  		}
	  	
	  	}
	 
		// A parser may split one text node into several calls, so text is appended rather than
		// assigned.
		public void characters(char[] ch, int start, int length)
		{		    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{			
			// Names the entries under the last cos id, keeping surrounding whitespace: "<name> Hat
			// </name>" yields " Hat ". If slot 3 holds no entry for m_tmpid, get returns null and
			// setName throws NullPointerException.
			if (localName.equalsIgnoreCase("name")) 
				{
					m_chef_m_cosInfoMap.get(3).get(m_tmpid).setName(m_tmpval);
					m_chef_w_cosInfoMap.get(3).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 남성 Handler [ 몸 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_m_bust_handler = new DefaultHandler()  
    {     	    	
	  	// Same parsing as the accessory handler but without a type attribute; every entry here is
	  	// a male chef bust piece.
	  	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{ 	

	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				// Gold marker check; see the worked example in the accessory handler.
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Stored in slot 2 of the male chef map with gender argument 1 and the
				// six-argument constructor.
				m_chef_m_cosInfoMap.get(2).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{		    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{					
					// Needs a slot 2 entry for the last cos id; a name appearing before any cos in
					// this file would look up the id left over from the previous file.
					m_chef_m_cosInfoMap.get(2).get(m_tmpid).setName(m_tmpval);					
				}
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 남성 Handler [ 모자 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_m_cap_handler = new DefaultHandler()  
    {     	
	  	// Every entry from the cap file becomes a male chef item in slot 0.
	  	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{ 	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold	= false;
	  			int sp 				= 0;
	  			int lv 				= 0;
	  			int cost 			= 0;
				m_tmpid 			= Integer.parseInt(attributes.getValue("id"));
				sp 					= Integer.parseInt(attributes.getValue("sp"));
				lv 					= Integer.parseInt(attributes.getValue("lv"));				
				String cost_temp 	= attributes.getValue("cost");				
				String cost_gual 	= cost_temp.substring(0, 1);
				if( cost_gual.equalsIgnoreCase("c")) 
					cost_isGold = true;
				
				if( cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost") );

				// Slot 0 holds caps; a second cos with the same id overwrites the first, and the
				// following name then goes to the newer object.
				m_chef_m_cosInfoMap.get(0).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{				
					// Names the slot 0 entry created by the most recent cos start tag.
					m_chef_m_cosInfoMap.get(0).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 남성 Handler [ 머리 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_m_hair_handler = new DefaultHandler()  
    {     	
    	// Hair entries for the male chef, all stored in slot 1.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{ 	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Gender argument 1 marks male pieces; the female handlers pass 2 and the
				// accessory handlers pass 0.
				m_chef_m_cosInfoMap.get(1).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Looks up slot 1 by the shared id, so the name must come after its cos start
					// tag in the file.
					m_chef_m_cosInfoMap.get(1).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 여성 Handler [ 몸 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_w_bust_handler = new DefaultHandler()  
    {   
    	// Female chef bust entries, stored in slot 2 of the female map.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Uses m_chef_w_cosInfoMap and gender argument 2, the female counterpart of the
				// male bust handler.
				m_chef_w_cosInfoMap.get(2).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Throws NullPointerException if slot 2 of the female chef map has no entry
					// for m_tmpid.
					m_chef_w_cosInfoMap.get(2).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 여성  Handler [ 모자 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_w_cap_handler = new DefaultHandler()  
    {    
    	// Female chef caps, stored in slot 0.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Female caps share slot 0 with no other file, so no other handler can overwrite
				// these ids.
				m_chef_w_cosInfoMap.get(0).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Applies the text collected since the name start tag to the female chef cap
					// entry.
					m_chef_w_cosInfoMap.get(0).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 주방장 여성  Handler [ 머리 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_w_hair_handler = new DefaultHandler()  
    {    
    	// Female chef hair, stored in slot 1.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Gender argument 2; the slot matches the male hair handler, so the same slot
				// index means hair in both chef maps.
				m_chef_w_cosInfoMap.get(1).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 1 entry of the female chef map.
					m_chef_w_cosInfoMap.get(1).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };

    
	///--------------------------------------------	
	/// 서빙담당 성별  Handler [ 악세서리 ]
	///--------------------------------------------      
    DefaultHandler m_cos_server_acc_handler = new DefaultHandler()  
    {   
    	// Server accessories, written to slot 3 of both server maps.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Two independent objects with gender argument 0; the six-argument constructor is
				// used, so no type value is given.
				m_server_m_cosInfoMap.get(3).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 0, sp, lv, cost_isGold));
				m_server_w_cosInfoMap.get(3).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 0, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Both copies must be named, since they are distinct objects in separate maps.
					m_server_m_cosInfoMap.get(3).get(m_tmpid).setName(m_tmpval);
					m_server_w_cosInfoMap.get(3).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 남성 Handler [ 몸 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_m_bust_handler = new DefaultHandler()  
    {      	
    	// Male server bust pieces, stored in slot 2.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Male server map, slot 2, gender argument 1.
				m_server_m_cosInfoMap.get(2).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 2 entry in the male server map.
					m_server_m_cosInfoMap.get(2).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 남성 Handler [ 머리 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_m_hair_handler = new DefaultHandler() 
    {     	  
	  	// Male server hair, stored in slot 1.
	  	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{
	  		m_tmpval = "";
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 1 of the male server map with gender argument 1.
				m_server_m_cosInfoMap.get(1).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// A name whose cos id is missing from slot 1 makes get return null here.
					m_server_m_cosInfoMap.get(1).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 남성 Handler [ 모자 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_m_cap_handler = new DefaultHandler()  
    {     	
    	// Male server caps, stored in slot 0.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 0 of the male server map; a repeated id keeps only the last entry.
				m_server_m_cosInfoMap.get(0).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 0 entry of the male server map.
					m_server_m_cosInfoMap.get(0).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 여성 Handler [ 몸 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_w_bust_handler = new DefaultHandler()  
    {   
	  	// Female server bust pieces, stored in slot 2.
	  	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 2 of the female server map with gender argument 2.
				m_server_w_cosInfoMap.get(2).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 2 entry of the female server map.
					m_server_w_cosInfoMap.get(2).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 여성  Handler [ 머리 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_w_hair_handler = new DefaultHandler()  
    {      	  	
		// Female server hair, stored in slot 1.
		public void startElement(String uri, String localName, String qName, Attributes attributes) 
		{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 1 of the female server map with gender argument 2.
				m_server_w_cosInfoMap.get(1).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 1 entry of the female server map.
					m_server_w_cosInfoMap.get(1).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 여성  Handler [ 모자 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_w_cap_handler = new DefaultHandler()  
    {   
    	// Female server caps, stored in slot 0.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 0 of the female server map with gender argument 2.
				m_server_w_cosInfoMap.get(0).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 0 entry of the female server map.
					m_server_w_cosInfoMap.get(0).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
    
    
	///--------------------------------------------	
	/// 서빙담당 남성  Handler [ 얼굴 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_m_face_handler = new DefaultHandler()  
    {    	  	
    	// Male server faces, stored in slot 4, the last of the five slots made by the constructor.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 4 of the male server map with gender argument 1.
				m_server_m_cosInfoMap.get(4).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 4 entry of the male server map.
					m_server_m_cosInfoMap.get(4).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };
    
    
	///--------------------------------------------	
	/// 서빙담당 여성  Handler [ 얼굴 ]
	///--------------------------------------------
    DefaultHandler m_cos_server_w_face_handler = new DefaultHandler()  
    {      	  	
    	// Female server faces, stored in slot 4.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{
	  		
	  		m_tmpval = "";
	  		
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 4 of the female server map with gender argument 2.
				m_server_w_cosInfoMap.get(4).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
	 
		public void characters(char[] ch, int start, int length)
		{	    	   
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 4 entry of the female server map.
					m_server_w_cosInfoMap.get(4).get(m_tmpid).setName(m_tmpval);
				}					
		}
    };

   
	///--------------------------------------------	
	/// 주방장 남성  Handler [ 얼굴 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_m_face_handler = new DefaultHandler()  
    {
    	// Male chef faces, stored in slot 4 of the male chef map.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{
	  		m_tmpval = "";
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 4 with gender argument 1; this file is parsed second to last in parseXml.
				m_chef_m_cosInfoMap.get(4).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 1, sp, lv, cost_isGold));
	  		}	  	
	  	}
		public void characters(char[] ch, int start, int length)
		{
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
    	    	
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{
					// Names the slot 4 entry of the male chef map.
					m_chef_m_cosInfoMap.get(4).get(m_tmpid).setName(m_tmpval);
				}
		}
    };    
    
	///--------------------------------------------	
	/// 주방장 여성  Handler [ 얼굴 ]
	///--------------------------------------------
    DefaultHandler m_cos_chef_w_face_handler = new DefaultHandler()  
    {
    	// Female chef faces, from the last file parseXml reads.
    	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	  	{
	  		m_tmpval = "";
	  		if (localName.equalsIgnoreCase("cos"))
	  		{
	  			boolean cost_isGold = false;
	  			int sp = 0;
	  			int lv = 0;
	  			int cost = 0;
				m_tmpid = Integer.parseInt(attributes.getValue("id"));
				sp = Integer.parseInt(attributes.getValue("sp"));
				lv = Integer.parseInt(attributes.getValue("lv"));
				String cost_temp = attributes.getValue("cost");				
				String cost_gual = cost_temp.substring(0, 1);
				if(cost_gual.equalsIgnoreCase("c"))
					cost_isGold = true;
				if(cost_isGold)
					cost = Integer.parseInt(attributes.getValue("cost").substring(1));
				else
					cost = Integer.parseInt(attributes.getValue("cost"));

				// Slot 4 of the female chef map with gender argument 2.
				m_chef_w_cosInfoMap.get(4).put(m_tmpid, new CostumeInfo(m_tmpid, cost, 2, sp, lv, cost_isGold));
	  		}	  	
	  	}
		public void characters(char[] ch, int start, int length)
		{
			m_tmpval = m_tmpval + new String(ch, start, length);
		}
		public void endElement (String uri, String localName, String qName) 
		{
			if (localName.equalsIgnoreCase("name")) 
				{				
					// Names the slot 4 entry of the female chef map; m_tmpid keeps the last id
					// from this file after parsing ends.
					m_chef_w_cosInfoMap.get(4).get(m_tmpid).setName(m_tmpval);
				}					
		}
    }; 
    
}
