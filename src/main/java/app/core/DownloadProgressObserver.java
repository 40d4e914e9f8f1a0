/*
 * Watches one DownloadManager row and, on each change notification, reads its progress and
 * forwards it to a Handler. setDownloadId must be called before changes arrive, because onChange
 * filters its query by that id. Each change reads the byte counts, the uri and the status, then
 * sends a message with what 1, arg1 the status, arg2 the percent and obj the uri. Once the status
 * is successful, the uri is removed from DownloadTaskRegistry.activeDownloads.
 */
package app.core;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

public class DownloadProgressObserver extends ContentObserver {
    private int bytesSoFar;
    private Context context;
    private DownloadManager downloadManager;
    private int downloadId= 0;
    private Handler handler;
    private int status;
    private int totalBytes;
    private String uri;

    public DownloadProgressObserver(Context context, Handler handler) {
        super(handler);
        this.handler = handler;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The query is narrowed to the single download id set through setDownloadId.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(new long[]{this.downloadId});
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // An empty cursor, for example after the download row is removed, skips all work and
            // sends no message.
            if (cursor != null && cursor.moveToFirst()) {
                bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (handler != null) {
                    Message message = new Message();
                    message.what = 1;
                    int percent = 0;
                    if (totalBytes > 0) {
                        // The division is done in float so that it does not truncate to 0. For
                        // example, 512 of 2048 bytes gives 0.25 * 100 = 25. An unknown or zero
                        // total leaves the percent at 0.
                        percent = (int) ((bytesSoFar * 1.0F / totalBytes) * 100F);
                    }
                    message.arg1 = status;
                    message.arg2 = percent;
                    message.obj = uri;
                    handler.sendMessage(message);
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // This removal runs whether or not a handler is attached.
                    DownloadTaskRegistry.activeDownloads.remove(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }
}
