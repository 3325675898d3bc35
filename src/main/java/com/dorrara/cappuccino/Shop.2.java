package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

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
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.UserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shop
{
	public Cappuccino m_seafood;

	// background
	CSprite bgSprite;
	CSprite bgWaveSprite;
	CSprite bgLightSprite;
	public boolean m_isNight;

	// about map
	int m_floor;
	public int[][] m_map;
	public int[]	m_wallMap;

	// about char
	public List<ChefInfo> m_chefList;
	public List<CharInfo> m_serverList;
	public List<CharInfo> m_guestList;

	// about food table
	public List<FoodTableInfo> m_foodTableList;
	
	// about seat
	public List<ChairInfo> m_chairList;

	//Shop Info
	public ShopInfo m_shopInfo;
	
	// Shop Item Info
	public List<ItemInfo> m_itemList;
	public List<ItemInfo> m_interiorList;
	public List<DoorInfo> m_doorList;
	
	//about pet Info
	public List<PetInfo> m_petList;
	
	// about costume
	public int[] m_viewCostume;
	public boolean m_bCharCostume;
	public CharCostume m_charCostume;
	
	protected void setDayOrNight()
	{
		m_isNight = m_seafood.m_util.isNight();
		
		if(m_isNight){
			// The current music is stopped before the day or night track for this floor starts.
			m_seafood.m_sound.stop();
			if(m_floor == 2){
				// Only floor 2 has wave and light layers, and light exists only at night. On other
				// floors the old layer fields are left as they are.
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N", -1, 0);
				bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_WAVE", -1, 0);
				bgLightSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_LIGHT", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.wk_main_night, true);
			} else {
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_N", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.main_night, true);
			}
		}
		else{
			m_seafood.m_sound.stop();
			if(m_floor == 2){
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D", -1, 0);
				bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D_WAVE", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.wk_main_day, true);
			} else {
				bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_D", -1, 0);
				m_seafood.m_sound.PlayBackground(R.raw.main_day, true);
			}
		}
	}

	public void loadSprites()
	{
		for(int i=0; i<m_chefList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("chef"); j++)
			{
				// Only empty slots are filled, so calling this again loads only sprites that are
				// still missing.
				if(m_chefList.get(i).cSprites[j] == null)
				{
					ChefInfo charInfo = m_chefList.get(i);
					int[] solIdx = getCostumeInfoIdx("chef", charInfo.id, null);
					
					m_chefList.get(i).cSprites[j] = new CharSprites(m_seafood);
					// The shared view costume replaces each chef's own costume only while
					// character costume mode is active with a status above 0. Guests always use
					// their own costume.
					if(m_bCharCostume && m_charCostume != null && m_charCostume.m_cosStatus > 0)
						m_chefList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, m_viewCostume);
					else
						m_chefList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_serverList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("server"); j++)
			{
				if(m_serverList.get(i).cSprites[j] == null)
				{
					CharInfo charInfo = m_serverList.get(i);
					int[] solIdx = getCostumeInfoIdx("server", charInfo.id, null);
					
					m_serverList.get(i).cSprites[j] = new CharSprites(m_seafood);
					if(m_bCharCostume && m_charCostume != null && m_charCostume.m_cosStatus > 0)
						m_serverList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, m_viewCostume);
					else
						m_serverList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_guestList.size(); i++)
		{
			for(int j=0; j<getCharActionSize("guest"); j++)
			{
				if(m_guestList.get(i).cSprites[j] == null)
				{
					CharInfo charInfo = m_guestList.get(i);
					int[] solIdx = getCostumeInfoIdx("guest", charInfo.id, null);
					
					m_guestList.get(i).cSprites[j] = new CharSprites(m_seafood);
					m_guestList.get(i).cSprites[j].loadCharSpr(solIdx[0], solIdx[1], j, charInfo.costumeInfo);
				}
			}
		}
		for(int i=0; i<m_petList.size(); i++)
		{
			if(m_petList.get(i).isGot){
				// The two actions are 0 and 1. Index 0 holds the front (F) sprite and index 1 the
				// back (B) sprite. On floor 2 the "WK_" name variant is used.
				for(int j=0; j<2; j++)
				{
					if(m_petList.get(i).sprites[j][0] == null){
						String isWooki = "";
						
						if(m_floor == 2){
							isWooki = "WK_";
						}
						// The "0" prefix assumes fewer than 10 pets. Pet 10 would produce
						// "PET010".
						m_petList.get(i).sprites[j][0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "PET0"+(i+1)+"_F_"+isWooki+"PET0"+(i+1)+"_F_ACT0"+j, -1, 0);
						m_petList.get(i).sprites[j][1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "PET0"+(i+1)+"_B_"+isWooki+"PET0"+(i+1)+"_B_ACT0"+j, -1, 0);
					}
				}
			}
		}
	}
	
	public int getCharActionSize(String actor){
		int jobIdx = m_seafood.m_resource.m_jobMap.get(actor);
		HashMap<String, Integer> tempMap = m_seafood.m_resource.m_actionMap.get(jobIdx);
		
		// The number of actions is the size of the job's action map. This also sets the length of
		// each cSprites array that loadSprites fills.
		return tempMap.size();
	}
	
	public int getCharPartsIdx(String actor, String weared){
		int jobIdx = m_seafood.m_resource.m_jobMap.get(actor);
		return m_seafood.m_resource.m_partsMap.get(jobIdx).get(weared);
	}
	
	public int[] getCostumeInfoIdx(String actor, String weared, String action){
		int[] idx = new int[3];
		
		idx[0] = m_seafood.m_resource.m_jobMap.get(actor);
		// A null weared or action leaves that slot at 0.
		if(weared != null)
			idx[1] = m_seafood.m_resource.m_kindMap.get(idx[0]).get(weared);
		if(action != null)
			idx[2] = m_seafood.m_resource.m_actionMap.get(idx[0]).get(action);
		
		return idx;
	}
	
	public void cleaning()
	{
		if(m_serverList.size() > 0){
			// Start the search at a random server so the same server is not always chosen first.
			int indx = m_seafood.m_util.MakeRand(0,m_serverList.size()-1);
			int i=indx;
			CharInfo serverInfo = null;
			boolean isOutTurn = false;
	
			out_for:
			for(int a=0; a<m_chairList.size(); a++)
			{
					
				// Only chairs in status 2 or 20 need cleaning. Once a full rotation finds no
				// waiting server, isOutTurn stops the search for later chairs.
				if( (m_chairList.get(a).status == 2 || m_chairList.get(a).status == 20) && !isOutTurn)
				{
					do{
						serverInfo = m_serverList.get(i);
						if( serverInfo.status == 201)	// servant is waiting
						{
							doClean(a, i);
							// The server's status is now 0, so it will not match again for the
							// next chair.
							continue out_for;
						}
						else
							i++;	// check otherwise
						
						if( i == m_serverList.size() )
							i = 0;					
					}while(i != indx);
					isOutTurn = true;
				}
			}
		}
	}
	
	public void serving()
	{	
		if(m_serverList.size() > 0){
			int indx = m_seafood.m_util.MakeRand(0,m_serverList.size()-1);
			int i=indx;
			CharInfo serverInfo = null;
			CharInfo guestInfo = null;
	
			boolean isOutTurn = false;
			boolean isRotated = false;
			
			for(int a=0; a<m_guestList.size(); a++)
			{
				// At most one pass over the servers is made in a call. isOutTurn is set once every
				// server has been tried, and after that no further hungry guest is matched.
				if(m_guestList.get(a).status == 102 && !isOutTurn)		{ // find a hungry user
					if(m_chairList.get(m_guestList.get(a).myObjIdx).status == 5)	{ // and the user is sitting
						do {
							serverInfo = m_serverList.get(i);
							if( serverInfo.status == 201)	{ // servant is waiting
								guestInfo = m_guestList.get(a);
								int testfoodTableIndex = serverInfo.myObjIdx;
								FoodTableInfo tempFoodTable = m_foodTableList.get(testfoodTableIndex);
								
								// The waiting server's own table has no food, so the first waiting
								// server whose table has food is used instead.
								if(tempFoodTable.foodInfo == null){
									// this servant's table is empty: let a waiting servant whose table has food serve instead
									int testWaitUser = 0;
									
									for ( int iz=0; iz < m_serverList.size(); iz++)
									{
										int teseefoodTableIndex = m_serverList.get(iz).myObjIdx;
										FoodTableInfo testFoodTable = m_foodTableList.get(teseefoodTableIndex);
										
										if( testFoodTable.foodInfo != null && testFoodTable.foodInfo.resName != null && (m_serverList.get(iz).status == 201))
										{
											testWaitUser = 1;
											servFood(a, iz);
											break;
										}
									}
									
									// This break leaves only the for loop over servers. The break
									// below then ends the server search for this guest.
									if(testWaitUser == 1) break;
									
									// otherwise fetch food from a random enabled table that has some
									List<Integer> validFoodTableList = new ArrayList<Integer>();
									
									for(int iii=0; iii<m_foodTableList.size(); iii++)	{
										if(m_foodTableList.get(iii).foodInfo != null && m_foodTableList.get(iii).isEnable){
											validFoodTableList.add(iii);
										}
									}

									if(validFoodTableList.size() > 0){
										int tableIdx = validFoodTableList.get(m_seafood.m_util.MakeRand(0,validFoodTableList.size()-1));
										tempFoodTable = m_foodTableList.get(tableIdx);
										// testfoodTableIndex is reused here as the table's map
										// coordinate, which is the path target. From this point it
										// is no longer a list index.
										testfoodTableIndex = getIndexFromPoint(new Point(tempFoodTable.posH,tempFoodTable.posV));
										
										serverInfo.status = 0;
										serverInfo.myObjIdx = tableIdx;
										serverInfo.myWorkIdx = a;
										guestInfo.status = 103;	//guest is waiting
										// 40 * 7 is 280 for the food-waiting counter. servFood
										// sets the same value.
										guestInfo.foodWaiting = 40 * 7;
										new GetPath(i, testfoodTableIndex, serverInfo, (short)202, "server").start();
										
									} else {
										// No enabled table has food, so serving stops for every
										// remaining guest in this call.
										return;
									}	

								}
								else{
									servFood(a,i);
								}
								
								break;
							}							
							i++;
							// One wrap back to index 0 is allowed, so servers before the random
							// start also get checked. A second wrap means no server is waiting.
							if( i >= m_serverList.size() )	{
								if (isRotated) {
									isOutTurn = true;
									break;
								}
								i = 0;
								isRotated = true;
							}
						}while(true);
					}
				}
			}
		}
	}

	public void doClean(int i, int j){
		Point posH_V = new Point();
		ChairInfo tempChair = m_chairList.get(i);
		CharInfo tempCharInfo = m_serverList.get(j);
		tempCharInfo.myWorkIdx = i;
		posH_V.x = tempChair.posH;
		posH_V.y = tempChair.posV;
		int coordinate = getIndexFromPoint(posH_V);
		
		// The work cell is the one next to the chair on the side given by direction 0 to 3. Any
		// other direction falls back to cell (0, 0).
		switch(tempChair.direction) {
		case 0:
			posH_V.x = tempChair.posH-1;
			posH_V.y = tempChair.posV;
			break;
		case 1:
			posH_V.x = tempChair.posH;
			posH_V.y = tempChair.posV-1;
			break;
		case 2:
			posH_V.x = tempChair.posH+1;
			posH_V.y = tempChair.posV;
			break;
		case 3:		
			posH_V.x = tempChair.posH;
			posH_V.y = tempChair.posV+1;
			break;
		default:
			posH_V.set(0, 0);
			break;
		}

		int doorCoordi = getIndexFromPoint(posH_V);
		
		tempCharInfo.status = 0;	// walking status
		// Status 2 moves to 1 and status 20 moves to 10. These are the only statuses that
		// cleaning() passes in.
		if(tempChair.status == 2)
			tempChair.status = 1;	// seat's next status
		else if(tempChair.status == 20)
		{
			tempChair.status = 10;	// seat's next status
		}

		// character's next status
		new GetPath(j, coordinate, doorCoordi, tempCharInfo, (short)206, "server").start();
	}
	
	public int getSortIndex(int h, int v)
	{
		// Map the cell (h, v) to its draw order: higher h gives a smaller index, so those cells
		// are drawn earlier. Within one h, v adds its offset. With sizeH 4 and sizeV 5, (0, 2)
		// gives 20 - 5 + 2 = 17 and (3, 2) gives 2.
		int	temp = v % m_shopInfo.sizeV;    
		return (m_shopInfo.sizeH*m_shopInfo.sizeV - (h+1)*m_shopInfo.sizeV + temp);
	}

	// return coordinate value from sort index
	public Point getPointFromIndex(int index)
	{
		Point pt = new Point();
		pt.x = index % m_shopInfo.sizeH;
		pt.y = index / m_shopInfo.sizeH;
		return pt;
	}

	// return sort index value from coordinates value
	public int getIndexFromPoint(Point pt)
	{
		// Row-major cell index; it is the inverse of getPointFromIndex. With sizeH 4, the point
		// (1, 2) gives 9 and 9 gives back (1, 2).
		return (pt.y * m_shopInfo.sizeH + pt.x);
	}
	
	public int getDoorIndex(int coordi)
	{
		int cori = coordi;
		// Indexes below sizeH pass through unchanged. Larger ones map to the last cell of a row:
		// with sizeH 4, index 5 gives (5 - 4 + 1) * 4 - 1 = 7.
		if(cori < m_shopInfo.sizeH)
			return cori;
		else
			return (cori-m_shopInfo.sizeH+1) * m_shopInfo.sizeH -1 ;
	} 
	
	public int getDoorCoordi(int index)
	{
			int cori = index;
			if(cori < m_shopInfo.sizeH)
				return cori;
			else
				return (cori-m_shopInfo.sizeH+1) * m_shopInfo.sizeH -1 ;
	}
		
	// Server gives food
	public void servFood(int guestIdx, int serverIdx)	{
		Point posH_V = new Point();
		CharInfo serverInfo = m_serverList.get(serverIdx);

		// An out-of-range guest index sends the server back to waiting (201), and nothing else
		// changes.
		if (guestIdx >= m_guestList.size()) {
			serverInfo.status = 201;	// servant takes rest
		} else {
			CharInfo guestInfo = m_guestList.get(guestIdx);
			serverInfo.myWorkIdx = guestIdx;
			FoodInfo sf = m_foodTableList.get(serverInfo.myObjIdx).foodInfo;
			ChairInfo tempChair = m_chairList.get(guestInfo.myObjIdx);
			// The chair takes its food name, price and experience from the server's table before
			// the portion is used up.
			tempChair.foodRes = sf.resName;
			tempChair.foodPrice = sf.price;
			tempChair.foodExp = sf.exp;
			
			// Unlike doClean, there is no default case here. Any other direction leaves posH_V at
			// (0, 0).
			switch(tempChair.direction) {
			case 0:
				posH_V.x = tempChair.posH-1;
				posH_V.y = tempChair.posV;
				break;
			case 1:
				posH_V.x = tempChair.posH;
				posH_V.y = tempChair.posV-1;
				break;
			case 2:
				posH_V.x = tempChair.posH+1;
				posH_V.y = tempChair.posV;
				break;
			case 3:
				posH_V.x = tempChair.posH;
				posH_V.y = tempChair.posV+1;
				break;
			}
			int doorCoordi = getIndexFromPoint(posH_V);
	
			serverInfo.status = 0;	// servant's next status
			guestInfo.status = 103;	//guest is waiting
			guestInfo.foodWaiting = 40 * 7;
			
			sf.addQuantity(-1);
			int qua = sf.getQuantity();
			// The table is emptied when its last portion is served, so that serving() will look
			// elsewhere.
			if(qua <= 0)
			{
				m_foodTableList.get(serverInfo.myObjIdx).foodInfo = null;
			}
			
			new GetPath(serverIdx, guestInfo.coordinate, doorCoordi, serverInfo, (short)203, "server").start();
		}
			
	}
	
	// Draws the given source rect of the bitmap into the destination rect
	public void drawRatioImage(Bitmap res, int x, int y,int w, int h,  int dx, int dy, int dw, int dh,Canvas g, Paint paint)
	{
		if(res != null)
		{
			Rect src = new Rect(x, y, x+w, y+h);
			Rect dest = new Rect(dx, dy, dx+dw, dy+dh);
			
			g.drawBitmap(res, src, dest, paint);
		}
	}
	
	public void drawRatioImage(Bitmap res, int dx, int dy, float ratio,  Canvas g)
	{
		int x,y,w,h,dw,dh;
		
		x = y = 0;
		w = res.getWidth();
		h = res.getHeight();
		// The whole bitmap is scaled by ratio, and the product is cast to int, so the fraction is
		// dropped. A width of 101 with ratio 0.5 draws 50 wide.
		dw = (int) (res.getWidth() * ratio);
		dh = (int) (res.getHeight() * ratio);
		
		drawRatioImage(res, x, y, w, h, dx, dy, dw, dh, g, null);
	}
	
	public void drawRatioImage(Bitmap res, int x, int y, int dx, int dy, float ratio,  Canvas g, Paint paint)
	{
		int w,h,dw, dh;	
		
		// The source size is the canvas size divided by ratio, and it is stretched to fill the
		// whole canvas. With a 400x300 canvas and ratio 2, the 200x150 region starting at (x, y)
		// fills it.
		w = (int) ((float)g.getWidth()/ratio);
		h = (int) ((float)g.getHeight()/ratio);
		dw = g.getWidth();
		dh = g.getHeight();
		
		drawRatioImage(res, x, y,w, h, dx, dy, dw, dh, g, paint);
	}
	
	public void drawRatioImage(Bitmap res, int x, int y, int dx, int dy, float ratio,  Canvas g)
	{
		drawRatioImage(res, x, y, dx, dy, ratio, g, null);
	}
	
	public void DrawFood(Resource res, int nImageId, int x, int y, int nflip, Canvas g, int width, int height)
	{
		int xw = m_seafood.m_sprite.GetWidth(res, nImageId);
		int yw = m_seafood.m_sprite.GetHeight(res, nImageId);
		
		// Center the image horizontally in the box and align its bottom edge with the box's
		// bottom.
		int view_x = x + (width-xw)/2;
		int view_y = y + (height-yw);
		
		m_seafood.m_sprite.DrawImage( res, nImageId, view_x, view_y, nflip, g );
	}

	public void resetMap()
	{
		// interior setting
		for(int i=0; i<m_interiorList.size(); i++){
			// Only interiors of type "SIWA" clear a wall cell. Every door always clears its wall
			// cell.
			if(m_interiorList.get(i).type.equals("SIWA")){
				m_wallMap[m_interiorList.get(i).posH] = 0;
			}
		}
		for(int i=0; i<m_doorList.size(); i++){
			m_wallMap[m_doorList.get(i).posH] = 0;
		}
			
		// item setting
		for(int i=0; i<m_itemList.size(); i++){
			// Items of type "SITP" mark their cell as 2, and every other item marks it as 0.
			if(m_itemList.get(i).type.equals("SITP")){
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH]=2;
			}
			else
				m_map[m_itemList.get(i).posV][m_itemList.get(i).posH] = 0;
		}
		
		// table setting
		for(int i=0; i<m_foodTableList.size(); i++){
			m_map[m_foodTableList.get(i).posV][m_foodTableList.get(i).posH] = 0;
		}
		
		// chair setting
		for(int i=0; i<m_chairList.size(); i++){
			m_map[m_chairList.get(i).posV][m_chairList.get(i).posH] = 0;
		}
		
		// character setting
		for(int i=0; i<m_chefList.size(); i++){
			// A chef also takes a second cell: the one to its left for directions 0 and 2, or the
			// one below for directions 1 and 3.
			switch(m_chefList.get(i).direction) {
			case 0:
			case 2:
				m_map[m_chefList.get(i).posV][m_chefList.get(i).posH-1] = 0;
				break;
			case 1:
			case 3:
				m_map[m_chefList.get(i).posV+1][m_chefList.get(i).posH] = 0;
				break;
			}
			m_map[m_chefList.get(i).posV][m_chefList.get(i).posH] = 0;
		}
	}
	
	int getCocoFromPet(PetInfo petInfo){
		int rand = 1;
		int itype = 1;
		
		// rand runs from 1 to 100. At level 1, 80 to 94 gives type 2 and 95 to 100 gives type 3.
		// At level 2, 10 to 89 gives type 2 and 90 and up gives type 3. At level 3, 10 to 19 gives
		// type 2 and 20 and up gives type 3. Other levels always give type 1.
		rand = m_seafood.m_util.MakeRand( 1, 100 );
		switch(petInfo.lv){
		case 1:
		{
			if( rand >= 80 )
				itype = 2;
			if( rand >= 95 )
				itype = 3;
			break;
		}
		case 2:
		{
			if( rand >= 10 )
				itype = 2;
			if( rand >= 90 )
				itype = 3;
			break;
		}
		case 3:
		{
			if( rand >= 10 )
				itype = 2;
			if( rand >= 20 )
				itype = 3;
			break;
		}
		}
		return itype;
	}

	
	protected void initSocial(UserInfo userInfo){
		for( int[] fdata : userInfo.m_socialFoodDataList ) {
			int chIdx = 0;
			// Find the chef whose cid matches. If none matches, chIdx ends equal to the list size
			// and the entry is skipped.
			for( ChefInfo info : m_chefList ) {
				if(info.cid == fdata[0])
					break;
				chIdx++;
			}

			if(chIdx < m_chefList.size()) {
				ChefInfo chefInfo = m_chefList.get(chIdx);
				// A negative touch value is ignored. A category 9 food puts the chef into status
				// 301.
				if( fdata[1] >= 0 && chefInfo.myFood != null) {
					chefInfo.myFood.touch = fdata[1];
					if( chefInfo.myFood.category == 9)
						chefInfo.status = 301;
				}
			}
		}
	}
}
