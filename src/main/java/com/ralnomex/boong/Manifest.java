package com.ralnomex.boong;

/**
 * C2D_MESSAGE is this package's own GCM permission name.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Allows an application to receive GCM push notifications.
		 */
		public static final String C2D_MESSAGE = "com.ralnomex.boong.permission.C2D_MESSAGE";
		/**
		 * In-app billing permission.
		 */
		public static final String INBILLING = "com.tmoney.vending.INBILLING";
	}
}
