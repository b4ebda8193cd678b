package com.linecorp.sodacam.android.infra.serverapi;

import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import unnamed.iB;

public class ApiExecutors {
   /**
    * Both clients in ApiClient are handed this one instance.
    */
   public static final iB networkExecutor = new iB(ThreadPools.NETWORK);
}
