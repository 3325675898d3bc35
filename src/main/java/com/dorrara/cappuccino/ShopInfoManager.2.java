package com.dorrara.cappuccino;

import android.content.res.AssetManager;

import com.dorrara.cappuccino.status.CharCostume;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Loads food and deco item data from asset XML files, checks their checksums,
// builds pet lists and serialises the shop layout to XML.
public class ShopInfoManager extends XmlWriter {
	public class DecoList {
		public List<ItemInfo> m_decoInfoList = new ArrayList<ItemInfo>(); 
	}
	public class FoodList {
		public List<FoodInfo> m_foodInfoList = new ArrayList<FoodInfo>();
	}

	final String [][] DECO_FILE;
	
	
	public List<PetInfo> m_petInfoList;
	public int m_floor;
	String [][] m_f_c;
	String [][] m_d_c;
	Cappuccino m_seafood;
	String [][] m_cosChefCRC;
	String [][] m_cosServerCRC;
	public DecoList [] m_decoList;
	
	/**
	 * Adds exp to a pet and raises its level by at most one per call, carrying the surplus over.
	 * Pets above level 2 do not gain exp. Example: at lv 1 the limit is expTable[1] = 15000, so
	 * 14000 exp plus 3000 gives 17000, which makes lv 2 with 2000 exp left. Reaching the limit
	 * exactly does not level up.
	 */
	void petAddExpCheckLevelUp(int exp, PetInfo petInfo) {

		if (petInfo.lv > 2) {
			petInfo.exp = 0;
			return;
		}
		int lv = petInfo.lv;
		// lv indexes expTable directly, so lv must stay within 0..2 here; the check above
		// guarantees lv is at most 2.
		int limit = petInfo.expTable[lv];
		int totalExp = petInfo.exp + exp;
		if (totalExp > limit) {
			petInfo.lv++;
			petInfo.exp = totalExp - limit;
		} else {
			petInfo.exp = totalExp;
		}
	}

