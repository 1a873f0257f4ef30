package com.welrenex.check.draughts;

import com.welrenex.check.MainActivity;

import java.util.ArrayList;

/**
 * Draughts rules on a square board, 8 cells wide by default. Direction deltas are (row, col):
 * FORWARD adds 1 to col and BACK subtracts 1, while LEFT subtracts 1 from row and RIGHT adds 1.
 */
public class DraughtsRules extends Rules {

    public DraughtsRules() {
        super(8);
    }

    public DraughtsRules(int boardSize) {
        super(boardSize);
    }

    /**
     * Finds where a queen may land after jumping one piece along a diagonal. It returns null,
     * never an empty list, when there is no capture this way.
     */
    private ArrayList<Position> scanDirection(int startRow, int startCol, Board board, Direction direction) {
        int deltaRow = 0;
        int deltaCol = 0;
        ArrayList<Position> positions=new ArrayList<Position>();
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
        // Skip empty cells. The cell where the walk stops must then hold an opponent piece that
        // can be jumped.
        int row = startRow + deltaRow;
        int col = startCol + deltaCol;

        // Шаг 1: найти первую заполненную клетку
        while (isEmptySquare(row, col, board)) {
            row += deltaRow;
            col += deltaCol;
        }

        // The null check comes first, so getPiece below is only reached when a piece was found.
        Board.CellColor cellColor = board.getCellColor(row,col);
        if (cellColor == null || cellColor == Board.CellColor.WHITE && board.isWhiteToMove()) {
            return null; // нет шашки или своя шашка
        }
        if (cellColor == Board.CellColor.BLACK && !board.isWhiteToMove()) {
            return null; // своя шашка
        }
        // A piece already taken earlier in this sequence blocks the line and cannot be jumped
        // again.
        if (board.getPiece(row,col).isCaptured()) {
            return null; // уже бита в этом направлении хода
        }

        // Шаг 2: продолжить по направлению и искать свободные после
        row += deltaRow;
        col += deltaCol;

        // Every empty cell directly behind the jumped piece is a landing choice. The first cell
        // that is not ends the list.
        while (isEmptySquare(row, col, board)) {
            positions.add(new Position(row, col));
            row += deltaRow;
            col += deltaCol;
        }

        // If the cell right behind the piece is not empty, there is nowhere to land, so there is
        // no capture.
        if (positions.size() <= 0) {
            return null;
        }
        return positions;
    }

    /**
     * Non-capturing queen moves: one single-step Move for each reachable cell on each diagonal.
     * Throws for any other piece type and returns null when nothing is reachable.
     */
    private ArrayList<Move> generateQueenMoves(Piece queen, Board board) throws MoveException {
        if(queen.getType() !=  Piece.PieceType.QUEEN){
            throw new MoveException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is "+queen.getType());
        }
        byte row = queen.getRow();
        byte col = queen.getCol();
        Move move;
        ArrayList<Move> allMoves = new ArrayList();

        for (Direction d : Direction.values()) {
            int deltaRow = 0;
            int deltaCol = 0;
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
            int currentRow = row + deltaRow;
            int currentCol = col + deltaCol;

            // Stops at the first cell that is not empty, so a queen never passes over a piece here.
            while (isEmptySquare(currentRow, currentCol, board)) {
                //currentRow,currentCol -- один из очередных ходов
                move = new Move();
                move.setStart(row, col);

                move.addStep(currentRow, currentCol);
                allMoves.add(move);

                currentRow +=deltaRow;
                currentCol +=deltaCol;
            }
        }
        return allMoves.size() > 0 ? allMoves : null;
    }

