/*
 * Holds the three layout resources a load-more footer uses for its loading, failed and finished
 * states. Any builder field left at 0 falls back to the default auto_loadmore layout, so
 * createDefault().build() and new Builder().build() give the same ids.
 */
package app.core;

import com.liquid.box.R;

public class LoadMoreConfig {

    public int loadingLayoutId;
    public int failedLayoutId;
    public int finishLayoutId;

    private static int loadingLayoutRes = R.layout.auto_loadmore_loading;
    private static int failedLayoutRes = R.layout.auto_loadmore_load_failed;
    private static int finishLayoutRes = R.layout.auto_loadmore_load_finish;

    /**
     * 0 means unset here, since Android never assigns 0 as a resource id.
     */
    private LoadMoreConfig(Builder builder) {

        if(builder.loadingLayout != 0) {
            loadingLayoutId = builder.loadingLayout;
        } else {
            loadingLayoutId = loadingLayoutRes;
        }

        if(builder.failedLayout != 0) {
            failedLayoutId = builder.failedLayout;
        } else {
            failedLayoutId = failedLayoutRes;
        }


        if(builder.finishLayout != 0) {
            finishLayoutId = builder.finishLayout;
        } else {
            finishLayoutId = finishLayoutRes;
        }
    }

    /**
     * Returns a Builder already filled with the defaults; build() is still needed to get a config.
     */
    public static Builder createDefault() {

        Builder builder = new Builder();
        builder.finishLayout = finishLayoutRes;
        builder.loadingLayout = loadingLayoutRes;
        builder.failedLayout = failedLayoutRes;

        return builder;
    }

    public static class Builder {

        private int finishLayout;

        private int loadingLayout;

        private int failedLayout;

        public LoadMoreConfig build() {

            return new LoadMoreConfig(this);
        }
    }
}
