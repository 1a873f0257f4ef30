/*
 * Runs a draughts game on one screen. The intent's "type" extra picks a Rules implementation and
 * its "level" extra picks a search depth, and the screen keeps the current Board, a BoardTable
 * drawn by the board view, and snapshot and counter lists used for undo. Every computer move ends
 * in onSearchDone, whether it comes from a background SearchTask or straight from chooseMove; that
 * method marks the path and starts a DelayedMove thread. The thread posts message 1 to
 * MessageHandler, which calls beginMove on the UI thread, and message 2 calls animateNextStep for
 * each further hop until advance or finishTurn plays the move. Much of the state is static and
 * shared with other classes in the package, so it outlives a single instance of the activity.
 */
package com.welrenex.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenex.check.draughts.Board;
import com.welrenex.check.draughts.BoardTable;
import com.welrenex.check.draughts.DraughtsMoveGenerator;
import com.welrenex.check.draughts.DraughtsRules;
import com.welrenex.check.draughts.DraughtsRules2;
import com.welrenex.check.draughts.InternationalDraughtsRules;
import com.welrenex.check.draughts.Move;
import com.welrenex.check.draughts.MoveException;
import com.welrenex.check.draughts.MoveListener;
import com.welrenex.check.draughts.PolishDraughts;
import com.welrenex.check.draughts.PolishDraughtsMoves;
import com.welrenex.check.draughts.PolishDraughtsRules;
import com.welrenex.check.draughts.Position;
import com.welrenex.check.draughts.Rules;
import com.welrenex.check.draughts.RussianDraughtsRules;
import com.welrenex.check.draughts.SearchResult;
import com.welrenex.check.draughts.SearchStats;
import com.welrenex.check.draughts.SearchTask;
import com.welrenex.check.draughts.Square;
import com.welrenex.check.draughts.StepListener;
import com.welrenex.check.draughts.VariantDraughtsRules;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Receives finished searches through onSearchDone and is handed to SearchTask and DelayedMove as
 * their listener.
 */
public class MainActivity extends Activity implements MoveListener, StepListener {
    /**
     * Sample ids from SoundPool.load in onCreate. They are only meaningful for the soundPool
     * created in that same call.
     */
    public static int soundSlide;
    public static int soundDeleteLong;
    public static int soundDeleteShort;
    public static int soundClick;
    public static int soundQueen;
    public static int soundWin;
    public static int soundWinMaster;
    public static int soundLose;
    /**
     * Static, so onCreate releases the pool left by any earlier instance before it creates and
     * loads a new one.
     */
    public static SoundPool soundPool;
    /**
     * Decimal string of the intent's "level" extra. It is compared with equals to choose undo or
     * rate behaviour, portrait mode for "10", and how often the search is skipped, and
     * setSearchDepth parses it back to an int.
     */
    static String levelCode;
    /**
     * The intent's "type" extra; values 0 to 8 select a rules set in onCreate.
     */
    public static int gameType;
    public static InterstitialAd interstitialAd;
    public static MySurfaceView2 boardView;
    /**
     * Filled by updateScreenSize so that shortSide is never larger than longSide, whatever the
     * orientation.
     */
    public static int shortSide;
    public static int longSide;
    /**
     * Set from shortSide and longSide after the layout is inflated, as the smaller and the larger
     * side.
     */
    public static int minSide;
    public static int maxSide;
    /**
     * Board square of the piece being moved, set by beginMove from the move's current step.
     */
    public static int selectedCol;
    public static int selectedRow;
    public static RelativeLayout waitLayout;
    /**
     * Created in onCreate and bound to that instance, so posted messages reach the most recently
     * created activity.
     */
    static MessageHandler messageHandler;
    public static boolean launched;
    /**
     * Read after rules calls to choose capture sounds, reset the turn counter and show
     * mandatory-capture hints; this class only reads these two fields.
     */
    public static boolean forcedCapture;
    public static ArrayList<Square> mandatoryMoves;
    public static Activity currentActivity = null;
    /**
     * When true, every info text is also drawn into the infoImage bitmap, and each such use is
     * guarded by this flag.
     */
    public static boolean landscapeMode = true;
    private static boolean humanToMove = true;
    public static Board currentBoard = null;
    public static int movesMade = 0;
    /**
     * The rules set that is currently active. onCreate's switch resets the game only when the
     * requested type differs from this value.
     */
    static Language language = Language.POLISH;
    /**
     * Number of plies played so far. It is also the index where playMove inserts the next
     * snapshot, so boardHistory.get(i) is the position reached after i plies.
     */
    public static int historyIndex = 0;
    public static boolean soundEnabled = true;
    public static boolean showHints = true;
    public static boolean alternatingTurns = true;
    public static boolean animationEnabled = true;
    public static boolean whiteOnTop = false;
    /**
     * When true, onResume or the rate dialog's button lets the computer move first, but only if
     * turns don't alternate and humanToMove is set; then the flag is cleared.
     */
    static boolean needsSideChange = false;
    public static ArrayList<Square> pendingHints = null;
    public static ArrayList<Move> candidateMoves = null;
    /**
     * Count of consecutive plies without a capture. checkGameOver ends the game once it reaches
     * maxTurns.
     */
    public static int turnCounter = 0;
    /**
     * Counter value saved after each ply, with 0 for the start position, so that backClicked can
     * restore turnCounter when it rewinds.
     */
    public static ArrayList<Integer> turnCounters = null;
    /**
     * False while a move is animating. onResume checks it to finish a move that was cut off by the
     * activity going away.
     */
    public static boolean turnFinished = true;
    /**
     * Checked once in resetGame to show an ad, then cleared whether or not an ad was shown.
     */
    public static boolean adPending = false;
    /**
     * While true, ads are not shown and onResume leaves the wait layout as it is; the rate
     * dialog's buttons clear it.
     */
    public static boolean rateDialogShowing = false;
    public static String typeLabel = "";
    public static String levelLabel = "";
    public static Bitmap infoBackground = null;
    public static int textColor = 0xff888888;
    /**
     * Set from the level by setSearchDepth and passed to each SearchTask; levels 0 to 2 all map to
     * 0.
     */
    static int searchDepth = 0;

