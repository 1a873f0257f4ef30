package com.welrenex.check.draughts;

/**
 * A man or a queen on square (x, y). A piece jumped during a capture search stays on its square
 * flagged as captured, so that it can't be jumped twice.
 */
public class Piece {
    public enum PieceType {
        MAN,
        QUEEN
    }

    byte x;
    byte y;
    private PieceType type;
    boolean captured;

    public Piece(int x, int y, PieceType type) {
        this.x = (byte) x;
        this.y = (byte) y;
        this.type = type;
    }

    public byte getX() {
        return x;
    }

    public byte getY() {
        return y;
    }

    public byte getRow() {
        return x;
    }

    public byte getCol() {
        return y;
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

    public boolean isProtected() {
        return captured;
    }
}
