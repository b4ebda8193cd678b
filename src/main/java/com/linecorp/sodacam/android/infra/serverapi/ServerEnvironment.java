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

   public String getApiUrl() {
      // The setting that points the app at a replacement server (the loopback app server of stubs/) wins.
      String local = System.getProperty("soda.api.url");
      if (local != null && !local.isEmpty()) {
         return local;
      }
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

      return url;
   }
}
