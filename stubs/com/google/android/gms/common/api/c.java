// Plain stand-in for the Google API client that Main builds for app indexing (a Google service,
// not rebuilt here): c() and d() stand for connect and disconnect, and connect nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class c {

	public void c() {
	}

	public void d() {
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
