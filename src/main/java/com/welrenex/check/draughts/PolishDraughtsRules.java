/*
 * Generates moves and captures for draughts on an 8-by-8 board. Men step and capture along the
 * diagonals toward a higher column on a white turn and a lower column on a black turn, while
 * queens slide and capture along all four diagonals. Capture sequences are built by recursion:
 * each jump is applied to a copy of the Board and a copy of the Move, and the search goes on from
 * a temporary piece on the landing square. When no further jump exists, the Move is marked
 * complete. Capture checks are done either against a Board or against a Boolean grid in which null
 * is an empty square, true a white piece and false a black piece.
 */
package com.welrenex.check.draughts;

import java.util.ArrayList;

/**
 * Direction names map to offsets the same way in every method below: LEFT is row - 1, RIGHT is row
 * + 1, FORWARD is column + 1 and BACK is column - 1; x always holds the row and y the column.
 */
public class PolishDraughtsRules extends Rules {


    public PolishDraughtsRules() {
        // The board size 8 passed here is what getBoardSize() returns for the bounds checks in
        // canCaptureInDirection and canQueenJumpInDirection.
        super(8);
        this.configure(false);
    }

    // Squares behind the first opponent piece in the given direction on which a queen may land after capturing it.
    private ArrayList<Position> findCaptureSquares(int fromX, int fromY, Board board, Direction direction) {
        int stepX = 0;
        int stepY = 0;

        int x = 0;
        int y = 0;

        ArrayList<Position> captures = new ArrayList<Position>();

        switch (direction) {
            case LEFT_BACK:
                stepX = -1;
                stepY = -1;
                break;
            case LEFT_FORWARD:
                stepX = -1;
                stepY = 1;
                break;

            case RIGHT_FORWARD:
                stepX = 1;
                stepY = 1;
                break;
            case RIGHT_BACK:
                stepX = 1;
                stepY = -1;
                break;
        }
        x = fromX + stepX;
        y = fromY + stepY;

        // Slide past empty squares; the loop stops on the first occupied square or on a square
        // where isEmptySquare is false for any other reason.
        while (isEmptySquare(x, y, board)) {
            x += stepX;
            y += stepY;
        }
        Board.CellColor color = board.getCellColor(x, y);

        // The short-circuit order matters: getPiece is only reached when a color exists. A piece
        // already flagged as captured blocks the line, so a queen cannot jump the same piece twice
        // within one sequence on the copied boards.
        if ((color == null) ||
            (color == Board.CellColor.WHITE && board.isWhiteTurn()) ||
            (color == Board.CellColor.BLACK && !board.isWhiteTurn()) ||
            (board.getPiece(x, y).isCaptured())
            ) {
            return null;
        } else {
            int x1 = x + stepX;
            int y1 = y + stepY;
            // Every consecutive empty square beyond the opponent piece is a legal landing square.
            // For example, with an opponent piece at (3,3) and empty squares (4,4) and (5,5) going
            // RIGHT_FORWARD, the list holds both of them.
            while (isEmptySquare(x1, y1, board)) {
                captures.add(new Position(x1, y1));
                x1 += stepX;
                y1 += stepY;
            }
        }
        // Callers test only for null, so an opponent piece with no empty square behind it gives
        // null rather than an empty list.
        return (captures.size() <= 0) ? null : captures;
    }

