/*
 * Posts a lucky-draw request and turns the JSON reply into a callback. A reply with code 1 adds
 * its cash and gold to AccountManager and then passes the reward fields to onRewardWon. Any other
 * code passes the server's message to onRewardFailed. A transport error passes "onError" followed
 * by the exception text. The callback may be null, and every call to it is guarded.
 */
package app.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

public class RedRequestUtil {

    private static String logTag = "RedRequestUtil";
    private static int requestCount;

    public static void fetchLuckyDraw(final LuckyDrawCallback callback) {
        RetrofitHttpManager.post("http://app.example/game/luck_draw_reward").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The response body arrives as an Object and is handled as the raw JSON string.
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException ee) {
                LogUtils.log(RedRequestUtil.logTag, "getLuckyDrawData>>>>onError e " + ee);
                if (callback != null) {
                    callback.onRewardFailed("onError" + ee);
                }
            }

            public void handleResponse(String result) {
                LogUtils.log(RedRequestUtil.logTag, "getLuckyDrawData>>>>result>>>> " + result);
                // If the body is not valid JSON or has no data object, onRewardFailed gets a null
                // message.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when "code" is missing or not a number, which lands in the
                    // catch below and reports a null message.
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        int position = dataObject.optInt("position");
                        String drawType = dataObject.optString("draw_type");
                        // Missing cash or gold_coin fields default to 0, and the lines below skip
                        // crediting a zero amount.
                        double cash = dataObject.optDouble("cash",0);
                        long goldCoin = dataObject.optLong("gold_coin",0) ;
                        AccountManager accountManager = AccountManager.getInstance();
                        // Both balances are credited before the callback is called.
                        if (cash != 0) accountManager.addCash(cash);
                        if (goldCoin != 0) accountManager.addGold(goldCoin);

                        String dec = dataObject.optString("dec");
                        if (callback != null) {
                            callback.onRewardWon(position, drawType, cash, goldCoin, dec);
                        }
                        // The return keeps the failure callback below from also running for a
                        // winning reply.
                        return;
                    }
                    if (callback != null) {
                        // optString yields an empty string when the reply has no message field.
                        callback.onRewardFailed(jsonObject.optString("message"));
                    }
                } catch (Exception exception) {
                    if (callback != null) {
                        callback.onRewardFailed(null);
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of fetchLuckyDraw. rewardType carries the reply's draw_type, and desc
     * carries its dec field.
     */
    public interface LuckyDrawCallback {
        void onRewardFailed(String message);

        void onRewardWon(int position, String rewardType, double cash, long goldCoin, String desc);
    }
}
