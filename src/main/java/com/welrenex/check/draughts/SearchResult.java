package com.welrenex.check.draughts;

/**
 * The move a search chose and its score.
 */
public class SearchResult {
    private final Move move;
    private final int score;

    public SearchResult(Move move, int score) {
        this.move = move;
        this.score = score;
    }

    public Move getMove() {
        return move;
    }
}
