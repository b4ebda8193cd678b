package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.NoticeBoard;
import android.text.TextUtils;

public class LanSchemeUtil {
   /**
    * Scheme and host names are compared case-insensitively everywhere they are used.
    */
   public static String lanScheme = "LAN";
   public static String marketScheme = "market";
   public static String browserScheme = "browser";
   public static String lanUserInfoScheme = "lanuserinfo";
   public static String closeScheme = "close";
   public static String boardScheme = "board";
   private static TaggedLogger logger = new TaggedLogger("LAN-LanLinkUtil");

   public static boolean isPdfUrl(Uri uri) {
      if (uri == null) {
         return false;
      } else {
         String path = uri.getPath();
         // Only the path is tested, so a query string after the name does not matter, but the
         // suffix match is case-sensitive: "doc.PDF" is not treated as a PDF.
         return path == null ? false : path.endsWith(".pdf");
      }
   }

   // Loads the URL only over https on a whitelisted host, after setting the user-info cookie.
   public static void setCookieAndLoad(WebView view, String url) {
      Uri uri = Uri.parse(url);
      // Any non-https URL is dropped with only a debug log, and the WebView is left unchanged.
      if (!"https".equalsIgnoreCase(uri.getScheme())) {
         logger.debug("uri scheme is not https!!");
      } else {
         String host = uri.getHost();
         boolean found = false;

         // A URL without a host can never match, so it falls through to the "whitelist not
         // contain" branch.
         if (host != null) {
            for (String entry : BoardConfig.getWhitelist()) {
               if (matchesWhitelistEntry(entry, host)) {
                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            logger.debug("whitelist not contain " + url);
         } else {
            // The cookie is set for the host before loadUrl so that the first request already
            // carries it.
            StorageUtil.setCookie(uri.getHost(), "LANUSERINFO", LanNoticeCookieUtil.buildLanUserInfo());
            logger.debug("setCookieNLoadUrl " + url);
            view.loadUrl(url);
         }
      }
   }

   private static boolean matchesWhitelistEntry(String entry, String host) {
      if (entry == null) {
         return false;
      }

      String value = entry.trim();
      if (host.equalsIgnoreCase(value)) {
         return true;
      }

      String entryHost = Uri.parse(value).getHost();
      return entryHost != null && host.equalsIgnoreCase(entryHost);
   }

   public static void openInBrowser(Context context, Uri uri) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         intent.addFlags(268435456);
         context.startActivity(intent);
      } catch (Exception e) {
         logger.error("sendToBrowser error", e);
      }

   }

   public static LanSchemePair parseLanScheme(String url) {
      logger.debug("getLanSchemePair " + url);
      if (TextUtils.isEmpty(url)) {
         logger.debug("url empty");
         return null;
      } else {
         String prefix = CommonHelpers.appendTwo(new StringBuilder(), lanScheme, "://");
         int prefixLength = prefix.length();
         if (url.length() < prefixLength) {
            logger.debug("url len less than scheme");
            return null;
         } else {
            String head = url.substring(0, prefixLength);
            String rest = url.substring(prefixLength);
            if (!prefix.equalsIgnoreCase(head)) {
               logger.debug("it's not lan scheme " + head);
               return null;
            } else {
               LanSchemePair pair = new LanSchemePair();
               int queryStart = rest.indexOf("?");
               if (queryStart < 0) {
                  pair.host = rest;
                  return pair;
               } else {
                  pair.host = rest.substring(0, queryStart);
                  if (rest.length() > queryStart) {
                     pair.query = rest.substring(queryStart + 1);
                  }

                  logger.debug(CommonHelpers.newBuilder("LanSchmePair [host=").append(pair.host).append(", query=").append(pair.query).append("]").toString());
                  return pair;
               }
            }
         }
      }
   }

   public static boolean isBrowserHost(String host) {
      return browserScheme.equalsIgnoreCase(host);
   }

   public static void notifyListener(String value) {
      if (TextUtils.isEmpty(value)) {
         return;
      }

      if (NoticeConfig.getListener() != null) {
         NoticeConfig.getListener().onValue(value);
      } else {
         logger.debug("LineNoticeListener null");
      }
   }

