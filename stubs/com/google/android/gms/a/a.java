// Plain stand-in for the app-indexing action that Main starts and ends (a Google service, not
// rebuilt here): it is made from a type, a name and two URIs, and sends nothing.
package com.google.android.gms.a;

import android.net.Uri;

public class a {

	public static a a(String type, String name, Uri webUrl, Uri appUri) {
		return new a();
	}
}
