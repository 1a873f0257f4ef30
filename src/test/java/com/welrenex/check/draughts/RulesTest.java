/*
 * Runs each Rules class through the same calls MainActivity makes and checks piece counts, opening
 * moves, capture direction, the maximum-capture rule, queen range, crowning, blocked sides, move
 * validation and Board copying. Positions.board builds each test position from row pictures and
 * also stores it in MainActivity.currentBoard, which some rules read. generateMoves sets the
 * static MainActivity.forcedCapture and mandatoryMoves, and the tests read them straight after the
 * call. Tests that change shared flags, such as showHints or a rules object's beginner mode, set
 * them back so later tests start from the defaults.
 */
package com.welrenex.check.draughts;

import static com.welrenex.check.draughts.Positions.board;
import static com.welrenex.check.draughts.Positions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrenex.check.MainActivity;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The variants played as MainActivity plays them: rules.createBoard(), rules.generateMoves(board)
 * and board.applyMove(move, true, russian, false).
 */
public class RulesTest {
    /**
     * The white man at (2,2) has a black man behind it at (1,1), and (0,0) is free.
     */
    private static final String[] BACKWARD = {"", ".b", "..w", "", "", "", "", "......b"};

    /**
     * Plays the start position's first move and returns what the other side may answer.
     */
    private static ArrayList<Move> openAndAnswer(Rules rules, int whites, int openingMoves) throws Exception {
        // currentBoard is set to the same board that is searched, so rules that read the game's
        // board see the position under test.
        Board board = rules.createBoard();
        MainActivity.currentBoard = board;
        assertEquals(whites, board.getFirstSidePieces().size());
        assertEquals(whites, board.getSecondSidePieces().size());
        // A start position has no captures, so forcedCapture must stay false. The count is the
        // number of quiet first moves, for example 7 for 12 men on 8 squares.
        ArrayList<Move> moves = rules.generateMoves(board);
        assertEquals(openingMoves, moves.size());
        assertFalse(MainActivity.forcedCapture);
        // The third argument is false here, and after the first side's move the other side is to
        // move; the caller checks how many replies it has.
        board.applyMove(moves.get(0), true, false, false);
        assertFalse(board.isWhiteToMove());
        return rules.generateMoves(board);
    }

    @Test
    public void brazilianMenCaptureBackward() throws Exception {
        Rules rules = new DraughtsRules();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        // Besides the backward jump, the black man at (6,7) gives black a piece elsewhere. The
        // jump to (0,0) is the only move, and it is forced.
        Board board = board(rules, true, BACKWARD);
        assertEquals("[2,2>0,0]", texts(rules.generateMoves(board)));
        assertTrue(MainActivity.forcedCapture);
        assertEquals(1, MainActivity.mandatoryMoves.size());
    }

    @Test
    public void internationalIsPlayedOnTenSquares() throws Exception {
        Rules rules = new InternationalDraughtsRules();
        assertEquals(9, openAndAnswer(rules, 20, 9).size());
        // The queen's diagonal from (0,0) has nine free squares, (1,1) to (9,9), so nine moves
        // prove the board is 10 wide; (9,0) is off that diagonal.
        Board board = board(rules, true, "W........b", "", "", "", "", "", "", "", "", "");
        assertEquals(9, rules.generateMoves(board).size());
    }

    @Test
    public void englishMenCaptureForwardOnly() throws Exception {
        Rules rules = new DraughtsRules2();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        // With no backward jump the man has only its two forward steps, and no capture is forced.
        assertEquals("[2,2>1,3, 2,2>3,3]", texts(rules.generateMoves(board(rules, true, BACKWARD))));
        assertFalse(MainActivity.forcedCapture);
    }

    @Test
    public void russianManCrownedInACaptureGoesOnAsAQueen() throws Exception {
        Rules rules = new VariantDraughtsRules();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        // The man jumps (4,6) to reach (5,7), its last row, and from there jumps (6,6) backward to
        // (7,5).
        Board board = board(rules, true, "", "", "", "", "", "...w", "....b.b", "");
        ArrayList<Move> moves = rules.generateMoves(board);
        assertEquals("[3,5>5,7>7,5]", texts(moves));
        // This call passes true as the third argument, unlike the other applyMove calls here.
        board.applyMove(moves.get(0), true, true, false);
        assertEquals(Piece.PieceType.QUEEN, board.getPiece(7, 5).getType());
        assertEquals(0, board.getBlackPieces().size());
    }

