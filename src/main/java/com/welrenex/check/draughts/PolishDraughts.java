/*
 * Generates plain moves and capture sequences for an 8-wide draughts variant in which each
 * Direction moves along one board axis: LEFT_FORWARD is y+1, RIGHT_FORWARD x+1, LEFT_BACK x-1 and
 * RIGHT_BACK y-1. generateAllMovesForOneMan is the entry point: it uses simpleStep for men,
 * generateQueenMoves for sliding queens, or, when captureOnly, builds capture sequences
 * recursively on copied Boards, each level extending a copied Move. Queen captures go through
 * queenCaptureSequences, which either keeps only the longest sequences or, when
 * MainActivity.showHints is off, passes to collectQueenCaptures; these two methods call each
 * other. hasCapture and canCaptureInDirection test for captures on a Boolean pattern grid instead
 * of a Board. The list-returning methods give null instead of an empty list when nothing is found.
 */
package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;
import com.welrenex.check.draughts.Piece.PieceType;

import java.util.ArrayList;

public class PolishDraughts extends Rules {
	public PolishDraughts(){
		// createInitialBoard also hardcodes 8, so the two must change together.
		super(8);
	}
	
	/**
	 * Lists the squares a queen can land on after jumping the first piece met in one direction, or
	 * returns null if that piece is missing, friendly, already captured or has no empty square
	 * behind it.
	 */
	private ArrayList<Position> landingSquares(int x, int y, Board board, Direction direction){
		ArrayList<Position> alps=new ArrayList<Position>();
		int xStep=0;
		int yStep=0;
		switch (direction) {
		case LEFT_FORWARD:
			yStep=1;
			break;
		case RIGHT_FORWARD:
			xStep=1;
			break;
		case LEFT_BACK:
			xStep=-1;
			break;
		case RIGHT_BACK:
			yStep=-1;
			break;
		}
		x+=xStep;
		y+=yStep;
		// Skips the empty run; the loop ends at the first square isEmptySquare rejects, which
		// colorAt then classifies.
		while(isEmptySquare(x,y, board)) {
			x+=xStep;
			y+=yStep;
		}
		Board.CellColor sqr = board.colorAt(x, y);
		if (sqr == null )   // nothing to capture
			return null;
		if ((board.isWhiteTurn() && 
				sqr == Board.CellColor.WHITE) || (!board.isWhiteTurn() && sqr == Board.CellColor.BLACK))     //sqr is ally man
			return null;
		// A piece already jumped earlier in this sequence blocks the whole direction.
		if(board.pieceAt(x, y).isCaptured()) return null;
		x+=xStep;
		y+=yStep;
		// Every empty square past the enemy is a landing, e.g. from (0,0) going RIGHT_FORWARD with
		// (1,0) empty, an enemy on (2,0) and (3,0),(4,0) empty, the result is [(3,0),(4,0)].
		while(isEmptySquare(x,y, board)) {
			alps.add(new Position(x,y));
			x+=xStep;
			y+=yStep;
		}
		if(alps.size()>0) 
			return alps;
		return null;	
	}

