package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.AnswerModule;

/**
 * One answer option under a video. A pick marks it right (rightMark shows) or wrong from its
 * module's wrong_status; an option already submitted (module isSubmit 1 or 2) shows its result
 * when bound.
 */
public class AnswerItemView extends RelativeLayout {

    /** VISIBLE once this option has been picked and is the right one. */
    public View rightMark;
    private View wrongMark;
    private TextView tvName;
    private AnswerModule answerModule;

    public AnswerItemView(Context context) {
        this(context, null);
    }

    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.answer_item_view, this);
        tvName = findViewById(R.id.answer_item_name);
        rightMark = findViewById(R.id.answer_item_right);
        wrongMark = findViewById(R.id.answer_item_wrong);
    }

    /**
     * Shows module's answer. The marks are cleared, unless module was the submitted option, which
     * shows as picked.
     */
    public void setAnswer(AnswerModule module) {
        answerModule = module;
        tvName.setText(module.getAnswer_name());
        if (module.getIsSubmit() != 0) {
            pick();
        }
        showState();
    }

    /** Whether this option has been picked. */
    public boolean isAnswered() {
        return answerModule != null && answerModule.isItem_select();
    }

    /**
     * Picks this option and marks it right or wrong. isGuide tells a pick made on the hand guide;
     * it is marked the same way. Returns the option's answer name.
     */
    public String selectAnswer(boolean isGuide) {
        pick();
        showState();
        return answerModule.getAnswer_name();
    }

    /** The option's answer name, null before an answer is set. */
    public String getItemName() {
        return answerModule != null ? answerModule.getAnswer_name() : null;
    }

    /** Records the pick; a wrong option (wrong_status not 0) also gets its wrong mask. */
    private void pick() {
        answerModule.setItem_select(true);
        if (answerModule.getWrong_status() != 0) {
            answerModule.setWrong_mask(1);
        }
    }

    private void showState() {
        boolean picked = answerModule.isItem_select();
        boolean right = answerModule.getWrong_status() == 0;
        setSelected(picked);
        rightMark.setVisibility(picked && right ? VISIBLE : GONE);
        wrongMark.setVisibility(answerModule.getWrong_mask() == 1 ? VISIBLE : GONE);
        if (!picked) {
            setBackgroundResource(R.drawable.answer_item_bg);
        } else if (right) {
            setBackgroundResource(R.drawable.answer_item_right_bg);
        } else {
            setBackgroundResource(R.drawable.answer_item_wrong_bg);
        }
    }
}
