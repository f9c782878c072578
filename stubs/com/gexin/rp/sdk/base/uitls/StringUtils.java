// Stand-in for the push SDK's string helper: the SDK is not served by any registry here.
// Only the member the bean calls.
package com.gexin.rp.sdk.base.uitls;

public class StringUtils {

	public static boolean isNotBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}
}
