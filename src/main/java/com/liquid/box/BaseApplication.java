/*
 * Sets up app-wide services at process start and exposes the application context and a lazily
 * built video cache server through static getters.
 */
package com.liquid.box;

import android.app.Application;
import android.content.Context;

import com.appbox.baseutils.GlobalConfig;
import com.danikula.videocache.HttpProxyCacheServer;

import app.core.ActivityTracker;
import app.core.AdManager;
import app.core.EventReporter;

public class BaseApplication extends Application {

    /**
     * The Application instance lives as long as the process, so holding it statically does not
     * keep any screen alive.
     */
    private static Context context;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext() returns non-null from here on.
        context = this;
        GlobalConfig.getInstance().init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AdManager.getInstance().initSdk();
        EventReporter.reportAppLaunch();
    }

    public static Context getContext() {
        return context;
    }

    /** The video cache in front of every clip url. */
    public static HttpProxyCacheServer getProxy() {
        // Built on the first call, then the same instance is returned every time.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
