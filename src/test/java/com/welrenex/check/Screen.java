package com.welrenex.check;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helpers that use the app as a person would: start it through the launcher, tap the board's
 * squares, wait for the computer and take a screenshot.
 */
public class Screen {
    public static ActivityController<MainActivity> controller;

    /**
     * Runs the launcher and opens the MainActivity it starts.
     */
    public static MainActivity start() {
        Activity launcher = Robolectric.buildActivity(StartActivity.class).create().get();
        assertTrue(launcher.isFinishing());
        return open(shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * Opens the MainActivity that intent asks for; controller is left holding it.
     */
    public static MainActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper, task by task, until the board takes taps again and nothing is due;
     * the computer's search and its delayed move run on threads of their own. It returns the info
     * texts shown on the way.
     */
    public static ArrayList<String> settle() {
        return waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MainActivity.turnFinished && MainActivity.boardView.isEnabled();
            }
        });
    }

    /**
     * Runs the main looper, task by task, until nothing is due and done holds.
     */
    public static ArrayList<String> waitFor(BooleanSupplier done) {
        ArrayList<String> shown = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (looper.isIdle() && done.getAsBoolean()) {
                return shown;
            } else if (!looper.getNextScheduledTaskTime().isZero()) {
                looper.runOneTask();
                shown.add(((TextView) MainActivity.currentActivity.findViewById(R.id.textInfo)).getText().toString());
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new AssertionError("the game never came to the state waited for");
    }

    /**
     * Taps the squares of a move given as "x,y>x,y>...", then lets it play out.
     */
    public static ArrayList<String> play(String move) {
        for (String square : move.split(">")) {
            String[] xy = square.split(",");
            tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        }
        return settle();
    }

    /**
     * Taps square (x, y) of the board view.
     */
    public static void tap(int x, int y) {
        View board = MainActivity.boardView;
        float cell = Math.min(board.getWidth(), board.getHeight()) / (float) MySurfaceView2.boardSize;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * cell, (y + 0.5f) * cell, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button that shows the string.
     */
    public static void click(Activity activity, int string) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves what the window shows as target/NAME.png.
     */
    public static void screenshot(Window window, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
