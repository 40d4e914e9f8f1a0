/*
 * Each share click registers a new AppConfig.ConfigListener that overrides nothing; the entity is
 * not read.
 */
package app.core;

import com.callevex.video.home.video.bean.SmallVideoEntity;

public class ShareClickHandler {

    private static String tag = "ShareClickItem";
    private static boolean flag = false;

    public static void onShareClick(SmallVideoEntity entity) {

        AppConfig.addListener(new AppConfig.ConfigListener() {

        });
    }
}