    @Test
    public void spanishIsPlayedOnTheOtherColour() throws Exception {
        Rules rules = new PolishDraughtsMoves();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        // In this start position square (0,0) is empty and (1,0) holds a white piece.
        assertEquals(null, rules.createBoard().getPiece(0, 0));
        assertEquals(Board.CellColor.WHITE, rules.createBoard().getCellColor(1, 0));
        assertEquals("[2,2>1,3, 2,2>3,3]", texts(rules.generateMoves(board(rules, true, BACKWARD))));
    }

    @Test
    public void italianMenDoNotTakeQueens() throws Exception {
        Rules rules = new RussianDraughtsRules();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        // With a black queen on (3,3) the man may not take it, so only the step to (1,3) remains;
        // with a man there, the jump to (4,4) is forced.
        Board board = board(rules, true, "", "", "..w", "...B", "", "", "", "");
        assertEquals("[2,2>1,3]", texts(rules.generateMoves(board)));
        board = board(rules, true, "", "", "..w", "...b", "", "", "", "");
        assertEquals("[2,2>4,4]", texts(rules.generateMoves(board)));
        // The search works on boards other than the game's: a queen there is not taken because
        // the game's board has a man on that square.
        Board searched = board(rules, true, "", "", "..w", "...B", "", "", "", "");
        // Positions.board made searched the current board; this points currentBoard back at the
        // board with a man on (3,3) while searched holds a queen there.
        MainActivity.currentBoard = board;
        assertEquals("[2,2>1,3]", texts(rules.generateMoves(searched)));
    }

    @Test
    public void thaiQueenLandsRightBehindThePieceItTakes() throws Exception {
        Rules rules = new PolishDraughtsRules();
        assertEquals(7, openAndAnswer(rules, 8, 7).size());
        // The queen takes (3,3) and may land only on (4,4), even though (5,5) to (7,7) are free.
        Board board = board(rules, true, "W", "", "", "...b", "", "", "", "");
        assertEquals("[0,0>4,4]", texts(rules.generateMoves(board)));
    }

    @Test
    public void turkishMenMoveAndCaptureStraight() throws Exception {
        Rules rules = new PolishDraughts();
        // 16 pieces a side and 8 opening moves.
        assertEquals(8, openAndAnswer(rules, 16, 8).size());
        // Sideways over (3,2) takes one man; forward over (2,3) and (2,5) takes two.
        Board board = board(rules, true, "", "", "..wb", "..b", "", "..b", "", "");
        // Only the two-piece sequence is returned, so taking more is required here.
        assertEquals("[2,2>2,4>2,6]", texts(rules.generateMoves(board)));
    }

    @Test
    public void czechQueenCapturesFirst() throws Exception {
        Rules rules = new DraughtsMoveGenerator();
        assertEquals(7, openAndAnswer(rules, 12, 7).size());
        Board board = board(rules, true, "", "", "..w", "...b", "", "", "W", ".b");
        // The queen's diagonal from (0,6) runs through (3,3) and lands on (4,2), (5,1) or (6,0).
        // The man's jump 2,2>4,4 is not returned.
        assertEquals("[0,6>4,2, 0,6>5,1, 0,6>6,0]", texts(rules.generateMoves(board)));
        assertEquals(2, MainActivity.mandatoryMoves.size());
        // Turning hints off must not change the result; finally restores true so later tests see
        // the default.
        MainActivity.showHints = false;
        try {
            assertEquals("[0,6>4,2, 0,6>5,1, 0,6>6,0]", texts(rules.generateMoves(board)));
        } finally {
            MainActivity.showHints = true;
        }
    }

