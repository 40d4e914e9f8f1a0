package app.core;

public interface LotteryCallback {
    void onResult(boolean show, int type);
    void onProgress(int progress, boolean finish);
    void onDone();
}
