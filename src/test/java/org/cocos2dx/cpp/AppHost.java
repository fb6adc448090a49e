/*
 * Launches the app under Robolectric, asks AppService for one notification using the title, text
 * and delay given as system properties, and prints every notification that was then posted. The
 * request only takes effect once startServices hands the queued service start to AppService, so
 * the two calls must stay in this order. After that, the run waits out the delay and reads
 * Robolectric's NotificationManager. It ends by removing the notification.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: runs the app in Robolectric, which stands for Android here, and makes the
 * call that the game's native code makes. Run it with
 * mvn -q test -Dtest=AppHost -Ddelay=2 -Dtitle="Lives are full" -Dtext="Come back and play" [-Dremove]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launched: " + launch(app));

        // Integer.getInteger returns 0 when -Ddelay is missing or not a number, so the
        // notification is then asked for at once.
        int delay = Integer.getInteger("delay", 0);
        // A RuntimeException from the request or from the service, such as the
        // IllegalArgumentException for a negative delay, is printed instead of failing the run, so
        // the notification report still follows.
        try {
            // The title and text are null when their properties are not set.
            AppService.addNotification(delay, System.getProperty("title"), System.getProperty("text"));
            startServices(app);
            if (System.getProperty("remove") != null) {
                AppService.removeNotification();
            }
        } catch (RuntimeException e) {
            System.out.println("Thrown: " + e);
        }
        // Waits past the delay: with -Ddelay=2 that is 2*1000+500 = 2500 ms, and a negative delay
        // is clamped to 0, giving 500 ms.
        Thread.sleep(Math.max(delay, 0) * 1000L + 500);

        if (shown(app).isEmpty()) {
            System.out.println("No notification was posted.");
        }
        for (Notification n : shown(app)) {
            System.out.println("Notification: title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ", text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ", ticker=" + n.tickerText
                    + ", small icon=" + app.getResources().getResourceEntryName(n.getSmallIcon().getResId())
                    + ", auto-cancel=" + ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    + ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Clears both the shown notification and any pending one, so nothing is left behind after
        // the run.
        AppService.removeNotification();
    }

    /** Opens the activity that the package's launch intent names, as Android's launcher does. */
    static Activity launch(Application app) throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the class named in the launch intent, and asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so AppActivity.onCreate
        // has stored its context before this returns.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Lists the notifications that Robolectric's NotificationManager holds at the moment of the
     * call, so callers read it again after each change.
     */
    static List<Notification> shown(Application app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Hands each service start that the app asked for to the service, as Android would. */
    static void startServices(Application app) {
        Intent intent;
        // getNextStartedService takes the oldest queued start intent and returns null once the
        // queue is empty, so the loop delivers every start in the order it was requested.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A new service instance is built for each intent, and onStartCommand is called with
            // flags 0 and start id 1.
            Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1);
        }
    }
}
