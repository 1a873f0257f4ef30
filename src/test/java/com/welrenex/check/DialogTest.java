/*
 * Robolectric tests that drive MainActivity through its buttons and dialogs. Each test starts the
 * activity through GameTest.start, which stores the variant and level as settings first. It then
 * clicks buttons, picks dialog items and checks labels, MainActivity's static fields, sounds
 * played and intents started. The helpers latest and press idle the main looper, so dialog work
 * queued by a click has run before anything is checked.
 */
package com.welrenex.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenex.check.draughts.Positions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The dialogs, the settings and the info strip, used through MainActivity's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * Returns the most recently created dialog, so call it only after the action that opens the
     * one wanted; the looper is idled first so a dialog posted by that action already exists.
     */
    static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Presses a dialog's button; the dialog hands the click on through the main looper.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    static String label(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void newGameStartsTheChosenVariantAndLevel() throws Exception {
        // The new-game button opens two lists in turn: variant first, then level. Picking both
        // finishes this activity and starts the next one from the intent it sends.
        MainActivity main = GameTest.start(0, 3);
        main.findViewById(R.id.button_new_game).performClick();
        shadowOf(latest()).clickOnItem(1);
        shadowOf(latest()).clickOnItem(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        main = Screen.open(next);
        assertEquals("International", label(main, R.id.type));
        assertEquals("Level 0", label(main, R.id.level));
        // Level 0 plays the beginner's game: a shorter capture is allowed too.
        assertEquals(0, MainActivity.searchDepth);
        // With maximum capture lifted, generateMoves keeps every capture sequence, not only the
        // longest, so the count of 3 includes shorter captures.
        String[] position = {"", "", "..w", ".b.b", "", "...b.b"};
        assertEquals(3, main.rules.generateMoves(Positions.board(main.rules, true, position)).size());
        // A fresh start reads the stored choice, so variant and level survive the restart.
        main = Screen.start();
        assertEquals("International", label(main, R.id.type));
        assertEquals("Level 0", label(main, R.id.level));

        main.findViewById(R.id.button_new_game).performClick();
        // List index and stored value differ for levels: item 8 gives type 8, but item 7 gives
        // level 10, as the extras below show.
        shadowOf(latest()).clickOnItem(8);
        shadowOf(latest()).clickOnItem(7);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(8, next.getIntExtra("type", -1));
        assertEquals(10, next.getIntExtra("level", -1));
    }

    /**
     * The menu's settings are stored as they are changed and read where MainActivity reads them:
     * sound on resume, the others when a game starts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuSettingsAreStoredAndTakeEffect() throws Exception {
        MainActivity main = GameTest.start(0, 0);
        Screen.click(main, R.string.menu);
        AlertDialog menu = latest();
        Screen.screenshot(menu.getWindow(), "menu");
        // The clicks store both settings, yet the flags stay true until read again: sound on the
        // resume below, hints only at the next start.
        shadowOf(menu).clickOnItem(0);
        shadowOf(menu).clickOnItem(1);
        assertTrue(MainActivity.soundEnabled && MainActivity.showHints);
        Screen.controller.pause().resume();
        assertFalse(MainActivity.soundEnabled);
        Screen.start();
        assertFalse(MainActivity.soundEnabled);
        assertFalse(MainActivity.showHints);

        // Back pressed while the menu is open brings up a different dialog, which must be showing.
        main.onBackPressed();
        assertTrue(latest() != menu && latest().isShowing());
    }

    @Test
    public void infoNamesTheGameInProgress() throws Exception {
        MainActivity main = GameTest.start(5, 2);
        Screen.click(main, R.string.info);
        // The info message is the variant name and the level label, split by a newline.
        assertEquals("Italian\nLevel 2", shadowOf(latest()).getMessage().toString());
    }

    /**
     * A two-player Thai game that leaves the second side without a move: the first side, drawn
     * black, has won; undo takes the last move back.
     */
    @Test
    public void gameOverSaysWhoWonAndOffersUndo() throws Exception {
        // Animation is off before the start, so each played move lands without waiting for a
        // slide.
        SettingsWriter.save(Preferences.ANIMATION, "false");
        MainActivity main = GameTest.start(6, 10);
        // Each move lists its squares as x,y joined by >, so a multiple capture has more than two.
        // There are 17 moves, all played by the two players.
        String[] game = {"7,1>6,2", "4,6>5,5", "3,1>2,2", "3,7>4,6", "2,2>3,3", "5,5>4,4", "3,3>5,5>3,7", "2,6>3,5",
                "3,7>4,6", "0,6>1,5", "4,6>2,4>0,6", "1,7>2,6", "0,6>1,7", "5,7>4,6", "1,7>3,5>5,7>7,5", "7,7>6,6", "7,5>5,7"};
        for (String move : game) {
            Screen.play(move);
        }
        AlertDialog over = latest();
        assertEquals("Black wins.", shadowOf(over).getMessage().toString());
        assertEquals(main.getString(R.string.game_over), label(main, R.id.textInfo));
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.win));
        assertTrue(MainActivity.adPending);
        press(over, AlertDialog.BUTTON_NEGATIVE);
        // 17 moves played, and undo takes back only the last one, leaving the history index at 16.
        assertEquals(16, MainActivity.historyIndex);
        assertEquals(1, main.legalMoves.size());
    }

    /**
     * A draw after 60 turns without a capture, counted afresh in each new game, against a loss
     * (win-master at level 6 for the player, lose for the computer's win); the new-game button
     * restarts the same game.
     */
    @Test
    public void gameOverTellsDrawsFromWinsAndLosses() throws Exception {
        // Level 10 is two players. The new game chosen below (items 0 and 7) is the same variant
        // at level 10, and its turn counter must start again from 0.
        MainActivity main = GameTest.start(0, 10);
        Screen.play("2,2>3,3");
        main.findViewById(R.id.button_new_game).performClick();
        shadowOf(latest()).clickOnItem(0);
        shadowOf(latest()).clickOnItem(7);
        main = Screen.open(shadowOf(main).getNextStartedActivity());
        assertEquals(0, MainActivity.turnCounter);
        Screen.play("2,2>3,3");
        assertEquals(1, MainActivity.turnCounter);
        // Setting the counter straight to 60 makes the next quiet move reach the draw limit
        // without playing 60 turns.
        MainActivity.turnCounter = 60;
        Screen.play("5,5>6,4");
        AlertDialog over = latest();
        assertEquals(main.getString(R.string.draw), shadowOf(over).getMessage().toString());
        assertFalse(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.win));
        // The positive button starts the same game again, so the intent carries level 10.
        press(over, AlertDialog.BUTTON_POSITIVE);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(10, again.getIntExtra("level", -1));

        // At level 6 the sound depends only on continueAfterStep here: true plays winmaster, false
        // plays lose.
        main = GameTest.start(0, 6);
        main.continueAfterStep = true;
        DialogHelper.showGameOver(main, false);
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.winmaster));
        main.continueAfterStep = false;
        DialogHelper.showGameOver(main, false);
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.lose));
    }

    @Test
    public void rateDialogOpensTheStoreOrCloses() throws Exception {
        MainActivity main = GameTest.start(0, 0);
        Screen.click(main, R.string.menu);
        // The menu's negative button opens the rate dialog. Its positive button closes it, clears
        // the showing flag and enables the board again.
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog rate = latest();
        assertTrue(MainActivity.rateDialogShowing);
        press(rate, AlertDialog.BUTTON_POSITIVE);
        assertFalse(MainActivity.rateDialogShowing);
        assertFalse(rate.isShowing());
        assertTrue(MainActivity.boardView.isEnabled());

        Screen.click(main, R.string.menu);
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        // Rate dialog's negative button this time, which opens a view intent to the store.
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * A large screen in landscape gets the info strip, and an ad on resume.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeShowsTheInfoStripAndAnAd() throws Exception {
        MainActivity main = GameTest.start(0, 0);
        // The strip's image only has a drawable when the landscape layout is in use; the
        // InterstitialAd log shows an ad was requested on resume.
        assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getDrawable());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() > 0);
        Screen.screenshot(main.getWindow(), "landscape");
    }

    /**
     * On a small screen the labels give way, the info text opens the menu, and an ad shows on
     * resume.
     */
    @Test
    @Config(qualifiers = "small")
    public void compactScreenOpensTheMenuFromTheInfoText() throws Exception {
        MainActivity main = GameTest.start(0, 0);
        // On a small screen the spinner labels are gone, and a click on the info text opens the
        // menu dialog instead.
        assertEquals(View.GONE, main.findViewById(R.id.spinnerLayout).getVisibility());
        main.findViewById(R.id.textInfo).performClick();
        assertTrue(latest().isShowing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() > 0);
    }
}
