/*
 * Sums sp over all chefs: each chef's cooking table sp plus, for five costume categories, the m_sp
 * of the costume entry found in per-gender maps held by the shop's init data.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.vo.costume.CostumeInfo;

import java.util.List;

public class ChefListInfo extends BaseListInfo<ChefInfo> {
	
	Cappuccino m_seafood;
	
	public ChefListInfo(Cappuccino seafood) {
		m_seafood = seafood;
	}
	public ChefListInfo(Cappuccino seafood, List<ChefInfo> cookList) {
		m_seafood = seafood;
		this.list = cookList;
	}

	public int getSpecialPoint() {
		int sp = 0;
		ChefInfo t;

		for (int i = 0; list != null && i < list.size(); i++) {
			t = list.get(i);
			sp += t.cookingTable.sp; 
			boolean isWoman = false;
			// Only the id 02chef_w uses the women's maps; every other id uses the men's.
			if(t.id.equals("02chef_w")) {
				isWoman = true;
			}

			// map category j to its slot in costumeInfo
			for(int j=0; j < 5; j++) {
				int index = 0;
				// For categories 0 to 4 the slots read are 4, 3, 1, 6 and 2; for example, j = 3
				// looks up costumeInfo[6]. Slots 0 and 5 are never read.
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
				if(isWoman == false) {
					item = (m_seafood.m_myShop.m_init.m_chef_m_cosInfoMap.get(j)).get(t.costumeInfo[index]);					
				}
				else {
					item = (m_seafood.m_myShop.m_init.m_chef_w_cosInfoMap.get(j)).get(t.costumeInfo[index]);
				}

				// A costume id that is not in the map adds nothing.
				if (item != null)
					sp += item.m_sp;
			}
			
		}

		return sp;
	}



}
