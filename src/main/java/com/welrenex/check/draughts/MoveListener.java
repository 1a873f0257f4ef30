package com.welrenex.check.draughts;

/**
 * Gets the move a search chose.
 */
public interface MoveListener {
    void onSearchDone(SearchResult result, int iterations, SearchStats stats);
}
