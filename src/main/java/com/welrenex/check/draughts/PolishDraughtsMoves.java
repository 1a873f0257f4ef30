/*
 * Generates Polish draughts moves on an 8×8 board for the base Rules class: quiet steps and
 * slides, capture chains on Board copies, capture tests on a Boolean grid, and the opening layout.
 * Capture chains grow by recursion. Each jump copies the Board and the Move, moves the piece on
 * the copy, and recurses from the landing cell until no jump remains; the chain is then marked
 * finished and returned. Men use fixed two-cell jumps checked by hasJumpInDirection. Queens use
 * traceDiagonalJumps to find every landing cell behind one enemy, and their search alternates
 * between generateQueenMovesFrom and generateMaxCaptureQueenMoves according to
 * MainActivity.showHints, which is read again at each recursion level. In the Boolean grid, null
 * is an empty cell, true a white piece and false a black one.
 */
package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

import java.util.ArrayList;

/** Move rules and opening setup for Polish draughts on an 8×8 board.
 * <p>Queens fly along empty diagonals; men move and capture forward only. */
public class PolishDraughtsMoves extends Rules {

    /**
     * Fixes the board side at 8 for the base class.
     */
    public PolishDraughtsMoves() {
        super(8);
    }

    /** Collect the free landing cells behind the first enemy piece met in one direction. */
    private ArrayList<Position> traceDiagonalJumps(int fromRow, int fromCol, Board board, Direction direction) {
        // Directions map to (x, y) steps as the comment below lists, where x is getX() and y is
        // getY(), so forward means rising y.
        int rowSign = 0;
        int colSign = 0;
        ArrayList<Position> jumpPath = new ArrayList<Position>();
        // LEFT_FORWARD is (-1,+1), RIGHT_FORWARD (+1,+1), LEFT_BACK (-1,-1), RIGHT_BACK (+1,-1),
        // first coordinate first.
        switch (direction) {
            case LEFT_FORWARD: rowSign = -1; colSign = 1; break;
            case RIGHT_FORWARD: rowSign = 1; colSign = 1; break;
            case LEFT_BACK: rowSign = -1; colSign = -1; break;
            case RIGHT_BACK: rowSign = 1; colSign = -1; break;
        }
        // Skips every free cell from the neighbour outward; the scan stops on the first cell
        // isFreeCell rejects, which is the candidate enemy.
        int scanRow = fromRow + rowSign;
        int scanCol = fromCol + colSign;
        while (isFreeCell(scanRow, scanCol, board))  {
            scanRow += rowSign; scanCol += colSign;
        }
        Board.CellColor enemyDisc = board.getCellColor(scanRow, scanCol);
        // A null color, or one matching the side to move, means there is nothing to capture on
        // this line.
        if (enemyDisc == null || (enemyDisc == Board.CellColor.WHITE && board.isWhiteTurn()) || (enemyDisc == Board.CellColor.BLACK && !board.isWhiteTurn()))
            return null;
        // A piece already taken earlier in the same chain cannot be jumped again, so a queen never
        // captures it twice.
        if (board.getPiece(scanRow, scanCol).isCaptured())
            return null;
        // Every consecutive free cell beyond the enemy is a landing option; e.g. a queen at (2,2)
        // going RIGHT_FORWARD, with an enemy at (4,4), free cells (5,5) and (6,6), and (7,7)
        // occupied, gives [(5,5),(6,6)].
        int afterLandRow = scanRow + rowSign;
        int afterLandCol = scanCol + colSign;
        while (isFreeCell(afterLandRow, afterLandCol, board))  {
            jumpPath.add(new Position(afterLandRow, afterLandCol));
            afterLandRow += rowSign; afterLandCol += colSign;
        }
        // Returns null rather than an empty list when the enemy is directly backed by a blocked
        // cell, so callers only test for null.
        return (jumpPath.size() <= 0) ? null : jumpPath;
    }

