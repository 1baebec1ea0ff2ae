// Stand-in for the platform SDK's CookieHelper (the SDK can't be had): really sets the cookies with
// CookieManager. "host" gives host-only cookies, ".host" domain cookies; both are set on http://host.
package net.zalvovan.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.Map;

public class CookieHelper {
	public static void setCookies(Context context, String domain, Map<String, String> cookies) {
		CookieManager cookieManager = CookieManager.getInstance();
		boolean dotted = domain.startsWith(".");
		String url = "http://" + (dotted ? domain.substring(1) : domain);
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue() + (dotted ? "; domain=" + domain : ""));
		}
		cookieManager.flush();
	}
}
