/*
 * Turns Firebase Cloud Messaging data messages into local notifications. onMessageReceived takes
 * the "message" entry of the data payload and passes it to sendNotification, which picks one of
 * three notifications from the text: a store-update prompt for bodies that start with mise_a_jour
 * and whose suffix differs from the hard-coded version, a fixed ranking-loss text for
 * classement_inf, or the body followed by a string resource. The ranking notifications are gated
 * by the notification_activation flag, read through getBaseBoolean; the update prompt is not. On
 * Android O and later a channel carrying the sound is created before each notification; earlier
 * versions set the sound on the notification itself.
 */
package med.amine.nefzi.gpstopspeed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag shared by every Log call in this service.
     */
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Only the "message" key is used; a data payload without it, or with a null value
            // under it, produces no notification.
            String message = remoteMessage.getData().get("message");
            if (message != null) {
                sendNotification(message);
            }


        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged; its body is never shown by this service, so
            // text meant for the user must travel in the data payload.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        // Only writes a debug log line.
        Log.d(TAG, "Short lived task is done.");
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(final String messageBody) {
        // Stays null below Android O, where the Builder constructor without a channel id is used
        // instead.
        String CHANNEL_ID =null;
        // Notification channels exist only from Android O on
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The same id is used on every call, so createNotificationChannel updates one existing
            // channel rather than adding a new one each time.
            CHANNEL_ID = "channel_Gps_top_speed";
            try {

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                // The channel description becomes the latest message body, so it changes with each
                // message received.
                notificationChannel.setDescription(messageBody);
                final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // Points to the raw resource doublage in this package; on O and later the
                // channel's sound, not the builder, decides what plays.
                String uri="android.resource://" + getApplicationContext().getPackageName()+ "/raw/"+"doublage";
                notificationChannel.setSound(Uri.parse(uri),audioAttributes);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                // Only bodies longer than 11 characters are tested for the 11-character
                // mise_a_jour prefix: "mise_a_jour5.0" (14 characters) is checked here, while a
                // bare "mise_a_jour" (11) falls to the else branch below.
                if (messageBody.length()>11) {
                    String mise_a_jour = messageBody.substring(0, 11);
                    if (mise_a_jour.equals("mise_a_jour")) {
                        String version_actuelle="4.9";
                        // replaceAll strips the prefix and leaves the version suffix:
                        // "mise_a_jour5.0" gives "5.0", which differs from "4.9" and shows the
                        // prompt; "mise_a_jour4.9" gives "4.9" and shows nothing.
                        if (!(version_actuelle.equals(messageBody.replaceAll("mise_a_jour", "")))) {
                            Intent intent_mise_a_jour = new Intent(Intent.ACTION_VIEW);
                            // The market scheme opens the store listing of this package.
                            intent_mise_a_jour.setData(Uri.parse("market://details?id=med.amine.nefzi.gpstopspeed" ));
                            // FLAG_ONE_SHOT lets the pending intent be sent only once; every
                            // pending intent in this method uses request code 0.
                            PendingIntent pendingIntent_mise_a_jour = PendingIntent.getActivity(this, 0 /* Request code */, intent_mise_a_jour,
                                    PendingIntent.FLAG_ONE_SHOT);
                            final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);

                            // Id 1 on O and later, so each new notification replaces the one shown
                            // before; the pre-O path uses id 0.
                            notificationManager.notify(1, new NotificationCompat.Builder(this,CHANNEL_ID)
                                    .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                    .setContentTitle("GPS TOP SPEED")
                                    .setContentText(getString(R.string.mise_a_jour_disponible))
                                    .setAutoCancel(true).setContentIntent(pendingIntent_mise_a_jour).build());
                        }
                    }else{
                        // The default of true means ranking notifications show unless the flag was
                        // stored as false; the update prompt above ignores this flag.
                        if (getBaseBoolean("notification_activation",true)){
                            Intent intent = new Intent(this, MainActivity.class);
                            // If MainActivity is already in the task, the activities above it are
                            // closed rather than a new copy being stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Passes page_a_ouvrir with value classement to MainActivity.
                            intent.putExtra("page_a_ouvrir","classement");

                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                                    PendingIntent.FLAG_ONE_SHOT);

                            final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);

                            // "classement_inf" has 14 characters and its first 11 are not
                            // mise_a_jour, so it lands in this branch.
                            if (messageBody.equals("classement_inf")) {
                                notificationManager.notify(1, new NotificationCompat.Builder(this,CHANNEL_ID)
                                        .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                        .setContentTitle("GPS TOP SPEED")
                                        .setContentText(getString(R.string.perdre_position_dans_classement))

                                        .setAutoCancel(true).setContentIntent(pendingIntent).build());
                            } else {
                                // Any other long body, such as a name, is shown followed by a
                                // space and the seb9ek string.
                                notificationManager.notify(1, new NotificationCompat.Builder(this,CHANNEL_ID)
                                        .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                        .setContentTitle("GPS TOP SPEED")
                                        .setContentText(messageBody+" "+getString(R.string.seb9ek))

                                        .setAutoCancel(true).setContentIntent(pendingIntent).build());
                            }
                        }

                    }


                }else {
                    // Bodies of 11 characters or fewer, including a bare mise_a_jour, get the
                    // ranking treatment here.
                    if (getBaseBoolean("notification_activation",true)){
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("page_a_ouvrir","classement");

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                                PendingIntent.FLAG_ONE_SHOT);

                        final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);

                        if (messageBody.equals("classement_inf")) {
                            notificationManager.notify(1, new NotificationCompat.Builder(this,CHANNEL_ID)
                                    .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                    .setContentTitle("GPS TOP SPEED")
                                    .setContentText(getString(R.string.perdre_position_dans_classement))

                                    .setAutoCancel(true)
                                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                    .setContentIntent(pendingIntent).build());
                        } else {
                            notificationManager.notify(1, new NotificationCompat.Builder(this,CHANNEL_ID)
                                    .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                    .setContentTitle("GPS TOP SPEED")
                                    .setContentText(messageBody+" "+getString(R.string.seb9ek))

                                    .setAutoCancel(true).setContentIntent(pendingIntent).build());
                        }
                    }
                }
            }catch (Exception e){
                // Any exception on the O and later path is logged and that message is dropped; the
                // pre-O path below has no such guard.
                Log.e(TAG, "Notification not shown", e);
            }

        }else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (messageBody.length()>11) {
                String mise_a_jour = messageBody.substring(0, 11);
                if (mise_a_jour.equals("mise_a_jour")) {
                    String version_actuelle="4.9";
                    if (!(version_actuelle.equals(messageBody.replaceAll("mise_a_jour", "")))) {
                        Intent intent_mise_a_jour = new Intent(Intent.ACTION_VIEW);
                        intent_mise_a_jour.setData(Uri.parse("market://details?id=med.amine.nefzi.gpstopspeed" ));
                        PendingIntent pendingIntent_mise_a_jour = PendingIntent.getActivity(this, 0 /* Request code */, intent_mise_a_jour,
                                PendingIntent.FLAG_ONE_SHOT);
                        final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);
                        // The Builder without a channel id suits versions where channels do not
                        // exist, so the sound is set on each notification instead.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                .setContentTitle("GPS TOP SPEED")
                                .setContentText(getString(R.string.mise_a_jour_disponible))

                                .setAutoCancel(true)
                                .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                .setContentIntent(pendingIntent_mise_a_jour);

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Id 0, so each pre-O notification replaces the one shown before.
                        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                    }

                }else{
                    // Same opt-out flag as on the O path, defaulting to shown.
                    if (getBaseBoolean("notification_activation",true)){
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("page_a_ouvrir","classement");

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                                PendingIntent.FLAG_ONE_SHOT);

                        final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);
                        if (messageBody.equals("classement_inf")) {
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                    .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                    .setContentTitle("GPS TOP SPEED")
                                    .setContentText(getString(R.string.perdre_position_dans_classement))

                                    .setAutoCancel(true)
                                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                    .setContentIntent(pendingIntent);

                            NotificationManager notificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                        } else {
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                    .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                    .setContentTitle("GPS TOP SPEED")
                                    .setContentText(messageBody+" "+getString(R.string.seb9ek))

                                    .setAutoCancel(true)
                                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                    .setContentIntent(pendingIntent);

                            NotificationManager notificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                        }
                    }

                }

            }else {
                // Pre-O handling of bodies of 11 characters or fewer, which skip the update check
                // entirely.
                if (getBaseBoolean("notification_activation",true)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("page_a_ouvrir","classement");

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                            PendingIntent.FLAG_ONE_SHOT);

                    final Bitmap value_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compteur_ferrari);
                    if (messageBody.equals("classement_inf")) {
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                .setContentTitle("GPS TOP SPEED")
                                .setContentText(getString(R.string.perdre_position_dans_classement))

                                .setAutoCancel(true)
                                .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                    } else {
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setLargeIcon(value_bitmap).setSmallIcon(R.drawable.podiumff)

                                .setContentTitle("GPS TOP SPEED")
                                .setContentText(messageBody+" "+getString(R.string.seb9ek))

                                .setAutoCancel(true)
                                .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/doublage"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                    }
                }
            }
        }
    }

    /**
     * Reads a flag from the private DataGpsTopSpeed preferences file and returns def when the key
     * was never stored; SplashActivity writes to the same file.
     */
    public boolean getBaseBoolean(String key,boolean def){
        SharedPreferences settings = getSharedPreferences("DataGpsTopSpeed", MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }


}