    /**
     * Cycles 0, 1, 2, 0 in animateNextStep and is reset to 0 in onCreate.
     */
    int turnPhase;
    /**
     * Width of the landscape info strip, computed in onCreate from the screen sides;
     * makeInfoBitmap derives the strip's height from it.
     */
    int imageWidth;
    /**
     * Assigned only in landscape mode, which is why every use is guarded by landscapeMode.
     */
    ImageView infoImage;
    public boolean firstResume;
    /**
     * Moves for the side to move, regenerated after each played, undone or reset position. When
     * generateMoves throws, the previous list is kept.
     */
    ArrayList<Move> legalMoves;
    ArrayList<Position> moveHistory;
    SearchTask searchTask;
    BoardTable boardTable;
    /**
     * Set in onCreate when the humanToMove value left by an earlier instance differs from the one
     * the new level needs.
     */
    public boolean sideSwapped;
    /**
     * Number of capture-free plies after which checkGameOver ends the game.
     */
    int maxTurns = 60;
    /**
     * Chooses how animateNextStep ends a move: true calls advance, false calls finishTurn.
     * DelayedMove resets it to false.
     */
    boolean continueAfterStep = false;
    /**
     * Piece taken from boardTable at the move's first square. It is passed to every animateStep
     * call, so the view draws the same piece on each hop.
     */
    Piece selectedPiece = null;
    /**
     * Index into pendingMove of the square the piece is currently on; DelayedMove resets it to 0.
     */
    int moveStep = 0;
    boolean aiThinking = false;
    boolean waiting = false;
    Rules rules = null;
    SearchStats iterStats = null;
    /**
     * Preference; when false, mandatory-capture squares are neither filtered nor highlighted.
     */
    boolean mandatoryEnabled = true;
    boolean readyFlag = true;
    boolean pendingFlag = false;
    final Dialog dialog = null;

