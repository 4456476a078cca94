// Plain stand-in for the app-indexing API (a Google service, not rebuilt here): a_4 names the
// API for the client builder, c starts (a) and ends (b) a view action and sends nothing.
package com.google.android.gms.a;

import com.google.android.gms.common.api.c;

public class b {
	public static final b a_4 = new b();
	public static final b c = new b();

	public void a(c client, a action) {
	}

	public void b(c client, a action) {
	}
}
