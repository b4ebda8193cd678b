/*
 * Describes an asset source by its model and base URL, and derives from them a lip contents JSON
 * path and a string content id.
 */
package com.linecorp.sodacam.android.scp;

import com.fendezo.common.scp.model.ScpAssetModel;

public interface ScpAssetProvider {

    abstract class LipContentsPaths {

        public static String getLipContentsPath(final ScpAssetProvider provider) {

            // An empty base URL gives an empty path rather than a bare suffix.
            if (provider.getBaseUrl().length() == 0) {
                return "";
            }

            return provider.getBaseUrl() + "/export/lipContents.json";
        }

    }


    ScpAssetModel getAssetModel();

    String getBaseUrl();

    default String getContentId() {
        return String.valueOf(getAssetModel().getId());
    }

}
