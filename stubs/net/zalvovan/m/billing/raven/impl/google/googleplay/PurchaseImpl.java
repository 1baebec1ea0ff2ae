// Stand-in for the billing library's Google Play purchase (the library can't be had): the
// purchase JSON and its signature.
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseImpl implements Purchase {
	private final String jsonPurchaseInfo;
	private final String signature;

	public PurchaseImpl(String jsonPurchaseInfo, String signature) {
		this.jsonPurchaseInfo = jsonPurchaseInfo;
		this.signature = signature;
	}

	/** The purchase JSON, which the store reads to match a purchase handed back. */
	public String getPurchaseData() {
		return jsonPurchaseInfo;
	}

	@Override
	public String toJSONString() {
		try {
			return new JSONObject()
					.put("purchaseData", Base64.encode(jsonPurchaseInfo.getBytes("UTF-8")))
					.put("signature", signature)
					.toString();
		} catch (JSONException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
