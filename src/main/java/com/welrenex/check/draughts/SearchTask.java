package com.welrenex.check.draughts;

import java.util.ArrayList;

/**
 * The computer's search, run on its own thread: minimax with alpha-beta over depth + 1 plies of the
 * variant's own legal moves, scoring material for the side to move. It works on the copy of the
 * board it is handed and reports the best move through the listener.
 */
public class SearchTask implements Runnable {
    static final int WIN = 1000000;

    private final Rules rules;
    private final Board board;
    private final SearchStats stats;
    private final int depth;
    private final MoveListener listener;
    private int positions = 0;

    public SearchTask(Rules rules, Board board, SearchStats stats, int depth, MoveListener listener) {
        this.rules = rules;
        this.board = board;
        this.stats = stats;
        this.depth = depth;
        this.listener = listener;
    }

    @Override
    public void run() {
        Move best = null;
        int bestScore = -WIN - depth - 1;
        try {
            for (Move m : rules.generateMoves(board, rules.capturingSquares(board))) {
                int score = -search(board.after(m), depth, -WIN - depth - 1, -bestScore);
                if (best == null || score > bestScore) {
                    best = m;
                    bestScore = score;
                }
            }
        } catch (MoveException e) {
            System.out.println("SearchTask " + e.getMessage());
        }
        stats.setValue(bestScore);
        stats.bound = depth + 1;
        listener.onSearchDone(new SearchResult(best, bestScore), positions, stats);
    }

    /**
     * The score of b for its side to move, looking plies further ahead within (alpha, beta). A side
     * without moves has lost, the sooner the worse.
     */
    private int search(Board b, int plies, int alpha, int beta) throws MoveException {
        positions++;
        ArrayList<Move> moves = rules.generateMoves(b, rules.capturingSquares(b));
        if (moves.size() == 0) {
            return -WIN - plies;
        }
        if (plies == 0) {
            return b.score();
        }
        for (Move m : moves) {
            alpha = Math.max(alpha, -search(b.after(m), plies - 1, -beta, -alpha));
            if (alpha >= beta) {
                break;
            }
        }
        return alpha;
    }
}
