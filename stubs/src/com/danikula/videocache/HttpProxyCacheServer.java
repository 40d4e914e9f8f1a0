// Stand-in for danikula's video-cache proxy: no local proxy or cache here, it hands back the url as is.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The url to play; this stand-in plays the original url directly. */
    public String getProxyUrl(String url) {
        return url;
    }
}
