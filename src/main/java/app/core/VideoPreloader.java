package app.core;

/**
 * Asks for the next clips ahead of time. The cache proxy here is a stand-in that caches nothing,
 * so there is nothing to warm: the url is only logged.
 */
public class VideoPreloader {

    private static VideoPreloader instance;

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(String url) {
        LogUtils.log("VideoPreloader", "preload " + url);
    }
}