    /**
     * Queen capture test on the Boolean map: true is white, false is black, null is empty.
     */
    private boolean canQueenCaptureInDirection(Piece queen, boolean pieceIsWhite, Boolean[][] boolboard, Direction direction) {

        int deltaRow = 0;
        int deltaCol = 0;
        boolean correct = false;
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
        int row = queen.getRow() + deltaRow;
        int col = queen.getCol() + deltaCol;

        // Шаг 1: найти первую заполненную клетку
        while (isEmptySquare(row, col, boolboard)) {
            row += deltaRow;
            col += deltaCol;
        }
        // The walk may leave the board. Bounds are checked before indexing boolboard.
        if (row < 0
                || col < 0
                || row >= boardSize()
                || col >= boardSize()){
            return false;
        }
        Boolean cellColor= boolboard[row][col];
        if (cellColor != null
               && (pieceIsWhite && cellColor
                    || !pieceIsWhite && !cellColor)){
         //попадаем если свои
            return false;
        }
        // An opponent piece can be taken only if the next cell along the same line is empty.
        if (cellColor != null
                &&(!pieceIsWhite && cellColor
                || pieceIsWhite && !cellColor)
                                ){
            //попадаем если чужие шашки
            correct = isEmptySquare(deltaRow+row,deltaCol+col,boolboard);
            //шаг после чужой шашки (следующий за нами) - есть ли там место?
        }
        return correct;
    }

    /**
     * Находит последовательности рубок для шашки
     * Рекурсивно обрабатывает возможные ходы
     * Недолжен модифицировать переданные board.
     * Если перешли в дамку през это кадр, то идём через generateQueenCaptures.
     */
    public ArrayList<Move> generateCaptureSequences(Piece piece, Board board, Move currentMove) {

        // Builds every jump sequence for a man by depth-first recursion. Each branch works on its
        // own Board and Move, so the board passed in is not changed. A queen is handed to
        // generateQueenCaptures.
        int deltaRow = 0;
        int deltaCol = 0;
        ArrayList<Move> moves = new ArrayList();
        Move move;
        boolean foundMove = false;
        Board workBoard;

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

            // Several directions can jump, so one position may fork into several sequences.
            if (canJumpInDirection(piece, board, d)) {
                workBoard = new Board(board); //создаём новую (копию) доску, чтобы не портить board
                move = new Move(currentMove); //куда я хожу для начала

                // Only the root step records the start cell and marks the origin on the work
                // board.
                if (move.getStepCount() == 0) {
                    move.setStart(piece.getRow(), piece.getCol());
                    workBoard.updateSquare(piece.getRow(), piece.getCol(), board.isWhiteToMove(), true, true);
                }
                // A man always lands exactly two cells away, for example from (2,3) RIGHT_FORWARD
                // to (4,5).
                move.addStep(piece.getRow() + 2 * deltaRow, piece.getCol() + 2 * deltaCol);
                // The new Piece copies the current type, so a man stays a man for the whole
                // sequence here.
                Piece temp_piece = new Piece(piece.getRow() + 2 * deltaRow, piece.getCol() + 2 * deltaCol, piece.getType()); //указываю место, куда я перехожу
                workBoard.movePiece(piece.getRow(), piece.getCol(), temp_piece.getRow(), temp_piece.getCol(), !board.isWhiteToMove(), true, true);
                // With a non-null move, the recursion always returns at least that move, so addAll
                // never receives null.
                moves.addAll(generateCaptureSequences(temp_piece, workBoard, move));
                foundMove = true;
            }
        }
        // A leaf is a finished sequence. At the root (currentMove null) no jump means no capture,
        // and the method returns null.
        if(!foundMove){
            if(currentMove!= null){ //!= root
                currentMove.setFinished(true);
                moves.add(currentMove);
            }
        }

