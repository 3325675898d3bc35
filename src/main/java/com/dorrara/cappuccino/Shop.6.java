package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import com.dorrara.cappuccino.status.CharProfile;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.QtButton;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.QtSprite;
import com.dorrara.graphics.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/*
 * Holds the fields and the drawing routine that paints the shop floor, its
 * walls, furniture, doors, cooking and cleaning buttons, and trash animations
 * into the shop canvas.
 */
public class Shop {

	//interior
	public List<ItemInfo> m_interiorList;
	
	//item
	public List<ItemInfo> m_itemList;
	
	 
	public List<DoorInfo> m_doorList;
	
	public List<ChefInfo> m_chefList;
	public List<ChairInfo> m_chairList;

	
	public HashMap<Integer, List<TileObject>>  m_sortMap;
	
	
	public Cappuccino m_seafood;
	
	public int m_shop_startX, m_shop_startY;
	public int m_wallDivideY;

	public ShopInfo m_shopInfo;
	
	public class Trash {
		
		public QtButton m_btn;
		public CSprite m_spr;
		
		public int m_id;
		public int m_sPoint;
		
		public int m_posH,m_posV;
		
		public boolean m_anime;
	}
	
	public int m_floorStartY; //floorside
	
	//BG
	CSprite bgSprite;
	
	CSprite bgWaveSprite;
	CSprite bgLightSprite;
	
	public boolean m_isNight;
	
	int m_floor;
	
	
	public boolean m_bFirst;
	public int m_bCharProfile;
	public boolean m_bDeco;
	
	public CharProfile m_charProfile;
	
	public boolean m_bCookbook;
	
	protected ShopInfoManager.PosCompare m_posCompare;
	
	
	//numberMgr
	public NumberManager m_numMgr;
	
	public boolean m_bCharCostume;
	
	public float m_scrRatio;
	
	protected HashMap<Integer, Trash> m_trashList;
	
	public int m_shopBufferX,m_shopBufferY;
	
