// Stand-in for the shrunk support-library activity base that Main extends. It hands on to the
// framework: a(Toolbar) makes the toolbar the action bar, f() wraps that action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {

	public void a(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public a f() {
		return new a(getActionBar());
	}
}
