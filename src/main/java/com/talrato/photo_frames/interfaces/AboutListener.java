package com.talrato.photo_frames.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success);
}
