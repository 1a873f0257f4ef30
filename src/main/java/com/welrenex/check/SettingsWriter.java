package com.welrenex.check;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a setting as a small file of its own among the app's private files.
 */
public class SettingsWriter {
    public static void save(String name, String value) {
        try (FileOutputStream out = CheckApplication.context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            System.out.println("SettingsWriter " + e.getMessage());
        }
    }
}
