// Stand-in for the billing library's OnGetRemainTransactionsListener (the library can't be had): hears the
// store's answer, on the main thread.
package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnGetRemainTransactionsListener {
	void onGetRemainTransactions(IAPResult result, List<Purchase> purchases);
}
