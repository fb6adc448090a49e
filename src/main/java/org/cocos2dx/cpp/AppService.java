package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenrotra.candygame.R;

import java.util.Timer;
import java.util.TimerTask;

public class AppService extends Service {
	public AppService() {
		super();
	}
    
    private static final String DELAYTIME_NAME = "DelayTime";
    private static final String CONTENTTITLE_NAME = "ContentTitle";
    private static final String CONTENTTEXT_NAME = "ContentText";
    private static final String REQUEST_NAME = "Request";
    
    private static Timer m_pTimer = null;
    private static int m_iRequest = 0;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Replaces any earlier request: clears shown notifications, the pending timer and any request
     * the service has not handled yet, then sends the delay in seconds to the service.
     */
    public static void addNotification(int _iDelayTime, String _sContentTitle, String _sContentText) {
    	removeNotification();
		Intent intent = new Intent(AppActivity.getContext(), AppService.class);
        intent.putExtra(DELAYTIME_NAME, _iDelayTime);
        intent.putExtra(CONTENTTITLE_NAME, _sContentTitle);
        intent.putExtra(CONTENTTEXT_NAME, _sContentText);
        intent.putExtra(REQUEST_NAME, m_iRequest);
        AppActivity.getContext().startService(intent);
	}
    
    public static void removeNotification() {
    	NotificationManager manager = (NotificationManager) AppActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    	manager.cancelAll();
		// A cancelled Timer cannot schedule again, so it is dropped and recreated on the next
		// start.
		if(m_pTimer != null) {
			m_pTimer.cancel();
			m_pTimer = null;
		}
		// Requests sent so far are stale now, so the service skips any it has not handled yet.
		m_iRequest++;
	}
    
    @SuppressWarnings("deprecation")
	@Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent, which leaves nothing to schedule,
        // and a request replaced or removed before it got here is not scheduled either.
        if (intent == null || intent.getIntExtra(REQUEST_NAME, m_iRequest) != m_iRequest) {
            return super.onStartCommand(intent, flags, startId);
        }
        
        int iDelayTime = intent.getIntExtra(DELAYTIME_NAME, 0);
		
        if(m_pTimer == null)
        	m_pTimer = new Timer();
        // The delay is in seconds, so 5 becomes 5000 ms; a negative product makes schedule throw.
        m_pTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent openAppIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				PendingIntent appIntent = PendingIntent.getActivity(AppService.this, 0, openAppIntent, 0);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(AppService.this);
				builder.setContentIntent(appIntent);
				builder.setSmallIcon(R.drawable.umeng_push_notification_default_small_icon);
				builder.setTicker(intent.getStringExtra(CONTENTTITLE_NAME));
				builder.setContentTitle(intent.getStringExtra(CONTENTTITLE_NAME));
				builder.setContentText(intent.getStringExtra(CONTENTTEXT_NAME));
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_ALL);
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The id comes from the clock, so a new notification does not replace an earlier
				// one.
				manager.notify((int)System.currentTimeMillis(), builder.build());
			}
		}, iDelayTime * 1000);
		
        return super.onStartCommand(intent, flags, startId);
    }
}
