// Stand-in for the billing library's IAP (the library can't be had): the app store is plain, so it
// answers unpaid unless a test has set it to pay. Paid purchases stay remaining until consumed.
package net.zalvovan.m.billing.raven.refer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP {
	private static final String SIGNATURE = "unsigned";
	private static boolean paying = false;
	/** Paid, unconsumed purchases by purchase token, in order of purchase. */
	private static final Map<String, Purchase> remaining = new LinkedHashMap<String, Purchase>();

	/** For tests only: whether purchases are paid from now on (false at start). */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public static boolean createIAP(StoreType type, boolean option) {
		return true;
	}

	public static void initialize(Context context, String appId, final OnInitializeListener listener) {
		post(new Runnable() { public void run() { listener.onInitialize(ok()); } });
	}

	/** A paid purchase's JSON is the request's fields plus transactionId, orderId and purchaseToken. */
	public static void purchase(Context context, String jsonInfo, long transactionId, final OnPurchaseListener listener) {
		IAPResult result = new IAPResult(IAPResult.UNPAID, "unpaid");
		Purchase purchase = null;
		if (paying) {
			try {
				String token = UUID.randomUUID().toString();
				JSONObject json = new JSONObject(jsonInfo)
						.put("transactionId", transactionId)
						.put("orderId", "LOCAL." + transactionId + "." + token.substring(0, 8))
						.put("purchaseToken", token);
				purchase = new PurchaseImpl(json.toString(), SIGNATURE);
				remaining.put(token, purchase);
				result = ok();
			} catch (JSONException e) {
				result = new IAPResult(IAPResult.ERROR, "bad purchase request: " + e.getMessage());
			}
		}
		final IAPResult answer = result;
		final Purchase paid = purchase;
		post(new Runnable() { public void run() { listener.onPurchase(answer, paid); } });
	}

	public static void getRemainTransactions(Context context, final OnGetRemainTransactionsListener listener) {
		final List<Purchase> list = new ArrayList<Purchase>(remaining.values());
		post(new Runnable() { public void run() { listener.onGetRemainTransactions(ok(), list); } });
	}

	/** Consumes each given purchase that is remaining; succeeds only if there were some and all were. */
	public static void consumeItems(Context context, List<Purchase> purchases, final OnConsumeItemsListener listener) {
		boolean all = !purchases.isEmpty();
		for (Purchase purchase : purchases)
			if (remaining.remove(token(purchase)) == null)
				all = false;
		final IAPResult result = all ? ok() : new IAPResult(IAPResult.ERROR, "not a remaining purchase");
		post(new Runnable() { public void run() { listener.onConsumeItems(result); } });
	}

	private static String token(Purchase purchase) {
		if (!(purchase instanceof PurchaseImpl))
			return null;
		try {
			return new JSONObject(((PurchaseImpl) purchase).getPurchaseData()).optString("purchaseToken");
		} catch (JSONException e) {
			return null;
		}
	}

	private static IAPResult ok() {
		return new IAPResult(IAPResult.OK, "OK");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
