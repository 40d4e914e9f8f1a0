/*
 * Builds a withdrawal request body, posts it, and turns the server's reply into account updates, a
 * dialog or a toast. The JSON body is AES-encrypted when AppConfig.isEncrypt is set and travels as
 * the single business_data field. Each reply that parses is reported through
 * EventReporter.reportCashOut with the requested amount. Transport errors only toast.
 */
package core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.core.AccountManager;
import app.core.AppConfig;
import app.core.BaseSimpleCallBack;
import app.core.DialogHelper;
import app.core.EventReporter;
import app.core.LogUtils;

import org.json.JSONObject;

/**
 * Sends one withdrawal to behaviors/extract_cash. On success the account takes the new totals
 * from the answer and the success dialog shows; otherwise the server's message is toasted.
 */
public class WithdrawHelper {

    /**
     * amount goes into the body as a JSON number. extractId and extractType are sent as given, and
     * extractType is also handed to the success dialog.
     */
    public static void withdraw(Activity activity, double amount, String extractId, String extractType) {
        Map<String, Object> params = new HashMap<>();
        params.put("extract_type", extractType);
        params.put("id", extractId);
        params.put("amount", amount);
        String json = new Gson().toJson(params);
        // The same Gson text is sent either way; only the encrypt flag decides whether it is
        // wrapped by AesUtils first.
        String businessData = AppConfig.isEncrypt ? AesUtils.encrypt(json) : json;

        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash")
                .params("business_data", businessData)
                .execute(new BaseSimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt gives 0 for a missing or non-numeric code, which falls to the
                            // failure branch.
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            // Only code 1 is success and is reported as 1. Any other code is
                            // reported as the server sent it, together with its message.
                            if (code == 1) {
                                JSONObject data = object.optJSONObject("data");
                                AccountManager account = AccountManager.getInstance();
                                // The cash and gold_coin values from data go to the shared
                                // AccountManager before the dialog shows, so pages reading the
                                // account see the new totals.
                                account.setCash(data.optDouble("cash"));
                                account.setGold(data.optLong("gold_coin"));
                                DialogHelper.showWithdrawSuccessDialog(activity, amount, extractType);
                                EventReporter.reportCashOut(amount, 1, message);
                            } else {
                                showMessage(message);
                                EventReporter.reportCashOut(amount, code, message);
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse is only logged: no dialog, no toast and
                            // no cash-out event follow.
                            LogUtils.error("WithdrawHelper", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showMessage(e.getMessage());
                    }

                    private void showMessage(String message) {
                        // A null or empty message is dropped, so a failure reply or error without
                        // text shows nothing.
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
