/*
 * Runs a full-screen shop popup where the player trades gariby for gold, or buys gariby packages
 * through an external payment dialog. The game loop calls UpdateGame and handleTouchEvent, and
 * both branch on m_nStatus. The open and close states play a zoom animation; when it finishes, the
 * screen either builds the list for m_nType or calls Exit. In the list state, button ids come back
 * through onButtonClicked. A list row reports BTN_GOLD_LIST plus its row index, which becomes
 * m_goldIdx and indexes m_goldList, m_garibyList and itemCode in step. Init must run before the
 * first frame so that both package lists are filled.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrara.android.Dorrara;
import com.dorrara.android.DorraraError;
import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.Gariby;
import com.dorrara.cappuccino.vo.Gold;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.ItemCode;
import com.dorrara.network.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGold implements IGameScreen, IQtButton {
static final int BTN_SELECT_CANCEL = 1 ;
static final int BTN_SELECT_OK = 0 ;
/**
 * Row buttons report 100 + row index, so they never clash with the close (0), gold tab (1) and
 * gariby tab (2) ids; BTN_SELECT_* ids reach a different listener, so their overlap with these is
 * harmless.
 */
static final int BTN_GOLD_LIST = 100 ;
static final int BTN_GOLD_LIST_CLOSE = 0 ;
static final int BTN_GARIBY = 2 ;
static final int BTN_GOLD = 1 ;

/**
 * UpdateGame and handleTouchEvent act only on these three values: 0 while the popup opens, 1 while
 * the list is shown, 3 while it closes.
 */
static final int STATUS_POPUP_CLOSE = 3 ;
static final int STATUS_GOLD_LIST = 1 ;
static final int STATUS_POPUP_OPEN = 0 ;

/**
 * Product ids sent to the payment dialog; entry i must describe the same package as m_garibyList
 * row i, and both hold 14 entries.
 */
public static final String itemCode[] = {
	    "hcof_001", "hcof_002", "hcof_003", "hcof_004", "hcof_005",
	    "hcof_006", "hcof_007", "hcof_008", "hcof_009", "hcof_010",
	    "hcof_011", "hcof_012", "hcof_013", "hcof_014"
};

static public final int TYPE_GOLD = 0 ;
static public final int TYPE_GARIBY = 1 ;
	
Cappuccino m_seafood ;
/**
 * Selects the level-up discount banner in drawGoldList; Exit clears it.
 */
public boolean m_bLevelUpDiscount ;
/**
 * Discount percent; a gariby package gains base * m_discount / 100 extra, with integer division,
 * so 40 at 10% gives 4.
 */
int m_discount;
int m_nStatus ;
/**
 * Animation progress handed to PopupManager and replaced by its return value; drawPopupAnimate
 * treats 0 as the end of the animation.
 */
float m_popupRatio ;
int m_nType;
List<Gold> m_goldList = new ArrayList<Gold>();
List<Gariby> m_garibyList = new ArrayList<Gariby>();
QtButton m_goldBtn ;
QtButton m_garibyBtn ;
QtButton m_goldListCloseBtn ;
CSprite m_sprGoldList ;
CSprite m_sprPopupSelect ;
/**
 * Selected row, set from the tapped button id and overwritten from the payment result's productId.
 */
int m_goldIdx ;
QtButton m_selectCancelBtn ;
QtButton m_selectOkBtn ;
PopupManager m_popupMgr ;
/**
 * Set by buyGold; Exit pushes a user update only when it is true.
 */
boolean m_bModified ;
boolean m_flagLGT ;
/**
 * One list shared by both tabs; setting it to null makes InitGoldList or InitGaribyList rebuild it
 * for the new type.
 */
QtList m_qtListGold ;
AppsTreeSpinner m_spinner ;

/**
 * Takes the discount from the current user info.
 */
public BuyGold(Cappuccino seafood) {
	m_seafood = seafood ;
	m_discount = m_seafood.m_userMgr.m_userInfo.m_discount;
}
/**
 * Uses the caller's discount instead of the user's stored one.
 */
public BuyGold(Cappuccino seafood, int discount) {
	m_seafood = seafood ;
	m_discount = discount;
}

/**
 * Acts only in the list state; taps in other states still play the sound but return false.
 */
@Override
public boolean onButtonClicked(int nBtnId) {
	m_seafood.m_sound.PlayEffect(R.raw.main_sub, false) ;

	switch (m_nStatus) {
	case STATUS_GOLD_LIST :
		return onGoldListButtonClicked(nBtnId) ;
	}
	return false ;
}

