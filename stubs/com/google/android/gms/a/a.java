// Plain stand-in for the app-indexing action that Main starts and ends (a Google service, not
// rebuilt here): it only holds what it was made from.
package com.google.android.gms.a;

import android.net.Uri;

public class a {
	final String type, name;
	final Uri webUrl, appUri;

	private a(String type, String name, Uri webUrl, Uri appUri) {
		this.type = type;
		this.name = name;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static a a(String type, String name, Uri webUrl, Uri appUri) {
		return new a(type, name, webUrl, appUri);
	}
}
