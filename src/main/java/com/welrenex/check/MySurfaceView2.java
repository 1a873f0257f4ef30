package com.welrenex.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrenex.check.draughts.BoardTable;

/**
 * The board view. It draws the squares, the pieces of its BoardTable, the marked and highlighted
 * squares and the piece sliding in a move, and hands a tap on a square to the listener. y = 0 is the
 * top row.
 */
public class MySurfaceView2 extends View {
    /**
     * Squares per side of the board shown.
     */
    public static int boardSize = 8;
    static final long STEP_MILLIS = 250;

    public boolean pieceSelected = false;
    private MainActivity.MainActivityListener listener;
    private BoardTable table;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused = false;
    private boolean animating = false;
    // The piece sliding from (fromX, fromY) to (toX, toY) since stepStart; null when none is.
    private MainActivity.Piece moving;
    private int fromX, fromY, toX, toY;
    private long stepStart;

    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainActivityListener(MainActivity.MainActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new table; after a move it plays the queen sound when the man that moved was
     * crowned.
     */
    public void setBoardTable(BoardTable table) {
        boolean crowned = (moving == MainActivity.Piece.WHITE_MAN || moving == MainActivity.Piece.BLACK_MAN)
                && (table.getPiece(toX, toY) == MainActivity.Piece.WHITE_QUEEN || table.getPiece(toX, toY) == MainActivity.Piece.BLACK_QUEEN);
        if (crowned && MainActivity.soundEnabled) {
            MainActivity.soundPool.play(MainActivity.soundQueen, 1.0F, 1.0F, 1, 0, 1.0F);
        }
        this.table = table;
        boardSize = table.getSize();
        moving = null;
        animating = false;
    }

    /**
     * Redraws the view; it may be called from any thread.
     */
    public void refresh() {
        postInvalidate();
    }

    public void resetView() {
        MainActivity.messageHandler.removeMessages(2);
        moving = null;
        animating = false;
        pieceSelected = false;
    }

    public void clearHighlights() {
        table.clearHighlights();
        invalidate();
    }

    /**
     * Starts stepping through MainActivity's pending move, unless the view is paused.
     */
    public void startMoveAnimation() {
        animating = true;
        if (!paused) {
            MainActivity.messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Slides the piece from (srcX, srcY) to (dstX, dstY), at once when animation is off, then
     * asks MainActivity for the next step.
     */
    public void animateStep(int srcX, int srcY, int dstX, int dstY, MainActivity.Piece piece) {
        if (paused) {
            return;
        }
        moving = piece;
        fromX = srcX;
        fromY = srcY;
        toX = dstX;
        toY = dstY;
        stepStart = SystemClock.uptimeMillis();
        MainActivity.messageHandler.sendEmptyMessageDelayed(2, MainActivity.animationEnabled ? STEP_MILLIS : 0);
        invalidate();
    }

    public void pauseView() {
        paused = true;
        MainActivity.messageHandler.removeMessages(2);
    }

    public void resumeView() {
        paused = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled() && !animating && listener != null) {
            float cell = Math.min(getWidth(), getHeight()) / (float) boardSize;
            int x = (int) (event.getX() / cell);
            int y = (int) (event.getY() / cell);
            if (x < boardSize && y < boardSize) {
                listener.onSquareSelected(x, y);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (table == null) {
            return;
        }
        float cell = Math.min(getWidth(), getHeight()) / (float) boardSize;
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                paint.setColor(table.isPlayed(x, y) ? 0xff8b5a2b : 0xfff0d9b5);
                canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
                if (table.isMarked(x, y)) {
                    paint.setColor(0x9932cd32);
                    canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
                }
                if (table.isHighlighted(x, y)) {
                    paint.setColor(0x9900bfff);
                    canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
                }
                // While a move slides, its piece is drawn on the way, not on its start square.
                if (!(animating && x == MainActivity.selectedCol && y == MainActivity.selectedRow)) {
                    drawPiece(canvas, table.getPiece(x, y), (x + 0.5f) * cell, (y + 0.5f) * cell, cell);
                }
            }
        }
        if (moving != null) {
            long elapsed = SystemClock.uptimeMillis() - stepStart;
            float f = MainActivity.animationEnabled ? Math.min(1f, elapsed / (float) STEP_MILLIS) : 1f;
            drawPiece(canvas, moving, (fromX + (toX - fromX) * f + 0.5f) * cell, (fromY + (toY - fromY) * f + 0.5f) * cell, cell);
            if (f < 1f) {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * The first side's pieces are drawn white when MainActivity.whiteOnTop, else black; a queen
     * gets a gold centre.
     */
    private void drawPiece(Canvas canvas, MainActivity.Piece piece, float cx, float cy, float cell) {
        if (piece == MainActivity.Piece.EMPTY) {
            return;
        }
        boolean firstSide = piece == MainActivity.Piece.WHITE_MAN || piece == MainActivity.Piece.WHITE_QUEEN;
        boolean white = firstSide == MainActivity.whiteOnTop;
        paint.setColor(white ? 0xff606060 : 0xffc0c0c0);
        canvas.drawCircle(cx, cy, cell * 0.42f, paint);
        paint.setColor(white ? 0xfff8f8f8 : 0xff202020);
        canvas.drawCircle(cx, cy, cell * 0.38f, paint);
        if (piece == MainActivity.Piece.WHITE_QUEEN || piece == MainActivity.Piece.BLACK_QUEEN) {
            paint.setColor(0xffffc107);
            canvas.drawCircle(cx, cy, cell * 0.18f, paint);
        }
    }
}