    /**
     * From (2,2) one man can be taken toward (0,4), or two toward (2,6) or (6,6).
     */
    @Test
    public void maximumCaptureRule() throws Exception {
        // Trace: over (1,3) to (0,4) takes one; over (3,3) to (4,4), then over (3,5) to (2,6) or
        // over (5,5) to (6,6), takes two.
        String[] position = {"", "", "..w", ".b.b", "", "...b.b", "", ""};
        String longest = "[2,2>4,4>2,6, 2,2>4,4>6,6]";
        String all = "[2,2>0,4, 2,2>4,4>2,6, 2,2>4,4>6,6]";
        Rules[] withRule = {new DraughtsRules(), new PolishDraughtsMoves(), new RussianDraughtsRules()};
        Rules[] without = {new DraughtsRules2(), new VariantDraughtsRules(), new PolishDraughtsRules(), new DraughtsMoveGenerator()};
        for (Rules rules : withRule) {
            assertEquals(rules.getClass().getSimpleName(), longest, texts(rules.generateMoves(board(rules, true, position))));
            // Beginner mode is held by the rules object: turned on it returns all three captures,
            // and turned off it drops the shorter one again.
            rules.setBeginnerMode(true);
            assertEquals(all, texts(rules.generateMoves(board(rules, true, position))));
            rules.setBeginnerMode(false);
            assertEquals(longest, texts(rules.generateMoves(board(rules, true, position))));
        }
        for (Rules rules : without) {
            assertEquals(rules.getClass().getSimpleName(), all, texts(rules.generateMoves(board(rules, true, position))));
        }
    }

    @Test
    public void queensMoveAsTheirVariantSays() throws Exception {
        // (5,7) is off the queen's diagonal, which has seven free squares.
        String[] position = {"W", "", "", "", "", "", "", ".....b"};
        Rules[] flying = {new DraughtsRules(), new VariantDraughtsRules(), new PolishDraughtsMoves(), new PolishDraughtsRules(), new DraughtsMoveGenerator()};
        for (Rules rules : flying) {
            assertEquals(rules.getClass().getSimpleName(), 7, rules.generateMoves(board(rules, true, position)).size());
        }
        // These two rules let the queen step only one square.
        for (Rules rules : new Rules[]{new DraughtsRules2(), new RussianDraughtsRules()}) {
            assertEquals("[0,0>1,1]", texts(rules.generateMoves(board(rules, true, position))));
        }
        Rules turkish = new PolishDraughts();
        // Moving straight, the queen has seven squares along row 0 and seven along column 0: 14
        // moves.
        assertEquals(14, turkish.generateMoves(board(turkish, true, position)).size());
        // The queen jumps (3,0) and may land on any free square beyond it. No column moves are
        // returned because the capture is forced.
        assertEquals("[0,0>4,0, 0,0>5,0, 0,0>6,0, 0,0>7,0]", texts(turkish.generateMoves(board(turkish, true, "W..b", "", "", "", "", "", "", ""))));
    }

    /**
     * A queen takes (2,2), lands on (3,3), turns and takes (1,5): the sequence that takes two is
     * the only one left.
     */
    @Test
    public void queenCaptureSequences() throws Exception {
        // After taking (2,2) only the landing on (3,3) lets the queen turn and take (1,5), landing
        // on (0,6).
        String[] position = {"W", "", "..b", "", "", ".b", "", ""};
        Rules[] flying = {new DraughtsRules(), new VariantDraughtsRules(), new PolishDraughtsMoves(), new DraughtsMoveGenerator()};
        for (Rules rules : flying) {
            assertEquals(rules.getClass().getSimpleName(), "[0,0>3,3>0,6]", texts(rules.generateMoves(board(rules, true, position))));
        }
        MainActivity.showHints = false;
        try {
            for (Rules rules : flying) {
                assertEquals(rules.getClass().getSimpleName(), "[0,0>3,3>0,6]", texts(rules.generateMoves(board(rules, true, position))));
            }
        } finally {
            MainActivity.showHints = true;
        }
        Rules thai = new PolishDraughtsRules();
        // The answer matches the flying rules because (3,3) is right behind (2,2) anyway.
        assertEquals("[0,0>3,3>0,6]", texts(thai.generateMoves(board(thai, true, position))));
    }

