package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Source urls of the downloads still running. DownloadProgressObserver drops a url once its
 * download has succeeded.
 */
public class DownloadTaskRegistry {

    public static final Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<String>());
}
