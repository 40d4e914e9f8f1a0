/*
 * Fetches the start of a clip's url on a new thread per call and throws the bytes away, logging
 * only how many arrived. preload keeps no state between calls, so each call is independent.
 * getInstance creates the one shared instance under the class lock.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks for the next clips ahead of time: reads the first PRELOAD_BYTES of a clip's url (the cache
 * proxy's url) off the main thread, which is what warms the proxy's cache.
 */
public class VideoPreloader {

    /**
     * 512 KiB, that is 524288 bytes, the most read for one clip.
     */
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static VideoPreloader instance;

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(final String url) {
        // A null or empty url starts no thread.
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[8192];
                    int read = 0;
                    int len;
                    // Each read asks only for what is still missing, so the total never passes the
                    // cap: after 64 full 8192-byte reads, read is 524288 and the loop stops. A -1
                    // from a shorter stream ends it sooner.
                    while (read < PRELOAD_BYTES
                            && (len = in.read(buffer, 0, Math.min(buffer.length, PRELOAD_BYTES - read))) != -1) {
                        read += len;
                    }
                    in.close();
                    LogUtils.log("VideoPreloader", "preloaded " + read + " bytes of " + url);
                } catch (IOException e) {
                    LogUtils.error("VideoPreloader", "preload failed " + url + ": " + e);
                } finally {
                    // Runs on success and on failure, so the connection is released even when a
                    // read threw before in.close().
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
