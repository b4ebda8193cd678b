/*
 * Shows an incoming push message as a system notification. showPushNotification returns at once
 * when push is turned off in settings. Otherwise it records the receipt, logs it, and starts a
 * background thread that downloads the optional icon and image through getBitmapFromUrl. After the
 * downloads, building and posting the notification is handed to the main thread, which sets the
 * channel, sound, icons and expanded style and posts under a fixed id. A failed download leaves
 * its bitmap null, which falls back to the launcher icon or a text-only style.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.utils.StringUtils2;
import unnamed.MainThreadPoster;
import com.fendezo.soda.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushNotificationHelper {

    private static final TaggedLogger LOG = LoggerFactory.DEFAULT;

    /**
     * context and intent are captured by both lambdas and used on the main thread after the
     * downloads. title and text fill both the collapsed and the expanded views.
     */
    public static void showPushNotification(final Context context, final Intent intent, final String title, final String text, final String icon, final String image) {

        if (!SettingPreference.getInstance().isPushNotificationUse()) {
            return;
        }

        AgreementPrefs.getInstance().setPushReceived(true);
        PushRegistrar.cancelNotification(context, 1);

        String messageId = intent.getStringExtra("mid");
        // A missing mid extra is passed as an empty string.
        AceLogger.logEvent("notification", "push", "receive", messageId == null ? "" : messageId);

        // Android rejects network access on the main thread, so the downloads run on this thread,
        // one after the other.
        new Thread(() ->{
            Bitmap iconBmp = null;
            Bitmap imageBmp = null;

            // A URL that StringUtils2.isEmpty accepts skips its download and leaves that bitmap
            // null.
            if (!StringUtils2.isEmpty(icon)) {
                iconBmp = getBitmapFromUrl(icon);
            }

            if (!StringUtils2.isEmpty(image)) {
                imageBmp = getBitmapFromUrl(image);
            }

            // These locals are effectively final, so the main-thread lambda can capture them.
            Bitmap finalIcon = iconBmp;
            Bitmap finalImage = imageBmp;
            MainThreadPoster.postToMainThread(() -> {

                long when = System.currentTimeMillis();

                // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with the same
                // request code, so this intent's extras are the ones delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 8001, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // channel 생성
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists keeps its first importance, so
                    // repeated pushes reuse that registration.
                    NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    manager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
                builder.setWhen(when)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setTicker(text)
                        .setAutoCancel(true);

                // From Jelly Bean on, only default lights are requested, and sound comes from the
                // custom sound set below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                }

                final String packageName = context.getPackageName();
                // Builds an android.resource URI from the package name and the raw resource id of
                // push_sound.
                final String uriString = "android.resource://" + packageName + "/" + R.raw.push_sound;
                builder.setSound(Uri.parse(uriString));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(Notification.PRIORITY_DEFAULT);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.mipmap.soda_push_wh);
                } else {
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(0xFF5AAFB2);
                }

                // When no icon was downloaded, the launcher icon is loaded through
                // ResourceBitmaps; if that also yields null, no large icon is set.
                if (finalIcon == null) {
                    Bitmap largeIcon = ResourceBitmaps.loadBitmap(R.mipmap.ic_launcher);
                    if (largeIcon != null) {
                        builder.setLargeIcon(largeIcon);
                    }
                } else {
                    builder.setLargeIcon(finalIcon);
                }

                // A downloaded image selects the big-picture style, with the title and text
                // repeated as its expanded title and summary. Otherwise the big-text style shows
                // the full text.
                if (finalImage != null) {
                    NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                    bigStyle.setBigContentTitle(title);
                    bigStyle.setSummaryText(text);
                    bigStyle.bigPicture(finalImage);
                    builder.setStyle(bigStyle);
                    builder.setContentText(text);
                } else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.setBigContentTitle(title);
                    bigTextStyle.bigText(text);
                    builder.setStyle(bigTextStyle);
                }

                // The outer catch covers build and notify, so a failure there drops this
                // notification after logging a warning.
                try {
                    Notification notification = builder.build();

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Looks up an id named right_icon in the android package.
                            // getIdentifier returns 0 when no such id exists, which skips the
                            // hiding step.
                            String packageNameSodaCam = "right_icon";

                            int colorId = 0x0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                colorId = SodaApplication.getContext().getResources().getIdentifier(packageNameSodaCam,
                                        "id", android.R.class.getPackage().getName());
                            }

                            // Each RemoteViews field may be null, so each one is checked before
                            // the view is hidden.
                            if (colorId != 0) {
                                if (notification.contentView != null) {
                                    notification.contentView.setViewVisibility(colorId, View.INVISIBLE);
                                }
                                if (notification.headsUpContentView != null) {
                                    notification.headsUpContentView.setViewVisibility(colorId, View.INVISIBLE);
                                }
                                if (notification.bigContentView != null) {
                                    notification.bigContentView.setViewVisibility(colorId, View.INVISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while hiding only logs a warning, and the notification is
                        // still posted.
                        LOG.warn(e);
                    }

                    // Because the id is fixed, each new push replaces the notification currently
                    // shown.
                    manager.notify(100, notification);
                } catch (Exception e) {
                    LOG.warn(e);
                }
            });

        }).start();
    }

    /**
     * Opens an HTTP connection, decodes the response body into a Bitmap, and returns null on any
     * exception, including a malformed URL or a failed connection. BitmapFactory.decodeStream
     * itself returns null for data it cannot decode. The call blocks, so it runs off the main
     * thread.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            URL bmpUrl = new URL(url);
            conn = (HttpURLConnection) bmpUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // Try-with-resources closes the stream, and finally disconnects the connection on
            // every path.
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.debug(SodaUtils.newBuilder("getBmpFromUrl error: ").append(e.getMessage()).toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