/**
 * Listener for the not-enough-gariby prompt: yes (0) switches to the gariby tab so the player can
 * buy more.
 */
IQtButton m_iPopup1Btn = new IQtButton() { // 가리비 안내창 버튼 ---------------------------------------------------

	@Override
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false) ;

		switch (nBtnId) {
		case 0 :	// 확인
			m_nType = TYPE_GARIBY;
			m_qtListGold = null ;
			InitGaribyList() ;
			break ;
		}
		return false;
	}
};
/**
 * Confirms a selection. Gold packages are traded locally; gariby packages start the paid flow.
 * onGoldListButtonClicked also calls it directly for gariby rows, without a dialog.
 */
IQtButton m_iPopup2Btn = new IQtButton() { // 금액 구매창 버튼 ---------------------------------------------------
	@Override
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false) ;

		switch (nBtnId) {
		case BTN_SELECT_OK :	// 확인
			if (m_nType == TYPE_GOLD) {
				buyGold() ;
			} else 	if (m_nType == TYPE_GARIBY) {
			
				m_seafood.m_myShop.m_bPurchase = true;
				// Created lazily here because every payment callback dismisses it, so it must
				// exist before preBuyGariby runs.
				if(m_spinner == null)
					m_spinner = AppsTreeSpinner.getInstance(m_seafood);
				
				m_seafood.m_cashType = Cappuccino.CASH_TYPE.GARIBY;
				m_spinner.showSpinner(m_seafood.m_res.getString(R.string.myshop_04));
				preBuyGariby();
			}
			break ;
		}

		return false;
	}
};
/**
 * Spends the row's gariby price and adds m_gold + m_bonus gold, e.g. 10000 + 500 adds 10500; the
 * balance check happens before the confirm dialog appears.
 */
void buyGold() {
	Gold gold = m_goldList.get(m_goldIdx) ;
	m_seafood.m_userMgr.minusGariby(gold.m_gariby);
	m_seafood.m_userMgr.addGold(gold.m_gold+gold.m_bonus);
	
	// DB update
	m_bModified = true ;
}
/**
 * After a yes/no prompt, saves user state, opens an external page keyed by user id (the first URL
 * when the language is "ko", otherwise the second), then drops the shop screens and re-initialises
 * the title so the game resumes there.
 */
IQtButton m_iLotte = new IQtButton() { // 북마크 바로가기 ---------------------------------------------------
	@Override
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false) ;

		m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.buyGold_08), new IQtButton() {
		
			@Override
			public boolean onButtonClicked(int nBtnId) {
				if (nBtnId == 0) {
		
					// Two random values concatenated as decimal text; the browser groups pages by
					// this application-id extra, so a fresh id keeps it from reusing an earlier
					// window.
					String applicationId = String.valueOf(m_seafood.m_util.MakeRand(0, 999999999)) ;
					applicationId += String.valueOf(m_seafood.m_util.MakeRand(0, 999999999)) ;
					m_seafood.m_userMgr.update(false, false);
					
					Uri uri ;
					if (m_seafood.m_lang.equals("ko"))
						uri = Uri.parse(Constants.LOTTE_BM_URL[0] + m_seafood.m_userMgr.m_userInfo.m_userId);
					else
						uri = Uri.parse(Constants.LOTTE_BM_URL[1] + m_seafood.m_userMgr.m_userInfo.m_userId);
		
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.putExtra("com.android.browser.application_id", applicationId);
					m_seafood.startActivity(i);
					
					// Clears the shop references first, so returning to the app lands on the title
					// screen rather than the shop.
					m_seafood.m_myShop = null;
					m_seafood.m_friendShop = null ;
					if(m_seafood.m_title == null)
						m_seafood.m_title = new Title(m_seafood);
					
					m_seafood.m_title.InitTitle();
				}
				return false;
			}
		});
		return false;
	}
};
/**
 * Builds and shows the payment dialog for row m_goldIdx on the UI thread and returns true at once;
 * the outcome arrives later through the listener. The item name counts base, bonus and discount
 * extra, e.g. m_gariby 200, m_bonus 100 at 10% gives 200+100+20 = 320.
 */
