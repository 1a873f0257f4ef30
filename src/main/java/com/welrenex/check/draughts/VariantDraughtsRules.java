/*
 * Capture rules for a draughts variant on an 8-by-8 board. generateCaptureSequences follows a
 * man's single jumps recursively on copied boards, promotes the piece when it reaches the far
 * column, and from then on hands the sequence to generateQueenCaptures. That method uses
 * scanDirection to find every landing cell behind one opponent piece on a diagonal and recurses
 * from each, never turning straight back. It drops landings that end the sequence when another
 * landing on the same diagonal goes further. Each completed sequence is a Move marked finished.
 */
package com.welrenex.check.draughts;

import java.util.ArrayList;

public class VariantDraughtsRules extends DraughtsRules {

    public VariantDraughtsRules() {
        super(8);
        setCaptureRule(false);
    }

    /**
     * Returns the cells a queen may land on after jumping along one diagonal: it skips empty
     * cells, requires the first occupied cell to hold an uncaptured opponent piece, then collects
     * the run of empty cells beyond it; null means no capture that way. Example: a white queen at
     * (2,2) going RIGHT_FORWARD past a black piece at (4,4), with (5,5) and (6,6) empty and (7,7)
     * occupied, yields [(5,5),(6,6)].
     */
    private ArrayList<Position> scanDirection(int startRow, int startCol, Board board, Direction direction) {
        int deltaRow = 0;
        int deltaCol = 0;
        ArrayList<Position> positions=new ArrayList<Position>();
        // LEFT changes the row by -1 and RIGHT by +1; FORWARD changes the column by +1 and BACK by
        // -1. Every direction switch in this class uses this mapping.
        switch (direction) {
            case LEFT_FORWARD:
                deltaRow = -1;
                deltaCol = 1;
                break;
            case RIGHT_FORWARD:
                deltaRow = 1;
                deltaCol = 1;
                break;
            case LEFT_BACK:
                deltaRow = -1;
                deltaCol = -1;
                break;
            case RIGHT_BACK:
                deltaRow = 1;
                deltaCol = -1;
                break;
        }
        int row = startRow + deltaRow; //1 шаг проверяемого направления
        int col = startCol + deltaCol;

        // Шаг 1: найти первую заполненную клетку
        while (isEmptySquare(row, col, board)) {
            row += deltaRow;
            col += deltaCol;
        }

        Board.CellColor cellColor = board.getCellColor(row,col);
        // The side to move owns the matching colour, so white to move rejects a white cell here
        // and black to move rejects a black one below.
        if (cellColor == null || cellColor == Board.CellColor.WHITE && board.isWhiteToMove()) {
            return null; // нет шашки или своя шашка
        }
        if (cellColor == Board.CellColor.BLACK && !board.isWhiteToMove()) {
            return null; // своя шашка
        }
        // A piece already marked captured on this copied board blocks the line, so a queen
        // sequence cannot take the same piece twice.
        if (board.getPiece(row,col).isCaptured()) {
            return null; // уже бита в этом направлении хода
        }

        // Шаг 2: продолжить по направлению и искать свободные после
        row += deltaRow;
        col += deltaCol;

        while (isEmptySquare(row, col, board)) {
            positions.add(new Position(row, col)); //все доступные для хода позиции
            row += deltaRow;
            col += deltaCol;
        }

        // An occupied cell directly behind the opponent piece leaves the list empty.
        if (positions.size() <= 0) { //если массив пуст
            return null;
        }
        return positions; //лист, куда можно ходить
    }


