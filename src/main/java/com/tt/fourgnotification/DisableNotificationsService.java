/*
 * Does all its work in onCreate when started from the notification's second action. It stores
 * DisableNotifications as true, which ConnectionChangeReceiver checks before posting. It then
 * closes the notification shade with ACTION_CLOSE_SYSTEM_DIALOGS, cancels every notification and
 * stops itself.
 */
package com.tt.fourgnotification;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class DisableNotificationsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so this service can only be started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

    @SuppressLint("CommitPrefEdits")
	@Override
    public void onCreate() {
        super.onCreate();

		SharedPreferences settings = getSharedPreferences((String) null,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		if(!settings.getBoolean("DisableNotifications", false)){
			editor.putBoolean("DisableNotifications", true);
			editor.commit();
		}
        
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        sendBroadcast(closeIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

        // Stopping ends the instance, so the next start creates a new one and runs onCreate again.
        stopSelf();
    }
}