        return moves.size()==0? null: moves;
    }


    /**
     * Queen capture sequences. When hints are off, this defers to generateMaxCaptureMoves.
     * Otherwise it keeps only the branches whose first result has the most steps.
     */
    protected ArrayList<Move> generateQueenCaptures(Piece piece, Board board, Move currentMove, Direction prevDir) {
        if(piece.getType()!= Piece.PieceType.QUEEN ) {
            return null;
        }
        if(!MainActivity.showHints){
            return generateMaxCaptureMoves(piece, board, currentMove, prevDir);
        }
        ArrayList<Move> captures = new ArrayList<Move>();
        int maxCaptureNum =0;
        ArrayList<Position> positions;
        boolean foundMove = false;
        // At the root prevDir is null, so all four directions are tried.
        Direction avoidedDir = oppositeDirection(prevDir);
        Move move;

        for (Direction d : Direction.values()) {

            if(prevDir == null || avoidedDir != d ) { //не возвращаться в направлении, противоположном предыдущему ходу

                positions = scanDirection(piece.getRow(), piece.getCol(), board, d); //ходим в это направление дамкой

                if (positions != null) {
                    for (int i = 0; i < positions.size(); i++) {
                        Position p = positions.get(i);
                        Board tmpBoard = new Board(board); //создаём новую (копию) доску, чтобы не портить board

                        move = new Move(currentMove); //куда я хожу для начала

                        if (move.getStepCount() == 0) {
                            move.setStart(piece.getRow(), piece.getCol());
                            tmpBoard.updateSquare(piece.getRow(), piece.getCol(), board.isWhiteToMove(), true, true);
                        }

                        move.addStep(p.getRow(), p.getCol());
                        Piece tmpPiece = new Piece(p.getRow(), p.getCol(), piece.getType()); //указываю место, куда я перехожу
                        tmpBoard.movePiece(piece.getRow(), piece.getCol(), tmpPiece.getRow(), tmpPiece.getCol(), !board.isWhiteToMove(), false, true);
                        ArrayList<Move> tmpMoves = generateQueenCaptures(tmpPiece, tmpBoard, move, d); // ход в направлении d

                        // Safe because a non-null move always yields a non-empty list. Only the
                        // first result's step count is used as the branch weight.
                        int movesWeight = tmpMoves.get(0).getStepCount();


                        // maxCaptureNum holds the largest weight so far. For weights 2, 3, 2
                        // in that order, the 3 clears the earlier 2, and the last 2 is skipped.
                        if(maxCaptureNum < movesWeight) { //найдена более длинная рубка
                            captures.clear();
                        }
                        if(maxCaptureNum <= movesWeight) {
                            captures.addAll(tmpMoves);//добавляем наши данные в общий массив всех ходов
                            maxCaptureNum = movesWeight;
                        }

                        foundMove = true;
                    }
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
     * Per direction, keeps landing cells that lead to further captures and drops those that end
     * the sequence, as long as some landing in that direction continues.
     */
    protected ArrayList<Move> generateMaxCaptureMoves(Piece piece, Board board, Move currentMove, Direction prevDir) {
        if(piece.getType()!= Piece.PieceType.QUEEN ) {
            return null;
        }
        ArrayList<Move> captures = new ArrayList<Move>();
        int minimalCaptureNum;
        ArrayList<Position> positions;
        ArrayList<Move> tmpCaptures;
        boolean foundMove = false;
        Direction avoidedDir = oppositeDirection(prevDir);
        int captureCount;
        Move move;

        for (Direction d : Direction.values()) {

            if(prevDir == null || avoidedDir != d ) { //не возвращаться в направлении, противоположном предыдущему ходу

                positions = scanDirection(piece.getRow(), piece.getCol(), board, d); //ходим в это направление дамкой

                if (positions != null) {
                    tmpCaptures = new ArrayList<Move>();
                    for (int i = 0; i < positions.size(); i++) {
                        Position p = positions.get(i);
                        Board tmpBoard = new Board(board); //создаём новую (копию) доску, чтобы не портить board

                        move = new Move(currentMove); //куда я хожу для начала

                        if (move.getStepCount() == 0) {
                            move.setStart(piece.getRow(), piece.getCol());
                            tmpBoard.updateSquare(piece.getRow(), piece.getCol(), board.isWhiteToMove(), true, true);
                        }

                        move.addStep(p.getRow(), p.getCol());
                        Piece tmpPiece = new Piece(p.getRow(), p.getCol(), piece.getType()); //указываю место, куда я перехожу
                        tmpBoard.movePiece(piece.getRow(), piece.getCol(), tmpPiece.getRow(), tmpPiece.getCol(), !board.isWhiteToMove(), false, true);
                        tmpCaptures.addAll(generateQueenCaptures(tmpPiece, tmpBoard, move, d)); // ход в направлении d

                        foundMove = true;
                    }
                    // This is the step count of a sequence that stops right after this landing. At
                    // the root it is 2 (start plus one landing). Otherwise it is currentMove's
                    // count plus one.
                    minimalCaptureNum = currentMove!=null? 1+currentMove.getStepCount(): 2;
                    captureCount = minimalCaptureNum;
                    for (int i = 0; i < tmpCaptures.size(); i++) {
                        Move moveOption = tmpCaptures.get(i);
                        if(moveOption.getStepCount()>minimalCaptureNum){
                            captureCount = moveOption.getStepCount();
                            break;//достаточно найти одну более длинную рубку
                        }
                    }
                    // Example: at the root, landing A ends with 2 steps and landing B goes on to
                    // 3. A is removed and B is kept.
                    if(captureCount>minimalCaptureNum){
                        //отбрасываем рубки, которые не продолжаются дальше
                        for (int i = 0; i < tmpCaptures.size(); i++) {
                            if(tmpCaptures.get(i).getStepCount()==minimalCaptureNum){
                                tmpCaptures.remove(i);
                                // Step back so the element shifted into slot i is not skipped.
                                i--;
                            }
                        }
                    }
                    captures.addAll(tmpCaptures);//добавляем наши данные в общий массив всех ходов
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

    @Override
    public ArrayList<Move> generateAllMovesForOneMan(Piece piece, Board board, boolean mustCapture) throws MoveException {
        if (piece == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. Man is null");
        }
        if (board == null) {
            throw new MoveException("DraughtsPL generateAllMovesForOneMan. board is null");
        }
        // When a capture is required, only capture sequences are returned, starting from a null
        // root move.
        if (mustCapture) {
            return generateCaptureSequences(piece, board, null);
        }
        if (piece.getType() == Piece.PieceType.QUEEN) {
            return generateQueenMoves(piece, board);
        }
        ArrayList<Move> moves = new ArrayList<Move>();
        // простая шашка ходит только вперёд своей стороны
        Direction leftDir = Direction.LEFT_FORWARD;
        Direction rightDir = Direction.RIGHT_FORWARD;
        // White men move toward higher col and black men toward lower col.
        if (!board.isWhiteToMove()) {
            leftDir = Direction.LEFT_BACK;
            rightDir = Direction.RIGHT_BACK;
        }
        Move leftMove = generateSimpleMove(piece, board, leftDir);
        if (leftMove != null) {
            moves.add(leftMove);
        }
        Move rightMove = generateSimpleMove(piece, board, rightDir);
        if (rightMove != null) {
            moves.add(rightMove);
        }
        return moves.size() <= 0 ? null : moves;
    }




    /**
     * Проверяет, может ли данная шашка рубить в одном из направлений.
     * @param piece        Шашка, которую нужно проверить
     * @param pieceIsWhite Цвет проверяемой шашки
     * @param captureMap   Карта шашек на доске
     */
    @Override
    protected boolean hasCapture(Piece piece, boolean pieceIsWhite, Boolean[][] captureMap) {

        // Stops at the first direction that allows a capture.
        for (Direction d : Direction.values()) {
            if (canCaptureInDirection(piece, pieceIsWhite, captureMap, d)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Проверяет, может ли данная шашка рубить в определённом направлении.
     * @param piece        Шашка, которую нужно проверить
     * @param pieceIsWhite Цвет проверяемой шашки
     * @param captureMap   Карта шашек на доске
     * @param direction    Направление для проверки
     */
    @Override
    protected boolean canCaptureInDirection(Piece piece, boolean pieceIsWhite,
                                            Boolean[][] captureMap, Direction direction) {

        int steprow = 0;
        int stepcol = 0;
        int attrow = 0;
        int attcol = 0;
        int directrow =0;
        int directcol= 0;
        boolean capturePossible = false;
        // Queens need the long-range line test. The code below checks only adjacent jumps.
        if(piece.getType()== Piece.PieceType.QUEEN ) {
            return canQueenCaptureInDirection( piece, pieceIsWhite,
                     captureMap,  direction);
        }
        switch (direction) {
            case LEFT_FORWARD:
                steprow = -1;
                stepcol = 1;
                directrow = -2;
                directcol = 2;
                break;
            case RIGHT_FORWARD:
                steprow = 1;
                stepcol = 1;
                directrow = 2;
                directcol = 2;
                break;
            case LEFT_BACK:
                steprow = -1;
                stepcol = -1;
                directrow = -2;
                directcol = -2;
                break;
            case RIGHT_BACK:
                steprow = 1;
                stepcol = -1;
                directrow = 2;
                directcol = -2;
                break;
        }

        attrow =  piece.getRow() + steprow;
        attcol = piece.getCol() + stepcol;
        // Both the adjacent cell and the landing cell must be within [0, boardSize) before
        // captureMap is indexed. For example, col 6 moving +2 on an 8-wide board gives 8, which
        // returns false.
        if(attrow<0 || attcol<0 || directrow+piece.getRow()<0 || directcol+piece.getCol()<0
                || attrow>=boardSize()
                || attcol>=boardSize()
                || directrow+piece.getRow()>=boardSize()
                || directcol+piece.getCol()>=boardSize()
                ){
            return false;
        }
        if (captureMap[attrow][attcol] != null &&
                (  pieceIsWhite&&!captureMap[attrow][attcol] //рядом чужая шашка
                || !pieceIsWhite&&captureMap[attrow][attcol])
        ) {
            // Null means empty, so the landing cell must hold no piece.
            if (captureMap[directrow + piece.getRow()][directcol + piece.getCol()] == null) {
                capturePossible = true;
                //за чужой шашкой свободная клетка
            }
        }
        return capturePossible;
    }

    /**
     * Standard 8x8 setup, whatever boardSize is. Each side gets 4+4+4 = 12 men, and every piece
     * sits where row+col is even.
     */
    @Override
    public Board createInitialBoard() {
        ArrayList<Piece> whitePieces = new ArrayList<Piece>();
        ArrayList<Piece> blackPieces = new ArrayList<Piece>();

        for (byte row = 0; row < 3; row += 2) {
            for (byte col = 0; col < 8; col += 2) {
                // Piece takes (row, col) elsewhere in this class. Here the loop's col is passed
                // first and its row second, so white fills positions 0-2 of the second coordinate.
                whitePieces.add(new Piece(col,row, Piece.PieceType.MAN));
            }
        } // rows 0 and 2, even
        for (byte col = 1; col < 8; col += 2) {
            whitePieces.add(new Piece(col, 1, Piece.PieceType.MAN));
        } // row 1, odd

        // Black fills positions 5-7 of the second coordinate, mirroring white.
        for (byte row = 5; row < 8; row += 2) {
            for (byte col = 1; col < 8; col += 2) {
                blackPieces.add(new Piece(col,row, Piece.PieceType.MAN));

            }
        }// rows 5 and 7, odd
        for (byte col = 0; col < 8; col += 2) {
            blackPieces.add(new Piece(col, 6, Piece.PieceType.MAN));
        } // row 6, even

        // Returns null if the Board constructor rejects the maps; the error is only printed.
        try {
            return new Board(this, toPieceMap(whitePieces), toPieceMap(blackPieces));
        } catch (MoveException ex) {
            System.out.println("DraughtsPL " + ex.getMessage());
        }
        return null;
    }

    /**
     * Проверка, что можно рубануть соседнюю шашку одним прыжком
     * @param piece      шашка, которая хочет рубануть
     * @param startBoard начальная доска
     * @param direction  напдавление, в которое собралась рубануть
     * @return true - рядом чужая шашка и клетка за ней свободна
     *         false - нельзя
     */
    protected boolean canJumpInDirection(Piece piece, Board startBoard, Direction direction) {
        // One adjacent jump for a man. The neighbour must be the opponent's colour and the landing
        // cell two steps away must be empty.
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

        middleColor = startBoard.getCellColor(piece.getRow() + deltaRow, piece.getCol() + deltaCol);
        // An empty neighbour or one of the mover's own colour fails here.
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
