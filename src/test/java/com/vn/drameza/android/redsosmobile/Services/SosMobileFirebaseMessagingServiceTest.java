/*
 * Robolectric tests that call SosMobileFirebaseMessagingService's entry points directly, as
 * Firebase would on a push or a new token, along with its two notification helpers. A push's data
 * map decides whether AlarmActivity opens. A new token goes to the app's preferences and to
 * Firebase's topic queue, and each notification opens MainActivity with its own action extras.
 */
package com.vn.drameza.android.redsosmobile.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vn.drameza.android.redsosmobile.AlarmActivity;
import com.vn.drameza.android.redsosmobile.AlarmActivityTest;
import com.vn.drameza.android.redsosmobile.MainActivity;
import com.vn.drameza.android.redsosmobile.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SosMobileFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly created service.
     */
    private final SosMobileFirebaseMessagingService service =
            Robolectric.buildService(SosMobileFirebaseMessagingService.class).create().get();

    @Test
    public void sosPushStartsTheAlarmWithItsData() {
        // An "SOS_Alarm" action starts AlarmActivity, and every data entry, the action included,
        // comes along as a string extra.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("action", "SOS_Alarm")
                .addData("title", "SOS").addData("timeOutUserAccepted", "20000").build());

        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("SOS", alarm.getStringExtra("title"));
        assertEquals("20000", alarm.getStringExtra("timeOutUserAccepted"));
        assertEquals("SOS_Alarm", alarm.getStringExtra("action"));

        // Any other action starts no activity; the earlier start was already taken off the queue,
        // so null means nothing new was started.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("action", "notes").build());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newTokenIsStoredAndQueuesTheTopicSubscription() throws Exception {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.buildContentProvider(FirebaseInitProvider.class)
                .create("com.vn.drameza.android.redsosmobile.firebaseinitprovider");

        // The token is stored at once, while Firebase queues the subscription later, hence the
        // wait on Firebase's own preferences for the SosMobile topic.
        service.onNewToken("token-fcm");

        assertEquals("token-fcm", app.getSharedPreferences("sosmobile", Context.MODE_PRIVATE).getString("tokennotify", null));
        AlarmActivityTest.waitFor(() -> app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!SosMobile,"));
    }

    @Test
    public void notificationsUseTheChannelAndKeepTheirOwnTaps() {
        service.showNotifyHistorySos("Lịch sử", "Có báo động mới");
        service.showNotifyNotes("Ghi chú", "Ghi chú mới", "2026-12-01");

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Both helpers post on channel "sos_red_mobile", named from the channel_name string.
        assertEquals(app.getString(R.string.channel_name), manager.getNotificationChannel("sos_red_mobile").getName());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // A tap may carry several intents, and the last one is the activity that opens.
            Intent[] taps = shadowOf(notification.contentIntent).getSavedIntents();
            Intent tap = taps[taps.length - 1];
            assertEquals("sos_red_mobile", notification.getChannelId());
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // The two notifications are told apart by title; the notes tap also carries the date
            // given as the helper's third argument.
            if (title.equals("Lịch sử")) {
                assertEquals("Có báo động mới", notification.extras.getString(Notification.EXTRA_TEXT));
                assertEquals("open_history", tap.getStringExtra("action"));
            } else {
                assertEquals("Ghi chú mới", notification.extras.getString(Notification.EXTRA_TEXT));
                assertEquals("open_notes", tap.getStringExtra("action"));
                assertEquals("2026-12-01", tap.getStringExtra("createdAt"));
            }
        }
    }
}
