/*
 * Robolectric tests that drive the DialogHelper dialogs through their buttons and check what each
 * one shows, starts or changes. Most tests launch HomeActivity through AppTest and read the newest
 * dialog with latestDialog, so the order of the show calls matters. The download tests pair a real
 * DialogHelper download against the test server with DownloadProgressObserver fed by a shadow
 * DownloadManager or a hand-made cursor. These checks cover the messages the observer posts and
 * how it clears DownloadTaskRegistry.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;
import com.liquid.box.AppTest;
import com.liquid.box.R;
import com.liquid.box.x5Webview.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTest {

    /**
     * The view's text must be a Spanned, or the cast throws. The spans come back in the order
     * getSpans gives, and the policy test relies on the first one being the privacy link.
     */
    private static ClickableSpan[] spans(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void loginNeedsTheAgreementTickThenReportsWeChatCouldNotBeOpened() {
        HomeActivity home = launch();
        // The second argument is true in every call here, and the login flow below starts with the
        // agreement box unticked.
        Dialog login = DialogHelper.showWxLoginDialog(home, true);
        click(login.findViewById(R.id.ib_wx_login_btn));
        // With the box unticked, the login tap closes the login dialog and opens a separate
        // agreement prompt instead of trying to log in, which is why no toast is expected yet.
        Dialog check = latestDialog();
        assertFalse(login.isShowing());
        assertEquals("登录前请阅读并同意《隐私政策》与《用户协议》", text(check, R.id.tv_title));
        assertNull(ShadowToast.getLatestToast());

        click(check.findViewById(R.id.lay_cancel));
        // Cancelling the prompt brings up a fresh login dialog, so the later taps go to this new
        // instance and not the first one.
        Dialog again = latestDialog();
        ImageView box = again.findViewById(R.id.check_box);
        click(box);
        // Ticking the box is checked through the drawable's resource id, since the selected image
        // is the only visible sign of the tick.
        assertEquals(R.drawable.login_check_select, shadowOf(box.getDrawable()).getCreatedFromResId());
        click(again.findViewById(R.id.ib_wx_login_btn));
        // With the box ticked the login goes ahead. The test expects the toast saying WeChat could
        // not be opened, and the login type is still recorded.
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());
        assertEquals("login_weChat", LoginState.loginType);

        // With the reviewing flag at 1, a new login dialog hides its WeChat tips view.
        AppConfig.reviewing = 1;
        Dialog review = DialogHelper.showWxLoginDialog(home, true);
        assertEquals(View.GONE, review.findViewById(R.id.wx_tips).getVisibility());
    }

    @Test
    public void aPolicyLinkOpensTheWebPageOnTheServedPage() {
        HomeActivity home = launch();
        TextView rules = DialogHelper.showWxLoginDialog(home, true).findViewById(R.id.tv_user_rules);
        assertEquals("我已阅读并同意《隐私政策》与《用户协议》", rules.getText().toString());
        // The span's onClick runs directly on the view, with no touch event. The click is seen
        // only through the Intent the home activity starts next.
        spans(rules)[0].onClick(rules);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("key_title_color_black", false));
        // The page is built from that very Intent, so the title and url it shows prove which
        // extras the link put there.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(server.baseUrl() + "/privacy_policy.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theDownloadDialogFetchesTheFileThenCloses() {
        HomeActivity home = launch();
        // The empty description argument (null) is what leaves the desc view gone. The url points
        // at a 20 KiB file on the test server.
        Dialog dialog = DialogHelper.showLeftRightDialog(home, server.baseUrl() + "/media/game.apk", "game.apk", 1,
                "新版本", null, "取消", "下载", R.drawable.avatar_default, null, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.desc).getVisibility());
        click(dialog.findViewById(R.id.btn_right));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_progress).getVisibility());
        // The dialog closes itself when the download completes, and its progress and button texts
        // stay readable after dismissal.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("100%", text(dialog, R.id.tv_progress));
        assertEquals("下载完成", text(dialog, R.id.btn_right));
        // 20 * 1024 = 20480 bytes must land under the app's external files dir with the given file
        // name, and one pending item is counted.
        assertEquals(20 * 1024, new File(home.getExternalFilesDir(null), "game.apk").length());
        assertEquals(1, AppConfig.pendingCount);
    }

    @Test
    public void theLeftButtonConfirmsAndANoIconNoTitleDialogHidesThem() {
        HomeActivity home = launch();
        boolean[] confirmed = {false};
        // An empty url, an empty text and an icon id of 0 leave the content text and the icon
        // hidden. The last argument is the callback the left button runs.
        Dialog dialog = DialogHelper.showLeftRightDialog(home, "", "x", 1, "", "说明", "好", "下载", 0, null,
                () -> confirmed[0] = true);
        assertEquals(View.GONE, dialog.findViewById(R.id.content_text).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(cn.jzvd.R.id.icon).getVisibility());
        // The left button both closes the dialog and runs that callback.
        click(dialog.findViewById(R.id.btn_left));
        assertFalse(dialog.isShowing());
        assertTrue(confirmed[0]);
    }

    @Test
    public void aTimedNoticeHidesItsCloseIconAndDismissesItself() {
        HomeActivity home = launch();
        // The 3 is the display time in seconds: the checks below bracket it at 2.9 s (still shown)
        // and 3.1 s (closed).
        DialogHelper.showNoticeDialog(home, "系统维护中", 3);
        Dialog notice = latestDialog();
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_exist).getVisibility());
        // The timer starts once the dialog's views are attached, a frame after show().
        waitUntil(() -> notice.getWindow().getDecorView().isAttachedToWindow());
        // 2900 ms after the views attached, the notice must still be up, so it cannot close early.
        idle(2900);
        assertTrue(notice.isShowing());
        idle(200);
        assertFalse(notice.isShowing());
    }

    /** One onChange of an observer on download id through context's DownloadManager. */
    private static Message onChange(Context context, long id) {
        // A one-slot array lets the handler callback hand the message back out of the lambda.
        Message[] sent = new Message[1];
        DownloadProgressObserver observer = new DownloadProgressObserver(context,
                new Handler(Looper.getMainLooper(), m -> (sent[0] = Message.obtain(m)) != null));
        // The observer takes an int id, so the long from enqueue is narrowed. The small ids used
        // here fit.
        observer.setDownloadId((int) id);
        observer.onChange(false);
        // idle(0) runs the message onChange posted to the main looper. The result stays null if
        // nothing was posted.
        idle(0);
        return sent[0];
    }

    @Test
    public void theObserverReportsProgressAndDropsAFinishedDownload() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = "http://app.example/media/game.apk";
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // The shadow request's status is what the observer's query reads back, so setting it here
        // picks the branch taken.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        DownloadTaskRegistry.activeDownloads.add(url);
        Message message = onChange(context, id);
        // A running download posts what 1, its status in arg1 and its url in obj, and the url
        // stays registered as active.
        assertEquals(1, message.what);
        assertEquals(DownloadManager.STATUS_RUNNING, message.arg1);
        assertEquals(url, message.obj);
        assertTrue(DownloadTaskRegistry.activeDownloads.contains(url));
        // Once the status turns successful, the same onChange removes the url from the active set.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        onChange(context, id);
        assertFalse(DownloadTaskRegistry.activeDownloads.contains(url));

        // ShadowDownloadManager's cursor reads ints only from the status column: the sizes come
        // from a cursor of the platform's columns.
        assertEquals(25, onChange(withSizes(context, 512, 2048), 1).arg2);
        // The percentage in arg2 is bytes so far over total: 512 of 2048 gives 25. A total of 0
        // gives 0 instead of dividing by zero.
        assertEquals(0, onChange(withSizes(context, 512, 0), 1).arg2);
    }

    private static Context withSizes(Context base, int soFar, int total) {
        // All four platform columns are present so the observer finds sizes, uri and status in one
        // row. The row's status is running.
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_STATUS});
        cursor.addRow(new Object[]{soFar, total, "u", DownloadManager.STATUS_RUNNING});
        // Every query returns this one-row cursor whatever id it asks for, which is why the
        // callers pass id 1.
        DownloadManager manager = new DownloadManager(base) {
            @Override
            public Cursor query(Query query) {
                return cursor;
            }
        };
        // The wrapper answers every system-service lookup with that manager, so the observer built
        // on this context reads the fake cursor.
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return manager;
            }
        };
    }

    @Test
    public void privacyPermissionAndResultDialogsDoWhatTheirButtonsSay() {
        HomeActivity home = launch();
        boolean[] cancelled = {false};
        Dialog privacy = DialogHelper.showPrivacyDialog(home, () -> cancelled[0] = true);
        // show() is called again here and for the permission dialog; the test reads their views
        // only after this call.
        privacy.show();
        assertEquals(home.getString(R.string.info_protected_desc9) + "《隐私政策》和《用户协议》" + home.getString(R.string.info_protected_desc10),
                text(privacy, R.id.dialog_description9));
        click(privacy.findViewById(R.id.dialog_cancel));
        // Cancel runs the callback but leaves the privacy dialog open; only OK closes it.
        assertTrue(cancelled[0]);
        assertTrue(privacy.isShowing());
        click(privacy.findViewById(R.id.dialog_ok));
        assertFalse(privacy.isShowing());

        Dialog permission = DialogHelper.showPermissionNeverAskDialog(home, "需要存储权限");
        permission.show();
        assertEquals("需要存储权限", text(permission, R.id.tv_permisstion_content));
        click(permission.findViewById(R.id.btn_ok));
        // OK on the permission dialog opens the app-details settings screen and then closes the
        // dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(permission.isShowing());

        Dialog success = DialogHelper.showWithdrawSuccessDialog(home, 5, "gold_coin");
        // The amount 5 is shown as the double 5.0 followed by the yuan sign, not rounded to a
        // whole number.
        assertEquals("5.0元", text(success, R.id.tv_gold));
        click(success.findViewById(R.id.tv_close));
        assertFalse(success.isShowing());

        DialogHelper.showClockInRuleDialog(home, 7);
        assertTrue(text(latestDialog(), R.id.tv_rule).startsWith("1. 每天答题满7次"));
        DialogHelper.showClockInRewardDialog(home, 2, null);
        // The reward of 2 reads as "+2.0元", and the null third argument leaves the content line
        // hidden.
        assertEquals("+2.0元", text(latestDialog(), R.id.tv_gold));
        assertEquals(View.GONE, latestDialog().findViewById(R.id.tv_content).getVisibility());

        Dialog red = DialogHelper.showRedWithConditionDialog(home, "标题", "<b>正文</b>");
        // The body is shown as raw text with its tags intact, not rendered as HTML.
        assertEquals("<b>正文</b>", text(red, R.id.tv_info));
        click(red.findViewById(R.id.tv_close));
        assertFalse(red.isShowing());

        DialogHelper.showRunningVirtualDialog(home);
        // This dialog cannot be cancelled with back or an outside tap, so it closes only from
        // code.
        assertFalse(shadowOf(latestDialog()).isCancelable());
    }
}
