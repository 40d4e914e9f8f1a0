package app.core;

import com.appbox.retrofithttp.callback.SimpleCallBack;

/**
 * Callback of the app's own requests; subclasses call super.onSuccess first, which logs the body.
 */
public abstract class BaseSimpleCallBack<T> extends SimpleCallBack<T> {

    @Override
    public void onSuccess(T t) {
        LogUtils.log("BaseSimpleCallBack", "onSuccess " + t);
    }
}