    /**
     * Находит последовательности рубок для шашки (дамки или пешки)
     * Рекурсивно обрабатывает возможные ходы
     * Недолжен модифицировать переданные board.
     */
    @Override
    public ArrayList<Move> generateCaptureSequences(Piece piece, Board board, Move currentMove) {

        int deltaRow = 0;
        int deltaCol = 0;
        ArrayList<Move> moves = new ArrayList();
        Move move;
        boolean foundMove = false;
        Board workBoard; //доска для анализа

        // шашка, дошедшая до последнего ряда, становится дамкой
        if (board.isWhiteToMove() && piece.getCol() == board.getSize()-1 ){
            piece.setType(Piece.PieceType.QUEEN);
        }
        else if (!board.isWhiteToMove() && piece.getCol() == 0){
            piece.setType(Piece.PieceType.QUEEN);
        }

        // A queen sequence starts with no previous direction, so all four diagonals are searched.
        if(piece.getType()== Piece.PieceType.QUEEN){
            return generateQueenCaptures(piece,board,currentMove, null);
        }

        for (Direction d : Direction.values()) {
            switch (d) {
                case LEFT_FORWARD:
                    deltaRow = -1;
                    deltaCol = 1;
                    break;
                case RIGHT_FORWARD:
                    deltaRow = 1;
                    deltaCol = 1;
                    break;
                case LEFT_BACK:
                    deltaRow = -1;
                    deltaCol = -1;
                    break;
                case RIGHT_BACK:
                    deltaRow = 1;
                    deltaCol = -1;
                    break;
            }
            // Each jump gets its own board and move copy, so branches in different directions
            // never see each other's landings.
            if (canJumpInDirection(piece, board, d)) {
                workBoard = new Board(board); //создаём новую (копию) доску, чтобы не портить board
                move = new Move(currentMove); //куда я хожу для начала

                // Only the first jump of a sequence records the start cell; recursive calls
                // receive a move that already has steps.
                if (move.getStepCount() == 0) { //отсюда начинается ход
                    move.setStart(piece.getRow(), piece.getCol());
                    workBoard.updateSquare(piece.getRow(), piece.getCol(), board.isWhiteToMove(), true, true);
                    //помечаю на дополнительной доске, что я здесь постою)
                }
                // A man always lands exactly two cells away, e.g. from (2,2) going RIGHT_FORWARD
                // to (4,4).
                move.addStep(piece.getRow() + 2 * deltaRow, piece.getCol() + 2 * deltaCol);
                Piece temp_piece = new Piece(piece.getRow() + 2 * deltaRow, piece.getCol() + 2 * deltaCol, piece.getType()); //указываю место, куда я перехожу
                // The recursive call from the landing cell always returns at least the move passed
                // to it, because a non-root call with no further jump returns that move itself, so
                // addAll never receives null.
                workBoard.movePiece(piece.getRow(), piece.getCol(), temp_piece.getRow(),
                        temp_piece.getCol(), !board.isWhiteToMove(), false, true);
                //не на main доске!
                moves.addAll(generateCaptureSequences(temp_piece, workBoard, move));
                foundMove = true;
            }
        }
        // A call that cannot jump again ends the sequence: its move is marked finished and becomes
        // the only result. At the root currentMove is null, so a man with no jump yields null.
        if(!foundMove){
            if(currentMove!= null){ //!= root
                currentMove.setFinished(true); //я не смогла дальше идти...
                moves.add(currentMove);
            }
        }

        return moves.size()==0? null: moves;
    }


