package com.welrenex.check.draughts;

import java.util.ArrayList;

import com.welrenex.check.draughts.Piece.PieceType;

public class DraughtsRules2 extends Rules {


  public DraughtsRules2() {
        super(8);

        setRuleFlag(false);
  }

  @Override
  protected boolean hasCapture(Piece p, boolean white, Boolean[][] piezas){
        Direction dir[] = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction LBRB[] = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if(p.getType() == PieceType.QUEEN) {
            dir = Direction.values();
        }else if(!white){
            dir = LBRB;
        }

        // Stops at the first direction with a capture; which one is not reported.
        for(Direction direccion: dir){
            if(canCaptureInDirection(p, white, piezas, direccion))
                return true;

        }

        return false;
    }

    /**
     * Method that checks if a certain piece can capture given a direction
     *
     * @param p     the piece to be checked if can capture in that direction
     * @param w     a boolean to represent the color of the piece
     * @param piezas    the pieces that are currently in the board
     * @param dir   the direction in which we want to check if there can be a capture
     * @return  returns true if the piece can capture in that direction, false if not
     */
    @Override
    protected boolean canCaptureInDirection(Piece p, boolean w, Boolean[][] piezas, Direction dir){
        boolean HaveCaptured = false;
        int xEnemy = 0;
        int yEnemy = 0;
        int xNext = 0;
        int yNext = 0;


        switch(dir){
            case LEFT_FORWARD:
                xEnemy = p.getX()-1;
                yEnemy = p.getY()+1;
                xNext = p.getX()-2;
                yNext = p.getY()+2;
                break;
            case RIGHT_FORWARD:
                xEnemy = p.getX()+1;
                yEnemy = p.getY()+1;
                xNext = p.getX()+2;
                yNext = p.getY()+2;
                break;
            case LEFT_BACK:
                xEnemy = p.getX()-1;
                yEnemy = p.getY()-1;
                xNext = p.getX()-2;
                yNext = p.getY()-2;
                break;
            case RIGHT_BACK:
                xEnemy = p.getX()+1;
                yEnemy = p.getY()-1;
                xNext = p.getX()+2;
                yNext = p.getY()-2;
                break;
        }
        // Both the jumped cell and the landing cell must lie inside the board before the array is
        // indexed, e.g. from x=1 leftwards xNext=-1 and there is no capture.
        if(xEnemy >= 0 && yEnemy >=0 && xNext >= 0 && yNext >=0){
            int tamano = getSize();
            if(xEnemy < tamano && yEnemy < tamano && xNext < tamano && yNext < tamano){
                Boolean piezaEnemiga = piezas[xEnemy][yEnemy];
                if(piezaEnemiga != null){
                    if((w && piezaEnemiga == false) || (!w && piezaEnemiga == true)) {
                        if (piezas[xNext][yNext] == null)
                            HaveCaptured = true;
                    }


                }
            }

        }
        return HaveCaptured;

    }



    /**
     * Creates a board with all of the pieces in their respective positions for the start of the game.
     *
     * @return the initial Board object corresponding to the start of the game.
     */
    @Override
    public Board createInitialBoard() {

        ArrayList<Piece> whitePieces = new ArrayList<>();
        ArrayList<Piece> blackPieces = new ArrayList<>();

        // White men: even columns of rows 0 and 2 plus odd columns of row 1, 4+4+4 = 12 pieces.
        for(int i = 0; i < 3; i+=2){
            for(int j = 0; j < 8; j+=2){
                whitePieces.add(new Piece(j,i, PieceType.MAN));
            }
        }

        for(int i = 1; i < 8; i+=2){
            whitePieces.add(new Piece(i, 1, PieceType.MAN));
        }

        // Black men mirror them: odd columns of rows 5 and 7 plus even columns of row 6, also 12
        // pieces.
        for(int i = 5; i < 8; i+=2){
            for(int j = 1; j < 8; j+=2){
                blackPieces.add(new Piece(j,i, PieceType.MAN));
            }
        }

        for(int i = 0; i < 8; i+=2){
            blackPieces.add(new Piece(i, 6, PieceType.MAN));
        }

        // If Board rejects the layout, the error is printed and null is returned.
        Board b = null;
        try {
            b = new Board(this, convertPieces(whitePieces), convertPieces(blackPieces));
        } catch (MoveException e) {
            System.out.println("DraughtsPL " + e.getMessage());
        }

        return b;
    }

  /**
     * Get all of the possible moves for a Piece.
     * @param p The Piece for which to get all of the possible moves.
     * @param b The current game Board.
     * @param capturesOnly if "true", only the capture sequences of the piece are generated;
     *                     if "false", its simple moves are generated.
     * @return all of the possible moves for a Piece, or null if there are none.
     */
    @Override
    public ArrayList<Move> generateAllMovesForOneMan(Piece p, Board b, boolean capturesOnly)
            throws MoveException {
        if (p == null) throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
        if (b == null) throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");

        ArrayList<Move> moves = null;

        // Captures and simple moves are produced separately; callers pass true to get only capture
        // sequences.
        if(capturesOnly){
            moves = generateCaptures(p, b, null);
        }else{
            if(p.getType() == PieceType.QUEEN){
                moves = generateQueenMoves(p, b);
            }else{
                moves = new ArrayList<>();
                // Direction depends on whose turn the board says it is, not on the piece, so p
                // should belong to the side to move.
                Direction dirUp = Direction.LEFT_FORWARD;
                Direction dirDown = Direction.RIGHT_FORWARD;
                if (b.isWhiteTurn() == false) {
                    dirUp = Direction.LEFT_BACK;
                    dirDown = Direction.RIGHT_BACK;
                }

                Move m = generateSimpleMove(p, b, dirUp);
                if (m != null) {
                    moves.add(m);
                }
                m = generateSimpleMove(p, b, dirDown);
                if (m != null)
                    moves.add(m);

                // An empty result is returned as null, never as an empty list.
                if (moves.size() <= 0)
                    moves = null;
            }
        }
        return moves;
    }

