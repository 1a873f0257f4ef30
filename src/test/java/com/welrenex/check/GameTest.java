package com.welrenex.check;

import static com.welrenex.check.draughts.Positions.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.welrenex.check.draughts.Board;
import com.welrenex.check.draughts.Move;
import com.welrenex.check.draughts.Positions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The board and play, started through the launcher and played by taps on the board's squares.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    static String info(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textInfo)).getText().toString();
    }

    static MainActivity start(int type, int level) {
        SettingsWriter.save("Type.xml", String.valueOf(type));
        SettingsWriter.save("Level.xml", String.valueOf(level));
        return Screen.start();
    }

    @Test
    public void computerAnswersWithALegalMove() throws Exception {
        MainActivity main = start(0, 3);
        assertEquals(1, MainActivity.historyIndex);
        Move mine = main.legalMoves.get(0);
        ArrayList<String> shown = Screen.play(Positions.text(mine));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.thinking)));
        assertEquals(3, MainActivity.historyIndex);
        // The board now is the one before the computer's move with one of its legal moves played.
        Board before = main.boardHistory.get(2);
        boolean legal = false;
        for (Move reply : main.rules.generateMoves(new Board(before))) {
            Board after = new Board(before);
            after.applyMove(reply, true, false, false);
            legal |= picture(after).equals(picture(MainActivity.currentBoard));
        }
        assertTrue(legal);
        assertTrue(MainActivity.boardView.isEnabled());
        assertEquals("Black: 12    White: 12", info(main));
    }

    /**
     * Two players on the Turkish board: a tap marks a piece and highlights where it can go, a
     * second tap plays the move, which slides before it is on the board.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playAMoveByTapping() throws Exception {
        MainActivity main = start(7, 10);
        Screen.tap(5, 2);
        assertTrue(main.boardTable.isMarked(5, 2));
        assertTrue(main.boardTable.isHighlighted(5, 3));
        assertFalse(main.boardTable.isHighlighted(4, 2));
        Screen.tap(5, 3);
        assertEquals(0, MainActivity.historyIndex);
        Screen.settle();
        assertEquals(1, MainActivity.historyIndex);
        assertEquals(MainActivity.Piece.WHITE_MAN, main.boardTable.getPiece(5, 3));
        assertEquals(MainActivity.Piece.EMPTY, main.boardTable.getPiece(5, 2));
        assertTrue(main.boardTable.isMarked(5, 3));
        Screen.tap(4, 5);
        assertTrue(main.boardTable.isHighlighted(4, 4));
        Screen.screenshot(main.getWindow(), "move");
    }

    /**
     * After 5,2>5,3 and 5,5>5,4 white must take: the one piece that can is selected for the
     * player, a quiet move is refused, and the double capture crowns the man.
     */
    @Test
    public void mandatoryCaptureAndCrowning() throws Exception {
        MainActivity main = start(7, 10);
        Screen.play("5,2>5,3");
        Screen.play("5,5>5,4");
        assertEquals(main.getString(R.string.mandatory), info(main));
        assertTrue(main.boardTable.isMarked(5, 3));
        assertTrue(main.boardTable.isHighlighted(5, 5));
        Screen.play("0,2>0,3");
        assertEquals(2, MainActivity.historyIndex);
        Screen.tap(5, 5);
        assertEquals(2, main.moveHistory.size());
        Screen.tap(5, 7);
        Screen.settle();
        assertEquals(MainActivity.Piece.WHITE_QUEEN, main.boardTable.getPiece(5, 7));
        assertEquals("Black: 16    White: 14", info(main));
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.queen2));
    }

    /**
     * Taps on the Brazilian board: another piece that can move is selected afresh, and a square
     * that fits no legal move changes nothing.
     */
    @Test
    public void selectionFollowsTheLegalMoves() throws Exception {
        MainActivity main = start(0, 10);
        Screen.tap(2, 2);
        Screen.tap(4, 2);
        assertFalse(main.boardTable.isMarked(2, 2));
        assertTrue(main.boardTable.isMarked(4, 2));
        Screen.tap(4, 4);
        Screen.tap(1, 1);
        assertTrue(main.boardTable.isMarked(4, 2));
        assertEquals(1, main.moveHistory.size());
        Screen.tap(5, 3);
        Screen.settle();
        assertEquals(MainActivity.Piece.WHITE_MAN, main.boardTable.getPiece(5, 3));
    }

    @Test
    public void undoTakesBackTheMoveAndTheReply() throws Exception {
        MainActivity main = start(0, 0);
        String before = picture(MainActivity.currentBoard);
        Screen.play(Positions.text(main.legalMoves.get(0)));
        assertEquals(3, MainActivity.historyIndex);
        main.findViewById(R.id.button_back).performClick();
        assertEquals(1, MainActivity.historyIndex);
        assertEquals(before, picture(MainActivity.currentBoard));

        main = start(0, 5);
        Button back = main.findViewById(R.id.button_back);
        assertEquals(main.getString(R.string.main_button_rate), back.getText().toString());
        back.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(1, MainActivity.historyIndex);
    }

    /**
     * When turns don't alternate (the default with black on top) the computer opens; otherwise
     * the player does, and the change-sides button has the computer play the side to move.
     */
    @Test
    public void changeSides() throws Exception {
        start(0, 0);
        assertEquals(1, MainActivity.historyIndex);
        SettingsWriter.save(Preferences.ALTERNATING, "false");
        MainActivity main = start(0, 0);
        assertEquals(0, MainActivity.historyIndex);
        Screen.click(main, R.string.change_sides);
        // The computer's move comes after a pause of its own, with the board left enabled.
        Screen.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MainActivity.historyIndex == 1;
            }
        });
        assertFalse(MainActivity.currentBoard.isWhiteToMove());
    }

    @Test
    public void twoPlayersTakeTurns() throws Exception {
        MainActivity main = start(0, 10);
        Screen.play("2,2>3,3");
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.historyIndex);
        assertFalse(MainActivity.currentBoard.isWhiteToMove());
        Screen.play("5,5>4,4");
        assertEquals(2, MainActivity.historyIndex);
        assertEquals(main.getString(R.string.mandatory), info(main));
        Screen.play("3,3>5,5");
        assertEquals(11, MainActivity.currentBoard.getSecondSidePieces().size());
        assertEquals(3, MainActivity.historyIndex);
    }

    @Test
    public void aMovePausedHalfwayIsCompletedOnResume() throws Exception {
        start(0, 10);
        Screen.tap(2, 2);
        Screen.tap(3, 3);
        assertEquals(0, MainActivity.historyIndex);
        Screen.controller.pause().resume();
        assertEquals(1, MainActivity.historyIndex);
        Screen.settle();
        assertEquals(MainActivity.Piece.WHITE_MAN, Screen.controller.get().boardTable.getPiece(3, 3));
    }

    /**
     * International is drawn on 10 squares a side, the others on 8, also after a switch; the
     * squares played on differ by variant.
     */
    @Test
    public void theBoardShownIsTheVariants() throws Exception {
        MainActivity main = start(1, 10);
        assertEquals(10, MySurfaceView2.boardSize);
        main = start(4, 10);
        assertEquals(8, MySurfaceView2.boardSize);
        assertFalse(main.boardTable.isPlayed(0, 0));
        assertTrue(main.boardTable.isPlayed(1, 0));
        main = start(7, 10);
        assertTrue(main.boardTable.isPlayed(0, 0) && main.boardTable.isPlayed(1, 0));
    }
}
