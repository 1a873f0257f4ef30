package com.welrenex.check.draughts;

/**
 * A square of the board: x (also called row) first, then y (also called col). A piece's square
 * changes as it moves.
 */
public class Position {
    byte x;
    byte y;

    public Position(int x, int y) {
        this.x = (byte) x;
        this.y = (byte) y;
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
}
