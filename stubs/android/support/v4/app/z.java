// Stand-in for the shrunk support-library notification compat class: d is the builder that
// ConnectionChangeReceiver chains, each call handed on to the framework Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class z {

	public static class d {
		private final Notification.Builder builder;

		public d(Context context) {
			builder = new Notification.Builder(context);
		}

		public d b(int priority) {
			builder.setPriority(priority);
			return this;
		}

		public d a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public d d(int color) {
			builder.setColor(color);
			return this;
		}

		public d a(int smallIcon) {
			builder.setSmallIcon(smallIcon);
			return this;
		}

		public d a(Bitmap largeIcon) {
			builder.setLargeIcon(largeIcon);
			return this;
		}

		public d a(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public d b(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public d a(int argb, int onMs, int offMs) {
			builder.setLights(argb, onMs, offMs);
			return this;
		}

		public d a(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		public d a(long[] pattern) {
			builder.setVibrate(pattern);
			return this;
		}

		public d c(int visibility) {
			builder.setVisibility(visibility);
			return this;
		}

		public d c(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public d a(int icon, CharSequence title, PendingIntent intent) {
			builder.addAction(icon, title, intent);
			return this;
		}

		public d b(boolean onlyAlertOnce) {
			builder.setOnlyAlertOnce(onlyAlertOnce);
			return this;
		}

		public Notification a() {
			return builder.build();
		}
	}
}
