/*
 * Holds one bare request URL, not a built query. The instance initializer sets it to
 * MgtvUrl.urlN1A, an optional constructor argument replaces it, and toString returns it as is.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.epgapi.Api;

public class InitMainURLParams extends Api {

    private String mainURL;

    {
        mainURL = MgtvUrl.urlN1A;
        cacheValidTime = 0;
        retryNum = 3;
    }

    public InitMainURLParams() {
    }

    public InitMainURLParams(String url) {
        // This runs after the initializer block, so the argument replaces the MgtvUrl default.
        mainURL = url;
    }

    @Override
    public String toString() {
        return mainURL;
    }

    @Override
    public String getApiName() {
        return "N1_A_2";
    }
}