    /**
     * Created while the activity is being built on the UI thread, so it handles messages on that
     * looper; onSearchDone posts to it to redisplay infoText there.
     */
    Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((TextView) findViewById(R.id.textInfo)).setText(infoText);
            if (landscapeMode) {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(infoText)));
            }
        }
    };

    /**
     * Copies of currentBoard taken before each ply, indexed by historyIndex, so backClicked can
     * restore an earlier position.
     */
    ArrayList<Board> boardHistory = new ArrayList<Board>();
    String infoText = "";
    private boolean pendingRate = false;
    /**
     * The move being animated. DelayedMove sets it off the UI thread, and then MessageHandler
     * reads it on the UI thread.
     */
    Move pendingMove = new Move();
    boolean autoStart = true;

    /**
     * Static accessor, so classes that hold no activity reference can read whose turn it is.
     */
    public static boolean getHumanToMove() {
        return humanToMove;
    }

    /**
     * Plays m on currentBoard, rebuilds the BoardTable shown by the view, regenerates the legal
     * moves for the next side and unlocks the controls. It returns at once if no board exists yet.
     */
    private void playMove(Move m) {
        if (currentBoard == null) {
            return;
        }
        // The copy is made before applyMove changes the board, and inserting at historyIndex keeps
        // snapshot i equal to the position after i plies.
        boardHistory.add(historyIndex, new Board(currentBoard));
        m.setPlayed(true);
        // Only the Russian rules set passes true as the third argument of applyMove.
        if (language == Language.RUSSIAN) {
            currentBoard.applyMove(m, true, true, false);
        } else {
            currentBoard.applyMove(m, true, false, false);
        }
        historyIndex++;
        boardTable = new BoardTable(currentBoard);
        boardView.setBoardTable(boardTable);
        try {
            // On MoveException the error is only printed, and legalMoves keeps the list from
            // before this move.
            legalMoves = rules.generateMoves(currentBoard);
        } catch (MoveException e) {
            System.out.println("MainPanel actionPerformed " + e.getMessage());
        }
        aiThinking = false;
        setControlsBusy(false);
    }

    /**
     * Marks every square on the move's path, start square included, after clearing older marks;
     * the marks stay until the next clearMarks.
     */
    private void drawMove(Move m) {
        boardTable.clearMarks();
        for (int i = 0; i < m.size(); i++) {
            Position p = m.get(i);
            boardTable.mark(p.getX(), p.getY(), true);
            boardTable.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveHistory = new ArrayList<Position>();
        pendingHints = new ArrayList<Square>();
        turnCounters = new ArrayList<Integer>();
        turnCounters.add(0);
        turnCounter = 0;
        launched = false;

        // The no-title request has to come before setContentView, because Android only accepts
        // window features before content is added.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Measured once before the layout exists, so that Preferences.getLandscapeMode can use the
        // long side.
        updateScreenSize();
        whiteOnTop = Preferences.getWhiteOnTop();
        alternatingTurns = Preferences.getAlternatingTurns();
        // The alternating-turns preference is inverted when white is not on top. For example, a
        // stored true with whiteOnTop false gives alternatingTurns false.
        if (!whiteOnTop) {
            alternatingTurns = !alternatingTurns;
        }

        animationEnabled = Preferences.getAnimationEnabled();
        landscapeMode = Preferences.getLandscapeMode(longSide);
        if (landscapeMode) {
            if (Preferences.getLandscapeAllowed() == false) {
                landscapeMode = false;
            }
        }

        mandatoryEnabled = Preferences.getMandatoryEnabled();
        showHints = Preferences.getShowHints();
        // getExtras is dereferenced directly, so the starting intent must carry extras, and a
        // missing "level" gives "0".
        levelCode = String.valueOf(getIntent().getExtras().getInt("level", 0));
        messageHandler = new MessageHandler(this);

        // Level "10" always uses the portrait layout, even if landscape was allowed.
        if (levelCode.equals("10")) {
            landscapeMode = false;
        }

        if (landscapeMode) {
            // On Gingerbread and later, sensor landscape allows either landscape rotation, while
            // older versions get the fixed landscape constant.
            setRequestedOrientation((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_main_land);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
        }
        currentActivity = this;

        // Measured again now that the orientation and content view are set; minSide and maxSide
        // are taken from this second reading.
        updateScreenSize();
        minSide = longSide;
        maxSide = shortSide;
        if (longSide > shortSide) {
            minSide = shortSide;
            maxSide = longSide;
        }

        // On compact screens the spinner row is hidden and tapping the info text opens the menu
        // instead.
        if (ImageUtils.isCompactLayout(longSide, shortSide)) {
            RelativeLayout spLayout = (RelativeLayout) findViewById(R.id.spinnerLayout);
            if (spLayout != null) {
                spLayout.setVisibility(View.GONE);
            }
            TextView text = (TextView) findViewById(R.id.textInfo);
            if (text != null) {
                text.setClickable(true);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentActivity != null) {
                            DialogHelper.showMenu(currentActivity);
                        }
                    }
                });
            }
        }

        // These lookups must come after setContentView, because findViewById returns null before a
        // layout is inflated.
        boardView = (MySurfaceView2) findViewById(R.id.customDrawableView1);
        boardView.setBackgroundColor(Color.TRANSPARENT);
        boardView.setWillNotDraw(false);
        boardView.setMainActivityListener(ActivityListeners.createListener(this));
        ((TextView) findViewById(R.id.textInfo)).setText(infoText);
        waitLayout = (RelativeLayout) findViewById(R.id.wait);
        if (landscapeMode) {
            infoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.info);
            // Example: shortSide 480 gives 480 + 153 = 633, and 633 + 633/4 = 791 fits a longSide
            // of 800, so 633 is kept. With longSide 720 it doesn't fit, and the width becomes 480
            // + (720 - 480)/2 = 600.
            imageWidth = shortSide + (int) (shortSide * 0.32f);
            if (imageWidth + (imageWidth / 4) > longSide) {
                imageWidth = shortSide + (longSide - shortSide) / 2;
            }
            infoImage = (ImageView) findViewById(R.id.imageView1);
            infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(infoText)));
        }
        // Builds a Polish board first, so that rules, currentBoard and legalMoves exist before
        // refreshBoard and before the type switch. It also sets language to POLISH, so type 0
        // triggers no second reset.
        setPolishRules();
        refreshBoard();

        sideSwapped = false;
        firstResume = true;

        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("type", 0);

        gameType = type;
        switch (type) {
            case 0:
                if (language != Language.POLISH) {
                    setPolishRules();
                    language = Language.POLISH;
                }
                break;
            case 1:
                if (language != Language.INTERNATIONAL) {
                    setInternationalRules();
                    language = Language.INTERNATIONAL;
                }
                break;
            case 2:
                if (language != Language.ENGLISH) {
                    setEnglishRules();
                    language = Language.ENGLISH;
                }
                break;
            case 3:
                if (language != Language.RUSSIAN) {
                    setRussianRules();
                    language = Language.RUSSIAN;
                }
                break;
            case 4:
                if (language != Language.SPANISH) {
                    setSpanishRules();
                    language = Language.SPANISH;
                }
                break;
            case 5:
                if (language != Language.ITALIAN) {
                    setItalianRules();
                    language = Language.ITALIAN;
                }
                break;
            case 6:
                if (language != Language.THAI) {
                    setThaiRules();
                    language = Language.THAI;
                }
                break;
            case 7:
                if (language != Language.TURKISH) {
                    setTurkishRules();
                    language = Language.TURKISH;
                }
                break;
            case 8:
                if (language != Language.CZECH) {
                    setCzechRules();
                    language = Language.CZECH;
                }
                break;
            default:
                break;
        }
        // Search depth is chosen here from the intent's level, which levelCode holds.
        setSearchDepth();

        // Redraws with the BoardTable built by the last reset.
        refreshBoard();

        String typeString = String.valueOf(type);
        // Stores the type through SettingsWriter. Types outside 0 to 8 leave the type label unset.
        SettingsWriter.save("Type.xml", typeString);
        if (typeString.equals("0")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_bz);
            typeLabel = getString(R.string.menu_type_plan_bz);
        }
        if (typeString.equals("1")) {
            // The switch above has already set the international rules, with the level's depth.
            if (language != Language.INTERNATIONAL) {
                setInternationalRules();
            }
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_in);
            typeLabel = getString(R.string.menu_type_plan_in);
        }
        if (typeString.equals("2")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_en);
            typeLabel = getString(R.string.menu_type_plan_en);
        }
        if (typeString.equals("3")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_ru);
            typeLabel = getString(R.string.menu_type_plan_ru);
        }
        if (typeString.equals("4")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_sp);
            typeLabel = getString(R.string.menu_type_plan_sp);
        }
        if (typeString.equals("5")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_it);
            typeLabel = getString(R.string.menu_type_plan_it);
        }
        if (typeString.equals("6")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_th);
            typeLabel = getString(R.string.menu_type_plan_th);
        }
        if (typeString.equals("7")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_tr);
            typeLabel = getString(R.string.menu_type_plan_tr);
        }
        if (typeString.equals("8")) {
            ((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_cz);
            typeLabel = getString(R.string.menu_type_plan_cz);
        }

        int level = bundle.getInt("level", 0);
        // levelCode holds the intent's level, which later decides undo, relabelling in onResume
        // and when the search is skipped.
        levelCode = String.valueOf(level);

        String levelString = String.valueOf(level);
        // Stores the level. Levels other than 0 to 6 and 10 leave the level label unchanged.
        SettingsWriter.save("Level.xml", levelString);
        if (levelString.equals("10")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_10);
            levelLabel = getString(R.string.menu_level_plan_10);
        }
        if (levelString.equals("0")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_0);
            levelLabel = getString(R.string.menu_level_plan_0);
        }
        if (levelString.equals("1")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_1);
            levelLabel = getString(R.string.menu_level_plan_1);
        }
        if (levelString.equals("2")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_2);
            levelLabel = getString(R.string.menu_level_plan_2);
        }
        if (levelString.equals("3")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_3);
            levelLabel = getString(R.string.menu_level_plan_3);
        }
        if (levelString.equals("4")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_4);
            levelLabel = getString(R.string.menu_level_plan_4);
        }
        if (levelString.equals("5")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_5);
            levelLabel = getString(R.string.menu_level_plan_5);
        }
        if (levelString.equals("6")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_6);
            levelLabel = getString(R.string.menu_level_plan_6);
        }

        // level "10" is the two-player mode without a computer opponent
        boolean humanStarts = !levelString.equals("10");
        // humanToMove is static and may still hold the value set by a previous instance, and
        // sideSwapped records whether it changes here.
        if (getHumanToMove() != humanStarts) {
            sideSwapped = true;
        }
        setHumanToMove(humanStarts);
        // The animation's phase counter starts fresh for the new game.
        turnPhase = 0;

        // A pool left by an earlier instance is released, so its streams stop and its sample ids
        // no longer apply.
        if (soundPool != null) {
            soundPool.release();
        }
        // Up to 10 sounds may play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        soundSlide = soundPool.load(this, R.raw.slide, 1);
        soundDeleteLong = soundPool.load(this, R.raw.delete20, 1);
        soundDeleteShort = soundPool.load(this, R.raw.delete4, 1);
        soundClick = soundPool.load(this, R.raw.click, 1);
        soundWin = soundPool.load(this, R.raw.win, 1);
        soundWinMaster = soundPool.load(this, R.raw.winmaster, 1);
        soundLose = soundPool.load(this, R.raw.lose, 1);
        soundQueen = soundPool.load(this, R.raw.queen2, 1);

        // The interstitial is created and loaded only on Gingerbread or later, and only when Play
        // services report SUCCESS. Missing classes and any exception are caught, so the game
        // starts without an ad.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    interstitialAd.loadAd(adRequest.build());
                }
            }
        } catch (NoClassDefFoundError e) {
        } catch (Exception e) {
        }
        // Board input starts disabled; the controls are switched on again through
        // setControlsBusy(false) when a move has been played.
        boardView.setEnabled(false);
    }

    /**
     * Reads the display size and orders it so that shortSide is never larger than longSide. For
     * example, a 1280 by 720 landscape display gives shortSide 720 and longSide 1280.
     */
    public void updateScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        shortSide = displaymetrics.widthPixels;
        longSide = displaymetrics.heightPixels;
        if (shortSide > longSide) {
            longSide = shortSide;
            shortSide = displaymetrics.heightPixels;
        }
    }

    /**
     * These three button handlers only open DialogHelper dialogs for this activity.
     */
    public void infoPressed(View v) {
        DialogHelper.showInfo(MainActivity.this);
    }

    public void newGamePressed(View v) {
        DialogHelper.showNewGame(MainActivity.this);
    }

    public void menuClicked(View v) {
        DialogHelper.showMenu(MainActivity.this);
    }

    /**
     * Undoes plies. On levels 5 and 6 the button has been relabelled by onResume, so it opens the
     * app's store listing instead.
     */
    public void backClicked(View v) {
        if (levelCode.equals("5") || levelCode.equals("6")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.welrenex.check"));
            startActivity(i);
            return;
        }
        int moveIndex = historyIndex;
        // When turns don't alternate, a game with one ply played is not rewound.
        if (alternatingTurns == false && moveIndex == 1) {
            return;
        }
        // Undo runs only when there is exactly one counter per ply plus the initial one, which
        // leaves out the moment after a ply is played but before its counter is pushed.
        if (turnCounters.size() != moveIndex + 1) {
            return;
        }
        // With humanToMove set, the last two plies are dropped, meaning the computer's reply and
        // the move before it; otherwise one ply is dropped. Example: historyIndex 4 with five
        // counters removes counters 4 and 3 and rewinds to position 2.
        if (getHumanToMove()) {
            turnCounters.remove(moveIndex);
            turnCounters.remove(moveIndex - 1);
        } else {
            turnCounters.remove(moveIndex);
        }
        if (getHumanToMove()) {
            moveIndex = moveIndex - 2;
        } else {
            moveIndex--;
        }
        historyIndex = moveIndex;
        turnCounter = turnCounters.get(historyIndex);
        if (historyIndex == 0) {
            ((Button) findViewById(R.id.button_back)).setEnabled(false);
        }
        // If there is no snapshot at the new index, the counters and index are rewound but the
        // board on screen stays as it is.
        if (historyIndex >= boardHistory.size()) {
            return;
        }
        // The snapshot becomes the live board and is removed from the list, and the next playMove
        // inserts a new copy at the same index.
        currentBoard = boardHistory.get(historyIndex);
        boardTable = new BoardTable(currentBoard);
        boardHistory.remove(historyIndex);
        refreshBoard();
        try {
            legalMoves = rules.generateMoves(currentBoard);
        } catch (MoveException e) {
            System.out.println("MainPanel backButtonListener " + e.getMessage());
        }
        if (soundEnabled) {
            soundPool.play(soundClick, 1.0F, 1.0F, 1, 0, 1.0F);
        }
        // Resets the per-turn move count for the restored position.
        movesMade = 0;
    }

    /**
     * Makes the computer play for the side to move, and all three paths end in onSearchDone. A
     * single legal move is played directly, a random legal move is used before any ply has been
     * played, and otherwise a full search runs.
     */
    public void changeSidesClicked(View v) {
        // A null or empty move list means no game is running or the game is over, so nothing
        // happens.
        if (legalMoves == null) {
            return;
        }
        if (legalMoves.size() == 0) {
            return;
        }
        if (legalMoves.size() == 1) {
            setControlsBusy(true);
            SearchStats stats = new SearchStats();
            stats.setValue(0);
            SearchResult result = new SearchResult(legalMoves.get(0), 0);
            onSearchDone(result, 0, stats);
            return;
        }
        if (historyIndex < 1) {
            Random r = new Random();
            int pos = r.nextInt(legalMoves.size());
            SearchStats stats = new SearchStats();
            stats.setValue(0);
            SearchResult result = new SearchResult(legalMoves.get(pos), 0);
            onSearchDone(result, 0, stats);
        } else {
            startAiSearch();
        }
    }

    /**
     * Each of these setters installs one Rules implementation, records the matching language and
     * starts a new game with it.
     */
    void setPolishRules() {
        rules = new DraughtsRules();
        language = Language.POLISH;
        resetGame();
    }

    void setEnglishRules() {
        rules = new DraughtsRules2();
        language = Language.ENGLISH;
        resetGame();
    }

    void setRussianRules() {
        rules = new VariantDraughtsRules();
        language = Language.RUSSIAN;
        resetGame();
    }

    /**
     * This is the only setter that changes the board view's static boardSize, setting it to 10.
     */
    void setInternationalRules() {
        rules = new InternationalDraughtsRules();
        language = Language.INTERNATIONAL;
        MySurfaceView2.boardSize = 10;
        resetGame();
    }

    void setSpanishRules() {
        rules = new PolishDraughtsMoves();
        language = Language.SPANISH;
        resetGame();
    }

    void setItalianRules() {
        rules = new RussianDraughtsRules();
        language = Language.ITALIAN;
        resetGame();
    }

    void setThaiRules() {
        rules = new PolishDraughtsRules();
        language = Language.THAI;
        resetGame();
    }

    void setTurkishRules() {
        rules = new PolishDraughts();
        language = Language.TURKISH;
        resetGame();
    }

    void setCzechRules() {
        rules = new DraughtsMoveGenerator();
        language = Language.CZECH;
        resetGame();
    }

    /**
     * Hands the current BoardTable to the view before asking it to redraw, because the view draws
     * whatever table it was last given.
     */
    void refreshBoard() {
        boardView.setBoardTable(boardTable);
        boardView.refresh();
    }

    /**
     * Starts a new game from rules.createBoard, clears the undo snapshots, disables the back
     * button and shows the piece counts. An ad requested through adPending is shown at most once.
     */
    private void resetGame() {
        boardView.resetView();
        currentBoard = rules.createBoard();
        boardHistory.clear();
        historyIndex = 0;
        boardTable = new BoardTable(currentBoard);
        try {
            legalMoves = rules.generateMoves(currentBoard);
        } catch (MoveException e) {
            System.out.println("MainPanel actionPerformed " + e.getMessage());
        }
        Button back = (Button) findViewById(R.id.button_back);
        back.setEnabled(false);
        Resources res = getResources();
        // The first-side count is labelled white when whiteOnTop is set and black otherwise, and
        // the landscape bitmap uses the same order.
        if (whiteOnTop) {
            ((TextView) findViewById(R.id.textInfo)).setText(res.getString(R.string.white) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.black) + ": " + currentBoard.getSecondSidePieces().size());
        } else {
            ((TextView) findViewById(R.id.textInfo)).setText(res.getString(R.string.black) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.white) + ": " + currentBoard.getSecondSidePieces().size());
        }
        if (landscapeMode) {
            if (whiteOnTop) {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.white) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.black) + ": " + currentBoard.getSecondSidePieces().size())));
            } else {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.black) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.white) + ": " + currentBoard.getSecondSidePieces().size())));
            }
        }
        // The empty branch means an open rate dialog suppresses the ad, but adPending is still
        // cleared below.
        if (rateDialogShowing) {
        } else if (adPending) {
            if (landscapeMode) {
                DialogHelper.showAd(MainActivity.this);
            } else if (ImageUtils.isCompactLayout(longSide, shortSide) == true) {
                DialogHelper.showAd(MainActivity.this);
            }
        }
        adPending = false;
    }

    /**
     * Maps the level to the search depth: 0, 1 and 2 give 0, 3 gives 1, 4 gives 2, 5 gives 3 and 6
     * gives 4. Only level 0 turns beginner mode on, and other levels such as 10 leave both
     * settings unchanged.
     */
    public void setSearchDepth() {
        int depth = Integer.valueOf(levelCode);
        switch (depth) {
            case 0:
                searchDepth = 0;
                rules.setBeginnerMode(true);
                break;
            case 1:
                searchDepth = 0;
                rules.setBeginnerMode(false);
                break;
            case 2:
                searchDepth = 0;
                rules.setBeginnerMode(false);
                break;
            case 3:
                searchDepth = 1;
                rules.setBeginnerMode(false);
                break;
            case 4:
                searchDepth = 2;
                rules.setBeginnerMode(false);
                break;
            case 5:
                searchDepth = 3;
                rules.setBeginnerMode(false);
                break;
            case 6:
                searchDepth = 4;
                rules.setBeginnerMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * Locks the controls, shows the thinking text and runs a SearchTask on a new thread. The task
     * works on a copy of currentBoard, so the displayed board is unchanged while it runs, and this
     * activity is passed as the listener for its result.
     */
    private void startAiSearch() {
        boardTable.clearMarks();
        aiThinking = true;
        setControlsBusy(true);
        ((TextView) findViewById(R.id.textInfo)).setText(R.string.thinking);
        if (landscapeMode) {
            infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.thinking))));
        }
        iterStats = new SearchStats();
        searchTask = new SearchTask(rules, new Board(currentBoard), iterStats, searchDepth, this);
        new Thread(searchTask).start();
    }

    /**
     * Used by finishTurn to play the animated move, redraw, update the counts and run the
     * end-of-game check, which also pushes the turn counter. It leaves the board disabled.
     */
    public void finishMove(Move m) {
        playMove(m);
        refreshBoard();
        updateInfoText();
        checkGameOver();
        boardView.setEnabled(false);
    }

    /**
     * Plays pendingMove and keeps its path marked. If humanToMove is set, it then chooses the
     * reply for the side now to move: a single legal move is played directly, the opening plies
     * and the easier levels use chooseMove, and all other cases start a search.
     */
    public void advance() {
        playMove(pendingMove);
        drawMove(pendingMove);
        boardView.refresh();

        if (humanToMove) {
            try {
                legalMoves = rules.generateMoves(currentBoard);
            } catch (MoveException e) {
                System.out.println("MainPanel actionPerformed " + e.getMessage());
            }
            // A capture resets the capture-free counter, and the value is pushed once per ply,
            // keeping turnCounters in step with historyIndex for backClicked.
            if (forcedCapture) {
                turnCounter = 0;
            } else {
                turnCounter++;
            }
            turnCounters.add(turnCounter);
            if (legalMoves != null && legalMoves.size() != 0) {
                if (legalMoves.size() == 1) {
                    setControlsBusy(true);
                    SearchStats stats = new SearchStats();
                    stats.setValue(0);
                    SearchResult result = new SearchResult(legalMoves.get(0), 0);
                    onSearchDone(result, 0, stats);
                } else {
                    // moveNumber counts the move about to be made; when turns don't alternate, the
                    // computer's opening move shifts it by one more.
                    int moveNumber = historyIndex + 1;
                    if (alternatingTurns == false) {
                        moveNumber = historyIndex + 2;
                    }
                    // the opening moves and the easier levels partly skip the search
                    if (historyIndex <= 1) {
                        Move bestMove = currentBoard.chooseMove(legalMoves, historyIndex);
                        SearchStats stats = new SearchStats();
                        stats.setValue(0);
                        SearchResult result = new SearchResult(bestMove, 0);
                        onSearchDone(result, 0, stats);
                    } else if (levelCode.equals("0")) {
                        Move bestMove = currentBoard.chooseMove(legalMoves, historyIndex);
                        SearchStats stats = new SearchStats();
                        stats.setValue(0);
                        SearchResult result = new SearchResult(bestMove, 0);
                        onSearchDone(result, 0, stats);
                    } else if (levelCode.equals("1")) {
                        // On level 1 every fourth move skips the search. Example: historyIndex 7
                        // gives moveNumber 8, so chooseMove picks the move directly.
                        if (moveNumber % 4 != 0) {
                            startAiSearch();
                        } else {
                            Move bestMove = currentBoard.chooseMove(legalMoves, historyIndex);
                            SearchStats stats = new SearchStats();
                            stats.setValue(0);
                            SearchResult result = new SearchResult(bestMove, 0);
                            onSearchDone(result, 0, stats);
                        }
                    } else if (levelCode.equals("2")) {
                        // On level 2 every twentieth move skips the search. For example, with
                        // alternating turns, historyIndex 19 gives moveNumber 20, and chooseMove
                        // picks the move.
                        if (moveNumber % 20 != 0) {
                            startAiSearch();
                        } else {
                            Move bestMove = currentBoard.chooseMove(legalMoves, historyIndex);
                            SearchStats stats = new SearchStats();
                            stats.setValue(0);
                            SearchResult result = new SearchResult(bestMove, 0);
                            onSearchDone(result, 0, stats);
                        }
                    } else {
                        startAiSearch();
                    }
                }
            } else {
                ((TextView) findViewById(R.id.textInfo)).setText(R.string.game_over);
                if (landscapeMode) {
                    infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.game_over))));
                }
                DialogHelper.showGameOver(MainActivity.this, false);
            }
        } else if (!checkGameOver()) {
            updateInfoText();
        }

        // After a ply, board input is disabled when humanToMove is set, and otherwise the back
        // button is enabled.
        if (getHumanToMove()) {
            boardView.setEnabled(false);
        }
        if (!getHumanToMove()) {
            ((Button) findViewById(R.id.button_back)).setEnabled(true);
        }
        // Shows mandatory-capture help for the side now on the board when humanToMove is clear.
        // Each candidate start square is checked as a one-square Move against legalMoves, and
        // squares judged INVALID are removed from the shared mandatoryMoves list.
        if (forcedCapture && getHumanToMove() == false) {
            if (showHints) {
                ((TextView) findViewById(R.id.textInfo)).setText(R.string.mandatory);
                if (landscapeMode) {
                    infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.mandatory))));
                }
            }
            ArrayList<Square> options = mandatoryMoves;
            if (mandatoryEnabled && options != null) {
                int size = options.size();
                for (int i = 0; i < size; i++) {
                    byte x = options.get(i).getX();
                    byte y = options.get(i).getY();
                    Move mm = new Move();
                    mm.add(x, y);
                    Rules.MoveValidity v = rules.validate(mm, legalMoves);
                    if (v == Rules.MoveValidity.INVALID) {
                        options.remove(i);
                        size = options.size();
                        // Stepping i back after a removal re-checks the element that moved into
                        // slot i. Example: with [A, B, C] and B invalid, C is tested next at index
                        // 1.
                        i--;
                    }
                }
                size = options.size();
                // If only one square is left and hints are on, it is selected as if tapped;
                // otherwise every remaining square is highlighted.
                if (size == 1 && showHints) {
                    ActivityListeners.createListener(MainActivity.this).onSquareSelected(options.get(0).getX(), options.get(0).getY());
                } else {
                    boardView.clearHighlights();
                    for (int i = 0; i < size; i++) {
                        Square data = options.get(i);
                        boardTable.highlight(data.getX(), data.getY(), true);
                    }
                }
            }
        }
        // Marks the turn as complete, so onResume will not finish it a second time.
        turnFinished = true;
        movesMade = 0;
    }

    /**
     * Posts to infoHandler so the info text is redrawn on the UI thread, marks the chosen move's
     * path and starts a DelayedMove thread, which later begins the animation.
     */
    @Override
    public void onSearchDone(SearchResult result, int iterations, SearchStats stats) {
        Message msg = new Message();
        infoHandler.sendMessage(msg);
        Move bestMove = result.getMove();
        if (stats.getBound() > stats.getValue()) {
            stats.getValue();
        }
        drawMove(bestMove);
        refreshBoard();
        // The pause gives the player time to see the marked path before the piece starts moving.
        Thread t = new Thread(new DelayedMove(this, bestMove));
        t.start();
    }

    /**
     * Waits 598 ms off the UI thread, then stores the move, resets the step state and posts
     * message 1 so that beginMove runs on the UI thread.
     */
    class DelayedMove implements Runnable {
        StepListener listener;
        Move move;

        DelayedMove(StepListener s, Move m) {
            listener = s;
            move = m;
        }

        @Override
        public void run() {
            try {
                // If the thread is interrupted, nothing after the sleep runs, so the move is never
                // posted.
                Thread.sleep(598L);
                pendingMove = move;
                moveStep = 0;
                // Resetting this flag makes the animation end in finishTurn rather than advance.
                continueAfterStep = false;
                messageHandler.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static nested handler with an explicit activity reference. Message 1 starts a move and
     * message 2 animates its next hop, and any other code is ignored.
     */
    static final class MessageHandler extends Handler {
        final MainActivity activity;

        public MessageHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    activity.beginMove(activity.pendingMove);
                    break;
                case 2:
                    activity.animateNextStep(activity.pendingMove);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts animating the move from the square at moveStep. It gives the view a fresh BoardTable
     * of currentBoard, keeps the piece from the old table and plays a sound. An empty move does
     * nothing, and turnFinished keeps its previous value.
     */
    public void beginMove(Move move) {
        if (move.size() > 0) {
            turnFinished = false;
            int stepX = move.get(moveStep).getX();
            int stepY = move.get(moveStep).getY();
            selectedCol = stepX;
            selectedRow = stepY;
            BoardTable backup = new BoardTable(currentBoard);
            selectedPiece = boardTable.getPiece(stepX, stepY);
            boardView.setBoardTable(backup);
            boardView.startMoveAnimation();
            if (soundEnabled) {
                // checkCaptures is called before forcedCapture is read, and only when sound is on.
                // A capture move with more than two squares plays the short delete sound at rate
                // 1.1, a two-square capture plays the long one, and a non-capture plays the slide
                // sound.
                rules.checkCaptures(currentBoard);
                if (forcedCapture) {
                    if (move.size() > 2) {
                        soundPool.play(soundDeleteShort, 0.5F, 0.5F, 1, 0, 1.1F);
                    } else {
                        soundPool.play(soundDeleteLong, 0.5F, 0.5F, 1, 0, 1.0F);
                    }
                } else {
                    soundPool.play(soundSlide, 1.0F, 1.0F, 1, 0, 1.0F);
                }
            }
            boardView.pieceSelected = false;
        }
    }

    public void setHumanToMove(boolean human) {
        humanToMove = human;
    }

    /**
     * Moves the piece one hop along the move. moveStep goes up by one on each call, because
     * turnPhase only ever holds 0, 1 or 2. Example: a three-square move animates squares 0 to 1,
     * then 1 to 2, and on the third call moveStep is 3, so the move is finished.
     */
    public void animateNextStep(Move move) {
        int srcX = move.get(moveStep).getX();
        int srcY = move.get(moveStep).getY();
        String name = String.valueOf(turnPhase);
        if (name.equals("0")) {
            moveStep++;
        }
        if (name.equals("1")) {
            moveStep++;
        }
        if (name.equals("2")) {
            moveStep++;
        }
        turnPhase++;
        if (name.equals("2")) {
            turnPhase = 0;
        }

        // A next square exists, so another hop is animated; otherwise the whole move is played at
        // once.
        if (move.size() >= moveStep + 1) {
            boardView.animateStep(srcX, srcY, move.get(moveStep).getX(), move.get(moveStep).getY(), selectedPiece);
        } else if (continueAfterStep) {
            advance();
        } else {
            finishTurn();
        }
    }

    /**
     * Plays the animated move on the board, unlocks the controls and shows mandatory-capture help
     * for the next side, using the same filtering and auto-selection as advance.
     */
    public void finishTurn() {
        finishMove(pendingMove);
        aiThinking = false;
        // setControlsBusy(false) runs after finishMove and so re-enables the board that finishMove
        // has just disabled, letting the player move.
        setControlsBusy(false);
        ((Button) findViewById(R.id.button_back)).setEnabled(true);
        turnFinished = true;

        if (forcedCapture) {
            ArrayList<Square> options = mandatoryMoves;
            if (showHints) {
                ((TextView) findViewById(R.id.textInfo)).setText(R.string.mandatory);
                if (landscapeMode) {
                    infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.mandatory))));
                }
            }
            if (mandatoryEnabled && options != null) {
                int size = options.size();
                for (int i = 0; i < size; i++) {
                    byte x = options.get(i).getX();
                    byte y = options.get(i).getY();
                    Move mm = new Move();
                    mm.add(x, y);
                    Rules.MoveValidity v = rules.validate(mm, legalMoves);
                    if (v == Rules.MoveValidity.INVALID) {
                        options.remove(i);
                        size = options.size();
                        i--;
                    }
                }
                size = options.size();
                if (size == 1 && showHints) {
                    ActivityListeners.createListener(MainActivity.this).onSquareSelected(options.get(0).getX(), options.get(0).getY());
                } else {
                    boardView.clearHighlights();
                    for (int i = 0; i < size; i++) {
                        Square data = options.get(i);
                        boardTable.highlight(data.getX(), data.getY(), true);
                    }
                }
            }
        }
    }

    /**
     * When busy, it disables new game, the board and back. When not busy, it enables new game and
     * the board but leaves the back button as it is.
     */
    void setControlsBusy(boolean busy) {
        Button back = (Button) findViewById(R.id.button_back);
        Button newGame = (Button) findViewById(R.id.button_new_game);
        newGame.setEnabled(!busy);
        boardView.setEnabled(!busy);
        if (busy) {
            back.setEnabled(false);
        } else if (historyIndex <= 0) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The view is paused before the activity's own pause handling.
        boardView.pauseView();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back key opens the menu instead of closing the activity.
        DialogHelper.showMenu(MainActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the activity went away in the middle of an animation, the move is finished at once
        // without animation, before the view resumes drawing.
        if (!turnFinished && !firstResume) {
            if (continueAfterStep) {
                advance();
            } else {
                finishTurn();
            }
        }
        boardView.resumeView();
        // On the first resume only, the click listener from ActivityListeners is run once with no
        // view.
        if (firstResume) {
            View.OnClickListener clickListener = ActivityListeners.createClickListener(MainActivity.this, null);
            clickListener.onClick(null);
            firstResume = false;
        }
        // With non-alternating turns and humanToMove set, the computer makes the move that this
        // flag asks for.
        if (needsSideChange) {
            if (alternatingTurns == false) {
                if (getHumanToMove()) {
                    boardView.setEnabled(false);
                    changeSidesClicked(null);
                }
            }
            needsSideChange = false;
        }
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        LayoutHelper.applyLayout(this, topLayout, landscapeMode);
        Button backButton = (Button) findViewById(R.id.button_back);
        // On levels 5 and 6 the back button becomes a rate button, using an image in landscape and
        // a text label in portrait, and backClicked then opens the store listing.
        if (backButton != null && (levelCode.equals("5") || levelCode.equals("6"))) {
            if (landscapeMode) {
                backButton.setBackgroundResource(R.drawable.btn_like);
            } else {
                backButton.setText(R.string.main_button_rate);
            }
            backButton.setEnabled(true);
        }
        if (levelCode.equals("0")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_0);
            levelLabel = getString(R.string.menu_level_plan_0);
        }
        if (levelCode.equals("1")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_1);
            levelLabel = getString(R.string.menu_level_plan_1);
        }
        if (levelCode.equals("2")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_2);
            levelLabel = getString(R.string.menu_level_plan_2);
        }
        if (levelCode.equals("3")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_3);
            levelLabel = getString(R.string.menu_level_plan_3);
        }
        if (levelCode.equals("4")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_4);
            levelLabel = getString(R.string.menu_level_plan_4);
        }
        if (levelCode.equals("5")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_5);
            levelLabel = getString(R.string.menu_level_plan_5);
        }
        if (levelCode.equals("6")) {
            ((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_6);
            levelLabel = getString(R.string.menu_level_plan_6);
        }

        Resources res = getResources();
        if (landscapeMode) {
            if (whiteOnTop) {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.white) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.black) + ": " + currentBoard.getSecondSidePieces().size())));
            } else {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.black) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.white) + ": " + currentBoard.getSecondSidePieces().size())));
            }
        }

        // The sound preference is read again on each resume, so a change made in another screen
        // applies when play returns.
        soundEnabled = Preferences.getSoundEnabled();
        if (waitLayout != null && !rateDialogShowing) {
            waitLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
            waitLayout.setVisibility(View.GONE);
        }
        // As in resetGame, an open rate dialog suppresses the ad; otherwise ads show in landscape
        // or on compact layouts.
        if (rateDialogShowing) {
        } else if (landscapeMode) {
            DialogHelper.showAd(MainActivity.this);
        } else if (ImageUtils.isCompactLayout(longSide, shortSide) == true) {
            DialogHelper.showAd(MainActivity.this);
        }
    }

    /**
     * Creates and loads a new interstitial whenever the configuration changes, with the same
     * version, Play services and exception guards as onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    interstitialAd.loadAd(adRequest.build());
                }
            }
        } catch (NoClassDefFoundError e) {
        } catch (Exception e) {
        }
    }

    /**
     * Draws a strip imageWidth wide and imageWidth/30 tall, with the level label centred at one
     * quarter of the width and c at three quarters. It is only called in landscape, where
     * imageWidth and infoBackground are set, and createBitmap needs both sizes above zero.
     */
    public Bitmap makeInfoBitmap(String c) {
        Paint mPaint = new Paint();
        int height = imageWidth / 30;
        mPaint.setTextSize(height * 0.7f);
        mPaint.setColor(textColor);
        mPaint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        mPaint.getTextBounds(levelLabel, 0, levelLabel.length(), bounds);
        int textHeight = bounds.height();

        Bitmap result = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(infoBackground, null, new RectF(0, 0, imageWidth, height), mPaint);
        // Both texts share one baseline, placed so that levelLabel's bounds are vertically
        // centred. Example: imageWidth 633 gives a height of 21 and a text size of 14.7; a bounds
        // height of 11 puts the baseline at 21 - 5 = 16.
        canvas.drawText(c, (imageWidth * 3) / 4, height - (height - textHeight) / 2, mPaint);
        canvas.drawText(levelLabel, imageWidth / 4, height - (height - textHeight) / 2, mPaint);
        return result;
    }

    @SuppressLint("NewApi")
    public void showRateDialog() {
        // Set first, so that onResume and resetGame hold back ads until one of the buttons clears
        // it.
        rateDialogShowing = true;
        AlertDialog.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        builder.setCancelable(false);
        // The positive slot holds the decline text. It closes the dialog, performs any pending
        // side change and then calls onPause and onResume directly to repeat their work, such as
        // hiding the wait layout and showing the ad.
        builder.setPositiveButton(R.string.rate_btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                rateDialogShowing = false;
                if (needsSideChange) {
                    if (alternatingTurns == false) {
                        if (getHumanToMove()) {
                            boardView.setEnabled(false);
                            changeSidesClicked(null);
                        }
                    }
                    needsSideChange = false;
                }
                onPause();
                onResume();
            }
        });
        // The rate button opens the store listing and clears the flag without calling onResume
        // itself.
        builder.setNegativeButton(R.string.rate_btn_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.welrenex.check"));
                startActivity(i);
                rateDialogShowing = false;
            }
        });
        AlertDialog alert = builder.create();

        // Removing the dim flag keeps the board fully visible behind the dialog.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alert.setTitle(R.string.rate_title);
        alert.setMessage(getString(R.string.rate_message));
        alert.show();
    }

    /**
     * Regenerates the legal moves and updates the capture-free counter, pushing it into
     * turnCounters. It returns true and opens the game-over dialog when the counter reaches
     * maxTurns (argument true) or when no legal moves remain (argument false).
     */
    private boolean checkGameOver() {
        try {
            legalMoves = rules.generateMoves(currentBoard);
        } catch (MoveException e) {
            System.out.println("MainPanel actionPerformed " + e.getMessage());
        }
        if (forcedCapture) {
            turnCounter = 0;
        } else {
            // Example: after a push of 59, the next capture-free ply raises the counter to 60, and
            // the one after that finds 60 >= 60, resets the counter and ends the game.
            if (turnCounter >= maxTurns) {
                turnCounter = 0;
                ((TextView) findViewById(R.id.textInfo)).setText(R.string.game_over);
                if (landscapeMode) {
                    infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.game_over))));
                }
                DialogHelper.showGameOver(MainActivity.this, true);
                turnCounters.add(turnCounter);
                return true;
            }
            turnCounter++;
        }
        turnCounters.add(turnCounter);
        if (legalMoves == null || legalMoves.size() == 0) {
            ((TextView) findViewById(R.id.textInfo)).setText(R.string.game_over);
            if (landscapeMode) {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(getString(R.string.game_over))));
            }
            DialogHelper.showGameOver(MainActivity.this, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows both sides' piece counts in the text view, plus the bitmap strip in landscape, in the
     * same label order as resetGame.
     */
    private void updateInfoText() {
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        Resources res = getResources();
        if (whiteOnTop) {
            textInfo.setText(res.getString(R.string.white) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.black) + ": " + currentBoard.getSecondSidePieces().size());
        } else {
            textInfo.setText(res.getString(R.string.black) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.white) + ": " + currentBoard.getSecondSidePieces().size());
        }
        if (landscapeMode) {
            if (whiteOnTop) {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.white) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.black) + ": " + currentBoard.getSecondSidePieces().size())));
            } else {
                infoImage.setImageBitmap(ImageUtils.processBitmap(makeInfoBitmap(res.getString(R.string.black) + ": " + currentBoard.getFirstSidePieces().size() + "    " + res.getString(R.string.white) + ": " + currentBoard.getSecondSidePieces().size())));
            }
        }
    }

    /**
     * Type of selectedPiece, as returned by BoardTable.getPiece and passed to the view's
     * animateStep.
     */
    public enum Piece {
        EMPTY,
        WHITE_MAN,
        BLACK_MAN,
        WHITE_QUEEN,
        BLACK_QUEEN
    }

    /**
     * One constant for each type code 0 to 8, in the same order as the switch in onCreate.
     */
    public enum Language {
        POLISH,
        INTERNATIONAL,
        ENGLISH,
        RUSSIAN,
        SPANISH,
        ITALIAN,
        THAI,
        TURKISH,
        CZECH
    }

    /**
     * The board view receives one of these from ActivityListeners.createListener, and advance and
     * finishTurn call onSquareSelected on it to pick the only mandatory square.
     */
    public interface MainActivityListener {
        void onReset();

        void onSquareSelected(int x, int y);

        void onUndo();
    }
}