public boolean preBuyGariby() { //  가리비를 구매하기 위한 전처리 --------------------------------------------------

	m_seafood.m_cashType = Cappuccino.CASH_TYPE.GARIBY;
	m_seafood.runOnUiThread(new Runnable() {
		public void run() {
			m_seafood.mDorrara.setBase64PublicKey("YOUR_BASE64_PUBLIC_KEY");
			
			Gariby gariby = m_garibyList.get(m_goldIdx) ;
			int extraCash = 0 ;
			if (m_discount > 0) extraCash = gariby.m_gariby * m_discount / 100 ;
			String itemName = "COCO " + (gariby.m_gariby+gariby.m_bonus+extraCash) + " PIECE";
			m_seafood.m_bShopBuffer = false;
			m_seafood.m_shopBuffer2 = null;
			m_seafood.m_shopCanvas2 = null;
			
			PaymentOption mIItemPurchasePopup = new PaymentOption(m_seafood,
					m_seafood.mDorrara, 
					""+m_seafood.m_userMgr.m_userInfo.m_userId, 
					itemCode[m_goldIdx],
					itemName,
					new Dorrara.DialogListener() {
				
					// Payment failed: hide the spinner and show the library's message, without
					// granting anything.
					@Override
					public void onError(DorraraError error) {
						m_spinner.dismiss();
						Log.i("seafood", "onError:" + error.getMessage());
						m_seafood.showAlert("購買咖啡豆失敗\n"+error.getMessage());
					}
				
					@Override
					public void onComplete(Bundle values) {
						m_spinner.dismiss();
						// The signed payment string is verified and decoded with the app secret; a
						// null bundle means it could not be read, so nothing is granted.
						String payment_sig = values.getString("payment_sig");
						Log.i("seafood", "onComplete:" + payment_sig);
						
						Bundle bundle = Dorrara.parseSignedRequest(payment_sig, "YOUR_APP_SECRET");
						if (bundle == null) {
							m_seafood.showAlert("購買咖啡豆失敗");
							return;
						}

						String error = bundle.getString("error");
		                String message = bundle.getString("message");
		                String payload = bundle.getString("payload");
		                Log.i("seafood", "error is " + error);
		                Log.i("seafood", "message is " + message);
		                Log.i("seafood", "payload is " + payload);
		                // An error field or a missing payload aborts before any JSON parsing.
		                if (error != null || payload == null) {
		                	m_seafood.showAlert("購買咖啡豆失敗\n" + (message != null ? message : error));
		                	return;
		                }
		                
		                
		         	   try {
							JSONObject obj = new JSONObject(payload);
							String transactionId = obj.getString("transactionId");
							String snid = obj.getString("snid");
							String productId = obj.getString("productId");
							String gameItem = obj.getString("gameItem");
							String quantity = obj.getString("quantity");
							Log.i("seafood", "transactionId:" + transactionId +
									",snid:" + snid +
									",productId:" + productId + 
									",gameItem:" + gameItem + 
									",quantity:" + quantity);

							// Maps the paid productId back to a row index, so the grant matches
							// what was actually paid for, e.g. "hcof_003" gives 2; an unknown id
							// aborts with a failure alert.
							if(productId.equals("hcof_001"))
								m_goldIdx = 0;
							else if(productId.equals("hcof_002"))
								m_goldIdx = 1;
							else if(productId.equals("hcof_003"))
								m_goldIdx = 2;
							else if(productId.equals("hcof_004"))
								m_goldIdx = 3;
							else if(productId.equals("hcof_005"))
								m_goldIdx = 4;
							else if(productId.equals("hcof_006"))
								m_goldIdx = 5;
							else if(productId.equals("hcof_007"))
								m_goldIdx = 6;
							else if(productId.equals("hcof_008"))
								m_goldIdx = 7;
							else if(productId.equals("hcof_009"))
								m_goldIdx = 8;
							else if(productId.equals("hcof_010"))
								m_goldIdx = 9;
							else if(productId.equals("hcof_011"))
								m_goldIdx = 10;
							else if(productId.equals("hcof_012"))
								m_goldIdx = 11;
							else if(productId.equals("hcof_013"))
								m_goldIdx = 12;
							else if(productId.equals("hcof_014"))
								m_goldIdx = 13;
							else {
								m_seafood.showAlert("購買咖啡豆失敗");
								return;
							}
							
							Log.i("seafood", "m_goldIdx is " + m_goldIdx);
		                    	
							// Grants the gariby first, then reports the signature for server-side
							// verification.
							buyGariby();
							m_seafood.mDorrara.verifyTransaction(""+m_seafood.m_userMgr.m_userInfo.m_userId, payment_sig);
		         	   } catch (JSONException e) {
		         		e.printStackTrace();
		         	   }
		                	
					}
		         		
					// User closed the dialog: hide the spinner and confirm the cancellation.
					@Override
					public void onCancel() {
						m_spinner.dismiss();
						m_seafood.showAlert("已取消購買咖啡豆");
					}
				});
				mIItemPurchasePopup.showDialog();
			}
		 });
	return true;
}
/**
 * Adds base + bonus + discount extra, the same total shown in the item name, then records the
 * purchase using ItemCode.m_item_code at the same index. That array must hold an entry for every
 * row. Shows success and pushes the user record.
 */