	FoodInfo m_foodInfo;
	public FoodList [] m_foodList;
	String m_tmpval;
	/**
	 * Parses every cookbook file for the floor into m_foodList, which must already hold at least
	 * nCookbook slots. Floor 2 reads the two "WK_" files, and any other floor reads files 0..9.
	 */
	public void InitFoodInfo(int floor) {
		String temp = "";
		int nCookbook = 10;
		if (floor == 2) {
			nCookbook = 2;
			temp = "WK_";
		}
		try {
			// m_i is a field so that the anonymous handler can read the current file index.
			// parse() runs the handler before returning, so m_i stays fixed while one file is
			// being read.
			for (m_i = 0; m_i < nCookbook; m_i++) {
				m_foodList[m_i] = new FoodList();
				AssetManager am = m_seafood.getAssets();
				InputStream is = am.open("info/cook/" + temp + "food" + m_i + "_info.xml");
				BufferedInputStream buffer = new BufferedInputStream(is, 8 * 1024);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser sp = factory.newSAXParser();
				// Any exception ends the whole loop, so later cookbooks stay unloaded while the
				// lists already filled are kept.
				sp.parse(buffer, new DefaultHandler(){
					public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
						if (localName.equalsIgnoreCase("foodInfo")) {
						} else if (localName.equalsIgnoreCase("food")) {
							m_foodInfo = new FoodInfo();
							m_foodInfo.category = m_i;
							m_foodInfo.id = Integer.parseInt(attributes.getValue("id"));
							m_foodInfo.exp = Integer.parseInt(attributes.getValue("exp"));
							m_foodInfo.setQuantity(Integer.parseInt(attributes.getValue("quantity")));
							m_foodInfo.price = Integer.parseInt(attributes.getValue("price"));
							m_foodInfo.fastsell = Float.parseFloat(attributes.getValue("fastsell"));
							m_foodInfo.how = Integer.parseInt(attributes.getValue("how"));
							m_foodInfo.need = Integer.parseInt(attributes.getValue("need"));
							// Cookbook 9 entries carry touch and social values instead of sec,
							// instant and renew, and those fields keep their defaults.
							if (m_foodInfo.category == 9) {
								m_foodInfo.completeTouch = Integer.parseInt(attributes.getValue("touch"));
								m_foodInfo.socialPoint = Integer.parseInt(attributes.getValue("social"));
							} else {
								m_foodInfo.sec = Integer.parseInt(attributes.getValue("sec"));
								m_foodInfo.instant = Integer.parseInt(attributes.getValue("instant"));
								m_foodInfo.renew = Integer.parseInt(attributes.getValue("renew"));
							}
							// A leading "c" marks a cash price: "c30" gives cost 30 with isCash
							// set, while "500" gives cost 500. A missing or empty cost attribute
							// throws and stops the load.
							String temp = attributes.getValue("cost");
							if (temp.substring(0, 1).equalsIgnoreCase("c")) {
								m_foodInfo.cost = Integer.parseInt(temp.substring(1));
								m_foodInfo.isCash = true;
							} else {
								m_foodInfo.cost = Integer.parseInt(temp);
							}
						}
						// The text buffer is reset at every start tag, so name and res receive
						// only the text that follows their own opening tag.
						m_tmpval = "";
					}
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("food")) {
							m_foodList[m_i].m_foodInfoList.add(m_foodInfo);
						} else if (localName.equalsIgnoreCase("name")) {
							m_foodInfo.name = m_tmpval;
						} else if (localName.equalsIgnoreCase("res")) {
							m_foodInfo.resName = m_tmpval;
						}
					}
					public void characters(char[] ch, int start, int length) throws SAXException {
						// SAX may deliver one text node in several chunks, so the chunks are
						// appended rather than assigned.
						m_tmpval += new String(ch, start, length);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ItemInfo m_itemInfo;
	/**
	 * Builds a fresh set of nine deco lists for the floor. floor must be 1 or 2 because it selects
	 * a DECO_FILE row, and list i is filled from DECO_FILE[floor - 1][i].
	 */
	public void InitDecoInfo(int floor) {
		m_decoList = null;
		m_decoList = new DecoList[9];
		try {
			for (m_i = 0; m_i < 9; m_i++) {
				m_decoList[m_i] = new DecoList();
				AssetManager am = m_seafood.getAssets();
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
							if (temp.substring(0, 1).equalsIgnoreCase("c")) {
								m_itemInfo.cost = Integer.parseInt(temp.substring(1));
								m_itemInfo.isCash = true;
							} else {
								m_itemInfo.cost = Integer.parseInt(temp);
							}
							// Only list 2 reads a type attribute from its entries.
							if (m_i == 2) {
								m_itemInfo.type = attributes.getValue("type");
							}
						}
						m_tmpval = "";
					}
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("deco")) {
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
			e.printStackTrace();
		}
	}
	/**
	 * Checks every deco file of both floors against its stored checksum. It reports each mismatch,
	 * keeps checking the rest, and returns false if any file fails.
	 */
	public boolean checkDecoInfo() {
		boolean ret = true;
		for (int p=0; p<2; p++) {
			for (int n=0; n<9; n++) {
				if (!m_seafood.m_util.checkCrc("info/deco/" + DECO_FILE[p][n], m_d_c[p][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_02));
					ret = false;
				}
			}
		}
		return ret;
	}
	/**
	 * Uses the same file naming as InitFoodInfo: row 0 holds the ten normal cookbooks and row 1
	 * the two "WK_" cookbooks.
	 */
	public boolean checkFoodInfo() {
		boolean ret = true;
		for (int q=0; q<2; q++) {
			String temp = "";
			int nCookbook = 10;
			if (q==1) {
				temp = "WK_";
				nCookbook=2;
			}
			for (int n=0; n<nCookbook; n++) {
				if (!m_seafood.m_util.checkCrc("info/cook/" + temp + "food" + n + "_info.xml", m_f_c[q][n])) {
					m_seafood.showError(7011, m_seafood.m_res.getString(R.string.shopInfoManager_01));
					ret = false;
				}
			}
		}
		return ret;
	}
	/**
	 * Column n of both checksum tables matches costumeFileArr[n] for chef files and for server
	 * files, and row 1 covers the "WK_" files.
	 */
	public boolean checkCostumeInfo() {
		boolean ret = true;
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
	int m_cnt;
	public int m_i;
	/**
	 * Fills an item from its deco list template, choosing the list by type code. An unrecognised
	 * type falls back to list 0. The id is used as a list position, so each deco file must list
	 * its entries in id order starting at 0.
	 */
	void getItemInfo(ItemInfo itemInfo) {
		String type = itemInfo.type;
		int id = itemInfo.id;
		int nIndex = 0;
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
		// For this type the resource depends on the stove costume (slot 6) of the chef at m_cnt.
		// The friend shop is used when one is set, and m_cnt must index a chef in that shop.
		if (nIndex < 0) {
			// resource comes from the chef's costume stove entry
			int t = 0;
			if (m_seafood.m_friendShop == null) {
				t = ((ChefInfo) m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(m_cnt)).costumeInfo[6];
			} else {
				t = ((ChefInfo) m_seafood.m_friendShop.m_shopInfo.chefListInfo.list.get(m_cnt)).costumeInfo[6];
			}
			itemInfo.res = CharCostume.m_stoveDeco[m_floor-1][t];
		} else {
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
	/**
	 * Copies template values into foodInfo. As with items, the id is a position in the category
	 * list, so the food entries must be ordered by id starting at 0.
	 */
	void getFoodInfo(FoodInfo foodInfo) {
		int category = foodInfo.category;
		int id = foodInfo.id;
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
	/**
	 * Replaces the pet list. Floor 2 offers one pet and every other floor offers three. All pets
	 * share the same exp thresholds used by petAddExpCheckLevelUp.
	 */
	public void getPetInfo(int floor) {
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
			petInfo.expTable[0] = 0;
			petInfo.expTable[1] = 15000;
			petInfo.expTable[2] = 45000;
			m_petInfoList.add(petInfo);
		} else {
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
	/**
	 * Serialises the player's own shop layout, stores the result on the user manager and returns
	 * it.
	 */
	public String decoInfoToXml() {
		UserManager userMgr = m_seafood.m_userMgr;
		System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		ShopInfo shopInfo = m_seafood.m_myShop.m_shopInfo;
		sb.append(writeEleName("decoInfo", 0, 2));
		// An unset layout returns "ERROR" without storing anything, so the previous m_decoInfo
		// remains.
		if (shopInfo.sizeH < 1) {
			return "ERROR";
		}
		sb.append(writeEleComplete("sizeH", shopInfo.sizeH, 0));
		sb.append(writeEleComplete("sizeV", shopInfo.sizeV, 0));
		// interiorList
		sb.append(writeEleName("interiorList", 0, 2));
		for (int i=0; i<shopInfo.interiorListInfo.list.size(); i++) {
			ItemInfo itemInfo = (ItemInfo) shopInfo.interiorListInfo.list.get(i);
			insertItemInfo(itemInfo, "interiorInfo", 1, sb);
		}
		sb.append(writeEleName("interiorList", 0, 3));
		// itemList
		sb.append(writeEleName("itemList", 0, 2));
		for (int i=0; i<shopInfo.itemListInfo.list.size(); i++) {
			ItemInfo itemInfo = (ItemInfo) shopInfo.itemListInfo.list.get(i);
			insertItemInfo(itemInfo, "ItemInfo", 1, sb);
		}
		sb.append(writeEleName("itemList", 0, 3));
		// foodTableList
		sb.append(writeEleName("foodTableList", 0, 2));
		for (int i=0; i<shopInfo.foodTableListInfo.list.size(); i++) {
			FoodTableInfo foodTableInfo = (FoodTableInfo) shopInfo.foodTableListInfo.list.get(i);
			insertItemInfo(foodTableInfo, "foodTableInfo", 1, sb);
		}
		sb.append(writeEleName("foodTableList", 0, 3));
		// cookList
		sb.append(writeEleName("cookList", 0, 2));
		for (int i=0; i<shopInfo.chefListInfo.list.size(); i++) {
			ChefInfo chefInfo = (ChefInfo) shopInfo.chefListInfo.list.get(i);
			sb.append(writeEleName("cookInfo", 1, 2));
			sb.append(writeEleComplete("cid", chefInfo.cid, 2));
			sb.append(writeEleComplete("id", chefInfo.id, 2));
			sb.append(writeEleCdata("name", chefInfo.name, 2));
			if (chefInfo.m_facebookId != null) {
				sb.append(writeEleCdata("facebookId", chefInfo.m_facebookId, 2));
			}
			sb.append(writeEleComplete("posH", chefInfo.posH, 2));
			sb.append(writeEleComplete("posV", chefInfo.posV, 2));
			sb.append(writeEleComplete("direction", chefInfo.direction, 2));
			sb.append(writeEleComplete("status", chefInfo.status, 2));
			String costumeInfo = "";
			// Each value is followed by a comma, so the values {1,2,3} are written as "1,2,3,".
			for (int j=0; j<chefInfo.costumeInfo.length; j++) {
				costumeInfo += chefInfo.costumeInfo[j] + ",";
			}
			sb.append(writeEleComplete("costumeInfo", costumeInfo, 2));
			// The cooking table id is taken from the last costume slot before it is written, so
			// the output always matches the chef's costume.
			chefInfo.cookingTable.id = chefInfo.costumeInfo[chefInfo.costumeInfo.length-1];
			insertItemInfo(chefInfo.cookingTable, "cookingTableInfo", 2, sb);
			sb.append(writeEleName("cookInfo", 1, 3));
		}
		sb.append(writeEleName("cookList", 0, 3));
		// serverList
		sb.append(writeEleName("serverList", 0, 2));
		for (int i=0; i<shopInfo.serverListInfo.list.size(); i++) {
			CharInfo serverInfo = (CharInfo) shopInfo.serverListInfo.list.get(i);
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
			ChairInfo chairInfo = (ChairInfo) shopInfo.chairListInfo.list.get(i);
			insertItemInfo(chairInfo, "chairInfo", 2, sb);
		}
		sb.append(writeEleName("chairList", 0, 3));
		// doorList
		sb.append(writeEleName("doorList", 0, 2));
		for (int i=0; i<shopInfo.doorListInfo.list.size(); i++) {
			DoorInfo doorInfo = (DoorInfo) shopInfo.doorListInfo.list.get(i);
			insertItemInfo(doorInfo, "doorInfo", 2, sb);
		}
		sb.append(writeEleName("doorList", 0, 3));
		// end
		sb.append(writeEleName("decoInfo", 0, 3));
		m_seafood.m_userMgr.m_decoInfo = sb.toString();
		return m_seafood.m_userMgr.m_decoInfo;
	}

}