   /**
    * Returns true for every URL whose scheme is LAN, even when it cannot be parsed or nothing is
    * done with it, so the caller treats it as handled. It returns false only for empty or non-LAN
    * URLs.
    */
   public static boolean handleLanUrl(Context context, String url) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         Uri uri = Uri.parse(url);
         if (!isLanScheme(uri)) {
            return false;
         } else {
            LanSchemePair pair = parseLanScheme(url);
            if (pair == null) {
               logger.debug("LanSchmePair null url:" + url);
               return true;
            } else {
               if (isBrowserHost(pair.host)) {
                  sendToBrowser(context, pair.query);
               } else {
                  String host = pair.host;
                  if (boardScheme.equalsIgnoreCase(host)) {
                     String query = pair.query;
                     if (TextUtils.isEmpty(query)) {
                        logger.debug("query is null.");
                     } else {
                        // One "&"-separated part opens a board and two open a single item of that
                        // board. Any other count, such as three parts, is ignored without logging.
                        String[] parts = query.split("&");
                        if (parts.length == 1) {
                           NoticeBoard.openBoard(parts[0]);
                        } else if (parts.length == 2) {
                           NoticeBoard.openBoardItem(parts[0], parts[1]);
                        }
                     }
                  } else {
                     notifyListener(pair.toUrlString());
                  }
               }

               return true;
            }
         }
      }
   }

   /**
    * Succeeds only when all of these hold: the configured store is "googleplay", the scheme is
    * market, a context is given and the package com.android.vending is installed. A null context
    * leaves hasStore false, so startActivity is never reached with it.
    */
   public static boolean openInMarket(Context context, String url) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else if (!"googleplay".equalsIgnoreCase(NoticeConfig.getStore())) {
         return false;
      } else {
         Uri uri = Uri.parse(url);
         String expectedScheme = marketScheme;
         boolean hasStore = false;
         String scheme = uri.getScheme();
         boolean isMarket;
         if (scheme != null && scheme.equalsIgnoreCase(expectedScheme)) {
            isMarket = true;
         } else {
            isMarket = false;
         }

         if (!isMarket) {
            return false;
         } else {
            if (context != null) {
               PackageManager packageManager = context.getPackageManager();

               try {
                  // Used only as an installed-check. The NameNotFoundException thrown for a
                  // missing package is what sets hasStore to false.
                  packageManager.getApplicationInfo("com.android.vending", 128);
                  hasStore = true;
               } catch (PackageManager.NameNotFoundException e) {
                  hasStore = false;
               }
            }

            if (!hasStore) {
               return false;
            } else {
               Intent intent = new Intent("android.intent.action.VIEW", uri);
               // Restricting the intent to that package keeps other apps that handle market links
               // from receiving it.
               intent.setPackage("com.android.vending");
               intent.addFlags(268435456);
               context.startActivity(intent);
               return true;
            }
         }
      }
   }

   public static boolean openHttpUrl(Context context, String url) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         Uri uri = Uri.parse(url);
         String scheme = uri.getScheme();
         boolean isWeb;
         if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            isWeb = true;
         } else {
            isWeb = false;
         }

         // Returns true once the scheme matches, even if starting the activity then fails, because
         // openInBrowser logs and swallows the error.
         if (isWeb) {
            openInBrowser(context, uri);
            return true;
         } else {
            return false;
         }
      }
   }

   public static void sendToBrowser(Context context, String url) {
      logger.debug("sendToBrowser url:" + url);
      if (TextUtils.isEmpty(url)) {
         return;
      }

      openInBrowser(context, Uri.parse(url));
   }

   public static void openInCurrentTask(Context context, String url) {
      logger.debug("sendToBrowserInCurrentTask url:" + url);

      try {
         // Unlike openInBrowser, no flags are added to the intent, and failures are only logged.
         context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
      } catch (Exception e) {
         logger.error("sendToBrowserInCurrentTask error", e);
      }

   }

   public static boolean isHttp(Uri uri) {
      String scheme = uri.getScheme();
      if (scheme == null) {
         return false;
      } else {
         return scheme.equalsIgnoreCase("http");
      }
   }

   public static boolean isHttps(Uri uri) {
      String scheme = uri.getScheme();
      if (scheme == null) {
         return false;
      } else {
         return scheme.equalsIgnoreCase("https");
      }
   }

   public static boolean isLanScheme(Uri uri) {
      String scheme = uri.getScheme();
      if (scheme == null) {
         return false;
      } else {
         return scheme.equalsIgnoreCase(lanScheme);
      }
   }

   public static boolean isMarketScheme(Uri uri) {
      String scheme = uri.getScheme();
      if (scheme == null) {
         return false;
      } else {
         // Compares against the literal rather than marketScheme, so the two agree only while that
         // field keeps its initial value.
         return scheme.equalsIgnoreCase("market");
      }
   }
}
