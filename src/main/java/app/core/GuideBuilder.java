package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a spotlight guide over an Activity: the screen is dimmed except for the highlighted
 * views, with each page's own layout on top. A guide with a label shows once per label unless
 * alwaysShow is set.
 */
public class GuideBuilder {

    private static final String SP_FILE = "file_guide";

    final Activity activity;
    String label;
    boolean alwaysShow;
    final List<HighlightBuilder> pages = new ArrayList<>();

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideBuilder addGuidePage(HighlightBuilder page) {
        pages.add(page);
        return this;
    }

    /**
     * Shows the first page, unless this label was shown before and alwaysShow is off. The returned
     * controller removes the guide; it does nothing when the guide was not shown.
     */
    public GuideController show() {
        GuideController controller = new GuideController(this);
        if (activity == null || activity.isFinishing() || pages.isEmpty()) {
            return controller;
        }
        if (label != null && !alwaysShow && SpUtils.getBoolean(SP_FILE, label, false)) {
            return controller;
        }
        if (label != null) {
            SpUtils.putBoolean(SP_FILE, label, true);
        }
        controller.showPage(0);
        return controller;
    }
}
