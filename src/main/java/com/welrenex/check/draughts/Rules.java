package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

import java.util.ArrayList;

/**
 * What every variant shares: the board size, the square tests, the simple diagonal step and the
 * choice of the legal moves. Each variant fills the hooks: its start position, the moves of one
 * piece and the capture tests.
 */
public abstract class Rules {
    public enum MoveValidity {
        INVALID,
        PARTIAL,
        COMPLETE
    }

    private final int size;
    private boolean maxCapture = true;
    private boolean beginnerMode = false;

    public Rules(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int boardSize() {
        return size;
    }

    public int getBoardSize() {
        return size;
    }

    /**
     * True only for a square on the board that holds no piece; a piece captured in the sequence
     * being built still holds its square.
     */
    protected boolean isEmptySquare(int x, int y, Board board) {
        return x >= 0 && y >= 0 && x < size && y < size && board.getPiece(x, y) == null;
    }

    protected boolean isEmptySquare(int x, int y, Boolean[][] occupancy) {
        return x >= 0 && y >= 0 && x < size && y < size && occupancy[x][y] == null;
    }

    protected boolean isFreeCell(int x, int y, Board board) {
        return isEmptySquare(x, y, board);
    }

    protected boolean isEmptyCell(int x, int y, Boolean[][] occupancy) {
        return isEmptySquare(x, y, occupancy);
    }

    /**
     * Puts one side's pieces on a size x size grid, the form Board's constructor takes.
     */
    protected Piece[][] toPieceMap(ArrayList<Piece> pieces) throws MoveException {
        Piece[][] grid = new Piece[size][size];
        for (Piece p : pieces) {
            if (p.getX() < 0 || p.getY() < 0 || p.getX() >= size || p.getY() >= size) {
                throw new MoveException("Piece off the board at " + p.getX() + "," + p.getY());
            }
            if (grid[p.getX()][p.getY()] != null) {
                throw new MoveException("Square " + p.getX() + "," + p.getY() + " taken twice");
            }
            grid[p.getX()][p.getY()] = p;
        }
        return grid;
    }

    protected Piece[][] convertPieces(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Piece[][] convertPieceList(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Piece[][] packPieces(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Piece[][] piecesOf(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Piece[][] toPieceArray(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Piece[][] buildPieceGrid(ArrayList<Piece> pieces) throws MoveException {
        return toPieceMap(pieces);
    }

    protected Direction getOppositeDirection(Direction direction) {
        if (direction == null) {
            return null;
        }
        switch (direction) {
            case LEFT_FORWARD:
                return Direction.RIGHT_BACK;
            case RIGHT_FORWARD:
                return Direction.LEFT_BACK;
            case LEFT_BACK:
                return Direction.RIGHT_FORWARD;
            default:
                return Direction.LEFT_FORWARD;
        }
    }

    protected Direction oppositeDirection(Direction direction) {
        return getOppositeDirection(direction);
    }

    protected Direction reverseDirection(Direction direction) {
        return getOppositeDirection(direction);
    }

    protected Direction getOpposite(Direction direction) {
        return getOppositeDirection(direction);
    }

    /**
     * Turns the variant's maximum-capture rule on or off; it is on by default.
     */
    protected void setMaxCapture(boolean on) {
        maxCapture = on;
    }

    protected void setRuleFlag(boolean on) {
        setMaxCapture(on);
    }

    protected void configure(boolean on) {
        setMaxCapture(on);
    }

    protected void setCaptureRule(boolean on) {
        setMaxCapture(on);
    }

    /**
     * Beginner mode (level 0) lifts the maximum-capture rule of every variant.
     */
    public void setBeginnerMode(boolean on) {
        beginnerMode = on;
    }

    /**
     * The one-square diagonal step, or null where the target isn't an empty square.
     */
    protected Move simpleStep(Piece piece, Board board, Direction direction) {
        int dx = (direction == Direction.LEFT_FORWARD || direction == Direction.LEFT_BACK) ? -1 : 1;
        int dy = (direction == Direction.LEFT_FORWARD || direction == Direction.RIGHT_FORWARD) ? 1 : -1;
        int x = piece.getX() + dx;
        int y = piece.getY() + dy;
        if (!isEmptySquare(x, y, board)) {
            return null;
        }
        Move move = new Move();
        move.setStart(piece.getX(), piece.getY());
        move.addStep(x, y);
        return move;
    }

    protected Move generateSimpleMove(Piece piece, Board board, Direction direction) {
        return simpleStep(piece, board, direction);
    }

    protected Move generateStepMove(Piece piece, Board board, Direction direction) {
        return simpleStep(piece, board, direction);
    }

    protected Move simpleMove(Piece piece, Board board, Direction direction) {
        return simpleStep(piece, board, direction);
    }

    protected Move getSimpleMove(Piece piece, Board board, Direction direction) {
        return simpleStep(piece, board, direction);
    }

    protected Move generateMovesForPiece(Piece piece, Board board, Direction direction) {
        return simpleStep(piece, board, direction);
    }

    public abstract Board createInitialBoard();

    public Board createBoard() {
        return createInitialBoard();
    }

    /**
     * The moves of one piece of the side to move: only its capture sequences when capturesOnly,
     * else its simple moves; null when it has none.
     */
    public abstract ArrayList<Move> generateAllMovesForOneMan(Piece piece, Board board, boolean capturesOnly)
            throws MoveException;

    protected abstract boolean hasCapture(Piece piece, boolean isWhite, Boolean[][] occupancy);

    protected abstract boolean canCaptureInDirection(Piece piece, boolean isWhite, Boolean[][] occupancy,
                                                     Direction direction);

    /**
     * The squares of the pieces of the side to move that can capture.
     */
    ArrayList<Square> capturingSquares(Board board) {
        Boolean[][] occupancy = board.getOccupancy();
        ArrayList<Square> squares = new ArrayList<Square>();
        for (Piece p : board.isWhiteToMove() ? board.getWhitePieces() : board.getBlackPieces()) {
            if (hasCapture(p, board.isWhiteToMove(), occupancy)) {
                squares.add(new Square(p.getX(), p.getY()));
            }
        }
        return squares;
    }

    /**
     * Sets MainActivity.forcedCapture (the side to move must capture) and
     * MainActivity.mandatoryMoves (the squares of its pieces that can).
     */
    public void checkCaptures(Board board) {
        MainActivity.mandatoryMoves = capturingSquares(board);
        MainActivity.forcedCapture = MainActivity.mandatoryMoves.size() > 0;
    }

    /**
     * The legal moves of the side to move; an empty list means that side has lost. It leaves
     * MainActivity's capture fields set for this board, as checkCaptures does.
     */
    public ArrayList<Move> generateMoves(Board board) throws MoveException {
        checkCaptures(board);
        return generateMoves(board, MainActivity.mandatoryMoves);
    }

    /**
     * The legal moves, given the squares of the pieces that can capture: only capture sequences
     * when there are any, cut to the longest under the maximum-capture rule, else every simple
     * move. MainActivity's fields are left alone, so the search may call this from its thread.
     */
    ArrayList<Move> generateMoves(Board board, ArrayList<Square> capturing) throws MoveException {
        ArrayList<Move> moves = new ArrayList<Move>();
        int longest = 0;
        for (Square s : capturing) {
            ArrayList<Move> captures = generateAllMovesForOneMan(board.getPiece(s.getX(), s.getY()), board, true);
            if (captures != null) {
                for (Move m : captures) {
                    longest = Math.max(longest, m.size());
                }
                moves.addAll(captures);
            }
        }
        if (maxCapture && !beginnerMode) {
            for (int i = moves.size() - 1; i >= 0; i--) {
                if (moves.get(i).size() < longest) {
                    moves.remove(i);
                }
            }
        }
        if (moves.size() == 0) {
            for (Piece p : board.isWhiteToMove() ? board.getWhitePieces() : board.getBlackPieces()) {
                ArrayList<Move> steps = generateAllMovesForOneMan(p, board, false);
                if (steps != null) {
                    moves.addAll(steps);
                }
            }
        }
        return moves;
    }

    /**
     * INVALID where no legal move starts with move's squares, PARTIAL where move begins a legal
     * move, COMPLETE where it is one.
     */
    public MoveValidity validate(Move move, ArrayList<Move> legalMoves) {
        MoveValidity result = MoveValidity.INVALID;
        for (Move legal : legalMoves) {
            if (startsWith(legal, move) && legal.size() == move.size()) {
                return MoveValidity.COMPLETE;
            }
            if (startsWith(legal, move)) {
                result = MoveValidity.PARTIAL;
            }
        }
        return result;
    }

    /**
     * Whether move visits first the squares of prefix, in that order.
     */
    public static boolean startsWith(Move move, Move prefix) {
        if (move.size() < prefix.size()) {
            return false;
        }
        for (int i = 0; i < prefix.size(); i++) {
            if (move.get(i).getX() != prefix.get(i).getX() || move.get(i).getY() != prefix.get(i).getY()) {
                return false;
            }
        }
        return true;
    }
}
