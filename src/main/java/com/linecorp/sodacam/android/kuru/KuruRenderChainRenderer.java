/*
 * Holds one render chain wrapper, which every call to init replaces with a new one built with both
 * flags false.
 */
package com.linecorp.sodacam.android.kuru;

import com.linecorp.kuru.KuruRenderChainWrapper;

public class KuruRenderChainRenderer {

    private KuruRenderChainWrapper kuruRenderChainWrapper;

    public void init() {
        kuruRenderChainWrapper = new KuruRenderChainWrapper();
        kuruRenderChainWrapper.buildRenderChain(false, false);
    }

}