    public ArrayList<Move> generateCaptureMoves(Piece piece, Board board, Move moveToContinue) {
        ArrayList<Move> result = null;
        if (piece.getType() == Piece.PieceType.QUEEN) {
            // Queens take the separate path, starting with no incoming direction so that all four
            // diagonals are tried.
            result = generateCapturesFrom(piece, board, moveToContinue, null);
        } else {
            Direction[] directions = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
            Direction[] directionsBack = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
            boolean hasCapture = false;
            // Men capture only toward their own side's forward direction: column + 1 on a white
            // turn and column - 1 on a black turn.
            if (!board.isWhiteTurn()) {
                directions = directionsBack;
            }
            if (piece.getType() == Piece.PieceType.QUEEN) {
                directions = Direction.values();
            }
            result = new ArrayList<Move>();
            for (Direction dir : directions) {
                int x = 0;
                int y = 0;
                // The landing square is two diagonal steps away. For example, a man at row 3,
                // column 2 going LEFT_FORWARD jumps over (2,3) and lands on (1,4).
                switch (dir) {
                    case LEFT_BACK:
                        y = piece.getCol() - 2;
                        x = piece.getRow() - 2;
                        break;
                    case LEFT_FORWARD:
                        y = piece.getCol() + 2;
                        x = piece.getRow() - 2;
                        break;
                    case RIGHT_BACK:
                        y = piece.getCol() - 2;
                        x = piece.getRow() + 2;
                        break;
                    case RIGHT_FORWARD:
                        y = piece.getCol() + 2;
                        x = piece.getRow() + 2;
                        break;
                }

                if (canManJumpInDirection(piece, board, dir)) {
                    Board board1 = new Board(board);
                    Move move1 = new Move(moveToContinue);
                    // Only the first jump records the start square and clears the man's origin on
                    // the copy; later jumps inherit both through the copied Move.
                    if (move1.getStepCount() == 0) {
                        move1.setStart(piece.getRow(), piece.getCol());
                        board1.clearSquare(piece.getRow(), piece.getCol(), board.isWhiteTurn(), true, true);
                    }
                    move1.addStep(x, y);
                    Piece fictionalPiece = new Piece(x, y, piece.getType());
                    board1.movePiece(piece.getRow(), piece.getCol(), fictionalPiece.getRow(), fictionalPiece.getCol(), !board.isWhiteTurn(), true, true);
                    // The recursive call always receives a non-null Move. It therefore returns at
                    // least that Move, either extended or marked complete, and addAll never gets
                    // null.
                    ArrayList<Move> resultLeft = generateCaptureMoves(fictionalPiece, board1, move1);
                    result.addAll(resultLeft);
                    hasCapture = true;
                }
            }
            // A leaf of the recursion: the sequence built so far is final. At the top level
            // (moveToContinue null) nothing is added, so a man with no capture yields null.
            if (!hasCapture) {
                if (moveToContinue != null) {
                    moveToContinue.setComplete(true);
                    result.add(moveToContinue);
                }
            }
            result = (result.size() == 0) ? null : result;

        }

        return result;
    }

    protected ArrayList<Move> generateCapturesFrom(Piece piece, Board board, Move moveToContinue, Direction cameFrom) {
        ArrayList<Move> result = null;
        // Only queens are handled here; for a man this returns null.
        if (piece.getType() == Piece.PieceType.QUEEN) {
            result = generateQueenCaptures(piece, board, moveToContinue, cameFrom);
        }

        return result;
    }

    @Override
    protected boolean hasCapture(Piece piece, boolean whiteTurn, Boolean[][] buildBoard) {
        boolean result = false;
        Direction[] directions = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] directionsFromPlayerBack = {Direction.LEFT_BACK, Direction.RIGHT_BACK};

