/*
 * Robolectric tests of the task tab: task rows and their progress, claiming a reached task with or
 * without a video, the go-do button, and the retry layout when there is no network. Most tests
 * launch the app, open the tab by key and wait for rows. The row helper turns each row into a
 * single string for comparison. The last test binds PassTaskAdapter directly to tasks parsed from
 * JSON, without the activity.
 */
package com.callevex.video.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.task.entity.TaskEntity;
import com.liquid.box.BaseApplication;
import com.liquid.box.AppTest;
import com.liquid.box.R;

import org.junit.Test;

import app.core.AccountManager;

public class TaskPageTest extends AppTest {

    private RecyclerView openTasks() {
        openTab("key_task_page");
        RecyclerView list = find(R.id.recycler_task);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * The two progress texts are joined without a space, so "1/1" is tv_progress followed by
     * tv_progress_all.
     */
    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tv_task_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_progress)).getText()
                + ((TextView) row.findViewById(R.id.tv_progress_all)).getText() + " "
                + ((TextView) row.findViewById(R.id.ib_task_btn)).getText();
    }

    /**
     * The row's button opens a dialog, and the given button id picks the claim path. The wait ends
     * once the first row shows the expected text, meaning the list has reloaded with the claimed
     * task gone from the top.
     */
    private void claim(RecyclerView list, int button, String firstRow) {
        click(list.getChildAt(0).findViewById(R.id.ib_task_btn));
        click(latestDialog().findViewById(button));
        waitUntil(() -> row(list, 0).equals(firstRow));
    }

    @Test
    public void claimsReachedTasksWithAndWithoutTheVideo() {
        launch();
        // One video answer submitted before the tab opens brings the answer task to 1/1 and the
        // video task to 1/2.
        answer("v1", "熊猫", true);
        RecyclerView list = openTasks();
        assertEquals("完成1次答题 1/1 立即领取", row(list, 0));
        assertEquals("观看2次奖励视频 1/2 去完成", row(list, 1));

        // with the video: t1's 0.1 on top of the answer's 0.1, and the video counts for t2
        claim(list, R.id.tv_btn, "观看2次奖励视频 2/2 立即领取");
        assertEquals(0.2, AccountManager.getInstance().getCash(), 1e-9);
        assertEquals(View.VISIBLE, find(R.id.reward_toast).getVisibility());
        assertEquals("+0.2元", ((TextView) find(R.id.tv_toast_cash)).getText().toString());

        // directly: the base 0.1
        claim(list, R.id.tv_count, "答对5道题 1/5 去完成");
        assertEquals(0.3, AccountManager.getInstance().getCash(), 1e-9);
        // Gold is 300 above the 30000 that the review-mode test finds when nothing is rewarded.
        assertEquals(30300, AccountManager.getInstance().getGold());
    }

    @Test
    public void goDoSwitchesToTheAnswerPage() {
        launch();
        RecyclerView list = openTasks();
        // With nothing answered, the first task is unreached, so its button is the go-do one.
        click(list.getChildAt(0).findViewById(R.id.ib_task_btn));
        assertTrue(page() instanceof FastPlayVideoFragment);
    }

    @Test
    public void noNetworkShowsTheRetryLayoutWhichReloads() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original NetworkInfo is kept so that it can be restored before the retry click; a
        // null active network is what brings up the retry layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        openTab("key_task_page");
        View retry = find(R.id.layout_net_empty);
        RecyclerView list = find(R.id.recycler_task);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(retry);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** The first non-zero term counts; the bar stops at the target; the button follows the count. */
    @Test
    public void rowTermBarAndButton() {
        // Gson parses the unquoted, single-quoted JSON leniently. Task a's add_reward_video_count
        // of 0 is skipped, so once_reward_video_count 5 is the term: the user's 7 gives "7/5", a
        // bar capped at 5 and the claim button. Task b's term is win_game_count 4 against the
        // user's 3, which gives "3/4", a bar at 3 and the go-do button.
        TaskEntity entity = GsonUtils.getGson().fromJson("{data:{task_list:["
                + "{title:'a',video_reward:{cash:'0.3'},term:{add_reward_video_count:0,once_reward_video_count:5,win_game_count:2}},"
                + "{title:'b',video_reward:{cash:'0.3'},term:{win_game_count:4}}],"
                + "user_attr:{once_reward_video_count:7,win_game_count:3}}}", TaskEntity.class);
        Context context = BaseApplication.getContext();
        PassTaskAdapter adapter = new PassTaskAdapter(context, entity.getData().getTask_list());
        adapter.setUserAttr(entity.getData().getUser_attr());
        String[] expected = {"7/5 5 立即领取", "3/4 3 去完成"};
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            View v = holder.itemView;
            assertEquals(expected[i], ((TextView) v.findViewById(R.id.tv_progress)).getText() + ""
                    + ((TextView) v.findViewById(R.id.tv_progress_all)).getText() + " "
                    + ((ProgressBar) v.findViewById(R.id.task_progress)).getProgress() + " "
                    + ((TextView) v.findViewById(R.id.ib_task_btn)).getText());
        }
        // A claim row bound again to an unfinished task stops its button's pulse.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        // Time passes between the binds so that the claim button's pulse has started before the
        // holder is rebound; a scale of exactly 1 shows the pulse was stopped rather than paused.
        idle(130);
        adapter.onBindViewHolder(holder, 1);
        idle(130);
        assertEquals(1f, holder.itemView.findViewById(R.id.ib_task_btn).getScaleX(), 0f);
    }
}
