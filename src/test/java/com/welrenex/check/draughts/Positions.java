package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Test helpers: a board from a picture, one line a row from y = 0 down ('w' white man, 'W' white
 * queen, 'b' and 'B' black, anything else empty), and moves as text such as "2,2>4,4".
 */
public class Positions {
    public static Board board(Rules rules, boolean whiteToMove, String... rows) throws Exception {
        ArrayList<Piece> whites = new ArrayList<Piece>();
        ArrayList<Piece> blacks = new ArrayList<Piece>();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                Piece.PieceType type = Character.isUpperCase(c) ? Piece.PieceType.QUEEN : Piece.PieceType.MAN;
                if (Character.toLowerCase(c) == 'w') {
                    whites.add(new Piece(x, y, type));
                } else if (Character.toLowerCase(c) == 'b') {
                    blacks.add(new Piece(x, y, type));
                }
            }
        }
        Board board = new Board(rules, rules.toPieceMap(whites), rules.toPieceMap(blacks));
        Field turn = Board.class.getDeclaredField("whiteToMove");
        turn.setAccessible(true);
        turn.set(board, whiteToMove);
        // The Italian rules read piece types from the game's board, as MainActivity holds it.
        MainActivity.currentBoard = board;
        return board;
    }

    /**
     * The board as a picture of the same form, with the side to move after it.
     */
    public static String picture(Board board) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < board.getSize(); y++) {
            for (int x = 0; x < board.getSize(); x++) {
                Piece p = board.getPiece(x, y);
                char c = p == null ? '.' : board.getCellColor(x, y) == Board.CellColor.WHITE ? 'w' : 'b';
                s.append(p != null && p.getType() == Piece.PieceType.QUEEN ? Character.toUpperCase(c) : c);
            }
            s.append('/');
        }
        return s.append(board.isWhiteToMove() ? "white" : "black").toString();
    }

    public static String text(Move m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.size(); i++) {
            s.append(i > 0 ? ">" : "").append(m.get(i).getX()).append(',').append(m.get(i).getY());
        }
        return s.toString();
    }

    /**
     * The moves as text, sorted.
     */
    public static String texts(ArrayList<Move> moves) {
        ArrayList<String> list = new ArrayList<String>();
        for (Move m : moves) {
            list.add(text(m));
        }
        Collections.sort(list);
        return list.toString();
    }
}