    @Override
    protected ArrayList<Move> generateQueenCaptures(Piece piece, Board board, Move currentMove, Direction prevDir) {
        if(piece.getType()!= Piece.PieceType.QUEEN ) {
            return null;
        }

        ArrayList<Move> captures = new ArrayList<Move>();
        ArrayList<Position> positions;
        boolean foundMove = false;
        // avoidedDir is the reverse of the diagonal the queen arrived on; when prevDir is null the
        // check short-circuits and all four directions are tried.
        Direction avoidedDir = oppositeDirection(prevDir);

        for (Direction d : Direction.values()) {

            if(prevDir == null || avoidedDir != d ) { //не возвращаться в направлении, противоположном предыдущему ходу

                positions = scanDirection(piece.getRow(), piece.getCol(), board, d); //ходим в это направление дамкой

                if (positions != null) {
                    // Results are gathered per direction so that the pruning below compares only
                    // landings on the same diagonal.
                    ArrayList<Move> all_next_positions = new ArrayList<Move>();

                    for (int i = 0; i < positions.size(); i++) {
                        Position p = positions.get(i);
                        Board tmpBoard = new Board(board); //создаём новую (копию) доску, чтобы не портить board

                        Move move = new Move(currentMove); //куда я хожу для начала

                        if (move.getStepCount() == 0) {
                            move.setStart(piece.getRow(), piece.getCol());
                            tmpBoard.updateSquare(piece.getRow(), piece.getCol(), board.isWhiteToMove(), true, true);
                        }

                        move.addStep(p.getRow(), p.getCol());
                        Piece tmpPiece = new Piece(p.getRow(), p.getCol(), piece.getType()); //указываю место, куда я перехожу
                        tmpBoard.movePiece(piece.getRow(), piece.getCol(), tmpPiece.getRow(), tmpPiece.getCol(), !board.isWhiteToMove(), false, true);
                        all_next_positions.addAll(generateQueenCaptures(tmpPiece, tmpBoard, move, d)); // ход в направлении d
                        foundMove = true;
                    }
                    // A continuation that stops right after this jump has one more step than
                    // currentMove; at the root the start plus one landing gives 2. Example:
                    // landings A and B, where A stops at 2 steps and B jumps again for 3; the
                    // search finds 3 and A is removed.
                    int minimalCaptureNum = currentMove!=null? 1+currentMove.getStepCount(): 2;
                    int captureCount = minimalCaptureNum;
                    for (int i = 0; i < all_next_positions.size(); i++) {
                        Move moveOption = all_next_positions.get(i);
                        if(moveOption.getStepCount()>minimalCaptureNum){
                            captureCount = moveOption.getStepCount();
                            break;//достаточно найти одну более длинную рубку
                        }
                    }
                    if(captureCount>minimalCaptureNum){
                        //отбрасываем рубки, которые не продолжаются дальше
                        for (int i = 0; i < all_next_positions.size(); i++) {
                            if(all_next_positions.get(i).getStepCount()==minimalCaptureNum){
                                // After a removal the next element shifts into index i, so i is
                                // stepped back to test it.
                                all_next_positions.remove(i);
                                i--;
                            }
                        }
                    }
                    // Directions are not pruned against each other, so a short capture on one
                    // diagonal stays alongside a longer one on another.
                    captures.addAll(all_next_positions);//добавляем наши данные в общий массив всех ходов
                }
            }
        }
        if(!foundMove){
            if(currentMove!= null){ //!= root
                currentMove.setFinished(true);
                captures.add(currentMove);
            }
        }

        return captures.size()==0? null: captures;
    }



    /**
     * Jump test for this variant: the adjacent piece, man or queen, must be the opponent's.
     */
    @Override
    protected boolean canJumpInDirection(Piece piece, Board startBoard, Direction direction) {
        int deltaRow = 0;
        int deltaCol = 0;
        int jumpRow = 0;
        int jumpCol = 0;
        boolean capture = false;
        Board.CellColor middleColor;

        switch (direction) {
            case LEFT_FORWARD:
                deltaRow = -1;
                deltaCol = 1;
                jumpRow = -2;
                jumpCol = 2;
                break;
            case RIGHT_FORWARD:
                deltaRow = 1;
                deltaCol = 1;
                jumpRow = 2;
                jumpCol = 2;
                break;
            case LEFT_BACK:
                deltaRow = -1;
                deltaCol = -1;
                jumpRow = -2;
                jumpCol = -2;
                break;
            case RIGHT_BACK:
                deltaRow = 1;
                deltaCol = -1;
                jumpRow = 2;
                jumpCol = -2;
                break;
        }

        middleColor = startBoard.getCellColor(piece.getRow() + deltaRow, piece.getCol() + deltaCol); //кого перепрыгивать

        // Only the colour of the neighbouring cell is checked, not its piece type or captured
        // mark; any colour other than the opponent's, including null, returns false.
        if ((startBoard.isWhiteToMove() && middleColor != Board.CellColor.BLACK)
                || (!startBoard.isWhiteToMove() && middleColor != Board.CellColor.WHITE)) {
            return capture;
        }
        if (isEmptySquare(piece.getRow() + jumpRow, piece.getCol() + jumpCol, startBoard)) {
            capture = true;
        }

        return capture;
    }

}
