package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.liquid.box.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.core.AccountManager;

/** Answering in app-store review mode: a right/wrong dialog and no rewards. */
public class ReviewAnswerTest extends AnswerSteps {

    @Override
    protected boolean review() {
        return true;
    }

    @Test
    public void aPickShowsTheRightOrWrongDialogWithoutRewards() {
        launch();
        // The tabs rebuild on the account answer; the answer page comes back in review mode.
        waitUntil(() -> page() instanceof FastPlayVideoFragment && !shows(R.id.checkbox_icon));
        click(option(0, true));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = latestDialog();
        assertEquals("答对了", text(dialog, R.id.tv_dec));
        click(dialog.findViewById(R.id.tv_close));

        swipeTo(1);
        click(option(1, false));
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("答错了", text(latestDialog(), R.id.tv_dec));
        assertEquals(0.0, AccountManager.getInstance().getCash(), 0);
        assertEquals(30000, AccountManager.getInstance().getGold());
    }
}
