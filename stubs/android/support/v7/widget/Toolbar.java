// Stand-in for the support-library Toolbar: the framework Toolbar, with d() showing the overflow
// menu.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean d() {
		return showOverflowMenu();
	}
}
