package com.welrenex.check.draughts;

import static com.welrenex.check.draughts.Positions.board;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The computer's search, run as MainActivity runs it but on this thread.
 */
public class SearchTaskTest {
    private final SearchStats stats = new SearchStats();

    private String search(Rules rules, Board board, int depth) {
        final SearchResult[] result = new SearchResult[1];
        String before = Positions.picture(board);
        new SearchTask(rules, board, stats, depth, new MoveListener() {
            @Override
            public void onSearchDone(SearchResult r, int iterations, SearchStats s) {
                result[0] = r;
            }
        }).run();
        assertEquals("the board handed in is left as it was", before, Positions.picture(board));
        return Positions.text(result[0].getMove());
    }

    @Test
    public void aForcedMoveIsPlayed() throws Exception {
        Rules rules = new DraughtsRules();
        assertEquals("2,2>0,0", search(rules, board(rules, true, "", ".b", "..w", "", "", "", "", "......b"), 4));
    }

    /**
     * Either capture wins a man, but after the one from (2,2) a black man takes one back: a search
     * of two plies or more sees that.
     */
    @Test
    public void theCaptureThatKeepsItsGainIsChosen() throws Exception {
        Rules rules = new DraughtsRules2();
        String[] position = {"", ".w...w", "..w...b", "...b", "", ".....b", "......b", ""};
        for (int depth = 1; depth <= 4; depth++) {
            assertEquals("5,1>7,3", search(rules, board(rules, true, position), depth));
        }
    }

    /**
     * Blocking the last black man, with its jump covered, leaves black no move: a win.
     */
    @Test
    public void leavingTheOpponentNoMoveWins() throws Exception {
        Rules rules = new DraughtsRules2();
        assertEquals("0,5>1,6", search(rules, board(rules, true, "......w", "", "", "", "", "w.w", "", "b"), 0));
        assertTrue(stats.getValue() >= SearchTask.WIN);
    }
}
