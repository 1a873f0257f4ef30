package com.welrenex.check.draughts;

/**
 * A square that MainActivity lists, such as the squares of the pieces that must capture.
 */
public class Square extends Position {
    public Square(int x, int y) {
        super(x, y);
    }
}
