/*
 * Loads the food and decoration catalogues from bundled XML assets, checks asset files against
 * stored checksums, and converts shop layout, cooking, food-table, cookbook and storage state
 * between objects and XML strings. InitFoodInfo and InitDecoInfo fill m_foodList and m_decoList.
 * getFoodInfo and getItemInfo read those catalogues to complete entries while parsing, so both
 * loaders must run before the *ToObj methods, and getPetInfo must run before storageInfoToObj.
 * Parsing uses SAX handlers that share m_tmpval, m_cnt, m_idx, m_category and m_reader; the
 * top-level deco handlers hand events to a per-list handler when a list starts, and that handler
 * hands them back when the list closes. m_nStatus picks the own-shop handlers and user-manager
 * text when true, and friend-shop ones when false. The *ToXml methods build text with the
 * inherited XmlWriter helpers, store it in the user manager and return it; because the parse state
 * is shared, two parses must not overlap on one instance.
 */
package com.dorrara.cappuccino;
import android.content.res.AssetManager;
import com.dorrara.cappuccino.status.CharCostume;
import com.dorrara.cappuccino.vo.CookBookInfo;
import com.dorrara.cappuccino.vo.costume.StorageItemInfo;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.network.UserManager;
import com.dorrara.xml.XmlWriter;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ShopInfoManager extends XmlWriter
{
	/**
	 * The owning activity. Every handler and method reaches shops, managers, assets, resources and
	 * utilities through it, so the constructor's assignment must come before any other call.
	 */
	Cappuccino m_seafood;
	/**
	 * Values for m_nStatus. True (MY_SHOP) makes the *ToObj methods read the user manager's
	 * strings into m_myShop; false (FRIEND_SHOP) reads the friend manager's strings into
	 * m_friendShop.
	 */
	public static final boolean MY_SHOP = true;
	public static final boolean FRIEND_SHOP = false;
	
	final short DECO_INTERIOR = 1;
	/**
	 * Row 0 lists the floor-1 deco files and row 1 the floor-2 files with the WK_ prefix. Column n
	 * is deco category n, in the same 0–8 order that getItemInfo maps item types to.
	 * InitDecoInfo(floor) reads row floor - 1, and checkDecoInfo walks both rows.
	 */
	final String[][] DECO_FILE = {{"deco1_info.xml", "deco2_info.xml", "deco3_info.xml", "deco4_info.xml", "deco5_info.xml", "deco6_info.xml", "deco7_info.xml", "deco8_info.xml", "deco9_info.xml"},
			{"WK_deco1_info.xml", "WK_deco2_info.xml", "WK_deco3_info.xml", "WK_deco4_info.xml", "WK_deco5_info.xml", "WK_deco6_info.xml", "WK_deco7_info.xml", "WK_deco8_info.xml", "WK_deco9_info.xml"}};
	
	/**
	 * One catalogue per cookbook category, filled by InitFoodInfo. Ten slots fit floor 1's ten
	 * categories; floor 2 fills only slots 0 and 1. Slots stay null until loaded, and getFoodInfo,
	 * getFoodInstant and getFoodFastsell index them by a food's category.
	 */
	public FoodList[] m_foodList = new ShopInfoManager.FoodList[10];
	/**
	 * Nine deco catalogues in DECO_FILE column order. InitDecoInfo replaces the whole array, and
	 * getItemInfo indexes it by the category it derives from an item's type.
	 */
	public DecoList[] m_decoList;
	int m_decoStatus;
	/**
	 * The entry under construction while InitFoodInfo parses one food element. It is created at
	 * the element's start, gets name and resName from child text, and is appended to the current
	 * category at the element's end.
	 */
	FoodInfo m_foodInfo;
	/**
	 * Plays the same role as m_foodInfo for the deco elements parsed by InitDecoInfo.
	 */
	ItemInfo m_itemInfo;
	/**
	 * Loop counter of InitFoodInfo and InitDecoInfo, kept as a field so their anonymous handlers
	 * can read the current file index. That index becomes a food's category and selects the list
	 * that parsed entries are appended to.
	 */
	public int m_i;
	/**
	 * The pets built by getPetInfo. The storage handler writes owned flag, level, exp and buy time
	 * into them by position, so getPetInfo must have run for the same floor before
	 * storageInfoToObj.
	 */
	public List<PetInfo> m_petInfoList;
	/**
	 * Floor read by the storage handler's pet branch and by getItemInfo. getItemInfo indexes with
	 * m_floor - 1, so the value must be at least 1 whenever a SICT item is completed.
	 */
	public int m_floor;
	/**
	 * Selects the data source and handlers in the *ToObj methods; see MY_SHOP.
	 */
	public boolean m_nStatus;
	/**
	 * Expected checksums for the food asset files, compared by checkFoodInfo. Row 0 covers the ten
	 * plain files food0 to food9 and row 1 the two WK_ files, in file-number order.
	 */
	String[][]	m_f_c = {{"b62497eb","e3d410dc","bb2d7583","8b917ee5","42113314","875c1d7b","5aec1b35","a95b4997","3941269a","4443c804"},{"5f58c993","de6193e"}};
	/**
	 * Same row and column layout as m_f_c.
	 */
	String[][]	m_f_c_en = {{"a45ef0f","b88d4cb8","ae8aa32a","b64f054e","f618ca9c","b20974e8","16cffb3a","bd6076b","5896e7d","c7478cd7"},{"d59109cf","3b723cf1"}};
	/**
	 * Expected checksums for the deco asset files, laid out exactly like DECO_FILE, so m_d_c[p][n]
	 * belongs to the file DECO_FILE[p][n].
	 */
	String[][]	m_d_c = {{"e2a3a1bb","958b9667","ec3ed5ad","d40b1367","da8208b9","9eb97c4c","809eb7db","648b5d1a","a0e170cb"},
				{"5d642173","7f051eec","917f5fae","65fe81b5","592d4b39","136acb4","5858328c","648b5d1a","4dbd1632"}};
	/**
	 * Same layout as m_d_c.
	 */
	String[][]	m_d_c_en = {{"4ad560ee","a409169c","7620cab2","a84d8f56","b05f1e65","8ef3fdd9","a81044ea","92a59ff7","ebbf1da7"},
				{"b7d84527","834deb11","73bfbfc1","83eb9d76","4d05e837","a5d828c7","b0b0fded","3befa78e","54ca4eba"}};
	/**
	 * Expected checksums for the chef costume files. Row 0 covers the plain file names and row 1
	 * the WK_ names. Column n matches entry n of costumeFileArr in checkCostumeInfo, so the nine
	 * columns must stay in that array's order.
	 */
	String[][]	m_cosChefCRC = {{"201ba7c7","8aeb9fd8","2c0ce0ac","baf4a3ed","f7e84114","8aeb9fd8","2c0ce0ac","baf4a3ed","83a726fb"},{"e7a8d8c1","147c9bc9","f5283f07","27de260f","739c5434","eb7c87d4","1ce5c75a","27de260f","af6243c3"}};
	/**
	 * Same layout as m_cosChefCRC.
	 */
	String[][]	m_cosChefCRC_en = {{"906c202f","b61b753e","84814051","5678655f","285f5253","e66cfa66","a02d528","37605c4e","96774f97"},{"7d6cca9f","9276ea85","5539db4a","1766b72f","ab6c4e9f","9276ea85","b444f61b","b7c76ca6","50d6bc8"}};
	/**
	 * Expected checksums for the server costume files, laid out like m_cosChefCRC and checked in
	 * the second loop of checkCostumeInfo.
	 */
	String[][]  m_cosServerCRC = {{"13d668a0","4e43a6b0","dfe6d6f2","baf4a3ed","f7e84114","38b969af","877de265","baf4a3ed","ade431e9"},{"812af01b","147c9bc9","f4e7608b","27de260f","739c5434","a31d617b","ea0dfbbe","27de260f","c9750386"}};
	/**
	 * Same layout as m_cosServerCRC.
	 */
	String[][]  m_cosServerCRC_en = {{"efdb622f","f493bb2f","babcae00","443ea132","b3aeb299","3f3719d3","56039403","7950be93","a8a70f69"},{"e79f74e8","9276ea85","61ec58bc","1766b72f","988e261e","9276ea85","bd5771c7","1766b72f","26694229"}};
	

	/**
	 * One food category's catalogue. An entry's position in m_foodInfoList is the food id that
	 * getFoodInfo and the food-time helpers look up.
	 */
	public class FoodList
	{
		public List<FoodInfo> m_foodInfoList;
		
		public FoodList() 
		{
			m_foodInfoList = new ArrayList<FoodInfo>();
		}
	}
	
	/**
	 * One deco category's catalogue. An entry's position in m_decoInfoList is the item id that
	 * getItemInfo uses.
	 */
	public class DecoList
	{
		public List<ItemInfo> m_decoInfoList;
		
		public DecoList() 
		{
			m_decoInfoList = new ArrayList<ItemInfo>();
		}
	}
	
	/**
	 * Only stores the activity. Catalogues, pets and the reader stay unset until InitFoodInfo,
	 * InitDecoInfo, getPetInfo and a *ToObj call create them.
	 */
	public ShopInfoManager(Cappuccino activity)
	{
		super();
		m_seafood = activity;

	}
	
	/**
	 * Position of the entry being filled in the current deco list. Each *Info end advances it and
	 * the list end resets it to 0. getItemInfo also reads it to find the chef whose costume
	 * decides a SICT cooking table's resource.
	 */
	int m_cnt;
	/**
	 * Shared index with several roles: chef index in the cooking handlers, table index in the
	 * food-table handlers, section code 0–3 in the storage handler, and cookbook index in
	 * cookbookInfoToObj's parser.
	 */
	int m_idx;
	/**
	 * Deco storage category 0–8, chosen by the category tag that encloses items in the storage
	 * handler's deco section.
	 */
	int m_category;
	int m_id;
	/**
	 * Text of the element being parsed. Each startElement sets it to "", characters appends to it,
	 * and endElement reads it.
	 */
	String m_tmpval;
	
	/**
	 * The XMLReader of the parser currently running. Calling setContentHandler on it redirects the
	 * remaining SAX events, which is how the deco handlers pass control between lists. Each *ToObj
	 * method assigns it before parsing.
	 */
	XMLReader m_reader;
	
//	===============================================decolist
	DefaultHandler m_decoHandler = new DefaultHandler() 
	{
		// Top-level handler for the own shop's deco XML. It reads sizeH and sizeV itself. When a
		// list element starts, it hands the rest of the events to that list's handler, which hands
		// them back when the list closes.
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			// SAX may deliver one element's text in several chunks, so the chunks are appended and
			// only the complete text is used at endElement.
			m_tmpval += new String(ch, start, length);
		}

		@Override 
		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			// Both names are compared because a parser that is not namespace aware may leave
			// localName empty and put the tag in the qualified name. A non-numeric value throws
			// NumberFormatException, which ends the parse and makes decoInfoToObj return false.
			if(localName.equalsIgnoreCase("sizeH") || name.equalsIgnoreCase("sizeH"))
			{
				m_seafood.m_myShop.m_shopInfo.sizeH = Integer.parseInt(m_tmpval);
			}
			else if (localName.equalsIgnoreCase("sizeV") || name.equalsIgnoreCase("sizeV"))
			{
				m_seafood.m_myShop.m_shopInfo.sizeV = Integer.parseInt(m_tmpval);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			// Clearing the text here means endElement sees only the text after the latest start
			// tag.
			m_tmpval = "";
			
			if (localName.equalsIgnoreCase("interiorList") || name.equalsIgnoreCase("interiorList"))
			{
				// Only this handler sees the interiorList start tag. Its children and its end tag
				// go to the interior handler, which restores this handler at the end.
				m_reader.setContentHandler(m_deco_interior_handler);
			}
			else if(localName.equalsIgnoreCase("itemList") || name.equalsIgnoreCase("itemList"))
			{
				m_reader.setContentHandler(m_deco_item_handler);
			}
			else if(localName.equalsIgnoreCase("foodTableList") || name.equalsIgnoreCase("foodTableList"))
			{
				m_reader.setContentHandler(m_deco_foodTable_handler);
			}
			else if(localName.equalsIgnoreCase("cookList") || name.equalsIgnoreCase("cookList"))
			{
				m_reader.setContentHandler(m_deco_cook_handler);
			}
			else if(localName.equalsIgnoreCase("serverList") || name.equalsIgnoreCase("serverList"))
			{
				m_reader.setContentHandler(m_deco_server_handler);
			}
			else if(localName.equalsIgnoreCase("chairList") || name.equalsIgnoreCase("chairList"))
			{
				m_reader.setContentHandler(m_deco_chair_handler);
			}
			else if(localName.equalsIgnoreCase("doorList") || name.equalsIgnoreCase("doorList"))
			{
				m_reader.setContentHandler(m_deco_door_handler);
			}
		}		
	};
