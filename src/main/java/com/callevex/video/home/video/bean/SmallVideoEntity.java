package com.callevex.video.home.video.bean;

/**
 * A short video handed to ShareClickHandler.onShareClick; no field is read yet.
 */
public class SmallVideoEntity {
}
