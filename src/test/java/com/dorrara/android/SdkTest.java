/*
 * Robolectric tests of the SDK's payment chooser, its share list and its signed-request parsing.
 * setUp stubs out background tasks and builds a resumed activity. newDorrara seeds the SDK's
 * shared-preference caches with the current time before each SDK object is built. rowTexts and
 * findList read row labels out of whatever AlertDialog is latest, and the listener records each
 * outcome as a string in m_results.
 */
package com.dorrara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.android.share.ShareList;
import com.dorrara.server.StandInServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private Activity m_activity;
	/**
	 * Each listener callback appends one string here, so a test can check both which outcome
	 * happened and how many times.
	 */
	private final List<String> m_results = new ArrayList<String>();

	private final Dorrara.DialogListener m_listener = new Dorrara.DialogListener() {
		public void onComplete(Bundle values) { m_results.add("complete"); }
		public void onCancel() { m_results.add("cancel"); }
		public void onError(DorraraError e) { m_results.add("error:" + e.getMessage()); }
	};

	@Before
	public void setUp() {
		// The SDK's payment server is the stand-in's (the setting is read once, when the SDK loads),
		// and its requests are not run here.
		StandInServer.start();
		// The executor drops every runnable, so AsyncTask work queued by the SDK never runs.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Seeds the payment caches so that the SDK needs no fetch: hcof_001 is sold via googlewallet. */
	private Dorrara newDorrara(Locale locale) {
		// Epoch seconds, written as receive_ts into both cached JSON strings.
		long now = System.currentTimeMillis() / 1000;
		// commit() writes synchronously, so the cached strings are stored before the Dorrara
		// object below is built; the locale goes in through its toString form, e.g. zh_TW for
		// Locale.TAIWAN.
		m_activity.getSharedPreferences(Dorrara.PAYMENT_SHAREDPREF_KEY, Context.MODE_PRIVATE).edit()
				.putString(Dorrara.KEY_JSON, "{\"receive_ts\":" + now + ",\"items\":[{\"id\":\"hcof_001\",\"consumable\":1,"
						+ "\"regions\":[{\"locale\":\"" + locale + "\",\"channels\":[\"googlewallet\"]}]}]}")
				.putString(Dorrara.KEY_ITEM_NAME_JSON, "{\"receive_ts\":" + now + ",\"lang\":\"" + locale + "\"}")
				.commit();
		return new Dorrara(m_activity, "app", "appKey", "secret", false, locale);
	}

	/**
	 * Each row is built by the adapter with a null convertView, and its last child is taken as the
	 * label, so a row layout that ends in anything but a TextView makes the cast fail.
	 */
	private static List<String> rowTexts(AlertDialog dialog) {
		ListView list = findList(dialog.getWindow().getDecorView());
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
			texts.add(((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
		}
		return texts;
	}

	/**
	 * Depth-first search in child order that returns the first ListView found, or null when the
	 * tree holds none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void googleWalletPurchaseEndsUnpaid() {
		Dorrara dorrara = newDorrara(Locale.TAIWAN);
		dorrara.setBase64PublicKey("key");
		new PaymentOption(m_activity, dorrara, "42", "hcof_001", "COCO 10 PIECE", m_listener).showDialog();

		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(List.of("Google Wallet", "Check unfinish transaction", "Customer Service"), rowTexts(chooser));
		ListView list = findList(chooser.getWindow().getDecorView());
		// Clicking the first row (Google Wallet) must end in a single onError and must also
		// dismiss the chooser.
		list.performItemClick(null, 0, 0);

		assertEquals(List.of("error:Billing service unavailable on device."), m_results);
		assertFalse(chooser.isShowing());
	}

	@Test
	public void shareListFollowsLocaleAndInstalledApps() {
		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		// Kakao Talk is listed only once its package is installed, so without this line the
		// expected rows would differ.
		shadowOf(m_activity.getPackageManager()).installPackage(kakao);
		Dorrara dorrara = newDorrara(Locale.KOREA);
		Bundle params = new Bundle();
		params.putString("name", "Cafe");
		params.putString("description", "Come to my cafe");
		dorrara.mShare(params, m_listener);

		assertEquals(List.of("Twitter", "Kakao Talk", "More"), rowTexts(ShadowAlertDialog.getLatestAlertDialog()));

		// a share list made from a subject and a message shows the same channels and sends that message
		new ShareList(m_activity, dorrara, "Cafe", "Come to my cafe", m_listener).showDialog();
		AlertDialog shares = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(List.of("Twitter", "Kakao Talk", "More"), rowTexts(shares));
		// Position 1 is the Kakao Talk row, and the started intent carries the message as
		// EXTRA_TEXT.
		findList(shares.getWindow().getDecorView()).performItemClick(null, 1, 1);
		assertEquals("Come to my cafe", shadowOf(m_activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signedRequestIsCheckedWithTheSecret() throws Exception {
		// The payload is itself a JSON string, so its quotes are escaped twice: once for that
		// inner string and once for Java.
		String data = encode("{\"algorithm\":\"HMAC-SHA256\",\"payload\":\"{\\\"productId\\\":\\\"hcof_001\\\"}\"}");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
		// The HMAC is taken over the Base64 text of data, not the raw JSON, and is encoded
		// URL-safe, giving a signed request of the form sig + "." + data.
		String sig = Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));

		Bundle bundle = Dorrara.parseSignedRequest(sig + "." + data, "secret");
		assertEquals("{\"productId\":\"hcof_001\"}", bundle.getString("payload"));
		// The algorithm field is checked but not copied into the result.
		assertNull(bundle.getString("algorithm"));
		// The same signature on other data is rejected.
		String forged = encode("{\"algorithm\":\"HMAC-SHA256\",\"payload\":\"{\\\"productId\\\":\\\"hcof_014\\\"}\"}");
		// With a signature that does not match, the result is an empty bundle rather than null.
		assertTrue(Dorrara.parseSignedRequest(sig + "." + forged, "secret").isEmpty());

		// what the SDK signs itself is read back with the same secret
		Bundle own = new Bundle();
		own.putString("productId", "hcof_001");
		assertEquals("hcof_001", Dorrara.parseSignedRequest(Util.generateSignedRequest(own, "secret"), "secret").getString("productId"));
	}

	private static String encode(String json) throws Exception {
		// Standard Base64 with padding, unlike the URL-safe encoder used for the signature.
		return Base64.getEncoder().encodeToString(json.getBytes("UTF-8"));
	}
}