//	===============================================decolist
	
//	===============================================foodlist
	
	DefaultHandler m_cookingHandler = new DefaultHandler() 
	{
		// Reads the own shop's cooking XML into m_myShop.m_chefList. cookIdx selects a chef, the
		// following fields fill that chef's food, and the two time fields update the chef's
		// status.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("myFood") || name.equalsIgnoreCase("myFood"))
			{}  
			else if(localName.equalsIgnoreCase("cookIdx") || name.equalsIgnoreCase("cookIdx"))
			{
				// cookIdx picks the chef by position and gives it a fresh FoodInfo, so it must
				// come before the myFood fields; cookingInfoToXml writes it first. Example:
				// cookIdx 2 makes the following fields fill m_chefList.get(2).myFood.
				m_idx =Integer.parseInt(m_tmpval);
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood = new FoodInfo();
			}
			else if(localName.equalsIgnoreCase("category") || name.equalsIgnoreCase("category")) 
			{
				// Category must be parsed before id, because the id branch looks up the catalogue
				// by this category.
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.category = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id")) 
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.id = Integer.parseInt(m_tmpval);
				FoodInfo foodInfo = m_seafood.m_myShop.m_chefList.get(m_idx).myFood;
				
				// getFoodInfo copies the catalogue values for this category and id over the food.
				// Any fields that come after id in the XML then overwrite those copies with the
				// saved values.
				getFoodInfo(foodInfo);
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sec") || name.equalsIgnoreCase("sec"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.sec = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("quantity") || name.equalsIgnoreCase("quantity"))
			{
				// Quantity goes through setQuantity rather than a field assignment, so whatever
				// that setter does also applies to loaded data.
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.setQuantity(Integer.parseInt(m_tmpval));
			}
			else if(localName.equalsIgnoreCase("price") || name.equalsIgnoreCase("price"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.price = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("instant") || name.equalsIgnoreCase("instant"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.instant = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("renew") || name.equalsIgnoreCase("renew"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.renew = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("fastsell") || name.equalsIgnoreCase("fastsell"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.fastsell = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash"))
			{
				// Boolean.parseBoolean returns true only for "true", in any letter case. Any other
				// text, including empty text, gives false.
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("how") || name.equalsIgnoreCase("how"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.how = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("need") || name.equalsIgnoreCase("need"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.need = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("touch") || name.equalsIgnoreCase("touch"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.completeTouch = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("social") || name.equalsIgnoreCase("social"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.socialPoint = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("endTime") || name.equalsIgnoreCase("endTime"))
			{
				ChefInfo chef = m_seafood.m_myShop.m_chefList.get(m_idx);
				// Category 9 foods skip end-time handling. In the catalogue they carry touch and
				// social values instead of sec, instant and renew.
				if(chef.myFood.category != 9){
				chef.myFood.endTime = Long.parseLong(m_tmpval);
				// Seconds left until the food is done, measured against server time. Example:
				// endTime 90,000 ms against a clock of 30,000 gives (90000 - 30000) / 1000 = 60,
				// so nothing changes. An endTime at or before the clock gives 0 or less.
				int remainToDone = (int)((chef.myFood.endTime- m_seafood.m_userMgr.getServerTimeMillis())/1000);
				if(remainToDone <= 0)
				{
					// A chef in status 301 moves to 302 here. A chef in any other status keeps it
					// and skips the skill and mission checks below.
					if(chef.status == 301)
					{
					chef.status = 302;

					if(m_seafood.m_userMgr.m_userInfo.m_cookBookInfo != null) 
					{
						int category = chef.myFood.category;
						// The cookbook entry is indexed by the food's category and id, so the
						// cookbook arrays must be at least as large as this floor's catalogue.
						m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[category][chef.myFood.id].checkSkillUp(chef.myFood.need,chef.myFood.category, chef.myFood.id, m_seafood.m_userMgr.m_floor);
					}
					// Mission completion is checked on floor 1 only.
					if(m_seafood.m_userMgr.m_floor == 1){
						m_seafood.m_mission.checkComplete(chef.myFood.category, chef.myFood.id);
					}
					}
				}
				}
			}
			else if(localName.equalsIgnoreCase("expiryTime") || name.equalsIgnoreCase("expiryTime"))
			{
				ChefInfo chef = m_seafood.m_myShop.m_chefList.get(m_idx);
				if(chef.myFood.category != 9){
				chef.myFood.expiryTime = Long.parseLong(m_tmpval);
				// Seconds until the food expires; at 0 or less the chef gets status 303. If
				// expiryTime follows endTime in the XML, this replaces a 302 set just before.
				int remainToExpire = (int)((chef.myFood.expiryTime- m_seafood.m_userMgr.getServerTimeMillis())/1000);
				if(remainToExpire <= 0)
					chef.status = 303;
				}
			}
			else if(localName.equalsIgnoreCase("resName") || name.equalsIgnoreCase("resName"))
			{
				m_seafood.m_myShop.m_chefList.get(m_idx).myFood.resName = m_tmpval;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
		}
	};
	
//	===============================================foodlist
	
	DefaultHandler m_foodTableHandler = new DefaultHandler() 
	{
		// Reads the own shop's foodInfo XML into m_myShop.m_foodTableList. tableIdx selects a
		// table, a food element gives that table a fresh FoodInfo, and the child fields fill it.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("food") || name.equalsIgnoreCase("food"))
			{}  
			else if(localName.equalsIgnoreCase("tableIdx") || name.equalsIgnoreCase("tableIdx"))
			{
				// tableIdx only sets the index. It must come before the food element, whose start
				// replaces the food of table m_idx; foodInfoToXml writes tableIdx first.
				m_idx =Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id")) 
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.id = Integer.parseInt(m_tmpval);
				FoodInfo foodInfo = m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo;
				
				// The food's category must already be set, because getFoodInfo indexes the
				// catalogue by category and then by id.
				getFoodInfo(foodInfo);
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sec") || name.equalsIgnoreCase("sec"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.sec = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("quantity") || name.equalsIgnoreCase("quantity"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.setQuantity(Integer.parseInt(m_tmpval));
			}
			else if(localName.equalsIgnoreCase("price") || name.equalsIgnoreCase("price"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.price = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("instant") || name.equalsIgnoreCase("instant"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.instant =Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("renew") || name.equalsIgnoreCase("renew"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.renew = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("fastsell") || name.equalsIgnoreCase("fastsell"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.fastsell = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("how") || name.equalsIgnoreCase("how"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.how = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("need") || name.equalsIgnoreCase("need"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.need = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("endTime") || name.equalsIgnoreCase("endTime"))
			{
				// End and expiry times are stored as read. Unlike the cooking handler, this
				// handler derives no status from them.
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.endTime = Long.parseLong(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("expiryTime") || name.equalsIgnoreCase("expiryTime"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.expiryTime = Long.parseLong(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("resName") || name.equalsIgnoreCase("resName"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.resName = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("category") || name.equalsIgnoreCase("category")) 
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo.category = Integer.parseInt(m_tmpval);
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			// A food start replaces the table's food with a fresh object before any field arrives.
			// A foodTableInfo without a food element leaves that table's existing food as it was.
			if(localName.equalsIgnoreCase("food") || name.equalsIgnoreCase("food"))
			{
				m_seafood.m_myShop.m_foodTableList.get(m_idx).foodInfo = new FoodInfo();
			}
		}
	};
	
	DefaultHandler m_storageHandler = new DefaultHandler() 
	{
		// Reads the own shop's storageInfo XML. The section tag (chef, wait, deco, pet) sets
		// m_idx, a category tag inside deco sets m_category, and each item element's
		// comma-separated text is decoded according to these two values.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("item") || name.equalsIgnoreCase("item"))
			{
				// String.split drops trailing empty strings, so the trailing comma written by
				// storageInfoToXml adds no element. For example, "2,1,5,3," splits into four
				// values.
				String[] itemval = m_tmpval.split(",");
				
				if(m_idx == 0)
				{
					// The text lists charType, category, id and count, but the constructor takes
					// id first. Example: "2,1,5,3," becomes StorageItemInfo(5, 2, 1, 3).
					int charType = Integer.parseInt(itemval[0]);
					int category = Integer.parseInt(itemval[1]);
					int id = Integer.parseInt(itemval[2]);
					int cnt = Integer.parseInt(itemval[3]);
					
					m_seafood.m_myShop.m_myStorageData.m_chefStorage.add(new StorageItemInfo(id, charType, category, cnt));
				}
				else if(m_idx == 1)
				{
					int charType = Integer.parseInt(itemval[0]);
					int category = Integer.parseInt(itemval[1]);
					int id = Integer.parseInt(itemval[2]);
					int cnt = Integer.parseInt(itemval[3]);
					
					// Same format as the chef section, stored in the waiting storage list.
					m_seafood.m_myShop.m_myStorageData.m_waitStorage.add(new StorageItemInfo(id, charType, category, cnt));
				}
				else if(m_idx == 2)
				{
					for(int i =0;i<itemval.length;i++){
						// Each comma piece is "id:count". The count goes into the map of the
						// current category and replaces any count already stored for that id.
						// Example: "12:3," stores 12 → 3 in m_decoStorage[m_category].
						String[] decoval = itemval[i].split(":");
						int id = Integer.parseInt(decoval[0]);
						int cnt = Integer.parseInt(decoval[1]);
						
						m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_category].m_decoStorageMap.put(id,cnt);  
					}	
				}
				else if(m_idx == 3)	//pet
				{
					// The pet layout depends on this instance's m_floor, not on the user manager's
					// floor that storageInfoToXml uses.
					if(m_floor == 2)
					{
						// Floor 2 has one pet. At least four values fill pet 0 with its owned
						// flag, level, exp and buy time.
						if(itemval.length >= 4)	
						{
							int i=0;
							
							for(int k = 0;k<1;k++){
								m_petInfoList.get(k).isGot = (Integer.parseInt(itemval[i++])>0);
								m_petInfoList.get(k).lv = Integer.parseInt(itemval[i++]);
								m_petInfoList.get(k).exp = Integer.parseInt(itemval[i++]);
								m_petInfoList.get(k).buyTime = Long.parseLong(itemval[i++]);
							}
						}
					}
					else
					{
						// Other floors read 12 values, four per pet, for pets 0, 1 and 2 in that
						// order. isGot is set when the first value of a group is greater than 0.
						// Example: "1,2,300,5000,0,0,0,0,1,1,50,7000," marks pets 0 and 2 as
						// owned. Ten or fewer values leave the pets unchanged.
						if(itemval.length > 10)	
						{
							int i=0;
							
							for(int k = 0;k<3;k++){
								m_petInfoList.get(k).isGot = (Integer.parseInt(itemval[i++])>0);
								m_petInfoList.get(k).lv = Integer.parseInt(itemval[i++]);
								m_petInfoList.get(k).exp = Integer.parseInt(itemval[i++]);
								m_petInfoList.get(k).buyTime = Long.parseLong(itemval[i++]);
							}
						}
					}
				}
			}
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			// Section tags set m_idx: chef 0, wait 1, deco 2, and pet 3 below. m_tmpval is cleared
			// first so each item's text starts empty.
			if(localName.equalsIgnoreCase("chef") || name.equalsIgnoreCase("chef")) 
			{
				m_idx = 0;
			}
			else if(localName.equalsIgnoreCase("wait") || name.equalsIgnoreCase("wait")) 
			{
				m_idx = 1;
			}
			else if(localName.equalsIgnoreCase("deco") || name.equalsIgnoreCase("deco")) 
			{
				m_idx = 2;
			}
			else if(localName.equalsIgnoreCase("chair") || name.equalsIgnoreCase("chair")) 
			{
				// Category tags map to positions 0–8 in m_decoStorage, using the same names and
				// order that storageInfoToXml writes. "floor" and "floorAcc" stay distinct because
				// the whole name is compared.
				m_category = 0;
			}
			else if(localName.equalsIgnoreCase("table") || name.equalsIgnoreCase("table")) 
			{
				m_category = 1;
			}
			else if(localName.equalsIgnoreCase("wallAcc") || name.equalsIgnoreCase("wallAcc")) 
			{
				m_category = 2;
			}
			else if(localName.equalsIgnoreCase("floorAcc") || name.equalsIgnoreCase("floorAcc")) 
			{
				m_category = 3;
			}
			else if(localName.equalsIgnoreCase("wall") || name.equalsIgnoreCase("wall")) 
			{
				m_category = 4;
			}
			else if(localName.equalsIgnoreCase("floor") || name.equalsIgnoreCase("floor")) 
			{
				m_category = 5;
			}
			else if(localName.equalsIgnoreCase("foodTable") || name.equalsIgnoreCase("foodTable")) 
			{
				m_category = 6;
			}
			else if(localName.equalsIgnoreCase("function") || name.equalsIgnoreCase("function")) 
			{
				m_category = 7;
			}
			else if(localName.equalsIgnoreCase("door") || name.equalsIgnoreCase("door")) 
			{
				m_category = 8;
			}
			else if(localName.equalsIgnoreCase("pet") || name.equalsIgnoreCase("pet")) 
			{
				m_idx = 3;
			}

		}
	};
	
	DefaultHandler m_deco_interior_handler = new DefaultHandler() 
	{
		// Fills m_myShop's interior list. Each interiorInfo start appends an ItemInfo, its child
		// fields go into entry m_cnt, and its end completes the entry from the deco catalogue.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				// Fields are written to entry m_cnt, the entry appended at the latest interiorInfo
				// start. This holds while the list is empty when the parse begins and m_cnt starts
				// at 0.
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				// The type string decides which catalogue getItemInfo uses, so every entry needs
				// one.
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("interiorInfo") || name.equalsIgnoreCase("interiorInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.get(m_cnt);
				
				// getItemInfo overwrites exp, sp, lv, cost, isCash, name and res with the
				// catalogue values for this type and id, replacing what the XML gave. Position,
				// size and direction stay as read.
				getItemInfo(itemInfo);
				
				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("interiorList") || name.equalsIgnoreCase("interiorList")) 
			{
				// Control returns to the top-level handler, and m_cnt goes back to 0 so the next
				// list starts at its first entry. The default-door logic reads this list, so
				// interiorList must come before doorList in the XML, which is how decoInfoToXml
				// writes it.
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("interiorInfo") || name.equalsIgnoreCase("interiorInfo")) 
			{
				m_seafood.m_myShop.m_shopInfo.interiorListInfo.list.add(new ItemInfo());
			}

		}
	};
	
	DefaultHandler m_deco_item_handler = new DefaultHandler() 
	{
		// Same flow as the interior handler, for m_myShop's itemListInfo list. decoInfoToXml
		// writes these entries as ItemInfo, and the case-insensitive comparison matches that to
		// itemInfo.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("itemInfo") || name.equalsIgnoreCase("itemInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.itemListInfo.list.get(m_cnt);
				
				// Completes the entry from the catalogue chosen by its type before moving to the
				// next index.
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("itemList") || name.equalsIgnoreCase("itemList")) 
			{
				// Hands control back to m_decoHandler and restarts the index for the next list.
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("itemInfo") || name.equalsIgnoreCase("itemInfo")) 
			{
				m_seafood.m_myShop.m_shopInfo.itemListInfo.list.add(new ItemInfo());
			}
		}
	};
	
	DefaultHandler m_deco_foodTable_handler = new DefaultHandler() 
	{
		// Same flow for the food-table layout list, except that entries are created as
		// FoodTableInfo, so they can also hold a table's food.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("foodTableInfo") || name.equalsIgnoreCase("foodTableInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(m_cnt);
				
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("foodTableList") || name.equalsIgnoreCase("foodTableList")) 
			{
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("foodTableInfo") || name.equalsIgnoreCase("foodTableInfo")) 
			{
				// These FoodTableInfo objects are the ones whose foodInfo foodInfoToXml later
				// writes.
				m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.add(new FoodTableInfo());
			}
		}
	};
	
	DefaultHandler m_deco_cook_handler = new DefaultHandler() 
	{
		// Fills the chef layout list. Each cookInfo start appends a ChefInfo with cid preset to
		// its position. A nested cookingTableInfo element is handed to
		// m_deco_cookingTable_handler, which hands back when that element closes.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				// The chef id is kept as text, not parsed as a number.
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).id = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cid") || name.equalsIgnoreCase("cid")) 
			{
				// A cid element replaces the position that was preset at the cookInfo start.
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cid = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("facebookId") || name.equalsIgnoreCase("facebookId")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).m_facebookId = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("status") || name.equalsIgnoreCase("status")) 
			{
				// The status is parsed as a short, so values must lie in -32768..32767.
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).status = Short.parseShort(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("costumeInfo") || name.equalsIgnoreCase("costumeInfo")) 
			{
				// Reads the first seven comma-separated values. Example: "1,0,3,2,0,1,4," gives
				// {1,0,3,2,0,1,4}. Fewer than seven values throw ArrayIndexOutOfBoundsException
				// and end the parse; extra values are ignored.
				String[] cosval = m_tmpval.split(",");
				int costume[] = new int[7];
				for(int i =0;i<costume.length; i++){
					costume[i] = Integer.parseInt(cosval[i]);
				}
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).costumeInfo = costume;
			}
			else if(localName.equalsIgnoreCase("cookInfo") || name.equalsIgnoreCase("cookInfo")) 
			{
				// Only advances the index; the cooking table was already completed when its own
				// element closed.
				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("cookList") || name.equalsIgnoreCase("cookList")) 
			{
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("cookInfo") || name.equalsIgnoreCase("cookInfo")) 
			{
				// The new chef sits at position m_cnt, which also becomes its default cid. As with
				// the other lists, this relies on the list being empty when parsing starts.
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.add(new ChefInfo());
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cid = m_cnt;
			}
			else if(localName.equalsIgnoreCase("cookingTableInfo") || name.equalsIgnoreCase("cookingTableInfo")) 
			{
				// The table object is created before the switch so the table handler has an object
				// to write into. costumeInfo must already be parsed, because completing a SICT
				// table reads costume value 6; decoInfoToXml writes costumeInfo before
				// cookingTableInfo.
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable = new ItemInfo();
				m_reader.setContentHandler(m_deco_cookingTable_handler);
			}
		}
		
	};
	
	DefaultHandler m_deco_server_handler = new DefaultHandler() 
	{
		// Fills the server list with CharInfo entries holding a text id, a name and a seven-value
		// costume array. These entries get no catalogue lookup.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				// The server id is kept as text.
				m_seafood.m_myShop.m_shopInfo.serverListInfo.list.get(m_cnt).id = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.serverListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("facebookId") || name.equalsIgnoreCase("facebookId")) 
			{
				m_seafood.m_myShop.m_shopInfo.serverListInfo.list.get(m_cnt).m_facebookId = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("costumeInfo") || name.equalsIgnoreCase("costumeInfo")) 
			{
				// Uses the same seven-value costume format as the chef list.
				String[] cosval = m_tmpval.split(",");
				int costume[] = new int[7];
				for(int i =0;i<costume.length; i++){
					costume[i] = Integer.parseInt(cosval[i]);
				}
				m_seafood.m_myShop.m_shopInfo.serverListInfo.list.get(m_cnt).costumeInfo = costume;
			}
			else if(localName.equalsIgnoreCase("serverInfo") || name.equalsIgnoreCase("serverInfo")) 
			{
				// Moves to the next server entry; the index is reset only when the list ends.
				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("serverList") || name.equalsIgnoreCase("serverList")) 
			{
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("serverInfo") || name.equalsIgnoreCase("serverInfo")) 
			{
				m_seafood.m_myShop.m_shopInfo.serverListInfo.list.add(new CharInfo());
			}
		}
		
	};
	
	DefaultHandler m_deco_chair_handler = new DefaultHandler() 
	{
		// Same flow for the chair list, with ChairInfo entries completed from the catalogue by
		// their type.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("chairInfo") || name.equalsIgnoreCase("chairInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.chairListInfo.list.get(m_cnt);
				
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("chairList") || name.equalsIgnoreCase("chairList")) 
			{
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("chairInfo") || name.equalsIgnoreCase("chairInfo")) 
			{
				m_seafood.m_myShop.m_shopInfo.chairListInfo.list.add(new ChairInfo());
			}
		}
	};
	
	DefaultHandler m_deco_door_handler = new DefaultHandler() 
	{
		// Same flow for the door list, plus a default door that is added when the list holds no
		// doorInfo entries.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("doorInfo") || name.equalsIgnoreCase("doorInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.doorListInfo.list.get(m_cnt);
				
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("doorList") || name.equalsIgnoreCase("doorList")) 
			{
				// m_cnt still counts the doors read, so 0 means this doorList contained no
				// doorInfo entries.
				if(m_cnt == 0){	//door default
					DoorInfo itemInfo = new DoorInfo();
					itemInfo.id = 0;
					// SITD maps to catalogue 8, and id 0 is the first entry of that catalogue.
					itemInfo.type = "SITD";
					// One slot per position from 0 to sizeH + sizeV - 1. Example: sizeH 4 and
					// sizeV 3 give slots 0–6.
					int[] arr = new int[m_seafood.m_myShop.m_shopInfo.sizeH + m_seafood.m_myShop.m_shopInfo.sizeV];
					boolean bChk = false;
					
					for (ItemInfo interior : m_seafood.m_myShop.m_shopInfo.interiorListInfo.list)
					{
						// Marks every slot taken by an interior piece's posH. Each posH must be
						// below sizeH + sizeV, or the index is out of bounds.
						arr[interior.posH] = 1;
					}
					
					// The door goes to the first free slot, with direction 3 if the slot is below
					// sizeH and 0 otherwise. Example: sizeH 4, sizeV 3 and interiors at 0–3 leave
					// slot 4 as the first free one, giving posH 4 and direction 0.
					for(int i=0; i<arr.length; i++){
						if(arr[i] == 0){
							bChk = true;
							itemInfo.posH = i;
							if(i < m_seafood.m_myShop.m_shopInfo.sizeH){
								itemInfo.direction = 3;
							}
							else{
								itemInfo.direction = 0;
							}
							break;
						}
					}
					
					// When every slot is taken, the door falls back to slot 0 with direction 3.
					if(!bChk){
						itemInfo.posH = 0;
						itemInfo.direction = 3;
					}
					// The default door is completed from the catalogue before it is added, just
					// like parsed doors.
					getItemInfo(itemInfo);
					m_seafood.m_myShop.m_shopInfo.doorListInfo.list.add(itemInfo);
				}
				m_reader.setContentHandler(m_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("doorInfo") || name.equalsIgnoreCase("doorInfo")) 
			{
				m_seafood.m_myShop.m_shopInfo.doorListInfo.list.add(new DoorInfo());
			}
		}
	};
	
	DefaultHandler m_deco_cookingTable_handler = new DefaultHandler() 
	{
		// Handles the content of one cookingTableInfo element for own-shop chef m_cnt, writing
		// each field into that chef's cookingTable.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("cookingTableInfo") || name.equalsIgnoreCase("cookingTableInfo")) 
			{
				// The table is completed while m_cnt still points at its chef, which SICT tables
				// need because their resource comes from that chef's costume. Control then returns
				// to the cook handler; m_cnt advances only at the chef's cookInfo end.
				ItemInfo itemInfo = m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable;
				
				getItemInfo(itemInfo);
				
				m_reader.setContentHandler(m_deco_cook_handler);
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
		}
		
	};
	
//	===============================================f_decolist
	DefaultHandler m_f_decoHandler = new DefaultHandler() 
	{
		// Friend-shop version of m_decoHandler. The element handling is the same, but the sizes go
		// to m_friendShop and lists are handed to the m_f_ handlers, which hand control back here.
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		@Override 
		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("sizeH") || name.equalsIgnoreCase("sizeH"))
			{
				m_seafood.m_friendShop.m_shopInfo.sizeH = Integer.parseInt(m_tmpval);
			}
			else if (localName.equalsIgnoreCase("sizeV") || name.equalsIgnoreCase("sizeV"))
			{
				m_seafood.m_friendShop.m_shopInfo.sizeV = Integer.parseInt(m_tmpval);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			
			if (localName.equalsIgnoreCase("interiorList") || name.equalsIgnoreCase("interiorList"))
			{
				m_reader.setContentHandler(m_f_deco_interior_handler);
			}
			else if(localName.equalsIgnoreCase("itemList") || name.equalsIgnoreCase("itemList"))
			{
				m_reader.setContentHandler(m_f_deco_item_handler);
			}
			else if(localName.equalsIgnoreCase("foodTableList") || name.equalsIgnoreCase("foodTableList"))
			{
				m_reader.setContentHandler(m_f_deco_foodTable_handler);
			}
			else if(localName.equalsIgnoreCase("cookList") || name.equalsIgnoreCase("cookList"))
			{
				m_reader.setContentHandler(m_f_deco_cook_handler);
			}
			else if(localName.equalsIgnoreCase("serverList") || name.equalsIgnoreCase("serverList"))
			{
				m_reader.setContentHandler(m_f_deco_server_handler);
			}
			else if(localName.equalsIgnoreCase("chairList") || name.equalsIgnoreCase("chairList"))
			{
				m_reader.setContentHandler(m_f_deco_chair_handler);
			}
			else if(localName.equalsIgnoreCase("doorList") || name.equalsIgnoreCase("doorList"))
			{
				m_reader.setContentHandler(m_f_deco_door_handler);
			}
		}
		
	};
//	===============================================decolist
	
//	===============================================foodlist
	
	DefaultHandler m_f_cookingHandler = new DefaultHandler() 
	{
		// Reads a friend's cooking XML into m_friendShop.m_chefList the same way m_cookingHandler
		// does, except for how the end time sets the chef's status.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("myFood") || name.equalsIgnoreCase("myFood"))
			{}  
			else if(localName.equalsIgnoreCase("cookIdx") || name.equalsIgnoreCase("cookIdx"))
			{
				// cookIdx selects the friend chef and gives it a fresh food, so it must come
				// before the food fields.
				m_idx =Integer.parseInt(m_tmpval);
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood = new FoodInfo();
			}
			else if(localName.equalsIgnoreCase("category") || name.equalsIgnoreCase("category")) 
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.category = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id")) 
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.id = Integer.parseInt(m_tmpval);
				FoodInfo foodInfo = m_seafood.m_friendShop.m_chefList.get(m_idx).myFood ; 
				
				// The food's category must already be set, and the catalogue for that category
				// must be loaded.
				getFoodInfo(foodInfo);
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sec") || name.equalsIgnoreCase("sec"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.sec = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("quantity") || name.equalsIgnoreCase("quantity"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.setQuantity(Integer.parseInt(m_tmpval));
			}
			else if(localName.equalsIgnoreCase("price") || name.equalsIgnoreCase("price"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.price = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("instant") || name.equalsIgnoreCase("instant"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.instant = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("renew") || name.equalsIgnoreCase("renew"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.renew = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("fastsell") || name.equalsIgnoreCase("fastsell"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.fastsell = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("how") || name.equalsIgnoreCase("how"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.how = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("need") || name.equalsIgnoreCase("need"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.need = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("touch") || name.equalsIgnoreCase("touch"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.completeTouch = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("social") || name.equalsIgnoreCase("social"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.socialPoint = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("endTime") || name.equalsIgnoreCase("endTime"))
			{
				ChefInfo chef = m_seafood.m_friendShop.m_chefList.get(m_idx);
				// Status is set outright here. Category 9 foods get 301; other foods get 302 when
				// done and 301 while time remains. No skill or mission check runs for a friend's
				// shop. Example: an endTime 5,000 ms ahead gives remainToDone 5 and status 301.
				if(chef.myFood.category == 9)
					chef.status = 301;
				else{
					chef.myFood.endTime = Long.parseLong(m_tmpval);
					int remainToDone = (int)((chef.myFood.endTime- m_seafood.m_userMgr.getServerTimeMillis())/1000);
					if(remainToDone <= 0)
						chef.status = 302;
					else
						chef.status = 301;
				}
			}
			else if(localName.equalsIgnoreCase("expiryTime") || name.equalsIgnoreCase("expiryTime"))
			{
				ChefInfo chef = m_seafood.m_friendShop.m_chefList.get(m_idx);
				if(chef.myFood.category != 9){
				chef.myFood.expiryTime = Long.parseLong(m_tmpval);
				int remainToExpire = (int)((chef.myFood.expiryTime- m_seafood.m_userMgr.getServerTimeMillis())/1000);
				// Same expiry rule as the own shop: 0 or fewer seconds left sets status 303.
				if(remainToExpire <= 0)
					chef.status = 303;
				}
			}
			else if(localName.equalsIgnoreCase("resName") || name.equalsIgnoreCase("resName"))
			{
				m_seafood.m_friendShop.m_chefList.get(m_idx).myFood.resName = m_tmpval;
			}
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
		}
	};
	
//	===============================================foodlist
	
	DefaultHandler m_f_foodTableHandler = new DefaultHandler() 
	{
		// Friend-shop version of m_foodTableHandler, filling m_friendShop.m_foodTableList.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("food") || name.equalsIgnoreCase("food"))
			{}  
			else if(localName.equalsIgnoreCase("tableIdx") || name.equalsIgnoreCase("tableIdx"))
			{
				// Must come before the food element, whose start replaces the food of table m_idx.
				m_idx =Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id")) 
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.id = Integer.parseInt(m_tmpval);
				FoodInfo foodInfo = m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo;
				
				getFoodInfo(foodInfo);
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sec") || name.equalsIgnoreCase("sec"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.sec = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("quantity") || name.equalsIgnoreCase("quantity"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.setQuantity(Integer.parseInt(m_tmpval));
			}
			else if(localName.equalsIgnoreCase("price") || name.equalsIgnoreCase("price"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.price = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("instant") || name.equalsIgnoreCase("instant"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.instant =Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("renew") || name.equalsIgnoreCase("renew"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.renew = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("fastsell") || name.equalsIgnoreCase("fastsell"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.fastsell = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("how") || name.equalsIgnoreCase("how"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.how = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("need") || name.equalsIgnoreCase("need"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.need = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("endTime") || name.equalsIgnoreCase("endTime"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.endTime = Long.parseLong(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("expiryTime") || name.equalsIgnoreCase("expiryTime"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.expiryTime = Long.parseLong(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("resName") || name.equalsIgnoreCase("resName"))
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.resName = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("category") || name.equalsIgnoreCase("category")) 
			{
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo.category = Integer.parseInt(m_tmpval);
			}
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("food") || name.equalsIgnoreCase("food"))
			{
				// Gives the selected friend table a fresh food before its fields arrive.
				m_seafood.m_friendShop.m_foodTableList.get(m_idx).foodInfo = new FoodInfo();
			}
		}
	};
	
	DefaultHandler m_f_deco_interior_handler = new DefaultHandler() 
	{
		// Friend-shop version of the interior handler. It fills m_friendShop's interior list and
		// returns control to m_f_decoHandler.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("interiorInfo") || name.equalsIgnoreCase("interiorInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.get(m_cnt);
				
				// getItemInfo reads m_decoList, the catalogue loaded by the latest InitDecoInfo
				// call, whichever shop is being parsed.
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("interiorList") || name.equalsIgnoreCase("interiorList")) 
			{
				// Returns control to the friend top-level handler and restarts the index for the
				// next list.
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("interiorInfo") || name.equalsIgnoreCase("interiorInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list.add(new ItemInfo());
			}

		}
	};
	
	DefaultHandler m_f_deco_item_handler = new DefaultHandler() 
	{
		// Friend-shop version of the item-list handler; entries written as ItemInfo also match
		// here because the comparison ignores case.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("itemInfo") || name.equalsIgnoreCase("itemInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.get(m_cnt);
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("itemList") || name.equalsIgnoreCase("itemList")) 
			{
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("itemInfo") || name.equalsIgnoreCase("itemInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.itemListInfo.list.add(new ItemInfo());
			}
		}
	};
	
	DefaultHandler m_f_deco_foodTable_handler = new DefaultHandler() 
	{
		// Friend-shop version of the food-table layout handler, creating FoodTableInfo entries.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("foodTableInfo") || name.equalsIgnoreCase("foodTableInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.get(m_cnt);
				
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("foodTableList") || name.equalsIgnoreCase("foodTableList")) 
			{
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("foodTableInfo") || name.equalsIgnoreCase("foodTableInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.foodTableListInfo.list.add(new FoodTableInfo());
			}
		}
	};
	
	DefaultHandler m_f_deco_cook_handler = new DefaultHandler() 
	{
		// Friend-shop version of the chef list handler. It switches to
		// m_f_deco_cookingTable_handler for each cooking table.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).id = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cid") || name.equalsIgnoreCase("cid")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cid = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("costumeInfo") || name.equalsIgnoreCase("costumeInfo")) 
			{
				String[] cosval = m_tmpval.split(",");
				int costume[] = new int[7];
				for(int i =0;i<costume.length; i++){
					costume[i] = Integer.parseInt(cosval[i]);
				}
				// Same seven-value costume parsing as for the own shop. Value 6 later selects a
				// SICT table's resource in getItemInfo.
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).costumeInfo = costume;
			}
			else if(localName.equalsIgnoreCase("facebookId") || name.equalsIgnoreCase("facebookId")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).m_facebookId = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cookInfo") || name.equalsIgnoreCase("cookInfo")) 
			{
				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("cookList") || name.equalsIgnoreCase("cookList")) 
			{
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("cookInfo") || name.equalsIgnoreCase("cookInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.add(new ChefInfo());
				// The new chef's default cid is its position in the friend's list.
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cid = m_cnt;
			}
			else if(localName.equalsIgnoreCase("cookingTableInfo") || name.equalsIgnoreCase("cookingTableInfo")) 
			{
				// costumeInfo must come before this element, for the same reason as in the
				// own-shop cook handler.
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable = new ItemInfo();
				m_reader.setContentHandler(m_f_deco_cookingTable_handler);
			}
		}
		
	};
	
	DefaultHandler m_f_deco_server_handler = new DefaultHandler() 
	{
		// Friend-shop version of the server list handler.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.serverListInfo.list.get(m_cnt).id = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.serverListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("costumeInfo") || name.equalsIgnoreCase("costumeInfo")) 
			{
				String[] cosval = m_tmpval.split(",");
				int costume[] = new int[7];
				for(int i =0;i<costume.length; i++){
					costume[i] = Integer.parseInt(cosval[i]);
				}
				m_seafood.m_friendShop.m_shopInfo.serverListInfo.list.get(m_cnt).costumeInfo = costume;
			}
			else if(localName.equalsIgnoreCase("facebookId") || name.equalsIgnoreCase("facebookId")) 
			{
				m_seafood.m_friendShop.m_shopInfo.serverListInfo.list.get(m_cnt).m_facebookId = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("serverInfo") || name.equalsIgnoreCase("serverInfo")) 
			{
				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("serverList") || name.equalsIgnoreCase("serverList")) 
			{
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("serverInfo") || name.equalsIgnoreCase("serverInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.serverListInfo.list.add(new CharInfo());
			}
		}
		
	};
	
	DefaultHandler m_f_deco_chair_handler = new DefaultHandler() 
	{
		// Friend-shop version of the chair list handler.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("chairInfo") || name.equalsIgnoreCase("chairInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.get(m_cnt);
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("chairList") || name.equalsIgnoreCase("chairList")) 
			{
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("chairInfo") || name.equalsIgnoreCase("chairInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chairListInfo.list.add(new ChairInfo());
			}
		}
	};
	
	DefaultHandler m_f_deco_door_handler = new DefaultHandler() 
	{
		// Friend-shop version of the door handler, including the default door.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt).isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("doorInfo") || name.equalsIgnoreCase("doorInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.get(m_cnt);
				getItemInfo(itemInfo);

				m_cnt++;
			}
			else if(localName.equalsIgnoreCase("doorList") || name.equalsIgnoreCase("doorList")) 
			{
				// Uses the same default-door placement as the own shop, with the friend's sizes
				// and interior list. Example: sizeH 5, sizeV 2 and no interiors give posH 0 and
				// direction 3.
				if(m_cnt == 0){	//door default
					DoorInfo itemInfo = new DoorInfo();
					itemInfo.id = 0;
					itemInfo.type = "SITD";
					int[] arr = new int[m_seafood.m_friendShop.m_shopInfo.sizeH + m_seafood.m_friendShop.m_shopInfo.sizeV];
					boolean bChk = false;
					
					for (ItemInfo interior : m_seafood.m_friendShop.m_shopInfo.interiorListInfo.list)
					{
						arr[interior.posH] = 1;
					}
					
					for(int i=0; i<arr.length; i++){
						if(arr[i] == 0){
							bChk = true;
							itemInfo.posH = i;
							if(i < m_seafood.m_friendShop.m_shopInfo.sizeH){
								itemInfo.direction = 3;
							}
							else{
								itemInfo.direction = 0;
							}
							break;
						}
					}
					
					if(!bChk){
						itemInfo.posH = 0;
						itemInfo.direction = 3;
					}
					getItemInfo(itemInfo);
					m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.add(itemInfo);
				}
				m_reader.setContentHandler(m_f_decoHandler);
				m_cnt = 0;
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
			if(localName.equalsIgnoreCase("doorInfo") || name.equalsIgnoreCase("doorInfo")) 
			{
				m_seafood.m_friendShop.m_shopInfo.doorListInfo.list.add(new DoorInfo());
			}
		}
	};
	
	DefaultHandler m_f_deco_cookingTable_handler = new DefaultHandler() 
	{
		// Fills the cooking table of friend chef m_cnt and returns to the friend cook handler when
		// the table element closes.
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			if(localName.equalsIgnoreCase("id") || name.equalsIgnoreCase("id"))
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.id = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("type") || name.equalsIgnoreCase("type")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.type = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("name") || name.equalsIgnoreCase("name")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.name = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("posH") || name.equalsIgnoreCase("posH")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.posH = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("posV") || name.equalsIgnoreCase("posV")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.posV = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("width") || name.equalsIgnoreCase("width")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.width = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("height") || name.equalsIgnoreCase("height")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.height = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("direction") || name.equalsIgnoreCase("direction")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.direction = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("res") || name.equalsIgnoreCase("res")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.res = m_tmpval;
			}
			else if(localName.equalsIgnoreCase("cost") || name.equalsIgnoreCase("cost")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.cost = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("exp") || name.equalsIgnoreCase("exp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.exp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("sp") || name.equalsIgnoreCase("sp")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.sp = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("lv") || name.equalsIgnoreCase("lv")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.lv = Integer.parseInt(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("isCash") || name.equalsIgnoreCase("isCash")) 
			{
				m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable.isCash = Boolean.parseBoolean(m_tmpval);
			}
			else if(localName.equalsIgnoreCase("cookingTableInfo") || name.equalsIgnoreCase("cookingTableInfo")) 
			{
				ItemInfo itemInfo = m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).cookingTable;
				// getItemInfo takes the chef from m_friendShop whenever that field is non-null, so
				// for SICT tables it reads this friend chef's costume.
				getItemInfo(itemInfo);
				
				m_reader.setContentHandler(m_f_deco_cook_handler);
			}

		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			m_tmpval = "";
		}
		
	};

// Loads food and deco item data from asset XML files, checks their checksums,
// builds pet lists and serialises the shop layout to XML.
	void petAddExpCheckLevelUp(int exp, PetInfo petInfo) {

		// Adds exp to a pet and raises its level by at most one per call. Above level 2, exp is
		// set to 0 and the gain is dropped.
		if (petInfo.lv > 2) {
			petInfo.exp = 0;
			return;
		}
		int lv = petInfo.lv;
		// The threshold is expTable at the current level. With the tables from getPetInfo, level 0
		// has threshold 0, so any positive gain raises the pet to level 1.
		int limit = petInfo.expTable[lv];
		int totalExp = petInfo.exp + exp;
		// Only exp beyond the threshold carries over. Example: level 1 with threshold 15000 and
		// exp 14000 plus 2000 gives 16000 > 15000, so the pet reaches level 2 with exp 1000. A
		// total of exactly 15000 stays at level 1.
		if (totalExp > limit) {
			petInfo.lv++;
			petInfo.exp = totalExp - limit;
		} else {
			petInfo.exp = totalExp;
		}
	}

	public void InitFoodInfo(int floor) {
		// Floor 2 reads two WK_ files; any other floor reads ten plain files. Each file becomes
		// one category in m_foodList[m_i].
		String temp = "";
		int nCookbook = 10;
		if (floor == 2) {
			nCookbook = 2;
			temp = "WK_";
		}
		try {
			// m_i is a field so the handler below sees the current category.
			for (m_i = 0; m_i < nCookbook; m_i++) {
				m_foodList[m_i] = new FoodList();
				AssetManager am = m_seafood.getAssets();
				// Example: floor 2 and m_i 1 open info/cook/WK_food1_info.xml; floor 1 and m_i 9
				// open info/cook/food9_info.xml.
				InputStream is = am.open("info/cook/" + temp + "food" + m_i + "_info.xml");
				BufferedInputStream buffer = new BufferedInputStream(is, 8 * 1024);
				// A new factory and parser are made for each file; only the shared fields carry
				// state between files.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser sp = factory.newSAXParser();
				sp.parse(buffer, new DefaultHandler(){
					public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
						// The foodInfo root element needs no handling; only food elements carry
						// attributes.
						if (localName.equalsIgnoreCase("foodInfo")) {
						} else if (localName.equalsIgnoreCase("food")) {
							m_foodInfo = new FoodInfo();
							// A food's category is the number of the file it came from.
							m_foodInfo.category = m_i;
							m_foodInfo.id = Integer.parseInt(attributes.getValue("id"));
							m_foodInfo.exp = Integer.parseInt(attributes.getValue("exp"));
							m_foodInfo.setQuantity(Integer.parseInt(attributes.getValue("quantity")));
							m_foodInfo.price = Integer.parseInt(attributes.getValue("price"));
							// fastsell is read as a float, so the attribute may have a fraction;
							// getFoodFastsell rounds its result up.
							m_foodInfo.fastsell = Float.parseFloat(attributes.getValue("fastsell"));
							m_foodInfo.how = Integer.parseInt(attributes.getValue("how"));
							m_foodInfo.need = Integer.parseInt(attributes.getValue("need"));
							// Category 9 reads touch and social instead of sec, instant and renew.
							// The attributes for the branch taken must exist, because
							// Integer.parseInt(null) throws and ends loading.
							if (m_foodInfo.category == 9) {
								m_foodInfo.completeTouch = Integer.parseInt(attributes.getValue("touch"));
								m_foodInfo.socialPoint = Integer.parseInt(attributes.getValue("social"));
							} else {
								m_foodInfo.sec = Integer.parseInt(attributes.getValue("sec"));
								m_foodInfo.instant = Integer.parseInt(attributes.getValue("instant"));
								m_foodInfo.renew = Integer.parseInt(attributes.getValue("renew"));
							}
							String temp = attributes.getValue("cost");
							// A leading c or C marks a cash price. Example: "c30" gives cost 30
							// with isCash true; "120" gives cost 120 and leaves isCash unchanged.
							if (temp.substring(0, 1).equalsIgnoreCase("c")) {
								m_foodInfo.cost = Integer.parseInt(temp.substring(1));
								m_foodInfo.isCash = true;
							} else {
								m_foodInfo.cost = Integer.parseInt(temp);
							}
						}
						// Cleared after the attributes are handled, so the name and res child
						// elements start with empty text.
						m_tmpval = "";
					}
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("food")) {
							// Foods are appended in file order, so a food's position, which
							// getFoodInfo uses as its id, is its order in the file. The id
							// attribute plays no part in placement.
							m_foodList[m_i].m_foodInfoList.add(m_foodInfo);
						} else if (localName.equalsIgnoreCase("name")) {
							m_foodInfo.name = m_tmpval;
						} else if (localName.equalsIgnoreCase("res")) {
							m_foodInfo.resName = m_tmpval;
						}
					}
					public void characters(char[] ch, int start, int length) throws SAXException {
						m_tmpval += new String(ch, start, length);
					}
				});
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or a malformed number, stops the loop.
			// Categories before it stay loaded, and later slots keep whatever they held.
			e.printStackTrace();
		}

	}

	public void InitDecoInfo(int floor) {
		// Loads the nine deco catalogues for a floor from row floor - 1 of DECO_FILE, so floor
		// must be 1 or 2. The new array discards the previous floor's catalogues.
		m_decoList = null;
		m_decoList = new DecoList[9];
		try {
			for (m_i = 0; m_i < 9; m_i++) {
				m_decoList[m_i] = new DecoList();
				AssetManager am = m_seafood.getAssets();
				// Example: floor 1 and m_i 3 open info/deco/deco4_info.xml; floor 2 and m_i 0 open
				// info/deco/WK_deco1_info.xml.
				InputStream is = am.open("info/deco/" + DECO_FILE[floor - 1][m_i]);
				BufferedInputStream buffer = new BufferedInputStream(is, 8 * 1024);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser sp = factory.newSAXParser();
				sp.parse(buffer, new DefaultHandler(){
					public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
						if (localName.equalsIgnoreCase("deco")) {
							m_itemInfo = new ItemInfo();
							m_itemInfo.id = Integer.parseInt(attributes.getValue("id"));
							m_itemInfo.exp = Integer.parseInt(attributes.getValue("exp"));
							m_itemInfo.sp = Integer.parseInt(attributes.getValue("sp"));
							m_itemInfo.lv = Integer.parseInt(attributes.getValue("lv"));
							String temp = attributes.getValue("cost");
							// Uses the same cash-prefix rule as food costs: "c50" gives cost 50
							// with isCash true.
							if (temp.substring(0, 1).equalsIgnoreCase("c")) {
								m_itemInfo.cost = Integer.parseInt(temp.substring(1));
								m_itemInfo.isCash = true;
							} else {
								m_itemInfo.cost = Integer.parseInt(temp);
							}
							// Only the third catalogue reads a type attribute; that is index 2,
							// which getItemInfo maps to SIWA.
							if (m_i == 2) {
								m_itemInfo.type = attributes.getValue("type");
							}
						}
						m_tmpval = "";
					}
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("deco")) {
							// Items are appended in file order, so an item's position is the id
							// that getItemInfo looks up.
							m_decoList[m_i].m_decoInfoList.add(m_itemInfo);
						} else if (localName.equalsIgnoreCase("name")) {
							m_itemInfo.name = m_tmpval;
						} else if (localName.equalsIgnoreCase("res")) {
							m_itemInfo.res = m_tmpval;
						}
					}
					public void characters(char[] ch, int start, int length) throws SAXException {
						m_tmpval += new String(ch, start, length);
					}
					public void endDocument() throws SAXException {
					}
				});
			}
		} catch (Exception e) {
			// A failure leaves the later categories null, and getItemInfo then throws for items in
			// those categories.
			e.printStackTrace();
		}
	}
	public boolean checkDecoInfo() {
		// Verifies all 18 deco files for both floors against m_d_c, showing an error for each
		// mismatch and returning false if any file failed.
		boolean ret = true;
		for (int p=0; p<2; p++) {
			for (int n=0; n<9; n++) {
				// checkCrc receives the asset path and the expected value. A failing file does not
				// stop the loop, so several errors may be shown.
				if (!m_seafood.m_util.checkCrc("info/deco/" + DECO_FILE[p][n], m_d_c[p][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_02));
					ret = false;
				}
			}
		}
		return ret;
	}
	public boolean checkFoodInfo() {
		// Checks the ten plain and two WK_ food files against m_f_c. Any mismatch shows an error
		// and makes the result false.
		boolean ret = true;
		for (int q=0; q<2; q++) {
			String temp = "";
			int nCookbook = 10;
			if (q==1) {
				temp = "WK_";
				nCookbook=2;
			}
			for (int n=0; n<nCookbook; n++) {
				// Example: q 1 and n 0 check info/cook/WK_food0_info.xml against m_f_c[1][0].
				if (!m_seafood.m_util.checkCrc("info/cook/" + temp + "food" + n + "_info.xml", m_f_c[q][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_01));
					ret = false;
				}
			}
		}
		return ret;
	}
	public boolean checkCostumeInfo() {
		// Checks 36 costume files: nine names in the chef and server folders, each in plain and
		// WK_ form, against m_cosChefCRC and m_cosServerCRC.
		boolean ret = true;
		// The order must match the checksum table columns, because entry n is checked against
		// column n.
		String [] costumeFileArr = {
				"acc2", "m_bust", "m_cap", "m_face", "m_hair",
				"w_bust", "w_cap", "w_face", "w_hair",
		};
		for (int q=0; q<2; q++) {
			String temp = "";
			if (q==1) {
				temp = "WK_";
			}
			for (int n=0; n<costumeFileArr.length; n++) {
				// Example: q 1 and n 2 check info/costume/chef/WK_cos_chef_m_cap.xml against
				// m_cosChefCRC[1][2].
				if (!m_seafood.m_util.checkCrc("info/costume/chef/" + temp + "cos_chef_" + costumeFileArr[n] + ".xml", m_cosChefCRC[q][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_08));
					ret = false;
				}
			}
			for (int n=0; n<costumeFileArr.length; n++) {
				if (!m_seafood.m_util.checkCrc("info/costume/server/" + temp + "cos_server_" + costumeFileArr[n] + ".xml", m_cosServerCRC[q][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_08));
					ret = false;
				}
			}
		}
		return ret;
	}
	void getItemInfo(ItemInfo itemInfo) {
		// Completes a layout item from the deco catalogue: the type picks a catalogue, the id
		// picks an entry, and exp, sp, lv, cost, isCash, name and res are copied onto the item.
		// type must be set, because a null type throws at the first comparison.
		String type = itemInfo.type;
		int id = itemInfo.id;
		int nIndex = 0;
		// Mapping: SITC 0, SITT 1, SIWA 2, SIFA 3, SITW 4, SITF 5, SIFT 6, SITP 7, SITD 8, and
		// SICT -1. A type that matches none keeps index 0.
		if (type.equalsIgnoreCase("SITC")) {
			nIndex = 0;
		} else if (type.equalsIgnoreCase("SITT")) {
			nIndex = 1;
		} else if (type.equalsIgnoreCase("SIWA")) {
			nIndex = 2;
		} else if (type.equalsIgnoreCase("SIFA")) {
			nIndex = 3;
		} else if (type.equalsIgnoreCase("SITW")) {
			nIndex = 4;
		} else if (type.equalsIgnoreCase("SITF")) {
			nIndex = 5;
		} else if (type.equalsIgnoreCase("SIFT")) {
			nIndex = 6;
		} else if (type.equalsIgnoreCase("SITD")) {
			nIndex = 8;
		} else if (type.equalsIgnoreCase("SICT")) {
			nIndex = -1;
		} else if (type.equalsIgnoreCase("SITP")) {
			nIndex = 7;
		}
		// For a negative index the catalogue is not read, so the item's exp, cost, name and other
		// fields stay as parsed; only res is set.
		if (nIndex < 0) {
			// resource comes from the chef's costume stove entry
			int t = 0;
			// The chef comes from the friend shop whenever m_friendShop is non-null, and otherwise
			// from the own shop, at position m_cnt. m_cnt must therefore point at the chef whose
			// table is being completed.
			if (m_seafood.m_friendShop == null) {
				t = m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt).costumeInfo[6];
			} else {
				t = m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt).costumeInfo[6];
			}
			// Example: m_floor 1 and costume value 3 give CharCostume.m_stoveDeco[0][3].
			itemInfo.res = CharCostume.m_stoveDeco[m_floor-1][t];
		} else {
			// id is a position in the catalogue. An id not below the list size throws
			// IndexOutOfBoundsException, which ends the current parse.
			ItemInfo temp = m_decoList[nIndex].m_decoInfoList.get(id);
			itemInfo.exp = temp.exp;
			itemInfo.sp = temp.sp;
			itemInfo.lv = temp.lv;
			itemInfo.cost = temp.cost;
			itemInfo.isCash = temp.isCash;
			itemInfo.name = temp.name;
			itemInfo.res = temp.res;
		}
	}
	void getFoodInfo(FoodInfo foodInfo) {
		// Copies the catalogue values for the food's category and id onto it, leaving id,
		// quantity, end time and expiry time as they were.
		int category = foodInfo.category;
		int id = foodInfo.id;
		// category indexes m_foodList, so that category's file must be loaded. id is a list
		// position.
		FoodInfo temp = m_foodList[category].m_foodInfoList.get(id);
		foodInfo.category = temp.category;
		foodInfo.sec = temp.sec;
		foodInfo.exp = temp.exp;
		foodInfo.price = temp.price;
		foodInfo.instant = temp.instant;
		foodInfo.renew = temp.renew;
		foodInfo.fastsell = temp.fastsell;
		foodInfo.how = temp.how;
		foodInfo.need = temp.need;
		foodInfo.cost = temp.cost;
		foodInfo.isCash = temp.isCash;
		foodInfo.name = temp.name;
		foodInfo.resName = temp.resName;
		foodInfo.completeTouch = temp.completeTouch;
		foodInfo.socialPoint = temp.socialPoint;
	}
	public void setMonkey() {
		
	}
	public void getPetInfo(int floor) {
		// Replaces m_petInfoList with the fixed pet set for the floor: one pet on floor 2 and
		// three on other floors, with ids equal to positions. The fresh list drops owned state,
		// level and exp until storageInfoToObj restores them.
		m_petInfoList = new ArrayList<PetInfo>();
		if (floor == 2) {
			PetInfo petInfo = new PetInfo();
			petInfo.id = 0;
			petInfo.name = m_seafood.m_res.getString(R.string.shopInfoManager_06);
			petInfo.price = 100;
			petInfo.price2 = 4.99;
			petInfo.isCash = true;
			petInfo.sp = 200;
			petInfo.bonus = 40;
			petInfo.ability[0] = 200;
			petInfo.ability[1] = 600;
			petInfo.ability[2] = 2000;
			// Level thresholds read by petAddExpCheckLevelUp, indexed by the pet's current level.
			petInfo.expTable[0] = 0;
			petInfo.expTable[1] = 15000;
			petInfo.expTable[2] = 45000;
			m_petInfoList.add(petInfo);
		} else {
			// Positions 0, 1 and 2 match the order in which the storage pet string is read and
			// written.
			PetInfo petInfo = new PetInfo();
			petInfo.id = 0;
			petInfo.name = m_seafood.m_res.getString(R.string.shopInfoManager_03);
			petInfo.price = 40;
			petInfo.price2 = 1.99;
			petInfo.isCash = true;
			petInfo.sp = 40;
			petInfo.bonus = 10;
			petInfo.ability[0] = 5000;
			petInfo.ability[1] = 15000;
			petInfo.ability[2] = 30000;
			petInfo.expTable[0] = 0;
			petInfo.expTable[1] = 15000;
			petInfo.expTable[2] = 45000;
			m_petInfoList.add(petInfo);
			petInfo = new PetInfo();
			petInfo.id = 1;
			petInfo.name = m_seafood.m_res.getString(R.string.shopInfoManager_04);
			petInfo.price = 60;
			petInfo.price2 = 2.99;
			petInfo.isCash = true;
			petInfo.sp = 70;
			petInfo.bonus = 20;
			petInfo.ability[0] = 50;
			petInfo.ability[1] = 100;
			petInfo.ability[2] = 1000;
			petInfo.expTable[0] = 0;
			petInfo.expTable[1] = 15000;
			petInfo.expTable[2] = 45000;
			m_petInfoList.add(petInfo);
			petInfo = new PetInfo();
			petInfo.id = 2;
			petInfo.name = m_seafood.m_res.getString(R.string.shopInfoManager_05);
			petInfo.price = 100;
			petInfo.price2 = 4.99;
			petInfo.isCash = true;
			petInfo.sp = 100;
			petInfo.bonus = 40;
			petInfo.ability[0] = 3;
			petInfo.ability[1] = 3;
			petInfo.ability[2] = 3;
			petInfo.expTable[0] = 0;
			petInfo.expTable[1] = 15000;
			petInfo.expTable[2] = 45000;
			m_petInfoList.add(petInfo);
		}
	}
	public String decoInfoToXml() {
		// Writes the own shop's layout as decoInfo XML: sizes first, then the interior, item, food
		// table, chef, server, chair and door lists. interiorList comes before doorList, as the
		// parser's default-door logic requires. The text is stored and returned.
		UserManager userMgr = m_seafood.m_userMgr;
		System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		ShopInfo shopInfo = m_seafood.m_myShop.m_shopInfo;
		// Each section is a writeEleName call with 2, its entries, and then a matching call with 3
		// for the same name.
		sb.append(writeEleName("decoInfo", 0, 2));
		// A width below 1 returns "ERROR" and leaves the stored deco text unchanged.
		if (shopInfo.sizeH < 1) {
			return "ERROR";
		}
		sb.append(writeEleComplete("sizeH", shopInfo.sizeH, 0));
		sb.append(writeEleComplete("sizeV", shopInfo.sizeV, 0));
		// interiorList
		sb.append(writeEleName("interiorList", 0, 2));
		for (int i=0; i<shopInfo.interiorListInfo.list.size(); i++) {
			ItemInfo itemInfo = shopInfo.interiorListInfo.list.get(i);
			insertItemInfo(itemInfo, "interiorInfo", 1, sb);
		}
		sb.append(writeEleName("interiorList", 0, 3));
		// itemList
		sb.append(writeEleName("itemList", 0, 2));
		for (int i=0; i<shopInfo.itemListInfo.list.size(); i++) {
			ItemInfo itemInfo = shopInfo.itemListInfo.list.get(i);
			// Written as ItemInfo; the parser's case-insensitive comparison treats it as itemInfo.
			insertItemInfo(itemInfo, "ItemInfo", 1, sb);
		}
		sb.append(writeEleName("itemList", 0, 3));
		// foodTableList
		sb.append(writeEleName("foodTableList", 0, 2));
		for (int i=0; i<shopInfo.foodTableListInfo.list.size(); i++) {
			FoodTableInfo foodTableInfo = shopInfo.foodTableListInfo.list.get(i);
			insertItemInfo(foodTableInfo, "foodTableInfo", 1, sb);
		}
		sb.append(writeEleName("foodTableList", 0, 3));
		// cookList
		sb.append(writeEleName("cookList", 0, 2));
		for (int i=0; i<shopInfo.chefListInfo.list.size(); i++) {
			ChefInfo chefInfo = shopInfo.chefListInfo.list.get(i);
			sb.append(writeEleName("cookInfo", 1, 2));
			sb.append(writeEleComplete("cid", chefInfo.cid, 2));
			sb.append(writeEleComplete("id", chefInfo.id, 2));
			sb.append(writeEleCdata("name", chefInfo.name, 2));
			// Left out when unset, and the parser then leaves the field at its default.
			if (chefInfo.m_facebookId != null) {
				sb.append(writeEleCdata("facebookId", chefInfo.m_facebookId, 2));
			}
			sb.append(writeEleComplete("posH", chefInfo.posH, 2));
			sb.append(writeEleComplete("posV", chefInfo.posV, 2));
			sb.append(writeEleComplete("direction", chefInfo.direction, 2));
			sb.append(writeEleComplete("status", chefInfo.status, 2));
			String costumeInfo = "";
			// Each value is followed by a comma. Example: {1,0,3,2,0,1,4} becomes
			// "1,0,3,2,0,1,4,", which the parser splits back into seven values.
			for (int j=0; j<chefInfo.costumeInfo.length; j++) {
				costumeInfo += chefInfo.costumeInfo[j] + ",";
			}
			sb.append(writeEleComplete("costumeInfo", costumeInfo, 2));
			// Before writing, the cooking table's id is set to the last costume value, so saving
			// also changes the chef's table object.
			chefInfo.cookingTable.id = chefInfo.costumeInfo[chefInfo.costumeInfo.length-1];
			// Written after costumeInfo, which the parser needs before it can complete a SICT
			// cooking table.
			insertItemInfo(chefInfo.cookingTable, "cookingTableInfo", 2, sb);
			sb.append(writeEleName("cookInfo", 1, 3));
		}
		sb.append(writeEleName("cookList", 0, 3));
		// serverList
		sb.append(writeEleName("serverList", 0, 2));
		for (int i=0; i<shopInfo.serverListInfo.list.size(); i++) {
			CharInfo serverInfo = shopInfo.serverListInfo.list.get(i);
			sb.append(writeEleName("serverInfo", 1, 2));
			sb.append(writeEleComplete("id", serverInfo.id, 3));
			sb.append(writeEleCdata("name", serverInfo.name, 3));
			if (serverInfo.m_facebookId != null) {
				sb.append(writeEleCdata("facebookId", serverInfo.m_facebookId, 3));
			}
			String costumeInfo = "";
			for (int j=0; j<serverInfo.costumeInfo.length; j++) {
				costumeInfo += serverInfo.costumeInfo[j] + ",";
			}
			sb.append(writeEleComplete("costumeInfo", costumeInfo, 2));
			sb.append(writeEleName("serverInfo", 1, 3));
		}
		sb.append(writeEleName("serverList", 0, 3));
		// chairList
		sb.append(writeEleName("chairList", 0, 2));
		for (int i=0; i<shopInfo.chairListInfo.list.size(); i++) {
			ChairInfo chairInfo = shopInfo.chairListInfo.list.get(i);
			insertItemInfo(chairInfo, "chairInfo", 2, sb);
		}
		sb.append(writeEleName("chairList", 0, 3));
		// doorList
		sb.append(writeEleName("doorList", 0, 2));
		for (int i=0; i<shopInfo.doorListInfo.list.size(); i++) {
			DoorInfo doorInfo = shopInfo.doorListInfo.list.get(i);
			insertItemInfo(doorInfo, "doorInfo", 2, sb);
		}
		sb.append(writeEleName("doorList", 0, 3));
		// end
		sb.append(writeEleName("decoInfo", 0, 3));
		// The text is kept in the user manager and also returned.
		m_seafood.m_userMgr.m_decoInfo = sb.toString();
		return m_seafood.m_userMgr.m_decoInfo;
	}

/**
 * Turns the shop's cooking, food, cookbook and storage data into XML, and parses
 * saved XML back into the shop objects.
 */
	public String cookingInfoToXml() {
		// Writes one cookInfo per chef that has a food, tagged with the chef's position in
		// chefListInfo. Chefs without food are left out, so cookIdx values can have gaps.
		UserManager uMgr = m_seafood.m_userMgr;
		StringBuffer xmlStr = new StringBuffer();
		xmlStr.append(writeEleName("cookingInfo", 0, 2));
		ChefInfo chefInfo;
		for (int i = 0; i < m_seafood.m_myShop.m_shopInfo.chefListInfo.list.size(); i++) {
			chefInfo = m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(i);
			if (chefInfo.myFood != null) {
				xmlStr.append(writeEleName("cookInfo", 0, 2));
				// The parser uses cookIdx as the index into m_chefList.
				xmlStr.append(writeEleComplete("cookIdx", i, 1));
				insertFoodInfo(chefInfo.myFood, "myFood", 1, xmlStr);
				xmlStr.append(writeEleName("cookInfo", 0, 3));
			}
		}
		xmlStr.append(writeEleName("cookingInfo", 0, 3));
		m_seafood.m_userMgr.m_cookingInfo = xmlStr.toString();
		return m_seafood.m_userMgr.m_cookingInfo;
	}

	public String cookbookInfoToXml() {
		// Writes one cookBook element per category, holding comma lists of star and skillful
		// values in recipe order. When the cookbook is null, null is stored instead.
		if (m_seafood.m_userMgr.m_userInfo.m_cookBookInfo != null) {
			StringBuffer xmlStr = new StringBuffer();
			xmlStr.append(writeEleName("skillInfo", 0, 2));
			String strTmp;
			for (int i = 0; i < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo.length; i++) {
				xmlStr.append(writeEleName("cookBook", 1, 2));

				strTmp = "";
				for (int j = 0; j < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i].length; j++) {
					// Example: stars 3, 0 and 2 become "3,0,2,". Star is written before skillful
					// because the parser creates the entries when it reads star.
					strTmp += m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i][j].star + ",";
				}
				xmlStr.append(writeEleComplete("star", strTmp, 2));

				strTmp = "";
				for (int j = 0; j < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i].length; j++) {
					strTmp += m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i][j].skillful + ",";
				}
				xmlStr.append(writeEleComplete("skillful", strTmp, 2));

				xmlStr.append(writeEleName("cookBook", 1, 3));
			}
			xmlStr.append(writeEleName("skillInfo", 0, 3));
			m_seafood.m_userMgr.m_cookbookInfo = xmlStr.toString();
		} else {
			m_seafood.m_userMgr.m_cookbookInfo = null;
		}
		return m_seafood.m_userMgr.m_cookbookInfo;
	}

	/**
	 * Writes the own shop's storage: chef and waiting items as charType,category,id,count lists,
	 * deco counts per category as id:count, and all pet states in one item.
	 */
	@SuppressWarnings("unused")
	public String storageInfoToXml() {
		UserManager uMgr = m_seafood.m_userMgr;
		StringBuffer xmlStr = new StringBuffer();
		xmlStr.append(writeEleName("storageInfo", 0, 2));

		List<StorageItemInfo> chefStorage = m_seafood.m_myShop.m_myStorageData.m_chefStorage;
		List<StorageItemInfo> waitStorage = m_seafood.m_myShop.m_myStorageData.m_waitStorage;
		MyStorageData.DecoStorage[] decoStorage = m_seafood.m_myShop.m_myStorageData.m_decoStorage;

		String strTmp;
		xmlStr.append(writeEleName("chef", 1, 2));
		for (int i = 0; i < chefStorage.size(); i++) {
			strTmp = "";
			// Example: charType 2, category 1, id 5 and count 3 give "2,1,5,3,", the order the
			// storage handler reads back.
			strTmp += chefStorage.get(i).m_charType + ",";
			strTmp += chefStorage.get(i).m_category + ",";
			strTmp += chefStorage.get(i).m_id + ",";
			strTmp += chefStorage.get(i).m_cnt + ",";
			xmlStr.append(writeEleComplete("item", strTmp, 2));
		}
		xmlStr.append(writeEleName("chef", 1, 3));

		xmlStr.append(writeEleName("wait", 1, 2));
		for (int i = 0; i < waitStorage.size(); i++) {
			strTmp = "";
			strTmp += waitStorage.get(i).m_charType + ",";
			strTmp += waitStorage.get(i).m_category + ",";
			strTmp += waitStorage.get(i).m_id + ",";
			strTmp += waitStorage.get(i).m_cnt + ",";
			xmlStr.append(writeEleComplete("item", strTmp, 2));
		}
		xmlStr.append(writeEleName("wait", 1, 3));

		xmlStr.append(writeEleName("deco", 1, 2));

		for (int i = 0; i < decoStorage.length; i++) {
			Set<Integer> keySet = decoStorage[i].m_decoStorageMap.keySet();

			if (keySet.size() == 0) // skip empty categories
				continue;

			// Names for indexes 0–8. They must match the tags that the storage handler maps to
			// m_category.
			String category_str = "";
			if (i == 0)
				category_str = "chair";
			else if (i == 1)
				category_str = "table";
			else if (i == 2)
				category_str = "wallAcc";
			else if (i == 3)
				category_str = "floorAcc";
			else if (i == 4)
				category_str = "wall";
			else if (i == 5)
				category_str = "floor";
			else if (i == 6)
				category_str = "foodTable";
			else if (i == 7)
				category_str = "function";
			else if (i == 8)
				category_str = "door";

			xmlStr.append(writeEleName(category_str, 3, 2));

			for (int key : keySet) {
				strTmp = "";
				// One item per stored id. Example: id 7 with count 2 gives "7:2,".
				strTmp += key + ":";
				strTmp += decoStorage[i].m_decoStorageMap.get(key) + ",";
				xmlStr.append(writeEleComplete("item", strTmp, 2));
			}

			xmlStr.append(writeEleName(category_str, 3, 3));
		}

		xmlStr.append(writeEleName("deco", 1, 3));

		xmlStr.append(writeEleName("pet", 1, 2));
		strTmp = "";
		// All pets are joined into one string with four values per pet: owned flag 1 or 0, level,
		// exp and buy time.
		for (int i = 0; i < m_petInfoList.size(); i++) {
			// the second pet is not saved on floor 2
			if(uMgr.m_floor == 2 && i == 1)
				continue;

			PetInfo petInfo = m_petInfoList.get(i);
			if (petInfo.isGot)
				strTmp += "1";
			else
				strTmp += "0";
			// Example: an owned pet at level 2 with exp 300, bought at 5000, adds "1,2,300,5000,".
			strTmp += "," + petInfo.lv;
			strTmp += "," + petInfo.exp;
			strTmp += "," + petInfo.buyTime + ",";
		}
		// A single item element holds every pet, and the storage handler splits it by position.
		xmlStr.append(writeEleComplete("item", strTmp, 2));
		xmlStr.append(writeEleName("pet", 1, 3));

		xmlStr.append(writeEleName("storageInfo", 0, 3));

		m_seafood.m_userMgr.m_storageInfo = xmlStr.toString();
		return m_seafood.m_userMgr.m_storageInfo;
	}

	public String foodInfoToXml() {
		// Writes one foodTableInfo per layout food table with its index, plus the table's food
		// when it has one.
		UserManager uMgr = m_seafood.m_userMgr;
		StringBuffer xmlStr = new StringBuffer();
		xmlStr.append(writeEleName("foodInfo", 0, 2));
		for (int i = 0; i < m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.size(); i++) {
			xmlStr.append(writeEleName("foodTableInfo", 0, 2));
			// tableIdx comes before the food so the parser knows which table the food belongs to.
			xmlStr.append(writeEleComplete("tableIdx", i, 1));
			FoodInfo foodInfo = m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(i).foodInfo;
			if (foodInfo != null)
				insertFoodInfo(foodInfo, "food", 1, xmlStr);
			xmlStr.append(writeEleName("foodTableInfo", 0, 3));
		}
		xmlStr.append(writeEleName("foodInfo", 0, 3));
		m_seafood.m_userMgr.m_foodInfo = xmlStr.toString(); 
		return m_seafood.m_userMgr.m_foodInfo;
	}

	public class LvCompare implements Comparator<ItemInfo> {
		/**
		 * Orders items by ascending lv, and equal levels compare as 0. Example: lv 1 sorts before
		 * lv 3.
		 */
		@Override
		public int compare(ItemInfo iInfo1, ItemInfo iInfo2) {
			return iInfo1.lv > iInfo2.lv ? 1 : iInfo1.lv < iInfo2.lv ? -1 : 0;
		}
	}

	public class PosCompare implements Comparator<ItemInfo> {
		/**
		 * Orders items by descending posH. Example: posH 5 sorts before posH 2.
		 */
		@Override
		public int compare(ItemInfo iInfo1, ItemInfo iInfo2) {
			return iInfo1.posH > iInfo2.posH ? -1 : iInfo1.posH < iInfo2.posH ? 1 : 0;
		}
	}

	public boolean decoInfoToObj() {
		// Parses saved deco XML into a shop: the own shop from the user manager when m_nStatus is
		// true, otherwise the friend shop from the friend manager. Returns false when the text is
		// absent or parsing fails.
		boolean flag = true;

		if (m_nStatus) {
			// Empty own-shop text counts as absent; the friend branch checks only for null.
			if (m_seafood.m_userMgr.m_decoInfo == null || m_seafood.m_userMgr.m_decoInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The stored text is base64-decoded before parsing, so it must hold base64 of the XML.
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_decoInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				// m_reader must be this parser's reader, so that the handlers' setContentHandler
				// calls redirect this parse.
				m_reader = sp.getXMLReader();
				// Parsing starts at the top-level handler, which hands each list to its own
				// handler.
				sp.parse(is, m_decoHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			if (m_seafood.m_friendMgr.m_decoInfo == null)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_friendMgr.m_decoInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				sp.parse(is, m_f_decoHandler);
			} catch (Exception e) {
				// A failed friend parse returns false without printing the error.
				return false;
			}
		}

		return flag;
	}

	public boolean cookingInfoToObj() {
		// Parses saved cooking XML into the chefs' foods with the own or friend handler, chosen by
		// m_nStatus. Returns false for missing or empty text or a parse failure. The shop's
		// m_chefList and the food catalogue must already exist.
		boolean flag = true;
		if (m_nStatus) {
			if (m_seafood.m_userMgr.m_cookingInfo == null || m_seafood.m_userMgr.m_cookingInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_cookingInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				sp.parse(is, m_cookingHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			if (m_seafood.m_friendMgr.m_cookingInfo == null || m_seafood.m_friendMgr.m_cookingInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_friendMgr.m_cookingInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				sp.parse(is, m_f_cookingHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return flag;
	}

	public boolean foodInfoToObj() {
		// Same pattern for table foods. The m_foodTableList entry named by each tableIdx must
		// already exist.
		boolean flag = true;
		if (m_nStatus) {
			if (m_seafood.m_userMgr.m_foodInfo == null || m_seafood.m_userMgr.m_foodInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_foodInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				sp.parse(is, m_foodTableHandler);
			} catch (Exception e) {
				return false;
			}
		} else {
			if (m_seafood.m_friendMgr.m_foodInfo == null || m_seafood.m_friendMgr.m_foodInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_friendMgr.m_foodInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				sp.parse(is, m_f_foodTableHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return flag;
	}

	public boolean storageInfoToObj() {
		// Starts false and becomes true only after a complete own-shop parse, so the method
		// returns false on failure and whenever m_nStatus is false.
		boolean flag = false;
		if (m_nStatus) {
			if (m_seafood.m_userMgr.m_storageInfo == null || m_seafood.m_userMgr.m_storageInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_storageInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				// The storage lists and maps receive parsed entries on top of what they already
				// hold; this method does not clear them.
				sp.parse(is, m_storageHandler);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	public void cookbookInfoToObj() {
		if (m_seafood.m_userMgr.m_cookbookInfo == null) {
			
			// Floor 2 has two cookbooks and other floors ten, the same counts as the food
			// categories.
			int cookbook_cnt = 10;
			if(m_seafood.m_userMgr.m_floor == 2)
				cookbook_cnt = 2;
				
			m_seafood.m_userMgr.m_userInfo.m_cookBookInfo = new CookBookInfo[cookbook_cnt][];

			for (int i = 0; i < cookbook_cnt; i++) {
				// Recipe counts per category come from Constants.COOKBOOK_RECIPE_CNT[floor - 1],
				// so the floor must be at least 1.
				m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i] = new CookBookInfo[Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][i]];

				for (int j = 0; j < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i].length; j++) {
					m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i][j] = new CookBookInfo();
				}
			}

		} else {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_cookbookInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
				// Parse errors are swallowed, and the array is then left as far as parsing got.
				sp.parse(is, new DefaultHandler() {
					@Override
					public void characters(char[] ch, int start, int length) throws SAXException {
						m_tmpval += new String(ch, start, length);
					}

					@Override
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("star")) {
							String[] tmpArr = m_tmpval.split(",");
							// Creates a fresh entry for every recipe, taking star from the list or
							// 0 beyond its end; values beyond the recipe count are ignored.
							// Example: "3,1," with four recipes gives stars 3, 1, 0, 0.
							for (int i = 0; i < Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]; i++) {
								m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i] = new CookBookInfo();
								if (i >= tmpArr.length)
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].star = 0;
								else
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].star = Integer
											.parseInt(tmpArr[i]);
							}
						} else if (localName.equalsIgnoreCase("skillful")) {
							String[] tmpArr = m_tmpval.split(",");
							// skillful is written into the entries created by star, so star must
							// come before skillful in each cookBook, as cookbookInfoToXml writes
							// them.
							for (int i = 0; i < Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]; i++) {
								if (i >= tmpArr.length) {
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].skillful = 0;
								} else
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].skillful = Integer
											.parseInt(tmpArr[i]);
							}
						} else if (localName.equalsIgnoreCase("cookBook")) {
							// Moves to the next category after each cookBook closes.
							m_idx++;
						}
					}

					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes)
							throws SAXException {
						if (localName.equalsIgnoreCase("skillInfo")) {
							// The root element resets the index and allocates the outer array with
							// one slot per category for the floor.
							m_idx = 0;
							
							int cookbook_cnt = 10;
							if(m_seafood.m_userMgr.m_floor == 2)
								cookbook_cnt = 2;
							
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo = new CookBookInfo[cookbook_cnt][];
						} else if (localName.equalsIgnoreCase("cookBook")) {
							// The inner array is sized by the recipe count of category m_idx; its
							// entries are created when star ends.
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx] = new CookBookInfo[Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]];
						}

						m_tmpval = "";
					}

					@Override
					public void endDocument() throws SAXException {
						
						// Example: floor 1 with three saved cookBooks leaves m_idx at 3, so
						// categories 3 to 9 get entries with star and skillful at 0.
						int cookbook_cnt = 10;
						if(m_seafood.m_userMgr.m_floor == 2)
							cookbook_cnt = 2;
						
						// fill the cookbooks missing from the saved data with empty entries
						while(m_idx < cookbook_cnt){
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx] = new CookBookInfo[Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]];
							for(int i=0; i<Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]; i++){
								m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i] = new CookBookInfo();
								 m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].star = 0;
								 m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].skillful = 0;
							 }
							m_idx++;
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	public int getFoodInstant(FoodInfo foodInfo) {
		// Scales the catalogue instant value by the fraction of cooking time still left, plus 1.
		// sec is in seconds, and multiplying by 1000 puts it in milliseconds like endTime and the
		// server clock.
		float allSec = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).sec*1000;
		float remainSec = foodInfo.endTime - m_seafood.m_userMgr.getServerTimeMillis();

		int all = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).instant;

		float per = remainSec / allSec;
		// Example: sec 60, instant 10 and 30,000 ms left give per 0.5, so (int)(10 × 0.5) + 1 = 6.
		// With no time left the result is 1. The cast truncates toward zero.
		return (int) ((float) all * per) + 1;
	}

	public int getFoodFastsell(FoodInfo foodInfo) {
		// Computes a fast-sell value that rises in steps as the food's quantity passes multiples
		// of the catalogue quantity.
		float all = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).fastsell;
		int qun = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).getQuantity();
		// Integer division counts how many whole catalogue quantities lie below the current one.
		// The catalogue quantity must be non-zero.
		int rate = (foodInfo.getQuantity() - 1) / qun;
		// Example: catalogue quantity 10 and fastsell 2.5 with quantity 25 give rate (25 - 1) / 10
		// = 2, so ceil(3 × 2.5) = 8. Quantity 10 gives rate 0 and ceil(2.5) = 3.
		return (int) Math.ceil((rate + 1) * all);
	}

}
