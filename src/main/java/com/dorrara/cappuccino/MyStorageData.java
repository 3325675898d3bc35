/*
 * Keeps a player's stored items as two lists of StorageItemInfo, one used for job index 0 and one
 * for any other index, plus nine DecoStorage slots that each hold an integer-to-integer map.
 * Lookups and removals scan the chosen list linearly and match an entry only when its char type,
 * category and id all equal the arguments.
 */
package com.dorrara.cappuccino;

import com.dorrara.cappuccino.vo.costume.StorageItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyStorageData{
	public class DecoStorage{
		public HashMap<Integer, Integer>	m_decoStorageMap = new HashMap<Integer, Integer>();
	}
	public List<StorageItemInfo>		m_chefStorage;
	public List<StorageItemInfo>		m_waitStorage;
	public DecoStorage[]				m_decoStorage;

	Cappuccino							m_seafood;
                                           
	public MyStorageData(Cappuccino seafood)
	{
		m_seafood = seafood;
		m_chefStorage = new ArrayList<StorageItemInfo>();
		m_waitStorage = new ArrayList<StorageItemInfo>();
		// Exactly nine slots are created and filled below, so indexes 0 to 8 are non-null after
		// construction.
		m_decoStorage = new DecoStorage[9];
		for(int i = 0; i < m_decoStorage.length; i++)
		{
			m_decoStorage[i] = new DecoStorage();
			m_decoStorage[i].m_decoStorageMap = new HashMap<Integer, Integer>();
		}
	}
	
	/**
	 * Returns the first entry in list order whose three keys match, or null when none does, which
	 * includes an empty list.
	 */
	public StorageItemInfo getItem(int jobIdx, int charType, int category, int id)
	{
		StorageItemInfo sItem = null;
		// job index 0 is the chef, anything else the waiter
		if(jobIdx == 0)
		{
			for(int i = 0; i < m_chefStorage.size(); i++)
			{
				StorageItemInfo checkItem = m_chefStorage.get(i);
				if(checkItem.m_charType != charType) continue;
				if(checkItem.m_category != category) continue;
				if(checkItem.m_id != id) continue;
				sItem = checkItem;
				break;
			}
		}
		else
		{
			for(int i = 0; i < m_waitStorage.size(); i++)
			{
				StorageItemInfo checkItem = m_waitStorage.get(i);
				if(checkItem.m_charType != charType) continue;
				if(checkItem.m_category != category) continue;
				if(checkItem.m_id != id) continue;
				sItem = checkItem;
				break;
			}
		}
		
		return sItem;
	}
	
	/**
	 * Picks the list and matches entries the same way as getItem but, unlike it, keeps scanning
	 * after a match and removes entries from the list in place; a call with no match changes
	 * nothing.
	 */
	public void delItem(int jobIdx, int charType, int category, int id)
	{
		if(jobIdx == 0)
		{
			for(int i = 0; i < m_chefStorage.size(); i++)
			{
				StorageItemInfo checkItem = m_chefStorage.get(i);
				if(checkItem.m_charType != charType) continue;
				if(checkItem.m_category != category) continue;
				if(checkItem.m_id != id) continue;
				m_chefStorage.remove(i);
			}
		}
		else
		{
			for(int i = 0; i < m_waitStorage.size(); i++)
			{
				StorageItemInfo checkItem = m_waitStorage.get(i);
				if(checkItem.m_charType != charType) continue;
				if(checkItem.m_category != category) continue;
				if(checkItem.m_id != id) continue;
				m_waitStorage.remove(i);
			}
		}
	}

}