    private ArrayList<Move> generateQueenMoves(Piece p, Board b)
            throws MoveException{
        if (p.getType() != PieceType.QUEEN)
            throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + p.getType());

        // A queen gets at most one simple move per diagonal, so at most four.
        ArrayList<Move> moves = new ArrayList<>();
        Direction dirs[] = Direction.values();
        for(Direction d: dirs){
                Move m= generateSimpleMove(p, b, d);
                if (m != null)
                    moves.add(m);

        }
        if (moves.size() <= 0)
            moves = null;
        return moves;
    }

    /**
     * Recursive: each jump builds a new board and a new Move from incompleteCapture, so sibling
     * branches do not extend the same sequence.
     */
    public ArrayList<Move> generateCaptures(Piece p, Board b, Move incompleteCapture){
        ArrayList<Move> moves = new ArrayList<>();
        boolean hasCaptured = false;
        Direction dirs[];
        Direction dirUp[] = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction dirDown[] = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (b.isWhiteTurn())
            dirs = dirUp;
        else
            dirs = dirDown;
        if(p.getType() == PieceType.QUEEN) {
            dirs = Direction.values();
        }
        int xNext = 0;
        int yNext = 0;

        // These offsets must match the landing cell used in canCaptureInDirection, or the move
        // would record a cell other than the one checked.
        for (Direction direccion: dirs){
            switch(direccion){
                case LEFT_FORWARD:
                    xNext = p.getX()-2;
                    yNext = p.getY()+2;
                    break;
                case RIGHT_FORWARD:
                    xNext = p.getX()+2;
                    yNext = p.getY()+2;
                    break;
                case LEFT_BACK:
                    xNext = p.getX()-2;
                    yNext = p.getY()-2;
                    break;
                case RIGHT_BACK:
                    xNext = p.getX()+2;
                    yNext = p.getY()-2;
                    break;
            }
            if(canCaptureInDirection(p, b, direccion)){
                Board nextBoard = new Board(b);
                Move nextMove = new Move(incompleteCapture);
                // Only the first jump of a sequence records the starting square.
                if (nextMove.getPositionCount() == 0) {
                    nextMove.addPosition(p.getX(), p.getY());
                    nextBoard.updateCell(p.getX(), p.getY(), b.isWhiteTurn(), true, true);
                }

                nextMove.addPosition(xNext, yNext);

                Piece nextPiece = new Piece (xNext, yNext, p.getType());

                nextBoard.applyMove(p.getX(), p.getY(), nextPiece.getX(), nextPiece.getY(), !b.isWhiteTurn(), true, true);
                // Keeps jumping from the landing square until no further capture is possible.
                moves.addAll(generateCaptures(nextPiece, nextBoard, nextMove));
                hasCaptured = true;
            }

        }
        //Es cuando ha realizado la ultima captura y debe volver al ser la movida la ultima

        if(!hasCaptured && incompleteCapture != null){
            incompleteCapture.setFinished(true);
            moves.add(incompleteCapture);
        }

        // With no capture at the top level, null is returned.
        if (moves.size() == 0)
            moves = null;
        return moves;
    }

    /**
     * Method that checks if a given piece can capture to the given direction.
     *
     * @param p    the piece to be checked if can capture.
     * @param b    the board in which the piece goes to capture.
     * @param dir  the direction
     *
     * @return  true if an enemy can be captured, false otherwise.
     */
    protected boolean canCaptureInDirection(Piece p, Board b, Direction dir){
        boolean HaveCaptured = false;
        int xEnemy = 0;
        int yEnemy = 0;
        int xNext = 0;
        int yNext = 0;

        switch(dir){
            case LEFT_FORWARD:
                xEnemy = p.getX()-1;
                yEnemy = p.getY()+1;
                xNext = p.getX()-2;
                yNext = p.getY()+2;
                break;
            case RIGHT_FORWARD:
                xEnemy = p.getX()+1;
                yEnemy = p.getY()+1;
                xNext = p.getX()+2;
                yNext = p.getY()+2;
                break;
            case LEFT_BACK:
                xEnemy = p.getX()-1;
                yEnemy = p.getY()-1;
                xNext = p.getX()-2;
                yNext = p.getY()-2;
                break;
            case RIGHT_BACK:
                xEnemy = p.getX()+1;
                yEnemy = p.getY()-1;
                xNext = p.getX()+2;
                yNext = p.getY()-2;
                break;
        }

        Board.CellColor piezaEnemiga = b.getCellColor(xEnemy,  yEnemy);
        if(b.isWhiteTurn()){
            if(piezaEnemiga == Board.CellColor.BLACK){
                if(isFreeCell(xNext, yNext, b))
                    HaveCaptured = true;
            }
        }else{
            if(piezaEnemiga == Board.CellColor.WHITE){
                if(isFreeCell(xNext, yNext, b))
                    HaveCaptured = true;
            }
        }
        return HaveCaptured;

    }

}
