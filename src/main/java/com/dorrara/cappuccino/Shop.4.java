package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.graphics.CSprite;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the per-frame draw list for the shop floor. Every visible object is wrapped in a
 * TileObject and appended to the list in m_sortMap keyed by getSortIndex(h, v) of the tile it
 * belongs to, so drawing can go tile by tile in depth order.
 */
public class Shop {
	public Cappuccino m_seafood;
	
    public int      m_shop_startX;
    public int      m_shop_startY;
	int             m_floor;

	public ShopInfo m_shopInfo;
	public List<ChairInfo>       m_chairList;
	public List<CharInfo>        m_guestList;
	public List<CharInfo>        m_serverList;
	public List<ChefInfo>        m_chefList;
	public List<FoodTableInfo>   m_foodTableList;
	public List<DoorInfo>        m_doorList;
	public List<ItemInfo>        m_itemList;
	public List<PetInfo> 	     m_petList;
	
	public int[][]               m_map;
	
	public boolean               m_bCharCostume;
	public boolean               m_bDeco;
	
	protected boolean            m_isDecoOpen;
	
	public float m_scrRatio;
	public int m_floorStartY;
	public int[] m_serverOccupyList;
	public NumberManager m_numMgr;
	
	public HashMap<Integer, List<TileObject>>     m_sortMap;
	
	public InitCappuccino        m_init;
	
	protected int m_doorIdxForServer;
    protected IQtButton m_iClean;

	/**
	 * Called once per frame. Besides filling m_sortMap, it advances all timers, walking steps and
	 * state machines for chefs, servers, guests, pets and chairs, so calling it twice in a frame
	 * runs the simulation twice as fast.
	 */
	protected void processShop() {
		Bitmap img;

		int     posX = 0, posY = 0, tip_bx, tip_by, flip;
		int     i, j;
		String  action;
		int[]   cIdx;
		FoodInfo food;

		ItemInfo shopItem;
		ChairInfo ci;

		Integer sortIndex;
		List<TileObject> tol;

		// Shop items. For types other than SITT, SIFA and SITP nothing is drawn here, but in deco
		// mode their buttons are still placed from the posX/posY left over from the previous
		// iteration.
		for(i = 0; i < m_itemList.size(); i ++) {
			shopItem = m_itemList.get(i);
			// The list for a sort index is created the first time that tile is used. Every later
			// block repeats this get-or-create step, so m_sortMap never holds a null list.
			sortIndex = getSortIndex(shopItem.posH, shopItem.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, shopItem.res);
			if(shopItem.type.equals("SITT") || shopItem.type.equals("SIFA") || shopItem.type.equals("SITP")) {
				flip = 0;
				// Directions 1 and 3 are drawn mirrored. Flag 0x04 is the flip bit passed to
				// TileObject.
				switch(shopItem.direction) {
				case 1:
				case 3:
					flip = 0x04;   break;

				default:                     break;
				}

				// With no bitmap for the resource, the item is drawn from an animated sprite
				// instead. Its height comes from the sprite header, and x is not centred by image
				// width.
				if(img == null) {
					if(shopItem.sprite == null)
						shopItem.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, shopItem.res, -1, 0);
					
					// Isometric projection: each step in h or v moves 60 px right, and v moves 30
					// px down while h moves 30 px up. For example, h=2, v=1 gives x = 180 + 12 +
					// startX + 60 and y = floorStartY + 30 - 60 - height + 60.
					posX = (shopItem.posH + shopItem.posV) * 60 + 12 + m_shop_startX + 60;
					posY = m_floorStartY + shopItem.posV * 30 - shopItem.posH * 30 - shopItem.sprite.sprHeader.nHeight + 60;
					
					// SITP items take part in positioning and deco buttons but are never added to
					// the draw list.
					if(shopItem.type.equals("SITP") == false)
						tol.add(new TileObject(shopItem.sprite, posX, posY, flip, m_seafood.m_shopCanvas, 0));
				}
				else {
					// Bitmap case: x is centred on the tile by subtracting half the image width. y
					// subtracts the full height so the image's bottom edge sits on the tile.
					posX = (shopItem.posH + shopItem.posV) * 60 + 12 + m_shop_startX - img.getWidth()/2 + 60;
					posY = m_floorStartY + shopItem.posV * 30 - shopItem.posH * 30 - img.getHeight() + 60;

					if(shopItem.type.equals("SITP") == false)
						tol.add(new TileObject(m_seafood.m_resource, shopItem.res, posX, posY, flip, m_seafood.m_shopCanvas));
				}
			}

			if(m_bDeco) {
				// The button rect is anchored near the object's bottom centre, in shop-canvas
				// coordinates. The -60 offsets undo the +60 used in the draw position.
				if(img == null)
					shopItem.btn.setRect(posX - 60, shopItem.sprite.sprHeader.nHeight + posY - 60);
				else
					shopItem.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				Rect rc = shopItem.btn.getRect();
				// Touch rects must be in screen pixels, so every corner is multiplied by
				// m_scrRatio. The same four-line scaling follows every setRect below.
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				shopItem.btn.setTouchRect(rc);
			}
		}

		// Chairs. Here img is dereferenced with no null check, so a chair resource must always
		// resolve to a bitmap.
		for(i = 0; i < m_chairList.size(); i ++) {
			ci = m_chairList.get(i);
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, ci.res);

			sortIndex = getSortIndex(ci.posH, ci.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			posX = (ci.posH + ci.posV) * 60 + 12 + m_shop_startX;
			// Centres the image in the 120 px tile width. A 100 px wide chair shifts right by
			// (120-100)/2 = 10.
			posX += (120 - img.getWidth()) / 2;
			posY = m_floorStartY + ci.posV * 30 - ci.posH * 30 - 60;
			// Bottom-aligns within a 120 px tall cell. A 90 px image moves down by 30.
			posY += (120 - img.getHeight());
			flip = 0;
			switch(ci.direction) {
			// Falls through on purpose: direction 3 is direction 0 mirrored, and both draw the
			// single chair image.
			case 3:    flip = 0x04;
			case 0:
				tol.add(new TileObject(m_seafood.m_resource, ci.res, posX, posY, flip, m_seafood.m_shopCanvas));
				break;

			// Falls through on purpose: direction 1 is direction 2 mirrored, and both use the
			// two-layer drawing below.
			case 1:    flip = 0x04;
			case 2:
				// chairs facing backwards are drawn in two layers, the back one above the sitter
				String res = ci.res.substring(0, ci.res.length() - 2);
				tol.add(new TileObject(m_seafood.m_resource, res + "01", posX, posY, flip, m_seafood.m_shopCanvas));
				TileObject chairBack = new TileObject(m_seafood.m_resource, res + "02", posX, posY, flip, m_seafood.m_shopCanvas);
				// Priority 9 puts the back layer above other objects in the same tile, including
				// the guest sitting on the chair.
				chairBack.priority = 9;
				tol.add(chairBack);
				break;

			default:                        break;
			}

			// Re-fetches the bitmap for the full chair resource, so the deco button uses its size
			// and not the split layers.
			if(m_bDeco) {
				img = m_seafood.m_sprite.getImage(m_seafood.m_resource, ci.res);
				ci.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				Rect rc = ci.btn.getRect();
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				ci.btn.setTouchRect(rc);
			}
		}

		// Food tables. The table is bottom-aligned on its tile, and any dish on it is drawn at the
		// tile's base offset without a height adjustment.
		for(i = 0; i < m_foodTableList.size(); i ++) {
			FoodTableInfo foodTable = m_foodTableList.get(i);

			sortIndex = getSortIndex(foodTable.posH, foodTable.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}

			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodTable.res);

			posX = (foodTable.posH + foodTable.posV) * 60 + 12 + m_shop_startX;
			posY = m_floorStartY + foodTable.posV * 30 - foodTable.posH * 30 - img.getHeight() + 60;

			flip = 0;
			if (foodTable.direction == 1
			||  foodTable.direction == 3)
				flip = 0x04;

			tol.add(new TileObject(m_seafood.m_resource, foodTable.res, posX, posY, flip, m_seafood.m_shopCanvas));

			// posY is reset to the tile base (no image height) for the dish and the buttons below.
			// The table image itself already used the height-adjusted y.
			posY = m_floorStartY + foodTable.posV * 30 - foodTable.posH * 30 - 60;
			// Dish resources use the "_01" suffix for the full dish. The trailing argument 1
			// passed to TileObject is also used for plates and dishes elsewhere.
			if (foodTable.foodInfo != null && foodTable.foodInfo.resName != null) {
				String foodName = foodTable.foodInfo.resName + "_01";
				tol.add(new TileObject(m_seafood.m_resource, foodName, posX, posY, 0x00, m_seafood.m_shopCanvas, 1));
			}

