// Plain stand-in for the Google API client that Main builds for app indexing (a Google service,
// not rebuilt here): it connects nothing, c() and d() only mark it connected or not.
package com.google.android.gms.common.api;

import android.content.Context;

public class c {
	private boolean connected;

	public void c() {
		connected = true;
	}

	public void d() {
		connected = false;
	}

	public static class a {

		public a(Context context) {
		}

		public a a(Object api) {
			return this;
		}

		public c b() {
			return new c();
		}
	}
}
