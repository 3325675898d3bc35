/*
 * Sums the sp of each server from five costume categories, looked up in the men's or women's maps
 * of the shop's init data. Unlike ChefListInfo, it adds no table sp.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.vo.costume.CostumeInfo;

import java.util.List;

public class ServerListInfo extends BaseListInfo<CharInfo> {
	
	Cappuccino m_seafood;
	
	public ServerListInfo(Cappuccino seafood) {
		m_seafood = seafood;
	}
	
	public ServerListInfo(Cappuccino seafood, List<CharInfo> items) {
		m_seafood = seafood;
		this.list = items;
	}
	
	public int getSpecialPoint() {
		int sp = 0;
		CharInfo t;

		for (int i = 0; list != null && i < list.size(); i++) {
			t = list.get(i);

			boolean isWoman = false;
			// Only the id 02server_w uses the women's maps; every other id uses the men's.
			if(t.id.equals("02server_w")) {
				isWoman = true;
			}

			// map category j to its slot in costumeInfo
			for(int j=0; j < 5; j++) {
				int index = 0;
				// Uses the same slot order as ChefListInfo: categories 0 to 4 read slots 4, 3, 1,
				// 6 and 2, and slots 0 and 5 are never read.
				switch(j) {
					case 0: index = 4; 
					break;
					case 1: index = 3;
					break;
					case 2: index = 1;
					break;
					case 3: index = 6;
					break;
					case 4: index = 2;
					break;
				}
				CostumeInfo item;
				if (isWoman == false) {
					item = (m_seafood.m_myShop.m_init.m_server_m_cosInfoMap.get(j)).get(t.costumeInfo[index]);					
				} else {
					item = (m_seafood.m_myShop.m_init.m_server_w_cosInfoMap.get(j)).get(t.costumeInfo[index]);
				}
				
				// A costume id that is not in the map adds nothing to the total.
				if (item != null)
					sp += item.m_sp;
			}
			
		}


	return sp;
}
	
}