	protected void drawShop(){

		int sx = m_shopBufferX;
		int sy = m_shopBufferY;
		// The visible area is the screen size divided by the scale ratio. For example, a width of
		// 800 at ratio 2.0 gives a rectangle 400 wide starting at m_shopBufferX.
		int dx = (int) (m_shopBufferX + (m_seafood.m_nScreenWidth / m_scrRatio));
		int dy = (int) (m_shopBufferY + (m_seafood.m_nScreenHeight / m_scrRatio));
		Rect rc = new Rect(sx, sy, dx, dy);
		
		m_seafood.m_shopCanvas.save();
		m_seafood.m_shopCanvas.clipRect(rc);
		
		
		Canvas canvas = m_seafood.m_shopCanvas;
		// With buffering on, the first pass paints the static layer into the second canvas, and
		// every later frame copies that buffer in. Without buffering the layer is repainted into
		// the shop canvas on every call.
		if(m_seafood.m_bShopBuffer && m_bFirst)
			canvas = m_seafood.m_shopCanvas2;
		
		if(!m_seafood.m_bShopBuffer || m_bFirst){

			if(m_floor == 2){
				if ( m_isNight) {
					m_seafood.m_paint.setColor(Color.rgb(136, 131, 109));
				}else {
					m_seafood.m_paint.setColor(Color.rgb(239, 226, 194));
				}
			}else {
				if ( m_isNight) {
					m_seafood.m_paint.setColor(Color.rgb(47, 63, 48));
				}else {
					m_seafood.m_paint.setColor(Color.rgb(176, 208, 99));
				}
			}
		
			m_seafood.m_paint.setAlpha(255);
			
			Rect rc2 = rc;
			
			// The buffer copy is drawn at 0,0 over the whole shop canvas, so on the first buffered
			// pass the base colour fills a fixed 1680x1080 area rather than the visible rectangle.
			if(m_seafood.m_bShopBuffer && m_bFirst){
				sx = 0;
				sy = 0;
				dx = 1680;
				dy = 1080;
				rc2 = new Rect(sx,sy,dx,dy);
			}
			canvas.drawRect(rc2, m_seafood.m_paint);
			
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgSprite, 0, 0, 0, canvas, 2);
			
			// Once the background sits in the buffer its sprite images are freed. From then on
			// bgSprite must not be drawn again unless it is reloaded.
			if(m_seafood.m_bShopBuffer && m_bFirst){
				for(int i=0;i<bgSprite.nRow;i++){
					if(bgSprite.sprData[i] != null)
						m_seafood.m_sprite.FreeImage(m_seafood.m_resource,bgSprite.sprData[i].nID);
				}
			}
			
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "DECO_WALLEND_L", m_shop_startX - 6, m_shop_startY + 30 + 1, 0, canvas);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "DECO_WALLEND_R", m_shop_startX + 12 + ( m_shopInfo.sizeV + m_shopInfo.sizeH ) * 60 - 6, m_wallDivideY + 1, 0, canvas);
			
			//drawing interior walls and floor
			for(int i=0;i<m_interiorList.size();i++){
				ItemInfo curInterior = m_interiorList.get(i);
				//drawing wall
				if(curInterior.type.equals("SITW")){
					for(int j=0;j<m_shopInfo.sizeH;j++){
						int posX = j*60 + 12 + m_shop_startX;
						// The left wall rises 30 pixels for each 60-pixel step. The right wall,
						// drawn with the "_D" images, starts at y=20 and descends 30 per tile
						// beyond sizeH.
						int posY = -(j*30) + m_shop_startY;
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0, canvas);
						
					}
					int start = m_shopInfo.sizeH;
					int end = m_shopInfo.sizeH+m_shopInfo.sizeV;
					for(int j=start;j<end;j++){
						int posX = j*60 + 12 + m_shop_startX;
						int posY = (j-m_shopInfo.sizeH)*30 + 20;
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res+"_D", posX, posY, 0, canvas);
					}
				}
				//drawing floor
				else if(curInterior.type.equals("SITF")){
					for(int j=0;j<m_shopInfo.sizeH;j++){
						for(int k=0;k<m_shopInfo.sizeV;k++){
							int posX = (j+k)*60 + 12 + m_shop_startX;
							int posY = m_floorStartY + k*30 -j*30;
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0, canvas);
						}
					}				
				}
			}
			
			for(int i=0;i<m_itemList.size();i++){
				ItemInfo curInterior = m_itemList.get(i);
				
				if(curInterior.type.equals("SITP")){
					Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
					
					// the last letter of the resource name selects the facing
					switch(curInterior.direction){
					default:
						curInterior.res = curInterior.res.substring(0, curInterior.res.length()-1);
						curInterior.res += "A";
						break;
					case 1:
					case 3:
						curInterior.res = curInterior.res.substring(0, curInterior.res.length()-1);
						curInterior.res += "B";
						break;
					}
					
					// The tile is centred on the sprite. For example, posH=1 and posV=2 give
					// (1+2)*60+12+m_shop_startX+60-width/2. posY climbs 30 per posH and drops 30
					// per posV, ending at the sprite's bottom edge.
					int posX = (curInterior.posH + curInterior.posV) * 60 + 12 + m_shop_startX - b.getWidth() / 2 + 60;
					int posY = m_floorStartY + curInterior.posV * 30 -curInterior.posH * 30 - b.getHeight() + 30 + 30;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, 0 , canvas);
				}
			}
			
			
			List<ItemInfo> listA = new ArrayList<ItemInfo>();
			List<ItemInfo> listB = new ArrayList<ItemInfo>();
			
			for(int i=0;i<m_interiorList.size();i++){
				ItemInfo curInterior = m_interiorList.get(i);
				
				// Accessories with posH below sizeH sit on the left wall. The rest go on the right
				// wall, which is drawn mirrored (flip 4) and in reverse sorted order.
				if(curInterior.type.equals("SIWA")){
					if(curInterior.posH < m_shopInfo.sizeH ){
						listA.add(curInterior);
					}else{
						listB.add(curInterior);
					}
				}
			}
			
			Collections.sort(listA, m_posCompare);
			Collections.sort(listB, m_posCompare);
			
			//wallAccA
			for(int i=0;i<listA.size();i++){
				ItemInfo curInterior = listA.get(i);
				
				//Drawing Wall Accessories A
				int flipWA = 0;
				Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
				// When there is no single image under res, the item is drawn as a sprite and
				// cached on the item, so GetSprite runs only once per item.
				if(b == null){
					if(curInterior.sprite == null)
						curInterior.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, curInterior.res, -1, 0);
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30;
					int posY = -(curInterior.posH*30) + m_shop_startY;
					m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, curInterior.sprite, posX, posY, flipWA, canvas);
				}else{
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30 - (b.getWidth()/2);
					int posY = -(curInterior.posH*30) + m_shop_startY;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, flipWA, canvas);
				}
			}
			
			for(int i=listB.size()-1;i>-1;i--){
				ItemInfo curInterior = listB.get(i);
				
				//Drawing Wall Accessories B
				int flipWA = 4;
				Bitmap b = m_seafood.m_sprite.getImage(m_seafood.m_resource, curInterior.res);
				if(b == null){
					if(curInterior.sprite == null)
						curInterior.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, curInterior.res, -1, 0);
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30;
					int posY = (((curInterior.posH - m_shopInfo.sizeH)*30) + 20);
					m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, curInterior.sprite, posX, posY, flipWA, canvas);
				}else{
					int posX = curInterior.posH * 60 + 12 + m_shop_startX + 30 - (b.getWidth()/2);
					int posY = (((curInterior.posH - m_shopInfo.sizeH)*30) + 20);
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curInterior.res, posX, posY, flipWA, canvas);
				}
				
			}
		}
		
		// The static layer is painted only on the first call while buffering is on; clearing the
		// flag here makes later frames reuse the copy of m_shopBuffer2 instead of repainting
		// walls, floor and accessories.
		m_bFirst = false;
		
		if(m_seafood.m_bShopBuffer)
			m_seafood.m_shopCanvas.drawBitmap(m_seafood.m_shopBuffer2, 0, 0, m_seafood.m_paint);
		
		if(m_floor == 2){
			//drawing wave
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgWaveSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
			if(m_isNight)
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, bgLightSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
		}
		
			//drawing DoorOpen
			for(int i=0;i<m_doorList.size();i++){
				
				DoorInfo door = m_doorList.get(i);
				
				int flip = 0;
				if(door.posH < m_shopInfo.sizeH){
					int posX = door.posH * 60 + 12 + m_shop_startX;
					int posY = -(door.posH*30) + m_shop_startY + 60;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res + "_C", posX, posY, flip, m_seafood.m_shopCanvas);
					
					// An open door (status 1) is drawn through the depth-sorted tile map so that
					// characters can overlap it. A closed door (status 0) is drawn at once. Any
					// other status draws only the "_C" frame.
					if(door.status == 1){
						int index = getSortIndex(door.posH, 0);
						List<TileObject> tileObjectList = m_sortMap.get(index);
						if(tileObjectList == null){
							tileObjectList = new ArrayList<TileObject>();
							m_sortMap.put(index, tileObjectList);
						}	
						
						TileObject tileObject = new TileObject(m_seafood.m_resource, door.res + "_B", posX, posY, flip  ,  m_seafood.m_shopCanvas);							
						tileObjectList.add(tileObject);
					}
					else if(door.status == 0){
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res, posX, posY, flip, m_seafood.m_shopCanvas);
					}
				}else{
					flip = 4;

					int posX = door.posH * 60 + 12 + m_shop_startX;
					int posY = (((door.posH - m_shopInfo.sizeH)*30) + 20) + 60;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res + "_C", posX, posY, flip, m_seafood.m_shopCanvas);
					
					if(door.status == 1){
						// A door on the right wall is sorted under the last left-wall column,
						// offset by how far it sits along the right wall.
						int index = getSortIndex(m_shopInfo.sizeH-1, door.posH - m_shopInfo.sizeH);
						List<TileObject> tileObjectList = m_sortMap.get(index);
						if(tileObjectList == null){
							tileObjectList = new ArrayList<TileObject>();
							m_sortMap.put(index, tileObjectList);
						}	
						
						TileObject tileObject = new TileObject(m_seafood.m_resource, door.res + "_B", posX, posY, flip  ,  m_seafood.m_shopCanvas);							
						tileObjectList.add(tileObject);
					}
					else if(door.status == 0){
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, door.res, posX, posY, flip, m_seafood.m_shopCanvas);
					}
					
					
				}
			}

		
		if(m_bCharCostume || m_bCookbook){
			// The empty clip rectangle stops everything drawn to the shop canvas after this point
			// while a costume or cookbook panel covers a small screen. drawRatioImage writes to a
			// different canvas and still runs.
			if(m_seafood.m_nScreenWidth < 1024 && !m_bDeco){
				rc.left = 0;
				rc.right = 0;
				rc.top = 0;
				rc.bottom = 0;
				m_seafood.m_shopCanvas.clipRect(rc);
			}
		}
		
			//drawing floor list
			for(int i=0;i<m_shopInfo.sizeH*m_shopInfo.sizeV;i++){
				List<TileObject> listTileObject = m_sortMap.get(i);
				
				if(listTileObject == null) continue;
				
					for(int j=0;j<listTileObject.size();j++){
						TileObject curObject = listTileObject.get(j);
						
						if(curObject.obj == null){
							if(curObject.flag == 0){
								// objects with higher priority are moved to the end of the list and drawn later
								if(curObject.priority > 1){
									curObject.priority = 1;
									listTileObject.add(curObject);
								}
								else
									m_seafood.m_sprite.DrawImage(m_seafood.m_resource, curObject.nImageId, curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
							}else{
								// A flag of -1 marks an entry that is skipped. Any other non-zero
								// flag draws food in a 120x75 box.
								if(curObject.flag != -1)
									DrawFood(m_seafood.m_resource,curObject.nImageId, curObject.posX, curObject.posY, 0, curObject.canvas,120,75);
							}
						}
						else if(curObject.obj instanceof CSprite[]){
							CSprite[] chairList = (CSprite[]) curObject.obj;
							
							if(curObject.priority > 1){
								curObject.priority = 1;
								listTileObject.add(curObject);
							}else{
								for(int k=0;k<chairList.length;k++){
									if(chairList[k] != null)
										m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, chairList[k], curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
								}
							}
						}
							
						else if(curObject.obj instanceof QtButton){
							QtButton btn = (QtButton) curObject.obj;
							btn.draw(curObject.canvas, btn.getPressed());
							
						}
						else if(curObject.obj instanceof CSprite){
							if(curObject.layer == 0)
								m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, (CSprite) curObject.obj, curObject.posX, curObject.posY, curObject.flip, curObject.canvas);
							else
								m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, (CSprite) curObject.obj, curObject.layer-1, curObject.posX, curObject.posY, curObject.flip, curObject.canvas, 1);
						}
						else if(curObject.obj instanceof Bitmap){
							m_seafood.m_graphics.DrawBitmap((Bitmap)curObject.obj, curObject.posX, curObject.posY, curObject.flip, curObject.canvas, null);
						}
							
						
					}

			}

			if(!m_bDeco){
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP){
				for(int i=0;i<m_chefList.size();i++){
					ChefInfo chef = m_chefList.get(i);

					if(chef.cookBtn != null){
						// In a friend's shop, category-9 food is left out unless the friend's
						// m_socialCook is 1. Chefs without a button are skipped.
						if(chef.myFood.category == 9 && m_seafood.m_friendShop.m_friendInfo.m_socialCook != 1) continue;
						chef.cookBtn.draw(m_seafood.m_shopCanvas,chef.cookBtn.getPressed()); 
					}
				}					
			}else{
				for(int i=0;i<m_chefList.size();i++){
					m_chefList.get(i).cookBtn.draw(m_seafood.m_shopCanvas,m_chefList.get(i).cookBtn.getPressed()); 
				}
					
				for(int i=0;i<m_chairList.size();i++){
					// A clean button appears only for chairs whose status is 1, 2, 3, 10, 20 or
					// 30.
					if(m_chairList.get(i).status == 2 || m_chairList.get(i).status == 3 || m_chairList.get(i).status == 1 || m_chairList.get(i).status == 20 || m_chairList.get(i).status == 30 || m_chairList.get(i).status == 10){
						m_chairList.get(i).cleanBtn.draw(m_seafood.m_shopCanvas,m_chairList.get(i).cleanBtn.getPressed());
					}

				}
			}
		}
						
			
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP){
				if(m_seafood.m_myShop.m_deco != null){
					if(m_seafood.m_myShop.m_deco.m_onChef != null){
						m_seafood.m_myShop.m_deco.drawChef();
						m_seafood.m_myShop.m_deco.drawDecoItem();

					}else{
						if(m_seafood.m_myShop.m_deco.m_isDragging)
							m_seafood.m_myShop.m_deco.drawDecoItem();
					}
				}
			}else if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP){
				Set<Integer> key = m_trashList.keySet();

				int delId = -1;
				for (Integer id : key) {
					Trash trash = m_trashList.get(id);

					if(trash.m_anime){
						// An animation has finished once its frame index reaches the frame count.
						// Only the last finished trash found is removed, after the loop, so the
						// key set is never changed while it is iterated.
						if(trash.m_spr.sprData.length == trash.m_spr.nFrame){
							delId = id;
							continue;
						}
						
						int posX = (trash.m_posH + trash.m_posV) * 60 + 12 + m_shop_startX + 60;
						int posY = m_floorStartY + trash.m_posV * 30 -trash.m_posH * 30 -12;
						
						m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,trash.m_spr, posX, posY, 0, m_seafood.m_shopCanvas);
						
						if(trash.m_spr.nFrame > 3){
							int old = (int) m_seafood.m_paint.getAlpha();
							// Frame opacity is stored as a percentage and scaled to 0-255. For
							// example, 50 gives 127. The paint's previous alpha is restored
							// afterwards.
							int opaque = trash.m_spr.sprData[trash.m_spr.nFrame-2].opaque * 0xFF / 100;
							m_seafood.m_paint.setAlpha(opaque);
							
														
							int py = trash.m_spr.sprData[trash.m_spr.nFrame-2].nPosY - 113;
							
							// Single-digit points are shifted 5 pixels less to the right than
							// longer numbers.
							if(trash.m_sPoint < 10)
								m_numMgr.drawNumber((short)33, posX+4, posY+py, trash.m_sPoint, m_seafood.m_shopCanvas);
							else
								m_numMgr.drawNumber((short)33, posX+9, posY+py, trash.m_sPoint, m_seafood.m_shopCanvas);
							
							m_seafood.m_paint.setAlpha(old);
						}
					}
				}
				
				if(delId > -1)
					m_trashList.remove(delId);
			}
			
			
			if(m_bCharProfile > 0 && m_charProfile != null)
				m_charProfile.draw();
			
			drawRatioImage(m_seafood.m_shopBuffer, m_shopBufferX, m_shopBufferY, 0, 0, m_scrRatio, m_seafood.m_canvas);
			
			// The sort map is rebuilt on every frame, so entries added above last for one draw
			// only.
			m_sortMap.clear();	

		// Balances the save() at the start, removing the clip.
		m_seafood.m_shopCanvas.restore();


	}

	
}
