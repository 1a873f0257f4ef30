package com.welrenex.check.draughts;

/**
 * The four directions a piece can go. Each variant turns them into steps itself: diagonal steps in
 * most, orthogonal ones in the Turkish rules.
 */
public enum Direction {
    LEFT_FORWARD,
    RIGHT_FORWARD,
    LEFT_BACK,
    RIGHT_BACK
}
