/*
 * Each download call starts its own thread and keeps the url in DownloadTaskRegistry for as long
 * as it runs. It streams the body in 8 KB chunks into the file and posts progress, then finish, to
 * a main-thread handler.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liquid.box.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into the app's files dir (external when mounted) on a background thread. The
 * listener is called on the main thread: onProgress as bytes arrive, onFinish once the file is
 * complete. A failed download is logged, its partial file deleted, and onFinish is not called.
 */
public class Downloader {

    private static Downloader sInstance;
    /**
     * Runnables posted to one handler run in posting order, so every onProgress is delivered
     * before onFinish.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Downloader getInstance() {
        if (sInstance == null) {
            sInstance = new Downloader();
        }
        return sInstance;
    }

    public void download(final String url, final String fileName, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getContext();
                // getExternalFilesDir returns null when external storage is unavailable; the
                // internal files dir is used then.
                File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                File file = new File(dir, fileName);
                // Removed in finally, so the url leaves the set on success and on failure. Two
                // downloads of the same url share a single entry, and whichever ends first removes
                // it.
                DownloadTaskRegistry.activeDownloads.add(url);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no length.
                    final int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int current = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // A fresh final copy per chunk lets each posted runnable report its own
                        // byte count.
                        final int done = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With no known length, total is reported as done, e.g. (16384,
                                // 16384) after two chunks.
                                listener.onProgress(done, total > 0 ? total : done);
                            }
                        });
                    }
                    // Closing before posting finish means the file is complete when onFinish runs.
                    out.close();
                    in.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                } catch (Exception e) {
                    LogUtils.error("Downloader", "download " + url + " failed: " + e.getMessage());
                    // Progress runnables posted before the failure may still run after the file is
                    // deleted.
                    file.delete();
                } finally {
                    DownloadTaskRegistry.activeDownloads.remove(url);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public interface DownloadListener {
        void onProgress(int current, int total);

        void onFinish();
    }
}
