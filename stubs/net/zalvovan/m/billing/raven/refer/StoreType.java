// Stand-in for the billing library's StoreType (the library can't be had): the app stores.
package net.zalvovan.m.billing.raven.refer;

public enum StoreType {
	GooglePlay
}
