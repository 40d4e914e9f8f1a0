/*
 * Maps a tab to the class name of the fragment that shows it, either by a fixed index or by the
 * key of a TabIndexManager.TabItem. Both methods fall back to the FastPlayVideoFragment class name
 * for input they do not match. The "my" tab resolves to PersonFragment2 when AppConfig.reviewing
 * is 1 and to PersonFragment otherwise. Neither method reads the args Bundle.
 */
package app.core;

import android.os.Bundle;

import com.callevex.video.home.card.CardFragment;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.reviewing.CalendarFragment;
import com.callevex.video.home.reviewing.ReviewTab2Fragment;
import com.callevex.video.home.task.TaskFragment;

import java.util.List;

public class TabFragmentHelper {
    /**
     * Only indexes 0 to 3 are mapped. For example, 2 yields CardFragment, while 7 or -1 keep the
     * default video fragment.
     */
    public static String getTabFragmentName(int index, Bundle args) {
        String className = FastPlayVideoFragment.class.getName();
        switch (index) {
            case 0: {
                className = FastPlayVideoFragment.class.getName();
                break;
            }
            case 1: {
                className = TaskFragment.class.getName();
                break;
            }
            case 2: {
                className = CardFragment.class.getName();
                break;
            }
            case 3: {
                if (AppConfig.reviewing == 1) {
                    className = PersonFragment2.class.getName();
                } else {
                    className = PersonFragment.class.getName();
                }
                break;
            }
        }
        return className;
    }

    /**
     * Works in two steps: the item's key is turned into a slot from 0 to 5, then the slot is
     * turned into a class. For example, "key_calendar_page" becomes slot 4, which gives
     * CalendarFragment. An unknown key becomes -1, which matches no case and keeps the default.
     */
    public static String getTabNameForPosition(List<TabIndexManager.TabItem> tabItems, int position, Bundle args) {
        String className = FastPlayVideoFragment.class.getName();
        if (tabItems == null || tabItems.size() == 0) {
            return className;
        }
        // Only a null or empty list is checked, so a position outside the list throws
        // IndexOutOfBoundsException here.
        LogUtils.log("TabIndexHelperTag", "position--" + position + "--getTabName " + tabItems.get(position).name);
        switch (tabItems.get(position).key) {
            case "key_answer_page": {
                // The position parameter is reused to hold the slot number, so its original value
                // is no longer available after this switch.
                position = 0;
                break;
            }
            case "key_task_page": {
                position = 1;
                break;
            }
            case "key_card_page": {
                position = 2;
                break;
            }
            case "key_my_page": {
                position = 3;
                break;
            }
            case "key_calendar_page":
                position = 4;
                break;
            case "key_clopedia_page":
                position = 5;
                break;
            default: {
                position = -1;
                break;
            }
        }
        switch (position) {
            case 0: {
                className = FastPlayVideoFragment.class.getName();
                break;
            }
            case 1: {
                className = TaskFragment.class.getName();
                break;
            }
            case 2: {
                className = CardFragment.class.getName();
                break;
            }
            case 3: {
                // The reviewing check is made at call time, so changing AppConfig.reviewing
                // changes the class returned on later calls.
                if (AppConfig.reviewing == 1) {
                    className = PersonFragment2.class.getName();
                } else {
                    className = PersonFragment.class.getName();
                }
                break;
            }
            case 4: {
                className = CalendarFragment.class.getName();
                break;
            }
            case 5: {
                className = ReviewTab2Fragment.class.getName();
                break;
            }
        }
        return className;
    }
}
