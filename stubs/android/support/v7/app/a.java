// Stand-in for the shrunk support-library action bar that c.f() returns; it hands on to the
// framework action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {
	private final ActionBar actionBar;

	a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void a(Drawable background) {
		actionBar.setBackgroundDrawable(background);
	}
}
