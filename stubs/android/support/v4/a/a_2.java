// Stand-in for the shrunk support-library context helper: c() reads a colour, a() checks a
// permission, both through the framework Context.
package android.support.v4.a;

import android.content.Context;
import android.os.Process;

public class a_2 {

	public static int c(Context context, int id) {
		return context.getColor(id);
	}

	public static int a(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
