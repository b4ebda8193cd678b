/*
 * Stand-in for the Yrk ad SDK's click result (com.braredor.android.yrkad.re.base.ad.ClientAction):
 * serves no ad. It holds the action type and the URI that a click on an ad asks the app to open.
 */
package com.braredor.android.yrkad.re.base.ad;

public class ClientAction {
    private final int type;
    private final String uri;

    public ClientAction(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }
}
