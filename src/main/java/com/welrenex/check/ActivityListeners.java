package com.welrenex.check;

import android.app.Dialog;
import android.view.View;

import com.welrenex.check.draughts.Move;
import com.welrenex.check.draughts.Position;
import com.welrenex.check.draughts.Rules;

public class ActivityListeners {
    /**
     * The board's listener. The squares tapped so far live in the activity's moveHistory, so a new
     * listener goes on where the last one stopped.
     */
    public static MainActivity.MainActivityListener createListener(final MainActivity activity) {
        return new MainActivity.MainActivityListener() {
            @Override
            public void onReset() {
                DialogHelper.restart(activity, MainActivity.gameType, Integer.parseInt(MainActivity.levelCode));
            }

            /**
             * A tap that extends the squares tapped so far toward a legal move is taken; else a
             * tap on a piece that can move selects it afresh; any other tap does nothing. Once the
             * squares are a legal move, it is played.
             */
            @Override
            public void onSquareSelected(int x, int y) {
                Move tapped = new Move();
                for (Position p : activity.moveHistory) {
                    tapped.add(p.getX(), p.getY());
                }
                tapped.add(x, y);
                Rules.MoveValidity validity = activity.rules.validate(tapped, activity.legalMoves);
                if (validity == Rules.MoveValidity.INVALID) {
                    tapped = new Move();
                    tapped.add(x, y);
                    validity = activity.rules.validate(tapped, activity.legalMoves);
                    if (validity == Rules.MoveValidity.INVALID) {
                        return;
                    }
                }
                // The squares tapped before are unmarked; the last move's marks stay.
                for (Position p : activity.moveHistory) {
                    activity.boardTable.mark(p.getX(), p.getY(), false);
                }
                activity.moveHistory.clear();
                MainActivity.boardView.clearHighlights();
                if (validity == Rules.MoveValidity.COMPLETE) {
                    for (Move m : activity.legalMoves) {
                        if (m.size() == tapped.size() && Rules.startsWith(m, tapped)) {
                            activity.pendingMove = m;
                        }
                    }
                    activity.moveStep = 0;
                    activity.continueAfterStep = true;
                    activity.beginMove(activity.pendingMove);
                    return;
                }
                for (int i = 0; i < tapped.size(); i++) {
                    activity.moveHistory.add(tapped.get(i));
                    activity.boardTable.mark(tapped.get(i).getX(), tapped.get(i).getY(), true);
                }
                activity.boardTable.commit();
                if (MainActivity.showHints) {
                    for (Move m : activity.legalMoves) {
                        if (m.size() > tapped.size() && Rules.startsWith(m, tapped)) {
                            activity.boardTable.highlight(m.get(tapped.size()).getX(), m.get(tapped.size()).getY(), true);
                        }
                    }
                }
                MainActivity.boardView.pieceSelected = true;
                MainActivity.boardView.refresh();
            }

            @Override
            public void onUndo() {
                activity.backClicked(null);
            }
        };
    }

    /**
     * Closes the dialog if there is one and starts play: the board takes taps, and the side change
     * that lets the computer open is asked for (onResume makes it when turns don't alternate).
     */
    public static View.OnClickListener createClickListener(final MainActivity activity, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                MainActivity.boardView.setEnabled(true);
                MainActivity.needsSideChange = true;
            }
        };
    }
}
