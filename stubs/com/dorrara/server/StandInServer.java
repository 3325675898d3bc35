/*
 * Stand-in for the game's outside servers, which are not part of this project: the game server that
 * the com.dorrara.network managers post their XML requests to (QtGame.SF_SERVER_URL), and the
 * content server of Constants (the alert page read at start, event pages and images, profile
 * photos). Written from what the client sends and parses; it listens on loopback and keeps users,
 * shops, friends, notes, likes and quiz answers in memory.
 */
package com.dorrara.server;

import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.status.BuyGold;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {
	static String s_url;

	// scalars every save (1005) carries; they come back at login (1003) with the server's own ones
	static final String SAVED = "pictureId gariby gold level exp popularity tutorial tutorialStatus dorrara currentMission missionStatus "
			+ "currentMission2 missionStatus2 missionOpening pushNoti pushNoti2 pushNoti3 dessertBook recentWallID recentNewsID greeting";
	static final String[] LOGIN = (SAVED + " socialPoint loginCnt tip likeCnt photo defaultFloor cookbookUpgrade facebookId name gender").split(" ");
	static final String[] ROW = "nickName shopName name facebookId gender level exp socialPoint pictureId photo greeting defaultFloor likeCnt".split(" ");
	static final String[] BLOBS = {"decoInfo", "cookingInfo", "foodInfo", "cookbookInfo", "storageInfo"};
	// currentMission -1: no mission taken yet (the client's "none"; the player picks them from the mission list)
	static final String NEW_USER = "gariby=10 gold=1000 level=1 exp=0 popularity=10 pictureId=0 photo=0 socialPoint=0 loginCnt=0 tip=0 likeCnt=0 defaultFloor=1 cookbookUpgrade=0"
			+ " currentMission=-1 currentMission2=-1";
	// the 8x6 start layout of UserManager.getDefaultDeco, which visitors of a shop never saved (the other shop) see:
	// list, entry, then id type posH posV direction per item
	static final String[] LAYOUT = {"interiorList interiorInfo 0 SITW 0 0 0 0 SITF 0 0 0 1 SIWA 2 0 0 44 SIWA 4 0 0 44 SIWA 6 0 0 44 SIWA 11 0 0",
			"itemList itemInfo 2 SITT 4 3 0 2 SITT 5 4 0 2 SITT 6 4 0 8 SIFA 5 0 2 8 SIFA 6 0 2 10 SIFA 7 0 2 39 SIFA 3 1 1",
			"foodTableList foodTableInfo 0 SIFT 1 3 3 0 SIFT 2 3 3",
			"cookList cookInfo", "serverList serverInfo",
			"chairList chairInfo 20 SITC 4 2 3 7 SITC 4 4 2 6 SITC 6 3 3", "doorList doorInfo 0 SITD 9 0 0"};
	static final String COSTUME = "<costumeInfo>0,0,0,0,0,0,0,</costumeInfo>";
	// id, question, three answers, the right one, gold, and the exp a VIP quiz (login) adds
	static final String[][] QUIZZES = {{"1", "Which country grows the most coffee?", "Brazil", "Italy", "Norway", "1", "100", "10"},
			{"2", "What is espresso topped with hot water called?", "Latte", "Americano", "Mocha", "2", "100", "10"},
			{"3", "Which roast is the darkest?", "Light", "City", "French", "3", "150", "15"}};
	static final String[] PRICES = "1.99 4.99 9.99 10.99 12.99 14.99 16.99 18.99 32.99 37.99 42.99 67.99 102.99 170.99".split(" ");	// US dollars, by BuyGold.itemCode
	static final int[] SOCIAL_FOOD = {3, 4, 5, 6, 7};	// social points of the cookbook-9 foods by id (assets/info/cook/food9_info.xml)
	static final int[] ANONYMOUS = {1001, 1002, 1008, 3005, 3008};
	static final int SEED = 1000, PAGE = 25, MAX_LIKE = 10;
	static final String START_DECO = base64(layout());

	static class Fail extends RuntimeException {
		int m_code;
		Fail(int code, String msg) { super(msg); m_code = code; }
	}

	static class Floor {
		String[] m_blob = new String[5];
		int m_sp;
		Map<Integer, int[]> m_social = new LinkedHashMap<>();	// chef cid -> {food id, touch count}
	}

	static class User {
		int m_id;
		boolean m_deleted;
		long m_seen;
		Map<String, String> m_val = new HashMap<>();
		List<List<String>> m_done = Arrays.asList(new ArrayList<String>(), new ArrayList<String>());
		Floor[] m_floors = {null, new Floor(), null};
		int n(String key) { return Integer.parseInt(m_val.get(key)); }
		void add(String key, int d) { m_val.put(key, String.valueOf(n(key) + d)); }
		User set(String vals) {
			for (String kv : vals.split(" ")) m_val.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			return this;
		}
	}

	static class Note {
		int m_wall, m_type, m_from, m_to, m_tip;
		String m_msg;
		long m_time;
	}

	/** One request: its XML with the Base64 fragments the client nests (registerInfo, userInfo, facebookIdList) decoded and appended. */
	static class Req {
		String m_xml;
		Req(String xml) {
			m_xml = xml;
			for (String tag : new String[] {"registerInfo", "userInfo", "facebookIdList"}) {
				String f = v(tag);	// sent raw, not encoded, when the client's own encryption failed
				if (f != null && f.indexOf('<') < 0) m_xml += new String(Base64.getMimeDecoder().decode(f), UTF_8);
			}
		}
		List<String> all(String tag) {
			List<String> list = new ArrayList<>();
			Matcher m = Pattern.compile("<" + tag + ">\\s*(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?\\s*</" + tag + ">", Pattern.DOTALL).matcher(m_xml);
			while (m.find()) list.add(m.group(1));
			return list;
		}
		String v(String tag) { List<String> l = all(tag); return l.isEmpty() ? null : l.get(0); }
		int n(String tag, int def) { String s = v(tag); return s == null ? def : Integer.parseInt(s.trim()); }
		String text(String tag) { String s = v(tag); return s == null ? null : new String(Base64.getMimeDecoder().decode(s), UTF_8); }
	}

	Map<Integer, User> m_users = new LinkedHashMap<>();
	Set<String> m_friends = new HashSet<>();			// "a:b" both ways
	Map<String, Integer> m_pending = new HashMap<>();	// "from:to" -> facebookFriend
	Set<String> m_marks = new HashSet<>();				// daily tip, like, clean and food marks, and answered quizzes
	List<Note> m_notes = new ArrayList<>();
	Map<Integer, byte[]> m_photos = new HashMap<>();
	Random m_random = new Random();
	int m_nextId = SEED, m_shopCount, m_nextWall = 1;
	long m_started = System.currentTimeMillis();

	/** Starts the server once on a free loopback port and points the cappuccino.server setting at it. */
	public static synchronized String start() {
		if (s_url == null) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				http.createContext("/", new StandInServer());
				// the dispatcher thread inherits this daemon status, so the server never keeps the JVM alive
				Thread t = new Thread(http::start);
				t.setDaemon(true);
				t.start();
				t.join();
				s_url = "http://127.0.0.1:" + http.getAddress().getPort();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("cappuccino.server", s_url);
		return s_url;
	}

	StandInServer() {
		// one other registered shop, for the tutorial's visit and the friend lists
		User seed = newUser("Mocha", "0000 Cafe Mocha").set("level=5 exp=120 gender=female pictureId=3 likeCnt=12 socialPoint=600 loginCnt=1");
		seed.m_val.put("greeting", "Welcome to my cafe!");
	}

	public void handle(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes(), out;
		synchronized (this) {
			out = serve(x, body);
		}
		x.getResponseHeaders().set("Content-Type", out != null && out[0] == '{' ? "application/json" : out == null || out[0] != '<' ? "image/png" : out[1] == 'h' ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
		x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) x.getResponseBody().write(out);
		x.close();
	}

	byte[] serve(HttpExchange x, byte[] body) {
		String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery(), name = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (path.contains("photo_upload")) return reply(() -> upload(x.getRequestHeaders().getFirst("Content-Type"), body));
			if (path.endsWith("/payment/itemLists") || path.endsWith("/payment/productDetail")) return payments(query, path.endsWith("productDetail"));
			if ("POST".equals(x.getRequestMethod())) return reply(() -> game(new Req(new String(body, UTF_8))));
			// version 0: no release is newer than the client's, so the title goes on to the notices
			if (path.contains("alert")) return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alert><version>0</version></alert>".getBytes(UTF_8);
			if (path.contains("photo_download")) return m_photos.get(Integer.valueOf(query.replaceAll("\\D", "")));
			if (path.contains("/image/")) return image(name.replaceAll("\\..*", ""));
			return ("<html><body><h1>" + esc(name) + "</h1><p>" + esc(query) + "</p></body></html>").getBytes(UTF_8);
		} catch (IOException | RuntimeException e) {	// a page that is not there
			return null;
		}
	}

	interface Answer { String run() throws Exception; }

	/** The client's reply document: result first, then errMsg or the answer's elements. */
	static byte[] reply(Answer a) {
		int code = 0;
		String body;
		try {
			body = a.run();
		} catch (Exception e) {
			code = e instanceof Fail ? ((Fail)e).m_code : 7005;
			body = "<errMsg>" + esc(e.getMessage() == null ? e.toString() : e.getMessage()) + "</errMsg>";
		}
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<seafood><result>" + code + "</result>" + body + "</seafood>").getBytes(UTF_8);
	}

	String game(Req q) throws Exception {
		StringBuilder r = new StringBuilder();
		int op = q.n("opCode", 0);
		final User u = Arrays.binarySearch(ANONYMOUS, op) < 0 ? user(q.n("userId", 0)) : null;
		User o = null;
		long now = System.currentTimeMillis();
		switch (op) {
		case 1001:	// shop address: a five-character address before the name (screens show shopName.substring(5))
			e(r, "shopName", String.format("%04d %s", ++m_shopCount, q.v("shopName")));
			e(r, "shopNumber", m_shopCount);
			break;
		case 1002:	// register, or restore by nickname
			String nick = q.v("nickName");
			for (User x : m_users.values()) if (!x.m_deleted && x.m_val.get("nickName").equals(nick)) o = x;
			if (q.n("register", 1) == 1) {
				if (o != null) throw new Fail(7006, "nickname already registered");
				o = newUser(nick, q.v("shopName"));
				save(o, q, "telephone sdk model deviceToken");
				m_pending.put(SEED + ":" + o.m_id, 0);	// the other shop invites every new player
			} else if (o == null) {
				throw new Fail(7015, "no shop registered under that nickname");
			}
			String info = base64("<registerInfo><userId>" + o.m_id + "</userId><shopName>" + esc(o.m_val.get("shopName")) + "</shopName></registerInfo>");
			e(r, "registerInfo", info);
			e(r, "encCrc", encCrc(Constants.SECRET_STRING["ko".equals(q.v("lang")) ? 0 : 1], info));
			break;
		case 1003:	// login to a floor (0: the default floor)
			int f = q.n("floor", 0);
			if (f < 1 || f > 2 || u.m_floors[f] == null) f = u.n("defaultFloor");
			String session = Long.toHexString(m_random.nextLong() | Long.MIN_VALUE);
			StringBuilder in = new StringBuilder("<xmlData>");
			for (String k : LOGIN) e(in, k, u.m_val.get(k));
			e(in, "duration", u.m_seen > 0 ? (now - u.m_seen) / 1000 : 0);
			e(in, "saveCount", 900);
			e(in, "rootingBlock", 0);
			e(in, "maxLikePress", MAX_LIKE);
			e(in, "likePress", m_marks.stream().filter(m -> m.startsWith(day() + ":like:" + u.m_id + ":")).count());
			for (String m : u.m_done.get(0)) e(in, "completeMission", m);
			for (String m : u.m_done.get(1)) e(in, "completeMission2", m);
			for (int i = 1; i <= 2; i++) if (u.m_floors[i] != null) in.append("<premiumShop floor=\"" + i + "\" specialPoint=\"" + u.m_floors[i].m_sp + "\"/>");
			e(in, "floor", f);
			shop(in, u.m_floors[f], 5);
			for (String[] z : QUIZZES) {	// the VIP quiz: the first one not answered yet
				if (m_marks.contains("quiz:" + u.m_id + ":" + z[0])) continue;
				in.append("<quiz>");
				for (int i = 0; i < 8; i++) e(in, new String[] {"quizId", "question", "example1", "example2", "example3", "answer", "quiz_gold", "quiz_exp"}[i], z[i]);
				in.append("</quiz>");
				break;
			}
			in.append("<event>");
			e(in, "eventTitle", "Coffee week");
			e(in, "eventImgUrl", s_url + "/CAServer/image/event01.png");
			e(in, "eventUrl", s_url + "/CAServer/event.jsp");
			in.append("</event></xmlData>");
			info = base64(in.toString());
			e(r, "sessionId", session);
			e(r, "userInfo", info);
			e(r, "encCrc", encCrc(session, info));
			u.add("loginCnt", 1);
			u.m_val.put("tip", "0");
			u.m_seen = now;
			break;
		case 1005:	// save: the user's scalars, the floor's five blobs as sent, one-shot sections
			save(u, q, SAVED);
			if (q.v("vipQuizID") != null) m_marks.add("quiz:" + u.m_id + ":" + q.n("vipQuizID", 0));
			u.add("socialPoint", q.n("socialPoint", 0));
			for (int i = 0; i < 2; i++) {
				for (String m : q.all(i == 0 ? "completeMission" : "completeMission2")) if (!u.m_done.get(i).contains(m)) u.m_done.get(i).add(m);
			}
			Matcher up = Pattern.compile("<cookbookUpgrade level=\"(\\d+)\"").matcher(q.m_xml);
			if (up.find()) {
				u.m_val.put("cookbookUpgrade", up.group(1));
				u.m_done.get(0).removeAll(q.all("deleteMissionId"));
			}
			if (q.v("shopInfo") != null) {
				Floor fl = u.m_floors[q.n("floor", 1)];
				for (int i = 0; i < 5; i++) if (q.v(BLOBS[i]) != null) fl.m_blob[i] = q.v(BLOBS[i]);
				fl.m_sp = q.n("specialPoint", fl.m_sp);
				Map<Integer, int[]> social = new LinkedHashMap<>();
				Matcher m = Pattern.compile("<socialFood cid=\"(\\d+)\" id=\"(\\d+)\" completeCnt=\"\\d+\" touchCnt=\"(\\d+)\"").matcher(q.m_xml);
				while (m.find()) {	// friends' help counted here since the client's last save is kept
					int[] old = fl.m_social.get(Integer.valueOf(m.group(1))), food = {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
					if (old != null && old[0] == food[0]) food[1] = Math.max(old[1], food[1]);
					social.put(Integer.valueOf(m.group(1)), food);
				}
				fl.m_social = social;
			}
			u.m_seen = now;
			break;
		case 1007:	// link a Facebook account
			for (User x : m_users.values()) {
				if (x != u && !x.m_deleted && q.v("facebookId").equals(x.m_val.get("facebookId"))) throw new Fail(7007, "facebook account already linked");
			}
			save(u, q, "facebookId name gender");
			break;
		case 1008:	// restore by Facebook id
			for (User x : m_users.values()) if (q.v("facebookId").equals(x.m_val.get("facebookId")) && (o == null || o.m_deleted)) o = x;
			if (o == null) throw new Fail(7008, "facebook id not found");
			if (o.m_deleted) throw new Fail(7009, "deleted user");
			e(r, "userId", o.m_id);
			for (String k : new String[] {"nickName", "shopName", "pictureId"}) e(r, k, o.m_val.get(k));
			break;
		case 1009:	// delete the account and its friendships
			u.m_deleted = true;
			m_friends.removeIf(k -> (":" + k + ":").contains(":" + u.m_id + ":"));
			m_pending.keySet().removeIf(k -> (":" + k + ":").contains(":" + u.m_id + ":"));
			break;
		case 1010:	// buy the second floor
			f = q.n("floor", 2);
			if (u.m_floors[f] == null) u.m_floors[f] = new Floor();
			e(r, "specialPoint", u.m_floors[f].m_sp);
			break;
		case 1011:
			f = q.n("floor", 1);
			if (u.m_floors[f] == null) throw new Fail(7003, "floor not bought");
			u.m_val.put("defaultFloor", String.valueOf(f));
			break;
		case 2001:	// registered users among the player's Facebook friends
			for (User x : others(u)) if (q.all("facebookId").contains(x.m_val.get("facebookId"))) friend(r, u, x, 0);
			break;
		case 2002:	// search by nickname
			for (User x : others(u)) if (x.m_val.get("nickName").toLowerCase().contains(q.v("nickName").toLowerCase())) friend(r, u, x, 0);
			break;
		case 2003:	// invite
			for (String id : q.all("friendId")) {
				o = m_users.get(Integer.valueOf(id));
				if (o != null && o != u && !o.m_deleted && relation(u, o) == 2) m_pending.put(u.m_id + ":" + id, q.n("facebookFriend", 0));
			}
			break;
		case 2004:	// accept (confirm 1); decline or delete a friend (confirm 0)
			for (String id : q.all("friendId")) {
				boolean asked = m_pending.remove(id + ":" + u.m_id) != null;
				if (q.n("confirm", 0) == 1 && asked) {
					m_friends.add(id + ":" + u.m_id);
					m_friends.add(u.m_id + ":" + id);
				} else if (q.n("confirm", 0) == 0) {
					m_pending.remove(u.m_id + ":" + id);
					m_friends.remove(id + ":" + u.m_id);
					m_friends.remove(u.m_id + ":" + id);
				}
			}
			break;
		case 2007:	// invitations the player received
			for (String k : m_pending.keySet()) if (k.endsWith(":" + u.m_id)) friend(r, u, m_users.get(Integer.valueOf(k.split(":")[0])), 0);
			break;
		case 2008:	// neighbours: 0 lately active, 1 shop level, 2 social experience, 3 likes
			String key = new String[] {"", "level", "socialPoint", "likeCnt"}[q.n("category", 0)];
			others(u).stream().sorted(Comparator.comparingLong((User x) -> key.isEmpty() ? x.m_seen : x.n(key)).reversed()).limit(PAGE).forEach(x -> friend(r, u, x, 0));
			break;
		case 2009:	// visit a friend's shop
			o = user(q.n("friendId", 0));
			f = q.n("floor", 1);
			if (f < 1 || f > 2 || o.m_floors[f] == null) f = 1;
			friend(r, u, o, f);
			e(r, "floor", f);
			shop(r, o.m_floors[f], 4);
			break;
		case 2010:
		case 2011:	// pending invitations and friend ids
			e(r, "requests", m_pending.keySet().stream().filter(k -> k.endsWith(":" + u.m_id)).count());
			e(r, "caStatus", 0);
			for (String k : m_friends) if (k.startsWith(u.m_id + ":")) e(r, "friendId", k.split(":")[1]);
			break;
		case 2012:	// friend rows for a page of ids
			for (String id : q.all("friendId")) if (m_users.get(Integer.valueOf(id)) != null) friend(r, u, m_users.get(Integer.valueOf(id)), 0);
			break;
		case 3001:	// a wall's messages (listType 1) or news (0), after posting a message when one is sent
			int to = q.n("receiverId", 0), last = q.n("lastWallId", 0);
			user(to);
			if (q.v("message") != null) note(0, u, to, q.text("message"), 0);
			for (int i = m_notes.size() - 1, cnt = 0; i >= 0 && cnt < PAGE; i--) {
				Note n = m_notes.get(i);
				if (n.m_to == to && (n.m_type == 0) == (q.n("listType", 1) == 1) && (last <= 0 || n.m_wall < last)) {
					noteRow(r, n, now);
					cnt++;
				}
			}
			break;
		case 3002:	// tip 1, cleaning 2, help with social food 3, like 4 on a friend's shop
			int type = q.n("type", 0);
			o = user(q.n("receiverId", 0));
			note(type, u, o.m_id, q.text("message"), q.n("tip", 0));
			m_marks.add(day() + ":" + new String[] {"", "tip", "clean", "food", "like"}[type] + ":" + u.m_id + ":" + o.m_id);
			if (type == 1) {
				o.add("tip", q.n("tip", 0));
				o.m_val.put("gold", String.valueOf(Long.parseLong(o.m_val.get("gold")) + q.n("tip", 0)));
			} else if (type == 2) {
				u.add("socialPoint", q.n("socialPoint", 0));
			} else if (type == 3) {
				for (Floor fl : o.m_floors) {
					int[] food = fl == null ? null : fl.m_social.get(q.n("cid", -1));
					if (food != null && food[0] == q.n("id", -1)) food[1]++;
				}
				u.add("socialPoint", SOCIAL_FOOD[q.n("id", 0)]);	// the helper's reward, which the client takes from this reply
				e(r, "socialPoint", u.m_val.get("socialPoint"));
			} else if (type == 4) {
				o.add("likeCnt", 1);
			}
			break;
		case 3003:	// delete a note on the player's own wall
			m_notes.removeIf(n -> n.m_to == u.m_id && n.m_wall == q.n("wallId", 0));
			break;
		case 3004:	// quizzes not yet answered
			for (String[] z : QUIZZES) {
				if (m_marks.contains("quiz:" + u.m_id + ":" + z[0])) continue;
				r.append("<quiz>");
				for (int i = 0; i < 7; i++) e(r, new String[] {"quizId", "question", "example1", "example2", "example3", "answer", "gold"}[i], z[i]);
				e(r, "remain", (24 - now % 86400000L / 3600000L) + "h");
				r.append("</quiz>");
			}
			break;
		case 3005:	// notices, newest first
			r.append("<notice>");
			e(r, "noticeId", 1);
			e(r, "subject", "Welcome");
			e(r, "url", "");
			e(r, "content", "<p>Welcome to your cafe! Cook, serve and visit your neighbours.</p>");
			e(r, "credate", String.format("%tF %<tT", m_started));
			r.append("</notice>");
			break;
		case 3006:	// new messages and news since the badges were last seen
			int wall = q.n("recentWallID", 0), news = q.n("recentNewsID", 0);
			e(r, "noteCnt", m_notes.stream().filter(n -> n.m_to == u.m_id && n.m_type == 0 && n.m_wall > wall).count());
			e(r, "newsCnt", m_notes.stream().filter(n -> n.m_to == u.m_id && n.m_type != 0 && n.m_wall > news).count());
			break;
		case 3007:	// quiz answered, wrong or timed out
			m_marks.add("quiz:" + u.m_id + ":" + q.n("quizId", 0));
			break;
		case 3008:	// version check: the client is current
			break;
		case 3009:
			save(u, q, "pushNoti pushNoti2 pushNoti3");
			break;
		default:
			throw new Fail(7001, "unknown operation " + op);
		}
		return r.toString();
	}

	User newUser(String nick, String shop) {
		User u = new User().set(NEW_USER);
		u.m_id = m_nextId++;
		u.m_val.put("nickName", nick);
		u.m_val.put("shopName", shop != null ? shop : String.format("%04d %s", u.m_id, nick));
		m_users.put(u.m_id, u);
		return u;
	}

	User user(int id) {
		User u = m_users.get(id);
		if (u == null) throw new Fail(7003, "unknown user " + id);
		if (u.m_deleted) throw new Fail(7009, "deleted user " + id);
		return u;
	}

	List<User> others(User me) {
		List<User> list = new ArrayList<>();
		for (User x : m_users.values()) if (x != me && !x.m_deleted) list.add(x);
		return list;
	}

	static void save(User u, Req q, String keys) {
		for (String k : keys.split(" ")) if (q.v(k) != null) u.m_val.put(k, q.v(k));
	}

	/** 1 friends, 0 an invitation either way, 2 not related */
	int relation(User a, User b) {
		if (m_friends.contains(a.m_id + ":" + b.m_id)) return 1;
		return m_pending.containsKey(a.m_id + ":" + b.m_id) || m_pending.containsKey(b.m_id + ":" + a.m_id) ? 0 : 2;
	}

	String day() {
		return String.valueOf(System.currentTimeMillis() / 86400000L);
	}

	int open(User me, User o, String kind) {
		return m_marks.contains(day() + ":" + kind + ":" + me.m_id + ":" + o.m_id) ? 0 : 1;
	}

	/** A friend record as the client's friend handler reads it; floor > 0 also gives that floor's social food (a visit). */
	void friend(StringBuilder r, User me, User o, int floor) {
		Floor shown = o.m_floors[floor > 0 ? floor : o.n("defaultFloor")];
		r.append("<friend>");
		e(r, "userId", o.m_id);
		for (String k : ROW) e(r, k, o.m_val.get(k));
		e(r, "specialPoint", shown.m_sp);
		e(r, "confirm", relation(me, o));
		e(r, "facebookFriend", m_pending.get(o.m_id + ":" + me.m_id));
		e(r, "tip", open(me, o, "tip"));
		e(r, "clean", open(me, o, "clean"));
		e(r, "food", shown.m_social.isEmpty() ? 0 : open(me, o, "food"));
		e(r, "like", open(me, o, "like"));
		for (int i = 1; i <= 2; i++) if (o.m_floors[i] != null) r.append("<premiumShop floor=\"" + i + "\" specialPoint=\"" + o.m_floors[i].m_sp + "\"/>");
		if (floor > 0) social(r, shown);
		r.append("</friend>");
	}

	/**
	 * A floor's specialPoint, social food and blobs: all five for the owner's login (none yet: the client
	 * lays out a new floor itself), four (no cookbook) for a visit.
	 */
	static void shop(StringBuilder r, Floor fl, int blobs) {
		if (blobs == 5) {
			e(r, "specialPoint", fl.m_sp);
			social(r, fl);
		}
		for (int i = 0; i < 5; i++) {
			String v = fl.m_blob[i] == null && i == 0 && blobs == 4 ? START_DECO : fl.m_blob[i];
			// no cookbook yet: left out, as the client builds empty books only when the element is absent
			if (i != 3 || blobs == 5 && v != null) r.append("<" + BLOBS[i] + ">" + (v == null ? "" : v) + "</" + BLOBS[i] + ">");
		}
	}

	static void social(StringBuilder r, Floor fl) {
		for (Map.Entry<Integer, int[]> s : fl.m_social.entrySet()) r.append("<socialFood cid=\"" + s.getKey() + "\" cnt=\"" + s.getValue()[1] + "\"/>");
	}

	void note(int type, User from, int to, String msg, int tip) {
		Note n = new Note();
		n.m_wall = m_nextWall++;
		n.m_type = type;
		n.m_from = from.m_id;
		n.m_to = to;
		n.m_msg = msg;
		n.m_tip = tip;
		n.m_time = System.currentTimeMillis();
		m_notes.add(n);
	}

	void noteRow(StringBuilder r, Note n, long now) {
		User a = m_users.get(n.m_from);
		r.append("<note>");
		e(r, "wallId", n.m_wall);
		e(r, "type", n.m_type);
		e(r, "userId", a.m_id);
		for (String k : new String[] {"nickName", "gender", "level", "pictureId", "photo", "facebookId", "defaultFloor"}) e(r, k, a.m_val.get(k));
		e(r, "minute", (now - n.m_time) / 60000);
		e(r, "message", n.m_msg);
		e(r, "tip", n.m_tip);
		r.append("</note>");
	}

	/** Profile photo upload: multipart parts userid (text) and profile (PNG). */
	String upload(String contentType, byte[] body) {
		String sep = "--" + contentType.replaceAll(".*boundary=", ""), data = null;
		int id = 0;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(sep))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String value = part.substring(i + 4, part.length() - 2);	// up to the CRLF before the next boundary
			if (part.substring(0, i).contains("name=\"userid\"")) id = Integer.parseInt(value.trim());
			if (part.substring(0, i).contains("name=\"profile\"")) data = value;
		}
		User u = user(id);
		if (data == null) throw new Fail(7003, "no photo");
		m_photos.put(id, data.getBytes(ISO_8859_1));
		u.m_val.put("photo", "1");
		return "";
	}

	/**
	 * The SDK's payment server: the cash items, each sold through Google Play in the locale asked for, or
	 * (productDetail) their names and prices in that language.
	 */
	static byte[] payments(String query, boolean detail) {
		Matcher m = Pattern.compile("lang=([^&]+)").matcher(query == null ? "" : query);
		String lang = m.find() ? m.group(1) : "zh_HK", region = "{\"locale\":\"" + lang + "\",\"channels\":[\"googlewallet\"]}";
		StringBuilder r = new StringBuilder("{\"receive_ts\":" + System.currentTimeMillis() / 1000 + (detail ? ",\"lang\":\"" + lang + "\"" : "") + ",\"items\":[");
		for (int i = 0; i < BuyGold.itemCode.length; i++) {
			String id = BuyGold.itemCode[i];
			r.append(i == 0 ? "" : ",").append(detail ? "{\"productId\":\"" + id + "\",\"name\":\"Coco pack " + (i + 1) + "\",\"currency\":\"USD\",\"price\":\"" + PRICES[i] + "\"}"
					: "{\"id\":\"" + id + "\",\"consumable\":1,\"regions\":[" + region + "]}");
		}
		return r.append("]}").toString().getBytes(UTF_8);
	}

	/** A plain banner for the content server's images: one colour and the image's name. */
	static byte[] image(String name) throws IOException {
		BufferedImage im = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0x8b5a2b));
		g.fillRect(0, 0, 300, 100);
		try {
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
			g.drawString(name, 20, 60);
		} catch (Throwable t) {	// no fonts on this host: the plain colour still shows
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	static String layout() {
		StringBuilder r = new StringBuilder("<decoInfo><sizeH>8</sizeH><sizeV>6</sizeV>");
		for (String list : LAYOUT) {
			String[] w = list.split(" ");
			r.append("<" + w[0] + ">");
			if (w[1].equals("cookInfo")) {
				r.append("<cookInfo><id>01chef_m</id><name>Chef</name><posH>1</posH><posV>0</posV><direction>3</direction>" + COSTUME
						+ "<cookingTableInfo><id>0</id><type>SICT</type><posH>0</posH><posV>0</posV><direction>3</direction></cookingTableInfo><status>0</status></cookInfo>");
			} else if (w[1].equals("serverInfo")) {
				r.append("<serverInfo><id>02server_w</id><name>Waiter</name>" + COSTUME + "</serverInfo>");
			}
			for (int i = 2; i + 4 < w.length; i += 5) {
				r.append("<" + w[1] + "><id>" + w[i] + "</id><type>" + w[i + 1] + "</type><posH>" + w[i + 2] + "</posH><posV>" + w[i + 3]
						+ "</posV><direction>" + w[i + 4] + "</direction></" + w[1] + ">");
			}
			r.append("</" + w[0] + ">");
		}
		return r.append("</decoInfo>").toString();
	}

	/** Base64 of DES/ECB/PKCS5 (key: the last 8 characters of the key string) over the hex CRC32 of the text, as QtUtil computes it. */
	static String encCrc(String key, String text) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(UTF_8));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		String k = key.length() > 8 ? key.substring(key.length() - 8) : key;
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k.getBytes(UTF_8))));
		return Base64.getEncoder().encodeToString(c.doFinal(Long.toHexString(crc.getValue()).getBytes(UTF_8)));
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
	}

	static String esc(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void e(StringBuilder r, String tag, Object value) {
		if (value != null) r.append("<" + tag + ">" + esc(value) + "</" + tag + ">");
	}
}
