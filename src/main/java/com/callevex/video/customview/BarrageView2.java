package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.message.BarrageMessageEvent;

import java.util.ArrayList;
import java.util.List;

import app.core.DimenUtils;

/**
 * Barrage: lines scroll from right to left across the view. While started, a line from
 * R.array.answer_barrage_lines goes out every LINE_INTERVAL ms, on rotating rows; addBarrage
 * sends one line at once. The "cash" scroll type (in the cash-out dialog) uses a single row.
 */
public class BarrageView2 extends FrameLayout {

    private static final long LINE_INTERVAL = 1500;
    private static final long LINE_DURATION = 6000;

    private final String[] lines;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private int rows = 3;
    private int nextLine;
    private int nextRow;
    private boolean running;

    private final Runnable emitter = new Runnable() {
        @Override
        public void run() {
            showLine(lines[nextLine++ % lines.length]);
            postDelayed(this, LINE_INTERVAL);
        }
    };

    public BarrageView2(Context context) {
        this(context, null);
    }

    public BarrageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = getResources().getStringArray(R.array.answer_barrage_lines);
    }

    /** "cash": one row, as in the cash-out dialog; anything else: three rows. */
    public void setScrollType(String scrollType) {
        rows = "cash".equals(scrollType) ? 1 : 3;
    }

    /** Starts sending lines; does nothing while already running. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        post(emitter);
    }

    /** Stops sending lines and clears the lines on screen. */
    public void stop() {
        running = false;
        removeCallbacks(emitter);
        for (ObjectAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
    }

    /** Sends the event's message as the next line. */
    public void addBarrage(BarrageMessageEvent event) {
        showLine(event.message);
    }

    private void showLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setSingleLine(true);
        line.setTextColor(getResources().getColor(R.color.answer_barrage_text));
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        line.setBackgroundResource(R.drawable.answer_barrage_bg);
        int padH = DimenUtils.dp2px(getContext(), 10);
        int padV = DimenUtils.dp2px(getContext(), 3);
        line.setPadding(padH, padV, padH, padV);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP);
        lp.topMargin = (nextRow++ % rows) * DimenUtils.dp2px(getContext(), 30);
        addView(line, lp);

        line.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ObjectAnimator animator = ObjectAnimator.ofFloat(line, "translationX", getWidth(), -line.getMeasuredWidth());
        animator.setDuration(LINE_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animator);
                removeView(line);
            }
        });
        animators.add(animator);
        line.setTranslationX(getWidth());
        animator.start();
    }
}