    /** Generate flying-queen quiet moves: slide freely until blocked. */
    private ArrayList<Move> queenSlideMoves(Piece queen, Board board) throws MoveException {
        // Only queens slide more than one cell; any other type is a caller error.
        if (queen.getType() != Piece.PieceType.QUEEN)
            throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + queen.getType());
        byte startRow = queen.getX();
        byte startCol = queen.getY();
        ArrayList<Move> moves = new ArrayList<Move>();
        Move move = null;
        Direction[] directions = Direction.values();
        int row, col;
        for (Direction direction : directions) {
            int i = 0;
            int j = 0;
            switch (direction) {
                case LEFT_FORWARD: i = -1; j = 1; break;
                case RIGHT_FORWARD: i = 1; j = 1; break;
                case LEFT_BACK: i = -1; j = -1; break;
                case RIGHT_BACK: i = 1; j = -1; break;
            }
            row = startRow + i;
            col = startCol + j;
            // Each free cell on the line yields its own two-position move from the start square,
            // so a queen with three free cells ahead gets three moves in that direction.
            while (isFreeCell(row, col, board))  {
                move = new Move();
                move.addPosition(startRow, startCol);
                move.addPosition(row, col);
                row += i; col += j;
                moves.add(move);
            }
        }
        // Returns null, not an empty list, when the queen is boxed in.
        return (moves.size() > 0) ? moves : null;
    }

    /** Whether a queen sliding in the direction meets an enemy piece followed by an empty cell. */
    private boolean canQueenCaptureAlong(Piece piece, boolean isWhite, Boolean[][] board, Direction direction) {
        // Here j is the x step and i the y step, the reverse of the letters in queenSlideMoves,
        // but each direction maps to the same (x, y) step as traceDiagonalJumps.
        int i = 0;
        int j = 0;
        switch (direction) {
            case LEFT_FORWARD: j = -1; i = 1; break;
            case RIGHT_FORWARD: j = 1; i = 1; break;
            case LEFT_BACK: j = -1; i = -1; break;
            case RIGHT_BACK: j = 1; i = -1; break;
        }
        int scanRow = piece.getX() + j;
        int scanCol = piece.getY() + i;
        while (isEmptyCell(scanRow, scanCol, board)) {
            scanRow += j; scanCol += i;
        }
        // The first non-empty in-bounds cell must hold a piece; running off the board ends the
        // check with false.
        if (scanRow >= 0 && scanCol >= 0 && scanRow < getSize() && scanCol < getSize() && board[scanRow][scanCol] != null) {
            if (isWhite && board[scanRow][scanCol]) {
                return false;
            } else if (board[scanRow][scanCol] != null && !board[scanRow][scanCol] && !isWhite) {
                return false;
            } else {
                // An enemy piece is capturable only when the very next cell on the line is empty;
                // this grid carries no captured flag, unlike the check in traceDiagonalJumps.
                return isEmptyCell(scanRow+j, scanCol+i, board);
            }
        }
        return false;
    }

    /** Generate all capture chains for a piece; queens are delegated to generateQueenMovesFrom. */
    public ArrayList<Move> generateMoves(Piece piece, Board board, Move parentMove) {
        ArrayList<Move> moves;
        Direction[] captureDirections;
        Direction[] whiteCaptureDirections = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] blackCaptureDirections = {Direction.LEFT_BACK, Direction.RIGHT_BACK};

        // Queens start their own search with no origin direction, so all four directions are
        // tried.
        if (piece.getType() == Piece.PieceType.QUEEN) {
            moves = generateQueenMovesFrom(piece, board, parentMove, null);
        } else {
            // Men capture only forward: white toward rising y, black toward falling y, taken from
            // the side to move on this board.
            captureDirections = board.isWhiteTurn() ? whiteCaptureDirections : blackCaptureDirections;

            if (piece.getType() == Piece.PieceType.QUEEN) {
                captureDirections = Direction.values();
            }
            moves = new ArrayList<Move>();
            boolean newJumpOccurred = false;
            int landRow = 0, landCol = 0;
            for (Direction c : captureDirections) {
                switch (c) {
                    case LEFT_FORWARD:
                        // The landing cell is always two steps along the diagonal, past the
                        // adjacent enemy.
                        landRow = piece.getX() - 2;
                        landCol = piece.getY() + 2;
                        break;
                    case RIGHT_FORWARD:
                        landRow = piece.getX() + 2;
                        landCol = piece.getY() + 2;
                        break;
                    case LEFT_BACK:
                        landRow = piece.getX() - 2;
                        landCol = piece.getY() - 2;
                        break;
                    case RIGHT_BACK:
                        landRow = piece.getX() + 2;
                        landCol = piece.getY() - 2;
                        break;
                }
                if (hasJumpInDirection(piece, board, c)) {
                    newJumpOccurred = true;
                    // Each branch works on its own Board and Move copy, so sibling directions see
                    // the position before this jump.
                    Board newBoard = new Board(board);
                    Move newMove = new Move(parentMove);
                    // Only the first jump of a chain records the start square and marks it on the
                    // board; later jumps extend the copied parent.
                    if (newMove.getLength() == 0) {
                        newMove.addPosition(piece.getX(), piece.getY());
                        newBoard.markMoveStart(piece.getX(), piece.getY(), board.isWhiteTurn(), true, true);
                    }
                    newMove.addPosition(landRow, landCol);
                    Piece p = new Piece(landRow, landCol, piece.getType());
                    newBoard.movePiece(piece.getX(), piece.getY(), p.getX(), p.getY(), !board.isWhiteTurn(), true, true);
                    // The recursive call always gets a non-null parent, so it returns at least
                    // that chain and addAll never receives null.
                    ArrayList<Move> submoves = generateMoves(p, newBoard, newMove);
                    moves.addAll(submoves);
                }
            }
            // A chain that can go no further is complete, so it is marked finished and returned as
            // the leaf result.
            if (!newJumpOccurred && parentMove != null) {
                parentMove.setFinished(true);
                moves.add(parentMove);
            }
            // At the top level (no parent), a man with no jump yields null.
            if (moves.size() == 0) moves = null;
        }
        return moves;
    }

    /** Build queen capture chains.
     * <p>When {@code MainActivity.showHints} is {@code true} only the longest chains are kept;
     * otherwise the work goes to generateMaxCaptureQueenMoves.
     */
    protected ArrayList<Move> generateQueenMovesFrom(Piece piece, Board board, Move parentMove, Direction originDirection) {
        ArrayList<Move> moves;
        if (piece.getType() != Piece.PieceType.QUEEN) {
            moves = null;
        } else if (MainActivity.showHints) {
            moves = new ArrayList<Move>();
            boolean newJumpOccurred = false;
            int longestJump = 0;
            // getOpposite is asked even for a null origin; its result is then ignored by the check
            // below.
            Direction oppositeDirection = getOpposite(originDirection);
            for (Direction c : Direction.values()) {
                if (originDirection == null || oppositeDirection != c) {
                // Skip the direction leading back to where the queen came from.
                    ArrayList<Position> jumpCoordinates = traceDiagonalJumps(piece.getX(), piece.getY(), board, c);
                    if (jumpCoordinates != null) {
                        for (int j = 0; j < jumpCoordinates.size(); j++) {
                            newJumpOccurred = true;
                            Position p = jumpCoordinates.get(j);
                            Board newBoard = new Board(board);
                            Move newMove = new Move(parentMove);
                            if (newMove.getLength() == 0) {
                                newMove.addPosition(piece.getX(), piece.getY());
                                newBoard.markMoveStart(piece.getX(), piece.getY(), board.isWhiteTurn(), true, true);
                            }
                            newMove.addPosition(p.getX(), p.getY());
                            Piece newPiece = new Piece(p.getX(), p.getY(), piece.getType());
                            newBoard.movePiece(piece.getX(), piece.getY(), newPiece.getX(), newPiece.getY(), !board.isWhiteTurn(), false, true);
                            ArrayList<Move> subtreeMoves = generateQueenMovesFrom(newPiece, newBoard, newMove, c);
                            // Every chain the recursion returns has the same length: either the
                            // single finished parent or the longest chains found. The first one
                            // therefore stands for them all.
                            int jumpLength = subtreeMoves.get(0).getLength();
                            // Example: after chains of length 3 are kept, a subtree of length 4
                            // clears them and keeps the 4s; a later 4 is added and a later 3 is
                            // ignored.
                            if (longestJump < jumpLength) {
                                moves.clear();
                            }
                            if (longestJump <= jumpLength) {
                                moves.addAll(subtreeMoves);
                                longestJump = jumpLength;
                            }
                        }
                    }
                }
            }
            if (!newJumpOccurred && parentMove != null) {
                parentMove.setFinished(true);
                moves.add(parentMove);
            }
            if (moves.size() == 0) moves = null;
        } else {
            // Without hints, the direction-local filter in generateMaxCaptureQueenMoves is used,
            // and it calls back into this method for the next level.
            moves = generateMaxCaptureQueenMoves(piece, board, parentMove, originDirection);
        }
        return moves;
    }

    @Override
    public ArrayList<Move> generateAllMovesForOneMan(Piece man, Board board, boolean capturesOnly) throws MoveException {
        ArrayList<Move> moves;
        if (man == null)
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
        if (board == null)
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
        // With capturesOnly, both men and queens go through the capture chain search; otherwise
        // only non-capturing moves are produced.
        if (capturesOnly) {
            moves = generateMoves(man, board, null);
        } else if (man.getType() == Piece.PieceType.QUEEN) {
            moves = queenSlideMoves(man, board);
        } else {
            moves = new ArrayList<Move>();
            Move move = null;
            Direction direction1;
            Direction direction2;
            // Men step only forward, one diagonal to each side; simpleMove returning null means
            // that step is blocked.
            if (board.isWhiteTurn()) {
                direction1 = Direction.LEFT_FORWARD;
                direction2 = Direction.RIGHT_FORWARD;
            } else {
                direction1 = Direction.LEFT_BACK;
                direction2 = Direction.RIGHT_BACK;
            }
            move = simpleMove(man, board, direction1);
            if (move != null) moves.add(move);
            move = simpleMove(man, board, direction2);
            if (move != null) moves.add(move);
            // Returns null instead of an empty list when neither step is possible.
            if (moves.size() <= 0) moves = null;
        }
        return moves;
    }

    protected boolean hasJumpInDirection(Piece piece, Board board, Direction direction) {
        int midRow = 0;
        int midCol = 0;
        int landRow = 0;
        int landCol = 0;
        switch (direction) {
            case LEFT_FORWARD: midRow = piece.getX() - 1; midCol = piece.getY() + 1; landRow = piece.getX() - 2; landCol = piece.getY() + 2; break;
            case RIGHT_FORWARD: midRow = piece.getX() + 1; midCol = piece.getY() + 1; landRow = piece.getX() + 2; landCol = piece.getY() + 2; break;
            case LEFT_BACK: midRow = piece.getX() - 1; midCol = piece.getY() - 1; landRow = piece.getX() - 2; landCol = piece.getY() - 2; break;
            case RIGHT_BACK: midRow = piece.getX() + 1; midCol = piece.getY() - 1; landRow = piece.getX() + 2; landCol = piece.getY() - 2; break;
        }
        // The middle cell must hold the opponent of the side to move and the landing cell must be
        // free; the captured flag is not consulted here.
        Board.CellColor c = board.getCellColor(midRow, midCol);
        if ((board.isWhiteTurn() && c != Board.CellColor.BLACK)
                || (!board.isWhiteTurn() && c != Board.CellColor.WHITE)
                || !isFreeCell(landRow, landCol, board)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean hasCapture(Piece piece, boolean isWhite, Boolean[][] board) {
        // Men test only their two forward directions for the given isWhite, queens test all four,
        // and the first hit ends the search.
        Direction[] directions = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] directions1 = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (piece.getType() == Piece.PieceType.QUEEN) {
            directions = Direction.values();
        } else {
            directions = isWhite ? directions : directions1;
        }
        for (Direction direction : directions) {
            if (canCaptureInDirection(piece, isWhite, board, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canCaptureInDirection(Piece piece, boolean isWhite, Boolean[][] board, Direction direction) {
        boolean hasJump = false;
        // Queens defer to the long-range scan; men check the adjacent cell and the one beyond it.
        if (piece.getType() == Piece.PieceType.QUEEN) {
            hasJump = canQueenCaptureAlong(piece, isWhite, board, direction);
        } else {
            int midRow = 0;
            int midCol = 0;
            int landRow = 0;
            int landCol = 0;
            switch (direction) {
                case LEFT_FORWARD: midRow = piece.getX() - 1; midCol = piece.getY() + 1; landRow = piece.getX() - 2; landCol = piece.getY() + 2; break;
                case RIGHT_FORWARD: midRow = piece.getX() + 1; midCol = piece.getY() + 1; landRow = piece.getX() + 2; landCol = piece.getY() + 2; break;
                case LEFT_BACK: midRow = piece.getX() - 1; midCol = piece.getY() - 1; landRow = piece.getX() - 2; landCol = piece.getY() - 2; break;
                case RIGHT_BACK: midRow = piece.getX() + 1; midCol = piece.getY() - 1; landRow = piece.getX() + 2; landCol = piece.getY() - 2; break;
            }
            // Both cells must be on the board before the grid is indexed, which keeps edge pieces
            // from reading outside the array.
            if (midRow >= 0 && midCol >= 0 && landRow >= 0 && landCol >= 0 && midRow < getSize() && midCol < getSize() && landRow < getSize() && landCol < getSize()) {
                // For white the jumped value must be false, for black true; e.g. white at (2,2)
                // going RIGHT_FORWARD needs false at (3,3) and null at (4,4).
                Boolean jumpedPiece = board[midRow][midCol];
                // An enemy piece must be jumped over onto an empty cell.
                if (jumpedPiece != null && (!isWhite || !jumpedPiece) && (isWhite || jumpedPiece) && board[landRow][landCol] == null) {
                    return true;
                }
            }
        }
        // Only the queen path leaves a value in hasJump; for men, false is returned here when the
        // jump check failed.
        return hasJump;
    }

    /** Opening position: 12 men per side on the 8×8 board. */
    @Override
    public Board createInitialBoard() {
        // Cells are (x, y) with x first: one side fills y = 0, 1, 2 and the other y = 5, 6, 7, on
        // alternating x, so every piece sits where x + y is odd.
        ArrayList<Piece> darkPieces = new ArrayList<Piece>();
        ArrayList<Piece> lightPieces = new ArrayList<Piece>();
        // i takes 0 and 2, so rows y = 0 and y = 2 get odd x, and row y = 1 below gets even x,
        // four men each.
        for (byte i = 0; i < 3; i+=2) {
            for (byte j = 1; j < 8; j+=2) {
                darkPieces.add(new Piece(j, i, Piece.PieceType.MAN));
            }
        }
        for (byte j = 0; j < 8; j+=2) {
            darkPieces.add(new Piece(j, 1, Piece.PieceType.MAN));
        }
        // i takes 5 and 7 with even x; row y = 6 below gets odd x.
        for (byte i = 5; i < 8; i+=2) {
            for (byte j = 0; j < 8; j+=2) {
                lightPieces.add(new Piece(j, i, Piece.PieceType.MAN));
            }
        }
        for (byte j = 1; j < 8; j+=2) {
            lightPieces.add(new Piece(j, 6, Piece.PieceType.MAN));
        }
        Board b = null;
        // If the Board rejects the setup, the message is printed and null is returned.
        try {
            b = new Board(this, toPieceArray(darkPieces), toPieceArray(lightPieces));
        } catch (MoveException e) {
            System.out.println("DraughtsPL " + e.getMessage());
        }
        return b;
    }

    /** Trace queen capture chains direction by direction.
     * <p>Within one direction, chains that stop after a single capture are dropped
     * when a longer chain exists in that direction.
     */
    protected ArrayList<Move> generateMaxCaptureQueenMoves(Piece piece, Board board, Move parentMove, Direction originDirection) {
        ArrayList<Move> moves;
        if (piece.getType() != Piece.PieceType.QUEEN) {
            moves = null;
        } else {
            moves = new ArrayList<Move>();
            boolean newJumpOccurred = false;
            Direction oppositeDirection = getOpposite(originDirection);
            for (Direction c : Direction.values()) {
                if (originDirection != null && oppositeDirection == c) {
                // Skip the direction leading back to where the queen came from.
                    continue;
                }
                ArrayList<Position> jumpCoordinates = traceDiagonalJumps(piece.getX(), piece.getY(), board, c);
                if (jumpCoordinates != null) {
                    // Chains are gathered per direction, so the shortening filter below compares
                    // only lines that begin with this capture.
                    ArrayList<Move> localSubtreeMoves = new ArrayList<Move>();
                    for (int j = 0; j < jumpCoordinates.size(); j++) {
                        newJumpOccurred = true;
                        Position p = jumpCoordinates.get(j);
                        Board newBoard = new Board(board);
                        Move newMove = new Move(parentMove);
                        if (newMove.getLength() == 0) {
                            newMove.addPosition(piece.getX(), piece.getY());
                            newBoard.markMoveStart(piece.getX(), piece.getY(), board.isWhiteTurn(), true, true);
                        }
                        newMove.addPosition(p.getX(), p.getY());
                        Piece newPiece = new Piece(p.getX(), p.getY(), piece.getType());
                        newBoard.movePiece(piece.getX(), piece.getY(), newPiece.getX(), newPiece.getY(), !board.isWhiteTurn(), false, true);
                        // Recursion passes c as the new origin; the result is never null because
                        // newMove is a non-null parent.
                        localSubtreeMoves.addAll(generateQueenMovesFrom(newPiece, newBoard, newMove, c));
                    }
                    // Length of a chain that ends right after this capture.
                    int endingMoveCount = (parentMove != null) ? (parentMove.getLength() + 1) : 2;
                    // At the top level, a chain that stops here is the start plus one landing, 2
                    // positions; deeper down it is the parent's positions plus one.
                    boolean hasLongerCapture = false;
                    for (int j = 0; j < localSubtreeMoves.size(); j++) {
                        if (localSubtreeMoves.get(j).getLength() > endingMoveCount) { hasLongerCapture = true; break; }
                    }
                    // Example: a parent of length 2 gives an ending count of 3, so subtree lengths
                    // [3, 3, 5] become [5], while [3, 3] stay as they are. Chains longer than the
                    // ending count but shorter than the longest are kept.
                    if (hasLongerCapture) {
                        for (int j = 0; j < localSubtreeMoves.size(); j++) {
                            if (localSubtreeMoves.get(j).getLength() == endingMoveCount) {
                                localSubtreeMoves.remove(j);
                                // Steps back after a removal so the element shifted into slot j is
                                // checked too.
                                j--;
                            }
                        }
                    }
                    moves.addAll(localSubtreeMoves);
                }
            }
            // A queen with no further capture finishes the chain it was given.
            if (!newJumpOccurred && parentMove != null) {
                parentMove.setFinished(true);
                moves.add(parentMove);
            }
            if (moves.size() == 0) moves = null;
        }
        return moves;
    }
}
