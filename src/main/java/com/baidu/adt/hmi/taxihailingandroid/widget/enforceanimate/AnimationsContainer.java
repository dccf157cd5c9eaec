/*
 * Steps one ImageView through a list of drawable resource ids by reposting a single Runnable on a
 * main-looper Handler. getInstance with an array resource stops any playback, then loads the
 * frames, delay and target view into the one static instance. start shows the frames from the
 * first and wraps back after the last. stop clears the flag and removes the pending post.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget.enforceanimate;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;

/**
 * Plays the frames of an array resource on one ImageView at a given rate; one shared instance,
 * so starting another animation stops the running one.
 */
public class AnimationsContainer {
    public static AnimationsContainer instance = new AnimationsContainer();

    public int[] frames = new int[0];
    public int delayMillis;
    public ImageView imageView;
    public int index;
    public boolean running;
    public Handler handler = new Handler(Looper.getMainLooper());

    public static AnimationsContainer getInstance() {
        return instance;
    }

    public static AnimationsContainer getInstance(int arrayRes, int fps, ImageView imageView) {
        // Stopping before the frames are replaced keeps a queued step from indexing into the new
        // array with the old index.
        instance.stop();
        TypedArray array = TaxiApplication.getApplication().getResources().obtainTypedArray(arrayRes);
        instance.frames = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            instance.frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        // Integer division: 25 fps gives 40 ms and 3 fps gives 333 ms; fps 0 throws
        // ArithmeticException and above 1000 gives 0 ms.
        instance.delayMillis = 1000 / fps;
        instance.imageView = imageView;
        return instance;
    }

    public Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Checking the flag also ends a step that is already under way when stop runs, and an
            // empty list shows nothing.
            if (!running || frames.length == 0) {
                return;
            }
            imageView.setImageResource(frames[index]);
            index = (index + 1) % frames.length;
            handler.postDelayed(this, delayMillis);
        }
    };

    public void start() {
        // Removing any pending post first keeps two chains from running at once.
        stop();
        running = true;
        index = 0;
        nextFrame.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }
}
