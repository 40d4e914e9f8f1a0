/*
 * Plays audio through two MediaPlayers that share this object's prepared, completion and buffering
 * listeners. The primary player takes urls and one-shot raw resources, and the secondary takes
 * looping raw resources. Playback is asynchronous: a source is set and prepareAsync is called,
 * then onPrepared starts whichever player finished. Url playback and the stop, clear and replay
 * commands run as messages on a background HandlerThread, while the descriptor methods act on the
 * caller's thread. state becomes 1 after construction, 3 once a player starts and 0 after
 * stopPlayback; onCompletion replays when looping is set and state is not 5 or 6.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.liquid.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

public class SoundPlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Volatile so that the double-checked test in getInstance sees a fully built instance.
     */
    private static volatile SoundPlayer sInstance;
    private static SoundPlayer sFallbackInstance;
    private static SoundPlayer sSecondaryInstance;
    public MediaPlayer primaryPlayer;
    public MediaPlayer secondaryPlayer;
    public int state;
    /**
     * A zero-length array used only as the lock object for getInstance.
     */
    private static final byte[] sLock = new byte[0];
    private Timer timer;
    /**
     * The last url accepted by playUrl. Message 101 reads it, and onCompletion replays it.
     */
    private String url;
    private HandlerThread handlerThread;
    private Handler playHandler;
    private Handler mainHandler;
    /**
     * Shared by both players. The most recent play call sets it, and playUrl always sets it to
     * true.
     */
    private boolean looping;
    /**
     * The descriptor that message 105 replays on both players. stopPlayback closes it.
     */
    private AssetFileDescriptor assetDescriptor;
    /**
     * context and resId are stored by playRawResourceLooping so that onCompletion can reopen the
     * same resource.
     */
    private Context context;
    private int resId;

    /**
     * With true, both players are built at once on the calling thread and no handler thread exists
     * until playUrl starts one. With false, the handler thread and handlers are created instead,
     * and the players stay null until a handler message runs ensurePlayers. A failure in the false
     * branch returns early with state 0. Otherwise state ends at 1, even when the setup in the
     * true branch threw.
     */
    public SoundPlayer(boolean assignMultiple) {
        timer = new Timer();
        looping = true;
        state = 0;
        if (assignMultiple) {
            try {
                primaryPlayer = new MediaPlayer();
                primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                primaryPlayer.setOnBufferingUpdateListener(this);
                primaryPlayer.setOnPreparedListener(this);
                primaryPlayer.setOnCompletionListener(this);
                secondaryPlayer = new MediaPlayer();
                secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                secondaryPlayer.setOnBufferingUpdateListener(this);
                secondaryPlayer.setOnPreparedListener(this);
                secondaryPlayer.setOnCompletionListener(this);
                state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // mainHandler exists only on the handler-based path, so stopPlayback checks it for
                // null.
                mainHandler = new Handler(Looper.getMainLooper());
                startHandlerThread();
                initPlayHandler();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            state = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses double-checked locking and always builds the two-player variant, whose background
     * thread is started later by playUrl.
     */
    public static SoundPlayer getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new SoundPlayer(true);
                }
            }
        }
        return sInstance;
    }

    // Playback commands run on the background handler thread
    private void initPlayHandler() {
        if (playHandler == null) {
            // The handler is bound to the background looper, so all commands run one at a time, in
            // the order they were posted, on that thread.
            playHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 101 plays the stored url, 102 detaches, releases and drops both players, 103
                    // stops and releases them, and 105 replays assetDescriptor. Other codes are
                    // ignored.
                    switch (msg.what) {
                        case 101:
                            playPendingUrl();
                            break;
                        case 102:
                            clearPlayers();
                            break;
                        case 103:
                            stopPlayback();
                            break;
                        case 105:
                            restartPlayback();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Rebuilds any players that messages 102 or 103 dropped before replaying the descriptor.
     */
    private void restartPlayback() {
        ensurePlayers();
        playFileDescriptor();
    }

    /**
     * Releases both players and nulls them, so a later play message goes through ensurePlayers
     * again. A player that cannot stop (idle or still preparing) is released all the same. The
     * shared descriptor is closed by whichever player is released first. Pending main-thread
     * callbacks are removed too.
     */
    public void stopPlayback() {
        if (primaryPlayer != null) {
            try {
                try {
                    primaryPlayer.stop();
                } catch (IllegalStateException e) { /* empty */ }
                primaryPlayer.release();
                state = 0;
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                    assetDescriptor = null;
                }
            } catch (Exception e) {}
        }
        // The reference is cleared outside the try, so a failing release still drops the player.
        primaryPlayer = null;
        if (secondaryPlayer != null) {
            try {
                try {
                    secondaryPlayer.stop();
                } catch (IllegalStateException e) { /* empty */ }
                secondaryPlayer.release();
                state = 0;
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                    assetDescriptor = null;
                }
            } catch (Exception e) {}
        }
        secondaryPlayer = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Listeners are detached first so that a prepare still in flight cannot call start through
     * onPrepared. Each player is then released, since ensurePlayers builds new ones.
     */
    private void clearPlayers() {
        if (primaryPlayer != null) {
            primaryPlayer.setOnPreparedListener(null);
            primaryPlayer.setOnCompletionListener(null);
            try {
                primaryPlayer.stop();
            } catch (IllegalStateException e) { /* empty */ }
            // Unlike stopPlayback, this leaves state and assetDescriptor unchanged.
            primaryPlayer.release();
        }
        primaryPlayer = null;
        if (secondaryPlayer != null) {
            secondaryPlayer.setOnPreparedListener(null);
            secondaryPlayer.setOnCompletionListener(null);
            try {
                secondaryPlayer.stop();
            } catch (IllegalStateException e) { /* empty */ }
            secondaryPlayer.release();
        }
        secondaryPlayer = null;
    }

    /**
     * Both players receive the same url, so once each is prepared, onPrepared starts both of them.
     */
    private void playPendingUrl() {
        ensurePlayers();
        prepareSource(url);
    }

    /**
     * Each player is handled in its own try, so a failure on the primary still lets the secondary
     * be prepared.
     */
    private void prepareSource(String src) {
        try {
            primaryPlayer.stop();
            primaryPlayer.reset();
            primaryPlayer.setDataSource(src);
            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            secondaryPlayer.stop();
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(src);
            secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playFileDescriptor() {
        try {
            LogUtils.log("mediaPlayer", "playFileMusic:" + (assetDescriptor == null));
            // A null descriptor returns from the whole method, so the secondary block below never
            // runs in that case.
            if (assetDescriptor == null) return;
            primaryPlayer.stop();
            primaryPlayer.reset();
            // The offset and length restrict playback to the resource's slice of the underlying
            // file.
            primaryPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LogUtils.log("mediaPlayer", "playFileMusic:" + (assetDescriptor == null));
            if (assetDescriptor == null) return;
            secondaryPlayer.stop();
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only null players are replaced, so players that already exist keep their state and data
     * source.
     */
    private void ensurePlayers() {
        if (primaryPlayer == null) {
            primaryPlayer = new MediaPlayer();
            primaryPlayer.setOnBufferingUpdateListener(this);
            primaryPlayer.setOnPreparedListener(this);
            primaryPlayer.setOnCompletionListener(this);
        }
        if (secondaryPlayer == null) {
            secondaryPlayer = new MediaPlayer();
            secondaryPlayer.setOnBufferingUpdateListener(this);
            secondaryPlayer.setOnPreparedListener(this);
            secondaryPlayer.setOnCompletionListener(this);
        }
    }

    private void startHandlerThread() {
        // The thread is created and started only once, and its looper backs playHandler.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("playHandlerThread");
            handlerThread.start();
        }
    }

    /**
     * Ignored for an empty src or when no network is available. The url is kept for replays in
     * onCompletion, and the work is posted to the handler thread, which is started here when the
     * two-player constructor did not start it.
     */
    public void playUrl(String src) {
        try {
            LogUtils.log("mediaPlayer", "playUrl");
            // looping is set to true before the checks, so even an empty or offline request
            // changes it.
            looping = true;
            if (!TextUtils.isEmpty(src)) {
                boolean isConnected = NetworkUtils.isConnected(BaseApplication.getContext());
                if (isConnected) {
                    url = src;
                    startHandlerThread();
                    initPlayHandler();
                    // A delay of 0 still queues the work behind any earlier command on the handler
                    // thread.
                    playHandler.sendEmptyMessageDelayed(101, 0L);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread with no handler. The call resets the primary player, points it
     * at the descriptor's range and prepares it; onPrepared then starts it. The looping flag it
     * sets applies to both players.
     */
    public void playDescriptor(AssetFileDescriptor desc, boolean isLooping) {
        try {
            LogUtils.log("mediaPlayer", "playUrl file isLooper " + isLooping);
            if (desc == null) return;
            looping = isLooping;
            primaryPlayer.reset();
            primaryPlayer.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as playDescriptor, but on the secondary player, so a one-shot sound and a
     * loop can play side by side.
     */
    public void playDescriptorSecondary(AssetFileDescriptor desc, boolean isLooping) {
        try {
            LogUtils.log("mediaPlayer", "playUrl file isLooper " + isLooping);
            if (desc == null) return;
            looping = isLooping;
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mp is whichever player finished preparing. Starting it moves state to 3, and a start failure
     * is ignored.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            state = 3;
        } catch (Exception e) {}
        Log.d("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("mediaPlayer", "onCompletion:" + state + "isLooper=" + looping);
        try {
            if (state != 5 && state != 6) {
                if (primaryPlayer != null && looping) {
                    playUrl(url);
                }
                if (secondaryPlayer != null && looping) {
                    playRawResourceLooping(context, resId);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("mediaPlayer", percent + " buffer");
    }

    /**
     * Plays once on the primary player. The descriptor is closed as soon as playDescriptor
     * returns, and an IOException from closing it is ignored.
     */
    public void playRawResource(Context context, int resId) {
        try {
            AssetFileDescriptor desc = context.getResources().openRawResourceFd(resId);
            try {
                playDescriptor(desc, false);
                desc.close();
            } catch (IOException e) { /* empty */ }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored context and resId let onCompletion restart this same resource on the secondary
     * player each time playback completes.
     */
    public void playRawResourceLooping(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        try {
            AssetFileDescriptor desc = context.getResources().openRawResourceFd(resId);
            try {
                playDescriptorSecondary(desc, true);
                desc.close();
            } catch (IOException e) { /* empty */ }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
