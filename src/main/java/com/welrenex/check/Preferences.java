/*
 * Reads each setting from the private file of the same name, taking only its first line, and falls
 * back to the given default when that file is missing, empty or unreadable. The boolean getters
 * pass through the string reader, and level and type are returned as text. Reading needs
 * CheckApplication.context, which is set when the application is created.
 */
package com.welrenex.check;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads back what SettingsWriter stored, with a plain default where nothing is stored.
 */
public class Preferences {
    /**
     * Each name is also the file that SettingsWriter.save writes for that setting.
     */
    static final String SOUND = "Sound.xml";
    static final String HINTS = "Hints.xml";
    static final String MANDATORY = "Mandatory.xml";
    static final String ANIMATION = "Animation.xml";
    static final String WHITE_ON_TOP = "WhiteOnTop.xml";
    static final String ALTERNATING = "Alternating.xml";
    static final String LANDSCAPE = "Landscape.xml";

    /**
     * An empty file makes readLine return null, and a missing file throws an IOException; both
     * give the default.
     */
    private static String read(String name, String value) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(CheckApplication.context.openFileInput(name), "UTF-8"))) {
            String line = in.readLine();
            return line != null ? line : value;
        } catch (IOException e) {
            return value;
        }
    }

    /**
     * Any stored text other than "true" (case ignored) reads as false, e.g. "yes" gives false.
     */
    private static boolean read(String name, boolean value) {
        return Boolean.parseBoolean(read(name, String.valueOf(value)));
    }

    public static boolean getSoundEnabled() {
        return read(SOUND, true);
    }

    public static boolean getShowHints() {
        return read(HINTS, true);
    }

    public static boolean getMandatoryEnabled() {
        return read(MANDATORY, true);
    }

    public static boolean getAnimationEnabled() {
        return read(ANIMATION, true);
    }

    public static boolean getWhiteOnTop() {
        // This is the only boolean setting that is off by default.
        return read(WHITE_ON_TOP, false);
    }

    public static boolean getAlternatingTurns() {
        return read(ALTERNATING, true);
    }

    public static boolean getLandscapeAllowed() {
        return read(LANDSCAPE, true);
    }

    /**
     * StartActivity parses this with Integer.parseInt, so the stored text must be a number.
     */
    public static String getLevel() {
        return read("Level.xml", "0");
    }

    public static String getType() {
        return read("Type.xml", "0");
    }

    /**
     * The landscape layout is for large screens, at least 960 dp on the long side.
     */
    public static boolean getLandscapeMode(int longSide) {
        // With a density of 2, a long side of 1920 px gives true and 1280 px gives false.
        return longSide >= 960 * Resources.getSystem().getDisplayMetrics().density;
    }
}
