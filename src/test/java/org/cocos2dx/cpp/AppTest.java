/*
 * Checks through Robolectric that launching creates AppApplication and AppActivity and that
 * AppService posts one notification after the requested delay. It also checks that a new request
 * replaces shown or pending notifications, that removal clears them, that a null intent schedules
 * nothing and that a negative delay is rejected. AppService is called statically, so each test
 * launches the activity first and removes notifications afterwards, which keeps a pending post
 * from landing in the next test. The sleeps leave slack past each delay.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;

import com.zenrotra.candygame.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Application app;
    private Activity activity;

    /**
     * Launches before every test, so AppActivity.getContext() holds the activity before any
     * AppService call.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = AppHost.launch(app);
    }

    @After
    public void clearTimer() {
        AppService.removeNotification();
    }

    /**
     * Pairs the request with delivering it, because Robolectric only queues a service start and
     * AppService acts once startServices hands the intent over.
     */
    private void add(int delay, String title) {
        AppService.addNotification(delay, title, "Come back and play");
        AppHost.startServices(app);
    }

    private List<Notification> shown() {
        return AppHost.shown(app);
    }

    @Test
    public void startsTheApplicationThenTheLauncher() {
        assertTrue(app instanceof AppApplication);
        assertTrue(activity instanceof AppActivity);
        assertSame(activity, AppActivity.getContext());
    }

    @Test
    public void postsTheNotificationAfterTheDelay() throws Exception {
        add(1, "Lives are full");
        // With a 1 s delay nothing is posted yet, and the 1500 ms sleep leaves 500 ms of slack for
        // the post.
        assertEquals(0, shown().size());
        Thread.sleep(1500);
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("Lives are full", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and play", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Lives are full", n.tickerText.toString());
        assertEquals(R.drawable.umeng_push_notification_default_small_icon, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens AppActivity, which is read from the saved intent of the
        // PendingIntent.
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewRequestReplacesShownAndPendingOnes() throws Exception {
        add(0, "Shown");
        // A delay of 0 posts almost at once, so 300 ms is enough for the notification to appear.
        Thread.sleep(300);
        assertEquals(1, shown().size());
        add(1, "Replaced");
        // Delivering the new request cancels the shown notification immediately, before the new
        // delay has run.
        assertEquals(0, shown().size());
        // This start stays queued until the next add, whose startServices delivers Queued and then
        // Last, so Last replaces it and only one notification remains.
        AppService.addNotification(1, "Queued", "Come back and play");
        add(1, "Last");
        Thread.sleep(1500);
        assertEquals(1, shown().size());
        assertEquals("Last", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void removeClearsShownAndPendingOnes() throws Exception {
        add(0, "Shown");
        Thread.sleep(300);
        assertEquals(1, shown().size());
        AppService.removeNotification();
        // Removal takes the shown notification away at once.
        assertEquals(0, shown().size());
        add(1, "Pending");
        AppService.removeNotification();
        // A pending request removed before its 1 s delay elapses never posts, even after 1500 ms.
        Thread.sleep(1500);
        assertEquals(0, shown().size());
    }

    @Test
    public void aNullIntentSchedulesNothingAndANegativeDelayThrows() throws Exception {
        // Calls onStartCommand directly with a null intent, bypassing startServices, and expects
        // nothing to be posted.
        Robolectric.buildService(AppService.class).create().get().onStartCommand(null, 0, 1);
        Thread.sleep(300);
        assertEquals(0, shown().size());
        // addNotification itself accepts the negative delay, and the IllegalArgumentException
        // comes only when the service handles the start.
        AppService.addNotification(-1, "Negative", "");
        assertThrows(IllegalArgumentException.class, () -> AppHost.startServices(app));
    }
}
