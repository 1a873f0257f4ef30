package com.welrenex.check.draughts;

/**
 * A man or a queen on square (x, y). A piece jumped during a capture search stays on its square
 * flagged as captured, so that it can't be jumped twice.
 */
public class Piece extends Position {
    public enum PieceType {
        MAN,
        QUEEN
    }

    private PieceType type;
    boolean captured;

    public Piece(int x, int y, PieceType type) {
        super(x, y);
        this.type = type;
    }

    public PieceType getType() {
        return type;
    }

    public void setType(PieceType type) {
        this.type = type;
    }

    public boolean isCaptured() {
        return captured;
    }
}
