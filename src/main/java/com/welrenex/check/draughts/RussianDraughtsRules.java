/*
 * Generates moves for the 8-by-8 Russian variant and builds its opening position.
 * generateAllMovesForOneMan is the entry point: it picks capture chains, one-step queen moves or
 * the two simple man moves, and returns null rather than an empty list when none exist.
 * generateCaptureMoves grows capture chains recursively, copying the board and move at each jump
 * so that sibling branches share no state. A second capture test works on a Boolean mark grid, but
 * its queen check reads the shared MainActivity.currentBoard, so it depends on that board matching
 * the marks.
 */
package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

import java.util.ArrayList;

public class RussianDraughtsRules extends Rules {

    public RussianDraughtsRules() {
        super(8);
    }

    /**
     * Throws MoveException for a non-queen and looks only at the diagonally adjacent cell in each
     * direction: from (3,3), LEFT_BACK yields the move (3,3) to (2,2) if isFreeCell accepts (2,2).
     */
    private ArrayList<Move> generateQueenMoves(final Piece queen,
                                               final Board board) throws MoveException {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            throw new MoveException("ManType is not QUEEN in " +
                    "genarateAllMovesForOneQueen,type is " + queen.getType());
        }
        byte currentX = queen.getX();
        byte currentY = queen.getY();
        ArrayList<Move> result = new ArrayList<>();
        int deltaX;
        int deltaY;
        for (Direction dir: Direction.values()) {
            deltaX = 0;
            deltaY = 0;
            switch (dir) {
                case LEFT_FORWARD:
                    deltaX = -1;
                    deltaY = 1;
                    break;
                case RIGHT_FORWARD:
                    deltaX = 1;
                    deltaY = 1;
                    break;
                case LEFT_BACK:
                    deltaX = -1;
                    deltaY = -1;
                    break;
                case RIGHT_BACK:
                    deltaX = 1;
                    deltaY = -1;
                    break;
                default:
                    break;
            }
            int newX = currentX + deltaX;
            int newY = currentY + deltaY;
            if (isFreeCell(newX, newY, board)) {
                Move move = new Move();
                move.addStep(currentX, currentY);
                move.addStep(newX, newY);
                result.add(move);
            }
        }

