package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.FriendShop;
import com.dorrara.cappuccino.status.Invite;
import com.dorrara.cappuccino.status.Neighbor;
import com.dorrara.cappuccino.status.Note;
import com.dorrara.cappuccino.status.MyShop;
import com.dorrara.cappuccino.status.Quiz;
import com.dorrara.cappuccino.status.VIPQuiz;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.common.QtButton;
import com.dorrara.network.FriendInfo;
import com.dorrara.network.NoteInfo;
import com.dorrara.network.NoteManager;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.QuizInfo;
import com.dorrara.network.QuizManager;

/** The social jobs through the running game: the friend map, friend lists, friends' shops, notes and quizzes. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends RunningGame {
	/** A new player in the cafe, past the opening and the tutorial's first page. */
	private String newPlayer() throws InterruptedException {
		String name = newPlayerInCafe();
		// pastOpening gives the close tap only five frames, so this waits for the tutorial flag to
		// drop before any test taps the cafe.
		until("the tutorial closed", () -> !m_game.m_myShop.m_bTutorial);
		return name;
	}

	/** The game started anew on a device without an account, and a new player there. */
	private String anotherPlayer() throws Exception {
		// forget goes first because it finds the account file through the current game's user
		// manager; after start the game has no stored account and registers a second player.
		forget();
		start();
		return newPlayer();
	}

	/** Deletes the device's account file, as on a device the game was never played on. */
	private void forget() throws Exception {
		// The file name comes from a private method, called by reflection; delete's result is
		// ignored, so a file that is already gone does not fail the test.
		Method file = m_game.m_userMgr.getClass().getDeclaredMethod("getUserInfoFilename");
		file.setAccessible(true);
		new File((String) file.invoke(m_game.m_userMgr)).delete();
	}

	/** The map's request list, drawn: its buttons are made as it is drawn first. */
	private boolean requestsShown() {
		// Status 2 alone is not enough: the close button is checked too, because taps land only
		// once the list's buttons have been made.
		return status(m_game.m_friendMap) == 2 && field(m_game.m_friendMap, "m_friendListCloseBtn") != null;
	}

	private static int status(Object screen) {
		return (Integer) field(screen, "m_nStatus");
	}

	/** The friend map, loaded. */
	private void friendMap() throws InterruptedException {
		// Main button 4, sub button 1; both the game state and a map status of 1 must hold, since
		// the state switches before the map has loaded.
		menu(4, 1);
		until("the map", () -> m_game.m_nGameState == GAME_STATUS.FRIEND_MAP && status(m_game.m_friendMap) == 1);
		frames(2);
	}

	/** The friend map, after accepting the other shop's request there. */
	private void acceptMocha() throws InterruptedException {
		friendMap();
		// The requests button; at 720,280 the first request's accept button, after which the map
		// goes back to status 1 with one friend.
		tap(100, 30);
		until("the requests", this::requestsShown);
		tap(720, 280);
		until("accepted", () -> m_game.m_bPopup);
		assertEquals(m_game.getString(R.string.friendMap_09), m_game.m_alertMsg);
		tapPopup(false);
		until("the map again", () -> status(m_game.m_friendMap) == 1 && (Integer) field(m_game.m_friendMap, "m_nFriend") == 1);
		frames(2);
	}

	/** The friend of the map's first card. */
	private FriendInfo friendCell() {
		// Reads the first card's friend by reflection; an empty map makes get(0) throw.
		return (FriendInfo) field(((List<?>) field(m_game.m_friendMap, "m_friendInfoCellList")).get(0), "m_friendInfo");
	}

	/** Visits a shop with a tap and waits for it. */
	private FriendShop visit(int x, int y) throws InterruptedException {
		tap(x, y);
		// Waits for both the state and a shop object, so the returned shop is never null.
		until("the visit", () -> m_game.m_nGameState == GAME_STATUS.FRIENDSHOP && m_game.m_friendShop != null);
		frames(5);
		return m_game.m_friendShop;
	}

	/** Taps a friend's chef's cook bubble where no trash lies, since trash under the finger takes the tap first. */
	private void tapBubble(FriendShop shop, ChefInfo chef) throws InterruptedException {
		// Only trash with a button can take a tap, so trash whose m_btn is null is left out.
		List<Rect> trash = new ArrayList<Rect>();
		for (Shop.Trash t : ((Map<Integer, Shop.Trash>) field(shop, "m_trashList")).values())
			if (t.m_btn != null)
				trash.add(t.m_btn.getRect());
		Rect r = chef.cookBtn.getRect();
		int x = r.centerX(), y = r.centerY();
		// If the centre lies under trash, scans the button's pixels row by row, as i % width
		// across and i / width down: with a width of 40, i = 45 gives left + 5, top + 1. The scan
		// stops after width times height tries even if every point is covered.
		for (int i = 0; covers(trash, x, y) && i < r.width() * r.height(); i++) {
			x = r.left + i % r.width();
			y = r.top + i / r.width();
		}
		// The rectangles are in shop coordinates; subtracting the scroll buffer scaled by
		// m_scrRatio gives screen coordinates, e.g. a buffer of 100 at ratio 1.5 moves the tap 150
		// px left.
		tap(x - (int) (shop.m_shopBufferX * shop.m_scrRatio), y - (int) (shop.m_shopBufferY * shop.m_scrRatio));
	}

	private static boolean covers(List<Rect> rects, int x, int y) {
		// Android's Rect.contains takes left and top as inside, right and bottom as outside; an
		// empty list covers nothing.
		for (Rect r : rects)
			if (r.contains(x, y))
				return true;
		return false;
	}

	/** The invite popup, opened from the menu. */
	private Invite invitePopup() throws InterruptedException {
		// Social button, sub button 2; the popup is ready at status 0.
		menu(4, 2);
		Invite invite = m_game.m_myShop.m_invite;
		until("the invite popup", () -> status(invite) == 0);
		frames(2);
		return invite;
	}

	/** The invite popup's search for a nickname, with its result list shown. */
	private Invite search(String nick) throws InterruptedException {
		Invite invite = invitePopup();
		((EditText) m_game.findViewById(R.id.editSearch)).setText(nick);
		// The search button; status 1 means the result list came back from the server.
		tap(708, 187);
		until("the result", () -> status(invite) == 1);
		frames(2);
		return invite;
	}

	/** Waits for an alert and closes it with its only button, returning its text. */
	private String alert() throws InterruptedException {
		until("an alert", () -> m_game.m_bPopup);
		// The message is read before the tap, since closing the alert may change it.
		String msg = m_game.m_alertMsg;
		tapPopup(false);
		frames(2);
		return msg;
	}

	/** Taps the VIP guest's quiz bubble once it shows on the open floor: the VIP quiz opens. */
	private VIPQuiz vipQuiz() throws InterruptedException {
		MyShop shop = m_game.m_myShop;
		// The first VIP guest on the floor; with none, get throws and the test fails.
		CharInfo vip = shop.m_guestList.stream().filter(g -> g.isQuizVIP).findFirst().get();
		int[] at = new int[2];
		// The position is worked out again each frame, since the guest moves; it is taken only
		// once the bubble exists and its screen point lies within 100 to 700 across and 100 to 380
		// down. The array carries the point out of the lambda.
		until("the quiz bubble", () -> {
			Rect r = vip.tooltipBtn.getRect();
			at[0] = r.centerX() - (int) (shop.m_shopBufferX * shop.m_scrRatio);
			at[1] = r.centerY() - (int) (shop.m_shopBufferY * shop.m_scrRatio);
			return vip.m_sprTooltip != null && at[0] > 100 && at[0] < 700 && at[1] > 100 && at[1] < 380;
		});
		tap(at[0], at[1]);
		assertTrue(shop.m_bVIPQuiz);
		frames(2);
		return shop.m_vipQuiz;
	}

	/** Opens the main menu, then main button `main` (0 deco .. 6 quests) and its sub button `sub` (0 lowest). */
	private void menu(int main, int sub) throws InterruptedException {
		// Main buttons sit 91 px apart along the bottom from x 40, and sub buttons stack upward:
		// main 4, sub 1 gives x 4 * 91 + 40 = 404 and y 480 - 3 * 91 + 40 = 247; sub 0 gives y
		// 338.
		tap(40, 430);
		frames(10);
		tap(main * 91 + 40, 430);
		frames(10);
		tap(main * 91 + 40, 480 - (2 + sub) * 91 + 40);
		frames(2);
	}

	@Test
	public void theFriendMapAcceptsARequestAndVisitsTheFriend() throws Exception {
		newPlayer();
		friendMap();
		// A new player's map has one request and no friends; accepting turns it into a friend and
		// clears the shop's request count.
		assertEquals(1, field(m_game.m_friendMap, "m_nRequests"));
		assertEquals(0, field(m_game.m_friendMap, "m_nTotalFriend"));
		acceptMocha();
		assertEquals(1, field(m_game.m_friendMap, "m_nTotalFriend"));
		assertEquals(0, m_game.m_myShop.m_nReqCnt);

		// the help page about neighbours
		View web = m_game.findViewById(R.id.webview);
		// The neighbours' help button opens the web view; closing it clears the map's web view
		// flag.
		tap(318, 28);
		until("the help page", () -> web.getVisibility() == View.VISIBLE);
		frames(2);
		tap(745, 48);
		assertEquals(false, field(m_game.m_friendMap, "m_bWebViewPopup"));
		frames(2);

		FriendShop shop = visit(380, 320);
		assertEquals(1000, shop.m_friendInfo.m_userId);
		assertEquals(1, shop.m_friendInfo.m_confirm);
		tap(40, 50);
		until("the profile", () -> status(shop) == 1);
		EditText greeting = (EditText) m_game.findViewById(R.id.editGreeting);
		assertEquals(View.VISIBLE, greeting.getVisibility());
		assertEquals("Welcome to my cafe!", greeting.getText().toString());
		frames(2);
		tap(745, 48);
		until("closed", () -> status(shop) == 0);
		assertEquals(View.INVISIBLE, greeting.getVisibility());
		// Back from the shop returns to the map, and the map's own close at 760,36 returns to the
		// cafe.
		tap(40, 430);
		assertEquals(GAME_STATUS.FRIEND_MAP, m_game.m_nGameState);
		tap(760, 36);
		assertEquals(GAME_STATUS.MYSHOP, m_game.m_nGameState);
	}

	@Test
	public void aDeclinedRequestMakesNoFriend() throws Exception {
		newPlayer();
		friendMap();
		tap(100, 30);
		until("the requests", this::requestsShown);
		// A shop visited from the request list: back returns to the map with the list still open
		// at status 2.
		assertEquals(1000, visit(115, 178).m_friendInfo.m_userId);
		tap(40, 430);
		assertEquals(GAME_STATUS.FRIEND_MAP, m_game.m_nGameState);
		assertEquals(2, status(m_game.m_friendMap));
		until("the requests", this::requestsShown);
		// The decline button; the map drops to status 1 with no requests left.
		tap(600, 280);
		assertEquals(m_game.getString(R.string.friendMap_10), alert());
		assertEquals(1, status(m_game.m_friendMap));
		assertEquals(0, field(m_game.m_friendMap, "m_nRequests"));

		// Reopening loads the map from the server again, so zero requests and friends show the
		// decline was kept there; the requests button then gives an alert instead of a list.
		tap(760, 36);
		friendMap();
		assertEquals(0, field(m_game.m_friendMap, "m_nRequests"));
		assertEquals(0, field(m_game.m_friendMap, "m_nTotalFriend"));
		tap(100, 30);
		assertEquals(m_game.getString(R.string.friendMap_04), alert());
	}

	@Test
	public void aFriendIsDeletedInEditMode() throws Exception {
		newPlayer();
		acceptMocha();
		// Outside edit mode this tap on the card leaves the game on the map; after the edit button
		// at 30,30 the same tap deletes the friend.
		tap(530, 265);
		assertEquals(GAME_STATUS.FRIEND_MAP, m_game.m_nGameState);
		tap(30, 30);
		frames(2);
		tap(530, 265);
		until("deleted", () -> (Integer) field(m_game.m_friendMap, "m_nFriend") == 0);
		assertEquals(0, field(m_game.m_friendMap, "m_nTotalFriend"));

		// Reloaded from the server, the friend stays deleted.
		tap(760, 36);
		friendMap();
		assertEquals(0, field(m_game.m_friendMap, "m_nTotalFriend"));
		assertEquals(0, field(m_game.m_friendMap, "m_nRequests"));
	}

	@Test
	public void aNicknameSearchFindsAPlayerAndInvitesThem() throws Exception {
		String first = newPlayer();
		String second = anotherPlayer();
		invitePopup();
		// the social sub-menu closes behind the popup it opened
		assertFalse(((boolean[]) field(m_game.m_myShop, "m_isSubOpen"))[4]);
		// An empty search gives invite_04, and the player's own nickname gives invite_05.
		tap(708, 187);
		assertEquals(m_game.getString(R.string.invite_04), alert());
		((EditText) m_game.findViewById(R.id.editSearch)).setText(second);
		tap(708, 187);
		assertEquals(m_game.getString(R.string.invite_05), alert());
		tap(745, 48);
		until("closed", () -> !(Boolean) field(m_game.m_myShop, "m_bInvite"));

		// The first player, found by the second: one row, confirm 2.
		Invite invite = search(first);
		List<FriendInfo> found = m_game.m_friendMgr.m_friendList;
		assertEquals(1, found.size());
		assertEquals(first, found.get(0).m_nickName);
		assertEquals(2, found.get(0).m_confirm);
		// The invite button; the popup falls back to status 0, and a new search shows confirm 0,
		// as the server now holds the invite.
		tap(700, 279);
		assertEquals(m_game.getString(R.string.friendList_05), alert());
		assertEquals(0, status(invite));
		tap(745, 48);
		until("closed", () -> !(Boolean) field(m_game.m_myShop, "m_bInvite"));

		search(first);
		assertEquals(0, m_game.m_friendMgr.m_friendList.get(0).m_confirm);
	}

	@Test
	public void theNeighbourListSortsAndVisits() throws Exception {
		newPlayer();
		menu(4, 0);
		Neighbor neighbor = m_game.m_myShop.m_neighbor;
		until("the neighbours", () -> status(neighbor) == 1 && field(neighbor, "m_qtListFriend") != null);
		List<FriendInfo> rows = m_game.m_friendMgr.m_friendList;
		assertTrue(rows.stream().anyMatch(f -> f.m_userId == 1000 && f.m_confirm == 0));
		// The sort button; the wait needs m_nOrderBy 3 and a rebuilt list, and the loop then
		// checks like counts never rise down the rows.
		tap(555, 64);
		until("sorted by likes", () -> field(neighbor, "m_qtListFriend") != null && (Integer) field(neighbor, "m_nOrderBy") == 3);
		for (int i = 1; i < rows.size(); i++)
			assertTrue(rows.get(i - 1).m_likeCnt >= rows.get(i).m_likeCnt);

		// Taken before the visit, which the first row at 115,178 must match.
		int first = rows.get(0).m_userId;
		frames(2);
		FriendShop shop = visit(115, 178);
		assertEquals(first, shop.m_friendInfo.m_userId);
		// Back from a neighbour's shop returns to the cafe with the neighbour popup still open.
		tap(40, 430);
		assertEquals(GAME_STATUS.MYSHOP, m_game.m_nGameState);
		assertTrue((Boolean) field(m_game.m_myShop, "m_bNeighbor"));
	}

	@Test
	public void aTipAndALikeAreLeftOnceADay() throws Exception {
		newPlayer();
		acceptMocha();
		FriendShop shop = visit(380, 320);
		long gold = m_game.m_userMgr.m_userInfo.getGold();
		// The tip button: shop_02 with the tip amount, the friend's tip count drops to 0, and the
		// player's gold is not changed.
		tap(40, 310);
		assertEquals(m_game.getString(R.string.shop_02, m_game.m_util.getDecimalFormat(m_game.m_userMgr.getTip())), alert());
		assertEquals(0, shop.m_friendInfo.m_tip);
		assertEquals(gold, m_game.m_userMgr.m_userInfo.getGold());

		// The like button: with the tutorial unfinished it gives myshop_10; once done, one like
		// counts, and a third tap opens no alert.
		tap(750, 430);
		assertEquals(m_game.getString(R.string.myshop_10), alert());
		m_game.m_userMgr.m_userInfo.m_tutorial = 99;	// the tutorial done
		int likes = shop.m_friendInfo.m_likeCnt;
		tap(750, 430);
		assertEquals(m_game.getString(R.string.shop_17), alert());
		assertEquals(1, m_game.m_userMgr.m_userInfo.m_likePress);
		assertEquals(likes + 1, shop.m_friendInfo.m_likeCnt);
		tap(750, 430);
		assertEquals(false, m_game.m_bPopup);

		// the stand-in counts both for today
		tap(40, 430);
		assertEquals(0, friendCell().m_tip);
		shop = visit(380, 320);
		assertEquals(0, shop.m_friendInfo.m_tip);
		assertEquals(0, shop.m_friendInfo.m_like);
		assertEquals(likes + 1, shop.m_friendInfo.m_likeCnt);
	}

	@Test
	public void cleaningAFriendsShopEarnsSocialPoints() throws Exception {
		newPlayer();
		acceptMocha();
		FriendShop shop = visit(380, 320);
		assertEquals(1, shop.m_friendInfo.m_clean);
		// The shop's scroll offset in screen pixels, subtracted from each trash position.
		int ex = (int) (shop.m_shopBufferX * shop.m_scrRatio), ey = (int) (shop.m_shopBufferY * shop.m_scrRatio);
		int exp = m_game.m_userMgr.getSocialExp(), points = 0;
		// the trash that lies on the screen and under none of its buttons, wherever it was dropped
		Rect screen = new Rect(0, 0, m_game.m_nScreenWidth, m_game.m_nScreenHeight);
		List<Rect> buttons = new ArrayList<Rect>();
		for (String button : new String[] { "m_profileBtn", "m_tipBtn", "m_backBtn", "m_noteBtn", "m_newsBtn", "m_likeBtn" })
			buttons.add(((QtButton) field(shop, button)).getRect());
		// Iterates over a copy, so the loop does not depend on whether a tap changes the trash
		// map; only trash on the screen and clear of the six buttons is tapped, since a button
		// under the point takes the tap.
		for (Shop.Trash trash : new ArrayList<Shop.Trash>(((Map<Integer, Shop.Trash>) field(shop, "m_trashList")).values())) {
			Rect r = trash.m_btn.getRect();
			int x = r.centerX() - ex, y = r.centerY() - ey;
			if (screen.contains(x, y) && !covers(buttons, x, y)) {
				tap(x, y);
				assertEquals(null, trash.m_btn);
				// Each tapped trash loses its button; the points summed must equal the rise in
				// social exp.
				points += trash.m_sPoint;
			}
		}
		assertTrue(points > 0);
		assertEquals(exp + points, m_game.m_userMgr.getSocialExp());

		tap(40, 430);
		// The friend's clean count drops to 0, and the revisit shows no trash.
		assertEquals(0, friendCell().m_clean);
		frames(10);
		shop = visit(380, 320);
		assertEquals(0, shop.m_friendInfo.m_clean);
		assertEquals(0, ((Map<?, ?>) field(shop, "m_trashList")).size());

		// the points sent came back with the next login
		m_game.m_userMgr.m_nUnsaved = 0;
		comeBack();
		assertEquals(exp + points, m_game.m_userMgr.getSocialExp());
	}

	@Test
	public void helpingWithSocialFoodEarnsItsSocialPoints() throws Exception {
		// the first player's chef cooks a social food (as the cookbook starts it) and the shop is saved
		String cook = newPlayer();
		ChefInfo chef = m_game.m_myShop.m_chefList.get(0);
		chef.myFood = m_game.m_userMgr.m_shopMgr.m_foodList[9].m_foodInfoList.get(0).clone();
		chef.status = 301;
		chef.cookBtn.m_addedList = new ArrayList<>();
		save();

		anotherPlayer();
		search(cook);
		FriendShop shop = visit(115, 178);
		// The second player sees one social dish to help with, its touch count still 0.
		assertEquals(1, shop.m_friendInfo.m_socialCook);
		ChefInfo helped = shop.m_chefList.get(0);
		assertEquals(301, helped.status);
		assertEquals(0, helped.myFood.touch);
		// With the tutorial unfinished, the bubble gives myshop_13 and pays nothing.
		tapBubble(shop, helped);
		assertEquals(m_game.getString(R.string.myshop_13), alert());

		m_game.m_userMgr.m_userInfo.m_tutorial = 99;	// the tutorial done
		int exp = m_game.m_userMgr.getSocialExp();
		// Done, the tap pays the food's social points in exp and the shop's social cook count
		// drops to 0.
		tapBubble(shop, helped);
		assertEquals(m_game.getString(R.string.shop_08, helped.myFood.name, helped.myFood.socialPoint), alert());
		assertEquals(0, shop.m_friendInfo.m_socialCook);
		assertEquals(exp + helped.myFood.socialPoint, m_game.m_userMgr.getSocialExp());

		// Back from a shop opened from the search returns to the invite list at status 1; the
		// revisit shows the touch counted on the server.
		tap(40, 430);
		until("the list", () -> status(m_game.m_myShop.m_invite) == 1);
		frames(2);
		shop = visit(115, 178);
		assertEquals(0, shop.m_friendInfo.m_socialCook);
		assertEquals(1, shop.m_chefList.get(0).myFood.touch);
	}

	@Test
	public void aNoteIsPostedListedAndDeletedOnTheOwnWall() throws Exception {
		String me = newPlayer();
		// Social, sub button 5, 0: the player's own wall, which opens with note_05.
		menu(5, 0);
		assertEquals(m_game.getString(R.string.note_05), alert());
		Note note = m_game.m_myShop.m_note;
		// The post button with an empty text gives note_02; with text, the note is listed with the
		// player's nickname and the field is cleared.
		tap(615, 106);
		assertEquals(m_game.getString(R.string.note_02), alert());
		((EditText) m_game.findViewById(R.id.editPost)).setText("Fresh scones today");
		tap(615, 106);
		until("posted", () -> ((NoteManager) field(note, "m_noteManager")).m_noteList.size() == 1);
		NoteInfo posted = ((NoteManager) field(note, "m_noteManager")).m_noteList.get(0);
		assertEquals("Fresh scones today", posted.m_message);
		assertEquals(me, posted.m_nickName);
		assertEquals("", ((EditText) m_game.findViewById(R.id.editPost)).getText().toString());

		frames(2);
		// Outside edit mode a tap on the note deletes nothing; the edit button at 52,49 turns
		// deleting on.
		tap(700, 160);
		assertEquals(1, ((NoteManager) field(note, "m_noteManager")).m_noteList.size());
		tap(52, 49);
		frames(2);
		tap(700, 160);
		until("deleted", () -> ((NoteManager) field(note, "m_noteManager")).m_noteList.isEmpty());
		tap(745, 48);
		until("closed", () -> !m_game.m_myShop.m_bNote);

		// Reopened, the empty wall gives note_05 again.
		menu(5, 0);
		assertEquals(m_game.getString(R.string.note_05), alert());
	}

	@Test
	public void aFriendsWallTakesANoteAndItsNewsShowsTheTip() throws Exception {
		String me = newPlayer();
		acceptMocha();
		FriendShop shop = visit(380, 320);
		// A tip first, so the friend's news has an entry of this player.
		tap(40, 310);
		alert();
		// The friend's note button; the note is listed with the player's user id.
		tap(130, 430);
		assertEquals(m_game.getString(R.string.note_05), alert());
		((EditText) m_game.findViewById(R.id.editPost)).setText("Lovely cafe");
		tap(615, 106);
		Note note = (Note) field(shop, "m_note");
		until("posted", () -> ((NoteManager) field(note, "m_noteManager")).m_noteList.size() > 0);
		NoteInfo posted = ((NoteManager) field(note, "m_noteManager")).m_noteList.get(0);
		assertEquals("Lovely cafe", posted.m_message);
		assertEquals(m_game.m_userMgr.m_userInfo.m_userId, posted.m_userId);
		tap(745, 48);
		until("closed", () -> !shop.m_bNote);

		// The news button; the shop's m_note field is read again after the tap, as news and notes
		// share it. Its first entry is the tip, with the player's nickname and tip amount.
		tap(220, 430);
		Note news = (Note) field(shop, "m_note");
		until("the news", () -> field(news, "m_noteManager") != null && status(news) == 1 && field(news, "m_qtListNote") != null);
		NoteInfo tip = ((NoteManager) field(news, "m_noteManager")).m_noteList.get(0);
		assertEquals(Note.TYPE_TIP, tip.m_type);
		assertEquals(me, tip.m_nickName);
		assertEquals(m_game.m_userMgr.getTip(), tip.m_tip);
	}

	@Test
	public void aPlayerIsInvitedFromTheirShop() throws Exception {
		String first = newPlayer();
		anotherPlayer();
		search(first);
		FriendShop shop = visit(115, 178);
		assertEquals(2, shop.m_friendInfo.m_confirm);
		// The invite button on a non-friend's shop (confirm 2): shop_06, confirm 0, and the button
		// is removed.
		tap(470, 25);
		assertEquals(m_game.getString(R.string.shop_06), alert());
		assertEquals(0, shop.m_friendInfo.m_confirm);
		assertEquals(null, field(shop, "m_inviteBtn"));
	}

	@Test
	public void aQuizAnsweredRightPaysItsGoldOnce() throws Exception {
		newPlayer();
		// Quests, sub button 2: the quiz list.
		menu(6, 2);
		Quiz quiz = m_game.m_myShop.m_quiz;
		until("the quizzes", () -> field(quiz, "m_qtListQuiz") != null);
		QuizManager quizzes = (QuizManager) field(quiz, "m_quizManager");
		int count = quizzes.m_quizList.size();
		QuizInfo first = quizzes.m_quizList.get(0), second = quizzes.m_quizList.get(1);
		long gold = m_game.m_userMgr.m_userInfo.getGold();
		frames(2);
		tap(100, 190);
		assertEquals(2, status(quiz));
		// Answer buttons at x 201, 375 and 548 for answers 1 to 3, so m_answer - 1 picks the right
		// one; gold is paid after the server answers, hence the wait.
		tap(new int[] {201, 375, 548}[first.m_answer - 1], 328);
		assertEquals(m_game.getString(R.string.quiz_02, first.m_gold), alert());
		until("paid", () -> m_game.m_userMgr.m_userInfo.getGold() == gold + first.m_gold);
		assertEquals(count - 1, quizzes.m_quizList.size());

		frames(2);
		tap(100, 190);
		// m_answer % 3 picks a different button: answer 1 gives index 1, 2 gives 2, 3 gives 0. A
		// wrong answer pays nothing but still removes the quiz, so reopening lists two fewer.
		tap(new int[] {201, 375, 548}[second.m_answer % 3], 328);
		assertEquals(m_game.getString(R.string.quiz_03), alert());
		frames(10);
		assertEquals(gold + first.m_gold, m_game.m_userMgr.m_userInfo.getGold());

		tap(745, 48);
		until("closed", () -> !m_game.m_myShop.m_bQuiz);
		menu(6, 2);
		Quiz again = m_game.m_myShop.m_quiz;
		until("the quizzes", () -> field(again, "m_qtListQuiz") != null);
		assertEquals(count - 2, ((QuizManager) field(again, "m_quizManager")).m_quizList.size());
	}

	@Test
	public void theVipGuestsQuizPaysARightAnswerAndIsNotAskedAgain() throws Exception {
		newPlayer();
		// The VIP quiz comes with the login; m_answer names the button, as m_answer1Btn to
		// m_answer3Btn, and a right answer pays the quiz's gold and exp.
		QuizInfo first = user().m_quiz;
		long gold = user().getGold();
		int exp = user().getExp();
		tap(vipQuiz(), "m_answer" + first.m_answer + "Btn");
		assertEquals(m_game.getString(R.string.quiz_09, first.m_gold, first.m_exp), alert());
		assertEquals(gold + first.m_gold, user().getGold());
		assertEquals(exp + first.m_exp, user().getExp());

		// saved, the next login brings another: a wrong answer pays nothing
		save();
		comeBack();
		QuizInfo next = user().m_quiz;
		assertNotEquals(first.m_quizId, next.m_quizId);
		gold = user().getGold();
		// m_answer % 3 + 1 always names another button: 1 gives 2, 2 gives 3, 3 gives 1.
		tap(vipQuiz(), "m_answer" + (next.m_answer % 3 + 1) + "Btn");
		assertEquals(m_game.getString(R.string.quiz_03), alert());
		assertEquals(gold, user().getGold());
	}

	@Test
	public void theHelpListsTheNotices() throws Exception {
		newPlayer();
		// The option button, then the help; status 1 is the help loaded, and status 3 its notice
		// list.
		tap(770, 445);
		frames(10);
		tap(766, 156);
		until("the help", () -> m_game.m_myShop.m_help != null && status(m_game.m_myShop.m_help) == 1);
		frames(2);
		tap(400, 180);
		until("the notices", () -> status(m_game.m_myShop.m_help) == 3);
		assertEquals("Welcome", NoticeManager.getInstance(m_game).m_noticeList.get(0).m_subject);
		frames(2);
		tap(400, 140);
		WebView web = (WebView) m_game.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Welcome to your cafe"));
	}

	@Test
	public void aNoteOnTheWallVisitsItsWriterAndTheNewsShowsTheirTip() throws Exception {
		String host = newPlayer();
		String guest = anotherPlayer();
		search(host);
		visit(115, 178);
		// The guest tips the host and then posts on the host's wall.
		tap(40, 310);
		alert();
		tap(130, 430);
		alert();
		((EditText) m_game.findViewById(R.id.editPost)).setText("Hi from " + guest);
		tap(615, 106);
		until("posted", () -> ((EditText) m_game.findViewById(R.id.editPost)).getText().length() == 0);

		// The host is restored by nickname on this device, so the welcome popup shows the tip
		// received.
		forget();
		start();
		toTitle();
		toRestoreForm();
		submitNickname(host);
		untilPlayButton("restored");
		play();
		until("the welcome", () -> (Boolean) field(m_game.m_myShop, "m_bWelcome"));
		assertEquals(m_game.m_userMgr.getTip(), m_game.m_userMgr.m_userInfo.m_tip);
		frames(20);
		tap(677, 93);
		until("welcomed", () -> !(Boolean) field(m_game.m_myShop, "m_bWelcome"));

		menu(5, 0);
		// One note and one news are counted for the host.
		assertEquals(1, m_game.m_myShop.m_nNoteCnt);
		assertEquals(1, m_game.m_myShop.m_nNewsCnt);
		Note note = m_game.m_myShop.m_note;
		until("the messages", () -> field(note, "m_qtListNote") != null);
		NoteInfo hi = ((NoteManager) field(note, "m_noteManager")).m_noteList.get(0);
		assertEquals("Hi from " + guest, hi.m_message);
		frames(2);
		// Tapping the note's writer visits the guest's shop; back returns to the cafe with the
		// wall still open, and closing it clears the note count.
		FriendShop shop = visit(513, 171);
		assertEquals(hi.m_userId, shop.m_friendInfo.m_userId);
		tap(40, 430);
		assertEquals(GAME_STATUS.MYSHOP, m_game.m_nGameState);
		assertTrue(m_game.m_myShop.m_bNote);
		assertEquals(View.VISIBLE, m_game.findViewById(R.id.editPost).getVisibility());
		tap(745, 48);
		until("closed", () -> !m_game.m_myShop.m_bNote);
		assertEquals(0, m_game.m_myShop.m_nNoteCnt);

		// The news, sub button 1: the guest's tip comes first.
		menu(5, 1);
		Note news = m_game.m_myShop.m_note;
		until("the news", () -> field(news, "m_qtListNote") != null);
		NoteInfo tip = ((NoteManager) field(news, "m_noteManager")).m_noteList.get(0);
		assertEquals(Note.TYPE_TIP, tip.m_type);
		assertEquals(guest, tip.m_nickName);
	}

	@Test
	public void aFriendsOtherFloorOpensFromItsShortcut() throws Exception {
		String owner = newPlayer();
		m_game.m_userMgr.buyPremiumShop(2);	// bought at the server; the floor screen that takes the answer is not open
		anotherPlayer();
		search(owner);
		FriendShop shop = visit(115, 178);
		// The visit starts on floor 1 with both shops listed; the shortcut makes a new shop object
		// for floor 2, hence the checks for a different shop and the floor number.
		assertEquals(1, m_game.m_friendMgr.m_floor);
		assertEquals(2, shop.m_friendInfo.m_premiumShopList.size());
		tap(404, 427);
		until("the other floor", () -> m_game.m_friendShop != null && m_game.m_friendShop != shop && m_game.m_friendMgr.m_floor == 2);
		assertEquals(GAME_STATUS.FRIENDSHOP, m_game.m_nGameState);
		frames(5);
		// Back from the other floor goes straight to the cafe.
		tap(40, 430);
		assertEquals(GAME_STATUS.MYSHOP, m_game.m_nGameState);
	}
}
