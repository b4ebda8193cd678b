package com.linecorp.sodacam.android.infra.push.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.kuru.utils.StringUtils;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.scheme.SchemeActivity;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import unnamed.AppConfig;
import unnamed.AppsFlyerTracker;
import kotlin.Metadata;
import unnamed.PushNotificationHelper;

@Metadata(
   mv = {1, 1, 15},
   d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J \u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\bH\u0002J\u001a\u0010\n\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u000b\u001a\u00020\fH\u0002J\u0012\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0016J\u0012\u0010\u0011\u001a\u00020\u000e2\b\u0010\u0012\u001a\u0004\u0018\u00010\bH\u0016\u00a8\u0006\u0013",
   d2 = {"Lcom/linecorp/sodacam/android/infra/push/firebase/SodaFirebaseMessagingService;", "Lcom/google/firebase/messaging/FirebaseMessagingService;", "()V", "createLaunchingIntent", "Landroid/content/Intent;", "context", "Landroid/content/Context;", "action", "", "mid", "getImgString", "content", "Lcom/linecorp/sodacam/android/infra/push/firebase/FirebasePushContent;", "onMessageReceived", "", "remoteMessage", "Lcom/google/firebase/messaging/RemoteMessage;", "onNewToken", "token", "app_globalArmAllRelease"}
)
public final class SodaFirebaseMessagingService extends FirebaseMessagingService {
   @Override
   public void onMessageReceived(@Nullable RemoteMessage remoteMessage) {
      Map<String, String> data;
      int size;
      if(remoteMessage != null && (data = remoteMessage.getData()) != null) {
         size = data.size();
      } else {
         size = 0;
      }

      if(size > 0) {
         PushContent content = new PushContent(remoteMessage != null?remoteMessage.getData():null);
         boolean titleEmpty;
         if(content.title == null) {
            titleEmpty = true;
         } else {
            titleEmpty = content.title.length() == 0;
         }

         if(!titleEmpty) {
            Context context = SodaApplication.getContext();
            String action = content.action;
            String messageId = content.messageId;
            Intent intent;
            if(StringUtils.isEmpty(action)) {
               intent = new Intent(context, CameraActivity.class);
               intent.addFlags(335544320);
               intent.putExtra("mid", messageId);
            } else {
               intent = new Intent(context, SchemeActivity.class);
               intent.setData(Uri.parse(action));
               intent.putExtra("mid", messageId);
            }

            String title = content.title;
            String text = content.content;
            String icon = content.icon;
            String image;
            // The large image is used only on high-density screens and only when a normal image exists too
            if(content.largeImage != null) {
               if(content.image != null) {
                  Resources resource = context.getResources();
                  if(2.0D <= (double)resource.getDisplayMetrics().density) {
                     image = content.largeImage;
                  } else {
                     image = content.image;
                  }
               } else {
                  image = content.image;
               }
            } else {
               image = content.image;
            }

            PushNotificationHelper.showPushNotification(context, intent, title, text, icon, image);
         }
      }

   }

   @Override
   public void onNewToken(@Nullable String token) {
      AppsFlyerTracker.FLAVOR.updateServerUninstallToken2(token);
      AppConfig.FLAVOR.updatePushToken(token);
   }
}
