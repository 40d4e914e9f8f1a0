package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * One row of the answer page's list: a video question and the kind of row it is.
 */
public class VideoItemEntity implements Serializable {

    /** A short video with its question, the only kind of row the list has. */
    public static final int SHORT_VIDEO_TYPE = 1;

    public VideoEntity videoEntity;
    public int type;

    public VideoItemEntity(VideoEntity videoEntity, int type) {
        this.videoEntity = videoEntity;
        this.type = type;
    }
}
