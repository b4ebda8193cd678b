/*
 * Turns the string map carried by a push message into one notification's fields, reading short
 * keys such as "ic", "tlt", "img", "img_b" and "mId". Every value goes through sanitize, so absent
 * keys and the text "null" both end up as null fields. The map itself must not be null, since each
 * get call is made on it directly.
 */
package com.linecorp.sodacam.android.infra.push.firebase;

import java.util.Map;

public class PushContent {
   public String action;
   public String content;
   public String icon;
   public String image;
   public String largeImage;
   public String messageId;
   public String title;

   public PushContent(Map<String, String> data) {
      this.icon = this.sanitize(data.get("ic"));
      this.title = this.sanitize(data.get("tlt"));
      this.content = this.sanitize(data.get("content"));
      this.image = this.sanitize(data.get("img"));
      this.largeImage = this.sanitize(data.get("img_b"));
      this.action = this.sanitize(data.get("action"));
      this.messageId = this.sanitize(data.get("mId"));
   }

   // Treats the literal text "null" as a missing value
   private String sanitize(String value) {
      String preprocessedValue = value;
      if(value != null) {
         preprocessedValue = value;
         // The match ignores case, so "NULL" and "Null" also become null, while an empty string is
         // kept as it is.
         if(value.equalsIgnoreCase("null")) {
            preprocessedValue = null;
         }
      }

      return preprocessedValue;
   }
}
