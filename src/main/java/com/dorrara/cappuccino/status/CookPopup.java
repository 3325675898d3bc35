/*
 * Shows a centered popup for one chef's cooking slot or one food table, picked by the index and
 * status given to the constructor, and turns its buttons into game actions. Init resolves the chef
 * or table from MyShop, plays an entry sound and builds the buttons. Each frame, UpdateGame either
 * runs the open/close animation or redraws the view that matches the current food state. Every
 * button click goes through the shared m_iQtButton listener, which discards food, pays to finish
 * or sell early, moves finished food, or shares to Facebook or KakaoStory. The popup detaches
 * itself by clearing m_bCookPopup and m_cookPopup on MyShop.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.kakaotalk.StoryLink;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.notification.NotiManager;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements IGameScreen so the shop can drive it through Init, UpdateGame and handleTouchEvent,
 * and IFacebookHandler so it receives the login, profile and post callbacks that post() sets off.
 */
public class CookPopup implements IGameScreen, IFacebookHandler {

	Cappuccino m_seafood;
	/**
	 * Set by Init only when m_status is STATUS_ON_CHEF and null otherwise, so every chef branch
	 * first checks m_status.
	 */
	ChefInfo m_chef;
	/**
	 * Set by Init only when m_status is STATUS_ON_TABLE and null otherwise.
	 */
	FoodTableInfo m_table;
	/**
	 * Refreshed from the chef or table at the start of every non-animating frame in UpdateGame;
	 * the share and touch code read it, so it holds the food last drawn.
	 */
	FoodInfo m_food;
	/**
	 * Index into m_chefList or m_foodTableList, depending on m_status; it is also passed to
	 * FoodMove.
	 */
	int m_idx;
	int m_status;
	/**
	 * True while the popup is opening or shown. popupClose sets it false, so the animation runs
	 * toward closing and finishes by detaching the popup.
	 */
	boolean m_isOpen = true;
	/**
	 * Chosen by the caller through the constructor; it decides whether Init looks up a chef or a
	 * table.
	 */
	static final int STATUS_ON_CHEF = 0;
	static final int STATUS_ON_TABLE = 1;

	MyShop m_myShop;
	NumberManager m_numMgr;
	PopupManager m_popupMgr;
	/**
	 * Offscreen layer the size of the background image. Text and numbers are drawn onto it in
	 * popup-relative coordinates, then the layer is blitted at m_posX, m_posY and erased each
	 * frame.
	 */
	Bitmap m_labelImg;
	Canvas m_labelCanvas;

	/**
	 * Ids given to each QtButton and switched on in m_iQtButton; BTN_CLOSE is also fired from code
	 * to start the animated close.
	 */
	final int BTN_CLOSE = 1;
	final int BTN_TRASH = 2;
	final int BTN_CASH = 3;
	final int BTN_FACEBOOK = 4;
	final int BTN_KAKAO = 5;

	/**
	 * m_kakaoBtn is created only when the language is "ko", and every draw or touch of it sits
	 * behind the same test.
	 */
	QtButton m_closeBtn, m_trashBtn, m_cashBtn, m_fbBtn, m_kakaoBtn;

	Bitmap m_backImg;

	/**
	 * Top-left corner that centers the background image on screen, computed in Init; all button
	 * and sprite positions are offsets from it.
	 */
	int m_posX, m_posY;
	/**
	 * Whole seconds left until expiryTime, recomputed at the start of each drawDone.
	 */
	int m_remainSec;
	/**
	 * Animation progress returned by drawPopupAnimate and fed back to it on the next frame; it
	 * starts at 0.
	 */
	float m_popupRatio;

	/**
	 * Only stores references. The chef or table lookup, images and buttons wait for Init, which
	 * must run before the first frame or click.
	 */
	public CookPopup(Cappuccino app, int idx, int status) {
		m_seafood = app;
		m_myShop = app.m_myShop;
		m_idx = idx;
		m_numMgr = NumberManager.getInstance(app, app.m_resource);
		m_popupMgr = PopupManager.getInstance(app, m_seafood.m_resource);
		m_status = status;
	}

	/**
	 * Discards the chef's food: it resets the chef to status 0 with no food, clears the cook
	 * button's added list and resets the floor's alarms. It then detaches the popup from MyShop at
	 * once, with no closing animation.
	 */
	void throwAway() {
		// audio
		m_seafood.m_sound.PlayEffect(R.raw.cook_trash);

		m_chef.status = 0;
		m_chef.myFood = null;
		m_chef.cookBtn.m_addedList.clear();

		NotiManager notiMgr = NotiManager.getInstance(m_seafood);
		notiMgr.resetAlarm(m_seafood.m_userMgr.m_floor);

		m_myShop.m_bCookPopup = false;
		m_myShop.m_cookPopup = null;
	}

