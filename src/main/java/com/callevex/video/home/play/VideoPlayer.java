package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The answer page's video player. Each finished pass of a clip is posted as MessageEvent code 6
 * (message: the clip's url), and a looping data source starts the clip over right away.
 */
public class VideoPlayer extends JzvdStd {

    /**
     * Set by the answer page: true while its tab is on screen. A clip that gets ready while the page
     * is hidden waits, paused, until the page shows again.
     */
    public static boolean isPageVisible;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binding the clip this player already has loaded again (the list refreshing its rows) keeps
     * it playing; any other source is set up afresh.
     */
    @Override
    public void setUp(JZDataSource dataSource, int screen, Class mediaInterfaceClass) {
        if (jzDataSource != null && state >= STATE_PREPARING && state <= STATE_PAUSE
                && jzDataSource.containsTheUrl(dataSource.getCurrentUrl())) {
            return;
        }
        super.setUp(dataSource, screen, mediaInterfaceClass);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (!isPageVisible) {
            goOnPlayOnPause();
        }
    }

    /**
     * One pass of the clip is over. A looping clip seeks back to the start and plays on, without
     * going through the completed state; any other clip completes as usual.
     */
    @Override
    public void onCompletion() {
        String url = String.valueOf(jzDataSource.getCurrentUrl());
        if (jzDataSource.looping && mediaInterface != null) {
            mediaInterface.seekTo(0);
            mediaInterface.start();
        } else {
            super.onCompletion();
        }
        EventBus.getDefault().post(new MessageEvent(6, url));
    }
}
