/*
 * Generates draughts moves for an 8x8 board on top of the Rules base: one-square steps for men,
 * sliding moves for queens, and multi-jump capture chains. Captures are built recursively. Each
 * jump copies the Board and Move, applies the jump with the jumped piece flagged as captured, and
 * recurses from the landing square. When no further jump exists, the chain is marked finished and
 * collected. Occupancy-grid checks (hasCapture, canCaptureInDirection) answer whether a capture
 * exists, while Board-based checks drive the actual chain construction. Null is returned instead
 * of an empty list whenever nothing is found.
 */
package com.welrenex.check.draughts;

import java.util.ArrayList;

public class DraughtsMoveGenerator extends Rules {
	
	public DraughtsMoveGenerator() {
		super(8);
		setMaxCapture(false);
	}

    /**
     * Queen capture scan along one diagonal. It skips empty squares and requires the first piece
     * met to be an opponent not yet jumped. It returns every empty square beyond that piece, or null
     * if there is none.
     */
    private ArrayList<Position> getSlideTargets(int startRow, int startCol, Board gameBoard, Direction dir) {
        // Rows step -1 for LEFT and +1 for RIGHT, and columns step +1 for FORWARD and -1 for BACK.
        // For example, from (3,3) RIGHT_BACK visits (4,2), then (5,1), and so on.
        int colStep = 0;
        int rowStep = 0;
        ArrayList<Position> targets = new ArrayList<Position>();

        switch (dir) {
        case LEFT_FORWARD:
            rowStep = -1;
            colStep = 1;
            break;
        case RIGHT_FORWARD:
            rowStep = 1;
            colStep = 1;
            break;
        case LEFT_BACK:
            rowStep = -1;
            colStep = -1;
            break;
        case RIGHT_BACK:
            rowStep = 1;
            colStep = -1;
            break;
        }

        int row = startRow + rowStep;
        int col = startCol + colStep;

        // Skips the run of empty squares and stops on the first square isEmptySquare rejects,
        // which getColor then classifies.
        while (isEmptySquare(row, col, gameBoard)) {
            row += rowStep;
            col += colStep;
        }

        Board.CellColor targetColor = gameBoard.getColor(row, col);
        // A null colour, or the colour of the side to move, means there is no capture along this
        // line.
        if (targetColor == null || (targetColor == Board.CellColor.WHITE && gameBoard.isWhiteToMove())) {
            return null;
        }
        if (targetColor == Board.CellColor.BLACK && gameBoard.isWhiteToMove() == false) {
            return null;
        }

        Piece captured = gameBoard.getPiece(row, col);
        // A piece already jumped in this chain cannot be jumped again.
        if (captured.isCaptured()) {
            return null;
        }

        // Steps over the opponent piece; every empty square beyond it, up to the next blocker, is
        // a legal landing square.
        row += rowStep;
        col += colStep;

        while (isEmptySquare(row, col, gameBoard)) {
            targets.add(new Position(row, col));
            row += rowStep;
            col += colStep;
        }

        return targets.size() <= 0 ? null : targets;
    }

