package com.google.android.youtube.player;

import android.app.Activity;

/** Stand-in for the YouTube Android Player API's host activity (see YouTubeInitializationResult). */
public class YouTubeBaseActivity extends Activity {
}
