// Stand-in for the billing library's OnConsumeItemsListener (the library can't be had): hears the
// store's answer, on the main thread.
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnConsumeItemsListener {
	void onConsumeItems(IAPResult result);
}
