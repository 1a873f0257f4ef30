package com.welrenex.check.draughts;

import java.util.ArrayList;

/**
 * The squares a move visits, its start first: a simple step or a single capture has two.
 */
public class Move {
    private final ArrayList<Position> squares = new ArrayList<Position>();
    private boolean finished;
    private boolean played;

    public Move() {
    }

    /**
     * A copy of m, or an empty move when m is null.
     */
    public Move(Move m) {
        if (m != null) {
            squares.addAll(m.squares);
            finished = m.finished;
        }
    }

    public void addStep(int x, int y) {
        squares.add(new Position(x, y));
    }

    public void setStart(int x, int y) {
        addStep(x, y);
    }

    public void addPosition(int x, int y) {
        addStep(x, y);
    }

    public void add(int x, int y) {
        addStep(x, y);
    }

    public int size() {
        return squares.size();
    }

    public int getStepCount() {
        return size();
    }

    public int getLength() {
        return size();
    }

    public int getPositionCount() {
        return size();
    }

    public Position get(int i) {
        return squares.get(i);
    }

    /**
     * Marks a capture sequence that can't be taken further.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTerminal(boolean finished) {
        setFinished(finished);
    }

    public void setComplete(boolean finished) {
        setFinished(finished);
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
