package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * One answer option. The server sends answer_id and answer_name (error_answer elements); the rest
 * is set by the adapter: wrong_status 0 for the right option and 1 for a wrong one, wrong_mask 1
 * once a wrong pick is shown, item_select once the option is picked, and isSubmit 1 (right) or
 * 2 (wrong) when this option was the one submitted.
 */
public class AnswerModule implements Serializable {

    private String answer_id;
    private String answer_name;
    private int wrong_status;
    private int wrong_mask;
    private boolean item_select;
    private int isSubmit;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }

    public boolean isItem_select() {
        return item_select;
    }

    public void setItem_select(boolean item_select) {
        this.item_select = item_select;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }
}
