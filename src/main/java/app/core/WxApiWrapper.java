package app.core;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat open SDK entry for this app, registered under APP_ID. With the signature check on,
 * requests fail (sendReq returns false) when no genuine WeChat app is installed.
 */
public class WxApiWrapper {

    public static final String APP_ID = "wx0000000000000000";

    private IWXAPI api;

    public WxApiWrapper(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
