package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * One collectable word: content is the word, currentCount of allCount collected. anim makes the
 * chip pulse when it is shown.
 */
public class WordListEntry implements Serializable {

    private String content;
    private int currentCount;
    private int allCount;
    private boolean anim;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }
}