        // An empty result becomes null, which generateAllMovesForOneMan passes straight to its
        // caller.
        return (result.size() > 0)?result:null;
    }
    /**
     * Recursively extends currentMove by every available jump and returns each finished chain;
     * currentMove is null on the first call. A man looks only at the two forward directions on
     * white's turn and the two back directions otherwise, while a queen tries all four.
     */
    public ArrayList<Move> generateCaptureMoves(final Piece man,
                                                final Board board,
                                                final Move currentMove) {
        Direction[] flist = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] backlist = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (!board.isWhiteTurn()) {
            flist = backlist;
        }
        if (man.getType() == Piece.PieceType.QUEEN) {
            flist = Direction.values();
        }
        // The landing cell is two diagonal steps away, e.g. RIGHT_FORWARD from (2,1) lands on
        // (4,3).
        int newX = 0;
        int newY = 0;
        boolean hasCapture = false;
        ArrayList<Move> result = new ArrayList<>();
        for (Direction direction : flist) {
            switch (direction) {
                case LEFT_FORWARD:
                    newX = man.getX() - 2;
                    newY = man.getY() + 2;
                    break;
                case RIGHT_FORWARD:
                    newX = man.getX() + 2;
                    newY = man.getY() + 2;
                    break;
                case LEFT_BACK:
                    newX = man.getX() - 2;
                    newY = man.getY() - 2;
                    break;
                case RIGHT_BACK:
                    newX = man.getX() + 2;
                    newY = man.getY() - 2;
                    break;
                default:
                    break;
            } //switch
            if (canCaptureInDirection(man, board, direction)) {
                hasCapture = true;
                // Board and move are copied so each direction explores its own branch; editing
                // board or currentMove in place would leak one branch's jump into the next.
                Board newBoard = new Board(board);
                Move editMove = new Move(currentMove);
                // Only the first jump records the starting square and marks it on the copied
                // board; later jumps already have it as their last step.
                if (editMove.getStepCount() == 0) {
                    editMove.addStep(man.getX(), man.getY());
                    newBoard.markCell(man.getX(),
                            man.getY(),
                            board.isWhiteTurn(),
                            true,
                            true);
                }
                editMove.addStep(newX, newY);
                Piece nextMan = new Piece(newX, newY, man.getType());
                newBoard.movePiece(man.getX(), man.getY(),
                        nextMan.getX(), nextMan.getY(),
                        (!board.isWhiteTurn()),
                        true,
                        true);
                // The recursive call always gets a non-null move, so when it finds no further jump
                // it returns that move and addAll never receives null.
                result.addAll(
                        generateCaptureMoves(
                                nextMan,
                                newBoard,
                                editMove));
            }
        } //for
        // No further capture: the chain built so far is a finished move
        if (!hasCapture && currentMove != null) {
            currentMove.setFinished(true);
            result.add(currentMove);
        }
        // A chain reaches the result only once it can go no further, so partial chains are never
        // returned.
        return (result.size() == 0)?null:result;
    }

    @Override
    public ArrayList<Move> generateAllMovesForOneMan(
                                                       final Piece manToMove,
                                       final Board board,
                                       final boolean onlyCaptures) throws MoveException {
        ArrayList<Move> moveList = null;

        if (manToMove == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
        }
        if (board == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
        }

        //Captures only
        if (onlyCaptures) {
            // Starting with a null move makes generateCaptureMoves record the origin square on the
            // first jump; a null result means this man has no capture.
            moveList = generateCaptureMoves(manToMove, board, null);
            if (moveList == null) {
                return null;
            }
        } else if (manToMove.getType() == Piece.PieceType.QUEEN) {
            // Queens skip getSimpleMove; their moves come from generateQueenMoves, which may also
            // return null.
            moveList = generateQueenMoves(manToMove, board);
        } else {
            //simple moves of a man
            moveList = new ArrayList<Move>();
            // White men try LEFT_FORWARD and RIGHT_FORWARD, black men the two BACK directions;
            // each getSimpleMove result is kept only if it is non-null.
            Direction rdirection = Direction.LEFT_FORWARD;
            Direction ldirection = Direction.RIGHT_FORWARD;
            if (!board.isWhiteTurn()) {
                rdirection = Direction.LEFT_BACK;
                ldirection = Direction.RIGHT_BACK;
            }
            Move moveTo = getSimpleMove(manToMove, board, rdirection);
            if (moveTo != null) {
                moveList.add(moveTo);
            }
            moveTo = getSimpleMove(manToMove, board, ldirection);
            if (moveTo != null) {
                moveList.add(moveTo);
            }
            if (moveList.size() <= 0) {
                return null;
            }
        }

        return moveList;
    }

    /**
     * Tests one jump on the live board: the adjacent cell (x1,y1) must hold an opponent and the
     * cell beyond, (x2,y2), must be free. On white's turn the neighbour must be BLACK; on black's
     * turn the final condition requires it to be WHITE, since the first check applies only to
     * white.
     */
    protected boolean canCaptureInDirection(
            final Piece man,
            final Board b,
            final Direction direction) {
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        switch (direction) {
            case LEFT_FORWARD:  x1 = man.getX() - 1;
                                y1 = man.getY() + 1;
                                x2 = man.getX() - 2;
                                y2 = man.getY() + 2;
                break;
            case RIGHT_FORWARD: x1 = man.getX() + 1;
                                y1 = man.getY() + 1;
                                x2 = man.getX() + 2;
                                y2 = man.getY() + 2;
                break;
            case LEFT_BACK:     x1 = man.getX() - 1;
                                y1 = man.getY() - 1;
                                x2 = man.getX() - 2;
                                y2 = man.getY() - 2;
                break;
            case RIGHT_BACK:    x1 = man.getX() + 1;
                                y1 = man.getY() - 1;
                                x2 = man.getX() + 2;
                                y2 = man.getY() - 2;
                break;
            default:
                break;
        }
        boolean result = false;
        Board.CellColor cc1 = b.getCellColor(x1, y1);
        if (b.isWhiteTurn()
                && cc1 != Board.CellColor.BLACK) {
            return result;
        }
        // a man cannot capture a queen
        if (man.getType() != Piece.PieceType.QUEEN) {
            Piece enemy = b.getPiece(x1, y1);
            if (enemy != null && enemy.getType() == Piece.PieceType.QUEEN) {
                return result;
            }
        }
        // Example: black to move, a man at (4,5) going LEFT_BACK with a WHITE man at (3,4) and
        // (2,3) free gives true.
        if ((b.isWhiteTurn()
                || cc1 == Board.CellColor.WHITE)
                && isFreeCell(x2, y2, b)) {
                result = true;
        }
        return result;
    }

    @Override
    protected boolean hasCapture(Piece man, boolean onlyOne, final Boolean boardMarks[][]) {
        Direction[] flist = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] backlist = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (man.getType() == Piece.PieceType.QUEEN) {
            flist = Direction.values();
        } else if (!onlyOne) {
            flist = backlist;
        }
        for (Direction direction : flist) {
            if (canCaptureInDirection(man,
                    onlyOne,
                    boardMarks,
                    direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null entry in boardMarks is treated as empty; a non-null neighbour must hold false when
     * onlyOne is true and true when onlyOne is false.
     */
    @Override
    protected boolean canCaptureInDirection(Piece man,
                                            boolean onlyOne,
                                            final Boolean[][] boardMarks,
                                            Direction direction) {
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;

        switch (direction) {
            case LEFT_FORWARD:  x1 = man.getX() - 1;
                                y1 = man.getY() + 1;
                                x2 = man.getX() - 2;
                                y2 = man.getY() + 2;
                break;
            case RIGHT_FORWARD: x1 = man.getX() + 1;
                                y1 = man.getY() + 1;
                                x2 = man.getX() + 2;
                                y2 = man.getY() + 2;
                break;
            case LEFT_BACK:     x1 = man.getX() - 1;
                                y1 = man.getY() - 1;
                                x2 = man.getX() - 2;
                                y2 = man.getY() - 2;
                break;
            case RIGHT_BACK:    x1 = man.getX() + 1;
                                y1 = man.getY() - 1;
                                x2 = man.getX() + 2;
                                y2 = man.getY() - 2;
                break;
            default:
                break;
        }
        // Both the jumped and landing cells must lie on the board: a man at (1,1) going LEFT_BACK
        // gives x2 = -1 and is rejected before boardMarks is indexed, which would otherwise throw
        // ArrayIndexOutOfBoundsException.
        if (x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0) {
            return false;
        }
        int sz = getSize();
        if (x1 >= sz || y1 >= sz
                || x2 >= sz || y2 >= sz) {
            return false;
        }
        Boolean enemyMan = boardMarks[x1][y1];
        if (enemyMan == null || (onlyOne && enemyMan)) {
            return false;
        }
        if (man.getType() != Piece.PieceType.QUEEN) {
            // Queen status comes from MainActivity.currentBoard, not from boardMarks, so the marks
            // must describe that same position for this check to hold.
            Piece enemy = MainActivity.currentBoard.getPiece(x1, y1);
            if (enemy != null && enemy.getType() == Piece.PieceType.QUEEN) {
                return false;
            }
        }
        // Case trace: onlyOne true with the neighbour marked false passes, as does onlyOne false
        // with the neighbour marked true; either way the landing cell must be unmarked.
        if ((onlyOne || enemyMan) && boardMarks[x2][y2] == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Board createInitialBoard() {
        ArrayList<Piece> whitesList = new ArrayList<Piece>();
        ArrayList<Piece> blacksList = new ArrayList<Piece>();
        byte i;
        byte j;
        // White men take the odd columns of rows 0 and 2 and the even columns of row 1, twelve in
        // all, each on a square whose column plus row is odd; black mirrors this on rows 5 to 7.
        for (j = 0; j < 3; j += 2) {
            for (i = 1; i < 8; i+=2)
            {
                whitesList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }
        for (i = 0; i < 8; i+=2)
        {
            whitesList.add(new Piece(i, 1, Piece.PieceType.MAN));
        }

        for (j = 5; j < 8; j += 2) {
            for(i = 0; i < 8; i+=2) {
                blacksList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }
        for(i = 1; i < 8; i+=2) {
            blacksList.add(new Piece(i, 6, Piece.PieceType.MAN));
        }

        // Null is returned if the Board constructor throws MoveException; the error is only
        // printed.
        Board result = null;
        try {
            result = new Board(this, convertPieceList(whitesList), convertPieceList(blacksList));
        } catch (MoveException ex) {
            System.out.println("DraughtsPL " + ex.getMessage());
        }
        return result;
    }
}
