/*
 * Runs the app in review mode, since review() returns true. The test waits for reviewing to become
 * 1, then checks that the me tab opens PersonFragment2 with the user ID shown and that its
 * settings row starts the settings activity.
 */
package com.callevex.video.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.liquid.box.AppTest;
import com.liquid.box.R;

import org.junit.Test;

import app.core.AccountManager;
import app.core.AppConfig;

public class ReviewMePageTest extends AppTest {

    @Override
    protected boolean review() {
        return true;
    }

    @Test
    public void theReviewBuildShowsThePlainMePageWithItsSettings() {
        launch();
        // Review mode takes effect after launch, so the tab is opened only once reviewing reads 1.
        waitUntil(() -> AppConfig.reviewing == 1);
        assertTrue(openTab("key_my_page") instanceof PersonFragment2);
        assertEquals("ID:" + AccountManager.getInstance().getUserId(), ((TextView) find(R.id.tv_person2_id)).getText().toString());
        click(find(R.id.rl_person2_setting));
        assertEquals(PersonalSettingsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