public void buyGariby() { // 서버의 UserInfo에 가리비를 추가하고 구매기록을 기록한다 ---------------------------------------
	Gariby gariby = m_garibyList.get(m_goldIdx) ;
	int extraCash = 0 ;
	if (m_discount > 0) extraCash = gariby.m_gariby * m_discount / 100 ;
	m_seafood.m_userMgr.addGariby(gariby.m_gariby+gariby.m_bonus+extraCash);
	m_seafood.m_userMgr.setPurchase(ItemCode.m_item_code[m_goldIdx], gariby.m_gariby+gariby.m_bonus+extraCash, gariby.m_price, m_discount, true);
	m_seafood.showAlert("成功購買咖啡豆");
	m_seafood.m_userMgr.update(true, false);
}
/**
 * Handles list-state ids. Close starts the closing animation. The tabs rebuild the list only when
 * the type actually changes, so tapping the current tab does nothing. Ids of 100 and above select
 * a row.
 */
boolean onGoldListButtonClicked(int nBtnId) { // 금액, 가리비 버튼 처리 --------------------------------------------
	switch (nBtnId) {
	case BTN_GOLD_LIST_CLOSE :
		// The closing animation starts from 0; drawPopupAnimate calls Exit once it ends.
		m_popupRatio = 0 ;
		m_nStatus = STATUS_POPUP_CLOSE ;
		return true;
	case BTN_GOLD :
		if (m_nType == TYPE_GARIBY) {
			m_nType = TYPE_GOLD ;
			m_qtListGold = null ;
			InitGoldList() ;
		}
		break ;
	case BTN_GARIBY :
		if (m_nType == TYPE_GOLD) {
			m_nType = TYPE_GARIBY ;
			m_qtListGold = null ;
			InitGaribyList() ;
		}
		break ;
	default :
		// Row id 103 gives m_goldIdx 3.
		if (nBtnId >= BTN_GOLD_LIST) {
			m_goldIdx = nBtnId - BTN_GOLD_LIST ;
			if (m_nType == TYPE_GOLD) {
				Gold gold = m_goldList.get(m_goldIdx) ;
				String str ;
				// 가리비 체크
				if (m_seafood.m_userMgr.m_userInfo.getGariby() < gold.m_gariby) {
					// E.g. a price of 50 with 20 held gives a shortage of 30, shown in a yes/no
					// prompt that can switch to the gariby tab.
					int shortage = gold.m_gariby - m_seafood.m_userMgr.m_userInfo.getGariby() ;
					str = m_seafood.m_res.getString(R.string.buyGold_03, m_seafood.m_util.getDecimalFormat(shortage)) ;
					m_seafood.showAlert(PopupManager.TYPE_YESNO, str, m_iPopup1Btn);
					return true;
				} else {
					str = m_seafood.m_res.getString(R.string.buyGold_04, 
							m_seafood.m_util.getDecimalFormat(gold.m_gariby),
							m_seafood.m_util.getDecimalFormat(gold.m_gold),
							m_seafood.m_util.getDecimalFormat(gold.m_bonus) );
					m_seafood.showAlert(PopupManager.TYPE_YESNO, str, m_iPopup2Btn);
				}
			} else {
				int chip = m_garibyList.get(m_goldIdx).m_gariby ;
				if (m_discount > 0) {
					int totalChip = chip + m_discount * chip / 100 ;
				}
				// Gariby rows go straight to the purchase flow, without a confirmation prompt.
				m_iPopup2Btn.onButtonClicked(BTN_SELECT_OK);
			}
			return true;
		}
	}

	return false;
}
/**
 * Resets to the opening animation and refills both package lists; clearing them first stops a
 * repeated Init from duplicating rows. m_nType is left untouched here; Init(int) sets it.
 */
