package com.callevex.video.home.play.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One video question of game/video's data.video_data. subject_name is the right answer's text and
 * error_answer holds the wrong options. isSubmit is client state, not sent by the server: 0
 * unanswered, 1 answered right, 2 answered wrong.
 */
public class VideoEntity implements Serializable {

    private String vid;
    private String play_url;
    private String cover_url;
    private String subject_name;
    private List<AnswerModule> error_answer;
    private String question;
    private int isSubmit;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public List<AnswerModule> getError_answer() {
        return error_answer;
    }

    public void setError_answer(List<AnswerModule> error_answer) {
        this.error_answer = error_answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }
}