	/**
	 * Builds one two-step Move per empty square the queen can slide to in each of the four
	 * directions, stopping at the first square that is not empty.
	 */
	private ArrayList<Move> generateQueenMoves(Piece piece, Board board) throws MoveException {
		if (piece.getType() != PieceType.QUEEN)
			throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + piece.getType());
		byte x,y;
		x=piece.getX(); y=piece.getY();
		ArrayList<Move> moves=new ArrayList<Move>();
		for(Direction direction: Direction.values()){
			int xStep=0;
			int yStep=0;
			switch (direction) {
			case LEFT_FORWARD:
				yStep=1;
				break;
			case RIGHT_FORWARD:
				xStep=1;
				break;
			case LEFT_BACK:
				xStep=-1;
				break;
			case RIGHT_BACK:
				yStep=-1;
				break;
			}
			int land_y=y+yStep;
			for(int land_x=x+xStep; isEmptySquare(land_x,land_y,board); land_x+=xStep, land_y+=yStep){
				Move move=new Move();
				move.addStep(x, y);
				move.addStep(land_x, land_y);
				moves.add(move);
			}
		}
		if(moves.size()>0)
			return moves;
		return null;
	}
	
	/**
	 * Works on a pattern where null means empty and a value equal to whiteTurn means the mover's
	 * own piece; it checks only the one square directly behind the first piece met.
	 */
	private boolean queenCanCaptureIn(Piece piece, boolean whiteTurn,Boolean[][] pattern, Direction direction){
		int xStep=0;
		int yStep=0;
		switch (direction) {
		case LEFT_FORWARD:
			yStep=1;
			break;
		case RIGHT_FORWARD:
			xStep=1;
			break;
		case LEFT_BACK:
			xStep=-1;
			break;
		case RIGHT_BACK:
			yStep=-1;
			break;
		}
		int x = piece.getX() + xStep;
		int y = piece.getY() + yStep;
		while (isEmptySquare(x, y, pattern)){
			x+=xStep;
			y+=yStep;
		}
		// Running off the board means the direction held no piece.
		if (x<0 || y<0 || x>=getSize() || y>=getSize())   // no piece before the board edge
			return false;
		Boolean mid = pattern[x][y]; 
		if (mid == null || mid == whiteTurn)    // not an enemy square
			return false;
		if (!isEmptySquare(xStep + x, yStep + y, pattern))     // enemy man or board edge
			return false;
		return true;

	}
	
	/**
	 * For a queen it returns queenCaptureSequences; for a man it tries three single jumps,
	 * recurses from each landing on a copied board and returns the finished sequences, with
	 * preMove null at the top level.
	 */
	public ArrayList<Move> generateCaptureSequences(Piece piece, Board board, Move preMove) {
		ArrayList<Move> candidates=null;
		if(piece.getType()==PieceType.QUEEN)
			candidates=queenCaptureSequences(piece, board, preMove,null);
		else {
			Direction[] trio = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD,
					Direction.LEFT_BACK}; // default for white piece
			Direction[] trio_black = {Direction.LEFT_BACK, Direction.RIGHT_BACK,
					Direction.RIGHT_FORWARD};		
			if(!board.isWhiteTurn())
				trio = trio_black;
			if(piece.getType()==PieceType.QUEEN)
				trio=Direction.values();
			candidates=new ArrayList<Move>();
			boolean nonCaptureMove=true;
			int land_x=0;
			int land_y=0;
			for(Direction direction: trio){
				switch (direction) {
				// The landing square is two cells away, e.g. (3,2) jumping LEFT_FORWARD lands on (3,4).
				case LEFT_FORWARD:
					land_x = piece.getX();
					land_y = piece.getY() + 2;
					break;
				case RIGHT_FORWARD:
					land_x = piece.getX() + 2;
					land_y = piece.getY();
					break;
				case LEFT_BACK:
					land_x = piece.getX() - 2;
					land_y = piece.getY();
					break;
				case RIGHT_BACK:
					land_x = piece.getX();
					land_y = piece.getY() - 2;
					break;
				}
				// The landing square from the switch above is the one canJump checks, so both
				// switches must stay in step.
				if(canJump(piece, board, direction)){
					Board nextBoard=new Board(board);
					Move nextPremove=new Move(preMove);
					// An empty copied move marks the first jump: the start square is recorded and
					// the piece lifted only once per sequence.
					if(nextPremove.getStepCount()==0){
						nextPremove.addStep(piece.getX(), piece.getY());
						nextBoard.liftPiece(piece.getX(), piece.getY(),
								board.isWhiteTurn(), true, true);
					}
					nextPremove.addStep(land_x, land_y);
					Piece nextPiece=new Piece(land_x,land_y,piece.getType());
					nextBoard.movePiece(piece.getX(), piece.getY(), nextPiece.getX(), nextPiece.getY(),!board.isWhiteTurn(), true, true);
					// The recursive call gets a non-null nextPremove, so it returns at least that
					// move marked terminal and never null.
					candidates.addAll(generateCaptureSequences(nextPiece, nextBoard, nextPremove));
					nonCaptureMove=false;
				}
			}
			// No jump from here ends the sequence, so the move built so far is the result.
			if (nonCaptureMove && preMove != null) {
				preMove.setTerminal(true);
				candidates.add(preMove);
			}
			if(candidates.size()==0) candidates=null;
		}
		return candidates;
	}

	/**
	 * Keeps only the capture sequences with the most steps; every list this path returns holds
	 * moves of equal length.
	 */
	protected ArrayList<Move> queenCaptureSequences(Piece piece, Board board, Move preMove, Direction previous){
		ArrayList<Move> candidates=null;

		if(piece.getType()!=PieceType.QUEEN) return candidates;
		if(!MainActivity.showHints) return collectQueenCaptures(piece, board, preMove, previous);
		candidates=new ArrayList<Move>();
		boolean nonCaptureMove=true;
		int land_x=0;
		int land_y=0;
		int maxCapNum=0;
		Direction got=reverseDirection(previous);
		Direction[] wind = Direction.values();

		for(Direction direction: wind) {
			// The first jump (previous null) tries all four directions; later jumps skip the one
			// reverseDirection gives for the direction just used.
			if(previous!=null && got==direction) continue;
			ArrayList<Position> alps=landingSquares(piece.getX(), piece.getY(), board, direction);
			if(alps==null) continue;
			for(Position alp:alps) {
				nonCaptureMove=false;
				land_x=alp.getX();                  // landing coordinates
				land_y=alp.getY();
				Board nextBoard=new Board(board);
				Move nextPremove=new Move(preMove);
				if(nextPremove.getStepCount()==0){
					nextPremove.addStep(piece.getX(), piece.getY());
					nextBoard.liftPiece(piece.getX(), piece.getY(),
							board.isWhiteTurn(), true, true);
				}
				nextPremove.addStep(land_x, land_y);
				Piece nextPiece=new Piece(land_x,land_y,piece.getType());
				nextBoard.movePiece(piece.getX(), piece.getY(), nextPiece.getX(), 
						nextPiece.getY(),!board.isWhiteTurn(), false, true);
				ArrayList<Move> dicandidates=queenCaptureSequences(nextPiece, nextBoard, nextPremove, direction);
				// All moves in the recursive result share one step count, so its first element
				// stands for the whole list.
				int capNum=dicandidates.get(0).getStepCount();
				// For example, a branch giving 4-step moves after 3-step ones clears the 3-step
				// ones; a later 3-step branch is then skipped.
				if(maxCapNum<capNum) candidates.clear();  // if new long sequences are found, all moves up to now will be cleared
				if(maxCapNum>capNum) continue;
				candidates.addAll(dicandidates);
				maxCapNum=capNum;
			}
		}
		// No landing square in any direction, so the sequence stops here with the moves already
		// made.
		if (nonCaptureMove && preMove != null) {       // ends by unit capture for 1-piece capture move
			preMove.setTerminal(true);
			candidates.add(preMove);
		}
		if(candidates.size()==0) candidates=null;
		return candidates;
	}
	
	/**
	 * Checks for null input, then answers capture-only requests, queens, and finally a man's plain
	 * steps, returning null if none exist.
	 */
	@Override
	public ArrayList<Move> generateAllMovesForOneMan(Piece piece,Board board, boolean captureOnly) throws MoveException {
		if (piece == null)
			throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
		if (board == null)
			throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
		ArrayList<Move> moves=null;
		if (captureOnly){
			moves=generateCaptureSequences(piece, board, null);
			return moves;
		}
		if(piece.getType()==PieceType.QUEEN){
			moves=generateQueenMoves(piece, board);
			return moves;
		}
		moves=new ArrayList<Move>();
		Direction direction1=Direction.LEFT_FORWARD;
		Direction direction2=Direction.LEFT_BACK;
		Direction direction3=Direction.RIGHT_FORWARD;
		if (!board.isWhiteTurn()){
			direction1=Direction.RIGHT_BACK;
			direction2=Direction.LEFT_BACK;
			direction3=Direction.RIGHT_FORWARD;
		}
		// Steps are tried in the order direction2, direction3, direction1, which sets the order of
		// the returned list.
		Move tryMove=simpleStep(piece, board, direction2);
		if(tryMove!=null) moves.add(tryMove);
		tryMove=simpleStep(piece, board, direction3);
		if(tryMove!=null) moves.add(tryMove);
		tryMove=simpleStep(piece, board, direction1);
		if(tryMove!=null) moves.add(tryMove);
		if(moves.size()<=0) moves=null;
		return moves;
	}
	
	/**
	 * A man can jump when the adjacent square in the direction holds an enemy by colorAt and the
	 * square two away is empty; unlike landingSquares, it does not check whether that enemy was
	 * already captured.
	 */
	protected boolean canJump(Piece piece, Board board, Direction direction){
		boolean yes=false;
		int mid_x=0;
		int mid_y=0;
		int land_x=0;
		int land_y=0;
		switch (direction) {
		case LEFT_FORWARD:
			mid_x = piece.getX();
			mid_y = piece.getY() + 1;
			land_x = piece.getX();
			land_y = piece.getY() + 2;
			break;
		case RIGHT_FORWARD:
			mid_x = piece.getX() + 1;
			mid_y = piece.getY();
			land_x = piece.getX() + 2;
			land_y = piece.getY();
			break;
		case LEFT_BACK:
			mid_x = piece.getX() - 1;
			mid_y = piece.getY();
			land_x = piece.getX() - 2;
			land_y = piece.getY();
			break;
		case RIGHT_BACK:
			mid_x = piece.getX();
			mid_y = piece.getY() - 1;
			land_x = piece.getX();
			land_y = piece.getY() - 2;
			break;
		}
		Board.CellColor mid = board.colorAt(mid_x, mid_y); 
		if ((board.isWhiteTurn() && 
				mid == Board.CellColor.BLACK) || (!board.isWhiteTurn() && mid == Board.CellColor.WHITE))    // enemy square
			if (isEmptySquare(land_x, land_y, board))
				return true ;
		return yes;
	}

	/**
	 * Queens check all four directions, white men LEFT_FORWARD, RIGHT_FORWARD and LEFT_BACK, and
	 * black men LEFT_BACK, RIGHT_BACK and RIGHT_FORWARD.
	 */
	@Override
	protected boolean hasCapture(Piece piece, boolean whiteTurn,
			Boolean[][] pattern) {
		Direction[] trio = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD,
				Direction.LEFT_BACK}; // default for white piece
		Direction[] trio_black = {Direction.LEFT_BACK, Direction.RIGHT_BACK,
				Direction.RIGHT_FORWARD};		
		if(piece.getType()==PieceType.QUEEN)
			trio=Direction.values();
		else if(!whiteTurn)
			trio = trio_black;
		for(Direction direction: trio){
			if(canCaptureInDirection(piece, whiteTurn, pattern, direction))
				return true;
		}
		return false;
	}

	@Override
	protected boolean canCaptureInDirection(Piece piece, boolean whiteTurn,
			Boolean[][] pattern, Direction direction) {
		boolean yes=false;
		int mid_x=0;
		int mid_y=0;
		int land_x=0;
		int land_y=0;
		if(piece.getType()==PieceType.QUEEN) 
			return queenCanCaptureIn(piece, whiteTurn,pattern, direction);
		switch (direction) {
		case LEFT_FORWARD:
			mid_x = piece.getX();
			mid_y = piece.getY() + 1;
			land_x = piece.getX();
			land_y = piece.getY() + 2;
			break;
		case RIGHT_FORWARD:
			mid_x = piece.getX() + 1;
			mid_y = piece.getY();
			land_x = piece.getX() + 2;
			land_y = piece.getY();
			break;
		case LEFT_BACK:
			mid_x = piece.getX() - 1;
			mid_y = piece.getY();
			land_x = piece.getX() - 2;
			land_y = piece.getY();
			break;
		case RIGHT_BACK:
			mid_x = piece.getX();
			mid_y = piece.getY() - 1;
			land_x = piece.getX();
			land_y = piece.getY() - 2;
			break;
		}
		// Both the jumped square and the landing square must lie inside 0..getSize()-1 before the
		// pattern is indexed.
		if(mid_x<0 || mid_y<0 || land_x<0 || land_y<0)
			return false;
		int N=this.getSize();
		if(mid_x>=N||mid_y>=N||land_x>=N||land_y>=N) 
			return false;
		Boolean mid = pattern[mid_x][mid_y]; 
		if (mid == null || mid == whiteTurn)    // not an enemy square
			return false;
		if (pattern[land_x][land_y] == null ) 
			return true;
		return yes;
	}

	/**
	 * Places white men on rows y=1 and y=2 and black men on y=5 and y=6, eight per row, so each
	 * side gets 16 and rows 0, 3, 4 and 7 start empty.
	 */
	@Override
	public Board createInitialBoard() {
		ArrayList<Piece> whites=new ArrayList<Piece>();
		ArrayList<Piece> blacks=new ArrayList<Piece>();
		byte x,y;
		for(y=1;y<8/2-1;y++)
			for(x=0;x<8;x++) 
				whites.add(new Piece(x,y,PieceType.MAN));
		for(y=8/2+1;y<7;y++)
			for(x=0;x<8;x++) 
				blacks.add(new Piece(x,y,PieceType.MAN));
		Board board = null;
		try {
			board = new Board(this, piecesOf(whites), piecesOf(blacks));
		} catch (MoveException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return board;
	}

	@Override
	protected Move simpleStep(Piece piece, Board board, Direction direction) {
		Move move=null;
		int land_x=0;
		int land_y=0;
		byte x,y;
		x=piece.getX(); y=piece.getY();
		// The chained conditionals give LEFT_FORWARD (0,1), RIGHT_FORWARD (1,0), LEFT_BACK (-1,0)
		// and RIGHT_BACK (0,-1); e.g. for LEFT_BACK, land_x goes 1 then -1 and land_y is 0.
		land_x = (direction == Direction.LEFT_FORWARD) ? 0 : 1;
		    land_x = (direction == Direction.LEFT_BACK) ? -1 : land_x;
		    land_x = (direction == Direction.RIGHT_BACK) ? 0 : land_x;
		    land_y = (direction == Direction.LEFT_BACK) ? 0 : 1;
		    land_y = (direction == Direction.RIGHT_FORWARD) ? 0 : land_y;
		    land_y = (direction == Direction.RIGHT_BACK) ? -1 : land_y;
		    land_x += x;
		    land_y += y;
		if(isEmptySquare(land_x,land_y,board)){
			move=new Move();
			move.addStep(x, y);
			move.addStep(land_x, land_y);
		}
		return move;
	}
	
	/**
	 * Used when hints are off: for each direction it gathers every sequence through every landing
	 * square, drops the landings that end the sequence whenever another landing in that direction
	 * continues it, and does not compare lengths across directions.
	 */
	protected ArrayList<Move> collectQueenCaptures(Piece piece, Board board,
			Move premove, Direction previous) {
		ArrayList<Move> candidates=null;
		if (piece.getType() != PieceType.QUEEN)
			return candidates;							// data type error
		candidates=new ArrayList<Move>();
		boolean nonCaptureMove=true;
		int land_x=0, land_y=0;
		Direction reverse = reverseDirection(previous);
		Direction[] wind = Direction.values();
		for(Direction direction: wind) {
			 if(previous!=null && reverse==direction) continue;
			 ArrayList<Position> alps = landingSquares(piece.getX(),
		    			piece.getY(), board, direction);
		     if (alps == null)
		        	continue;						   // no alp to try
		     // Moves are filtered per direction, so this list is rebuilt for each direction.
		     ArrayList<Move> dimoves = new ArrayList<Move>();
		     for (Position alp : alps) {
		        nonCaptureMove = false;
		        land_x = alp.getX();                  // landing coordinates
		        land_y = alp.getY();
		        Board nextBoard = new Board(board);
		        Move nextPremove = new Move(premove);
		        if (nextPremove.getStepCount() == 0) {
		        	nextPremove.addStep(piece.getX(), piece.getY());
		        	nextBoard.liftPiece(piece.getX(), piece.getY(),
							board.isWhiteTurn(), true, true);
		        }
		        nextPremove.addStep(land_x, land_y);
		        Piece nextPiece = new Piece(land_x, land_y, piece.getType());
		        nextBoard.movePiece(piece.getX(), piece.getY(),
		        		nextPiece.getX(), nextPiece.getY(),
		        				!board.isWhiteTurn(), false, true);
		        dimoves.addAll(queenCaptureSequences(nextPiece,nextBoard,nextPremove,direction));
		     }	
		     // minBoundary is the step count of a sequence that stops right after this jump: 2 at
		     // the top level (start plus landing), or one more than premove's count.
		     int minBoundary=2; if(premove!=null) minBoundary=premove.getStepCount()+1;
		     int minCapNum=minBoundary;          //including current level steps
		     for(int i=0;i<dimoves.size();i++) {
		        	int capNum=dimoves.get(i).getStepCount();
		        	if(capNum>minBoundary){
		        		minCapNum=capNum;
		        		break; 
		        	}
		      }
		      // For example, with premove null, landing A ends at 2 steps and landing B continues
		      // to 3, so the 2-step move through A is removed; i-- keeps the index correct after
		      // each removal.
		      if(minCapNum>minBoundary)
		        	for(int i=0;i<dimoves.size();i++) {
		        		if(dimoves.get(i).getStepCount()==minBoundary){
		        			dimoves.remove(i);
		        			i--;
		        		}
		        	}
		        candidates.addAll(dimoves);
		    }
		    if (nonCaptureMove && premove != null) {       // ends by unit capture for 1-piece capture move
		            premove.setTerminal(true);
		            candidates.add(premove);
		    }
		    if(candidates.size()==0) candidates=null;
		    return candidates;
		}
}
