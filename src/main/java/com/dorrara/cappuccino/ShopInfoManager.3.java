package com.dorrara.cappuccino;
import com.dorrara.cappuccino.vo.CookBookInfo;
import com.dorrara.cappuccino.vo.costume.StorageItemInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.network.UserManager;
import com.dorrara.xml.XmlWriter;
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

/**
 * Turns the shop's cooking, food, cookbook and storage data into XML, and parses
 * saved XML back into the shop objects.
 */
public class ShopInfoManager extends XmlWriter {
	public class FoodList {
		public List<FoodInfo> m_foodInfoList = new ArrayList<FoodInfo>();
	}

	public class DecoList {
		public List<ItemInfo> m_decoInfoList = new ArrayList<ItemInfo>();
	}

	Cappuccino m_seafood;
	public int m_floor;

	public boolean m_nStatus;

	public FoodList[] m_foodList;

	public List<PetInfo> m_petInfoList;

	XMLReader m_reader;
	String m_tmpval;
	int m_idx;

	public String cookingInfoToXml() {
		UserManager uMgr = m_seafood.m_userMgr;
		StringBuffer xmlStr = new StringBuffer();
		xmlStr.append(writeEleName("cookingInfo", 0, 2));
		ChefInfo chefInfo;
		for (int i = 0; i < m_seafood.m_myShop.m_shopInfo.chefListInfo.list.size(); i++) {
			chefInfo = (ChefInfo) m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(i);
			if (chefInfo.myFood != null) {
				xmlStr.append(writeEleName("cookInfo", 0, 2));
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
		if (m_seafood.m_userMgr.m_userInfo.m_cookBookInfo != null) {
			StringBuffer xmlStr = new StringBuffer();
			xmlStr.append(writeEleName("skillInfo", 0, 2));
			String strTmp;
			for (int i = 0; i < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo.length; i++) {
				xmlStr.append(writeEleName("cookBook", 1, 2));

				strTmp = "";
				for (int j = 0; j < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[i].length; j++) {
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
				strTmp += key + ":";
				strTmp += decoStorage[i].m_decoStorageMap.get(key) + ",";
				xmlStr.append(writeEleComplete("item", strTmp, 2));
			}

			xmlStr.append(writeEleName(category_str, 3, 3));
		}

		xmlStr.append(writeEleName("deco", 1, 3));

		xmlStr.append(writeEleName("pet", 1, 2));
		strTmp = "";
		for (int i = 0; i < m_petInfoList.size(); i++) {
			// the second pet is not saved on floor 2
			if(uMgr.m_floor == 2 && i == 1)
				continue;

			PetInfo petInfo = m_petInfoList.get(i);
			if (petInfo.isGot)
				strTmp += "1";
			else
				strTmp += "0";
			strTmp += "," + petInfo.lv;
			strTmp += "," + petInfo.exp;
			strTmp += "," + petInfo.buyTime + ",";
		}
		xmlStr.append(writeEleComplete("item", strTmp, 2));
		xmlStr.append(writeEleName("pet", 1, 3));

		xmlStr.append(writeEleName("storageInfo", 0, 3));

		m_seafood.m_userMgr.m_storageInfo = xmlStr.toString();
		return m_seafood.m_userMgr.m_storageInfo;
	}

	public String foodInfoToXml() {
		UserManager uMgr = m_seafood.m_userMgr;
		StringBuffer xmlStr = new StringBuffer();
		xmlStr.append(writeEleName("foodInfo", 0, 2));
		for (int i = 0; i < m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.size(); i++) {
			xmlStr.append(writeEleName("foodTableInfo", 0, 2));
			xmlStr.append(writeEleComplete("tableIdx", i, 1));
			FoodInfo foodInfo = ((FoodTableInfo) m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(i)).foodInfo;
			if (foodInfo != null)
				insertFoodInfo(foodInfo, "food", 1, xmlStr);
			xmlStr.append(writeEleName("foodTableInfo", 0, 3));
		}
		xmlStr.append(writeEleName("foodInfo", 0, 3));
		m_seafood.m_userMgr.m_foodInfo = xmlStr.toString(); 
		return m_seafood.m_userMgr.m_foodInfo;
	}

	DefaultHandler m_decoHandler, m_cookingHandler, m_foodTableHandler, m_storageHandler;
	DefaultHandler m_f_decoHandler, m_f_cookingHandler, m_f_foodTableHandler;

	public class LvCompare implements Comparator<ItemInfo> {
		@Override
		public int compare(ItemInfo iInfo1, ItemInfo iInfo2) {
			return iInfo1.lv > iInfo2.lv ? 1 : iInfo1.lv < iInfo2.lv ? -1 : 0;
		}
	}

	public class PosCompare implements Comparator<ItemInfo> {
		@Override
		public int compare(ItemInfo iInfo1, ItemInfo iInfo2) {
			return iInfo1.posH > iInfo2.posH ? -1 : iInfo1.posH < iInfo2.posH ? 1 : 0;
		}
	}

	public boolean decoInfoToObj() {
		boolean flag = true;

		if (m_nStatus) {
			if (m_seafood.m_userMgr.m_decoInfo == null || m_seafood.m_userMgr.m_decoInfo.length() <= 0)
				return false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_userMgr.m_decoInfo.getBytes());
			InputStream is = new ByteArrayInputStream(xml);

			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				m_reader = sp.getXMLReader();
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
				return false;
			}
		}

		return flag;
	}

	public boolean cookingInfoToObj() {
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
			
			int cookbook_cnt = 10;
			if(m_seafood.m_userMgr.m_floor == 2)
				cookbook_cnt = 2;
				
			m_seafood.m_userMgr.m_userInfo.m_cookBookInfo = new CookBookInfo[cookbook_cnt][];

			for (int i = 0; i < cookbook_cnt; i++) {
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
				sp.parse(is, new DefaultHandler() {
					@Override
					public void characters(char[] ch, int start, int length) throws SAXException {
						m_tmpval += new String(ch, start, length);
					}

					@Override
					public void endElement(String uri, String localName, String qName) throws SAXException {
						if (localName.equalsIgnoreCase("star")) {
							String[] tmpArr = m_tmpval.split(",");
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
							for (int i = 0; i < Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]; i++) {
								if (i >= tmpArr.length) {
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].skillful = 0;
								} else
									m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx][i].skillful = Integer
											.parseInt(tmpArr[i]);
							}
						} else if (localName.equalsIgnoreCase("cookBook")) {
							m_idx++;
						}
					}

					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes)
							throws SAXException {
						if (localName.equalsIgnoreCase("skillInfo")) {
							m_idx = 0;
							
							int cookbook_cnt = 10;
							if(m_seafood.m_userMgr.m_floor == 2)
								cookbook_cnt = 2;
							
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo = new CookBookInfo[cookbook_cnt][];
						} else if (localName.equalsIgnoreCase("cookBook")) {
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_idx] = new CookBookInfo[Constants.COOKBOOK_RECIPE_CNT[m_seafood.m_userMgr.m_floor - 1][m_idx]];
						}

						m_tmpval = "";
					}

					@Override
					public void endDocument() throws SAXException {
						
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
		float allSec = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).sec*1000;
		float remainSec = foodInfo.endTime - m_seafood.m_userMgr.getServerTimeMillis();

		int all = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).instant;

		float per = (float) remainSec / (float) allSec;
		return (int) ((float) all * per) + 1;
	}

	public int getFoodFastsell(FoodInfo foodInfo) {
		float all = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).fastsell;
		int qun = m_foodList[foodInfo.category].m_foodInfoList.get(foodInfo.id).getQuantity();
		int rate = (foodInfo.getQuantity() - 1) / qun;
		return (int) Math.ceil((rate + 1) * all);
	}
 
}
