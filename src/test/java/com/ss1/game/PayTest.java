/*
 * Tests the pay and role-data paths against PayServer and the channel SDK's log lines, plus
 * AsyncHttpUtils's JSON post. Pay results come back over HTTP onto the main looper, so tests idle
 * until an expected log line appears.
 */
package com.ss1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Android.AsyncHttpUtils;
import com.JalreVex.Platform.Kod.KodSDK;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import paysvc.PayServer;

public class PayTest extends GameTestBase {

	@Before
	public void startServers() throws Exception {
		PayServer.start();
		startGame();
	}

	@Test
	public void orderIdFromThePayServerReachesTheBilling() throws Exception {
		KodSDK.pay(1, 10001L, 3, "gem_60", 6, "cu-1", 600, "60 gems", 1);
		// The order is billed but reported unpaid, so the test waits for KodSDK's failure line.
		idleUntil(() -> logged("KodSDK", "pay onFail"));

		// Takes the order id the pay server issued from the billing line, then expects the same id
		// in the failure text.
		Matcher paid = Pattern.compile("pay orderId=(\\d+) product=60 gems total=600 count=1 "
				+ "notifyUrl=http://pay.op.paysvc.example:22030").matcher(String.join("\n", logs("BDGameSDK")));
		assertTrue(logs("BDGameSDK").toString(), paid.find());
		assertTrue(logs("KodSDK").contains("pay onFail failInfo=order " + paid.group(1) + " unpaid"));
	}

	@Test
	public void refusedOrderIsLoggedAndNothingIsPaid() throws Exception {
		// A null goodsInfoId makes the pay server answer 400 with "missing goodsInfoId", and
		// nothing is billed.
		KodSDK.pay(1, 10001L, 3, null, 6, "cu-1", 600, "60 gems", 1);
		idleUntil(() -> logged("KodSDK", "statusCode = 400"));

		assertTrue(logged("KodSDK", "missing goodsInfoId"));
		assertFalse(logged("BDGameSDK", "pay orderId"));
	}

	@Test
	public void roleDataIsMappedAndHandedToTheChannel() throws Exception {
		// Data ids 1 to 4 are sent as enterServer, createRole, levelUp and levelUp; only id 4
		// gives a party name.
		for (int id = 1; id <= 4; id++)
			KodSDK.upLoadGameData(id, 77L, "Hero", 12, 3, "Zone 3", 500, 2, id == 4 ? "Guild" : null);
		shadowOf(Looper.getMainLooper()).idle();

		List<JSONObject> sent = new ArrayList<>();
		for (String message : logs("BDGameSDK"))
			if (message.startsWith("game data "))
				sent.add(new JSONObject(message.substring("game data ".length())));
		assertEquals(4, sent.size());
		String[] ids = {"enterServer", "createRole", "levelUp", "levelUp"};
		for (int i = 0; i < 4; i++)
			assertEquals(ids[i], sent.get(i).getString("_id"));
		// A null party name goes out as a fixed default string; a given one passes through, as do
		// the role id (77L as "77") and the zone.
		assertEquals("无帮派", sent.get(0).getString("partyName"));
		assertEquals("Guild", sent.get(3).getString("partyName"));
		assertEquals("77", sent.get(3).getString("roleId"));
		assertEquals("Zone 3", sent.get(3).getString("zoneName"));
	}

	@Test
	public void jsonPostReachesTheServer() throws Exception {
		final String[] answer = new String[1];
		// The echo path answers with the request's Content-Type, a space and the body, so the post
		// must send {"a":1} as application/json;charset=UTF-8.
		AsyncHttpUtils.post(ApplicationContext.getContext(), serverUrl() + "/echo", new JSONObject("{\"a\":1}"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						answer[0] = response;
					}
				});
		idleUntil(() -> answer[0] != null);
		assertEquals("application/json;charset=UTF-8 {\"a\":1}", answer[0]);
	}
}
