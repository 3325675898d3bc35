/*
 * Runs a two-step random draw that gives the player a decoration from category m_decoIdx. The
 * first roll picks a level band, using weights chosen by the player's special points, and the
 * second roll decides between a cash item and a non-cash item from that band. A win is added to
 * storage, announced with a sound and an alert, and grants experience, and runLottery returns true
 * when the chosen pool gives nothing. A cash win offers a wall post: post() posts at once if there
 * is an access token and otherwise starts authorization, and the IFacebookHandler callbacks
 * continue the flow (authorize, fetch profile, upgrade account, post again, report the result).
 */
package com.dorrara.cappuccino.status;

import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DecoLottery implements IFacebookHandler
{
	/**
	 * Band i covers item levels above LEVEL_SECTION[i-1] (or above 0 for the first band) up to and
	 * including LEVEL_SECTION[i]; e.g. band 1 is levels 5 to 9.
	 */
	final int[] LEVEL_SECTION = {  4,  9, 19,  29,  39,  45,  60};
	/**
	 * Each row is {band weight, cash threshold} and lines up with a LEVEL_SECTION entry. In every
	 * table the weights sum to 1000, matching the 1-to-1000 roll.
	 */
	final int[][] SP_30   	  = {{350, 100},{260,  80},{179,  70},{150,  60},{ 50,  50},{ 10,  40},{  1,  30}};
	final int[][] SP_100 	  = {{150, 100},{330,  80},{230,  70},{195,  60},{ 50,  50},{ 40,  40},{  5,  30}};
	final int[][] SP_300 	  = {{150, 100},{150,  80},{200,  70},{200,  60},{170,  50},{110,  40},{ 20,  30}};
	final int[][] SP_500 	  = {{100, 100},{120,  80},{160,  70},{210,  60},{220,  50},{140,  40},{ 50,  30}};
	final int[][] SP_1000 	  = {{ 70, 100},{100,  80},{160,  70},{220,  60},{230,  50},{150,  40},{ 70,  30}};
	
	Cappuccino	m_seafood;
	int[][]		m_myChance;
	int			m_decoIdx;
	ItemInfo	m_item;
	
	public DecoLottery(Cappuccino seafood, int decoIdx)
	{
		Init(seafood, decoIdx, seafood.m_userMgr.m_userInfo.m_specialPoint);
	}
	
	public DecoLottery(Cappuccino seafood, int decoIdx, int specialPoint)
	{
		Init(seafood, decoIdx, specialPoint);
	}
	
	void Init(Cappuccino seafood, int decoIdx, int specialPoint)
	{
		m_seafood = seafood;
		m_decoIdx = decoIdx;
		
		// Points below 100 use SP_30, 100 to 299 use SP_100, and so on; 1000 or more uses SP_1000.
		if 	   (specialPoint < 100) 	m_myChance = SP_30.clone();	
		else if(specialPoint < 300) 	m_myChance = SP_100.clone();	
		else if(specialPoint < 500) 	m_myChance = SP_300.clone();	
		else if(specialPoint < 1000) 	m_myChance = SP_500.clone();	
		else 							m_myChance = SP_1000.clone();
	}
	
	public boolean runLottery()
	{
		int 	rand = m_seafood.m_util.MakeRand(1, 1000);
		int		myLowLv = 0;
		int		myHighLv = 0;
		int		myPer = 0;
		
		for (int i = 0; i < m_myChance.length; i++)
		{
			// The roll is reduced by each band's weight until it drops to 0 or below; e.g. with
			// SP_30, a roll of 400 leaves 50 after band 0 and goes negative in band 1, so levels 5
			// to 9 are drawn with a threshold of 80.
			rand -= m_myChance[i][0];
			
			if (rand <= 0)
			{
				myLowLv = (i == 0) ? 0 : LEVEL_SECTION[i - 1];
				myHighLv = LEVEL_SECTION[i];
				myPer = m_myChance[i][1];
				
				break;
			}
		}
		
		boolean bRestart = false;
		rand = m_seafood.m_util.MakeRand(1, 1000);
		
		// A second roll above the band's threshold gives a non-cash item, so a threshold of 80
		// gives a cash item on rolls 1 to 80.
		if (rand > myPer)
		{
			List<ItemInfo> itemList = new ArrayList<ItemInfo>();
			
			Iterator<ItemInfo> iter = m_seafood.m_userMgr.m_shopMgr.m_decoList[m_decoIdx].m_decoInfoList.iterator();
			while (iter.hasNext())
			{
				ItemInfo iteminfo = iter.next();
				if (iteminfo.lv <= myHighLv && iteminfo.lv > myLowLv && ! iteminfo.isCash) itemList.add(iteminfo);
			}
			
			if (itemList.size() > 0)
			{
				// Picks one matching item with equal chance, using an index range of 0 to size-1.
				int index = m_seafood.m_util.MakeRand(0, itemList.size()-1);
				ItemInfo iteminfo = itemList.get(index);
				
				if (m_decoIdx == 3 && iteminfo.id == 39)
				{
					bRestart = true;	// item 39 of deco type 3 is never handed out
				}
				else
				{
					addToStorage(iteminfo.id);
					m_seafood.m_sound.PlayEffect(R.raw.lottery_gold);
					m_seafood.showAlert(iteminfo, null, false);
					
					// exp
					m_seafood.m_userMgr.addExpAndCheckLevelUp(iteminfo.exp);
				}
			}
			else
			{
				// When no non-cash item falls in the band, nothing is given and the caller is told
				// to restart.
				Log.i("seafood", "restart");
				bRestart = true; 
			}
		}
		else
		{
			List<ItemInfo> itemList = new ArrayList<ItemInfo>();
			
			Iterator<ItemInfo> iter = m_seafood.m_userMgr.m_shopMgr.m_decoList[m_decoIdx].m_decoInfoList.iterator();
			while (iter.hasNext())
			{
				ItemInfo iteminfo = iter.next();
				if (iteminfo.lv <= myHighLv && iteminfo.lv > myLowLv && iteminfo.isCash) itemList.add(iteminfo);
			}
			
			if (itemList.size() > 0)
			{
				int index = m_seafood.m_util.MakeRand(0, itemList.size()-1);
				m_item = itemList.get(index);
				
				// The item is stored and experience granted whether or not the player later shares
				// the win.
				addToStorage(m_item.id);
				
				IQtButton handler = new IQtButton()
				{
					@Override
					public boolean onButtonClicked(int nBtnId)
					{
						// Button 0 on the win alert opens a yes/no prompt, and button 0 there
						// starts the wall post.
						if (nBtnId == 0)
						{
							m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.lottery_01), new IQtButton()
							{
								
								@Override
								public boolean onButtonClicked(int nBtnId)
								{
									if (nBtnId == 0)
									{
										post();
									}
									
									return false;
								}
							});
						}
					
						return false;
					}
				};
				
				m_seafood.m_sound.PlayEffect(R.raw.lottery_cash);
				m_seafood.showAlert(m_item, handler, true);
				
				// exp
				m_seafood.m_userMgr.addExpAndCheckLevelUp(m_item.exp);
			}
			else
			{
				Log.i("seafood", "restart");
				bRestart = true; 
			}
		}
		
		return bRestart;
	}
	
	void post()
	{
		// This object must be the handler so that the authorization and post callbacks below come
		// back to it.
		m_seafood.m_facebookMgr.setHandler(this);
		String accessToken = m_seafood.m_facebookMgr.m_facebook.getAccessToken();
		
		if (accessToken != null)
		{
			
				AppsTreeSpinner spinner = AppsTreeSpinner.getInstance(m_seafood);
				spinner.showSpinner(m_seafood.m_res.getString(R.string.charCostume_16));
				m_seafood.m_facebookMgr.setHandler(this);
				
				// The message uses the player's nickname, the item cost formatted as a decimal,
				// and the item name.
				String msg = m_seafood.m_res.getString(R.string.lottery_02, 
						m_seafood.m_userMgr.m_userInfo.m_nickName, 
						m_seafood.m_util.getDecimalFormat(m_item.cost), 
						m_item.name);
				
				m_seafood.m_facebookMgr.postToWall("me", msg, 8);
		}
		else
		{
			// With no token, the flow continues in onCompleteAuthorize once the user signs in.
			m_seafood.m_facebookMgr.authorize();
		}
	}
	
	void addToStorage(int id)
	{
		// Adds one to the stored count for this item id, or starts the count at 1 on the first
		// copy.
		Integer cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_decoIdx].m_decoStorageMap.get(id);
		if (cnt != null)
		{
			m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_decoIdx].m_decoStorageMap.put(id, cnt+1);
		}
		else
		{
			m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_decoIdx].m_decoStorageMap.put(id, 1);
		}
	}
	
	@Override
	public void onCancel(){}

	@Override
	public void onCompleteAuthorize()
	{
		AppsTreeSpinner spinner = AppsTreeSpinner.getInstance(m_seafood);
		spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		// Fetching the profile leads to onCompleteGetProfile, which links the account before
		// posting.
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {}

	@Override
	public void onCompleteGetProfile(boolean bSuccess, FacebookProfile profile)
	{
		AppsTreeSpinner spinner = AppsTreeSpinner.getInstance(m_seafood);
		spinner.dismiss();
		
		if (bSuccess)
		{
			// If the account upgrade succeeds, the post is retried. If it fails, the session is
			// logged out and the user manager's error text is shown.
			if (m_seafood.m_userMgr.upgradeAccount(profile))
			{
				spinner = AppsTreeSpinner.getInstance(m_seafood);
				spinner.setMessage(m_seafood.m_res.getString(R.string.facebookManager_09));
				post();
			}
			else
			{
				m_seafood.m_facebookMgr.logout();
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		}
		else
		{
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
	}

	@Override
	public void onCompleteRequest(boolean bSuccess)
	{
		// Dismisses the spinner that post() showed, then reports success or failure of the wall
		// post.
		AppsTreeSpinner spinner = AppsTreeSpinner.getInstance(m_seafood);
		spinner.dismiss();
		
		String msg;
		
		if (bSuccess)
		{
			msg = m_seafood.m_res.getString(R.string.facebookManager_11);
		}
		else
		{
			msg = m_seafood.m_res.getString(R.string.facebookManager_12);
		}
		
		m_seafood.showAlert(msg);
	}

	@Override
	public void onError(String error)
	{
		m_seafood.showAlert(error);
	}

	@Override
	public void onFacebookError(String error)
	{
		m_seafood.showAlert(error);
	}
}