        // Queens check all four diagonals; men check only the forward pair for white or the back
        // pair for black, matching the directions used by generateCaptureMoves.
        if (piece.getType() == Piece.PieceType.QUEEN) {
            directions = Direction.values();
        } else {
            if (!whiteTurn) {
                directions = directionsFromPlayerBack;
            }
        }
        for (Direction direction : directions) {
            // Stops at the first direction that allows a capture, because only a yes or no answer
            // is needed.
            if (canCaptureInDirection(piece, whiteTurn, buildBoard, direction)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected boolean canCaptureInDirection(Piece piece, boolean whiteTurn, Boolean[][] buildBoard, Direction direction) {
        boolean canJump = false;

        if (piece.getType() == Piece.PieceType.QUEEN) {
            canJump = canQueenJumpInDirection(piece, whiteTurn, buildBoard, direction);
        } else {
            int middleX = 0;
            int middleY = 0;
            int finalX = 0;
            int finalY = 0;

            switch (direction) {
                case LEFT_FORWARD:
                    middleX = piece.getRow() - 1;
                    middleY = piece.getCol() + 1;
                    finalX = piece.getRow() - 2;
                    finalY = piece.getCol() + 2;
                    break;
                case RIGHT_FORWARD:
                    middleX = piece.getRow() + 1;
                    middleY = piece.getCol() + 1;
                    finalX = piece.getRow() + 2;
                    finalY = piece.getCol() + 2;
                    break;
                case LEFT_BACK:
                    middleX = piece.getRow() - 1;
                    middleY = piece.getCol() - 1;
                    finalX = piece.getRow() - 2;
                    finalY = piece.getCol() - 2;
                    break;
                case RIGHT_BACK:
                    middleX = piece.getRow() + 1;
                    middleY = piece.getCol() - 1;
                    finalX = piece.getRow() + 2;
                    finalY = piece.getCol() - 2;
                    break;
            }
            // Both the jumped square and the landing square must lie within 0..getBoardSize()-1
            // before the grid is indexed.
            if (middleX < 0 || middleY < 0 || finalX < 0 || finalY < 0) {
                return false;
            }
            if (middleX >= getBoardSize() || middleY >= getBoardSize() ||
                finalX >= getBoardSize() || finalY >= getBoardSize()
                   ) {
                return false;
            }
            Boolean maybeCaptured = buildBoard[middleX][middleY];
            if (maybeCaptured == null) {
                canJump = false;
            } else if ((whiteTurn && maybeCaptured) || (!whiteTurn && !maybeCaptured)) {
                canJump = false;
            } else {
                // The landing square must be empty, which is null in the grid.
                if (buildBoard[finalX][finalY] == null) {
                    canJump = true;
                } else {
                    canJump = false;
                }
            }
        }

        return canJump;
    }

    @Override
    public ArrayList<Move> generateAllMovesForOneMan(Piece sourcePiece, Board sourceBoard,
                                                     boolean capturesOnly) throws MoveException {
        // Both arguments are dereferenced below, so null is rejected with a MoveException instead
        // of failing later.
        if (sourcePiece == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
        }
        if (sourceBoard == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
        }

        ArrayList<Move> moves = null;
        if (capturesOnly) {
            // In captures-only mode, men and queens both go through generateCaptureMoves, which
            // passes queens on to the queen capture search.
            moves = generateCaptureMoves(sourcePiece, sourceBoard, null);
        } else {
            if (sourcePiece.getType() == Piece.PieceType.QUEEN) {
                moves = generateQueenMoves(sourcePiece, sourceBoard);
            } else {
                ArrayList<Move> moves1 = new ArrayList<Move>();
                Direction left = Direction.LEFT_FORWARD;
                Direction right = Direction.RIGHT_FORWARD;
                if (!sourceBoard.isWhiteTurn()) {
                    left = Direction.LEFT_BACK;
                    right = Direction.RIGHT_BACK;
                }
                // generateMovesForPiece returns at most one Move per direction; null means no step
                // is possible that way.
                Move m = generateMovesForPiece(sourcePiece, sourceBoard, left);
                if (m != null) {
                    moves1.add(m);
                }
                m = generateMovesForPiece(sourcePiece, sourceBoard, right);
                if (m != null) {
                    moves1.add(m);
                }
                // An empty result becomes null, which is consistent with the capture generators.
                moves = (moves1.size() <= 0) ? null : moves1;
            }
        }

        return moves;
    }

    @Override
    public Board createInitialBoard() {
        final int topRowLimit = 2;
        ArrayList<Piece> topPieces = new ArrayList<Piece>();
        ArrayList<Piece> bottomPieces = new ArrayList<Piece>();

        // With a limit of 2 and a step of 2, this loop runs only for column 0, placing men on rows
        // 0, 2, 4 and 6. The next loop fills column 1 on the odd rows.
        for (byte i = 0; i < topRowLimit; i += 2) {
            for (byte j = 0; j < 8; j += 2) {
                topPieces.add(new Piece(j, i, Piece.PieceType.MAN));
            }
        }
        for (byte j = 1; j < 8; j += 2) {
            topPieces.add(new Piece(j, 1, Piece.PieceType.MAN));
        }
        // This outer loop runs once, for column 7 (odd rows). Column 6 then gets the even rows, so
        // each side starts with 8 men on two columns.
        for (byte i = 7; i < 8; i += 2) {
            for (byte j = 1; j < 8; j += 2) {
                bottomPieces.add(new Piece(j, i, Piece.PieceType.MAN));
            }
        }

        for (byte j = 0; j < 8; j += 2) {
            bottomPieces.add(new Piece(j, 6, Piece.PieceType.MAN));
        }

        Board board = null;

        try {
            board = new Board(this, buildPieceGrid(topPieces), buildPieceGrid(bottomPieces));
        } catch (MoveException e) {
            System.out.println("DraughtsPL " + e.getMessage());
        }

        return board;
    }

    protected ArrayList<Move> generateQueenCaptures(Piece queen, Board board, Move moveToContinue, Direction cameFrom) {
        ArrayList<Move> resultArray = null;
        if (queen.getType() == Piece.PieceType.QUEEN) {
            resultArray = new ArrayList<Move>();
            // The diagonal leading back toward the captured piece is skipped when continuing a
            // sequence. On the first jump cameFrom is null, and every direction is tried.
            Direction opposite = getOppositeDirection(cameFrom);
            boolean hasCapture = false;
            for (Direction direction : Direction.values()) {
                if (cameFrom == null || opposite != direction) {
                    ArrayList<Position> captures = findCaptureSquares(queen.getRow(), queen.getCol(), board, direction);
                    if (captures != null) {
                        ArrayList<Move> moves1 = new ArrayList<Move>();
                        // Only the first landing square, the one directly behind the captured
                        // piece, is explored; any further landing squares returned by
                        // findCaptureSquares are not used here.
                        Position firstCapture = captures.get(0);
                        Board board1 = new Board(board);
                        Move move1 = new Move(moveToContinue);
                        if (move1.getStepCount() == 0) {
                            move1.setStart(queen.getRow(), queen.getCol());
                            board1.clearSquare(queen.getRow(), queen.getCol(), board.isWhiteTurn(), true, true);
                        }
                        move1.addStep(firstCapture.getRow(), firstCapture.getCol());
                        Piece fictionalPiece = new Piece(firstCapture.getRow(), firstCapture.getCol(), queen.getType());
                        board1.movePiece(queen.getRow(), queen.getCol(), fictionalPiece.getRow(), fictionalPiece.getCol(), !board.isWhiteTurn(), false, true);

                        // The temporary piece is a queen, so the nested call reaches
                        // generateQueenCaptures again with this direction as cameFrom. Because it
                        // gets a non-null Move, it never returns null.
                        ArrayList<Move> resultLeft = generateCapturesFrom(fictionalPiece, board1, move1, direction);

                        moves1.addAll(resultLeft);
                        // shortest is the step count of a sequence that ends with this jump: the
                        // continued Move's count plus one, or 2 for a fresh Move, which holds the
                        // start and one landing square.
                        int shortest = (moveToContinue != null) ? moveToContinue.getStepCount() + 1 : 2;
                        int longest = shortest;
                        // longest takes the first count found above shortest, not the maximum; it
                        // only serves to show that some continuation exists.
                        for (int i = 0; i < moves1.size(); i++) {
                            if (moves1.get(i).getStepCount() > shortest) {
                                longest = moves1.get(i).getStepCount();
                                break;
                            }
                        }
                        // when a longer capture sequence exists, drop the ones that stop after this jump
                        if (longest > shortest) {
                            for (int i = 0; i < moves1.size(); i++) {
                                // Only sequences of exactly the shortest length are dropped;
                                // sequences of any greater length all remain. For example, counts
                                // 2, 3 and 4 with shortest 2 leave 3 and 4. The i-- keeps the
                                // index on the element that moved into the removed slot.
                                if (moves1.get(i).getStepCount() == shortest) {
                                    moves1.remove(i);
                                    i--;
                                }
                            }
                        }
                        resultArray.addAll(moves1);
                        hasCapture = true;
                    }
                }
            }
            // With no capture from this square, the sequence so far is final and is returned as a
            // complete Move.
            if (!hasCapture && moveToContinue != null) {
                moveToContinue.setComplete(true);
                resultArray.add(moveToContinue);
            }
            resultArray = (resultArray.size() == 0) ? null : resultArray;
        }

        return resultArray;

    }

    private boolean canQueenJumpInDirection(Piece queen, boolean whiteTurn, Boolean[][] cells, Direction direction) {
        int stepX = 0;
        int stepY = 0;
        boolean foundEnemy = false;
        boolean enemyJumpFree = false;

        switch (direction) {
            case LEFT_FORWARD:
                stepY = 1;
                stepX = -1;
                break;
            case RIGHT_FORWARD:
                stepX = 1;
                stepY = 1;
                break;
            case LEFT_BACK:
                stepX = -1;
                stepY = -1;
                break;
            case RIGHT_BACK:
                stepX = 1;
                stepY = -1;
                break;
        }

        int findEnemyX = queen.getRow() + stepX;
        int findEnemyY = queen.getCol() + stepY;

        // Same slide as in findCaptureSquares, but against the Boolean grid.
        while (isEmptySquare(findEnemyX, findEnemyY, cells)) {
            findEnemyX += stepX;
            findEnemyY += stepY;
        }
        // The slide can stop outside the grid, so the index is checked before cells is read.
        if (findEnemyX < 0 || findEnemyY < 0) {
            return false;
        }
        if (findEnemyX >= getBoardSize() || findEnemyY >= getBoardSize()) {
            return false;
        }
        Boolean enemy = cells[findEnemyX][findEnemyY];

        // A piece of the moving side, or an empty cell, ends the search without a capture.
        if (enemy != null && ((whiteTurn && enemy) || (!whiteTurn && !enemy))) {
            foundEnemy = false;
        } else if (enemy == null) {
            foundEnemy = false;
        } else {
            foundEnemy = true;
        }
        if (foundEnemy) {
            // Only the square directly behind the opponent piece is checked. This matches the
            // landing square that generateQueenCaptures actually explores.
            if (isEmptySquare(findEnemyX + stepX, findEnemyY + stepY, cells)) {
                enemyJumpFree = true;
            } else {
                enemyJumpFree = false;
            }
        }
        return enemyJumpFree;
    }

    private ArrayList<Move> generateQueenMoves(Piece queen, Board board) throws MoveException {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + queen.getType());
        }
        // The per-direction step is x and y.
        byte startX = queen.getRow();
        byte startY = queen.getCol();
        int x = 0;
        int y = 0;
        ArrayList<Move> moves = new ArrayList<Move>();

        for (Direction direction : Direction.values()) {
            x = 0;
            y = 0;

            switch (direction) {
                case LEFT_FORWARD:
                    y = 1;
                    x = -1;
                    break;
                case RIGHT_FORWARD:
                    x = 1;
                    y = 1;
                    break;
                case LEFT_BACK:
                    x = -1;
                    y = -1;
                    break;
                case RIGHT_BACK:
                    x = 1;
                    y = -1;
                    break;
            }

            int destinationX = startX + x;
            int destinationY = startY + y;

            // Each empty square along the diagonal becomes its own single-step Move from the
            // queen's square. For example, a queen at (0,0) facing empty squares (1,1) and (2,2),
            // then a piece at (3,3), gets two RIGHT_FORWARD moves.
            while (isEmptySquare(destinationX, destinationY, board)) {
                Move move = new Move();
                move.setStart(startX, startY);
                move.addStep(destinationX, destinationY);
                moves.add(move);
                destinationX += x;
                destinationY += y;
            }
        }

        // Returns null instead of an empty list when the queen is blocked on all four diagonals.
        return (moves.size() > 0) ? moves : null;
    }

