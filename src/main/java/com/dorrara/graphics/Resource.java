/*
 * Reads XML asset descriptions with SAX for three kinds of data: image lists, sprite-data lists
 * and per-part costume layouts. parseXml opens an asset and hands it to one of three handlers
 * chosen by a type string. The image and spd handlers fill filename arrays and name-to-id maps,
 * while CharHandler fills one CostumeDrawInfo. initCostumeDrawInfo builds the whole
 * job/kind/action/part grid, parsing each part's xml and loading its .spd sprite. All handlers
 * share the outer m_tmpval text buffer, and the png and spd handlers also share the outer m_id, so
 * only one parse should run at a time.
 */
package com.dorrara.graphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.dorrara.common.QtUtil;
import com.dorrara.game.QtGame;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Resource
{
	QtGame	m_game;
	QtUtil	m_util;
	QtSprite m_sprite;

	/**
	 * Id of the image element currently open, shared by the png and spd handlers; startElement
	 * sets it and endElement uses it as the array slot.
	 */
	int			m_id;
	/**
	 * Entry count read from the imagemap cnt attribute of the last png parse.
	 */
	public int	m_nCnt;
	public int	m_spdCnt;
	/**
	 * Text collected between tags. It is reset at every start tag and appended to in chunks,
	 * because SAX may split character data across several characters() calls.
	 */
	String m_tmpval;
	SAXParser	m_sp;
	
	public String TYPE_PNG = "png";
	public String TYPE_SPD = "spd";
	public String TYPE_CHAR = "char";
	
	public Bitmap		[]m_image;
	public String []m_imagefilename;
	public String [] m_spdFileName;
	
	/**
	 * Maps an image name to its id, which is also its slot in m_imagefilename.
	 */
	public HashMap <String,Integer> m_imagemap =  new HashMap <String,Integer>(); 
	public HashMap <String,Integer> m_spdMap =  new HashMap <String,Integer>(); 
	
	public HashMap <String,Integer> m_jobMap =  new HashMap <String,Integer>(); 
	/**
	 * For each job index, maps an action name to its action index in m_costumeDraw.
	 */
	public HashMap <Integer,HashMap <String,Integer>> m_actionMap =  new HashMap <Integer,HashMap <String,Integer>>();//동작
	public HashMap <Integer,HashMap <String,Integer>> m_kindMap =  new HashMap <Integer,HashMap <String,Integer>>();
	/**
	 * Maps a guest position 0, 1, 2, ... to a guest kind name; it is filled at the end of
	 * initCostumeDrawInfo.
	 */
	public HashMap <Integer,String> m_guestMap = new HashMap <Integer,String>();
	public HashMap <Integer,HashMap <String,Integer>> m_partsMap =  new HashMap <Integer,HashMap <String,Integer>>();
	/**
	 * Indexed [job][kind][action][part], with jagged sizes per job.
	 */
	public CostumeDrawInfo[][][][] 	m_costumeDraw;	

	public Resource(QtGame game, QtSprite sp, QtUtil util)
	{
		m_game = game;	
		m_sprite = sp;
		m_util	= util;
	}

	/**
	 * Fills m_imagefilename and m_imagemap from an imagemap document. The text inside each image
	 * element becomes that id's filename.
	 */
	DefaultHandler m_imageHandler = new DefaultHandler()
	{
		@Override
		public void	characters(char[] ch, int start, int length)
		{
			m_tmpval += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name)
		{
			if (localName.equalsIgnoreCase("image"))
			{
				m_imagefilename[m_id] = m_tmpval;
			}	
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		{
			if (localName.equalsIgnoreCase("imagemap"))
			{
				String cnt = atts.getValue("cnt");
				m_nCnt = Integer.parseInt(cnt);
				// A cnt of zero or less keeps whatever arrays were there before, which may be
				// null, so later image elements would then write into those.
				if (m_nCnt > 0)
				{
					// Sized here, but this handler never fills m_image.
					m_image = new Bitmap[m_nCnt];
					m_imagefilename = new String [m_nCnt];
				}
			}
			else if (localName.equalsIgnoreCase("image"))
			{
				String id = atts.getValue("id");				
				String name = atts.getValue("name");
				m_id = Integer.parseInt(id);
				m_imagemap.put(name, Integer.valueOf(m_id));
			}
			m_tmpval = "";
		}
	};

	/**
	 * Same flow as m_imageHandler, but it writes m_spdFileName and m_spdMap and allocates no
	 * bitmap array.
	 */
	DefaultHandler m_spdHandler = new DefaultHandler()
	{
		@Override
		public void	characters(char[] ch, int start, int length)
		{
			m_tmpval += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name)
		{
			if (localName.equalsIgnoreCase("image"))
			{
				m_spdFileName[m_id] = m_tmpval;
			}	
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		{
			if (localName.equalsIgnoreCase("imagemap"))
			{
				String cnt = atts.getValue("cnt");
				m_spdCnt = Integer.parseInt(cnt);
				if (m_spdCnt > 0)
				{
					m_spdFileName = new String [m_spdCnt];
				}
			}
			else if (localName.equalsIgnoreCase("image"))
			{
				String id = atts.getValue("id");				
				String name = atts.getValue("name");
				m_id = Integer.parseInt(id);
				m_spdMap.put(name, Integer.valueOf(m_id));
			}
			m_tmpval = "";
		}
	};

	/**
	 * Opens the asset through the game's AssetManager and parses it with the handler matching
	 * type. charSpr is used only for TYPE_CHAR.
	 */
	public void parseXml (String filename, String type,CostumeDrawInfo charSpr)
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try
		{
			// Each call builds a fresh parser; m_sp only keeps the last one.
			m_sp = spf.newSAXParser();
			AssetManager mgr = m_game.getAssets();
			BufferedInputStream buf = new BufferedInputStream(mgr.open(filename), 8192);
			
			// type is compared with the public constants. Any other string opens the stream but
			// parses nothing.
			if(type.equals(TYPE_PNG))
			{
				m_sp.parse(buf, m_imageHandler);
			}
			else if(type.equals(TYPE_SPD))
			{
				m_sp.parse(buf,m_spdHandler);
			}
			else if(type.equals(TYPE_CHAR))
			{				
				CharHandler charHandler = new  CharHandler(charSpr);	
				m_sp.parse(buf,charHandler);
			}
		}
		catch (SAXException se)
		{
			se.printStackTrace();
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
		
	}
		
	/**
	 * Rebuilds m_costumeDraw and the job, kind, action and part maps from fixed name tables. It
	 * looks for assets under mainDir/job/kind/action/part/, and nKind selects the WK_ xml prefix.
	 */
	public void initCostumeDrawInfo(String mainDir,int nKind)
	{	
		AssetManager mgr = m_game.getAssets();
		String fname = "";
		String []charJob =  {"chef","guest","server"};//직업
		// charSubList, charActionsList, charPartsList, charStr and charAct are parallel to charJob
		// by index. charAct is also parallel to charActionsList within each job.
		String [][]charSubList = {{"01chef_m","02chef_w"},{"01guest_m","02guest_w","03guest_b","04guest_g"},{"01server_m","02server_w"}};
		String [][]charActionsList = {{"cooking_f","stand_f"},{"eat_b","eat_f","move_b","move_f","sit_b","sit_f","stand_b","stand_f"},{"move_b","move_f","stand_b","stand_f"}}; //직업별 액션
		String [][]charPartsList = {{"01leg","02bust","03face","04hair","05cap","06acc1","07acc2"},{"01leg","02bust","03face","04hair","05cap","06acc1","07acc2"},{"01leg","02bust","03face","04hair","05cap","06acc1","07acc2"}}; //부분		
		// File-name prefix per job; the server job's files use "wait", not "server".
		String []charStr = {"chef","guest","wait"};
		String [][]charAct = {{"01","00"},{"03","03","01","01","02","02","00","00"},{"01","01","00","00"}};
		// Clearing first lets a repeated call start the maps over.
		m_jobMap.clear();
		m_kindMap.clear();
		m_actionMap.clear();
		m_partsMap.clear();
		m_costumeDraw = new CostumeDrawInfo[charJob.length][][][];

		 for (int iJob = 0; iJob < charJob.length; iJob++)
		 {
			 m_costumeDraw[iJob] = new CostumeDrawInfo[charSubList[iJob].length][][];
			 m_jobMap.put(charJob[iJob], iJob);
			 m_kindMap.put(iJob, new HashMap<String,Integer>());
			 m_actionMap.put(iJob, new HashMap<String,Integer>());//행동
			 m_partsMap.put(iJob, new HashMap<String,Integer>());
		 		 	
			 for (int iKind = 0; iKind < charSubList[iJob].length; iKind++)
			 {
				m_costumeDraw[iJob][iKind] = new CostumeDrawInfo[charActionsList[iJob].length][];
				m_kindMap.get(iJob).put(charSubList[iJob][iKind], iKind);	
				
		 		for (int iAction = 0; iAction < charActionsList[iJob].length; iAction++)
		 		{
		 			// Action names are the same for every kind of a job, so the action map is
		 			// filled only on the first kind. The parts map at 219 does the same.
		 			if(iKind == 0)
		 			{
		 				m_actionMap.get(iJob).put(charActionsList[iJob][iAction], iAction);		
		 			}
		 			
		 			m_costumeDraw[iJob][iKind][iAction] = new CostumeDrawInfo[charPartsList[iJob].length];
		 			for (int iParts = 0; iParts < charPartsList[iJob].length; iParts++)
			 		{
		 				if(iKind == 0)
			 			{
		 					m_partsMap.get(iJob).put(charPartsList[iJob][iParts], iParts);		
			 			}
		 				m_costumeDraw[iJob][iKind][iAction][iParts] = new CostumeDrawInfo();
		 			
		 				CostumeDrawInfo cdi = m_costumeDraw[iJob][iKind][iAction][iParts];
		 				
		 				String szLocation = "";
		 				String szFileLocation = mainDir + "/" + charJob[iJob] + "/" + charSubList[iJob][iKind] + "/" + charActionsList[iJob][iAction] + "/" + charPartsList[iJob][iParts] + "/";
		 				
		 				// on floor 2, chef and server xml files carry the "WK_" prefix
		 				if(nKind == 2 && ((charJob[iJob].equals("chef")) || (charJob[iJob].equals("server"))))
		 				{					
		 					szLocation = "WK_"; 							
		 				}
		 				
		 				// Example: mainDir "d", chef, 01chef_m, cooking_f, 01leg gives
		 				// d/chef/01chef_m/cooking_f/01leg/chef_m_f_act01_01_leg000.xml. With nKind
		 				// 2 the file name becomes WK_chef_m_f_act01_01_leg000.xml. The .spd name
		 				// never takes the prefix.
		 				String[] FileName = {szFileLocation + szLocation + charStr[iJob]+ "_" + charSubList[iJob][iKind].substring(charSubList[iJob][iKind].length()-1) + "_" +charActionsList[iJob][iAction].substring(charActionsList[iJob][iAction].length()-1) + "_" 					
		 			 			+ "act" +charAct[iJob][iAction] + "_" + charPartsList[iJob][iParts].substring(0,2) 
		 			 			+ "_" + charPartsList[iJob][iParts].substring(2) +"000" +".xml",
		 	
		 			 			szFileLocation + charStr[iJob] + "_" + charSubList[iJob][iKind].substring(charSubList[iJob][iKind].length()-1) + "_" +charActionsList[iJob][iAction].substring(charActionsList[iJob][iAction].length()-1) + "_" 					
			 		 			+ "act" +charAct[iJob][iAction] + "_" + charPartsList[iJob][iParts].substring(0,2) 
			 		 			+ "_" + charPartsList[iJob][iParts].substring(2) +"000" +".spd"}; 
		                // The open only probes for existence: a missing xml throws IOException,
		                // the catch below swallows it, and the part keeps an empty CostumeDrawInfo
		                // with no sprite and null m_source, m_x and m_y. The probe stream is closed
		                // at once.
		                try
		                {
		                	// skip parts whose xml asset does not exist
		                	mgr.open(FileName[0]).close(); 
		                	
		                	fname = FileName[0];
		                    // parseXml swallows its own errors, so a malformed xml still goes on
		                    // to load the .spd sprite. Only the probe's IOException reaches the
		                    // catch below.
		                    parseXml(fname,TYPE_CHAR,cdi);
		                    
		                	cdi.m_costumeSprite = new CSprite();		    
		            		cdi.m_costumeSprite = m_sprite.GetSprite(FileName[1], -1, 0);
		                }
		                catch (IOException e)
		                {
		                }
			 		}		
		 		}
			 }	
		 }
		 // Positions follow the HashMap key iteration order. They need not match the guest kind
		 // indices stored in m_kindMap.
		 int iGuest = m_jobMap.get("guest");
		 HashMap<String,Integer> hKind = m_kindMap.get(iGuest);
		 Set<String> hSet = hKind.keySet();
		 Iterator<String> iter = hSet.iterator();
		 int iIndex = 0;
		 while(iter.hasNext())
		 {
			 m_guestMap.put(iIndex, iter.next());
			 iIndex++;
		 }	 
		
	}	
	
	 /**
	  * Fills one CostumeDrawInfo. imagemap gives the slot count, each image gives its anchor and
	  * name, and each nested source adds a source name. Elements must come in that order, or the
	  * arrays are still null when used.
	  */
	 public class CharHandler extends DefaultHandler 
	 {	
		 CostumeDrawInfo m_costumeDraw;
		 /**
		  * Shadows the outer m_id, so the id in use here is this handler's own.
		  */
		 int m_id;
		 String m_nameArr[];		 
		 
			public CharHandler(CostumeDrawInfo charSpr)
			{
				m_costumeDraw = charSpr;				
			}
		 
		@Override
		public void	characters(char[] ch, int start, int length)
		{
			m_tmpval += new String(ch, start, length);
		}

		@Override
		public void	endElement(String uri, String localName, String name)
		{
			if (localName.equalsIgnoreCase("image"))
			{
				// The image's collected source names become m_source at its id.
				m_costumeDraw.m_source[m_id] = new String[m_nameArr.length];
				m_costumeDraw.m_source[m_id] = m_nameArr;
			}	
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		{
			if (localName.equalsIgnoreCase("imagemap"))
			{	
				String cnt = atts.getValue("cnt");				
				int nCnt = Integer.parseInt(cnt);
				// All four arrays are sized by cnt. Every image id and every source id must fall
				// below its own cnt.
				m_costumeDraw.m_x = new int[nCnt];
				m_costumeDraw.m_y = new int[nCnt];
				m_costumeDraw.m_name = new String[nCnt];
				m_costumeDraw.m_source = new String[nCnt][];
			}
			else if (localName.equalsIgnoreCase("image"))
			{
				String id = atts.getValue("id");
				m_id = Integer.parseInt(id);
				String cnt = atts.getValue("cnt");
				// Holds the source names of the image being read, sized by that image's cnt
				// attribute.
				m_nameArr = new String[Integer.parseInt(cnt)];
				m_costumeDraw.m_x[m_id] = Integer.parseInt(atts.getValue("ax"));
				m_costumeDraw.m_y[m_id] = Integer.parseInt(atts.getValue("ay"));
				m_costumeDraw.m_name[m_id] = atts.getValue("name");
			}
			else if (localName.equalsIgnoreCase("source"))
			{
				int id = Integer.parseInt(atts.getValue("id"));
				String name = atts.getValue("name");
				m_nameArr[id] = name;
			}
			m_tmpval = "";
		}
	 };

	/**
	 * Layout of one costume part for one job, kind and action, plus the sprite loaded from its
	 * .spd. Parts whose xml asset was missing keep null arrays, except m_name, and have no sprite.
	 */
	public class CostumeDrawInfo 
	{
		CSprite m_costumeSprite;
		/**
		 * Starts empty so length checks work even when no xml was parsed.
		 */
		public String [] m_name = new String[0];
		public String [][] m_source ;
		public int [] m_x;
		public int [] m_y;
		
		public CSprite getSprite() { return m_costumeSprite; }
		/**
		 * Throws when no xml was parsed, because m_source is still null then.
		 */
		public String [] getSource(int idx) { return m_source[idx]; }
		
		/**
		 * Copies this part's sprite into the given CSprite. Header and frame data objects are new,
		 * so the target shares none of them with the source. This needs m_costumeSprite to be
		 * loaded.
		 */
		public void spriteCopy(CSprite sprite)
		{
			sprite.bEnd	= this.m_costumeSprite.bEnd;
			sprite.nDelay = this.m_costumeSprite.nDelay;
			sprite.nDelayFrame = this.m_costumeSprite.nDelayFrame;
			sprite.nFrame = this.m_costumeSprite.nFrame;
			sprite.nRepeat = this.m_costumeSprite.nRepeat;
			sprite.nRow = this.m_costumeSprite.nRow;
			sprite.nVersion	= this.m_costumeSprite.nVersion ;
			
			sprite.sprHeader = sprite.new CSpriteHeader();
			if (this.m_costumeSprite.sprHeader.checkCode.length > 0)
			{
				// Copies element by element into the checkCode array of the new header, so that
				// array must have at least as many slots as the source's.
				for (int i = 0; i < this.m_costumeSprite.sprHeader.checkCode.length;i++)
					sprite.sprHeader.checkCode[i] = this.m_costumeSprite.sprHeader.checkCode[i];
			}
			sprite.sprHeader.nFrame =this.m_costumeSprite.sprHeader.nFrame;
			sprite.sprHeader.nHeight = this.m_costumeSprite.sprHeader.nHeight;
			sprite.sprHeader.nLayer = this.m_costumeSprite.sprHeader.nLayer;
			sprite.sprHeader.nOrgX = this.m_costumeSprite.sprHeader.nOrgX;
			sprite.sprHeader.nOrgY = this.m_costumeSprite.sprHeader.nOrgY;
			sprite.sprHeader.nWidth = this.m_costumeSprite.sprHeader.nWidth;
			
			// One new CSpriteData per source frame entry, with every field copied.
			sprite.sprData = new CSprite.CSpriteData[this.m_costumeSprite.sprData.length];
			for (int i = 0; i < this.m_costumeSprite.sprData.length; i++)
			{
				sprite.sprData[i] = sprite.new CSpriteData();	
				sprite.sprData[i].nFrame = this.m_costumeSprite.sprData[i].nFrame;
				sprite.sprData[i].nID = this.m_costumeSprite.sprData[i].nID;
				sprite.sprData[i].nLayer = this.m_costumeSprite.sprData[i].nLayer;
				sprite.sprData[i].nPosX = this.m_costumeSprite.sprData[i].nPosX;
				sprite.sprData[i].nPosY = this.m_costumeSprite.sprData[i].nPosY;
				sprite.sprData[i].opaque = this.m_costumeSprite.sprData[i].opaque;
				sprite.sprData[i].operation = this.m_costumeSprite.sprData[i].operation;
			}
			
		}
	}
	
}