	/**
	 * Starts the closing animation instead of detaching right away; drawCookAnimation completes
	 * the detach once the ratio reaches 0.
	 */
	void popupClose() {
		m_isOpen = false;
		m_myShop.m_isCookPopAnimate = true;
	}

	/**
	 * Single listener for every button in the popup. It returns false for every id, and the nested
	 * yes/no alert listeners act only on id 0.
	 */
	IQtButton m_iQtButton = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch (nBtnId) {
			case BTN_CLOSE:
				// audio
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

				popupClose();
				break;
			case BTN_TRASH:
				// audio
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

				// On a chef, the confirmation text depends on whether cooking is still under way
				// (301). In both cases a yes calls throwAway.
				if (m_status == STATUS_ON_CHEF) {
					if (m_chef.status == 301) {
						m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res
								.getString(R.string.cookPopup_01), new IQtButton() {

							@Override
							public boolean onButtonClicked(int nBtnId) {
								if (nBtnId == 0) {
									throwAway();
								} else {
									// audio
									m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
								}
								return true;
							}
						});
					} else {
						m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res
								.getString(R.string.cookPopup_02), new IQtButton() {

							@Override
							public boolean onButtonClicked(int nBtnId) {
								if (nBtnId == 0) {
									throwAway();
								} else {
									// audio
									m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
								}
								return true;
							}
						});
					}
				} else {
					// On a table, a yes clears the table's food and closes through the normal
					// animated path instead of throwAway.
					m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res
							.getString(R.string.cookPopup_02), new IQtButton() {

						@Override
						public boolean onButtonClicked(int nBtnId) {
							if (nBtnId == 0) {
								// audio
								m_seafood.m_sound.PlayEffect(R.raw.cook_trash);

								m_table.foodInfo = null;
								// Going through BTN_CLOSE plays the close sound and runs the
								// closing animation.
								m_iQtButton.onButtonClicked(BTN_CLOSE);
							}
							return true;
						}
					});
				}
				break;
			case BTN_CASH: {
				if (m_status == STATUS_ON_CHEF) {
					final FoodInfo food = m_chef.myFood;
					// Food at 302 needs no payment; a FoodMove is started for this chef index.
					if (m_chef.status == 302) {
						m_myShop.m_bFoodMove = true;
						m_myShop.m_foodMove = new FoodMove(m_seafood, m_idx, false);
						m_myShop.m_foodMove.Init();
					} else {
						// At 301 food.instant, recomputed every frame in drawCooking(), is charged.
						// Otherwise the renew price shown in drawDone() is charged.
						final int cost = m_chef.status == 301 ? food.instant : food.renew;

						m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(
								R.string.cookbook_13, cost), new IQtButton() {

							@Override
							public boolean onButtonClicked(int nBtnId) {
								switch (nBtnId) {
								case 0:
									// spendGariby returns true when the cost could be paid. The
									// rest of this branch marks the cooking as finished now.
									if (m_myShop.spendGariby(cost)) {
										// update user data

										m_chef.myFood.endTime = m_seafood.m_userMgr
												.getServerTimeMillis();
										// Expiry comes at least one hour after completion. With
										// sec 1800 it is endTime plus 3,600,000 ms; with sec 7200
										// it is endTime plus 7,200,000 ms.
										m_chef.myFood.expiryTime = m_chef.myFood.sec < 3600 ? m_chef.myFood.endTime
												+ 60 * 60 * 1000
												: m_chef.myFood.endTime
														+ m_chef.myFood.sec * 1000;
										m_chef.cookBtn.m_addedList.clear();
										m_chef.status = 302;

										final int category = m_chef.myFood.category;

										// Counts this dish toward its cookbook skill and, on floor
										// 1 only, toward missions.
										m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[category][m_chef.myFood.id]
												.checkSkillUp(m_chef.myFood.need,
														m_chef.myFood.category, m_chef.myFood.id,
														m_seafood.m_userMgr.m_floor);
										if (m_seafood.m_userMgr.m_floor == 1) {
											m_seafood.m_mission.checkComplete(
													m_chef.myFood.category, m_chef.myFood.id);
										}

										// Saves user data in the background with a delay. Alarms
										// are then reset because the end time changed.
										final boolean bBackground = true;
										final boolean bDelay = true;
										m_seafood.m_userMgr.update(bBackground, bDelay);
										NotiManager notiMgr = NotiManager.getInstance(m_seafood);
										notiMgr.resetAlarm(m_seafood.m_userMgr.m_floor);
									} else {

										// audio
										m_seafood.m_sound
												.PlayEffect(R.raw.main_sub, false);

										// The shortfall shown is cost minus the current balance;
										// for example, cost 30 with 12 held shows 18. A yes opens
										// BuyGold, which is created once and reused.
										m_seafood.showAlert(
												PopupManager.TYPE_YESNO,
												m_seafood.m_res
														.getString(
																R.string.cookbook_14,
																cost
																		- m_seafood.m_userMgr.m_userInfo
																				.getGariby()),
												new IQtButton() {

													@Override
													public boolean onButtonClicked(int nBtnId) {
														// audio
														m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

														if (nBtnId == 0) {
															m_myShop.m_bBuyGold = true;
															if (m_myShop.m_buyGold == null)
																m_myShop.m_buyGold = new BuyGold(m_seafood);
															m_myShop.m_buyGold.Init(1);
														}
														return true;
													}
												});
										return true;
									}
									break;
								}
								return false;
							}
						});
					}
				} else if (m_status == STATUS_ON_TABLE) {
					final FoodInfo food = m_table.foodInfo;
					// fastsell is refreshed every frame by drawFood, so this is the price last
					// shown on the button, truncated to int.
					final int cost = (int) food.fastsell;
					m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(
							R.string.cookbook_13, cost), new IQtButton() {

						@Override
						public boolean onButtonClicked(int nBtnId) {
							switch (nBtnId) {
							case 0:
								if (m_myShop.spendGariby(cost)) {
									// update user data

									int gold = m_table.foodInfo.getQuantity() * m_table.foodInfo.price;
									int exp = m_table.foodInfo.getQuantity() * m_table.foodInfo.exp;

									m_myShop.earnGold(gold);

									// A positive return means at least one level was gained, which
									// opens the level-up popup.
									int nLevelUp = m_seafood.m_userMgr.addExpAndCheckLevelUp(exp);
									if (nLevelUp > 0) {
										// level-up popup
										m_seafood.m_myShop.InitLevelUpPopup();
									}

									// Leaves the table empty; UpdateGame closes the popup whenever
									// it finds no food there.
									m_table.foodInfo = null;

									final boolean bBackground = true;
									final boolean bDelay = true;
									m_seafood.m_userMgr.update(bBackground, bDelay);
								} else {
									// audio
									m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

									m_seafood.showAlert(PopupManager.TYPE_YESNO,
											m_seafood.m_res.getString(R.string.cookbook_14, cost
													- m_seafood.m_userMgr.m_userInfo.getGariby()),
											new IQtButton() {

												@Override
												public boolean onButtonClicked(int nBtnId) {
													// audio
													m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

													if (nBtnId == 0) {
														m_myShop.m_bBuyGold = true;
														if (m_myShop.m_buyGold == null)
															m_myShop.m_buyGold = new BuyGold(m_seafood);
														m_myShop.m_buyGold.Init(1);
													}
													return true;
												}
											});
									return true;
								}
								break;
							}
							return false;
						}
					});
				}
				// Runs on every cash click. The popup starts closing right after the alert or
				// FoodMove is launched, and the alert callbacks still act on the captured chef,
				// table and cost.
				m_iQtButton.onButtonClicked(BTN_CLOSE);
			}
				break;
			case BTN_FACEBOOK:
				post();
				break;
			case BTN_KAKAO:
				// Shares the food that UpdateGame last assigned to m_food.
				postToKakaoStory(m_food);
				break;
			}
			return false;
		}
	};

	/**
	 * Builds a KakaoStory article for food ids 0 to 4, each with its own title, message string and
	 * image URL. The message is filled with the shop name, nickname and formatted quantity. Any
	 * other id leaves all three strings empty. If no app can handle the link intent, an alert is
	 * shown instead.
	 */
	void postToKakaoStory(FoodInfo foodInfo) {
		String title = "";
		String desc = "";
		String imgUrl = "";
		switch (foodInfo.id) {
		case 0:
			title = m_seafood.m_res.getString(R.string.facebookManager_17);
			desc = m_seafood
					.getString(R.string.cookPopup_16, m_seafood.m_userMgr.m_userInfo.m_shopName,
							m_seafood.m_userMgr.m_userInfo.m_nickName,
							m_seafood.m_util.getDecimalFormat(foodInfo.getQuantity()));
			imgUrl = Constants.SOCIAL_FOOD1_IMG_URL[0];
			break;
		case 1:
			title = m_seafood.m_res.getString(R.string.facebookManager_18);
			desc = m_seafood
					.getString(R.string.cookPopup_17, m_seafood.m_userMgr.m_userInfo.m_shopName,
							m_seafood.m_userMgr.m_userInfo.m_nickName,
							m_seafood.m_util.getDecimalFormat(foodInfo.getQuantity()));
			imgUrl = Constants.SOCIAL_FOOD2_IMG_URL[0];
			break;
		case 2:
			title = m_seafood.m_res.getString(R.string.facebookManager_19);
			desc = m_seafood
					.getString(R.string.cookPopup_18, m_seafood.m_userMgr.m_userInfo.m_shopName,
							m_seafood.m_userMgr.m_userInfo.m_nickName,
							m_seafood.m_util.getDecimalFormat(foodInfo.getQuantity()));
			imgUrl = Constants.SOCIAL_FOOD3_IMG_URL[0];
			break;
		case 3:
			title = m_seafood.m_res.getString(R.string.facebookManager_20);
			desc = m_seafood
					.getString(R.string.cookPopup_19, m_seafood.m_userMgr.m_userInfo.m_shopName,
							m_seafood.m_userMgr.m_userInfo.m_nickName,
							m_seafood.m_util.getDecimalFormat(foodInfo.getQuantity()));
			imgUrl = Constants.SOCIAL_FOOD4_IMG_URL[0];
			break;
		case 4:
			title = m_seafood.m_res.getString(R.string.facebookManager_21);
			desc = m_seafood
					.getString(R.string.cookPopup_20, m_seafood.m_userMgr.m_userInfo.m_shopName,
							m_seafood.m_userMgr.m_userInfo.m_nickName,
							m_seafood.m_util.getDecimalFormat(foodInfo.getQuantity()));
			imgUrl = Constants.SOCIAL_FOOD5_IMG_URL[0];
			break;
		}
		// The keys title, desc, imageurl and type form the article data handed to openKakaoLink;
		// imageurl is a one-element array.
		Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
		urlInfoAndroid.put("title", title);
		urlInfoAndroid.put("desc", desc);
		urlInfoAndroid.put("imageurl", new String[] { imgUrl });
		urlInfoAndroid.put("type", "article");

		StoryLink storylink = StoryLink.getLink(m_seafood);

		if (!storylink.isAvailableIntent()) {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.takePicture_07));
		} else {
			storylink.openKakaoLink(m_seafood, Constants.DOWNLOAD_URL[0], m_seafood.getPackageName(),
					Cappuccino.Version, m_seafood.getString(R.string.app_name), "UTF-8",
					urlInfoAndroid);

		}
	}

	/**
	 * Posts to the user's own Facebook wall when an access token exists. Otherwise it starts
	 * login, and onCompleteAuthorize followed by onCompleteGetProfile call post again once the
	 * account is upgraded.
	 */
	void post() {
		m_seafood.m_facebookMgr.setHandler(this);

		if (m_seafood.m_facebookMgr.m_facebook.getAccessToken() != null) { // already logged in.
			AppsTreeSpinner.getInstance(m_seafood).showSpinner(
					m_seafood.m_res.getString(R.string.charCostume_16));
			m_seafood.m_facebookMgr.setHandler(this);
			String name = "";
			int wallId = 0;
			// Food ids 0 to 4 map to wall ids 11 to 15 and to the same message strings as the
			// KakaoStory post; any other id posts an empty name with wall id 0.
			switch (m_food.id) {
			case 0:
				wallId = 11;
				name = m_seafood
						.getString(R.string.cookPopup_16, m_seafood.m_userMgr.m_userInfo.m_shopName,
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								m_seafood.m_util.getDecimalFormat(m_food.getQuantity()));
				break;
			case 1:
				wallId = 12;
				name = m_seafood
						.getString(R.string.cookPopup_17, m_seafood.m_userMgr.m_userInfo.m_shopName,
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								m_seafood.m_util.getDecimalFormat(m_food.getQuantity()));
				break;
			case 2:
				wallId = 13;
				name = m_seafood
						.getString(R.string.cookPopup_18, m_seafood.m_userMgr.m_userInfo.m_shopName,
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								m_seafood.m_util.getDecimalFormat(m_food.getQuantity()));
				break;
			case 3:
				wallId = 14;
				name = m_seafood
						.getString(R.string.cookPopup_19, m_seafood.m_userMgr.m_userInfo.m_shopName,
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								m_seafood.m_util.getDecimalFormat(m_food.getQuantity()));
				break;
			case 4:
				wallId = 15;
				name = m_seafood
						.getString(R.string.cookPopup_20, m_seafood.m_userMgr.m_userInfo.m_shopName,
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								m_seafood.m_util.getDecimalFormat(m_food.getQuantity()));
				break;
			}
			m_seafood.m_facebookMgr.postToWall("me", name, wallId);
		} else {
			m_seafood.m_facebookMgr.authorize();
		}
	}

	/**
	 * Centers the popup using the background image, resolves the chef or table for m_idx, plays an
	 * entry sound and builds the buttons, then returns false. For a chef still cooking (301), the
	 * sound follows the food's how value: 2 and 3 share one cook sound, and 4 shares another with
	 * any other value. Every other case plays the menu sound.
	 */
	@Override
	public boolean Init() {

		initSounds();

		m_backImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_POP_BACK01");
		m_posX = m_seafood.m_nScreenWidth / 2 - m_backImg.getWidth() / 2;
		m_posY = m_seafood.m_nScreenHeight / 2 - m_backImg.getHeight() / 2;

		switch (m_status) {
		case STATUS_ON_CHEF:
			m_chef = m_myShop.m_chefList.get(m_idx);
			if (m_chef.status == 301) {
				int effect = 0;
				switch (m_chef.myFood.how) {
				case 1:
					effect = R.raw.cook_coffee;
					break;
				case 2:
					effect = R.raw.cook_juice_tea;
					break;
				case 3:
					effect = R.raw.cook_juice_tea;
					break;
				case 4:
					effect = R.raw.cook_bakery_cake;
					break;
				default:
					effect = R.raw.cook_bakery_cake;
					break;
				}
				if (effect != 0)
					m_seafood.m_sound.PlayEffect(effect, false);
			} else
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

			break;
		case STATUS_ON_TABLE:
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

			m_table = m_myShop.m_foodTableList.get(m_idx);
			break;
		}

		initButtons();

		return false;
	}

	@Override
	public boolean ProcessGame() {

		return false;
	}

	/**
	 * Draws one frame, dimming the screen only when no other popup is up. While MyShop's animate
	 * flag is set, only the animation is drawn. Otherwise the view follows the chef status (301
	 * cooking, 302 or 303 done) or the table's food.
	 */
	@Override
	public boolean UpdateGame() {
		if (!m_seafood.m_bPopup) {
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		}
		if (m_myShop.m_isCookPopAnimate)
			drawCookAnimation();
		else {
			if (m_status == STATUS_ON_CHEF) {
				m_food = m_chef.myFood;
				// A chef with no food starts the close.
				if (m_food == null)
					m_iQtButton.onButtonClicked(BTN_CLOSE);

				if (m_chef.status == 301) {
					drawCooking();
				} else if (m_chef.status == 302 || m_chef.status == 303) {
					drawDone();
				}
			} else if (m_status == STATUS_ON_TABLE) {
				m_food = m_table.foodInfo;
				// A table whose food was sold or discarded closes the popup instead of drawing.
				if (m_food == null)
					m_iQtButton.onButtonClicked(BTN_CLOSE);
				else
					drawFood();
			}
		}

		return false;
	}

	void initSounds() {
	}

	/**
	 * Positions depend on language. For "ko", the Kakao, Facebook and trash buttons sit at x
	 * offsets 11, 135 and 267; otherwise Facebook is at 11 and trash at 181. The cash button
	 * shares x offset 11 with the first share button, so the draw methods show one or the other.
	 */
	private void initButtons() {
		m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 305,
				m_posY - 8), "01MD_MD_00X", BTN_CLOSE, m_iQtButton);

		m_cashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 11,
				m_posY + 182), "00COM_COM_POPUP_OBACK", BTN_CASH, m_iQtButton);

		if (m_seafood.m_lang.equals("ko")) {
			m_kakaoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 11,
					m_posY + 182), "00COM_COM_POPUP_KS", BTN_KAKAO, m_iQtButton);

			m_fbBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 135,
					m_posY + 182), "00COM_COM_POPUP_FB", BTN_FACEBOOK, m_iQtButton);

			m_trashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 267,
					m_posY + 182), "00COM_COM_POPUP_XBACK02", BTN_TRASH, m_iQtButton);

		}else{
			
			m_fbBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 11,
					m_posY + 182), "01MD_MD_CAM_B02", BTN_FACEBOOK, m_iQtButton);

			m_trashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(m_posX + 181,
					m_posY + 182), "00COM_COM_POPUP_XBACK", BTN_TRASH, m_iQtButton);

		}

	}

	/**
	 * Animates the background from the center across the full-screen rect and stores the returned
	 * ratio. A ratio of 0 ends the animation; if the popup was closing, it also detaches from
	 * MyShop.
	 */
	private void drawCookAnimation() {
		Rect dstRect = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);

		Bitmap img = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_POP_BACK01");
		m_popupRatio = m_popupMgr.drawPopupAnimate(img, m_popupRatio, m_isOpen,
				PopupManager.POP_FROM_CENTER,

				dstRect, m_seafood.m_canvas);

		if (m_popupRatio == 0) {
			m_myShop.m_isCookPopAnimate = false;

			if (!m_isOpen) {
				m_myShop.m_bCookPopup = false;
				m_myShop.m_cookPopup = null;
			}
		}
	}

	/**
	 * Draws the table view: food sprite, name, quantity, unit price, the early-sale price and the
	 * trash button. It also refreshes m_food.fastsell, which the cash click charges.
	 */
	private void drawFood() {
		// Bg
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_BACK01", m_posX, m_posY);

		// Bg Btn
		m_closeBtn.draw();

		// Title
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_SERV", m_posX + 20,
				m_posY - 23);

		// Food
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_food.resName);
		// The sprite is centered on x offset 88 with its bottom edge on y offset 174; for example,
		// a 60x80 image is drawn at (posX+58, posY+94).
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_food.resName, m_posX + 88
				- (bitmap.getWidth() / 2), m_posY + 174 - bitmap.getHeight());

		// The layer is created once and reused; it relies on m_backImg having been loaded in Init.
		if (m_labelImg == null) {
			m_labelImg = Bitmap.createBitmap(m_backImg.getWidth(), m_backImg.getHeight(),
					Bitmap.Config.ARGB_4444);
			m_labelCanvas = new Canvas(m_labelImg);
		}

		m_seafood.m_graphics.drawBorderedString(m_backImg.getWidth() / 2, 52, m_food.name,
				m_labelCanvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);

		m_seafood.m_graphics.drawBorderedString(205, 119, m_seafood.m_res
				.getString(R.string.cookPopup_03), m_labelCanvas, Color.rgb(205, 205, 205), Color
				.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL02", m_posX + 248,
				m_posY + 98);
		m_numMgr.drawNumber((short) 17, 312, 106, m_food.getQuantity(), m_labelCanvas);

		m_seafood.m_graphics.drawBorderedString(205, 156, m_seafood.m_res
				.getString(R.string.cookPopup_04), m_labelCanvas, Color.rgb(205, 205, 205), Color
				.rgb(75, 75, 75), 22, Paint.Align.CENTER);

		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_SEL01", m_posX + 251,
				m_posY + 135);
		m_numMgr.drawNumber((short) 17, 302, 141, m_food.price, m_labelCanvas);

		// Blits the layer over the background, then clears it to fully transparent so the next
		// frame's text does not pile onto this one.
		m_seafood.m_graphics.DrawBitmap(m_labelImg, m_posX, m_posY);
		m_labelImg.eraseColor(0x00000000);

		m_food.fastsell = m_seafood.m_userMgr.m_shopMgr.getFoodFastsell(m_food);

		// Food Menu
		m_cashBtn.draw();
		m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res.getString(R.string.cookPopup_05),
				(int) m_food.fastsell, m_cashBtn);

		m_trashBtn.draw();
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_DEL", m_posX + 247,
				m_posY + 197);
		// Bg Btn
		m_closeBtn.draw();
	}

	/**
	 * Draws the in-progress view. Category 9 food shows a touch count toward completeTouch plus
	 * share buttons; other food shows a countdown to endTime and the instant-finish price.
	 */
	private void drawCooking() {
		// Bg
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_BACK01", m_posX, m_posY);

		// Bg Btn
		m_closeBtn.draw();

		// Title
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_COOK", m_posX + 15,
				m_posY - 23);

		// Food
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_food.resName);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_food.resName, m_posX + 88
				- (bitmap.getWidth() / 2), m_posY + 174 - bitmap.getHeight());

		if (m_labelImg == null) {
			m_labelImg = Bitmap.createBitmap(m_backImg.getWidth(), m_backImg.getHeight(),
					Bitmap.Config.ARGB_4444);
			m_labelCanvas = new Canvas(m_labelImg);
		}

		m_seafood.m_graphics.drawBorderedString(m_backImg.getWidth() / 2, 52, m_food.name, m_labelCanvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);

		if (m_food.category == 9) {
			// remainCount fills the cookPopup_22 message; for example, touch 7 of 20 leaves 13.
			int remainCount = m_food.completeTouch - m_food.touch;
			int digit = 2;
			if (m_food.id == 4) // id 4 needs three digits
				digit = 3;

			m_numMgr.drawNumber((short) 65, 208, 99, m_food.touch, m_labelCanvas, digit);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_03NUM_SLASH", 240, 99,
					0, m_labelCanvas);
			m_numMgr.drawNumber((short) 66, 260, 99, m_food.completeTouch, m_labelCanvas,
					digit);

			// Only the placement of that message depends on language: centered at x 245 for "ko",
			// right-aligned at 350 otherwise.
			if (m_seafood.m_lang.equals("ko"))
				m_seafood.m_graphics.drawBorderedString(245, 158, m_seafood.m_res.getString(
						R.string.cookPopup_22, remainCount), m_labelCanvas, Color.rgb(205, 205, 205),
						Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
			else
				m_seafood.m_graphics.drawBorderedString(350, 158, m_seafood.m_res.getString(
						R.string.cookPopup_22, remainCount), m_labelCanvas, Color.rgb(205, 205, 205),
						Color.rgb(75, 75, 75), 22, Paint.Align.RIGHT);
		} else {
			m_seafood.m_graphics.drawBorderedString(250, 158, m_seafood.m_res
					.getString(R.string.cookPopup_06), m_labelCanvas, Color.rgb(205, 205, 205), Color
					.rgb(75, 75, 75), 22, Paint.Align.CENTER);

			// Whole seconds until endTime, truncated toward zero; zero or less means the time has
			// passed.
			int remainSec = (int) ((m_food.endTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);
			// At or below 0 shows 0 min 0 s, and under 60 shows 0 min with the seconds. Under 3600
			// splits into minutes and seconds (125 gives 2 and 5). Otherwise it shows hours and
			// minutes (3725 gives 1 and 2) and drops the seconds.
			if (remainSec <= 0) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM", 216,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 190, 99, 0, m_labelCanvas, 2);

				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTS", 298,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 272, 99, 0, m_labelCanvas, 2);
			} else if (remainSec < 60) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM", 216,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 190, 99, 0, m_labelCanvas, 2);

				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTS", 298,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 272, 99, remainSec, m_labelCanvas, 2);
			} else if (remainSec < 3600) { // minute, second
				int min = remainSec / 60;
				int sec = remainSec - min * 60;

				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM", 216,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 190, 99, min, m_labelCanvas, 2);
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTS", 298,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 272, 99, sec, m_labelCanvas, 2);
			} else { // hour, minute
				int hour = remainSec / 3600;
				int min = (remainSec - hour * 3600) / 60;

				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTH", 216,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 190, 99, hour, m_labelCanvas, 2);
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM", 298,
						113, 0, m_labelCanvas);
				m_numMgr.drawNumber((short) 65, 272, 99, min, m_labelCanvas, 2);
			}
		}

		m_seafood.m_graphics.DrawBitmap(m_labelImg, m_posX, m_posY);
		m_labelImg.eraseColor(0x00000000);

		// Category 9 gets share buttons in place of the cash button, so it has no instant-finish
		// price.
		if (m_food.category == 9) {
			m_fbBtn.draw();

			if (m_seafood.m_lang.equals("ko"))
				m_kakaoBtn.draw();
		} else {
			m_cashBtn.draw();
			m_food.instant = m_seafood.m_userMgr.m_shopMgr.getFoodInstant(m_food);
			m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res.getString(R.string.cookPopup_07),
					m_food.instant, m_cashBtn);
		}

		m_trashBtn.draw();
		// Icon offset 289 is used only for category 9 food in "ko"; every other case uses 247.
		if (m_food.category == 9 && m_seafood.m_lang.equals("ko")) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_DEL", m_posX + 289,
					m_posY + 197);
		} else {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_DEL", m_posX + 247,
					m_posY + 197);
		}

		// Bg Btn
		m_closeBtn.draw();

	}

	/**
	 * Draws the finished view. Category 9 shows the final touch count and a move button. Other
	 * food shows the freshness countdown to expiryTime with a move button while time remains; once
	 * expired, it shows the renew price that the cash click charges.
	 */
	private void drawDone() {
		// Computed before drawing, so every branch below sees the same value for this frame.
		m_remainSec = (int) ((m_food.expiryTime - m_seafood.m_userMgr.getServerTimeMillis()) / 1000);

		// Bg
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_BACK01", m_posX, m_posY);

		// Bg Btn
		m_closeBtn.draw();

		// Food
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_food.resName);
		// A missing sprite is skipped here rather than drawn.
		if (bitmap != null) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_food.resName, m_posX + 88
					- (bitmap.getWidth() / 2), m_posY + 174 - bitmap.getHeight());
		}

		if (m_labelImg == null) {
			m_labelImg = Bitmap.createBitmap(m_backImg.getWidth(), m_backImg.getHeight(),
					Bitmap.Config.ARGB_4444);
			m_labelCanvas = new Canvas(m_labelImg);
		}

		m_seafood.m_graphics.drawBorderedString(m_backImg.getWidth() / 2, 52, m_food.name, m_labelCanvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);

		if (m_food.category == 9) {
			int digit = 2;
			if (m_food.id == 4) // id 4 needs three digits
				digit = 3;

			m_numMgr.drawNumber((short) 65, 208, 99, m_food.touch, m_labelCanvas, digit);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_03NUM_SLASH", 240, 99,
					0, m_labelCanvas);
			m_numMgr.drawNumber((short) 66, 260, 99, m_food.completeTouch, m_labelCanvas,
					digit);

			m_seafood.m_graphics.drawBorderedString(350, 158, m_seafood.m_res
					.getString(R.string.cookPopup_23), m_labelCanvas, Color.rgb(231, 211, 164),
					Color.rgb(142, 97, 0), 22, Paint.Align.RIGHT);

			// The move image is added to the cash button before drawing; at 302 a cash click
			// starts a FoodMove.
			m_cashBtn.addImage(m_seafood.m_resource, "07COOK_COOK_POP_MOVE", 28, 18);
			m_cashBtn.draw();
		} else {
			if (m_remainSec > 0) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_REA",
						m_posX + 32, m_posY - 22);
				m_seafood.m_graphics.drawBorderedString(250, 158, m_seafood.m_res
						.getString(R.string.cookPopup_08), m_labelCanvas, Color
						.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);

				// Uses the same minute/second and hour/minute split as drawCooking; for example,
				// 3599 shows 59 min 59 s.
				if (m_remainSec < 60) { // second
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM",
							216, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 190, 99, 0, m_labelCanvas, 2);

					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTS",
							298, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 272, 99, m_remainSec, m_labelCanvas, 2);
				} else if (m_remainSec < 3600) { // minute, second
					int min = m_remainSec / 60;
					int sec = m_remainSec - min * 60;

					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM",
							216, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 190, 99, min, m_labelCanvas, 2);
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTS",
							298, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 272, 99, sec, m_labelCanvas, 2);
				} else { // hour, minute
					int hour = m_remainSec / 3600;
					int min = (m_remainSec - hour * 3600) / 60;

					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTH",
							216, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 190, 99, hour, m_labelCanvas, 2);
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_TEXTM",
							298, 113, 0, m_labelCanvas);
					m_numMgr.drawNumber((short) 65, 272, 99, min, m_labelCanvas, 2);
				}

				// Food Menu
				m_cashBtn.addImage(m_seafood.m_resource, "07COOK_COOK_POP_MOVE", 28, 18);
				m_cashBtn.draw();
			} else {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_POP_SPO",
						m_posX + 32, m_posY - 22);
				m_seafood.m_graphics.drawBorderedString(252, 118, m_seafood.m_res
						.getString(R.string.cookPopup_09), m_labelCanvas, Color.rgb(231, 211, 164),
						Color.rgb(142, 97, 0), 22, Paint.Align.CENTER);

				m_seafood.m_graphics.drawBorderedString(252, 148, m_seafood.m_res
						.getString(R.string.cookPopup_10), m_labelCanvas, Color.rgb(231, 211, 164),
						Color.rgb(142, 97, 0), 22, Paint.Align.CENTER);

				m_cashBtn.draw();
				m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res
						.getString(R.string.cookPopup_11), m_food.renew, m_cashBtn);
			}
		}

		// The layer is drawn and cleared after both branches so that either branch's text appears
		// exactly once.
		m_seafood.m_graphics.DrawBitmap(m_labelImg, m_posX, m_posY);
		m_labelImg.eraseColor(0x00000000);

		m_trashBtn.draw();
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_DEL", m_posX + 247,
				m_posY + 197);
	}

	/**
	 * Touches are ignored while the animation runs. Close and trash are checked first on every
	 * view. The rest mirror what the draw methods show: Facebook and Kakao are tested only while a
	 * category 9 chef is at 301, and cash in every other case. Returns true only when close, trash
	 * or a share button took the touch; a cash hit still returns false.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		if (!m_myShop.m_isCookPopAnimate) {
			if (m_closeBtn.checkTouchEvent(event))
				return true;
			if (m_trashBtn.checkTouchEvent(event))
				return true;

			if (m_status == STATUS_ON_CHEF) {
				if (m_food.category == 9)
				{
					if (m_chef.status == 301) {
						if (m_fbBtn.checkTouchEvent(event))
							return true;
						// m_kakaoBtn exists only for "ko", so the same test guards it here.
						if (m_seafood.m_lang.equals("ko"))
							if (m_kakaoBtn.checkTouchEvent(event))
								return true;

					} else {
						if (m_cashBtn.checkTouchEvent(event))
							return false;
					}
				} else {
					if (m_cashBtn.checkTouchEvent(event))
						return false;
				}
			} else if (m_status == STATUS_ON_TABLE) {
				if (m_cashBtn.checkTouchEvent(event))
					return false;
			}
		}

		return false;
	}

	// Facebook handler _________________________________________________________________
	@Override
	public void onCompleteAuthorize() {
		// Called after login succeeds. It shows a spinner and fetches the user's profile, which
		// arrives in onCompleteGetProfile.
		AppsTreeSpinner.getInstance(m_seafood).showSpinner(
				m_seafood.m_res.getString(R.string.facebookManager_08));

		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onCompleteGetProfile(boolean bSuccess, FacebookProfile fbProfile) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();

		// When the profile is fetched, the account is upgraded and post runs again, now with a
		// token. If the upgrade fails, the session is logged out and the user manager's error
		// message is shown.
		if (bSuccess) {
			// share to facebook
			if (m_seafood.m_userMgr.upgradeAccount(fbProfile)) {
				AppsTreeSpinner.getInstance(m_seafood).setMessage(
						m_seafood.m_res.getString(R.string.facebookManager_09));
				post();
			} else {
				m_seafood.m_facebookMgr.logout();
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		} else {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onCompleteRequest(boolean bSuccess) {
		// Ends the posting started in post by hiding its spinner and reporting success or failure.
		AppsTreeSpinner.getInstance(m_seafood).dismiss();

		String message = "";
		if (bSuccess)
			message = m_seafood.m_res.getString(R.string.facebookManager_11);
		else
			message = m_seafood.m_res.getString(R.string.facebookManager_12);
		
		m_seafood.showAlert(message);
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {

	}

	/**
	 * Both error callbacks show the raw error text as an alert.
	 */
	@Override
	public void onError(String error) {
		
		m_seafood.showAlert(error);
	}

	@Override
	public void onFacebookError(String error) {
		
		m_seafood.showAlert(error);
	}
	// END OF Facebook handler _____________________________________________________________
}
