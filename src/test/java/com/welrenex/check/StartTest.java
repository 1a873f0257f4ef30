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
        Screen.screenshot(main, "start");
        String type = ((TextView) main.findViewById(R.id.type)).getText().toString();
        String level = ((TextView) main.findViewById(R.id.level)).getText().toString();
        String info = ((TextView) main.findViewById(R.id.textInfo)).getText().toString();
        System.out.println("Screen: " + type + " | " + level + " | " + info + " | board " + MySurfaceView2.boardSize + "x" + MySurfaceView2.boardSize);
        assertEquals("Brazilian", type);
        assertEquals("Level 0", level);
        assertEquals("Black: 12    White: 12", info);
        assertTrue(main.rules instanceof DraughtsRules);
        assertEquals(8, MySurfaceView2.boardSize);
    }
}
