/*
 * Sets up the opening 10-by-10 position: white men fill rows 0 to 3 and black men rows 6 to 9,
 * five per row, on squares whose column plus row is even, and both lists go to a new Board.
 */
package com.welrenex.check.draughts;

import java.util.ArrayList;

public class InternationalDraughtsRules extends DraughtsRules {
    public InternationalDraughtsRules() {
        super(10);
    }

    @Override
    public Board createInitialBoard() {
        ArrayList<Piece> whitesList = new ArrayList<Piece>();
        ArrayList<Piece> blacksList = new ArrayList<Piece>();
        // Rows 0 and 2 take even columns and rows 1 and 3 take odd ones, e.g. (0,0) and (1,1), so
        // every man sits on the same square colour.
        for (int j = 0; j < 4; j += 2) {
            for (int i = 0; i < 10; i+=2)
            {
                whitesList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }
        for (int j = 1; j < 4; j += 2) {
            for (int i = 1; i < 10; i+=2)
            {
                whitesList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }

        for (int j = 7; j < 10; j += 2) {
            for(int i = 1; i < 10; i+=2) {
                blacksList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }
        for (int j = 6; j < 10; j += 2) {
            for(int i = 0; i < 10; i+=2) {
                blacksList.add(new Piece(i, j, Piece.PieceType.MAN));
            }
        }

        // Stays null when the Board constructor throws MoveException, so callers must handle a
        // null board.
        Board result = null;
        try {
            result = new Board(this, convertPieceList(whitesList), convertPieceList(blacksList));
        } catch (MoveException ex) {
            System.out.println("DraughtsPL " + ex.getMessage());
        }
        return result;
    }
}