    /**
     * Quiet queen moves: in each of the four directions it adds one single-step Move per empty
     * square, up to the first non-empty square. Throws MoveException for non-queens and returns
     * null when the queen is blocked on all sides.
     */
    private ArrayList<Move> generateAllMovesForOneQueen(Piece queen, Board gameBoard) throws MoveException {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + queen.getType());
        }
        byte startRow = queen.getRow();
        byte startCol = queen.getCol();

        ArrayList<Move> result = new ArrayList<Move>();

        for (Direction dir : Direction.values()) {
            int rowStep = 0;
            int colStep = 0;
            switch (dir) {
            case LEFT_FORWARD:
                rowStep = -1;
                colStep = 1;
                break;
            case RIGHT_FORWARD:
                rowStep = 1;
                colStep = 1;
                break;
            case LEFT_BACK:
                rowStep = -1;
                colStep = -1;
                break;
            case RIGHT_BACK:
                rowStep = 1;
                colStep = -1;
                break;
            }
            int row = startRow + rowStep;
            int col = startCol + colStep;

            while (isEmptySquare(row, col, gameBoard)) {
                Move move = new Move();
                move.setStart(startRow, startCol);
                move.addStep(row, col);
                result.add(move);

                row += rowStep;
                col += colStep;
            }
        }

        return result.size() > 0 ? result : null;
    }

    /**
     * Occupancy-grid version of the queen capture test: slide past empty cells, require an
     * in-bounds opponent cell, then require the very next cell beyond it to be empty. Only that
     * one landing square is checked, whereas getSlideTargets collects all of them.
     */
    private boolean canQueenCaptureInDirection(Piece queen, boolean isWhiteToMove,
            Boolean[][] occupancy, Direction dir) {
        int rowStep = 0;
        int colStep = 0;
        switch (dir) {
        case LEFT_FORWARD:
            rowStep = -1;
            colStep = 1;
            break;
        case RIGHT_FORWARD:
            rowStep = 1;
            colStep = 1;
            break;
        case LEFT_BACK:
            rowStep = -1;
            colStep = -1;
            break;
        case RIGHT_BACK:
            rowStep = 1;
            colStep = -1;
            break;
        }

        int row = queen.getRow() + rowStep;
        int col = queen.getCol() + colStep;

        while (isEmptySquare(row, col, occupancy)) {
            row += rowStep;
            col += colStep;
        }

        // Bounds are checked before indexing the array, since the slide can run off the board.
        if (row < 0 || col < 0) {
            return false;
        }
        int n = getBoardSize();
        if (row >= n || col >= n) {
            return false;
        }

        Boolean targetOcc = occupancy[row][col];
        if (targetOcc == null) {
            return false;
        }
        // A true cell counts as the mover's own piece when white moves, and a false cell when
        // black moves; either case rules out a capture.
        if (targetOcc != null && targetOcc == true && isWhiteToMove) {
            return false;
        }
        if (targetOcc != null && targetOcc == false && isWhiteToMove == false) {
            return false;
        }

        if (isEmptySquare(row + rowStep, col + colStep, occupancy)) {
            return true;
        }

        return false;
    }

    /**
     * Recursively builds every queen capture chain that extends previous, which is null on the
     * first call. prevDir is the direction of the last jump, and its opposite is skipped so the
     * queen cannot turn straight back along the line it came from.
     */
    protected ArrayList<Move> generateQueenCaptureMoves(Piece queen, Board gameBoard, Move previous,
            Direction prevDir) {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            return null;
        }

        ArrayList<Move> eligibleMoves = new ArrayList<Move>();
        boolean foundCapture = false;

        Direction blockDir = getOppositeDirection(prevDir);

        for (Direction dir : Direction.values()) {
            if (prevDir != null && blockDir == dir) {
                continue;
            }

            ArrayList<Position> targets = getSlideTargets(queen.getRow(), queen.getCol(), gameBoard, dir);
            if (targets == null) {
                continue;
            }

            ArrayList<Move> branchMoves = new ArrayList<Move>();

            for (int k = 0; k < targets.size(); k++) {
                Position target = targets.get(k);

                // Each landing square gets its own Board and Move copies so that sibling branches
                // do not see each other's jumps.
                Board newBoard = new Board(gameBoard);
                Move newMove = new Move(previous);

                // On the first jump the start square is recorded and updated on the copied board
                // before the jump is applied.
                if (newMove.getStepCount() == 0) {
                    newMove.setStart(queen.getRow(), queen.getCol());
                    newBoard.updateSquare(queen.getRow(), queen.getCol(), gameBoard.isWhiteToMove(), true, true);
                }

                newMove.addStep(target.getRow(), target.getCol());

                Piece newQueen = new Piece(target.getRow(), target.getCol(), queen.getType());
                // Applies the jump on the copy so that, in deeper calls, getSlideTargets rejects
                // the jumped piece through isCaptured.
                newBoard.applyMove(queen.getRow(), queen.getCol(), newQueen.getRow(), newQueen.getCol(),
                        !gameBoard.isWhiteToMove(), false, true);

                ArrayList<Move> subMoves = generateQueenCaptureMoves(newQueen, newBoard, newMove, dir);

                branchMoves.addAll(subMoves);

                foundCapture = true;
            }

            // The step count a chain ending at this depth would have; branch moves with more steps
            // went on capturing.
            int requiredCaptures = previous != null ? (previous.getStepCount() + 1) : 2;
            int maxFound = requiredCaptures;

            // Look for a longer capture sequence; if one exists, drop the shorter ones.
            for (int k = 0; k < branchMoves.size(); k++) {
                Move mv = branchMoves.get(k);
                if (mv.getStepCount() > requiredCaptures) {
                    maxFound = mv.getStepCount();
                    break;
                }
            }

            // Example: with required 2 and branch counts [2,3,2], maxFound becomes 3, so both
            // 2-step moves are removed and [3] remains. The k-- revisits the index that remove
            // shifted down.
            if (maxFound > requiredCaptures) {
                for (int k = 0; k < branchMoves.size(); k++) {
                    Move mv = branchMoves.get(k);
                    if (mv.getStepCount() == requiredCaptures) {
                        branchMoves.remove(k);
                        k--;
                    }
                }
            }

            eligibleMoves.addAll(branchMoves);
        }

        // Base case: no direction offered another jump, so the chain in previous is complete and
        // becomes the only result.
        if (foundCapture == false && previous != null) {
            previous.setFinished(true);
            eligibleMoves.add(previous);
        }

        return eligibleMoves.size() == 0 ? null : eligibleMoves;
    }

	/**
	 * Capture-chain generator that dispatches on piece type: queens go to
	 * generateQueenCaptureMoves. For men, a true anyCapture returns null, so men get no captures
	 * whenever hasAnyCapture reported one. Otherwise men jump two squares in their side's two
	 * directions and recurse the same way as the queen version.
	 */
	public ArrayList<Move> generateMovesForPiece(Piece piece, Board gameBoard,
			Move prevMove, Boolean anyCapture) {
		// Only for capture moves.
		ArrayList<Move> moves = null;

		if (piece.getType() == Piece.PieceType.QUEEN) {
			return generateQueenCaptureMoves(piece, gameBoard, prevMove, null);
		}

		if (anyCapture) {
			return null;
		}
		
		moves = new ArrayList<Move>();
		boolean captureFound = false;

		Direction[] directions = { Direction.LEFT_FORWARD,
				Direction.RIGHT_FORWARD };
		Direction[] dirsBlack = { Direction.LEFT_BACK, Direction.RIGHT_BACK };
		
		// Black men use the BACK directions, matching the step moves in generateAllMovesForOneMan.
		if (gameBoard.isWhiteToMove() == false) {
			directions = dirsBlack;
		}
		if (piece.getType() == Piece.PieceType.QUEEN) {
			directions = Direction.values();
		}

		int newRow = 0;
		int newCol = 0;
		for (Direction dir : directions) {
			switch (dir) {
				case LEFT_FORWARD:
					newRow = piece.getRow() - 2;
					newCol = piece.getCol() + 2;
					break;
				case RIGHT_FORWARD:
					newRow = piece.getRow() + 2;
					newCol = piece.getCol() + 2;
					break;
				case LEFT_BACK:
					newRow = piece.getRow() - 2;
					newCol = piece.getCol() - 2;
					break;
				case RIGHT_BACK:
					newRow = piece.getRow() + 2;
					newCol = piece.getCol() - 2;
					break;
			}
			// Landing coordinates are computed first but used only when the jump is legal.
			if (canJumpInDirection(piece, gameBoard, dir) == false) {
				continue;
			}

			// Copy data structures to calculate sub moves.
			Board newBoard = new Board(gameBoard);
			Move newMove = new Move(prevMove);
			if (newMove.getStepCount() == 0) {
				newMove.setStart(piece.getRow(), piece.getCol());
				newBoard.updateSquare(piece.getRow(), piece.getCol(),
						gameBoard.isWhiteToMove(), true, true);
			}
			newMove.addStep(newRow, newCol);

			Piece newPiece = new Piece(newRow, newCol, piece.getType());
			newBoard.applyMove(piece.getRow(), piece.getCol(),
					newPiece.getRow(), newPiece.getCol(),
					!gameBoard.isWhiteToMove(), true, true);

			ArrayList<Move> subMoves = generateMovesForPiece(newPiece,
					newBoard, newMove, anyCapture);

			// A null result means no chain continues from this direction, so it does not count as
			// a capture.
			if (subMoves != null) {
				moves.addAll(subMoves);
				captureFound = true;
			}
		}

		// No further jump was possible from here, so the chain built so far is marked finished and
		// returned.
		if (captureFound == false && prevMove != null) {
			prevMove.setFinished(true);
			moves.add(prevMove);
		}
		return moves.size() == 0 ? null : moves;
	}

	/**
	 * Board-based single-jump test for a man: the adjacent diagonal square must hold the
	 * opponent's colour, and the square two steps away must be empty. Example: a white man at
	 * (4,4) going LEFT_FORWARD needs black on (3,5) and an empty (2,6).
	 */
	protected boolean canJumpInDirection(Piece man, Board gameBoard,
			Direction dir) {
		int betweenRow = 0;
		int betweenCol = 0;
		int newRow = 0;
		int newCol = 0;
		switch (dir) {
			case LEFT_FORWARD:
				betweenRow = man.getRow() - 1;
				betweenCol = man.getCol() + 1;
				newRow = man.getRow() - 2;
				newCol = man.getCol() + 2;
				break;
			case RIGHT_FORWARD:
				betweenRow = man.getRow() + 1;
				betweenCol = man.getCol() + 1;
				newRow = man.getRow() + 2;
				newCol = man.getCol() + 2;
				break;
			case LEFT_BACK:
				betweenRow = man.getRow() - 1;
				betweenCol = man.getCol() - 1;
				newRow = man.getRow() - 2;
				newCol = man.getCol() - 2;
				break;
			case RIGHT_BACK:
				betweenRow = man.getRow() + 1;
				betweenCol = man.getCol() - 1;
				newRow = man.getRow() + 2;
				newCol = man.getCol() - 2;
				break;
		}
		Board.CellColor color = gameBoard.getColor(betweenRow, betweenCol);
		if (gameBoard.isWhiteToMove() && color != Board.CellColor.BLACK) {
			return false;
		}
		if (gameBoard.isWhiteToMove() == false && color != Board.CellColor.WHITE) {
			return false;
		}
		if (isEmptySquare(newRow, newCol, gameBoard) == false) {
			return false;
		}

		return true;
	}

	/**
	 * @see Rules#generateAllMovesForOneMan(Piece, Board, boolean)
	 * @throws MoveException
	 */
	@Override
	public ArrayList<Move> generateAllMovesForOneMan(Piece man,
			Board gameBoard, boolean capturesOnly) throws MoveException {

		// Null inputs fail fast with MoveException before any generation starts.
		if (man == null) {
			throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
		}
		if (gameBoard == null) {
			throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
		}

		ArrayList<Move> manMoves = null;

		// Capture mode delegates to the recursive chain builder, passing whether any queen of the
		// side to move can capture.
		if (capturesOnly) {
			manMoves = generateMovesForPiece(man, gameBoard, null,
					hasAnyCapture(gameBoard));
		} else {
			if (man.getType() == Piece.PieceType.QUEEN) {
				return generateAllMovesForOneQueen(man, gameBoard);
			}

			manMoves = new ArrayList<Move>();

			// Men step only toward the opponent: FORWARD directions for white, BACK directions for
			// black.
			Direction dir1 = Direction.LEFT_FORWARD;
			Direction dir2 = Direction.RIGHT_FORWARD;

			if (gameBoard.isWhiteToMove() == false) {
				dir1 = Direction.LEFT_BACK;
				dir2 = Direction.RIGHT_BACK;
			}

			Move move = generateStepMove(man, gameBoard, dir1);
			if (move != null) {
				manMoves.add(move);
			}

			move = generateStepMove(man, gameBoard, dir2);
			if (move != null) {
				manMoves.add(move);
			}
			// An empty result is normalised to null, as elsewhere in this class.
			manMoves = manMoves.size() <= 0 ? null : manMoves;
		}

		return manMoves;
	}

	/**
	 * Scans the pieces of the side to move and returns true if at least one queen can capture
	 * according to hasCapture; men are not tested here.
	 */
	public boolean hasAnyCapture(Board gameBoard) {
		Boolean[][] occ = gameBoard.getOccupancy();
		ArrayList<Piece> pieces;
		ArrayList<Piece> resultPieces = new ArrayList<Piece>();
		if(gameBoard.isWhiteToMove()){
			pieces = gameBoard.getWhitePieces();
		} else {
			pieces = gameBoard.getBlackPieces();
		}

		for(int i = 0; i < pieces.size(); i++){
			Piece manPiece = pieces.get(i);
			if (manPiece.getType() == Piece.PieceType.QUEEN
					&& hasCapture(manPiece,
							gameBoard.isWhiteToMove(), occ)) {
				resultPieces.add(manPiece);
			}
		}
		if(resultPieces.size() == 0){
			return false;
		}
		return true;
	}

	/**
	 * Capture test for a man on the occupancy grid: null is an empty cell, and true and false mark
	 * the two sides. Both the jumped square and the landing square are bounds-checked before
	 * indexing. Example: white at (1,1) going RIGHT_FORWARD needs occ[2][2] == false and occ[3][3]
	 * == null.
	 */
	@Override
	protected boolean canCaptureInDirection(Piece man,
			boolean isWhiteToMove, Boolean[][] occ, Direction dir) {
		int betweenRow = 0;
		int betweenCol = 0;
		int newRow = 0;
		int newCol = 0;
		boolean result = false;

		if (man.getType() == Piece.PieceType.QUEEN) {
			return canQueenCaptureInDirection(man, isWhiteToMove, occ, dir);
		}

		switch (dir) {
		case LEFT_FORWARD:
			betweenRow = man.getRow() - 1;
			betweenCol = man.getCol() + 1;
			newRow = man.getRow() - 2;
			newCol = man.getCol() + 2;
			break;
		case RIGHT_FORWARD:
			betweenRow = man.getRow() + 1;
			betweenCol = man.getCol() + 1;
			newRow = man.getRow() + 2;
			newCol = man.getCol() + 2;
			break;
		case LEFT_BACK:
			betweenRow = man.getRow() - 1;
			betweenCol = man.getCol() - 1;
			newRow = man.getRow() - 2;
			newCol = man.getCol() - 2;
			break;
		case RIGHT_BACK:
			betweenRow = man.getRow() + 1;
			betweenCol = man.getCol() - 1;
			newRow = man.getRow() + 2;
			newCol = man.getCol() - 2;
			break;
		}
		if (betweenRow < 0 || betweenCol < 0 || newRow < 0 || newCol < 0) {
			return false;
		}
		int n = getBoardSize();
		if (betweenRow >= n || betweenCol >= n || newRow >= n || newCol >= n) {
			return false;
		}
		Boolean occCell = occ[betweenRow][betweenCol];

		if (occCell == null) {
			return false;
		}
		if (isWhiteToMove && occCell == true) {
			return false;
		}
		if (isWhiteToMove == false && occCell == false) {
			return false;
		}
		if (occ[newRow][newCol] != null) {
			return false;
		}

		result = true;

		return result;
	}

	/**
	 * Overriding Rules.hasCapture()
	 * 
	 * @see Rules#hasCapture(Piece, boolean, Boolean[][])
	 */
	@Override
	protected boolean hasCapture(Piece manPiece,
			boolean isWhiteToMove, Boolean[][] occ) {
		// Queens test all four directions and men only the two toward the opponent; the first
		// direction that allows a capture ends the search.
		Direction[] directions = { Direction.LEFT_FORWARD,
				Direction.RIGHT_FORWARD };
		Direction[] dirsBlack = { Direction.LEFT_BACK, Direction.RIGHT_BACK };

		if (manPiece.getType() == Piece.PieceType.QUEEN) {
			directions = Direction.values();
		} else {
			if (isWhiteToMove == false) {
				directions = dirsBlack;
			}
		}

		for (Direction dir : directions) {
			if (canCaptureInDirection(manPiece, isWhiteToMove, occ, dir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Places 12 men per side. White gets index 0 and 2 with an even other coordinate, plus index 1
	 * with an odd one. Black gets 5 and 7 with an odd other coordinate, plus 6 with an even one.
	 * The loop's c value is always the first Piece argument. A MoveException from Board
	 * construction is printed and null is returned.
	 */
	@Override
	public Board createInitialBoard() {
		ArrayList<Piece> whitePieces = new ArrayList<Piece>();
		ArrayList<Piece> blackPieces = new ArrayList<Piece>();

		for (byte r = 0; r < 3; r += 2) {
			for (byte c = 0; c < 8; c += 2) {
				whitePieces.add(new Piece(c, r, Piece.PieceType.MAN));
			}
		}
		for (byte c = 1; c < 8; c += 2) {
			whitePieces.add(new Piece(c, 1, Piece.PieceType.MAN));
		}
		for (byte r = 5; r < 8; r += 2) {
			for (byte c = 1; c < 8; c += 2) {
				blackPieces.add(new Piece(c, r, Piece.PieceType.MAN));
			}
		}
		for (byte c = 0; c < 8; c += 2) {
			blackPieces.add(new Piece(c, 6, Piece.PieceType.MAN));
		}

		Board board;
		try {
			board = new Board(this, packPieces(whitePieces),
					packPieces(blackPieces));
		} catch (MoveException e) {
			System.out.println("DraughtsPL " + e.getMessage());
			board = null;
		}
		return board;
	}
}
