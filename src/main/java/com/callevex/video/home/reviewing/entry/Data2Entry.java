package com.callevex.video.home.reviewing.entry;

/**
 * One encyclopedia entry of the review data: a question title, its explanation and the answer.
 */
public class Data2Entry {

    private String id;
    private String title;
    private String detail;
    private String answer;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getAnswer() {
        return answer;
    }
}
