/*
 * Handles Firebase Cloud Messaging events. On a new registration token it stores the token under
 * tokennotify in the "sosmobile" preferences and subscribes to the SosMobile topic. On a data
 * message whose action field is SOS_Alarm it launches AlarmActivity with every non-null data field
 * as an intent extra. showNotifyHistorySos and showNotifyNotes build notifications that open
 * MainActivity with an action extra and post to the channel that onCreate creates on API 26 and
 * above.
 */
package com.vn.drameza.android.redsosmobile.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vn.drameza.android.redsosmobile.AlarmActivity;
import com.vn.drameza.android.redsosmobile.MainActivity;
import com.vn.drameza.android.redsosmobile.R;

import java.util.Map;
import java.util.Random;

public class SosMobileFirebaseMessagingService extends FirebaseMessagingService {
    String TAG = "FireBase";
    /**
     * Channel id shared by createNotificationChannel and both notification builders; on API 26 and
     * above a notification posted to an id with no created channel is not shown.
     */
    String NOTIFICATION_CHANNEL_ID = "sos_red_mobile";

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before showNotifyHistorySos or showNotifyNotes posts to it.
        createNotificationChannel();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "Refreshed token FCM");
        // Kept in the sosmobile file, which is separate from the redsosmobile file that
        // RedSosModule uses.
        SharedPreferences.Editor editor = this.getSharedPreferences("sosmobile",
                Context.MODE_PRIVATE).edit();
        editor.putString("tokennotify", token);
        editor.commit();
        // Subscription runs on every token refresh; the listener fires later, when the task
        // completes, and reports the outcome in the log and in a toast.
        FirebaseMessaging.getInstance().subscribeToTopic("SosMobile").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String msg = getString(R.string.msg_subscribed);
                if (!task.isSuccessful()) {
                    msg = getString(R.string.msg_subscribe_failed);
                }
                Log.d(TAG, msg);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("onrice FCM", "first notify");

        // Messages that carry only a notification part and no data map do nothing here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload FCM: " + remoteMessage.getData());
            // Calling equals on the constant means a missing action key (null) simply fails to
            // match instead of throwing.
            if ("SOS_Alarm".equals(remoteMessage.getData().get("action"))) {
                // Launch AlarmActivity with alarm data
                showAlarm(remoteMessage.getData());
            }
        }
    }

    /**
     * Starts AlarmActivity directly from the service, copying the message data into intent extras;
     * failures are logged and not rethrown.
     */
    public void showAlarm(Map<String, String> data) {
        try {
            Intent resultIntent = new Intent();
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is needed because a service is not an activity context and
            // has no task to start into.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_FROM_BACKGROUND);
            // The explicit component makes AlarmActivity the target whatever the MAIN action and
            // LAUNCHER category would otherwise resolve to.
            resultIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), AlarmActivity.class.getName()));
            
            // Add all data fields to the intent
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Null values are skipped; for data {action=SOS_Alarm, id=7} the intent gets the
                // extras action and id.
                if (entry.getValue() != null) {
                    resultIntent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            
            Log.d(TAG, "Launching AlarmActivity with intent: " + resultIntent);
            startActivity(resultIntent);
            Log.i(TAG, "AlarmActivity launched successfully");
        } catch (Exception e) {
            // Errors such as a missing activity end here, so a failed launch does not propagate
            // out of onMessageReceived.
            Log.e(TAG, "Error launching AlarmActivity: " + e.getMessage(), e);
        }
    }

    public void showNotifyHistorySos(String title, String body) {
        Intent resultIntent = new Intent(SosMobileFirebaseMessagingService.this, MainActivity.class);
        // MainActivity receives open_history in its intent's action extra.
        resultIntent.putExtra("action", "open_history");
        // addNextIntentWithParentStack also adds MainActivity's declared parent activities, so
        // Back from the opened screen follows that hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(SosMobileFirebaseMessagingService.this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // The notification's id is also its request code, so each notification keeps its own
        // PendingIntent and extras; intents that differ only in extras would otherwise share one.
        int notificationId = new Random().nextInt();
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code; with a random code per notification that rarely happens.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        // setAutoCancel removes the notification when tapped; on API 26 and above the channel's
        // IMPORTANCE_DEFAULT governs how it alerts, and PRIORITY_MAX only matters on older
        // versions.
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(resultPendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notificationId,
                notificationBuilder.build());

    }

    /**
     * Same flow as showNotifyHistorySos, but MainActivity receives open_notes along with the
     * createdAt value, which each notification keeps separately through its own request code.
     */
    public void showNotifyNotes(String title, String body, String createdAt) {
        Intent resultIntent = new Intent(SosMobileFirebaseMessagingService.this, MainActivity.class);
        resultIntent.putExtra("action", "open_notes");
        resultIntent.putExtra("createdAt", createdAt);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(SosMobileFirebaseMessagingService.this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        int notificationId = new Random().nextInt();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(resultPendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notificationId,
                notificationBuilder.build());

    }

    /**
     * Called from onCreate, so it runs on every creation of the service; creating a channel that
     * already exists keeps its importance and can only update its name and description.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,
                    importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