    @Test
    public void menAreCrownedOnTheirLastRow() throws Exception {
        Rules[] all = {new DraughtsRules(), new DraughtsRules2(), new VariantDraughtsRules(), new PolishDraughtsMoves(),
                new RussianDraughtsRules(), new PolishDraughtsRules(), new PolishDraughts(), new DraughtsMoveGenerator()};
        for (Rules rules : all) {
            for (boolean white : new boolean[]{true, false}) {
                // The white man at (1,6) is one step from row 7 and the black man at (1,1) is one
                // step from row 0; each side is tried as the side to move.
                Board board = board(rules, white, "", ".b", "", "", "", "", ".w", "");
                int crowned = 0;
                for (Move m : rules.generateMoves(board)) {
                    // Each move is applied to a fresh copy so the moves do not affect one another.
                    Board after = new Board(board);
                    after.applyMove(m, true, false, false);
                    Position end = m.get(m.size() - 1);
                    boolean lastRow = end.getY() == (white ? 7 : 0);
                    // A piece must become a queen exactly when its move ends on its last row, y =
                    // 7 for white and y = 0 for black.
                    assertEquals(rules.getClass().getSimpleName(), lastRow, after.getPiece(end.getX(), end.getY()).getType() == Piece.PieceType.QUEEN);
                    crowned += lastRow ? 1 : 0;
                }
                // At least one move must crown, so the check cannot pass without testing anything.
                assertTrue(crowned > 0);
            }
        }
    }

    @Test
    public void aSideThatCannotMoveHasNoMoves() throws Exception {
        Rules[] diagonal = {new DraughtsRules(), new DraughtsRules2(), new VariantDraughtsRules(), new PolishDraughtsMoves(),
                new RussianDraughtsRules(), new PolishDraughtsRules(), new DraughtsMoveGenerator()};
        for (Rules rules : diagonal) {
            // The white man on (1,1) has both forward steps blocked. Its jump over (0,2) would
            // leave the board, and its jump over (2,2) would land on the occupied (3,3).
            assertEquals(rules.getClass().getSimpleName(), 0, rules.generateMoves(board(rules, true, "", ".w", "b.b", "...b", "", "", "", "")).size());
        }
        Rules turkish = new PolishDraughts();
        // Each straight step from (0,0) is blocked and each jump would land on an occupied square.
        assertEquals(0, turkish.generateMoves(board(turkish, true, "wbb", "b", "b", "", "", "", "", "")).size());
        // Black is to move but has no pieces, so it has no moves.
        assertEquals(0, turkish.generateMoves(board(turkish, false, "w", "", "", "", "", "", "", "")).size());
    }

    @Test
    public void validateTellsPrefixesFromMoves() throws Exception {
        Rules rules = new DraughtsRules();
        // The longest capture makes 2,2>4,4>6,6 the only legal move.
        ArrayList<Move> legal = rules.generateMoves(board(rules, true, "", "", "..w", "...b", "", ".....b", "", ""));
        Move move = new Move();
        move.add(2, 2);
        // A move that is a prefix of a legal one is PARTIAL, a whole legal move is COMPLETE, and
        // anything else is INVALID.
        assertEquals(Rules.MoveValidity.PARTIAL, rules.validate(move, legal));
        move.add(4, 4);
        assertEquals(Rules.MoveValidity.PARTIAL, rules.validate(move, legal));
        move.add(6, 6);
        assertEquals(Rules.MoveValidity.COMPLETE, rules.validate(move, legal));
        Move wrong = new Move();
        wrong.add(2, 2);
        wrong.add(1, 3);
        assertEquals(Rules.MoveValidity.INVALID, rules.validate(wrong, legal));
    }

    @Test
    public void boardRefusesImpossibleLayoutsAndCopiesDeeply() throws Exception {
        Rules rules = new DraughtsRules();
        ArrayList<Piece> one = new ArrayList<Piece>();
        one.add(new Piece(1, 1, Piece.PieceType.MAN));
        ArrayList<Piece> off = new ArrayList<Piece>();
        off.add(new Piece(8, 1, Piece.PieceType.MAN));
        // Both layouts must throw MoveException: one puts both sides on (1,1), and the other puts
        // a man at x = 8 on a board of eight squares.
        for (ArrayList<Piece> blacks : new ArrayList[]{one, off}) {
            try {
                new Board(rules, rules.toPieceMap(one), rules.toPieceMap(blacks));
                throw new AssertionError("taken twice or off the board");
            } catch (MoveException expected) {
            }
        }
        Board board = board(rules, true, "", "", "..w", "...b", "", ".....b", "", "");
        // Applying a move to the copy must leave the original with both black men and white still
        // to move.
        Board copy = new Board(board);
        copy.applyMove(rules.generateMoves(copy).get(0), true, false, false);
        assertEquals(2, board.getBlackPieces().size());
        assertEquals(0, copy.getBlackPieces().size());
        assertEquals(Board.CellColor.WHITE, board.getCellColor(2, 2));
        assertTrue(board.isWhiteToMove() && !copy.isWhiteToMove());
    }
}