@Override
public boolean Init() {
	m_nStatus = STATUS_POPUP_OPEN ;
	
	m_goldList.clear() ;
	m_goldList.add(new Gold(m_seafood, 5, 5000, 0));
	m_goldList.add(new Gold(m_seafood, 10, 10000, 500));
	m_goldList.add(new Gold(m_seafood, 50, 50000, 12500));
	m_goldList.add(new Gold(m_seafood, 200, 200000, 40000));
	m_goldList.add(new Gold(m_seafood, 500, 500000, 125000));
    
	m_garibyList.clear() ;
	// Every Gariby gets m_discount, so the list can draw discounted amounts; the row order must
	// match itemCode.
	m_garibyList.add(new Gariby(m_seafood, 40, 2000, 1.99, 8, m_discount)); // 8
	m_garibyList.add(new Gariby(m_seafood, 100, 5000, 4.99, 35, m_discount)); // 35
	m_garibyList.add(new Gariby(m_seafood, 200, 10000, 9.99, 100, m_discount)); // 100
	m_garibyList.add(new Gariby(m_seafood, 245, 11000, 10.99, 105, m_discount)); // 105
	m_garibyList.add(new Gariby(m_seafood, 294, 13000, 12.99, 126, m_discount)); // 126
	m_garibyList.add(new Gariby(m_seafood, 345, 15000, 14.99, 150, m_discount)); // 150
	m_garibyList.add(new Gariby(m_seafood, 392, 17000, 16.99, 170, m_discount)); // 170
	m_garibyList.add(new Gariby(m_seafood, 440, 19000, 18.99, 190, m_discount)); // 190
	m_garibyList.add(new Gariby(m_seafood, 770, 33000, 32.99, 330, m_discount)); // 330
	m_garibyList.add(new Gariby(m_seafood, 955, 38000, 37.99, 400, m_discount)); // 400
	m_garibyList.add(new Gariby(m_seafood, 1020, 43000, 42.99, 680, m_discount)); // 680
	m_garibyList.add(new Gariby(m_seafood, 1800, 68000, 67.99, 1200, m_discount)); // 1200
	m_garibyList.add(new Gariby(m_seafood, 3090, 103000, 102.99, 2060, m_discount)); // 2060 
	m_garibyList.add(new Gariby(m_seafood, 9000, 171000, 170.99, 6000, m_discount)); // 6000

	m_bModified = false ;
	return false;
}

/**
 * Chooses which tab opens after the animation, then runs the normal Init.
 */
public boolean Init(int nType) {
	m_nType = nType ;
	return Init() ;
}
/**
 * Builds the gariby list inside an 800x480 area centred on the screen, only if none exists. Each
 * row stacks a tap button with id 100+i, a package image, a badge when discounted, a price bar and
 * the Gariby itself. Rows 0–2 use image 1, 3–5 use image 2, and row 13 uses 5.
 */
void InitGaribyList() {

	// Centring offset, e.g. a 1280x720 screen gives sx 240 and sy 120.
	int sx = (m_seafood.m_nScreenWidth - 800) / 2 ;
	int sy = (m_seafood.m_nScreenHeight - 480) / 2 ;

	if (m_qtListGold == null) {
		m_qtListGold = new QtList(m_seafood, m_seafood.m_resource) ;
		m_qtListGold.setLayout(sx + 51 , sy + 142, 702, 292, 231, 272, 3);
		m_qtListGold.showPage(true);

		for (int i=0;i<m_garibyList.size();i++) {
			Bitmap bitmap ;
			List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();

			QtButton backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0,0), "00COM_COM_BM_LISTBACK", BTN_GOLD_LIST + i, this) ;
			backBtn.setAlpha(100, 80);
			itemList.add(new QtList.QtItem(0, 0, backBtn));

			// 아이템 이미지
			bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY0" + (i / 3 + 1)) ;
			itemList.add(new QtList.QtItem(35, 58, bitmap));

			// 이벤트
			if (m_discount > 0) {
				bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_BM_EVENT") ;
				itemList.add(new QtList.QtItem(14, 36, bitmap));
			}

			// 하단
			bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_CASH") ;
			itemList.add(new QtList.QtItem(101, 224, bitmap));

			// 금액
			Gariby gariby = m_garibyList.get(i);
			itemList.add(new QtList.QtItem(0, 0, gariby));
			m_qtListGold.add(itemList);
		}
	}

	// Set even when the list already existed, so reopening shows it.
	m_nStatus = STATUS_GOLD_LIST ;
}
/**
 * Same layout as the gariby list, with one image per row (1 to 5), no discount badge and a
 * different bar at x 131.
 */
