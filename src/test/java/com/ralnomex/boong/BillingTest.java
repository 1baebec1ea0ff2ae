/*
 * Drives the in-app purchase calls through Jni and checks the replies that reach Unity, read back
 * with last() after idle() runs the posted work. One test shows that, with payment off,
 * initialization still answers TRUE while a purchase and a malformed consume answer FALSE. The
 * other turns payment on, buys, finds that purchase among the remaining transactions and consumes
 * it until none remain.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;

import java.util.Base64;

import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class BillingTest extends GameTest {
	@Test
	public void unpaidStoreInitializesButRefusesPurchaseAndMalformedConsume() {
		Jni.IAPInitialize();
		Jni.IAPPurchase(1, "gem10", "1000");
		Jni.IAPConsumeItems("[{not json");
		idle();
		assertEquals("TRUE", last("Init_Result"));
		assertEquals("FALSE", last("Purchase_Result"));
		assertEquals("FALSE", last("Consume_Result"));
	}

	@Test
	public void paidPurchaseRemainsUntilConsumed() throws Exception {
		Jni.SetPlayerID("buyer-7");
		// Payment is switched off again in finally, so a failure inside the block cannot leave it
		// on for the tests that follow.
		IAP.setPaying(true);
		try {
			Jni.IAPPurchase(7, "gem10", "1000");
			idle();
		} finally {
			IAP.setPaying(false);
		}
		String paid = last("Purchase_Result");
		// purchaseData is Base64 of a JSON object. Decoding it shows the product, the amount and
		// the player ID set just before the purchase.
		JSONObject data = new JSONObject(new String(Base64.getDecoder().decode(new JSONObject(paid).getString("purchaseData"))));
		assertEquals("gem10", data.getString("productId"));
		assertEquals("1000", data.getString("amount"));
		assertEquals("buyer-7", data.getString("userId"));
		Jni.IAPGetRemainTransactions();
		idle();
		// Remain_Result holds strings; consume reads objects, as the game hands them back.
		JSONArray remain = new JSONArray(last("Remain_Result")), items = new JSONArray();
		boolean found = false;
		for (int i = 0; i < remain.length(); i++) {
			found |= paid.equals((String) remain.get(i));
			items.put(new JSONObject((String) remain.get(i)));
		}
		assertTrue(found);
		Jni.IAPConsumeItems(items.toString());
		idle();
		assertEquals("TRUE", last("Consume_Result"));
		Jni.IAPGetRemainTransactions();
		idle();
		// Once everything is consumed, the remain reply is FALSE rather than an empty array.
		assertEquals("FALSE", last("Remain_Result"));
	}
}
