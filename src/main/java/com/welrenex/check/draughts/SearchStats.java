package com.welrenex.check.draughts;

/**
 * What a search reports beside its move: the value it found and the bound, the number of plies it
 * looked ahead.
 */
public class SearchStats {
    private int value;
    int bound;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getBound() {
        return bound;
    }
}
