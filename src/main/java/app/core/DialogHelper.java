/*
 * Builds the app's modal screens and routes their buttons to ad playback, downloads, WeChat login
 * requests, web pages for the legal texts, and broadcasts over EventBus and EventPoster. Ad
 * rewards go through one server path: the gold video dialog plays a rewarded ad, postReward sends
 * the report as JSON (AES-encrypted when AppConfig.isEncrypt is set), and a reply with code 1
 * updates AccountManager and posts a LottieRedMessageEvent. The login dialog and its consent
 * reminder open each other in turn until the user agrees or backs out. The cash dialog rebinds its
 * condition views on every grid tap and passes the selected option's tip to the failure dialog,
 * whose confirm also closes the cash dialog. State shared across dialogs lives outside this class,
 * in AppConfig, LoginState and AccountManager fields that the click handlers read or write.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.x5Webview.WebViewActivity;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.home.me.cash.CashInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.utils.GridSpacingItemDecoration;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Static builders for the app's dialogs. Each method inflates one layout into a new Dialog and
 * wires its buttons, all with the BaseDialog style. A
 * dialog needs a context that can host a window, normally an Activity. Some methods only build the
 * dialog and leave show() to the caller. The others show it before returning.
 */
public class DialogHelper {
    /**
     * Same as the never-ask builder with no custom text, so the layout's own content text stays;
     * the returned dialog is not shown yet.
     */
    public static Dialog showPermissionDialog(final Context context) {
        return showPermissionNeverAskDialog(context, null);
    }

