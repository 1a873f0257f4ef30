package com.welrenex.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welrenex.check.draughts.DraughtsRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher opens the stored game (the defaults here), the board is
 * drawn, and what the screen shows is printed; target/start.png is its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheStoredGame() throws Exception {
        MainActivity main = Screen.start();
        Screen.screenshot(main.getWindow(), "start");
        String type = ((TextView) main.findViewById(R.id.type)).getText().toString();
        String level = ((TextView) main.findViewById(R.id.level)).getText().toString();
        String info = ((TextView) main.findViewById(R.id.textInfo)).getText().toString();
        System.out.println("Screen: " + type + " | " + level + " | " + info);
        // The board, one line a row from the top: the first side's pieces as x (X a queen), the
        // other side's as o (O).
        for (int y = 0; y < MySurfaceView2.boardSize; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < MySurfaceView2.boardSize; x++) {
                row.append(".xoXO".charAt(main.boardTable.getPiece(x, y).ordinal()));
            }
            System.out.println(row);
        }
        assertEquals("Brazilian", type);
        assertEquals("Level 0", level);
        assertEquals("Black: 12    White: 12", info);
        assertTrue(main.rules instanceof DraughtsRules);
        assertEquals(8, MySurfaceView2.boardSize);
    }
}
