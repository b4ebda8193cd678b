package com.linecorp.sodacam.android.infra.serverapi;

import unnamed.RegionHolder;

public enum ServerEnvironment {
   /**
    * ALPHA and BETA share the same hosts, and so do STAGE and REAL.
    */
   ALPHA("http://test-rest.global.example", "http://test-files.global.example", "http://test-rest.mainland.example", "http://test-files.mainland.example"),
   BETA("http://test-rest.global.example", "http://test-files.global.example", "http://test-rest.mainland.example", "http://test-files.mainland.example"),
   STAGE("https://rest.global.example", "http://files.global.example", "https://rest.mainland.example", "http://files.mainland.example"),
   REAL("https://rest.global.example", "http://files.global.example", "https://rest.mainland.example", "http://files.mainland.example");

   private String apiUrl;
   private String apiUrlChina;

   // Only the API hosts are kept; the static file hosts are not stored
   private ServerEnvironment(String apiUrl, String staticUrl, String apiUrlChina, String staticUrlChina) {
      this.apiUrl = apiUrl;
      this.apiUrlChina = apiUrlChina;
   }

   /**
    * The base URL of another of the app's servers (content, store...): the replacement server that the
    * setting "soda.api.url" names serves them all, else the given host.
    */
   public static String serverUrl(String url) {
      String local = System.getProperty("soda.api.url");
      return local != null && !local.isEmpty() ? local : url;
   }

   public String getApiUrl() {
      String url;
      // Selects by ordinal, not by constant. Ordinal 0 gets apiUrlChina and every other ordinal
      // gets apiUrl, so reordering the region enum changes the host.
      switch(RegionHolder.region.ordinal()) {
      case 0:
         url = this.apiUrlChina;
         break;
      case 1:
         url = this.apiUrl;
         break;
      default:
         url = this.apiUrl;
      }

      // The setting that points the app at a replacement server (the loopback app server of stubs/) wins.
      return serverUrl(url);
   }
}