    /**
     * Not cancelable, so only its two buttons close it; OK hands off to
     * PermissionHelper.openAppSettings before dismissing. The caller must call show() on the
     * result.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context, String permissionText) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);

        TextView tvContent = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);

        // Null or empty text keeps the layout's default message.
        if (!TextUtils.isEmpty(permissionText)) {
            tvContent.setText(permissionText);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.openAppSettings(context);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * Full-screen notice. With a positive show_time, in seconds, it hides the exit icon and
     * dismisses itself after that time; with zero or less the exit icon is the only way out, and
     * tapping it ends the process.
     */
    public static void showNoticeDialog(final Context context, String notice, long show_time) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        // Returning true consumes every key event, back included, so together with
        // setCancelable(false) only the timer or exit icon below can end the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        ImageView ivExit = dialog.findViewById(R.id.dialog_exist);
        TextView tvNotice = dialog.findViewById(R.id.tv_notice);
        tvNotice.setText(notice);
        if (show_time > 0) {
            ivExit.setVisibility(View.GONE);
            // The delay is given in seconds, so show_time 5 schedules the dismissal 5000 ms later
            // through the exit icon's handler.
            ivExit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Dismisses only when the context is an Activity that is not destroyed;
                        // any other context leaves the dialog up, and exceptions are swallowed.
                        if (context != null && context instanceof Activity) {
                            if (!((Activity) context).isDestroyed()) {
                                dialog.dismiss();
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }, show_time * 1000);
        } else {
            ivExit.setVisibility(View.VISIBLE);
            ivExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (context != null && context instanceof Activity) {
                            if (!((Activity) context).isDestroyed()) {
                                ((Activity) context).finish();
                            }
                        }
                        // Runs whatever the context is: the Activity is finished first when that
                        // is possible, then System.exit(0) ends the whole process.
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });
        }

        dialog.show();
    }


    /**
     * Notified when the user taps cancel in the privacy dialog.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Consent dialog whose text joins four string resources with two clickable spans. It is
     * returned unshown and cannot be closed by an outside touch.
     */
    public static Dialog showPrivacyDialog(Context context, CancelCallback callback) {

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);

        TextView infoProtectedOk = dialog.findViewById(R.id.dialog_ok);
        infoProtectedOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerReporter.trackEvent("b_click_enter", EventParams.buildActParams(
                        null,
                        null,
                        null,
                        null, null));

                dialog.dismiss();
            }
        });
        TextView infoProtectedCancel = dialog.findViewById(R.id.dialog_cancel);
        infoProtectedCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerReporter.trackEvent("b_click_cancel", EventParams.buildActParams(
                        null,
                        null,
                        null,
                        null, null));
                // The cancel button does not dismiss the dialog itself; what happens next is left
                // to the callback, and with a null callback the tap only reports the event.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        TextView descTextView = dialog.findViewById(R.id.dialog_description9);


        SpannableString descString1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc9));

        SpannableString descStringAnd = new SpannableString(context.getResources().getString(R.string.and_1));

        SpannableString descString2 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        SpannableString descString3 = new SpannableString(context.getResources().getString(R.string.info_protected_desc10));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私条款点击事件
                AppConfig.lastReportedUrl = PrivacyUrls.getPrivacyPolicyUrl();

                // Reports which rule page was opened, then opens the privacy URL in
                // WebViewActivity; the interceptor adds the source tag, page title and black-title
                // flag to the launch Intent.
                Map params = new HashMap<>();
                params.put("rule_type", "privacy");
                TrackerReporter.trackEvent("u_watch_rule", params);
                LogUtils.log("DialogTag", "close openPop " + PrivacyUrls.getPrivacyPolicyUrl());
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getPrivacyPolicyUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "隐私政策");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });

            }

            // super applies the standard link drawing; the override then replaces its color and
            // draws the text in fake bold.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F56868"));
                ds.setFakeBoldText(true);
            }
        };
        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps it from growing over
        // text inserted at either end.
        descString2.setSpan(privacySpan, 0, descString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString descString4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 用户条款点击事件
                AppConfig.extraPrivacyUrl = PrivacyUrls.getUserAgreementUrl();

                // Same flow as the privacy span, but for the agreement URL, which the line above
                // stores in AppConfig.extraPrivacyUrl.
                Map params = new HashMap<>();
                params.put("rule_type", "agreement");
                TrackerReporter.trackEvent("u_watch_rule", params);
                LogUtils.log("DialogTag", "close openPop " + PrivacyUrls.getUserAgreementUrl());
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getUserAgreementUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "用户协议");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F56868"));
                ds.setFakeBoldText(true);
            }
        };
        descString4.setSpan(agreementSpan, 0, descString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Appended in reading order: lead text, privacy link, joining word, agreement link,
        // closing text. append adds after whatever text the layout already put in the view.
        descTextView.append(descString1);
        descTextView.append(descString2);
        descTextView.append(descStringAnd);
        descTextView.append(descString4);
        descTextView.append(descString3);
        // LinkMovementMethod routes taps inside the text to the ClickableSpan onClick methods;
        // without it the links would not react.
        descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so they never reach the view's default long-press
        // handling.
        descTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Two-button dialog, shown before returning, whose right button downloads url under name with
     * inline progress. The left button dismisses and then calls callback.onConfirm(); a non-null
     * dismiss listener runs on every dismissal, including the one after the download finishes.
     */
    public static Dialog showLeftRightDialog(Context c, String url, String name, int type, String title, String desc, String leftTxt, String rightTxt, int icon, DialogInterface.OnDismissListener listener, Callback callback) {
        Dialog dialog = new Dialog(c, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView tv_content = dialog.findViewById(R.id.content_text);
        TextView btn_left = dialog.findViewById(R.id.btn_left);
        TextView btn_right = dialog.findViewById(R.id.btn_right);
        RelativeLayout rl_progress = dialog.findViewById(R.id.rl_progress);
        ProgressBar progress = dialog.findViewById(R.id.progress);
        TextView tv_progress = dialog.findViewById(R.id.tv_progress);
        if (TextUtils.isEmpty(title)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(title);
        }

        btn_left.setText(leftTxt);
        btn_right.setText(rightTxt);


        TextView tDesc = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            tDesc.setVisibility(View.GONE);
        } else {
            tDesc.setVisibility(View.VISIBLE);
            tDesc.setText(desc);
        }


        // The icon id comes from a library's R class, so the inflated layout must hold a view with
        // that id.
        ImageView imageView = dialog.findViewById(cn.jzvd.R.id.icon);
        // Both -1 and 0 mean no icon and hide the view; any other value is used as a drawable
        // resource id.
        if (icon == -1 || icon == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(icon);
        }

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }


        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress row appears and the button label switches to the downloading text
                // as soon as the tap starts the download.
                rl_progress.setVisibility(View.VISIBLE);

                btn_right.setText(c.getResources().getString(R.string.downloading));

                Downloader.getInstance().download(url, name, new Downloader.DownloadListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        progress.setMax(total);
                        progress.setProgress(current);
                        // Percent is rounded from a float ratio: current 512 of total 2048 gives
                        // 0.25 × 100 = 25, shown as 25%.
                        tv_progress.setText(Math.round((float) current / total * 100f) + "%");
                    }

                    @Override
                    public void onFinish() {
                        btn_right.setText(c.getResources().getString(R.string.finish));
                        // Only type 1 sets AppConfig.pendingCount to 1 on completion; every type
                        // then closes the dialog.
                        if (type == 1) {
                            AppConfig.pendingCount = 1;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.show();


        return dialog;

    }

    /**
     * Reports the show event, then builds the WeChat login dialog; canCancel controls both
     * back-key and outside-touch dismissal.
     */
    public static Dialog showWxLoginDialog(Context context, boolean canCancel) {
        TrackerReporter.trackEvent("login_dialog_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        if (AppConfig.reviewing == 1) {
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);

        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // A one-element array holds the consent flag because the click listeners can capture only
        // effectively final locals; it starts unchecked on every new dialog.
        final boolean[] checked = {false};
        final ImageView checkBox = dialog.findViewById(R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);
        checked[0] = false;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked[0] = !checked[0];
                if (checked[0]) {
                    checkBox.setImageResource(R.drawable.login_check_select);
                } else {
                    checkBox.setImageResource(R.drawable.login_check_normal);
                }
            }
        });

        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the consent check, so an unchecked box replaces this
                // dialog with the reminder instead of stacking the two.
                dialog.dismiss();

                if (!checked[0]) {
                    showWxLoginCheckDialog(context);
                    return;
                }
                TrackerReporter.trackEvent("login_dialog_wx_click", null);
                LogUtils.log("WXTest", "dialog show");
                LoginState.loginType = "login_weChat";

                // scope asks for user info; state is the word state plus the current millisecond
                // time, so it differs on each tap.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                // A false return from sendReq shows the install toast; nothing in this method
                // waits for the login result.
                if (!new WxApiWrapper(context).getApi().sendReq(req)) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }

            }
        });


        TextView userRules = dialog.findViewById(R.id.tv_user_rules);
        setUserRulesText(context, userRules);
        // A dialog just built is not showing yet, so this condition holds and show() runs on every
        // call, whatever the login state.
        if (!dialog.isShowing() || !AccountManager.getInstance().isLoggedIn()) {
            dialog.show();
        }

        return dialog;
    }


    /**
     * Reminder shown when login is tapped without consent. Its OK button counts as agreement and
     * sends the same auth request directly; its cancel button reopens a cancelable login dialog,
     * where the box starts unchecked again.
     */
    private static void showWxLoginCheckDialog(Context context) {
        TrackerReporter.trackEvent("login_dialog_check_show", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        TextView desc = dialog.findViewById(R.id.tv_title);

        SpannableString descString = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString descString2 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私条款点击事件
                LogUtils.log("DialogTag", "close openPop");
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getPrivacyPolicyUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "隐私政策");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FA6400"));
                ds.setUnderlineText(false);
            }
        };
        descString2.setSpan(privacySpan, 0, descString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString descString4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 用户条款点击事件
                LogUtils.log("DialogTag", "close openPop");
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getUserAgreementUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "用户协议");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        };
        descString4.setSpan(agreementSpan, 0, descString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Here the order is privacy link, joining word, agreement link, with no lead or closing
        // text.
        desc.append(descString2);
        desc.append(descString);
        desc.append(descString4);
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        desc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reopens login with canCancel true, however the first login dialog was opened.
                DialogHelper.showWxLoginDialog(context, true);

            }
        });
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TrackerReporter.trackEvent("login_dialog_wx_click", null);
                LogUtils.log("WXTest", "dialog show");
                LoginState.loginType = "login_weChat";

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                if (!new WxApiWrapper(context).getApi().sendReq(req)) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();

    }


    // 设置用户协议
    private static void setUserRulesText(Context context, TextView userRules) {
        // Fills the login dialog's rules line as lead text, privacy link, joining word, agreement
        // link. These spans open the same pages as the privacy dialog but neither store the URL in
        // AppConfig nor report an event.
        SpannableString descString1 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));

        SpannableString descStringAnd = new SpannableString(context.getResources().getString(R.string.and));

        SpannableString descString2 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私条款点击事件
                LogUtils.log("DialogTag", "close openPop");
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getPrivacyPolicyUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "隐私政策");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FD4A4A"));
                ds.setUnderlineText(false);
            }
        };
        descString2.setSpan(privacySpan, 0, descString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString descString4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 用户条款点击事件
                LogUtils.log("DialogTag", "close openPop");
                WebViewActivity.startWebViewActivity(context, PrivacyUrls.getUserAgreementUrl(), new WebViewActivity.IntentInterceptor() {
                    @Override
                    public void onIntent(Intent paramIntent) {
                        paramIntent.putExtra("from", "p_user");
                        paramIntent.putExtra("title", "用户协议");
                        paramIntent.putExtra("key_title_color_black", true);
                    }
                });


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        };
        descString4.setSpan(agreementSpan, 0, descString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        userRules.append(descString1);
        userRules.append(descString2);
        userRules.append(descStringAnd);
        userRules.append(descString4);
        userRules.setMovementMethod(LinkMovementMethod.getInstance());
        userRules.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


    }

    /**
     * Used by showLeftRightDialog; it fires after the left button has dismissed the dialog.
     */
    public interface Callback {
        void onConfirm();
    }


    /**
     * Shows a short centered toast with a custom view, but only while a top Activity exists and is
     * neither destroyed nor finishing; otherwise nothing shows. desc is parsed as HTML, and any
     * exception is swallowed.
     */
    public static void showToast(String desc, boolean isBig) {
        try {
            if (ActivityTracker.getInstance().getTopActivity() != null && !ActivityTracker.getInstance().getTopActivity().isDestroyed() && !ActivityTracker.getInstance().getTopActivity().isFinishing()) {
                // The toast is created with the application context while its view is inflated
                // from the top Activity, so the layout takes that Activity's theme.
                Toast toast = new Toast(BaseApplication.getContext());
                LayoutInflater inflater = LayoutInflater.from(ActivityTracker.getInstance().getTopActivity());
                View contentView;
                if (isBig) {
                    contentView = inflater.inflate(R.layout.center_toast_big, null);
                } else {
                    contentView = inflater.inflate(R.layout.center_toast_small, null);
                }

                TextView tvDesc = contentView.findViewById(R.id.tv_desc);
                tvDesc.setText(Html.fromHtml(desc));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(contentView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * @param context            上下文
     * @param dismissCallback    领取奖励成功后的回调
     * @param redSource          红包来源，0 首页
     * @param rewardTrackMessage 激励视频展示埋点的 ad_type
     */
    public static void showGoldVideoDialog(Context context, DismissCallback dismissCallback, int redSource, String rewardTrackMessage) {
        // Plays a sound, reports the show event and opens a full-screen box dialog that only its
        // two buttons close; the reward button hands off to onGoldVideoClick.
        SoundPlayer.getInstance().playRawResource(context, R.raw.open_round);
        TrackerReporter.trackEvent("u_show_gold_video_dialog", null);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_home_gold_video);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        // The shown amount is random in 50000..100000: nextInt gives 0..99999 and the modulo folds
        // it to 0..50000, e.g. 73000 % 50001 = 22999, shown as +72999. It is for display only; the
        // balance later comes from the server reply.
        int rand = new Random().nextInt(100000);
        int gold = (rand % 50001) + 50000;
        tv_gold.setText("+" + gold);
        TextView tv_count = dialog.findViewById(R.id.tv_count);

        // The remaining count is read from AccountManager when the dialog opens and is not
        // refreshed while it stays open.
        tv_count.setText(Html.fromHtml("今日剩余<font color=#EB5472>" + AccountManager.getInstance().getBoxCount() + "</font>次"));
        dialog.findViewById(R.id.tv_btn).setOnClickListener(view -> onGoldVideoClick(dialog, redSource, dismissCallback, rewardTrackMessage, view));

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only redSource 0 reports the close; other sources close without an event.
                if (redSource == 0) {
                    // 从首页弹出有埋点
                    TrackerReporter.trackEvent("b_click_home_box_close", null);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Dismisses the box dialog first, then plays a rewarded ad. Only a completed view sends the
     * reward through postReward, and the box count and gold change only when the server answers
     * with code 1.
     */
    private static void onGoldVideoClick(Dialog dialog, int redSource, DismissCallback dismissCallback, String rewardTrackMessage, View view) {
        dialog.dismiss();

        // 首页弹出时需要埋点
        if (redSource == 0) {
            TrackerReporter.trackEvent("b_click_home_box_reward", null);
        }

        AdManager.getInstance().showRewardVideo(new AdManager.RewardCallback() {
            @Override
            public void onAdClosed(String id, boolean complete, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                // A skipped or unfinished ad shows a toast and ends the flow, so no request is
                // sent.
                if (!complete) {
                    Toast.makeText(BaseApplication.getContext(), "跳过视频,获取奖励失败", Toast.LENGTH_LONG).show();
                    return;
                }

                Map params = new HashMap<>();
                params.put("ad_type", "box");
                TrackerReporter.trackEvent("b_ad_complete", params);
                // Request body for postReward: ad details from the callback plus device id,
                // activity id, today's date and today's watch count from SafeSdkUtils.
                HashMap map = new HashMap();
                map.put("type", "box_reward");
                map.put("is_video", true);
                map.put("cpm", cpm);
                map.put("ad_id", adId);
                map.put("ad_source", adSource);
                map.put("ad_close", adClose);
                map.put("is_app", isApp);
                map.put("bd_did", SafeSdkUtils.getBdDeviceId());
                map.put("activity_id", "ad_shum");
                map.put("activity_date", SafeSdkUtils.getTodayDate());
                map.put("activity_num", SafeSdkUtils.countWatchAd(SafeSdkUtils.getTodayDate()));
                postReward(map, new ResponseCallback() {
                    @Override
                    public void onResult(String response) {
                        LogUtils.log("round", "getReward=" + response);
                        // 成功领取奖励
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            // Any code other than 1, or a response that fails to parse, leaves the
                            // account untouched; a missing data object throws inside the try and
                            // is swallowed as well.
                            if (code == 1) {
                                JSONObject data = object.optJSONObject("data");
                                long current_gold = data.optLong("gold_coin");
                                AccountManager accountManager = AccountManager.getInstance();
                                // The box count drops by one locally, and gold is replaced by the
                                // server's gold_coin total rather than added to.
                                accountManager.setBoxCount(accountManager.getBoxCount() - 1);
                                accountManager.setGold(current_gold);
                                // Broadcasts the new gold total; dismissCallback fires only on
                                // this success path.
                                EventBus.getDefault().post(new LottieRedMessageEvent(
                                        1,
                                        0, current_gold, "宝箱奖励"));

                                // 领取金币奖励成功后回调
                                if (dismissCallback != null) {
                                    dismissCallback.onDismiss();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }

            @Override
            public void onShow(String slotId) {

                // The show event is tagged with the caller's rewardTrackMessage, while the
                // completion event always uses the box tag.
                Map params = new HashMap<>();
                params.put("ad_type", rewardTrackMessage);
                TrackerReporter.trackEvent("b_ad_show", params);

            }

            @Override
            public void onError(String slotId) {

            }

            @Override
            public void onComplete(String id) {

            }
        }, AdManager.getRewardSlotId(), null, "观看完整视频<br>获得<font color=#F75656>元宝奖励</font>", false);
    }

    /**
     * Full-screen rules dialog closed only by its close button.
     */
    public static void showClockInRuleDialog(Context context, int clockDay) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_rule);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        TextView tv_rule = dialog.findViewById(R.id.tv_rule);
        // clockDay is turned into a String first, so the resource's placeholder must accept text;
        // 7 becomes "7".
        tv_rule.setText(String.format(context.getResources().getString(R.string.clock_in_rule), clockDay + ""));
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> onClockInRuleClose(dialog, view));

        dialog.show();
    }

    private static void onClockInRuleClose(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Full-screen clock-in reward dialog; only its two buttons close it, and the main button also
     * posts the answer-page message.
     */
    public static void showClockInRewardDialog(Context context, double clockReward, String clockInMsg) {
        SoundPlayer.getInstance().playRawResource(context, R.raw.open_round);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_reward);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> onClockInRewardClose(dialog, view));

        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        // Plain double concatenation: 0.3 shows as +0.3 and 1 as +1.0 before the suffix, with no
        // fixed number of decimals.
        tv_gold.setText("+" + clockReward + "元");


        TextView tv_content = dialog.findViewById(R.id.tv_content);
        // A null or empty message hides the content line; otherwise it is rendered as HTML.
        if (TextUtils.isEmpty(clockInMsg)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(clockInMsg));
        }

        dialog.findViewById(R.id.tv_btn).setOnClickListener(view -> onClockInRewardButton(dialog, view));
        dialog.show();
    }

    private static void onClockInRewardClose(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses, then posts key_answer_page through EventPoster to whatever listens for it.
     */
    private static void onClockInRewardButton(Dialog dialog, View view) {
        dialog.dismiss();
        EventPoster.postMessage("key_answer_page");
    }


    /**
     * Withdraw success dialog that is shown and also returned; continue reports the tap and posts
     * the answer-page message, close only dismisses.
     */
    public static Dialog showWithdrawSuccessDialog(Context context, double withdraw, String event) {
        TrackerReporter.trackEvent("u_show_with_success_dialog", null);
        SoundPlayer.getInstance().playRawResource(context, R.raw.withdraw_success);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_success);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        // Same double-to-text rule as the clock-in reward, so 10 shows as 10.0.
        tv_gold.setText(withdraw + "元");

        dialog.findViewById(R.id.tv_btn).setOnClickListener(view -> onWithdrawContinueClick(dialog, view));
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> onWithdrawCloseClick(dialog, view));
        dialog.show();
        return dialog;
    }

    private static void onWithdrawContinueClick(Dialog dialog, View view) {
        TrackerReporter.trackEvent("b_click_continue_money", null);
        EventPoster.postMessage("key_answer_page");
        dialog.dismiss();
    }

    private static void onWithdrawCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * New-user guide showing the current cash and gold from AccountManager. Tapping the background
     * broadcasts both amounts and dismisses; the caller's listener is bound to the dismiss event,
     * so it runs on any dismissal, including one made through the returned dialog.
     */
    public static Dialog showNewUserGuideDialog(Context context, DismissCallback listener) {
        SoundPlayer.getInstance().playRawResource(context, R.raw.red_come);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.guide_new_user_dialog2);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvCash = dialog.findViewById(R.id.tv_cash);
        tvCash.setText(AccountManager.getInstance().getCash() + "元");

        TextView tvGold = dialog.findViewById(R.id.tv_gold);
        tvGold.setText(AccountManager.getInstance().getGold() + "");

        TrackerReporter.trackEvent("u_show_new_guide_dialog", null);
        dialog.findViewById(R.id.iv_bg).setOnClickListener(view -> onNewUserGuideClick(dialog, view));


        //获取关闭回调
        dialog.setOnDismissListener(
                di -> onNewUserGuideDismiss(listener, di)
        );

        dialog.show();
        return dialog;
    }

    private static void onNewUserGuideClick(Dialog dialog, View view) {
        // The event carries the values read at tap time, which differ from those shown at open if
        // AccountManager changed in between.
        EventBus.getDefault().post(new LottieRedMessageEvent(1, AccountManager.getInstance().getCash(), AccountManager.getInstance().getGold(), "恭喜获得"));
        dialog.dismiss();
    }

    private static void onNewUserGuideDismiss(DismissCallback listener, DialogInterface di) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Cannot be cancelled and has no handlers wired here; since no reference is returned, nothing
     * in this class dismisses it.
     */
    public static void showRunningVirtualDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.running_virtual_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends a reward report. params becomes JSON through Gson and, when AppConfig.isEncrypt is
     * true, is encrypted by AesUtils before going out as the single business_data field. callback
     * may be null; otherwise it gets the raw response on success or onFailure on error.
     */
    public static void postReward(HashMap<String, Object> params, ResponseCallback callback) {
        String business_data;
        if (AppConfig.isEncrypt) {
            business_data = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            business_data = new Gson().toJson(params);
        }

        RetrofitHttpManager.post("https://api.example/game/public_reward")
                .params("business_data", business_data)
                .execute(new BaseSimpleCallBack() {
                    // Passes the string to the parent onSuccess first, then hands the same string
                    // to the caller.
                    public void handleSuccess(String response) {
                        super.onSuccess(response);
                        if (null != callback) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The body arrives as Object and is cast to String before handling.
                        handleSuccess((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });


    }


    /**
     * A null entity returns null with no sound and no dialog. Otherwise shows a full-screen,
     * top-aligned withdrawal dialog with a grid of options, binds the first option, and starts the
     * barrage view, which both closing paths stop.
     */
    public static Dialog showCashDialog(Context context, ExtraCashEntity entity) {
        if (entity == null) {
            return null;
        }
        SoundPlayer.getInstance().playRawResource(context, R.raw.open_round);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_hb_cash);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.TOP);


        TextView topValue = dialog.findViewById(R.id.hb_cash_top_tv_value);
        AccountManager accountManager = AccountManager.getInstance();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double balance = accountManager.getCash();
        // Balances above 10000 are shown in units of ten thousand with the unit suffix: 12345.6 /
        // 10000 = 1.23456, shown as 1.23; exactly 10000 stays 10000.00. The quotient is cast to
        // float before formatting.
        topValue.setText(balance > 10000 ? decimalFormat.format((float) (balance / 10000)) + "万" : decimalFormat.format(balance));

        TextView conditionHead = dialog.findViewById(R.id.hb_cash_condition_title_tv);
        TextView conditionTV = dialog.findViewById(R.id.hb_cash_condition_tv);
        ProgressBar conditionProgressBar = dialog.findViewById(R.id.condition_progress);
        TextView conditionProgressTV = dialog.findViewById(R.id.condition_progress_tv);

        RelativeLayout bottomRL = dialog.findViewById(R.id.bottom_rl);
        TextView bottomTV = dialog.findViewById(R.id.bottom_box_tv);
        ProgressBar bottomProgressBar = dialog.findViewById(R.id.bottom_progress);
        TextView bottomProgressTV = dialog.findViewById(R.id.bottom_progress_tv);

        RecyclerView cashRecyclerView = dialog.findViewById(R.id.hb_cash_choice_recycler_view);
        // spanCount serves the GridLayoutManager and the spacing alike, so the spacing lines up.
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        // The 3 dp spacing is converted to pixels.
        float spacing = 3.0F;
        boolean includeEdge = true;
        cashRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DimenUtils.dp2px(context, spacing), includeEdge));
        cashRecyclerView.setLayoutManager(gridLayoutManager);

        // The adapter gets a copy of the option list; grid taps read positions from this copy
        // while the cash button reads the entity's own list, which holds the same items in the
        // same order.
        ArrayList<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> extractListWDTOS = new ArrayList();
        extractListWDTOS.addAll(entity.getData().getExtract_list().getExtract_list());

        CashInfoAdapter adapter = new CashInfoAdapter(context, extractListWDTOS);
        adapter.setOnItemClickListener(position -> onCashItemSelected(adapter, context, extractListWDTOS, conditionHead, conditionTV, conditionProgressBar, conditionProgressTV, bottomRL, bottomTV, bottomProgressBar, bottomProgressTV, position));
        cashRecyclerView.setAdapter(adapter);
        // The first option is preselected and bound, so the list must hold at least one item; an
        // empty list throws at get(0).
        adapter.setSelectedIdx(0);
        bindCashItem(context, extractListWDTOS.get(0), conditionHead, conditionTV, conditionProgressBar, conditionProgressTV, bottomRL, bottomTV, bottomProgressBar, bottomProgressTV);

        BarrageView2 barrageView = dialog.findViewById(R.id.barrage_view);
        barrageView.setScrollType("cash");
        barrageView.start();

        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> onCashDialogClose(barrageView, dialog, view));

        dialog.findViewById(R.id.tv_cashing).setOnClickListener(view -> onCashButtonClick(context, entity, adapter, barrageView, dialog, view));
        dialog.show();
        return dialog;
    }

    /**
     * Marks the tapped position in the adapter and rebinds the condition and bottom views to that
     * option.
     */
    private static void onCashItemSelected(CashInfoAdapter adapter, Context context, ArrayList<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> extractListWDTOS, TextView conditionHead, TextView conditionTV, ProgressBar conditionProgressBar, TextView conditionProgressTV, RelativeLayout bottomRL, TextView bottomTV, ProgressBar bottomProgressBar, TextView bottomProgressTV, int position) {
        adapter.setSelectedIdx(position);
        bindCashItem(context, extractListWDTOS.get(position), conditionHead, conditionTV, conditionProgressBar, conditionProgressTV, bottomRL, bottomTV, bottomProgressBar, bottomProgressTV);
    }

    /**
     * Stops the barrage before dismissing, then reports the close.
     */
    private static void onCashDialogClose(BarrageView2 barrageView, Dialog dialog, View view) {
        barrageView.stop();
        dialog.dismiss();
        TrackerReporter.trackEvent("u_click_home_red_dialog_close", null);
    }


    /**
     * Shows the failure dialog with the selected option's tip and button style 2; confirming it
     * closes this cash dialog through closeCashDialog, while its close button leaves the cash
     * dialog open.
     */
    private static void onCashButtonClick(Context context, ExtraCashEntity entity, CashInfoAdapter adapter, BarrageView2 barrageView, Dialog dialog, View view) {

        showCashFailerDialog(context, entity.getData().getExtract_list().getExtract_list().get(adapter.getSelectedIdx()).getDec().getTip(), 2, () -> closeCashDialog(barrageView, dialog));
        TrackerReporter.trackEvent("u_click_home_red_dialog_cash", null);
    }

    private static void closeCashDialog(BarrageView2 barrageView, Dialog dialog) {
        barrageView.stop();
        dialog.dismiss();
    }


    /**
     * Fills the condition and bottom areas from one option. A null option or null description
     * returns early and leaves the views showing the previous option.
     */
    private static void bindCashItem(Context context, ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO extractListDTO, TextView conditionHead, TextView conditionTV,
                                     ProgressBar conditionProgressBar, TextView conditionProgressTV,
                                     RelativeLayout bottomRL, TextView bottomTV, ProgressBar bottomProgressBar, TextView bottomProgressTV) {
        if (extractListDTO == null || extractListDTO.getDec() == null) {
            return;
        }
        ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO.DecDTO dec = extractListDTO.getDec();
        conditionHead.setText(dec.getTitle());

        setAgreementText(context, conditionTV, dec.getHead());

        // Condition progress uses a 0..100 scale; the bar gets the content value through an int
        // cast while the label prints it unconverted before the percent sign.
        conditionProgressBar.setMax(100);
        conditionProgressBar.setProgress((int) dec.getContent());
        conditionProgressTV.setText(dec.getContent() + "%");


        ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO.TailDTO tail = extractListDTO.getDec().getTail();
        // No tail, or a tail with empty text, hides the bottom row with INVISIBLE, which keeps its
        // space in the layout.
        if (tail == null || TextUtils.isEmpty(tail.getDec())) {
            bottomRL.setVisibility(View.INVISIBLE);
        } else {
            bottomRL.setVisibility(View.VISIBLE);
            bottomTV.setText(Html.fromHtml(tail.getDec()));
            // The bar runs from 0 to the tail limit: value 3 with limit 10 fills three tenths of
            // the bar and the label reads 3/10.
            bottomProgressBar.setMax(tail.getLimit());
            bottomProgressBar.setProgress(tail.getValue());
            bottomProgressTV.setText(tail.getValue() + "/" + tail.getLimit());
        }
    }


    /**
     * Turns head into text with one clickable agreement keyword. The split must give two pieces
     * and the keyword must occur once: "A kw B" gives [A, B] and is linked, while "A kw B kw" also
     * splits into two pieces because trailing empties are dropped, but the index check rejects it.
     * Any other head, including one ending in the keyword, is shown as HTML.
     */
    private static void setAgreementText(Context context, TextView conditionTV, String head) {

        String[] array = head.split("用户协议");

        if (array.length == 2 && head.indexOf("用户协议") == head.lastIndexOf("用户协议")) {
            // Cleared first because bindCashItem runs again on every grid tap, and the appends
            // below would otherwise add to the previous option's text.
            conditionTV.setText("");
            SpannableString descString1 = new SpannableString(array[0]);
            SpannableString descString2 = new SpannableString(array[1]);

            SpannableString agreementText = new SpannableString("用户协议");
            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Each tap fetches the agreement text from the server; on code 1 it opens the
                    // condition dialog with notice_title and notice_info, and errors or parse
                    // failures are ignored.
                    RetrofitHttpManager.post("https://api.example/extract_agreement")
                            .execute(new BaseSimpleCallBack() {

                                @Override
                                public void onSuccess(Object t) {
                                    handleSuccess((String) t);
                                }

                                @Override
                                public void onError(ApiException e) {
                                }

                                public void handleSuccess(String response) {
                                    super.onSuccess(response);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.optInt("code");
                                        if (code == 1) {
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            String notice_title = data.optString("notice_title");
                                            String notice_info = data.optString("notice_info");
                                            showRedWithConditionDialog(context, notice_title, notice_info);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FA6400"));
                    ds.setUnderlineText(false);

                }
            };
            agreementText.setSpan(agreementSpan, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            conditionTV.append(descString1);
            conditionTV.append(agreementText);
            conditionTV.append(descString2);
            conditionTV.setMovementMethod(LinkMovementMethod.getInstance());
            conditionTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            // This path uses setText, which replaces prior content, so it needs no clearing.
            conditionTV.setText(Html.fromHtml(head));
        }
    }

    /**
     * @param context 上下文
     * @param title   弹窗标题
     * @param reward  奖励文字
     * @return Dialog
     */
    public static Dialog showRedWithConditionDialog(Context context, String title, String reward) {
        // Shows title and reward text; both buttons only dismiss, and back or outside touches
        // cannot close it.
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.red_with_condition_dialog);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvInfo = dialog.findViewById(R.id.tv_info);
        tvTitle.setText(title);
        tvInfo.setText(reward);
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Failure dialog with the tip's text rendered as HTML. The close button, and the back key
     * since cancelable keeps its default, dismiss without the listener; only the main button calls
     * listener.onDismiss() after dismissing.
     */
    public static Dialog showCashFailerDialog(Context context, ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO.DecDTO.TipDTO tip, int payType, DismissCallback listener) {
        SoundPlayer.getInstance().playRawResource(context, R.raw.withdraw_failer);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_cash_failer);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> onCashFailerClose(dialog, view));

        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml(tip.getDec()));

        View btn = dialog.findViewById(R.id.tv_btn);
        // payType 1 and 2 each pick a button background; any other value keeps the layout's.
        if (payType == 1) {
            btn.setBackgroundResource(R.drawable.dialog_btn_yb);
        } else if (payType == 2) {
            btn.setBackgroundResource(R.drawable.dialog_btn_money);
        }

        dialog.findViewById(R.id.tv_btn).setOnClickListener(view -> onCashFailerConfirm(dialog, listener, view));
        dialog.show();
        return dialog;
    }

    private static void onCashFailerClose(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onCashFailerConfirm(Dialog dialog, DismissCallback listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Answer reward dialog: rewardType cash shows the money amount and icon, anything else shows
     * the gold count. The main button broadcasts the matching amount before dismissing.
     */
    public static void showAnswerRewardDialog(Context context, String rewardType, double reward, long gold, String answerRewardDialogTitle) {
        SoundPlayer.getInstance().playRawResource(context, R.raw.open_round);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_reward);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv_icon = dialog.findViewById(R.id.gold);
        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        // "cash".equals is null-safe, so a null rewardType takes the gold branch.
        if ("cash".equals(rewardType)) {
            iv_icon.setImageResource(R.drawable.answer_red_icon);
            tv_gold.setText(reward + "元");
        } else {
            iv_icon.setImageResource(R.drawable.dialog_box_gold);
            tv_gold.setText(String.valueOf(gold));
        }

        TextView tv_content = dialog.findViewById(R.id.tv_content);
        // An empty title keeps the layout's default content text.
        if (!TextUtils.isEmpty(answerRewardDialogTitle)) {
            tv_content.setText(Html.fromHtml(answerRewardDialogTitle));
        }

        dialog.findViewById(R.id.tv_btn).setOnClickListener(view -> onAnswerRewardClick(rewardType, reward, gold, dialog, view));

        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> dismissAnswerReward(dialog, view));
        dialog.show();
    }

    private static void onAnswerRewardClick(String rewardType, double reward, long gold, Dialog dialog, View view) {

        if ("cash".equals(rewardType)) {
            // Cash sends reward with 0 gold; the other branch sends 0 cash with the gold count.
            EventBus.getDefault().post(new LottieRedMessageEvent(1, reward, 0, "答题奖励"));
        } else {
            EventBus.getDefault().post(new LottieRedMessageEvent(1, 0, gold, "答题奖励"));
        }
        dialog.dismiss();
    }

    private static void dismissAnswerReward(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * @param context            上下文
     * @param value              “只领取”文字中显示的红包金额
     * @param topCash            顶部显示的红包金额
     * @param type               弹窗类型，为 1 时换用另一张背景图
     * @return Dialog
     */
    public static Dialog showHomeBigRewardDialog(Context context, double value, double topCash, int type) {
        // Shows a full-screen centered reward dialog and returns it with no click handlers set
        // here, so closing it is up to the caller; back and outside touches cannot cancel it.
        SoundPlayer.getInstance().playRawResource(context, R.raw.open_round);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_home_big_reward);
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        TextView tv_cash = dialog.findViewById(R.id.tv_cash);
        // Amounts are rounded half-up to two places through BigDecimal.valueOf, which starts from
        // the double's shortest decimal text: 1.005 becomes 1.01 and 2 becomes 2.00.
        tv_cash.setText("+" + BigDecimal.valueOf(topCash).setScale(2, RoundingMode.HALF_UP).toString() + "元");
        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        // Random display amount in 50000..100000: nextInt(50001) gives 0..50000, e.g. 12345 is
        // shown as +62345.
        int rand = new Random().nextInt(50001);
        int gold = rand + 50000;
        tv_gold.setText("+" + gold);
        TextView tv_count = dialog.findViewById(R.id.tv_count);
        tv_count.setText(Html.fromHtml("<u>只领取<font color = '#EB2F2F'>" + BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toString() + "元</font>红包</u>"));

        // type 1 swaps the title image background; other values keep the layout's.
        if (type == 1) {
            ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
            iv_bg.setBackgroundResource(R.drawable.task_num_big_title);
        }

        TextView tvEndDesc = dialog.findViewById(R.id.tv_end_desc);
        tvEndDesc.setText(Html.fromHtml("<font color='#FFDB9B'>元宝</font>可无门槛<font color='#FFDB9B'>提现</font>哦~"));
        dialog.show();
        return dialog;
    }

    /**
     * status 1 shows the right-answer background and text; every other value shows the
     * wrong-answer ones. Both close controls only dismiss.
     */
    public static void showReviewAnswerDialog(Context context, int status) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_review_answer);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        TextView tv_dec = dialog.findViewById(R.id.tv_dec);
        if (status == 1) {
            iv_bg.setBackgroundResource(R.drawable.review_right_bg);
            tv_dec.setText("答对了");
        } else {
            iv_bg.setBackgroundResource(R.drawable.review_error_bg);
            tv_dec.setText("答错了");
        }

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Result of postReward: onResult gets the raw response on success, onFailure runs on a request
     * error.
     */
    public interface ResponseCallback{
        void onResult(String response);

        void onFailure();
    }

    /**
     * Completion signal shared by several dialogs; each builder decides which action fires it.
     */
    public interface DismissCallback {
        void onDismiss();
    }

}
