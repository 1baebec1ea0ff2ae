// Stand-in for the GCM client library's GCMRegistrar (no registry serves it): the push server is
// plain, so unregistering only logs.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public class GCMRegistrar {
	public static void unregister(Context context) {
		Log.i("GCMRegistrar", "unregister " + context.getPackageName());
	}
}