    protected boolean canManJumpInDirection(Piece man, Board board, Direction direction) {
        int middleX = 0;
        int middleY = 0;
        int finalX = 0;
        int finalY = 0;
        boolean result = false;

        switch (direction) {
            case LEFT_FORWARD:
                middleX = man.getRow() - 1;
                middleY = man.getCol() + 1;
                finalX = man.getRow() - 2;
                finalY = man.getCol() + 2;
                break;
            case RIGHT_FORWARD:
                middleX = man.getRow() + 1;
                middleY = man.getCol() + 1;
                finalX = man.getRow() + 2;
                finalY = man.getCol() + 2;
                break;
            case LEFT_BACK:
                middleX = man.getRow() - 1;
                middleY = man.getCol() - 1;
                finalX = man.getRow() - 2;
                finalY = man.getCol() - 2;
                break;
            case RIGHT_BACK:
                middleX = man.getRow() + 1;
                middleY = man.getCol() - 1;
                finalX = man.getRow() + 2;
                finalY = man.getCol() - 2;
                break;
        }
        // This is the Board-based counterpart of the Boolean-grid check in canCaptureInDirection.
        // The jumped square must hold the opponent's color: BLACK on a white turn, WHITE on a
        // black turn. A null color means there is no capture.
        Board.CellColor cellColor = board.getCellColor(middleX, middleY);

        if (cellColor == null ||
            (board.isWhiteTurn() && cellColor != Board.CellColor.BLACK) ||
            (!board.isWhiteTurn() && cellColor != Board.CellColor.WHITE)
           ) {
            return false;
        }

        // The capture also needs an empty landing square two steps away.
        if (isEmptySquare(finalX, finalY, board)) {
            result = true;
        }

        return result;
    }

}
