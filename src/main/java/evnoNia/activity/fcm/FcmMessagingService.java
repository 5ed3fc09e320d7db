/*
 * Handles Firebase messages. A data payload with both title and msg keys becomes a system
 * notification that opens ActivityLoading, and the texts are also saved in ConfigManager. After
 * that, if AppManager has a current activity, it receives an EVENT_PUSH message. The send_type
 * field is shared state: onMessageReceived sets it and sendNotification reads it. New tokens are
 * written to the config.
 */
package evnoNia.activity.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import evnoNia.activity.ActivityLoading;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.ConfigManager;

public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FcmMessagingService";
    static final String TITLE_EXTRA_KEY = "title";
    static final String MSG_EXTRA_KEY = "msg";
    static final String TYPE_EXTRA_KEY = "send_type";
    private String title = "";
    private String message = "";
    private int send_type = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        AppManager app_mgr = AppManager.getInstance();
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A missing or non-numeric send_type makes parseInt throw NumberFormatException, so the
        // value falls back to 0.
        if (remoteMessage.getData().size() > 0) {
            String push_title = remoteMessage.getData().get(TITLE_EXTRA_KEY);
            String push_message = remoteMessage.getData().get(MSG_EXTRA_KEY);
            try{
                send_type = Integer.parseInt(remoteMessage.getData().get(TYPE_EXTRA_KEY));
            } catch (NumberFormatException e) {
                send_type = 0;
            }
            // An incomplete data payload returns here, so no notification is shown and EVENT_PUSH
            // is skipped too.
            if(push_title == null || push_message == null) return;
            sendNotification(push_title, push_message);
        }

        // A notification payload is only logged; it does not build a notification.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // The event goes out only while an activity is registered; Message.obtain takes a pooled
        // instance.
        if(app_mgr.getActivity() != null) {
            Message msg_push = Message.obtain();
            msg_push.what = Procedure.EVENT_PUSH.ordinal();
            app_mgr.onReceive(msg_push);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is only stored under the config key; nothing here sends it onward.
        ConfigManager.getInstance(this).set(R.string.key_fcm_token, token);
    }

    /**
     * Schedules an FcmJobService job whose tag is the order number as text.
     */
    private void scheduleJob(int _nOrderNumber) {
        FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(FcmJobService.class)
                .setTag(_nOrderNumber + "")
                .build();
        dispatcher.schedule(myJob);
    }

    private void sendRegistrationToServer(String s) {
    }

    private void sendNotification(String _title, String _message) {
        String channelId = getString(R.string.key_fcm_key);

        Intent intent = new Intent(this, ActivityLoading.class);
        ConfigManager cfg_mgr = ConfigManager.getInstance(this);
        cfg_mgr.set(R.string.key_fcm_title, _title);
        cfg_mgr.set(R.string.key_fcm_message, _message);
        // Only send_type 2 adds the KeyActivityNotice extra.
        if(send_type == 2) {
            intent.putExtra("KeyActivityNotice", true);
        }
        // If ActivityLoading is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each notification replaces the extras of
        // the one shared pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(_title)
                .setContentText(_message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Vibration is on unless the setting is false. The device vibrates for 1000 ms at once,
        // and the notification pattern waits 1000 ms and then vibrates for 1000 ms.
        if(cfg_mgr.get(R.string.key_set_vibrator, true)) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
            notificationBuilder.setVibrate(new long[] {1000, 1000});
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist from Android 8. Creating one with an id that already exists leaves the
        // existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
