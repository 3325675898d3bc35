/*
 * Holds one mission's level, rewards and foods and draws it as a list cell. The item key, parsed
 * as an index, alternates cells vertically: odd keys are drawn 138 pixels lower. Normal missions
 * (category 0) show three food images and an optional band. Other categories show a numbered start
 * image and a completion stamp when the id is in the user's second completed list. All missions
 * can show an in-progress marker, a new marker driven by the mission screen's m_nNew, and a lock
 * with the required level.
 */
package com.dorrara.cappuccino.vo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.common.IQtItem;
import com.dorrara.common.QtList;

public class MissionInfo implements IQtItem
{
	public int m_level;
	public int m_missionId;
	public String m_name;
	public String m_description;
	public int m_gold;
	public int m_exp;
	public int m_gariby1;
	public int m_gariby2;
	public int m_band;
	/**
	 * Normal missions read all three slots in drawQtItem, so each must be filled before drawing.
	 */
	public MissionFoodInfo[] m_foodInfo = new MissionFoodInfo[3];
	public int m_missionCategory;
	
	Cappuccino m_seafood;
	
	public MissionInfo(Cappuccino seafood, int missionCategory)
	{
		m_seafood = seafood;
		m_missionCategory = missionCategory;
	}
	
	@Override
	public void drawQtItem(QtList.QtItem Item, int pos_x, int pos_y, Rect m_rc) 
	{
		Canvas canvas = m_seafood.m_canvas;
		
		canvas.save();
		Rect rect = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rect);

		// The key must be a decimal integer; its parity sets the 0 or 138 pixel vertical offset
		// used by every draw below.
		int pos = Integer.parseInt(Item.getKey());

		// 미션 제목
		String missionName = m_name;

		int at = 9;

		if(m_seafood.m_lang.equals("en"))
			at = 20;

		// Names longer than the limit are cut to one fewer character plus two dots. For example, a
		// 12 character Korean name becomes 8 characters and "..".
		if(missionName.length() > at)
			missionName = missionName.substring(0, at-1) + "..";

		m_seafood.m_graphics.drawBorderedString(pos_x+114, pos_y+24+(pos%2)*138, missionName, m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
		
		boolean bComplete = false;

		if(m_missionCategory == 0)
		{// 일반미션
			for(int i = 0; i < 3; i++)
			{
				MissionFoodInfo foodInfo = m_foodInfo[i];
				
				// Cookbook image names are mapped to their COOKTABLE variant with an _01 suffix.
				String resName = foodInfo.m_resName.replace("COOKBOOK", "COOKTABLE");

				resName += "_01";

				if(i==0)
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, resName, pos_x+50, pos_y+20+(pos%2)*138, 0);
				else if(i==1)
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, resName, pos_x+120, pos_y+30+(pos%2)*138, 0);
				else if(i==2)
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, resName, pos_x+85, pos_y+50+(pos%2)*138, 0);	
			}
		}
		else
		{
			String resName;

			// Ids are shown counting from 1 and padded to two digits: id 0 gives START01 and id 9
			// gives START10.
			if(m_missionId < 9)
				resName = "07QUE_QUE_MISSION_START0" + (m_missionId+1);
			else
				resName = "07QUE_QUE_MISSION_START" + (m_missionId+1);

			Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, resName);
			m_seafood.m_graphics.DrawBitmap(bitmap, pos_x+114, pos_y+37+(pos%2)*138, 4, m_seafood.m_canvas);

			// Each completed id string is parsed as an integer; the first match draws the stamp
			// and stops the scan. bComplete is set only here, so normal missions never count as
			// complete below.
			for(String strid : m_seafood.m_userMgr.m_userInfo.m_completeMissionList2)
			{
				if(m_missionId == Integer.parseInt(strid))
				{
					bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COMPT");
					m_seafood.m_graphics.DrawBitmap(bitmap, pos_x+114, pos_y+67+(pos%2)*138, 4, m_seafood.m_canvas);
					bComplete = true;
					break;
				}
			}
		}

		// m_currentMission is indexed by category, so the category must be within its length.
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[m_missionCategory] == m_missionId)
		{
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_ING", pos_x+4, pos_y+36+45+(pos%2)*138, 0);
		}

		// With m_nNew at 2, every unlocked, incomplete mission gets the new marker. At 1, only
		// missions whose level equals the user's get it. Other values show none.
		if(m_seafood.m_mission.m_nNew == 2)
		{
			if(m_level <= m_seafood.m_userMgr.m_userInfo.getLevel() && !bComplete)
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_NEW", pos_x+4, pos_y+4+(pos%2)*138, 0);
		}
		else if(m_seafood.m_mission.m_nNew == 1)
		{
			if(m_level == m_seafood.m_userMgr.m_userInfo.getLevel() && !bComplete)
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_NEW", pos_x+4, pos_y+4+(pos%2)*138, 0);
		}

		// Locked when the mission's level exceeds the user's; for example, level 12 against user
		// level 10 shows the lock and the number 12.
		if(m_level > m_seafood.m_userMgr.m_userInfo.getLevel())
		{
			// "LOCKED"
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_LOCK", pos_x+13, pos_y+43+(pos%2)*138, 0);
			// 미션을 할 수 있는 레벨이 명시된 아이콘
			NumberManager m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
			m_numMgr.drawNumber((short)34, pos_x+43, pos_y+86+(pos%2)*138, m_level, canvas, 2);
		}
		
		// Only normal missions have bands. Band 1 draws the upgrade ribbon and 2 the new ribbon;
		// any other value draws nothing.
		if(m_missionCategory == 0)
		{
			// 밴드
			switch(m_band)
			{
				case 1: // up
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_UPGRADE", pos_x+2, pos_y+2+(pos%2)*138, 0);
					break;
				
				case 2: // new
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_NEW", pos_x+2, pos_y+2+(pos%2)*138, 0);
					break;
			}
		}

		// Restoring drops the clip so later cells are not cut by this one's bounds.
		canvas.restore();
	}
}
