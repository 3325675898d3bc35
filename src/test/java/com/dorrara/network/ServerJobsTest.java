package com.dorrara.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.game.QtGame;
import com.dorrara.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

/** The rules the register and login jobs rest on: the reply checksums and the server's error codes. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private Cappuccino m_game;
	private UserManager m_user;

	@Before
	public void setUp() {
		// The server starts only once per JVM and keeps its users in memory, so accounts from
		// earlier tests remain and each test needs nicknames no other test registers.
		StandInServer.start();
		// offline, so the SDK's constructor fetches nothing from its outside hosts
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		m_game = Robolectric.buildActivity(Cappuccino.class).setup().get();
		m_user = new UserManager(m_game);
	}

	private boolean register(UserManager user, String nickName) {
		user.m_userInfo.m_nickName = nickName;
		// The shop name carries a five-character address prefix before the name.
		user.m_userInfo.m_shopName = "0001 Cafe " + nickName;
		return user.register(false);
	}

	@Test
	public void registerAndLoginRejectAFragmentThatNoLongerMatchesItsChecksum() throws Exception {
		String server = QtGame.SF_SERVER_URL[1];
		HttpServer proxy = tamperingProxy(server);
		String tampered = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/game";
		try {
			QtGame.SF_SERVER_URL = new String[] { tampered, tampered };
			// The proxy forwards the register, so the server has stored "Tampered" even though the
			// client rejects the reply. -1 therefore comes from the client, since the forwarded
			// reply's result is 0.
			assertFalse(register(m_user, "Tampered"));
			assertEquals(-1, m_user.m_errorCode);
			assertNotNull(OpCode.MSG_INTEGRITY_ERROR);
			assertEquals(OpCode.MSG_INTEGRITY_ERROR, m_user.m_errorMsg);

			QtGame.SF_SERVER_URL = new String[] { server, server };
			// A new nickname is needed here because "Tampered" is already taken on the server.
			assertTrue(register(m_user, "Checked"));
			assertTrue(m_user.login());
			assertEquals(0, m_user.m_errorCode);

			// Login's checksum is keyed by the session id rather than the language secret, so this
			// checks that path separately.
			QtGame.SF_SERVER_URL = new String[] { tampered, tampered };
			assertFalse(m_user.login());
			assertEquals(-1, m_user.m_errorCode);
			assertEquals(OpCode.MSG_INTEGRITY_ERROR, m_user.m_errorMsg);
		} finally {
			QtGame.SF_SERVER_URL = new String[] { server, server };
			proxy.stop(0);
		}
	}

	@Test
	public void aNonZeroResultGivesTheClientsMessageForThatCode() {
		assertTrue(register(m_user, "Twin"));
		UserManager other = new UserManager(m_game);
		// The server's duplicate-nickname check rejects the second registration with 7006.
		assertFalse(register(other, "Twin"));
		assertEquals(7006, other.m_errorCode);
		assertNotNull(OpCode.MSG_REGISTERED_NICKNAME_ERROR);
		assertEquals(OpCode.MSG_REGISTERED_NICKNAME_ERROR, other.m_errorMsg);

		assertTrue(m_user.login());
		assertTrue(m_user.deleteAccount());
		// Once the account is deleted, the server's user lookup answers 7009 instead of logging
		// in.
		assertFalse(m_user.login());
		assertEquals(7009, m_user.m_errorCode);
		assertEquals(OpCode.MSG_DELETED_USER, m_user.m_errorMsg);
	}

	/** Passes requests on and alters the first number inside the Base64 registerInfo or userInfo of the reply. */
	private static HttpServer tamperingProxy(String target) throws IOException {
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", x -> {
			HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(x.getRequestBody().readAllBytes());
			String reply = new String(c.getInputStream().readAllBytes(), UTF_8);
			Matcher m = Pattern.compile("<(registerInfo|userInfo)>([^<]+)<").matcher(reply);
			if (m.find()) {
				// Inserts a 9 before the first digit that follows a '>', so an element value of
				// 1000 becomes 91000. The encCrc element is left unchanged, so it no longer
				// matches the altered fragment.
				String inner = new String(Base64.getDecoder().decode(m.group(2)), UTF_8).replaceFirst(">(\\d)", ">9$1");
				reply = reply.replace(m.group(2), Base64.getEncoder().encodeToString(inner.getBytes(UTF_8)));
			}
			byte[] out = reply.getBytes(UTF_8);
			// The whole reply is buffered, so its exact length can be sent up front.
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		proxy.start();
		return proxy;
	}
}
