// Stand-in for the billing library's Purchase (the library can't be had): a store purchase that
// the game receives and hands back as JSON text.
package net.zalvovan.m.billing.raven;

public interface Purchase {
	/** {"purchaseData": Base64 of the purchase JSON, "signature": the store's signature}. */
	String toJSONString();
}