			if(m_bDeco) {
				img = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodTable.res);
				foodTable.btn.setRect(img.getWidth()/2 + posX - 60, img.getHeight() + posY - 60);
				Rect rc = foodTable.btn.getRect();
				rc.left   = (int)(rc.left   * m_scrRatio);
				rc.right  = (int)(rc.right  * m_scrRatio);
				rc.top    = (int)(rc.top    * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				foodTable.btn.setTouchRect(rc);
			}
			else
				if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP && foodTable.foodInfo != null) {
					foodTable.foodBtn.setRect(posX + 33, posY);
					Rect rc = foodTable.foodBtn.getRect();
					rc.bottom += 40; 
					rc.top += 20;
					rc.left   = (int)(rc.left   * m_scrRatio);
					rc.right  = (int)(rc.right  * m_scrRatio);
					rc.top    = (int)(rc.top    * m_scrRatio);
					rc.bottom = (int)(rc.bottom * m_scrRatio);
					foodTable.foodBtn.setTouchRect(rc);
				}
		}


		// Chefs are skipped entirely in costume mode unless deco mode is also on. The check is
		// inside the loop, so it stops at the first chef.
		for(i = 0; i < m_chefList.size(); i ++) {
			if(!(m_bDeco || !m_bCharCostume))
				break;

			ChefInfo chef = m_chefList.get(i);
			sortIndex = getSortIndex(chef.posH, chef.posV);
		  	tol = m_sortMap.get(sortIndex);
		  	if(tol == null) {
		  		tol = new ArrayList<TileObject>();
		  		m_sortMap.put(sortIndex, tol);
		  	}
			posX  = (chef.posH + chef.posV) * 60 + 12 + m_shop_startX;
			posY = m_floorStartY + chef.posV * 30 - chef.posH * 30;

			// The shadow is drawn first in the same tile, so it lies under the chef.
			tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37, posY + 16, 0x00, m_seafood.m_shopCanvas));

			action = "";
			tip_bx = tip_by = 0;
			// Outside deco mode the chef state machine runs: 0 idle, 301 cooking, 302 dish ready,
			// 303 dish spoiled. In deco mode only the pose is chosen.
			if(!m_bDeco) {
				switch(chef.status) {
				case 0:
					action = "stand_f";
					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						// The tip bubble offsets tip_bx and tip_by are relative to the stove
						// position and are applied when cookBtn is placed further down.
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP01_B");
						tip_bx = 17;
						// Overlay images are added only once. m_addedList being empty is the
						// signal to rebuild them, which is why every state change clears it.
						if(chef.cookBtn.m_addedList.size() < 1)
							chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP01", 4, 6);
					}
					break;
				case 301:
					action = "cooking_f";
					food = chef.myFood;
					// A cooking chef with no food falls back to idle instead of failing on a null
					// dish.
					if(food == null) {
						chef.status = 0;
						break;
					}

					// touch-count cooking: show "touch / complete" counter
					if(chef.cookBtn != null && food.category == 9 && food.touch < food.completeTouch) {
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP09");
						tip_bx = 10;
						tip_by = -20;

						if(chef.cookBtn.m_addedList.size() < 1) {
							Bitmap bitmap = Bitmap.createBitmap(chef.cookBtn.getWidth(), chef.cookBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chef.cookBtn.addImage(bitmap, 0, 0, false);
						}
						Bitmap timeImage = chef.cookBtn.getAddedImage(0).m_image;
						// The overlay bitmap is cleared to transparent before each redraw so old
						// digits do not show through.
						timeImage.eraseColor(0);
						Canvas ic = new Canvas(timeImage);
						int digit = 2;
						// Food id 4 needs three digits for its counter. Every other dish uses two.
						if(chef.myFood.id == 4) digit = 3;
						// Draws "touch / completeTouch", for example 7/20, with the slash at x=60
						// between the two numbers.
						m_numMgr.drawNumber((short) 17, 48, 6, chef.myFood.touch, ic ,digit);
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_01NUM_SLASH", 60, 6, 0x00, ic);
						m_numMgr.drawNumber((short) 18, 69, 6, chef.myFood.completeTouch, ic, digit);
						break;
					}

					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						// A category 9 dish reaching this point has finished its touches. In the
						// player's own shop it goes straight to the ready state.
						if(food.category == 9) {
							chef.status = 302;
							chef.cookBtn.m_addedList.clear();
							m_seafood.m_userMgr.update(true, true);

							// Food id 0 completing also advances the cafe guide mission step 4.
							if(chef.myFood.id == 0)
								m_seafood.m_mission.checkCafeGuideComplete(4);

							m_seafood.m_sound.PlayEffect(R.raw.cook_done, false);
							break;
						}

						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP02_B");
						tip_bx = 30;
						tip_by = -20;

						if(chef.cookBtn.m_addedList.size() < 1) {
							Bitmap bitmap = Bitmap.createBitmap(chef.cookBtn.getWidth(), chef.cookBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chef.cookBtn.addImage(bitmap, 0, 0, false);
						}
						Bitmap timeImage = chef.cookBtn.getAddedImage(0).m_image;
						timeImage.eraseColor(0);
						Canvas ic = new Canvas(timeImage);

						// Seconds left until the dish is done, from server time, so device clock
						// changes do not affect it.
						int remainToDone = (int) ((food.endTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);
						// Finishing a dish records cookbook skill progress. The mission check only
						// runs on floor 1.
						if(remainToDone <= 0) {
							chef.status = 302;
							chef.cookBtn.m_addedList.clear();
							int category = food.category;
							m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[category][food.id].checkSkillUp(food.need, food.category, food.id, m_seafood.m_userMgr.m_floor);
							if(m_floor == 1)
								m_seafood.m_mission.checkComplete(food.category, food.id);
							m_seafood.m_userMgr.update(true, true);
							
							m_seafood.m_sound.PlayEffect(R.raw.cook_done, false);
							break;
						}

						// Below 60 s the seconds are shown. For example, 45 s shows 45 with the
						// seconds label.
						if(remainToDone < 60) {
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL08", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, remainToDone, ic, 2);
							break;
						}

						// Below one hour, whole minutes are shown (truncated). For example, 3599 s
						// shows 59 and 125 s shows 2.
						if(remainToDone < 60 * 60) {
							int min = remainToDone / 60;
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL07", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, min, ic, 2);
							break;
						}
						else {
							// One hour or more shows whole hours. For example, 7300 s shows 2.
							int hour = remainToDone / (60 * 60);
							m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL06", 27, 9, 0x00, ic);
							m_numMgr.drawNumber((short) 17, 15, 9, hour, ic, 2);
							break;
						}
					}
					break;
				case 302:
					action = "stand_f";
					food = chef.myFood;
					if(food == null) {
						chef.status = 0;
						chef.cookBtn.m_addedList.clear();
						break;
					}

					// Seconds until the ready dish spoils. Touch-cooked dishes (category 9) never
					// spoil.
					int remainToExpire = (int) ((food.expiryTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);
					if(remainToExpire <= 0 && food.category != 9) {
						chef.status = 303;
						chef.cookBtn.m_addedList.clear();
					}
					else {
						if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
							chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP03_B");

							// The ready bubble shows the "_01" dish image, bottom-aligned at y =
							// 40 - height, so a 30 px image sits at y=10.
							if(chef.cookBtn.m_addedList.size() < 1) {
								String foodRes = food.resName + "_01";
								Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
								if(foodImg != null)
									chef.cookBtn.addImage(m_seafood.m_resource, foodRes, 6, (40 - foodImg.getHeight()));
								chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP03", 12, 29);
							}
						}
					}
					tip_bx = 18;
					tip_by = -20;
					break;
				case 303:
					action = "stand_f";
					food = chef.myFood;
					if(food == null) {
						chef.status = 0;
						chef.cookBtn.m_addedList.clear();
						break;
					}

					if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
						chef.cookBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP04_B");

						if(chef.cookBtn.m_addedList.size() < 1) {
							// A spoiled dish uses the "_04" image variant.
							String foodRes = food.resName + "_04";
							Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
							if(foodImg != null)
								chef.cookBtn.addImage(m_seafood.m_resource, foodRes, 6, (40 - foodImg.getHeight()));
							chef.cookBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP04", 8, 29);
						}
					}
					tip_bx = 18;
					tip_by = -20;
					break;
				default:
					break;
				}
			}
			else {
				switch(chef.status) {
				case 301:
					action = "cooking_f";
					break;
				default:
					action = "stand_f";
					break;
				}
			}
			// cIdx[2] selects which of the chef's costume sprite sets matches the action.
			// proCharSpr is called before the sprites are wrapped for drawing.
			cIdx = getCostumeInfoIdx("chef", chef.id, action);
			m_chefList.get(i).cSprites[cIdx[2]].proCharSpr();
			
			flip = 0;
			// Directions 1 and 3 set the mirror flag, then fall through to the same add as 0 and
			// 2.
			switch(chef.direction) {
			case 1:
			case 3:   flip = 0x04;
			case 0:
			case 2:
                // The character sprite is offset +60/+30 from the tile origin, matching the
                // "+12+60 ... +210" origin used for moving characters below.
                tol.add(new TileObject(m_chefList.get(i).cSprites[cIdx[2]].m_sprites, posX + 60, posY + 30, flip, m_seafood.m_shopCanvas));
                break;
			default:                      break;
			}

			if(chef.profileBtn != null) {
				// The profile button is 47 px left of and 117 px above the character's foot point.
				chef.profileBtn.setRect(posX + 60 - 47, posY + 30 - 117);
				Rect c_rc = chef.profileBtn.getRect();
				c_rc.left   = (int)(c_rc.left   * m_scrRatio);
				c_rc.right  = (int)(c_rc.right  * m_scrRatio);
				c_rc.top    = (int)(c_rc.top    * m_scrRatio);
				c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
				chef.profileBtn.setTouchRect(c_rc);
			}

			// the stove stands on the tile next to the chef
			int stovePosX = 0;
			int stovePosY = 0;
			// The stove is registered in its own tile's list, not the chef's, so its depth sorting
			// follows the stove tile.
			switch(chef.direction) {
			case 0:
			case 2:
                sortIndex = getSortIndex(chef.posH - 1, chef.posV);
                tol = m_sortMap.get(sortIndex);
                stovePosX = posX - 60;
                stovePosY = posY - 30;
                break;

            case 1:
            case 3:
                sortIndex = getSortIndex(chef.posH, chef.posV + 1);
                tol = m_sortMap.get(sortIndex);
                stovePosX = posX + 60;
                stovePosY = posY - 30;
                break;

			default:    break;
			}
			
			
			// Unlike the earlier blocks, tol may be null here because the stove tile may not have
			// been used yet this frame.
			if(tol == null) {
	  			tol = new ArrayList<TileObject>();
	  			m_sortMap.put(sortIndex, tol);
	  		}
			
			// The stove image must exist, since its size is used without a null check.
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, chef.cookingTable.res);
			// Centres the stove image in the 120 px cell and bottom-aligns it. A 150 px tall stove
			// moves up by 30.
			stovePosX += (120 - img.getWidth()) / 2;
			stovePosY -= img.getHeight() - 120;

			tol.add(new TileObject(m_seafood.m_resource, chef.cookingTable.res, stovePosX, stovePosY, flip, m_seafood.m_shopCanvas));

			if(!m_bDeco && chef.cookBtn != null) {
				chef.cookBtn.setRect(stovePosX + tip_bx, stovePosY + tip_by);
				Rect rc = chef.cookBtn.getRect();
				rc.bottom += 50;
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chef.cookBtn.setTouchRect(rc);
			}

			switch(chef.status) {
			case 301:
					food = chef.myFood;
					if(m_chefList.get(i).cookSprite == null) {
						String cookSprStr = "";
						// food.how is 1-based. how 5 (case 4) and any unknown value both use the
						// cake animation.
						switch(food.how - 1) {
						case 0:     cookSprStr = "COOK_COOKING01_COFFEE";       break;
						case 1:     cookSprStr = "COOK_COOKING02_JUICE";        break;
						case 2:     cookSprStr = "COOK_COOKING03_TEA";          break;
						case 3:     cookSprStr = "COOK_COOKING04_BAKERY";       break;
						case 5:     cookSprStr = "COOK_COOKING06_VALENTINE";    break;
						case 6:     cookSprStr = "COOK_COOKING07_WHITE";    	break;
						case 7:     cookSprStr = "COOK_COOKING08_ICEDRINK";     break;
						case 8:     cookSprStr = "COOK_COOKING09_ICEDESSERT";   break;
						case 4:
						default:    cookSprStr = "COOK_COOKING05_CAKE";         break;
						}
						m_chefList.get(i).cookSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, cookSprStr, -1, 0);
						// A new cooking animation starts at a random frame. It is created once per
						// cooking session and stays until cookSprite is cleared elsewhere.
						m_chefList.get(i).cookSprite.nFrame = m_seafood.m_util.MakeRand(0, m_chefList.get(i).cookSprite.sprHeader.nFrame - 1);
					}

					int ty = 0;
					// Bakery (how 4) and cake (how 5) animations are raised 20 px.
					if(food.how - 1 == 3 || food.how - 1 == 4)
						ty = 20;
					// The animation is placed relative to the stove's bottom: stovePosY +
					// imgHeight - 15, minus the ty lift.
					tol.add(new TileObject(m_chefList.get(i).cookSprite, stovePosX + 60, stovePosY - 15 + (img.getHeight() - 150) + 150 - ty, flip, m_seafood.m_shopCanvas, 0));
					break;
			default:
					break;
			}

			// Costume slot 6 of the chef, looked up in map entry 3. Type 1 adds an "_01" overlay
			// on top of the stove.
			int type = m_init.m_chef_m_cosInfoMap.get(3).get(chef.costumeInfo[6]).m_type;
			if(type == 1) {
				int ox = 0;
				int oy = 0;
				// The offsets are specific to each stove resource. When mirrored, ox becomes 120
				// minus the overlay's right edge, so 120 - 99 = 21 for "00_00". Stoves not listed
				// draw the overlay at offset 0,0.
				if (chef.cookingTable.res.contains("00_00")) {
					ox = 52 ;
					oy = 20 ;
					if (flip != 0) ox = 120 - 99;
				} else if (chef.cookingTable.res.contains("00_01")) {
					ox = 20 ;
					oy = 8  ;
					if (flip != 0) ox = 120 - 99 ;
				} else if (chef.cookingTable.res.contains("00_02")) {
					ox = 9  ;
					oy = 4  ;
					if (flip != 0) ox = 120 - 106;
				} else if (chef.cookingTable.res.contains("00_03")) {
					ox = 25 ;
					oy = 2  ;
					if (flip != 0) ox = 120 - 109;
				} else if (chef.cookingTable.res.contains("00_04")) {
					ox = 51 ;
					oy = 51 ;
					if (flip != 0) ox = 120 - 77 ;
				} else if (chef.cookingTable.res.contains("00_05")) {
					ox = 59 ;
					oy = 46 ;
					if (flip != 0) ox = 120 - 102;
				} else if (chef.cookingTable.res.contains("00_06")) {
					ox = 55 ;
					oy = 55 ;
					if (flip != 0) ox = 120 - 85 ;
				} else if (chef.cookingTable.res.contains("00_14")) {
					ox = 63 ;
					oy = 58 ;
					if (flip != 0) ox = 120 - 82 ;
				} else if (chef.cookingTable.res.contains("00_15")) {
					ox = 14 ;
					oy = 1  ;
					if (flip != 0) ox = 120 - 105;
				} else if (chef.cookingTable.res.contains("00_16")) {
					ox = 59 ;
					oy = 56 ;
					if (flip != 0) ox = 120 - 102;
				}
                tol.add(new TileObject(m_seafood.m_resource, chef.cookingTable.res + "_01", stovePosX + ox, stovePosY + oy, flip, m_seafood.m_shopCanvas));
			}

			// Friend shops have no cook button, so ready or spoiled dishes are drawn directly over
			// the stove instead.
			if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.FRIENDSHOP) {
				if(chef.status == 302) {
					food = chef.myFood;
					if(food != null && food.resName != null) {
						String foodRes = food.resName + "_01";
						Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
                        if(foodImg != null) {
                            // Centres the dish horizontally on the stove (+60) and bottom-aligns
                            // it 40 px below the stove's top. stovePosX and stovePosY are
                            // overwritten here, which also moves the deco buttons below.
                            stovePosX = (stovePosX + 60  - foodImg.getWidth() / 2);
                            stovePosY = (stovePosY + 40 - foodImg.getHeight());
                            
                            tol.add(new TileObject(foodImg, stovePosX, stovePosY, 0x00, m_seafood.m_shopCanvas, 0));
                        }
					}
				}
				else if(chef.status == 303) {
					food = chef.myFood;
					if(food != null && food.resName != null) {
						String foodRes = food.resName + "_04";
						Bitmap foodImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, foodRes);
                        if(foodImg != null) {
                            stovePosX = (stovePosX + 60  - foodImg.getWidth() / 2);
                            stovePosY = (stovePosY + 40 - foodImg.getHeight());

                            tol.add(new TileObject(foodImg, stovePosX, stovePosY, 0x00, m_seafood.m_shopCanvas, 0));
                        }
					}
				}
			}

			if(m_bDeco) {
				chef.chefBtn[0].setRect(posX, posY);
				Rect rc = chef.chefBtn[0].getRect();
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chef.chefBtn[0].setTouchRect(rc);

				// The stove's deco button is shifted vertically by its image height minus 60 after
				// scaling is set up, so the touch area follows the stove's visible body.
				chef.chefBtn[1].setRect(stovePosX, stovePosY);
				rc = chef.chefBtn[1].getRect();
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)((rc.top - 60 + img.getHeight()) * m_scrRatio);
				rc.bottom = (int)((rc.bottom  - 60 + img.getHeight()) * m_scrRatio);
				chef.chefBtn[1].setTouchRect(rc);
			}
		}

		// Servers. Nothing moves in costume mode, while the deco panel is open, or when there are
		// no food tables, because every server target is a food table.
		for(j = 0; j < m_serverList.size(); j ++) {
			if(m_bCharCostume || m_isDecoOpen) break;
			else {
				if(m_foodTableList.size() < 1) break;
				CharInfo serverInfo = m_serverList.get(j);
				// appear is a spawn delay in frames. The server acts only once it drops below
				// zero.
				if(serverInfo.appear >= 0)
					serverInfo.appear --;
				if(serverInfo.appear < 0) {
					if(serverInfo.isLooking) {
						// A server with no tile yet enters through a door. All servers, and the
						// pets, share one door picked once and kept in m_doorIdxForServer.
						if(serverInfo.coordinate < 0){		
							if(m_doorIdxForServer == -1) {
								m_doorIdxForServer = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() -1): 0;
							}

							serverInfo.myDoorIdx   = m_doorIdxForServer;
							serverInfo.status      = 2;
							serverInfo.coordinate  = getDoorCoordi(m_doorList.get(serverInfo.myDoorIdx).posH);
							m_doorList.get(serverInfo.myDoorIdx).status = 1;

							// Doors with posH below the shop's sizeH face one wall, and the rest
							// face the other. This sets the initial facing to match.
							if(m_doorList.get(serverInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
								serverInfo.direction.x = 0;
								serverInfo.direction.y = 1;
							}
							else {
								serverInfo.direction.x = 2;
								serverInfo.direction.y = 0;
							}
						}

						// In state 2 the server waits at the door for lookingTime frames, keeping
						// the door open each frame, then walks to a random food table.
						if(serverInfo.status == 2) {
							serverInfo.lookingTime --;
							if(serverInfo.lookingTime < 0) {
								serverInfo.lookingTime = -1;
								int rand = m_seafood.m_util.MakeRand(0, m_foodTableList.size() - 1);
								int foodTableIdx = getIndexFromPoint(new Point(m_foodTableList.get(rand).posH, m_foodTableList.get(rand).posV));
								serverInfo.isLooking = false;
								serverInfo.myObjIdx = rand;
								(new GetPath(j, foodTableIdx, serverInfo, (short) 1, "server", m_doorList.get(serverInfo.myDoorIdx))).start();
							}
							else
								m_doorList.get(serverInfo.myDoorIdx).status = 1;
						}
						else {
							// Any other looking state also sends the server to a random food
							// table, without waiting at a door.
							serverInfo.status = 0;
							int rand        = m_seafood.m_util.MakeRand(0, m_foodTableList.size() - 1);
							int foodTableIdx = getIndexFromPoint(new Point(m_foodTableList.get(rand).posH, m_foodTableList.get(rand).posV));
							serverInfo.isLooking = false;
							serverInfo.myObjIdx = rand;
							(new GetPath(j, foodTableIdx, serverInfo, (short) 1, "server")).start();
						}
					}
					
					// Stationary states (0 idle, 201 posted, 2 at door, 207 wiping) are drawn on
					// their coordinate tile. All other states walk along path.
					if (serverInfo.status == 0
						||  serverInfo.status == 201 
						||  serverInfo.status == 2
						||  serverInfo.status == 207) {
						Point ptTarget1 = getPointFromIndex(serverInfo.coordinate);
						posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
						// Character feet point for a tile: the same projection as objects plus a
						// fixed +60 x and +210 y origin. For example, tile (1,2) gives x = startX
						// + 12 + 60 + 60 + 120.
						posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;						
						
						serverInfo.profileBtn.setRect(posX - 47, posY - 117);
						Rect c_rc = serverInfo.profileBtn.getRect();
						c_rc.left   = (int)(c_rc.left   * m_scrRatio);
						c_rc.right  = (int)(c_rc.right  * m_scrRatio);
						c_rc.top    = (int)(c_rc.top    * m_scrRatio);
						c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
						serverInfo.profileBtn.setTouchRect(c_rc);
						
						sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
					  	tol = m_sortMap.get(sortIndex);
					  	if(tol == null) { 
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(sortIndex, tol);
					  	}
						
						flip = 0;
						if(serverInfo.direction.y != 0)
							flip = 0x04;

						// Facing x=2 or y=1 uses the front pose. A posted server (201) always
						// faces front.
						if(serverInfo.direction.x == 2 || serverInfo.direction.y == 1 || serverInfo.status == 201)
							action = "stand_f";
						else
							action = "stand_b";
						
  						cIdx = getCostumeInfoIdx("server", serverInfo.id, action);
						m_serverList.get(j).cSprites[cIdx[2]].proCharSpr();
						
						CSprite[] sprites;
						// Standing front sprites omit the last layer of the costume draw list. The
						// back pose draws all layers.
						if(action.equals("stand_f"))
							sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
						else
							sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length];
						for(i = 0; i < sprites.length; i ++) {
							sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
						}

						tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
                        tol.add(new TileObject(sprites, posX, posY, flip, m_seafood.m_shopCanvas));

						if(serverInfo.status == 207) {
							// cleanFrame 31 is the last frame of the chair cleaning progress
							// handled at the end of this method.
							if(m_chairList.get(serverInfo.myWorkIdx).cleanFrame == 31) {
								// wiping is done: look for the next chair to clean
								int idx = serverInfo.myWorkIdx;
								int startIdx = idx;
								boolean isCleaned = true;
								// Ring search over chairs starting after the current one and
								// wrapping at the end. It stops on returning to the start, so the
								// current chair is never picked again. Status 2 and 20 mean the
								// chair needs cleaning.
								while(true) {
									idx ++;
									if(idx == m_chairList.size()) idx = 0;
									if(idx == startIdx) break;
									if(m_chairList.get(idx).status == 2
											||	m_chairList.get(idx).status == 20) {
										doClean(idx, j);
										isCleaned = false;
										break;
									}
								}
								// No other dirty chair was found, so the server goes idle and
								// looks for a new target.
								if(isCleaned) {
									serverInfo.status = 0;
									serverInfo.isLooking = true;
								}
							}
						}

						setTooltip(serverInfo, posX, posY);
					}
					else {
						if(serverInfo == null) continue;
						if(serverInfo.path == null) continue;
						// A path may still be computed or already finished. Such servers are
						// skipped this frame.
						if(serverInfo.pathIdx >= serverInfo.path.length) continue;
						
						Point pathPoint[] = serverInfo.path;
						posX = m_shop_startX + 12 + 60 + pathPoint[serverInfo.pathIdx].x * 60 + pathPoint[serverInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[serverInfo.pathIdx].y * 30 + 210 - pathPoint[serverInfo.pathIdx].x * 30;
                        
						// Facing is recomputed only at the start of a tile step (splitIndex 0),
						// from the current and next path points.
						if (serverInfo.pathIdx < serverInfo.path.length - 1
								&& serverInfo.splitIndex == 0) {
							if(pathPoint[serverInfo.pathIdx].x > pathPoint[serverInfo.pathIdx + 1].x) {
								serverInfo.direction.x = 2;
								serverInfo.direction.y = 0;
							} else if(pathPoint[serverInfo.pathIdx].x < pathPoint[serverInfo.pathIdx + 1].x) {
								serverInfo.direction.x = 1;
								serverInfo.direction.y = 0;
							} else {
								if(pathPoint[serverInfo.pathIdx].y > pathPoint[serverInfo.pathIdx + 1].y)
									serverInfo.direction.y = 2;
								else
								if(pathPoint[serverInfo.pathIdx].y < pathPoint[serverInfo.pathIdx + 1].y)
									serverInfo.direction.y = 1;
								serverInfo.direction.x = 0;
							}
						}

						Integer ix = 0;
						// While between tiles the server is sorted with the tile it is moving
						// into, so it is not hidden behind objects on that tile. Paths of length 2
						// or less keep the current tile.
						if (serverInfo.splitIndex != 0) {
							int x = pathPoint[serverInfo.pathIdx].x;
							int y = pathPoint[serverInfo.pathIdx].y;
							if (serverInfo.path.length > 2) {
								if (serverInfo.direction.x == 2)      x --;
								else if (serverInfo.direction.x == 1) x ++;
								else if (serverInfo.direction.y == 1) y ++;
								else if (serverInfo.direction.y == 2) y --;
							}
                            ix = getSortIndex(x, y);
						} else {
							ix = getSortIndex(pathPoint[serverInfo.pathIdx].x, pathPoint[serverInfo.pathIdx].y);
						}
						
					  	tol = m_sortMap.get(ix);
					  	if(tol == null) {
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(ix, tol);
					  	}
					  	
						// One tile step takes 10 frames. Each frame moves 6 px horizontally and 3
						// px vertically, so splitIndex 5 is offset by 30/15.
						serverInfo.splitIndex ++;
					  	if(serverInfo.status == 1
				   		|| serverInfo.status == 203
				   		|| serverInfo.status == 205
				   		|| serverInfo.status == 202
				   		|| serverInfo.status == 206 ){
					  		 // a tile step is split into 10 frames
					  		 if (serverInfo.path.length > 2) {
							    if (serverInfo.direction.x == 2) {
									posX = posX - serverInfo.splitIndex * 60 / 10;
									posY = posY + serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.x == 1) {
									posX = posX + serverInfo.splitIndex * 60 / 10;
									posY = posY - serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.y == 2) { 
									posX = posX - serverInfo.splitIndex * 60 / 10;
									posY = posY - serverInfo.splitIndex * 30 / 10;
								} 
					  		    else if (serverInfo.direction.y == 1) {
									posX = posX + serverInfo.splitIndex * 60 / 10;
									posY = posY + serverInfo.splitIndex * 30 / 10;
								} 
							}
					  		 serverInfo.profileBtn.setRect(posX - 47, posY - 117);
					  		 Rect c_rc = serverInfo.profileBtn.getRect();
					  		 c_rc.left   = (int)(c_rc.left   * m_scrRatio);
					  		 c_rc.right  = (int)(c_rc.right  * m_scrRatio);
					  		 c_rc.top    = (int)(c_rc.top    * m_scrRatio);
					  		 c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
					  		 serverInfo.profileBtn.setTouchRect(c_rc);
					  	}
						  
					  	if(serverInfo.splitIndex > 9) {
					  		serverInfo.splitIndex = 0;	
						  	
						  	// Walking state 1 ends one point before the last path point, the tile
						  	// in front of the target.
						  	if(serverInfo.status == 1) {
						  		if(serverInfo.path.length != 2)
						  			serverInfo.pathIdx ++;
						  		if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                    serverInfo.status = 0;
								    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
								    // If another server already holds this tile in
								    // m_serverOccupyList, this one goes looking again. Otherwise
								    // it claims slot j and is posted (201).
								    for(int x = 0; x < m_serverOccupyList.length; x ++) {
									    if(m_serverOccupyList[x] == serverInfo.coordinate) {
										    serverInfo.isLooking = true;
										    break;
									    }
								    }
								    if(serverInfo.isLooking == false) {
								    	m_serverOccupyList[j] = serverInfo.coordinate;
								    	serverInfo.status = 201;
								    }
							    }
						    } else if(serverInfo.status == 203) {
	                            // State 203 carries a dish and hands it over on the second-to-last
	                            // point via doServed.
	                            if(serverInfo.path.length != 2)
	                            	serverInfo.pathIdx ++;
	                            if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2)
	                            	doServed(serverInfo, j, serverInfo.pathIdx);
					    	} else if(serverInfo.status == 205) {
                                // State 205 always advances to the last point, then idles facing
                                // direction y=2.
                                serverInfo.pathIdx ++;
                                if(serverInfo.pathIdx == serverInfo.path.length - 1) {
                                    serverInfo.status = 0;
									serverInfo.direction.y = 2;
                                }
					    	} else if(serverInfo.status == 202) {
                                if(serverInfo.path.length != 2)
                                	serverInfo.pathIdx ++;
                                // State 202 goes to a food table and picks up the food for the
                                // chair at myWorkIdx on arrival.
                                if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
                                    servFood(serverInfo.myWorkIdx, j);
			                    }
					    	} else if(serverInfo.status == 206) {
                                if(serverInfo.path.length != 2)
                                	serverInfo.pathIdx ++;
                                if(serverInfo.path.length == 2 || serverInfo.pathIdx == serverInfo.path.length - 2) {
                                	ChairInfo chair = m_chairList.get(serverInfo.myWorkIdx);
								    // Arriving to clean (206): if the target chair is no longer
								    // dirty, the server chains to the next dirty one or goes idle.
								    // Otherwise it starts wiping (207) through the clean button
								    // handler.
								    if (chair.status != 1 && chair.status != 10) {
									    int idx = serverInfo.myWorkIdx;
									    int startIdx = idx;
									    boolean isCleaned = true;
									    while(true) {
										    idx ++;
										    if(idx == m_chairList.size()) idx = 0;
										    if(idx == startIdx) break;
										    if(m_chairList.get(idx).status == 2
													||	m_chairList.get(idx).status == 20) {
												doClean(idx, j);
												isCleaned = false;
											    break;
										    }
									    }
									    if(isCleaned) {
										    serverInfo.status = 0;
										    serverInfo.isLooking = true;
										    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
									    }    	
									} else {
									    serverInfo.status = 207;
									    m_iClean.onButtonClicked(serverInfo.myWorkIdx);
									    serverInfo.coordinate = getIndexFromPoint(serverInfo.path[serverInfo.pathIdx]);
									}
							    }
						    }
					  	}
					  	
					  	flip = 0;
						if(serverInfo.direction.y != 0)
						    flip = 0x04;

						// Facing x=1 or y=2 uses back poses. A 2-point path uses stand poses
						// instead of move poses.
						if(serverInfo.direction.x == 1 || serverInfo.direction.y == 2) {	
							if(serverInfo.path.length == 2)
					    		action = "stand_b";
					    	else
					    		action = "move_b";
					    }
						else {
						    if(serverInfo.path.length == 2)
						    	action = "stand_f";
						    else
						    	action = "move_f";
					    }

						cIdx = getCostumeInfoIdx("server", serverInfo.id, action);
						m_serverList.get(j).cSprites[cIdx[2]].proCharSpr();
						
						CSprite[] sprites;
					    // While carrying (203) all layers are drawn. Moving away from the viewer,
					    // the last layer is put first so it draws underneath the body.
					    if(serverInfo.status == 203) {
					    	sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length];
					    	if(action.equals("move_b")) {
					    		sprites[0] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
					    		for(i = 1; i < sprites.length; i ++)
					    			sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i - 1];
					    	}
					    	else {
					    		for(i = 0; i < sprites.length; i ++)
					    			sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
					    	}
					    }
					    else {
					    	sprites = new CSprite[m_seafood.m_resource.m_costumeDraw[cIdx[0]][cIdx[1]][cIdx[2]].length - 1];
					    	for(i = 0; i < sprites.length; i ++)
					    		sprites[i] = m_serverList.get(j).cSprites[cIdx[2]].m_sprites[i];
					    }
						
					    TileObject to = new TileObject(sprites, posX, posY, flip, m_seafood.m_shopCanvas);
					    // Priority 9 keeps a walking server above other objects sharing the tile.
					    to.priority = 9;
					    tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
						tol.add(to);
						
					}
				}
			}
			
		}
		
		for(j = 0; j < m_guestList.size(); j ++) {
			CharInfo guestInfo = m_guestList.get(j);
			// The spawn countdown records the real time at which the guest comes out.
			if(guestInfo.appear >= 0) {
				guestInfo.appear --;
				if(guestInfo.appear < 0) {
					guestInfo.m_comeoutTime = System.currentTimeMillis();
				}
			}

			if(guestInfo.appear < 0) {
				guestInfo.appear = -1;
				if(guestInfo.isLooking) {
					if(guestInfo.coordinate < 0){
						guestInfo.myDoorIdx   = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() - 1): 0;
						guestInfo.status      = 2;
						guestInfo.coordinate  = getDoorCoordi(m_doorList.get(guestInfo.myDoorIdx).posH);
						m_doorList.get(guestInfo.myDoorIdx).status = 1;
						if(m_doorList.get(guestInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
							guestInfo.direction.x = 0;
							guestInfo.direction.y = 1;
						}
						else {
							guestInfo.direction.x = 2;
							guestInfo.direction.y = 0;
						}
					}

					// Quiz VIP guests do not sit. After lookingTime and then foodWaiting run out,
					// they pick a random map cell and walk there only if the cell is greater than
					// 0. Otherwise they retry next frame.
					if(guestInfo.isQuizVIP) {
						-- guestInfo.lookingTime;
						if(guestInfo.lookingTime < 0 && -- guestInfo.foodWaiting < 0) {
							guestInfo.lookingTime = -1;
							boolean isFound = false;
							int petTo = 0;
							int map_v = m_seafood.m_util.MakeRand(0, m_map.length - 1);
							int map_h = m_seafood.m_util.MakeRand(0, m_map[0].length - 1);
							if (m_map[map_v][map_h] > 0) {
								isFound = true;
								int foodTableIdx = getIndexFromPoint(new Point(map_h, map_v));
								petTo = foodTableIdx;
							}

							if (isFound) {
								guestInfo.isLooking = false;
								(new GetPath(j, petTo, guestInfo, (short) 1, m_doorList.get(guestInfo.myDoorIdx))).start();
							}
						}
						else {
							guestInfo.m_responseTimer = 55;

							if(guestInfo.lookingTime > -1)
								m_doorList.get(guestInfo.myDoorIdx).status = 1;
						}
					}
					else if(guestInfo.status == 105) {
						guestInfo.path[0] = guestInfo.path[guestInfo.path.length - 1];
						guestInfo.path[1] = guestInfo.path[guestInfo.path.length - 2];
						guestInfo.pathIdx = 0;
						guestInfo.isLooking = false;
					}
					else if(guestInfo.status == 106) {
						guestInfo.status = 0;
						int doorCoordi = getDoorCoordi(m_doorList.get(guestInfo.myDoorIdx).posH);
						guestInfo.isLooking = false;
						(new GetPath(j, doorCoordi, guestInfo, (short) 106, "guest")).start();
					}
					else if(guestInfo.status != 2 && guestInfo.status != 0) {
						// State 107 waits near the door for lookingTime frames, then leaves via
						// setExit.
						if(guestInfo.status == 107) {
							-- guestInfo.lookingTime;
							if(guestInfo.lookingTime < 0) {
								setExit(guestInfo, j);
								continue;
							}
							m_doorList.get(guestInfo.myDoorIdx).status = 1;
							if(m_doorList.get(guestInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
								guestInfo.direction.y = 2;
								guestInfo.direction.x = 0;
							}
							else {
								guestInfo.direction.y = 0;
								guestInfo.direction.x = 1;
							}
						}
						else {
							// Here the chair is chosen by the guest's own list index j, so it
							// assumes there are at least as many chairs as guests.
							int chairIdx = getIndexFromPoint(new Point(m_chairList.get(j).posH, m_chairList.get(j).posV));
							guestInfo.isLooking = false;
							(new GetPath(j, chairIdx, guestInfo, (short) 1, "guest")).start();
						}
					}
					else {
						-- guestInfo.lookingTime;
						if(guestInfo.lookingTime < 0) {
						    guestInfo.lookingTime = -1;

                        	// With no chairs the guest goes straight to the waiting-to-leave state
                        	// with tooltip 3.
                        	if(m_chairList.size() < 1) {
                            	guestInfo.status = 107;
                            	guestInfo.lookingTime = 20;
                            	guestInfo.isLooking = true;
                        		guestInfo.m_responseTimer = 10;
                        		guestInfo.m_tooltip = 3;
                            }

						    int rand= 0;
						    if(guestInfo.status != 107) {
						    	// search the chairs in a ring, starting at a random one
						    	rand = m_seafood.m_util.MakeRand(0, m_chairList.size() - 1);
						    	int checker = rand;
							    int chairIdx = 0;
							    boolean isFound = false;
							    while(true) {
								    ChairInfo chair = m_chairList.get(rand);
								    // Chair statuses 0, 1, 2, 3 and 4 count as free here.
								    // chairEnableCheck makes the final decision for this guest.
								    if (chair.status == 0
								        ||  chair.status == 4 
								        ||  chair.status == 2 
								        ||  chair.status == 3
								        ||  chair.status == 1) {
									    chairIdx = getIndexFromPoint(new Point(chair.posH, chair.posV));
										isFound = true;
									    break;
									}

								    rand ++;
								    if(rand == m_chairList.size()) rand = 0;
								    if(rand == checker) break;
							    }
							    if(isFound) {
								    guestInfo.isLooking = false;
								    guestInfo.myObjIdx = rand;
								    chairEnableCheck(m_chairList.get(rand), guestInfo, 0);
									// A guest still at the door keeps that door's reference for
									// the path. Others path from their current tile.
									if(guestInfo.status == 2) {
										guestInfo.status = 0;
										(new GetPath(j, chairIdx, guestInfo, (short) 1, "guest", m_doorList.get(guestInfo.myDoorIdx))).start();
									} 
									else
									    (new GetPath(j, chairIdx, guestInfo, (short) 1, "guest")).start();
								}
							    else {
                            		// No free chair: a guest who has never walked waits at the
                            		// door (107). Otherwise the guest walks back to the door.
                            		if(guestInfo.path == null) {
										guestInfo.status = 107;
										guestInfo.lookingTime = 20;
									} 
									else {
										guestInfo.status = 0;
										guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
										(new GetPath(j, guestInfo.myDoorIdx, guestInfo, (short) 106, "guest")).start();
							    	}
								    guestInfo.isLooking = true;
                        			guestInfo.m_responseTimer = 10;
                        			guestInfo.m_tooltip = 3;
							    }
							}
						} 
						else
							m_doorList.get(guestInfo.myDoorIdx).status = 1;
					}
				}

			  	// States 0, 2 and 107 are drawn standing on their coordinate tile. All others are
			  	// drawn along path.
			  	if(guestInfo.status != 0 && guestInfo.status != 2 && guestInfo.status != 107) {
					if(guestInfo.pathIdx < guestInfo.path.length) {
						ChairInfo chair = null;
						// Quiz VIPs own no chair, so chair stays null for them. The branches that
						// read chair.direction are only reached for guests who are not VIPs.
						if(!guestInfo.isQuizVIP)
							chair = m_chairList.get(guestInfo.myObjIdx);

						Point[] pathPoint = guestInfo.path;
						posX = m_shop_startX + 12 + 60 + pathPoint[guestInfo.pathIdx].x * 60 + pathPoint[guestInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[guestInfo.pathIdx].y * 30 + 210 - pathPoint[guestInfo.pathIdx].x * 30;

						if(guestInfo.pathIdx < guestInfo.path.length - 1
								&& guestInfo.path[guestInfo.pathIdx] != guestInfo.path[guestInfo.pathIdx + 1]
		                        && guestInfo.splitIndex == 0) {
							if(pathPoint[guestInfo.pathIdx].x > pathPoint[guestInfo.pathIdx + 1].x) {
								guestInfo.direction.x = 2;
								guestInfo.direction.y = 0;
							}
							else
								if(pathPoint[guestInfo.pathIdx].x < pathPoint[guestInfo.pathIdx + 1].x) {
									guestInfo.direction.x = 1;
									guestInfo.direction.y = 0;
								}
								else {
									if(pathPoint[guestInfo.pathIdx].y > pathPoint[guestInfo.pathIdx + 1].y)
										guestInfo.direction.y = 2;
									else
										if(pathPoint[guestInfo.pathIdx].y < pathPoint[guestInfo.pathIdx + 1].y)
											guestInfo.direction.y = 1;
									guestInfo.direction.x = 0;
								}
						}

					  	// While stepping, the sort index is moved to the next tile, except on the
					  	// final step into the chair tile.
					  	if (guestInfo.splitIndex != 0 && guestInfo.pathIdx < guestInfo.path.length - 2) {
							int x = pathPoint[guestInfo.pathIdx].x;
							int y = pathPoint[guestInfo.pathIdx].y;
							if (guestInfo.direction.x == 2)      x --;
							else if (guestInfo.direction.x == 1) x ++;
							else if (guestInfo.direction.y == 1) y ++;
							else if (guestInfo.direction.y == 2) y --;
							sortIndex = getSortIndex(x, y);
					  	}
						else 
							sortIndex = getSortIndex(pathPoint[guestInfo.pathIdx].x, pathPoint[guestInfo.pathIdx].y);
						
					  	tol = m_sortMap.get(sortIndex);
					  	if(tol == null) { 
					  		tol = new ArrayList<TileObject>();
					  		m_sortMap.put(sortIndex, tol);
					  	}
						
						// Seated (102), waiting (103) and eating (104) guests do not animate a
						// step.
						if(guestInfo.status != 102 && guestInfo.status != 103
							&&  guestInfo.status != 104)
						    guestInfo.splitIndex++;

						boolean guestException = false;
						
						// Only walking states move by 6 px x and 3 px y per frame within a tile.
						if((guestInfo.status == 1 || guestInfo.status == 106
							||  guestInfo.status == 105) && guestException == false) {
						    if(guestInfo.direction.x == 2) {
								posX = posX - guestInfo.splitIndex * 60 / 10;
								posY = posY + guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.x == 1) {
								posX = posX + guestInfo.splitIndex * 60 / 10;
								posY = posY - guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.y == 2) { 
								posX = posX - guestInfo.splitIndex * 60 / 10;
								posY = posY - guestInfo.splitIndex * 30 / 10;
							} 
						    else if(guestInfo.direction.y == 1) {
								posX = posX + guestInfo.splitIndex * 60 / 10;
								posY = posY + guestInfo.splitIndex * 30 / 10;
							}
					  	}
	                    
	                    if(guestInfo.splitIndex > 9) {
	                        guestInfo.splitIndex = 0;
	                        
	                        if(guestInfo.status == 1) {
	                            guestInfo.pathIdx ++;
	                            // Arrival is on the last path point. VIPs then idle and wait 80 to
	                            // 240 frames. Other guests sit (102) with 280 frames of patience.
	                            if((guestInfo.pathIdx != guestInfo.path.length - 2) && (guestInfo.pathIdx == guestInfo.path.length - 1)) {
	                                if (guestInfo.isQuizVIP) {
	                                    guestInfo.status = 0;
						                guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
	        							guestInfo.isLooking = true;
	        							guestInfo.foodWaiting = m_seafood.m_util.MakeRand(80, 240);
	        						} else {
	        							guestInfo.status = 102;
	        							guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
	        							guestInfo.foodWaiting = 280;
	                                }
	                            }
						    }
							else if(guestInfo.status == 106) {
							    guestInfo.pathIdx ++;
							    if(guestInfo.pathIdx == guestInfo.path.length - 1)
	                    			guestInfo.status = 107;
						    }
							else if(guestInfo.status == 105) {
							    guestInfo.pathIdx ++;
							    // When leaving, reaching point 1 (the tile off the chair) switches
							    // to walking to the door.
							    if(guestInfo.pathIdx == 1) {
	                    			guestInfo.status = 106;
								    guestInfo.isLooking = true;
								    guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.pathIdx]);
							    }	
							}
					  	}

					  	flip = 0;   
					  	// Seated states take their facing from the chair. Walking states take it
					  	// from movement.
					  	if(guestInfo.status != 1 && guestInfo.status != 105
								&&  guestInfo.status != 106 && guestInfo.status != 107) {
							if(!guestInfo.isQuizVIP) {
								switch(chair.direction) {
								case 1:
								case 3:    flip = 0x04;    break;
								default:                   break;
								}
							}
					  	}
						else if(guestInfo.direction.y != 0)
					    	flip = 0x04;

						action = "";
						if(guestInfo.status != 102 && guestInfo.status != 103) {
							if(guestInfo.status == 104) {
								switch(chair.direction) {
								case 0:
								case 3: action = "eat_f";         break;
								case 1:
								case 2: action = "eat_b";         break;
								default:                     break;
								}
							}
							else if(guestInfo.direction.x != 2 && guestInfo.direction.y != 1) {
								if(guestException)
									action = "stand_b";
								else
									action = "move_b";
						    }
							else
							    if(guestException)
							    	action = "stand_f";
							    else
							    	action = "move_f";
						}
						else {
							switch(chair.direction) {
							case 0:
							case 3:     action = "sit_f";         break;
							case 1:
							case 2:     action = "sit_b";         break;
							default:                         break;
							}

							// The patience counter runs only while sitting or waiting (102 and
							// 103).
							guestInfo.foodWaiting --;
							if(guestInfo.foodWaiting <= 0) {
								// waited too long for food: leave unhappy
								guestInfo.isLooking   = true;
								guestInfo.status      = 105;
								guestInfo.splitIndex  = 0;
								// Status 40 reverts to 4 and anything else to 0 when the guest
								// leaves unserved.
								if (chair.status == 40)
								    chair.status = 4;
								else
								    chair.status = 0;

								guestInfo.m_responseTimer = 0;
					    		guestInfo.m_tooltip = 2;
								m_seafood.m_userMgr.decreasePopularity();
							}
						}

						cIdx = getCostumeInfoIdx("guest", guestInfo.id, action);
						m_guestList.get(j).cSprites[cIdx[2]].proCharSpr();
						TileObject to = new TileObject(m_guestList.get(j).cSprites[cIdx[2]].m_sprites, posX, posY, flip, m_seafood.m_shopCanvas);
						if(guestInfo.status == 1 || guestInfo.status == 105 || guestInfo.status == 106 ){
							tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
	                  
							if(guestInfo.isQuizVIP) {
	                            guestInfo.m_responseTimer = 55;
	                        	guestInfo.m_tooltip = 4;
	                      	}
	                  	}
					  
						if(guestInfo.status == 104) {
							// The dish is drawn on the tile in front of the chair. Its screen
							// offset and tile step follow the chair's direction.
							int ix = pathPoint[guestInfo.pathIdx].x;
							int iy = pathPoint[guestInfo.pathIdx].y;
							int iPosX = 0, iPosY = 0;
							switch (chair.direction) {
							case 0:
								iPosX = posX - 120;
								iPosY = (int) (posY - 45.0) - 5;
								ix --;
								break;
							case 1:
								iPosX = posX - 120;
								iPosY = (int) (posY - 105.0) - 5;
								iy --;
								break;
							case 2:
								iPosX = posX;
								iPosY = (int) (posY - 105.0) - 5;
								ix ++;
								break;
							case 3:
								iPosX = posX;
								iPosY = (int) (posY - 45.0) - 5;
								iy ++;
								break;
							default:
								break;
							}

	                        Integer newIndex = getSortIndex(ix, iy);
						  	List<TileObject> n_tol = m_sortMap.get(newIndex);
						  	if(n_tol == null) { 
						  		n_tol = new ArrayList<TileObject>();
						  		m_sortMap.put(newIndex, n_tol);
						  	}
						  	
							// Eating shows four stages by remaining eatDuration: above 240 full
							// (_01), above 160 _02, above 80 _03, then the empty plate. The effect
							// sound plays once and is then cleared with -1.
							if(guestInfo.eatDuration > 240) {
								if(guestInfo.effectNo != -1) {
									 m_seafood.m_sound.PlayEffect(guestInfo.effectNo);
							         guestInfo.effectNo = -1;
							     }
								
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_01", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
					    	}
							else if(guestInfo.eatDuration > 160) 
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_02", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							else if(guestInfo.eatDuration > 80) 
								n_tol.add(new TileObject(m_seafood.m_resource, chair.foodRes + "_03", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							else {
								// The empty plate name replaces the last two characters with "00",
								// so "XXX_01" becomes "XXX_00".
								String temp = chair.foodRes.substring(0, chair.foodRes.length() - 2);
								n_tol.add(new TileObject(m_seafood.m_resource, temp + "00", iPosX, iPosY, 0x00, m_seafood.m_shopCanvas, 1));
							}

						    List<TileObject> list = m_sortMap.get(sortIndex);
							guestInfo.eatDuration--;
	                        // Finished eating: the chair becomes dirty (2) and the guest leaves.
	                        // Gold and experience are granted only in the player's own shop.
	                        if(guestInfo.eatDuration <= 0) {
	                        	guestInfo.isLooking   = true;
	                        	guestInfo.status  = 105;
	                        	guestInfo.splitIndex  = 0;
							
	                        	m_chairList.get(guestInfo.myObjIdx).status = 2;

	                        	guestInfo.m_responseTimer = 0;
	                        	guestInfo.m_tooltip = 1;
	                        	m_seafood.m_userMgr.increasePopularity();
							
							    if(m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
									m_seafood.m_myShop.earnGold(chair.foodPrice);
									if(m_seafood.m_userMgr.addExpAndCheckLevelUp(chair.foodExp) > 0) {
										m_seafood.m_myShop.InitLevelUpPopup();
									}
								}

	                        	m_seafood.m_sound.PlayEffect(R.raw.guest_payment, false);
	                        }
						}
						else if(guestInfo.status == 107) {
	                        // A guest reaching the door state idles there for 5 frames before
	                        // setExit runs.
	                        guestInfo.lookingTime = 5;
	                        guestInfo.isLooking   = true;
	                        guestInfo.coordinate = getIndexFromPoint(guestInfo.path[guestInfo.path.length - 1]);
	                    }

						tol.add(to);
					}
					setTooltip(guestInfo, posX, posY);
				}
			  	else {
			  		Point ptTarget1 = getPointFromIndex(guestInfo.coordinate);
			  		posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
					posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;					 
					
					sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
				  	tol = m_sortMap.get(sortIndex);
				  	if(tol == null) { 
				  		tol = new ArrayList<TileObject>();
				  		m_sortMap.put(sortIndex, tol);
				  	}
					
					flip = 0;
					if(guestInfo.direction.y != 0)
						flip = 0x04;

					if(guestInfo.direction.x == 2 || guestInfo.direction.y == 1)
						action = "stand_f";
					else
						action = "stand_b";
					
	  				cIdx = getCostumeInfoIdx("guest", guestInfo.id, action);
					
					TileObject to = new TileObject();
					// A guest with no costume sprite loaded yet gets a placeholder TileObject
					// flagged -1 instead of a character.
					if(m_guestList.get(j).cSprites[0] ==null){
						to.flag = -1;
					}else{
						m_guestList.get(j).cSprites[cIdx[2]].proCharSpr();
						to = new TileObject(m_guestList.get(j).cSprites[cIdx[2]].m_sprites, posX, posY, flip, m_seafood.m_shopCanvas);
					}
					tol.add(new TileObject(m_seafood.m_resource, "CHAR_SHADOW00", posX + 37 - 60, posY + 16 - 30, 0x00, m_seafood.m_shopCanvas));
					tol.add(to);

					setTooltip(guestInfo, posX, posY);
				}
			}
		}

		// Pets are skipped in deco and costume modes. Only owned pets (isGot) are processed.
		for(i = 0; i < m_petList.size() && m_bDeco == false && m_bCharCostume == false; i ++) {
			PetInfo petInfo = m_petList.get(i);

			if(petInfo.isGot != true) continue;

			if(petInfo.appear >= 0)
				petInfo.appear --;
			if(petInfo.appear < 0) {
				petInfo.appear = -1;
				if(petInfo.isLooking) {
					if(petInfo.coordinate < 0){
						if(m_doorIdxForServer == -1) {
							m_doorIdxForServer = m_doorList.size() > 1? m_seafood.m_util.MakeRand(0, m_doorList.size() -1): 0;
						}

						petInfo.myDoorIdx   = m_doorIdxForServer;
						petInfo.status      = 2;
						petInfo.coordinate  = getDoorCoordi(m_doorList.get(petInfo.myDoorIdx).posH);
						m_doorList.get(petInfo.myDoorIdx).status = 1;

						if(m_doorList.get(petInfo.myDoorIdx).posH < m_shopInfo.sizeH) {
							petInfo.direction.x = 0;
							petInfo.direction.y = 1;
						}
						else {
							petInfo.direction.x = 2;
							petInfo.direction.y = 0;
						}
					}
					
					petInfo.lookingTime --;
					// foodWaiting is decremented only after lookingTime runs out, because of the
					// short-circuit. It acts as a second idle delay before wandering.
					if(petInfo.lookingTime < 0 && -- petInfo.foodWaiting < 0) {
						// wander to a random free tile
						petInfo.lookingTime = -1;
						boolean isFound = false;
						int petTo = 0;
						int map_v = m_seafood.m_util.MakeRand(0, m_map.length - 1);
						int map_h = m_seafood.m_util.MakeRand(0, m_map[0].length - 1);
						// Only map cells greater than 0 are wander targets. A miss simply retries
						// next frame.
						if (m_map[map_v][map_h] > 0) {
							isFound = true;
							int foodTableIdx = getIndexFromPoint(new Point(map_h, map_v));
							petTo = foodTableIdx;
						}

						if (isFound) {
							petInfo.isLooking = false;
							(new GetPath(i, petTo, petInfo, (short) 1, m_doorList.get(petInfo.myDoorIdx))).start();
						}
					}
					else {
                    	if(petInfo.lookingTime > -1)
							m_doorList.get(petInfo.myDoorIdx).status = 1;
					}
				}
				// A running response timer is held at 55 every frame.
				if(petInfo.m_responseTimer > 0)
                	petInfo.m_responseTimer = 55;
				if(petInfo.status == 0 || petInfo.status == 2){
					Point ptTarget1 = getPointFromIndex(petInfo.coordinate);
				  	posX = m_shop_startX + 12 + 60 + ptTarget1.x * 60 + ptTarget1.y * 60;
					posY = m_shop_startY + ptTarget1.y * 30 + 210 - ptTarget1.x * 30;						

					sortIndex = getSortIndex(ptTarget1.x, ptTarget1.y);
				  	tol = m_sortMap.get(sortIndex);
				  	if(tol == null) {
				  		tol = new ArrayList<TileObject>();
				  		m_sortMap.put(sortIndex, tol);
				  	}
					
					flip = 0;
					if(petInfo.direction.y != 0)
					  	flip = 0x04;

					int spriteIndex;
					// spriteIndex 0 is the front pose and 1 is the back pose. sprites[0] holds the
					// idle set and sprites[1] the walking set.
					if(petInfo.direction.x == 2 || petInfo.direction.y == 1)			
                        spriteIndex = 0;
					else
                        spriteIndex = 1;
					
					petInfo.profileBtn.setRect(posX - 47, posY - 117);
					Rect c_rc = petInfo.profileBtn.getRect();
					c_rc.left   = (int)(c_rc.left   * m_scrRatio);
					c_rc.right  = (int)(c_rc.right  * m_scrRatio);
					c_rc.top    = (int)(c_rc.top    * m_scrRatio);
					c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
					petInfo.profileBtn.setTouchRect(c_rc);

					new TileObject();
					TileObject to = new TileObject(petInfo.sprites[0][spriteIndex], posX, posY, flip, m_seafood.m_shopCanvas, 0);
					tol.add(to);
					setTooltip(petInfo, posX, posY);
				}
				else if(petInfo.status == 1) {
					if(petInfo.pathIdx < petInfo.path.length) {
						Point pathPoint[] = petInfo.path;
						posX = m_shop_startX + 12 + 60 + pathPoint[petInfo.pathIdx].x * 60 + pathPoint[petInfo.pathIdx].y * 60;
						posY = m_shop_startY + pathPoint[petInfo.pathIdx].y * 30 + 210 - pathPoint[petInfo.pathIdx].x * 30;

						if (petInfo.pathIdx < petInfo.path.length - 1
								&& petInfo.path[petInfo.pathIdx] != petInfo.path[petInfo.pathIdx + 1]
						&& petInfo.splitIndex == 0) {
							if(pathPoint[petInfo.pathIdx].x > pathPoint[petInfo.pathIdx + 1].x) {
								petInfo.direction.x = 2;
								petInfo.direction.y = 0;
							}
							else
								if(pathPoint[petInfo.pathIdx].x < pathPoint[petInfo.pathIdx + 1].x) {
									petInfo.direction.x = 1;
									petInfo.direction.y = 0;
								}
								else {
									if(pathPoint[petInfo.pathIdx].y > pathPoint[petInfo.pathIdx + 1].y)
										petInfo.direction.y = 2;
									else
										if(pathPoint[petInfo.pathIdx].y < pathPoint[petInfo.pathIdx + 1].y)
											petInfo.direction.y = 1;
									petInfo.direction.x = 0;
								}		                        
						}

						Integer ix = 0;
						if (petInfo.splitIndex != 0 && petInfo.pathIdx < petInfo.path.length - 2) {
							int x = pathPoint[petInfo.pathIdx].x;
							int y = pathPoint[petInfo.pathIdx].y;
							if (petInfo.direction.x == 2)      x --;
							else if (petInfo.direction.x == 1) x ++;
							else if (petInfo.direction.y == 1) y ++;
							else if (petInfo.direction.y == 2) y --;
							ix = getSortIndex(x, y);
						}
						else
							ix = getSortIndex(pathPoint[petInfo.pathIdx].x, pathPoint[petInfo.pathIdx].y);

						tol = m_sortMap.get(ix);
						if(tol == null) {
							tol = new ArrayList<TileObject>();
							m_sortMap.put(ix, tol);
						}

						// pets move at half speed: 20 frames per tile
						petInfo.splitIndex ++;
						if (petInfo.direction.x == 2) {
							// Integer maths over 20 frames: at splitIndex 1 the offset is 3/1 px,
							// and at 19 it is 57/28 px.
							posX = posX - petInfo.splitIndex * 60 / 20;
							posY = posY + petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.x == 1) {
							posX = posX + petInfo.splitIndex * 60 / 20;
							posY = posY - petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.y == 2) {
							posX = posX - petInfo.splitIndex * 60 / 20;
							posY = posY - petInfo.splitIndex * 30 / 20;
						} else if (petInfo.direction.y == 1) {
							posX = posX + petInfo.splitIndex * 60 / 20;
							posY = posY + petInfo.splitIndex * 30 / 20;
						}

						if(petInfo.splitIndex > 19) {
							petInfo.splitIndex = 0;
							petInfo.pathIdx ++;

							// Pets walk to the very last point. On arrival they idle for 80 to 240
							// frames before wandering again.
							if(petInfo.pathIdx == petInfo.path.length - 1) {
								petInfo.status        = 0;
								petInfo.coordinate    = getIndexFromPoint(petInfo.path[petInfo.pathIdx]);
								petInfo.isLooking     = true;
								petInfo.foodWaiting   = m_seafood.m_util.MakeRand(80, 240);
							}
						}

						flip = 0;
						if(petInfo.direction.y != 0)
							flip = 0x04;

						int spriteIndex;
						if (petInfo.direction.x == 2 || petInfo.direction.y == 1) {
							spriteIndex = 0;
						} else {
							spriteIndex = 1;
						}

						petInfo.profileBtn.setRect(posX - 47, posY - 117);
						Rect c_rc = petInfo.profileBtn.getRect();
						c_rc.left   = (int)(c_rc.left   * m_scrRatio);
						c_rc.right  = (int)(c_rc.right  * m_scrRatio);
						c_rc.top    = (int)(c_rc.top    * m_scrRatio);
						c_rc.bottom = (int)(c_rc.bottom * m_scrRatio);
						petInfo.profileBtn.setTouchRect(c_rc);

						TileObject to = new TileObject(petInfo.sprites[1][spriteIndex], posX, posY, flip, m_seafood.m_shopCanvas, 0);
						tol.add(to);
						setTooltip(petInfo, posX, posY);
					}
				}
			}
		}
		
		// Chair overlays and clean buttons are drawn outside deco mode only.
		if(!m_bDeco){
			for(i = 0; i < m_chairList.size(); i ++){
			   	ChairInfo chair = m_chairList.get(i);
				// These statuses show the empty plate on the tile in front of the chair. The
				// offsets and tile step depend on the chair's direction.
				if(chair.status == 2 || chair.status == 3 
						||  chair.status == 1 || chair.status == 20
						||  chair.status == 30 || chair.status == 10){
					posX = m_shop_startX + 12 + chair.posH * 60 + chair.posV * 60;
					// This uses the plain tile origin with posH+1, without the +60 character
					// offset used for walkers.
					posY = m_shop_startY + chair.posV * 30 + 210 - (chair.posH + 1) * 30;

					int posH = 0;
					int posV = 0;
					switch(chair.direction){
					case 0:
						posX -= 37;  posY -= 17; posH = -1; 
						break;
					case 1:
						posX -= 37;  posY -= 77; posV = -1; 
						break;
					case 2:
						posX += 83;  posY -= 77; posH = 1; 	
						break;
					case 3:
						posX += 83;  posY -= 17; posV = 1; 
						break;
					default:
						break;
					}

					Integer newIndex = getSortIndex(chair.posH + posH, chair.posV + posV);
				  	List<TileObject> n_tol = m_sortMap.get(newIndex);
				  	if(n_tol == null) { 
				  		n_tol = new ArrayList<TileObject>();
				  		m_sortMap.put(newIndex, n_tol);
				  	}
					
					String temp = chair.foodRes.substring(0, chair.foodRes.length() - 2);
					n_tol.add(new TileObject(m_seafood.m_resource, temp + "00", posX - 30 + 7, posY - 3, 0x00, m_seafood.m_shopCanvas, 1));

				}

				// Non-dirty chairs have no clean button. Statuses 3 and 30 show cleaning progress,
				// and the rest draw nothing further.
				if(chair.status != 2 && chair.status != 1
						&& chair.status != 20 && chair.status != 10) {
					if(chair.status == 3 || chair.status == 30){
						chair.cleanBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP06_B");
						if(chair.cleanBtn.m_addedList.size() < 1){
							Bitmap bitmap = Bitmap.createBitmap(chair.cleanBtn.getWidth(), chair.cleanBtn.getHeight(), Bitmap.Config.ARGB_4444);
							chair.cleanBtn.addImage(bitmap, 0, 0, false);

                            chair.cleanBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP05", 33, 6);
						}

						// cleaning progress bar over 32 frames
						if(chair.cleanFrame ++ < 32){
                            Bitmap back = chair.cleanBtn.getAddedImage(0).m_image;
                            Bitmap proImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_TIP06_P");
                            Canvas pc  = new Canvas(back);

							int progress = proImg.getWidth() / 32 * chair.cleanFrame;
							Rect rect = new Rect(9, 0, progress + 9 , back.getHeight());
							// The clip rect reveals the progress bar from x=9 up to the current
							// width.
							pc.clipRect(rect);
							pc.drawBitmap(proImg, 9, 29, null);
						}
						else{
							chair.cleanFrame = 0;
							// When cleaning finishes, status 3 becomes 0 and 30 becomes 5, and the
							// overlays are cleared so they rebuild next time.
							if(chair.status == 3) chair.status = 0;
							else if(chair.status == 30) chair.status = 5;
							chair.cleanBtn.m_addedList.clear();
						}

						chair.cleanBtn.setRect(posX - 5 - 18, posY - 20 - 16);
					}
					continue;
				}

				// Dirty chairs (1, 2, 10, 20) show a clean button at the plate position. Its touch
				// area is extended 40 px downward before scaling.
				chair.cleanBtn.setImage(m_seafood.m_resource, "07COOK_COOK_TIP05_B");
				if(chair.cleanBtn.m_addedList.size() < 1) {
					chair.cleanBtn.addImage(m_seafood.m_resource, "07COOK_COOK_TIP05", 15, 6);
				}

				chair.cleanBtn.setRect(posX - 5, posY - 20);
				Rect rc = chair.cleanBtn.getRect();
				rc.bottom += 40;
				rc.left   = (int)(rc.left * m_scrRatio);
				rc.right  = (int)(rc.right * m_scrRatio);
				rc.top    = (int)(rc.top * m_scrRatio);
				rc.bottom = (int)(rc.bottom * m_scrRatio);
				chair.cleanBtn.setTouchRect(rc);
			}
		}
	}
}
