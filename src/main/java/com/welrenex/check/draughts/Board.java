package com.welrenex.check.draughts;

import java.util.ArrayList;
import java.util.Random;

/**
 * A position: each side's pieces on its own size x size grid, and the side to move. White, the
 * side that stands on the small y rows, moves first.
 */
public class Board {
    public enum CellColor {
        WHITE,
        BLACK
    }

    private static final Random random = new Random();

    final Rules rules;
    private final Piece[][] whites;
    private final Piece[][] blacks;
    private boolean whiteToMove = true;

    public Board(Rules rules, Piece[][] whites, Piece[][] blacks) throws MoveException {
        this.rules = rules;
        this.whites = whites;
        this.blacks = blacks;
        for (int x = 0; x < getSize(); x++) {
            for (int y = 0; y < getSize(); y++) {
                if (whites[x][y] != null && blacks[x][y] != null) {
                    throw new MoveException("Square " + x + "," + y + " taken twice");
                }
            }
        }
    }

    /**
     * A deep copy: nothing done to the copy or its pieces shows in b.
     */
    public Board(Board b) {
        rules = b.rules;
        whiteToMove = b.whiteToMove;
        whites = copy(b.whites);
        blacks = copy(b.blacks);
    }

    private static Piece[][] copy(Piece[][] grid) {
        Piece[][] result = new Piece[grid.length][grid.length];
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid.length; y++) {
                Piece p = grid[x][y];
                if (p != null) {
                    result[x][y] = new Piece(p.x, p.y, p.getType());
                    result[x][y].captured = p.captured;
                }
            }
        }
        return result;
    }

    public int getSize() {
        return whites.length;
    }

    public boolean isWhiteToMove() {
        return whiteToMove;
    }

    public boolean isWhiteTurn() {
        return whiteToMove;
    }

    /**
     * The piece on (x, y); null off the board or on an empty square.
     */
    public Piece getPiece(int x, int y) {
        if (x < 0 || y < 0 || x >= getSize() || y >= getSize()) {
            return null;
        }
        return whites[x][y] != null ? whites[x][y] : blacks[x][y];
    }

    public Piece pieceAt(int x, int y) {
        return getPiece(x, y);
    }

    /**
     * The colour of the piece on (x, y); null off the board, on an empty square and on a piece
     * already captured in the sequence being built, so that no man can jump it twice.
     */
    public CellColor getCellColor(int x, int y) {
        Piece p = getPiece(x, y);
        if (p == null || p.isCaptured()) {
            return null;
        }
        return whites[x][y] != null ? CellColor.WHITE : CellColor.BLACK;
    }

    public CellColor getColor(int x, int y) {
        return getCellColor(x, y);
    }

    public CellColor colorAt(int x, int y) {
        return getCellColor(x, y);
    }

    /**
     * TRUE for a white piece, FALSE for a black one, null for an empty square.
     */
    public Boolean[][] getOccupancy() {
        Boolean[][] occupancy = new Boolean[getSize()][getSize()];
        for (int x = 0; x < getSize(); x++) {
            for (int y = 0; y < getSize(); y++) {
                if (whites[x][y] != null) {
                    occupancy[x][y] = Boolean.TRUE;
                } else if (blacks[x][y] != null) {
                    occupancy[x][y] = Boolean.FALSE;
                }
            }
        }
        return occupancy;
    }

    private static ArrayList<Piece> piecesOf(Piece[][] grid) {
        ArrayList<Piece> pieces = new ArrayList<Piece>();
        for (Piece[] column : grid) {
            for (Piece p : column) {
                if (p != null) {
                    pieces.add(p);
                }
            }
        }
        return pieces;
    }

    public ArrayList<Piece> getWhitePieces() {
        return piecesOf(whites);
    }

    public ArrayList<Piece> getBlackPieces() {
        return piecesOf(blacks);
    }

    public ArrayList<Piece> getFirstSidePieces() {
        return getWhitePieces();
    }

    public ArrayList<Piece> getSecondSidePieces() {
        return getBlackPieces();
    }

    /**
     * Lifts the mover off its start square at the first jump of a capture search, so the rest of
     * the sequence may pass or land there.
     */
    public void updateSquare(int x, int y, boolean white, boolean lift, boolean inSearch) {
        (white ? whites : blacks)[x][y] = null;
    }

    public void updateCell(int x, int y, boolean white, boolean lift, boolean inSearch) {
        updateSquare(x, y, white, lift, inSearch);
    }

    public void liftPiece(int x, int y, boolean white, boolean lift, boolean inSearch) {
        updateSquare(x, y, white, lift, inSearch);
    }

    public void markMoveStart(int x, int y, boolean white, boolean lift, boolean inSearch) {
        updateSquare(x, y, white, lift, inSearch);
    }

    public void clearSquare(int x, int y, boolean white, boolean lift, boolean inSearch) {
        updateSquare(x, y, white, lift, inSearch);
    }

    public void markCell(int x, int y, boolean white, boolean lift, boolean inSearch) {
        updateSquare(x, y, white, lift, inSearch);
    }

    /**
     * Takes the jump from (x1, y1) to (x2, y2): the piece of the capturedIsWhite side jumped is the
     * first one on the line between them, which for a short jump is the one midway. In a search it
     * stays on its square flagged as captured, so it blocks the line and can't be taken again;
     * otherwise it is removed.
     */
    public void movePiece(int x1, int y1, int x2, int y2, boolean capturedIsWhite, boolean shortJump,
                          boolean inSearch) {
        Piece[][] grid = capturedIsWhite ? whites : blacks;
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 1; i < steps; i++) {
            int x = x1 + i * Integer.signum(x2 - x1);
            int y = y1 + i * Integer.signum(y2 - y1);
            if (grid[x][y] != null) {
                if (inSearch) {
                    grid[x][y].captured = true;
                } else {
                    grid[x][y] = null;
                }
                return;
            }
        }
    }

    public void applyMove(int x1, int y1, int x2, int y2, boolean capturedIsWhite, boolean shortJump,
                          boolean inSearch) {
        movePiece(x1, y1, x2, y2, capturedIsWhite, shortJump, inSearch);
    }

    /**
     * Plays m: moves its piece along m's squares taking every opponent piece jumped on the way,
     * crowns a man that ends on its last row (or, with promoteOnTheWay, touched it on the way),
     * and with endTurn gives the turn to the other side.
     */
    public void applyMove(Move m, boolean endTurn, boolean promoteOnTheWay, boolean inSearch) {
        Position start = m.get(0);
        boolean white = whites[start.getX()][start.getY()] != null;
        Piece[][] own = white ? whites : blacks;
        Piece piece = own[start.getX()][start.getY()];
        own[start.getX()][start.getY()] = null;
        int lastRow = white ? getSize() - 1 : 0;
        boolean crown = false;
        for (int i = 1; i < m.size(); i++) {
            Position from = m.get(i - 1);
            Position to = m.get(i);
            movePiece(from.getX(), from.getY(), to.getX(), to.getY(), !white, false, inSearch);
            crown |= promoteOnTheWay && to.getY() == lastRow;
        }
        Position end = m.get(m.size() - 1);
        piece.x = end.getX();
        piece.y = end.getY();
        if (crown || end.getY() == lastRow) {
            piece.setType(Piece.PieceType.QUEEN);
        }
        own[end.getX()][end.getY()] = piece;
        if (endTurn) {
            whiteToMove = !whiteToMove;
        }
    }

    /**
     * A copy of this board with m played, as MainActivity plays it.
     */
    Board after(Move m) {
        Board b = new Board(this);
        b.applyMove(m, true, rules instanceof VariantDraughtsRules, false);
        return b;
    }

    /**
     * Material from the side to move's view: a man counts 1, a queen 3.
     */
    int score() {
        int score = 0;
        for (Piece p : getWhitePieces()) {
            score += p.getType() == Piece.PieceType.QUEEN ? 3 : 1;
        }
        for (Piece p : getBlackPieces()) {
            score -= p.getType() == Piece.PieceType.QUEEN ? 3 : 1;
        }
        return whiteToMove ? score : -score;
    }

    /**
     * A move picked without a search: a random one in the opening (historyIndex below 2), else
     * one that leaves the best material, ties at random.
     */
    public Move chooseMove(ArrayList<Move> moves, int historyIndex) {
        if (historyIndex < 2) {
            return moves.get(random.nextInt(moves.size()));
        }
        ArrayList<Move> best = new ArrayList<Move>();
        int bestScore = Integer.MIN_VALUE;
        for (Move m : moves) {
            int score = -after(m).score();
            if (score > bestScore) {
                best.clear();
                bestScore = score;
            }
            if (score == bestScore) {
                best.add(m);
            }
        }
        return best.get(random.nextInt(best.size()));
    }
}