void InitGoldList() {

	int sx = (m_seafood.m_nScreenWidth - 800) / 2 ;
	int sy = (m_seafood.m_nScreenHeight - 480) / 2 ;
	
	if (m_qtListGold == null) {
		m_qtListGold = new QtList(m_seafood, m_seafood.m_resource) ;
		m_qtListGold.setLayout(sx + 51 , sy + 142, 702, 292, 231, 272, 3);
		m_qtListGold.showPage(true);
		
		for (int i=0;i<m_goldList.size();i++) {
			Bitmap bitmap ;
			List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();

			QtButton backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0,0), "00COM_COM_BM_LISTBACK", BTN_GOLD_LIST + i, this) ;
			backBtn.setAlpha(100, 80);
			itemList.add(new QtList.QtItem(0, 0, backBtn));

			// 아이템 이미지
			bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_BM_GOLD0" + (i + 1)) ;
			itemList.add(new QtList.QtItem(35, 58, bitmap));

			// 하단
			bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR") ;
			itemList.add(new QtList.QtItem(131, 224, bitmap));

			// 금액
			Gold gold = m_goldList.get(i);
			itemList.add(new QtList.QtItem(0, 0, gold));
			m_qtListGold.add(itemList);
		}
	}

	m_nStatus = STATUS_GOLD_LIST ;
}
/**
 * Frees this screen's sprites and UI images, clears the shop's flags and its reference to this
 * screen, then sends a deferred user update if a gold trade happened. m_myShop must still be
 * non-null.
 */
void Exit() {
	m_bLevelUpDiscount = false;
	m_seafood.m_myShop.m_bBuyGold = false;
	m_seafood.m_sprite.DeleteSprite(m_sprGoldList) ;
	m_sprGoldList = null ;
	m_seafood.m_sprite.DeleteSprite(m_sprPopupSelect) ;
	m_sprPopupSelect = null ;
	m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
	m_goldListCloseBtn = null ;
	m_qtListGold = null ;

	m_seafood.m_myShop.m_buyGold = null;
	
	if (m_bModified)
	{
		m_seafood.m_userMgr.update(true, true);
		m_bModified = false ;
	}
}
/**
 * No per-tick logic; all work happens in UpdateGame.
 */
@Override
public boolean ProcessGame() {
	return false;
}

/**
 * Redrawn every frame. The background sprite, tab buttons and close button are created on the
 * first draw, so they stay null until then; handleTouchEvent checks them for null.
 */
