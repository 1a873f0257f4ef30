package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

/**
 * What the board view shows of a Board: the piece on each square, the squares the variant plays on,
 * the marked squares (staged by mark and shown once committed) and the highlighted ones.
 */
public class BoardTable {
    private final int size;
    private final MainActivity.Piece[][] pieces;
    private final boolean[] playedParity = new boolean[2];
    private final boolean[][] staged;
    private final boolean[][] marks;
    private final boolean[][] highlights;

    public BoardTable(Board board) {
        size = board.getSize();
        pieces = new MainActivity.Piece[size][size];
        staged = new boolean[size][size];
        marks = new boolean[size][size];
        highlights = new boolean[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                Piece p = board.getPiece(x, y);
                boolean queen = p != null && p.getType() == Piece.PieceType.QUEEN;
                if (p == null) {
                    pieces[x][y] = MainActivity.Piece.EMPTY;
                } else if (board.getCellColor(x, y) == Board.CellColor.WHITE) {
                    pieces[x][y] = queen ? MainActivity.Piece.WHITE_QUEEN : MainActivity.Piece.WHITE_MAN;
                } else {
                    pieces[x][y] = queen ? MainActivity.Piece.BLACK_QUEEN : MainActivity.Piece.BLACK_MAN;
                }
            }
        }
        // The variant plays on the squares of the colours its start position uses: one colour of
        // the chequer for the diagonal variants, both for the Turkish one.
        Board start = board.rules.createBoard();
        for (Piece p : start.getWhitePieces()) {
            playedParity[(p.getX() + p.getY()) % 2] = true;
        }
    }

    public int getSize() {
        return size;
    }

    public MainActivity.Piece getPiece(int x, int y) {
        return pieces[x][y];
    }

    public boolean isPlayed(int x, int y) {
        return playedParity[(x + y) % 2];
    }

    public void mark(int x, int y, boolean on) {
        staged[x][y] = on;
    }

    /**
     * Shows the marks staged so far.
     */
    public void commit() {
        for (int x = 0; x < size; x++) {
            marks[x] = staged[x].clone();
        }
    }

    public void clearMarks() {
        for (int x = 0; x < size; x++) {
            staged[x] = new boolean[size];
            marks[x] = new boolean[size];
        }
    }

    public boolean isMarked(int x, int y) {
        return marks[x][y];
    }

    public void highlight(int x, int y, boolean on) {
        highlights[x][y] = on;
    }

    public void clearHighlights() {
        for (int x = 0; x < size; x++) {
            highlights[x] = new boolean[size];
        }
    }

    public boolean isHighlighted(int x, int y) {
        return highlights[x][y];
    }
}
