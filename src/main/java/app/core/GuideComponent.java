package app.core;

import android.view.View;

/**
 * What a guide's highlighted area does when it is tapped.
 */
public class GuideComponent {

    View.OnClickListener onClickListener;

    private GuideComponent() {
    }

    public static class Builder {

        private View.OnClickListener onClickListener;

        public Builder() {
        }

        /** Runs on a tap inside the highlighted area; it gets the highlighted view. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public GuideComponent build() {
            GuideComponent component = new GuideComponent();
            component.onClickListener = onClickListener;
            return component;
        }
    }
}