void drawGoldList() {

	int sx = (m_seafood.m_nScreenWidth - 800) / 2 ;
	int sy = (m_seafood.m_nScreenHeight - 480) / 2 ;

	Canvas canvas = m_seafood.m_canvas ;

	// 배경
	m_seafood.m_sprite.drawCharHireBack02();

	if (m_sprGoldList == null) m_sprGoldList = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_BM_GOLD", 0, 0) ;
	m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprGoldList, 1, sx, sy, 0);
	
	// 제목
	if (m_nType == TYPE_GOLD) {
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_GOLD_TXT", sx + 378, sy + 44, 0) ;
	} else {
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_TXT", sx + 367, sy + 43, 0) ;
	}
	
	// 금액
	if (m_goldBtn == null) {
		m_goldBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx + 130, sy + 40), "01MD_MD_TOP_COIN", BTN_GOLD, this) ;
		m_goldBtn.addTouchRect(10);
	}
	m_goldBtn.draw() ;
	
	// 가리비
	if (m_garibyBtn == null) {
		m_garibyBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx + 535, sy + 40), "01MD_MD_TOP_CASH", BTN_GARIBY, this) ;
		m_garibyBtn.addTouchRect(10);
	}
	m_garibyBtn.draw() ;
	
	NumberManager m_numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
	// Current gold and gariby balances, drawn beside the two tab buttons.
	m_numberMgr.drawNumber((short)17, sx+248, sy+57, m_seafood.m_userMgr.m_userInfo.getGold(), canvas);
	m_numberMgr.drawNumber((short)17, sx+652, sy+57, m_seafood.m_userMgr.m_userInfo.getGariby(), canvas);

	// 닫기
	if (m_goldListCloseBtn == null) m_goldListCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx + 713, sy + 17), "01MD_MD_00X", BTN_GOLD_LIST_CLOSE, this) ;
	m_goldListCloseBtn.draw() ;

	// 아이템
	if (m_qtListGold != null) {
		m_qtListGold.draw(canvas);
	}

	// 문구
	if (m_nType == TYPE_GOLD) { // 금액
		m_seafood.m_graphics.drawBorderedString(sx + 50, sy + 122, m_seafood.m_res.getString(R.string.buyGold_06)) ;
	} else { // 기타(할인, 제시문)
		UserInfo userInfo = m_seafood.m_userMgr.m_userInfo ;

		// Banner priority: a level-up discount, then a dated discount (both dates exactly 10
		// characters), otherwise the default text.
		if (m_bLevelUpDiscount) {// 인력 레벨업하여서 획득한 할인
			m_seafood.m_graphics.drawBorderedString(sx + 50, sy + 130, m_seafood.m_res.getString(R.string.buyGold_10, m_discount)) ;
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_BC02", sx+28, sy+21);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_BC01", (m_seafood.m_nScreenWidth-331)/2, sy);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_BC03", sx+800-213, sy+480-200);
		} else if (m_discount > 0 && userInfo.m_discountStart != null && userInfo.m_discountStart.length() == 10
				&& userInfo.m_discountEnd != null && userInfo.m_discountEnd.length() == 10) {
			
			String start = userInfo.m_discountStart ;
			String end = userInfo.m_discountEnd ;
					
			// yyyy-MM-dd
			if (start.charAt(8) == '0') start = start.substring(0, 8) + start.charAt(9) ;
			if (start.charAt(5) == '0') start = start.substring(0, 5) + start.substring(6) ;
					
			if (end.charAt(8) == '0') end = end.substring(0, 8) + end.charAt(9) ;
			if (end.charAt(5) == '0') end = end.substring(0, 5) + end.substring(6) ;
					
			String discountStr = m_seafood.m_res.getString(R.string.buyGold_09, m_discount) ;
			m_seafood.m_graphics.drawBorderedString(sx + 50, sy + 122, discountStr) ;
		} else {
			m_seafood.m_graphics.drawBorderedString(sx + 50, sy + 122, m_seafood.m_res.getString(R.string.buyGold_07)) ;
		}
	}
}
/**
 * Advances the zoom animation. When the ratio reaches 0, opening frees the background image and
 * builds the current tab's list; closing calls Exit.
 */
void drawPopupAnimate() {
	boolean bPopupOpen = false ;
	if (m_nStatus == STATUS_POPUP_OPEN) bPopupOpen = true ;

	if (m_popupMgr == null) m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource) ;
	Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight) ;
	Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02") ;
	m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bPopupOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f);
	
	if (m_popupRatio == 0) {
		if (bPopupOpen) {
			m_seafood.m_sprite.FreeImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02") ;
			if (m_nType == TYPE_GOLD) 
				InitGoldList() ;
			else 
				InitGaribyList();
		} else {
			Exit();
		}
	}
}

@Override
public boolean UpdateGame() {
	switch (m_nStatus) {
	case STATUS_POPUP_OPEN :
	case STATUS_POPUP_CLOSE :
		// Both animation states dim the screen before the animated panel is drawn.
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		drawPopupAnimate() ;
		break ;
	case STATUS_GOLD_LIST :
		// Skips the dimming while another popup is open (m_bPopup).
		if (!m_seafood.m_bPopup)
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

		drawGoldList() ;
		break;

	}
	return false;
}
/**
 * Only the list state takes touches; they are offered to close, gold tab, gariby tab and the list
 * in that order, and the first one that accepts the touch consumes it.
 */
@Override
public boolean handleTouchEvent(MotionEvent event) {

	switch (m_nStatus) {
	case STATUS_GOLD_LIST :
		// 닫기
		if ((m_goldListCloseBtn != null && m_goldListCloseBtn.checkTouchEvent(event))
				|| (m_goldBtn != null && m_goldBtn.checkTouchEvent(event))
				|| (m_garibyBtn != null && m_garibyBtn.checkTouchEvent(event))
				|| m_qtListGold.checkTouchEvent(event)) return true ;
		break ;
	}

	return false ;
}
}
