package app.core;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Asks for the next clips ahead of time. The cache proxy here is a stand-in that caches nothing,
 * so this only notes which urls were asked for (the last MAX_URLS) and fetches nothing.
 */
public class VideoPreloader {

    private static final int MAX_URLS = 20;
    private static VideoPreloader instance;

    private final LinkedHashSet<String> urls = new LinkedHashSet<>();

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    /**
     * Notes url as the latest one asked for. The oldest note is dropped past MAX_URLS.
     */
    public synchronized void preload(String url) {
        if (url == null) {
            return;
        }
        urls.remove(url);
        urls.add(url);
        if (urls.size() > MAX_URLS) {
            Iterator<String> it = urls.iterator();
            it.next();
            it.remove();
        }
        LogUtils.log("VideoPreloader", "preload " + url);
    }
}
