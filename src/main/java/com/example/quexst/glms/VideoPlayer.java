/*
 * Plays the video at Globals.link as soon as the screen is created, with the activity titled from
 * Globals.topicName. A MediaController anchored to the view gives play, pause and seek controls.
 */
package com.example.quexst.glms;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video topic chosen on the Study tab (Globals.link, titled Globals.topicName).
 */
public class VideoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setTitle(Globals.topicName);

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(Globals.link));
        // Called before the video is ready; VideoView keeps the request and starts playback once
        // preparation finishes.
        videoView.start();
    }
}
