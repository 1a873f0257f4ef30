package com.welrenex.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class DialogHelper {
    /**
     * Starts MainActivity anew on the variant and level, which it stores.
     */
    static void restart(Activity activity, int type, int level) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("level", level);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Asks for a variant (0 to 8), then a level (0 to 6, or 10 for two players), and starts it.
     */
    public static void showNewGame(final MainActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.new_game).setItems(R.array.types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int type) {
                new AlertDialog.Builder(activity).setTitle(R.string.level).setItems(R.array.levels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int level) {
                        // The last item is the two-player game, level 10.
                        restart(activity, type, level == 7 ? 10 : level);
                    }
                }).show();
            }
        }).show();
    }

    /**
     * New game, info, the rate dialog, and the settings that Preferences reads, each stored as it
     * is changed.
     */
    public static void showMenu(Activity activity) {
        final MainActivity main = (MainActivity) activity;
        final String[] names = {Preferences.SOUND, Preferences.HINTS, Preferences.MANDATORY, Preferences.ANIMATION,
                Preferences.WHITE_ON_TOP, Preferences.ALTERNATING, Preferences.LANDSCAPE};
        boolean[] values = {Preferences.getSoundEnabled(), Preferences.getShowHints(), Preferences.getMandatoryEnabled(),
                Preferences.getAnimationEnabled(), Preferences.getWhiteOnTop(), Preferences.getAlternatingTurns(),
                Preferences.getLandscapeAllowed()};
        new AlertDialog.Builder(main).setTitle(R.string.menu)
                .setMultiChoiceItems(R.array.settings, values, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        SettingsWriter.save(names[which], String.valueOf(isChecked));
                    }
                })
                .setPositiveButton(R.string.new_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNewGame(main);
                    }
                })
                .setNeutralButton(R.string.info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showInfo(main);
                    }
                })
                .setNegativeButton(R.string.main_button_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        main.showRateDialog();
                    }
                })
                .show();
    }

    /**
     * The game in progress: its variant and level.
     */
    public static void showInfo(MainActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.info)
                .setMessage(MainActivity.typeLabel + "\n" + MainActivity.levelLabel)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The side to move has lost, unless the game is drawn. The player has won when the move that
     * ended the game was theirs, which continueAfterStep tells.
     */
    public static void showGameOver(MainActivity activity, boolean draw) {
        MainActivity.adPending = true;
        if (MainActivity.soundEnabled && !draw) {
            int sound = MainActivity.soundLose;
            if (activity.continueAfterStep) {
                sound = MainActivity.levelCode.equals("6") ? MainActivity.soundWinMaster : MainActivity.soundWin;
            }
            MainActivity.soundPool.play(sound, 1.0F, 1.0F, 1, 0, 1.0F);
        }
        // The first side's pieces are drawn white when whiteOnTop; the winner is the side not to move.
        boolean firstSideLost = MainActivity.currentBoard.isWhiteToMove();
        int winner = firstSideLost == MainActivity.whiteOnTop ? R.string.black : R.string.white;
        final MainActivity.MainActivityListener listener = ActivityListeners.createListener(activity);
        new AlertDialog.Builder(activity).setTitle(R.string.game_over)
                .setMessage(draw ? activity.getString(R.string.draw) : activity.getString(R.string.winner, activity.getString(winner)))
                .setCancelable(false)
                .setPositiveButton(R.string.new_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onReset();
                    }
                })
                .setNegativeButton(R.string.undo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onUndo();
                    }
                })
                .show();
    }

    /**
     * Shows the interstitial once it has loaded.
     */
    public static void showAd(MainActivity activity) {
        if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isLoaded()) {
            MainActivity.interstitialAd.show();
        }
    }
}
