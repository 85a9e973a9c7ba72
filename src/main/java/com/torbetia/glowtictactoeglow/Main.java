/*
 * Runs a tic-tac-toe style game in one Android activity on boards of 3, 4 or 5 columns, either
 * against a rule-based computer opponent or between two people. A dialog picks the mode and board
 * size, initCell builds the cell views and START sizes and clears them. Touches and the delayed
 * computer_go runnable both feed CELL_CLICK, which writes marks into cells_values, asks
 * check_winner for a finished line and ends the round through STOP, which later opens a game-over
 * dialog to replay or return to the menu. Scores, the mute flag and player names persist in the
 * default SharedPreferences. Background music, sound effects, banner and interstitial ads and a
 * repeating alarm are set up in onCreate, and most of them are released in onDestroy.
 */
package com.torbetia.glowtictactoeglow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * All screens live in this one activity: the menu (R.id.main) and the board (R.id.game) are
 * swapped by toggling visibility, and every dialog is an AlertDialog built on this activity, so
 * the game state in these fields survives moving between menu and game.
 */
public class Main extends AppCompatActivity {
    /**
     * Threshold for the blocking stage of best_go: that stage runs only when Math.random() exceeds
     * it, so with 0.5 the computer looks for a block on about half of the turns where it has no
     * line of its own to complete.
     */
    final float COMP_LEVEL = 0.5f;
    /**
     * EASY, MEDIUM and HARD all hold 0, so difficulty gets 0 on every level; the level picked in
     * the dialog takes effect through colume, which sets the board size and the rule set used by
     * best_go and check_winner.
     */
    private static int EASY = 0;
    private static int MEDIUM = 0;
    private static int HARD = 0;
    AdView mAdView;
    final int ADMOB_NUM_GAMES = 1;
    InterstitialAd mInterstitialAd;
    /**
     * Board state by cell index in row-major order: 0 is empty, 1 is the first mover's mark and 2
     * the second mover's. Fifteen entries cover the starting 3x3 board of 9 cells. The level
     * dialog replaces the array with colume*colume+5 entries, e.g. 30 for a 5x5 board, and START
     * zeroes only the first cells.size() of them.
     */
    int[] cells_values = new int[15];
    /**
     * Cell views whose list index equals both their tag and their cells_values index; initCell
     * rebuilds the list whenever the board size changes.
     */
    List<ImageView> cells = new ArrayList<>();
    /**
     * True when the next mark is a 1. In a single game the computer makes the 1 moves, so the
     * touch listener accepts a touch only while this is false.
     */
    boolean player1;
    TextView player;
    /**
     * Created on the main thread when the activity is constructed, so the delayed computer move
     * and the game-over dialog run on the UI thread and may touch views. STOP, onBackPressed and
     * onDestroy remove the same runnables by reference.
     */
    Handler handler = new Handler();
    SharedPreferences sp;
    /**
     * Marks placed in the current round; CELL_CLICK calls the round a draw when this reaches
     * cells.size(), e.g. 9 on a 3x3 board, provided no win was found for that move.
     */
    int num_pressed;
    /**
     * Sound IDs returned by sndpool.load; each stays 0 if an IOException is thrown before its load
     * runs.
     */
    int snd_click;
    int snd_win;
    int snd_lose;
    SoundPool sndpool;
    /**
     * Read from R.id.all in START, where the width sets the cell size.
     */
    int screen_width;
    int screen_height;
    boolean single_game;
    /**
     * True at the start of a single game until computer_go runs once; while it is true the
     * computer takes cell 4 on about half of its openings instead of asking best_go.
     */
    boolean comp_first;
    MediaPlayer mp;
    /**
     * Last win animation, kept so onBackPressed and onDestroy can cancel it; null until the first
     * win of the session.
     */
    AnimatorSet anim;
    /**
     * Rounds ended through STOP since the interstitial counter was last reset; STOP sets it back
     * to 0 on reaching 4.
     */
    int num_games = 0;
    /**
     * Cleared in onPause and set in onResume; sound effects are played only while it is true.
     */
    boolean isForeground = true;
    int difficulty = 0;
    /**
     * Board side length, 3 to 5, set by the level dialog; it picks the branch in best_go and
     * check_winner and the number of cells initCell builds. Two-player games keep whatever value
     * the last level left, which is 3 at launch.
     */
    int colume = 3;
    PixelGridView pixelGridView;

    /**
     * The order here matters: the layout must be inflated before any findViewById, sp must be
     * assigned before show_main reads scores from it, and mp must exist before the mute check sets
     * its volume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pixelGridView = findViewById(R.id.grid);
        // The grid gets its column count before initCell re-adds it beneath the 9 default cells.
        pixelGridView.setNumColumns(colume);
        initCell();

        // Only when isLoggedIn reports false is the flag set and the repeating alarm registered,
        // so later launches that find the flag set skip setAlarm.
        LogInStatusCheck logInStatusCheck = new LogInStatusCheck(this);
        if (!logInStatusCheck.isLoggedIn()) {
            logInStatusCheck.setLoggedIn(true);
            setAlarm();
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMob_interstitial));
        // Loading a new ad whenever one is closed keeps one ready, since STOP shows the
        // interstitial only if isLoaded reports true at that moment.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is loaded only when the layout contains R.id.adView.
        if (mAdView != null)
            mAdView.loadAd(adRequest);

        // Full-screen mode is requested after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = PreferenceManager.getDefaultSharedPreferences(this);


        // Run directly rather than posted, so the menu is shown and its score text filled during
        // onCreate itself.
        show_main.run();


        // Music starts looping at volume 0; the mute check after this block raises it to 0.5 only
        // when "mute" is unset. Any exception, such as a missing asset, is swallowed, so the game
        // then carries on without music.
        try {
            mp = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd("snd_bg.mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has been given its file descriptor,
            // offset and length.
            descriptor.close();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setVolume(0f, 0f);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
        } catch (Exception ignore) {
        }

        // The sound icon and music volume both follow the persisted "mute" flag, defaulting to
        // sound on.
        if (sp.getBoolean("mute", false))
            ((ImageView) findViewById(R.id.btn_sound)).setImageResource(R.drawable.mute_icon);
        else {
            ((ImageView) findViewById(R.id.btn_sound)).setImageResource(R.drawable.volume_icon);
            mp.setVolume(0.5f, 0.5f);

        }
        // Caption view that shows the player name in a single game or "A vs B" in a two-player
        // game.
        player = findViewById(R.id.player);

        // A pool of at most two simultaneous streams on the music stream, enough for a click to
        // overlap a win or lose sound.
        sndpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Each load returns the ID later passed to play; an IOException on one asset skips the
        // loads after it, leaving those IDs at 0.
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("snd_click.mp3");
            snd_click = sndpool.load(descriptor, 1);
            descriptor.close();
            descriptor = getAssets().openFd("snd_win.mp3");
            snd_win = sndpool.load(descriptor, 1);
            descriptor.close();
            descriptor = getAssets().openFd("snd_lose.mp3");
            snd_lose = sndpool.load(descriptor, 1);
            descriptor.close();
        } catch (IOException ignored) {
        }

        // The same asset font is loaded here and again in each dialog that uses it.
        Typeface font = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");
        ((TextView) findViewById(R.id.mess)).setTypeface(font);

        // Same default preferences as sp; the caption starts with the stored single-player name,
        // or empty when none was saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        player.setText(prefs.getString("PlayerName", ""));
        player.setTypeface(font);
        // Runs after the views are found, so the labels exist when their text sizes are set.
        SCALE();
    }

    /**
     * Rebuilds the board views for the current colume: the frame is emptied, the grid view put
     * back first so it is drawn below the cells, then colume*colume image cells are added, each
     * tagged with its index. Size and position are left to START, so START must run before the
     * board is shown.
     */
    void initCell() {
        cells = new ArrayList<>();
        FrameLayout view = findViewById(R.id.frame);
        view.removeAllViews();
        view.addView(pixelGridView);
        // Cells are created in row-major order, so tag i is row i / colume, column i % colume;
        // e.g. on 4x4, tag 6 is row 1, column 2.
        for (int i = 0; i < colume * colume; i++) {
            ImageView cell = new ImageView(this);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setTag(i);
            cell.setClickable(true);
            view.addView(cell);
            cells.add(cell);
            // Acts on ACTION_DOWN of an enabled cell, and in a single game only when it is not the
            // computer's turn; CELL_CLICK disables the cell, so a second touch on it does nothing.
            // Returning false leaves the event unconsumed.
            cell.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && v.isEnabled() && (single_game && !player1 || !single_game))
                        CELL_CLICK(v);
                    return false;
                }
            });
        }


    }

    /**
     * All three labels get size 26 scaled to the screen; on a device whose longer side is 1920 px
     * that is 1920*26/500 = 99.84 px.
     */
    void SCALE() {
        ((TextView) findViewById(R.id.mess)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Main.this.DpToPx(26));
        ((TextView) findViewById(R.id.txt_score)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Main.this.DpToPx(26));
        ((TextView) findViewById(R.id.tvGameScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Main.this.DpToPx(26));
    }

    /**
     * Begins a round on the board built by initCell. The first mark is always a 1, so in a single
     * game the computer moves first after 500 ms. The score label shows stored wins for the
     * current mode, and the cell size comes from the current width of R.id.all, which is only
     * known once the layout has been measured.
     */
    void START() {
        player1 = true;
        num_pressed = 0;


        // Single-game scores show "player1" (the computer's 1 marks) before "player2" (the
        // human's), kept apart from the two-player keys.
        if (single_game) {
            ((ImageView) findViewById(R.id.ivScoreImage)).setImageResource(R.drawable.score_image);
            ((TextView) findViewById(R.id.tvGameScore)).setText(sp.getInt("player1", 0) + ":" + sp.getInt("player2", 0));


        } else
            ((TextView) findViewById(R.id.tvGameScore)).setText(sp.getInt("multiplayer1", 0) + ":" + sp.getInt("multiplayer2", 0));
        // The board is shown and the menu and any previous result message hidden before the cells
        // are laid out.
        findViewById(R.id.game).setVisibility(View.VISIBLE);
        findViewById(R.id.main).setVisibility(View.GONE);
        findViewById(R.id.mess).setVisibility(View.GONE);

        screen_width = findViewById(R.id.all).getWidth();
        screen_height = findViewById(R.id.all).getHeight();
        // The board fills the width less a margin: width 1080 on a 1920 px tall screen gives
        // DpToPx(20) = 76.8, so (1080 - 76.8) / 3 = 334.4 truncates to 334 px per cell and a 1002
        // px square frame.
        int cell_size = (int) ((screen_width - DpToPx(20)) / colume);
        findViewById(R.id.frame).getLayoutParams().width = colume * cell_size;
        findViewById(R.id.frame).getLayoutParams().height = colume * cell_size;
        // Places cells row-major: x_pos wraps to 0 at colume and then y_pos rises, so on 3x3 with
        // 334 px cells index 5 lands at column 2, row 1, i.e. at (668, 334).
        int x_pos = 0, y_pos = 0;
        for (int i = 0; i < cells.size(); i++) {
            // Clearing values, re-enabling cells and resetting scale undo the previous round,
            // including cells left shrunk by a cancelled animation.
            cells_values[i] = 0;
            cells.get(i).setEnabled(true);
            cells.get(i).setImageResource(0);
            cells.get(i).getLayoutParams().width = cell_size;
            cells.get(i).getLayoutParams().height = cell_size;
            cells.get(i).setX(x_pos * cell_size);
            cells.get(i).setY(y_pos * cell_size);
            cells.get(i).setScaleX(1);
            cells.get(i).setScaleY(1);
            x_pos++;
            if (x_pos == colume) {
                x_pos = 0;
                y_pos++;
            }
        }


        // The computer's opening move; CELL_CLICK posts the same runnable again after each human
        // move.
        if (single_game)
            handler.postDelayed(computer_go, 500);


    }

    /**
     * Click handler shared by the menu and game buttons, dispatched on view ID.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            // Both sound buttons toggle the same persisted flag, and only btn_sound's icon is
            // switched.
            case R.id.btn_sound:
            case R.id.btn_sound2:
                // Music volume changes at once here, while sound effects read the flag again at
                // each play.
                if (sp.getBoolean("mute", false)) {
                    sp.edit().putBoolean("mute", false).apply();
                    mp.setVolume(0.5f, 0.5f);
                    ((ImageView) findViewById(R.id.btn_sound)).setImageResource(R.drawable.volume_icon);
                } else {
                    sp.edit().putBoolean("mute", true).apply();
                    mp.setVolume(0f, 0f);
                    ((ImageView) findViewById(R.id.btn_sound)).setImageResource(R.drawable.mute_icon);
                }

                break;

            case R.id.btn_pause:
                CreateCustomPause();
                break;
            case R.id.btn_clear:
                // apply updates the in-memory preferences at once, so show_main then reads 0 for
                // both single-game scores and shows "0:0". The two-player scores are left as they
                // are.
                sp.edit().remove("player1").remove("player2").apply();
                show_main.run();
                // The stored single-player name and the caption are cleared too, so the level
                // dialog falls back to "Player 1".
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PlayerName", "").apply();
                player.setText("");
                break;
            case R.id.btn_exit:
                ExitDialog();
                break;

            case R.id.btn_rate:
                // Opens the store page for this package through the market scheme.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(myIntent);
                break;

            case R.id.btn_start1:
                // Single-player setup goes through the level dialog, two-player through the name
                // dialog.
                CreateCustomLevelSelect();
                break;
            case R.id.btn_start2:
                CreateCustomNameSelect();
                break;

            case R.id.btn_exit2:
                // Result 3 leaves the round with no winner, and STOP still counts it toward the
                // interstitial.
                STOP(3);
                break;
        }
    }

    /**
     * Shows a dialog that can't be cancelled by back or outside taps; its only button, Resume,
     * dismisses it, and the dialog itself changes no game state.
     */
    public void CreateCustomPause() {

        View alertLayout = getLayoutInflater().inflate(R.layout.pause_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
        alert.setView(alertLayout);
        alert.setCancelable(false);

        final AlertDialog dialog = alert.create();
        dialog.show();

        Typeface font = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");

        TextView resume = alertLayout.findViewById(R.id.resume);
        resume.setTypeface(font);

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Computer's turn, always posted through the handler. On its first move it takes cell 4 when
     * Math.random() exceeds 0.5, otherwise the cell chosen by best_go; comp_first is then cleared
     * so later moves always use best_go. CELL_CLICK places the mark as a 1 because player1 is true
     * whenever this runs.
     */
    Runnable computer_go = new Runnable() {
        @Override
        public void run() {
            if (comp_first && Math.random() > 0.5)
                CELL_CLICK(cells.get(4));
            else
                CELL_CLICK(cells.get(best_go()));
            comp_first = false;
        }
    };

    /**
     * Applies one move for whoever's turn it is, for touches and the computer alike: the cell is
     * disabled, its tag gives the cells_values index, the mark 1 or 2 is written, the turn flips
     * and the count rises. Then a win for 1, a win for 2, a full board and the computer's turn are
     * tested in that order, so a win on the last free cell counts as a win, not a draw.
     */
    void CELL_CLICK(View v) {
        // Disabling first means the touch listener ignores the cell from now on, and STOP's
        // disabling of all cells freezes the board once a round ends.
        v.setEnabled(false);
        if (!sp.getBoolean("mute", false) && isForeground)
            sndpool.play(snd_click, 0.4f, 0.4f, 0, 0, 1);
        // In a single game player1 is the computer, so the computer's cells get the player1 image
        // and value 1.
        if (player1) {
            ((ImageView) v).setImageResource(R.drawable.player1);
            cells_values[Integer.valueOf(v.getTag().toString())] = 1;

        } else {
            ((ImageView) v).setImageResource(R.drawable.player2);
            cells_values[Integer.valueOf(v.getTag().toString())] = 2;

        }
        // Flipped after the mark is written, so a computer_go posted below finds player1 true and
        // places a 1.
        player1 = !player1;
        num_pressed++;

        // check_winner also starts the line animation, so the first call that finds a line is the
        // one that animates it; a score is stored before STOP runs.
        if (check_winner(1)) {
            if (single_game)
                sp.edit().putInt("player1", sp.getInt("player1", 0) + 1).apply();
            else
                sp.edit().putInt("multiplayer1", sp.getInt("multiplayer1", 0) + 1).apply();
            STOP(1);
        } else if (check_winner(2)) {
            if (single_game)
                sp.edit().putInt("player2", sp.getInt("player2", 0) + 1).apply();
            else
                sp.edit().putInt("multiplayer2", sp.getInt("multiplayer2", 0) + 1).apply();
            STOP(2);
        } else if (num_pressed == cells.size())
            STOP(0);
        else if (single_game && player1)
            handler.postDelayed(computer_go, 500);


    }

    // Picks the computer's next cell: complete its own lines first, sometimes block the opponent,
    // then extend its own marks, and finally fall back to a random free cell.
    int best_go() {

        // 3x3 rules, tried in order: a free cell that completes a line of the computer's 1 marks
        // on any of the 8 lines, then the blocking chance, then a free cell beside a 1 whose line
        // has no 2 in its third cell. If none applies, control passes the 4x4 and 5x5 branches and
        // reaches the random list at the end.
        if (colume == 3) {

            // Completion goes line by line, rows, then columns, then both diagonals, with the
            // empty cell tried in each of the three positions; e.g. 1 at 3 and 5 with 4 empty
            // returns 4.
            if (cells_values[0] == 0 && cells_values[1] == 1 && cells_values[2] == 1)
                return 0;
            else if (cells_values[1] == 0 && cells_values[0] == 1 && cells_values[2] == 1)
                return 1;
            else if (cells_values[2] == 0 && cells_values[0] == 1 && cells_values[1] == 1)
                return 2;
            else if (cells_values[3] == 0 && cells_values[4] == 1 && cells_values[5] == 1)
                return 3;
            else if (cells_values[4] == 0 && cells_values[3] == 1 && cells_values[5] == 1)
                return 4;
            else if (cells_values[5] == 0 && cells_values[3] == 1 && cells_values[4] == 1)
                return 5;
            else if (cells_values[6] == 0 && cells_values[7] == 1 && cells_values[8] == 1)
                return 6;
            else if (cells_values[7] == 0 && cells_values[6] == 1 && cells_values[8] == 1)
                return 7;
            else if (cells_values[8] == 0 && cells_values[6] == 1 && cells_values[7] == 1)
                return 8;
            else if (cells_values[0] == 0 && cells_values[3] == 1 && cells_values[6] == 1)
                return 0;
            else if (cells_values[3] == 0 && cells_values[0] == 1 && cells_values[6] == 1)
                return 3;
            else if (cells_values[6] == 0 && cells_values[0] == 1 && cells_values[3] == 1)
                return 6;
            else if (cells_values[1] == 0 && cells_values[4] == 1 && cells_values[7] == 1)
                return 1;
            else if (cells_values[4] == 0 && cells_values[1] == 1 && cells_values[7] == 1)
                return 4;
            else if (cells_values[7] == 0 && cells_values[1] == 1 && cells_values[4] == 1)
                return 7;
            else if (cells_values[2] == 0 && cells_values[5] == 1 && cells_values[8] == 1)
                return 2;
            else if (cells_values[5] == 0 && cells_values[2] == 1 && cells_values[8] == 1)
                return 5;
            else if (cells_values[8] == 0 && cells_values[2] == 1 && cells_values[5] == 1)
                return 8;
            else if (cells_values[0] == 0 && cells_values[4] == 1 && cells_values[8] == 1)
                return 0;
            else if (cells_values[4] == 0 && cells_values[0] == 1 && cells_values[8] == 1)
                return 4;
            else if (cells_values[8] == 0 && cells_values[0] == 1 && cells_values[4] == 1)
                return 8;
            else if (cells_values[2] == 0 && cells_values[4] == 1 && cells_values[6] == 1)
                return 2;
            else if (cells_values[4] == 0 && cells_values[2] == 1 && cells_values[6] == 1)
                return 4;
            else if (cells_values[6] == 0 && cells_values[2] == 1 && cells_values[4] == 1)
                return 6;
            else if (Math.random() > COMP_LEVEL) {
                // Block stage, reached on about half the calls: the first free cell, scanned from
                // 0 to 8, lying on a line whose other two cells both hold 2. With 2 at 0 and 8 and
                // cell 4 free, 4 is returned through its diagonal test.
                if (cells_values[0] == 0 && (cells_values[1] == 2 && cells_values[2] == 2 || cells_values[3] == 2 && cells_values[6] == 2 || cells_values[4] == 2 && cells_values[8] == 2))
                    return 0;
                else if (cells_values[1] == 0 && (cells_values[0] == 2 && cells_values[2] == 2 || cells_values[4] == 2 && cells_values[7] == 2))
                    return 1;
                else if (cells_values[2] == 0 && (cells_values[0] == 2 && cells_values[1] == 2 || cells_values[5] == 2 && cells_values[8] == 2 || cells_values[4] == 2 && cells_values[6] == 2))
                    return 2;
                else if (cells_values[3] == 0 && (cells_values[0] == 2 && cells_values[6] == 2 || cells_values[4] == 2 && cells_values[5] == 2))
                    return 3;
                else if (cells_values[4] == 0 && (cells_values[0] == 2 && cells_values[8] == 2 || cells_values[1] == 2 && cells_values[7] == 2 || cells_values[2] == 2 && cells_values[6] == 2 || cells_values[3] == 2 && cells_values[5] == 2))
                    return 4;
                else if (cells_values[5] == 0 && (cells_values[2] == 2 && cells_values[8] == 2 || cells_values[3] == 2 && cells_values[4] == 2))
                    return 5;
                else if (cells_values[6] == 0 && (cells_values[0] == 2 && cells_values[3] == 2 || cells_values[2] == 2 && cells_values[4] == 2 || cells_values[7] == 2 && cells_values[8] == 2))
                    return 6;
                else if (cells_values[7] == 0 && (cells_values[1] == 2 && cells_values[4] == 2 || cells_values[6] == 2 && cells_values[8] == 2))
                    return 7;
                else if (cells_values[8] == 0 && (cells_values[0] == 2 && cells_values[4] == 2 || cells_values[2] == 2 && cells_values[5] == 2 || cells_values[6] == 2 && cells_values[7] == 2))
                    return 8;
            }

            // Extend stage: for each 1 on the board in index order, a free neighbour along one of
            // its lines whose remaining cell is not a 2, so the line can still be finished. With
            // only a 1 at 0 and cell 4 free, 4 is picked before 1 or 3.
            if (cells_values[0] == 1 && cells_values[4] == 0 && cells_values[8] != 2)
                return 4;
            else if (cells_values[0] == 1 && cells_values[1] == 0 && cells_values[2] != 2)
                return 1;
            else if (cells_values[0] == 1 && cells_values[3] == 0 && cells_values[6] != 2)
                return 3;
            else if (cells_values[1] == 1 && cells_values[4] == 0 && cells_values[7] != 2)
                return 4;
            else if (cells_values[1] == 1 && cells_values[2] == 0 && cells_values[0] != 2)
                return 2;
            else if (cells_values[1] == 1 && cells_values[0] == 0 && cells_values[2] != 2)
                return 0;
            else if (cells_values[2] == 1 && cells_values[4] == 0 && cells_values[6] != 2)
                return 4;
            else if (cells_values[2] == 1 && cells_values[1] == 0 && cells_values[0] != 2)
                return 1;
            else if (cells_values[2] == 1 && cells_values[5] == 0 && cells_values[8] != 2)
                return 5;
            else if (cells_values[3] == 1 && cells_values[4] == 0 && cells_values[5] != 2)
                return 4;
            else if (cells_values[3] == 1 && cells_values[0] == 0 && cells_values[6] != 2)
                return 0;
            else if (cells_values[3] == 1 && cells_values[6] == 0 && cells_values[0] != 2)
                return 6;
            else if (cells_values[4] == 1 && cells_values[0] == 0 && cells_values[8] != 2)
                return 0;
            else if (cells_values[4] == 1 && cells_values[8] == 0 && cells_values[0] != 2)
                return 8;
            else if (cells_values[4] == 1 && cells_values[1] == 0 && cells_values[7] != 2)
                return 1;
            else if (cells_values[4] == 1 && cells_values[7] == 0 && cells_values[1] != 2)
                return 7;
            else if (cells_values[4] == 1 && cells_values[2] == 0 && cells_values[6] != 2)
                return 2;
            else if (cells_values[4] == 1 && cells_values[6] == 0 && cells_values[2] != 2)
                return 6;
            else if (cells_values[4] == 1 && cells_values[3] == 0 && cells_values[5] != 2)
                return 3;
            else if (cells_values[4] == 1 && cells_values[5] == 0 && cells_values[3] != 2)
                return 5;
            else if (cells_values[5] == 1 && cells_values[4] == 0 && cells_values[3] != 2)
                return 4;
            else if (cells_values[5] == 1 && cells_values[2] == 0 && cells_values[8] != 2)
                return 2;
            else if (cells_values[5] == 1 && cells_values[8] == 0 && cells_values[2] != 2)
                return 8;
            else if (cells_values[6] == 1 && cells_values[4] == 0 && cells_values[2] != 2)
                return 4;
            else if (cells_values[6] == 1 && cells_values[3] == 0 && cells_values[0] != 2)
                return 3;
            else if (cells_values[6] == 1 && cells_values[7] == 0 && cells_values[8] != 2)
                return 7;
            else if (cells_values[7] == 1 && cells_values[4] == 0 && cells_values[1] != 2)
                return 4;
            else if (cells_values[7] == 1 && cells_values[6] == 0 && cells_values[8] != 2)
                return 6;
            else if (cells_values[7] == 1 && cells_values[8] == 0 && cells_values[6] != 2)
                return 8;
            else if (cells_values[8] == 1 && cells_values[4] == 0 && cells_values[0] != 2)
                return 4;
            else if (cells_values[8] == 1 && cells_values[5] == 0 && cells_values[2] != 2)
                return 5;
            else if (cells_values[8] == 1 && cells_values[7] == 0 && cells_values[6] != 2)
                return 7;

        }


        // 4x4 rules, where three in a row wins, so each 4-cell row or column holds two 3-cell
        // windows. The order is completion of row and column windows, the blocking chance, then
        // extension along rows, along columns and along diagonals, each a separate chain tried
        // only if the one before returned nothing; with no match the random list at the end
        // decides.
        if (colume == 4) {

            // Completion: a free cell that finishes a 3-cell row or column window of 1s; e.g. 1 at
            // 9 and 10 with 8 free returns 8 through the 8-9-10 window.
            if (cells_values[0] == 0 && cells_values[1] == 1 && cells_values[2] == 1)
                return 0;
            else if (cells_values[1] == 0 && cells_values[2] == 1 && cells_values[3] == 1)
                return 1;
            else if (cells_values[1] == 0 && cells_values[0] == 1 && cells_values[2] == 1)
                return 1;
            else if (cells_values[2] == 0 && cells_values[1] == 1 && cells_values[3] == 1)
                return 2;
            else if (cells_values[2] == 0 && cells_values[0] == 1 && cells_values[1] == 1)
                return 2;
            else if (cells_values[3] == 0 && cells_values[1] == 1 && cells_values[2] == 1)
                return 3;
            else if (cells_values[4] == 0 && cells_values[5] == 1 && cells_values[6] == 1)
                return 4;
            else if (cells_values[5] == 0 && cells_values[6] == 1 && cells_values[7] == 1)
                return 5;
            else if (cells_values[5] == 0 && cells_values[4] == 1 && cells_values[6] == 1)
                return 5;
            else if ((cells_values[6] == 0 && cells_values[5] == 1 && cells_values[7] == 1) ||
                    (cells_values[6] == 0 && cells_values[4] == 1 && cells_values[5] == 1))
                return 6;
            else if (cells_values[7] == 0 && cells_values[5] == 1 && cells_values[6] == 1)
                return 7;
            else if (cells_values[8] == 0 && cells_values[9] == 1 && cells_values[10] == 1)
                return 8;
            else if (cells_values[9] == 0 && cells_values[10] == 1 && cells_values[11] == 1)
                return 9;
            else if (cells_values[9] == 0 && cells_values[8] == 1 && cells_values[10] == 1)
                return 9;
            else if (cells_values[10] == 0 && cells_values[9] == 1 && cells_values[11] == 1)
                return 10;
            else if (cells_values[10] == 0 && cells_values[8] == 1 && cells_values[9] == 1)
                return 10;
            else if (cells_values[11] == 0 && cells_values[9] == 1 && cells_values[10] == 1)
                return 11;
            else if (cells_values[12] == 0 && cells_values[13] == 1 && cells_values[14] == 1)
                return 12;
            else if (cells_values[13] == 0 && cells_values[14] == 1 && cells_values[15] == 1)
                return 13;
            else if (cells_values[13] == 0 && cells_values[12] == 1 && cells_values[14] == 1)
                return 13;
            else if (cells_values[14] == 0 && cells_values[13] == 1 && cells_values[15] == 1)
                return 14;
            else if (cells_values[14] == 0 && cells_values[12] == 1 && cells_values[13] == 1)
                return 14;
            else if (cells_values[15] == 0 && cells_values[13] == 1 && cells_values[14] == 1)
                return 15;
            else if (cells_values[0] == 0 && cells_values[4] == 1 && cells_values[8] == 1)
                return 0;
            else if (cells_values[4] == 0 && cells_values[8] == 1 && cells_values[12] == 1)
                return 4;
            else if (cells_values[4] == 0 && cells_values[8] == 1 && cells_values[0] == 1)
                return 4;
            else if (cells_values[8] == 0 && cells_values[4] == 1 && cells_values[12] == 1)
                return 8;
            else if (cells_values[8] == 0 && cells_values[0] == 1 && cells_values[4] == 1)
                return 8;
            else if (cells_values[12] == 0 && cells_values[4] == 1 && cells_values[8] == 1)
                return 12;
            else if (cells_values[1] == 0 && cells_values[5] == 1 && cells_values[9] == 1)
                return 1;
            else if (cells_values[5] == 0 && cells_values[9] == 1 && cells_values[13] == 1)
                return 5;
            else if (cells_values[5] == 0 && cells_values[9] == 1 && cells_values[1] == 1)
                return 5;
            else if (cells_values[9] == 0 && cells_values[5] == 1 && cells_values[13] == 1)
                return 9;
            else if (cells_values[9] == 0 && cells_values[1] == 1 && cells_values[5] == 1)
                return 9;
            else if (cells_values[13] == 0 && cells_values[5] == 1 && cells_values[9] == 1)
                return 13;
            else if (cells_values[2] == 0 && cells_values[6] == 1 && cells_values[10] == 1)
                return 2;
            else if ((cells_values[6] == 0 && cells_values[10] == 1 && cells_values[14] == 1) ||
                    (cells_values[6] == 0 && cells_values[10] == 1 && cells_values[2] == 1))
                return 6;
            else if (cells_values[10] == 0 && cells_values[6] == 1 && cells_values[14] == 1)
                return 10;
            else if (cells_values[10] == 0 && cells_values[2] == 1 && cells_values[6] == 1)
                return 10;
            else if (cells_values[14] == 0 && cells_values[6] == 1 && cells_values[10] == 1)
                return 14;
            else if (cells_values[3] == 0 && cells_values[7] == 1 && cells_values[11] == 1)
                return 3;
            else if (cells_values[7] == 0 && cells_values[11] == 1 && cells_values[15] == 1)
                return 7;
            else if (cells_values[7] == 0 && cells_values[11] == 1 && cells_values[3] == 1)
                return 7;
            else if (cells_values[11] == 0 && cells_values[7] == 1 && cells_values[15] == 1)
                return 11;
            else if (cells_values[11] == 0 && cells_values[3] == 1 && cells_values[7] == 1)
                return 11;
            else if (cells_values[15] == 0 && cells_values[7] == 1 && cells_values[11] == 1)
                return 15;
            else if (Math.random() > COMP_LEVEL) {
                // Block stage for 4x4, on about half the calls: the first free cell, scanned from
                // 0 to 15, for which one of the listed pairs of cells in line with it both hold 2.
                if (cells_values[0] == 0 && (cells_values[1] == 2 && cells_values[2] == 2 ||
                        cells_values[5] == 2 && cells_values[6] == 2 ||
                        cells_values[4] == 2 && cells_values[8] == 2))
                    return 0;
                else if (cells_values[1] == 0 && (cells_values[0] == 2 && cells_values[2] == 2 ||
                        cells_values[2] == 2 && cells_values[3] == 2 ||
                        cells_values[5] == 2 && cells_values[9] == 2))
                    return 1;
                else if (cells_values[2] == 0 && (cells_values[0] == 2 && cells_values[1] == 2 ||
                        cells_values[6] == 2 && cells_values[10] == 2 ||
                        cells_values[5] == 2 && cells_values[8] == 2))
                    return 2;
                else if (cells_values[3] == 0 && (cells_values[1] == 2 && cells_values[2] == 2 ||
                        cells_values[6] == 2 && cells_values[9] == 2 ||
                        cells_values[7] == 2 && cells_values[11] == 2))
                    return 3;
                else if (cells_values[4] == 0 && (cells_values[8] == 2 && cells_values[12] == 2 ||
                        cells_values[9] == 2 && cells_values[14] == 2 ||
                        cells_values[5] == 2 && cells_values[6] == 2))
                    return 4;
                else if (cells_values[5] == 0 && (cells_values[6] == 2 && cells_values[7] == 2 ||
                        cells_values[9] == 2 && cells_values[13] == 2 ||
                        cells_values[10] == 2 && cells_values[15] == 2))
                    return 5;
                else if (cells_values[6] == 0 && (cells_values[4] == 2 && cells_values[5] == 2 ||
                        cells_values[10] == 2 && cells_values[14] == 2 ||
                        cells_values[9] == 2 && cells_values[12] == 2))
                    return 6;
                else if (cells_values[7] == 0 && (cells_values[10] == 2 && cells_values[13] == 2 ||
                        cells_values[11] == 2 && cells_values[15] == 2))
                    return 7;
                else if (cells_values[8] == 0 && (cells_values[9] == 2 && cells_values[10] == 2 ||
                        cells_values[0] == 2 && cells_values[4] == 2))
                    return 8;
                else if (cells_values[9] == 0 && (cells_values[1] == 2 && cells_values[5] == 2 ||
                        cells_values[10] == 2 && cells_values[11] == 2))
                    return 9;
                else if (cells_values[10] == 0 && (cells_values[2] == 2 && cells_values[6] == 2 ||
                        cells_values[8] == 2 && cells_values[9] == 2 ||
                        cells_values[0] == 2 && cells_values[5] == 2))
                    return 10;
                else if (cells_values[11] == 0 && (cells_values[3] == 2 && cells_values[7] == 2 ||
                        cells_values[9] == 2 && cells_values[10] == 2 ||
                        cells_values[1] == 2 && cells_values[6] == 2))
                    return 11;
                else if (cells_values[12] == 0 && (cells_values[4] == 2 && cells_values[8] == 2 ||
                        cells_values[6] == 2 && cells_values[9] == 2 ||
                        cells_values[13] == 2 && cells_values[14] == 2))
                    return 12;
                else if (cells_values[13] == 0 && (cells_values[5] == 2 && cells_values[9] == 2 ||
                        cells_values[7] == 2 && cells_values[10] == 2 ||
                        cells_values[15] == 2 && cells_values[15] == 2))
                    return 13;
                else if (cells_values[14] == 0 && (cells_values[4] == 2 && cells_values[9] == 2 ||
                        cells_values[12] == 2 && cells_values[13] == 2 ||
                        cells_values[6] == 2 && cells_values[10] == 2))
                    return 14;
                else if (cells_values[15] == 0 && (cells_values[13] == 2 && cells_values[14] == 2 ||
                        cells_values[5] == 2 && cells_values[10] == 2 ||
                        cells_values[7] == 2 && cells_values[11] == 2))
                    return 15;
            }


            // Row extension: a free cell beside a 1 in the same row whose further cell is not a 2;
            // e.g. a lone 1 at 5 with 4 free and 6 not a 2 returns 4.
            if (cells_values[1] == 1 && cells_values[0] == 0 && cells_values[2] != 2)
                return 0;
            else if (cells_values[0] == 1 && cells_values[1] == 0 && cells_values[2] != 2)
                return 1;

            else if (cells_values[2] == 1 && cells_values[1] == 0 && cells_values[3] != 2)
                return 1;
            else if (cells_values[3] == 1 && cells_values[2] == 0 && cells_values[1] != 2)
                return 2;
            else if (cells_values[2] == 1 && cells_values[3] == 0 && cells_values[1] != 2)
                return 3;
            else if (cells_values[5] == 1 && cells_values[4] == 0 && cells_values[6] != 2)
                return 4;
            else if (cells_values[4] == 1 && cells_values[5] == 0 && cells_values[6] != 2)
                return 5;
            else if (cells_values[6] == 1 && cells_values[5] == 0 && cells_values[7] != 2)
                return 5;
            else if (cells_values[7] == 1 && cells_values[6] == 0 && cells_values[5] != 2)
                return 6;
            else if (cells_values[6] == 1 && cells_values[7] == 0 && cells_values[4] != 2)
                return 7;
            else if (cells_values[9] == 1 && cells_values[8] == 0 && cells_values[10] != 2)
                return 8;
            else if (cells_values[8] == 1 && cells_values[9] == 0 && cells_values[10] != 2)
                return 9;
            else if (cells_values[10] == 1 && cells_values[9] == 0 && cells_values[11] != 2)
                return 9;
            else if (cells_values[11] == 1 && cells_values[10] == 0 && cells_values[9] != 2)
                return 10;
            else if (cells_values[10] == 1 && cells_values[11] == 0 && cells_values[9] != 2)
                return 11;
            else if (cells_values[13] == 1 && cells_values[12] == 0 && cells_values[14] != 2)
                return 12;
            else if (cells_values[12] == 1 && cells_values[13] == 0 && cells_values[14] != 2)
                return 13;
            else if (cells_values[14] == 1 && cells_values[13] == 0 && cells_values[15] != 2)
                return 13;
            else if (cells_values[15] == 1 && cells_values[14] == 0 && cells_values[13] != 2)
                return 14;
            else if (cells_values[14] == 1 && cells_values[15] == 0 && cells_values[13] != 2)
                return 15;

            // Column extension, the same test down the columns, reached only when the row chain
            // found nothing: with a 1 at 4 and a 2 at 5, no row move applies, so 0 is returned
            // because it is free and 8 is not a 2.
            if (cells_values[4] == 1 && cells_values[0] == 0 && cells_values[8] != 2)
                return 0;
            else if (cells_values[0] == 1 && cells_values[4] == 0 && cells_values[8] != 2)
                return 4;
            else if (cells_values[8] == 1 && cells_values[4] == 0 && cells_values[12] != 2)
                return 4;
            else if (cells_values[12] == 1 && cells_values[8] == 0 && cells_values[4] != 2)
                return 8;
            else if (cells_values[8] == 1 && cells_values[12] == 0 && cells_values[4] != 2)
                return 12;
            else if (cells_values[5] == 1 && cells_values[1] == 0 && cells_values[9] != 2)
                return 1;

            else if (cells_values[1] == 1 && cells_values[5] == 0 && cells_values[9] != 2)
                return 5;
            else if (cells_values[9] == 1 && cells_values[5] == 0 && cells_values[13] != 2)
                return 5;
            else if (cells_values[13] == 1 && cells_values[9] == 0 && cells_values[5] != 2)
                return 9;
            else if (cells_values[9] == 1 && cells_values[13] == 0 && cells_values[5] != 2)
                return 13;
            else if (cells_values[6] == 1 && cells_values[2] == 0 && cells_values[10] != 2)
                return 2;
            else if ((cells_values[2] == 1 && cells_values[6] == 0 && cells_values[10] != 2) ||
                    (cells_values[10] == 1 && cells_values[6] == 0 && cells_values[14] != 2))
                return 6;
            else if (cells_values[14] == 1 && cells_values[10] == 0 && cells_values[6] != 2)
                return 10;
            else if (cells_values[10] == 1 && cells_values[14] == 0 && cells_values[6] != 2)
                return 14;
            else if (cells_values[7] == 1 && cells_values[3] == 0 && cells_values[11] != 2)
                return 3;
            else if (cells_values[3] == 1 && cells_values[7] == 0 && cells_values[11] != 2)
                return 7;
            else if (cells_values[11] == 1 && cells_values[7] == 0 && cells_values[15] != 2)
                return 7;
            else if (cells_values[15] == 1 && cells_values[11] == 0 && cells_values[7] != 2)
                return 11;
            else if (cells_values[11] == 1 && cells_values[15] == 0 && cells_values[7] != 2)
                return 15;
            else if (cells_values[7] == 1 && cells_values[3] == 0 && cells_values[11] != 2)
                return 3;
            else if (cells_values[3] == 1 && cells_values[7] == 0 && cells_values[11] != 2)
                return 7;
            else if (cells_values[11] == 1 && cells_values[7] == 0 && cells_values[15] != 2)
                return 7;
            else if (cells_values[15] == 1 && cells_values[11] == 0 && cells_values[7] != 2)
                return 11;
            else if (cells_values[11] == 1 && cells_values[15] == 0 && cells_values[7] != 2)
                return 15;


            // Diagonal extension over the 3- and 4-cell diagonals, reached only when the row and
            // column chains found nothing; e.g. a 1 at 4 with 9 free and 14 not a 2 returns 9.
            if (cells_values[9] == 0 && cells_values[4] == 1 && cells_values[14] != 2)
                return 9;
            else if (cells_values[9] == 1 && cells_values[4] == 0 && cells_values[14] != 2)
                return 4;
            else if (cells_values[9] == 1 && cells_values[14] == 0 && cells_values[4] != 2)
                return 14;

            else if (cells_values[6] == 0 && cells_values[1] == 1 && cells_values[11] != 2)
                return 6;
            else if (cells_values[6] == 1 && cells_values[1] == 0 && cells_values[11] != 2)
                return 1;
            else if (cells_values[6] == 1 && cells_values[11] == 0 && cells_values[1] != 2)
                return 11;

            else if (cells_values[5] == 0 && cells_values[2] == 1 && cells_values[8] != 2)
                return 5;
            else if (cells_values[5] == 1 && cells_values[2] == 0 && cells_values[8] != 2)
                return 2;
            else if (cells_values[5] == 1 && cells_values[8] == 0 && cells_values[2] != 2)
                return 8;

            else if (cells_values[10] == 0 && cells_values[7] == 1 && cells_values[13] != 2)
                return 10;
            else if (cells_values[10] == 1 && cells_values[7] == 0 && cells_values[13] != 2)
                return 7;
            else if (cells_values[10] == 1 && cells_values[13] == 0 && cells_values[7] != 2)
                return 13;

            else if (cells_values[5] == 1 && cells_values[0] == 0 && cells_values[10] != 2)
                return 0;
            else if (cells_values[0] == 1 && cells_values[5] == 0 && cells_values[10] != 2)
                return 5;
            else if (cells_values[10] == 1 && cells_values[5] == 0 && cells_values[15] != 2)
                return 5;
            else if (cells_values[15] == 1 && cells_values[10] == 0 && cells_values[5] != 2)
                return 10;
            else if (cells_values[10] == 1 && cells_values[15] == 0 && cells_values[5] != 2)
                return 15;

            else if (cells_values[6] == 1 && cells_values[3] == 0 && cells_values[9] != 2)
                return 3;
            else if ((cells_values[3] == 1 && cells_values[6] == 0 && cells_values[9] != 2) ||
                    (cells_values[9] == 1 && cells_values[6] == 0 && cells_values[12] != 2))
                return 6;
            else if (cells_values[12] == 1 && cells_values[9] == 0 && cells_values[6] != 2)
                return 9;
            else if (cells_values[9] == 1 && cells_values[12] == 0 && cells_values[6] != 2)
                return 12;


        }


        // 5x5 rules, where four in a row wins, so each line of five holds two 4-cell windows.
        // Completion of windows holding three 1s comes first, then the blocking chance, then a
        // random free cell from ran(); this board has no extension stage.
        if (colume == 5) {

            // Completion: a free cell that finishes a 4-cell window whose other three cells hold
            // 1, checked for rows, columns, then diagonals; e.g. 1 at 0, 1 and 2 with 3 free
            // returns 3 on the first test.
            if (cells_values[3] == 0 && cells_values[0] == 1 && cells_values[1] == 1 && cells_values[2] == 1)
                return 3;
            else if (cells_values[0] == 0 && cells_values[1] == 1 && cells_values[2] == 1 && cells_values[3] == 1)
                return 0;
            else if (cells_values[4] == 0 && cells_values[1] == 1 && cells_values[2] == 1 && cells_values[3] == 1)
                return 4;

            else if (cells_values[1] == 0 && cells_values[2] == 1 && cells_values[3] == 1 && cells_values[4] == 1)
                return 1;
            else if (cells_values[1] == 0 && cells_values[0] == 1 && cells_values[2] == 1 && cells_values[3] == 1)
                return 1;
            else if (cells_values[3] == 0 && cells_values[1] == 1 && cells_values[2] == 1 && cells_values[4] == 1)
                return 3;
            else if (cells_values[2] == 0 && cells_values[0] == 1 && cells_values[1] == 1 && cells_values[3] == 1)
                return 2;
            else if (cells_values[2] == 0 && cells_values[1] == 1 && cells_values[3] == 1 && cells_values[4] == 1)
                return 2;

            else if (cells_values[8] == 0 && cells_values[5] == 1 && cells_values[6] == 1 && cells_values[7] == 1)
                return 8;
            else if (cells_values[5] == 0 && cells_values[6] == 1 && cells_values[7] == 1 && cells_values[8] == 1)
                return 5;
            else if (cells_values[9] == 0 && cells_values[6] == 1 && cells_values[7] == 1 && cells_values[8] == 1)
                return 9;

            else if ((cells_values[6] == 0 && cells_values[7] == 1 && cells_values[8] == 1 && cells_values[9] == 1) ||
                    (cells_values[6] == 0 && cells_values[5] == 1 && cells_values[7] == 1 && cells_values[8] == 1))
                return 6;
            else if (cells_values[8] == 0 && cells_values[6] == 1 && cells_values[7] == 1 && cells_values[9] == 1)
                return 8;
            else if (cells_values[7] == 0 && cells_values[5] == 1 && cells_values[6] == 1 && cells_values[8] == 1)
                return 7;
            else if (cells_values[7] == 0 && cells_values[6] == 1 && cells_values[8] == 1 && cells_values[9] == 1)
                return 7;

            else if (cells_values[13] == 0 && cells_values[10] == 1 && cells_values[11] == 1 && cells_values[12] == 1)
                return 13;
            else if (cells_values[10] == 0 && cells_values[11] == 1 && cells_values[12] == 1 && cells_values[13] == 1)
                return 10;
            else if (cells_values[14] == 0 && cells_values[11] == 1 && cells_values[12] == 1 && cells_values[13] == 1)
                return 14;

            else if (cells_values[11] == 0 && cells_values[12] == 1 && cells_values[13] == 1 && cells_values[14] == 1)
                return 11;
            else if (cells_values[11] == 0 && cells_values[10] == 1 && cells_values[12] == 1 && cells_values[13] == 1)
                return 11;
            else if (cells_values[13] == 0 && cells_values[11] == 1 && cells_values[12] == 1 && cells_values[14] == 1)
                return 13;
            else if (cells_values[12] == 0 && cells_values[10] == 1 && cells_values[11] == 1 && cells_values[13] == 1)
                return 12;
            else if (cells_values[12] == 0 && cells_values[11] == 1 && cells_values[13] == 1 && cells_values[14] == 1)
                return 12;

            else if (cells_values[18] == 0 && cells_values[15] == 1 && cells_values[16] == 1 && cells_values[17] == 1)
                return 18;
            else if (cells_values[15] == 0 && cells_values[16] == 1 && cells_values[17] == 1 && cells_values[18] == 1)
                return 15;
            else if (cells_values[19] == 0 && cells_values[16] == 1 && cells_values[17] == 1 && cells_values[18] == 1)
                return 19;

            else if (cells_values[16] == 0 && cells_values[17] == 1 && cells_values[18] == 1 && cells_values[19] == 1)
                return 16;
            else if (cells_values[16] == 0 && cells_values[15] == 1 && cells_values[17] == 1 && cells_values[18] == 1)
                return 16;
            else if (cells_values[18] == 0 && cells_values[16] == 1 && cells_values[17] == 1 && cells_values[19] == 1)
                return 18;
            else if (cells_values[17] == 0 && cells_values[15] == 1 && cells_values[16] == 1 && cells_values[18] == 1)
                return 17;
            else if (cells_values[17] == 0 && cells_values[16] == 1 && cells_values[18] == 1 && cells_values[19] == 1)
                return 17;

            else if (cells_values[23] == 0 && cells_values[20] == 1 && cells_values[21] == 1 && cells_values[22] == 1)
                return 23;
            else if (cells_values[20] == 0 && cells_values[21] == 1 && cells_values[22] == 1 && cells_values[23] == 1)
                return 20;
            else if (cells_values[24] == 0 && cells_values[21] == 1 && cells_values[22] == 1 && cells_values[23] == 1)
                return 24;

            else if (cells_values[21] == 0 && cells_values[22] == 1 && cells_values[23] == 1 && cells_values[24] == 1)
                return 21;
            else if (cells_values[21] == 0 && cells_values[20] == 1 && cells_values[22] == 1 && cells_values[23] == 1)
                return 21;
            else if (cells_values[23] == 0 && cells_values[21] == 1 && cells_values[22] == 1 && cells_values[24] == 1)
                return 23;
            else if (cells_values[22] == 0 && cells_values[20] == 1 && cells_values[21] == 1 && cells_values[23] == 1)
                return 22;
            else if (cells_values[22] == 0 && cells_values[21] == 1 && cells_values[23] == 1 && cells_values[24] == 1)
                return 22;


            else if (cells_values[15] == 0 && cells_values[0] == 1 && cells_values[5] == 1 && cells_values[10] == 1)
                return 15;
            else if (cells_values[0] == 0 && cells_values[5] == 1 && cells_values[10] == 1 && cells_values[15] == 1)
                return 0;
            else if (cells_values[20] == 0 && cells_values[5] == 1 && cells_values[10] == 1 && cells_values[15] == 1)
                return 20;
            else if (cells_values[5] == 0 && cells_values[10] == 1 && cells_values[15] == 1 && cells_values[20] == 1)
                return 5;

            else if (cells_values[5] == 0 && cells_values[0] == 1 && cells_values[10] == 1 && cells_values[15] == 1)
                return 5;
            else if (cells_values[15] == 0 && cells_values[5] == 1 && cells_values[10] == 1 && cells_values[20] == 1)
                return 15;
            else if (cells_values[10] == 0 && cells_values[0] == 1 && cells_values[5] == 1 && cells_values[15] == 1)
                return 10;
            else if (cells_values[10] == 0 && cells_values[5] == 1 && cells_values[15] == 1 && cells_values[20] == 1)
                return 10;


            else if (cells_values[16] == 0 && cells_values[1] == 1 && cells_values[6] == 1 && cells_values[11] == 1)
                return 16;
            else if (cells_values[1] == 0 && cells_values[6] == 1 && cells_values[11] == 1 && cells_values[16] == 1)
                return 1;
            else if (cells_values[21] == 0 && cells_values[6] == 1 && cells_values[11] == 1 && cells_values[16] == 1)
                return 21;
            else if (cells_values[6] == 0 && cells_values[11] == 1 && cells_values[16] == 1 && cells_values[21] == 1)
                return 6;

            else if ((cells_values[6] == 0 && cells_values[1] == 1 && cells_values[11] == 1 && cells_values[16] == 1))
                return 6;
            else if (cells_values[16] == 0 && cells_values[6] == 1 && cells_values[11] == 1 && cells_values[21] == 1)
                return 16;
            else if (cells_values[11] == 0 && cells_values[1] == 1 && cells_values[6] == 1 && cells_values[16] == 1)
                return 11;
            else if (cells_values[11] == 0 && cells_values[6] == 1 && cells_values[16] == 1 && cells_values[21] == 1)
                return 11;


            else if (cells_values[17] == 0 && cells_values[2] == 1 && cells_values[7] == 1 && cells_values[12] == 1)
                return 17;
            else if (cells_values[2] == 0 && cells_values[7] == 1 && cells_values[12] == 1 && cells_values[17] == 1)
                return 2;
            else if (cells_values[22] == 0 && cells_values[7] == 1 && cells_values[12] == 1 && cells_values[17] == 1)
                return 22;
            else if (cells_values[7] == 0 && cells_values[12] == 1 && cells_values[17] == 1 && cells_values[22] == 1)
                return 7;

            else if (cells_values[7] == 0 && cells_values[2] == 1 && cells_values[12] == 1 && cells_values[17] == 1)
                return 7;
            else if (cells_values[17] == 0 && cells_values[7] == 1 && cells_values[12] == 1 && cells_values[22] == 1)
                return 17;
            else if (cells_values[12] == 0 && cells_values[2] == 1 && cells_values[7] == 1 && cells_values[17] == 1)
                return 12;
            else if (cells_values[12] == 0 && cells_values[7] == 1 && cells_values[17] == 1 && cells_values[22] == 1)
                return 12;


            else if (cells_values[18] == 0 && cells_values[3] == 1 && cells_values[8] == 1 && cells_values[13] == 1)
                return 18;
            else if (cells_values[3] == 0 && cells_values[8] == 1 && cells_values[13] == 1 && cells_values[18] == 1)
                return 3;
            else if (cells_values[23] == 0 && cells_values[8] == 1 && cells_values[13] == 1 && cells_values[18] == 1)
                return 23;
            else if (cells_values[8] == 0 && cells_values[13] == 1 && cells_values[18] == 1 && cells_values[23] == 1)
                return 8;

            else if (cells_values[8] == 0 && cells_values[3] == 1 && cells_values[13] == 1 && cells_values[18] == 1)
                return 8;
            else if (cells_values[18] == 0 && cells_values[8] == 1 && cells_values[13] == 1 && cells_values[23] == 1)
                return 18;
            else if (cells_values[13] == 0 && cells_values[3] == 1 && cells_values[8] == 1 && cells_values[18] == 1)
                return 13;
            else if (cells_values[13] == 0 && cells_values[8] == 1 && cells_values[18] == 1 && cells_values[23] == 1)
                return 13;


            else if (cells_values[19] == 0 && cells_values[4] == 1 && cells_values[9] == 1 && cells_values[14] == 1)
                return 19;
            else if (cells_values[4] == 0 && cells_values[9] == 1 && cells_values[14] == 1 && cells_values[19] == 1)
                return 4;
            else if (cells_values[24] == 0 && cells_values[9] == 1 && cells_values[14] == 1 && cells_values[19] == 1)
                return 24;
            else if (cells_values[9] == 0 && cells_values[14] == 1 && cells_values[19] == 1 && cells_values[24] == 1)
                return 9;

            else if (cells_values[9] == 0 && cells_values[4] == 1 && cells_values[14] == 1 && cells_values[19] == 1)
                return 9;
            else if (cells_values[19] == 0 && cells_values[9] == 1 && cells_values[14] == 1 && cells_values[24] == 1)
                return 19;
            else if (cells_values[14] == 0 && cells_values[4] == 1 && cells_values[9] == 1 && cells_values[19] == 1)
                return 14;
            else if (cells_values[14] == 0 && cells_values[9] == 1 && cells_values[19] == 1 && cells_values[24] == 1)
                return 14;


            else if (cells_values[5] == 0 && cells_values[11] == 1 && cells_values[17] == 1 && cells_values[23] == 1)
                return 5;
            else if (cells_values[11] == 0 && cells_values[5] == 1 && cells_values[17] == 1 && cells_values[23] == 1)
                return 11;
            else if (cells_values[17] == 0 && cells_values[5] == 1 && cells_values[11] == 1 && cells_values[23] == 1)
                return 17;
            else if (cells_values[23] == 0 && cells_values[5] == 1 && cells_values[11] == 1 && cells_values[17] == 1)
                return 23;

            else if (cells_values[1] == 0 && cells_values[7] == 1 && cells_values[13] == 1 && cells_values[19] == 1)
                return 1;
            else if (cells_values[7] == 0 && cells_values[1] == 1 && cells_values[13] == 1 && cells_values[19] == 1)
                return 7;
            else if (cells_values[13] == 0 && cells_values[1] == 1 && cells_values[7] == 1 && cells_values[19] == 1)
                return 13;
            else if (cells_values[19] == 0 && cells_values[1] == 1 && cells_values[7] == 1 && cells_values[13] == 1)
                return 19;

            else if (cells_values[3] == 0 && cells_values[7] == 1 && cells_values[11] == 1 && cells_values[15] == 1)
                return 3;
            else if (cells_values[7] == 0 && cells_values[3] == 1 && cells_values[11] == 1 && cells_values[15] == 1)
                return 7;
            else if (cells_values[11] == 0 && cells_values[3] == 1 && cells_values[7] == 1 && cells_values[15] == 1)
                return 11;
            else if (cells_values[15] == 0 && cells_values[3] == 1 && cells_values[7] == 1 && cells_values[11] == 1)
                return 15;

            else if (cells_values[9] == 0 && cells_values[13] == 1 && cells_values[17] == 1 && cells_values[21] == 1)
                return 9;
            else if (cells_values[13] == 0 && cells_values[9] == 1 && cells_values[17] == 1 && cells_values[21] == 1)
                return 13;
            else if (cells_values[17] == 0 && cells_values[9] == 1 && cells_values[13] == 1 && cells_values[21] == 1)
                return 17;
            else if (cells_values[21] == 0 && cells_values[9] == 1 && cells_values[13] == 1 && cells_values[17] == 1)
                return 21;


            else if (cells_values[0] == 0 && cells_values[6] == 1 && cells_values[12] == 1 && cells_values[18] == 1)
                return 0;
            else if (cells_values[24] == 0 && cells_values[6] == 1 && cells_values[12] == 1 && cells_values[18] == 1)
                return 24;
            else if (cells_values[6] == 0 && cells_values[0] == 1 && cells_values[12] == 1 && cells_values[18] == 1)
                return 6;
            else if (cells_values[18] == 0 && cells_values[0] == 1 && cells_values[6] == 1 && cells_values[12] == 1)
                return 18;

            else if (cells_values[6] == 0 && cells_values[12] == 1 && cells_values[18] == 1 && cells_values[24] == 1)
                return 6;
            else if (cells_values[12] == 0 && cells_values[0] == 1 && cells_values[6] == 1 && cells_values[18] == 1)
                return 12;
            else if (cells_values[12] == 0 && cells_values[6] == 1 && cells_values[18] == 1 && cells_values[24] == 1)
                return 12;
            else if (cells_values[4] == 0 && cells_values[8] == 1 && cells_values[12] == 1 && cells_values[16] == 1)
                return 4;
            else if (cells_values[20] == 0 && cells_values[8] == 1 && cells_values[12] == 1 && cells_values[16] == 1)
                return 20;
            else if (cells_values[8] == 0 && cells_values[4] == 1 && cells_values[12] == 1 && cells_values[16] == 1)
                return 8;
            else if (cells_values[16] == 0 && cells_values[4] == 1 && cells_values[8] == 1 && cells_values[12] == 1)
                return 16;
            else if (cells_values[8] == 0 && cells_values[12] == 1 && cells_values[16] == 1 && cells_values[20] == 1)
                return 8;
            else if (cells_values[16] == 0 && cells_values[8] == 1 && cells_values[12] == 1 && cells_values[20] == 1)
                return 16;
            else if (cells_values[12] == 0 && cells_values[4] == 1 && cells_values[8] == 1 && cells_values[16] == 1)
                return 12;
            else if (cells_values[12] == 0 && cells_values[8] == 1 && cells_values[16] == 1 && cells_values[20] == 1)
                return 12;


            // Reached only when no completion matched, since every test in the chain above
            // returns. Block stage: on about half the calls, the first free cell, scanned from 0
            // to 24, with a listed pair of 2s in line with it.
            if (Math.random() > COMP_LEVEL) {
                if (cells_values[0] == 0 && (cells_values[1] == 2 && cells_values[2] == 2 || cells_values[5] == 2 && cells_values[10] == 2 || cells_values[6] == 2 && cells_values[12] == 2))
                    return 0;
                else if (cells_values[1] == 0 && (cells_values[6] == 2 && cells_values[11] == 2 || cells_values[3] == 2 && cells_values[4] == 2 || cells_values[7] == 2 && cells_values[13] == 2))
                    return 1;
                else if (cells_values[2] == 0 && (cells_values[7] == 2 && cells_values[12] == 2 || cells_values[3] == 2 && cells_values[4] == 2 || cells_values[0] == 2 && cells_values[1] == 2))
                    return 2;
                else if (cells_values[3] == 0 && (cells_values[1] == 2 && cells_values[2] == 2 || cells_values[8] == 2 && cells_values[13] == 2 || cells_values[7] == 2 && cells_values[11] == 2))
                    return 3;
                else if (cells_values[4] == 0 && (cells_values[2] == 2 && cells_values[3] == 2 || cells_values[9] == 2 && cells_values[14] == 2 || cells_values[8] == 2 && cells_values[12] == 2))
                    return 4;
                else if (cells_values[5] == 0 && (cells_values[6] == 2 && cells_values[7] == 2 || cells_values[11] == 2 && cells_values[17] == 2 || cells_values[10] == 2 && cells_values[15] == 2))
                    return 5;
                else if (cells_values[6] == 0 && (cells_values[7] == 2 && cells_values[8] == 2 || cells_values[12] == 2 && cells_values[18] == 2 || cells_values[11] == 2 && cells_values[16] == 2))
                    return 6;
                else if (cells_values[7] == 0 && (cells_values[12] == 2 && cells_values[17] == 2 || cells_values[11] == 2 && cells_values[15] == 2 || cells_values[8] == 2 && cells_values[9] == 2 || cells_values[5] == 2 && cells_values[6] == 2))
                    return 7;
                else if (cells_values[8] == 0 && (cells_values[6] == 2 && cells_values[7] == 2 || cells_values[12] == 2 && cells_values[16] == 2 || cells_values[13] == 2 && cells_values[18] == 2))
                    return 8;
                else if (cells_values[9] == 0 && (cells_values[7] == 2 && cells_values[8] == 2 || cells_values[14] == 2 && cells_values[19] == 2))
                    return 9;
                else if (cells_values[10] == 0 && (cells_values[0] == 2 && cells_values[5] == 2 || cells_values[15] == 2 && cells_values[20] == 2 || cells_values[11] == 2 && cells_values[12] == 2))
                    return 10;
                else if (cells_values[11] == 0 && (cells_values[1] == 2 && cells_values[6] == 2 || cells_values[16] == 2 && cells_values[21] == 2 || cells_values[12] == 2 && cells_values[13] == 2 || cells_values[7] == 2 && cells_values[3] == 2))
                    return 11;
                else if (cells_values[12] == 0 && (cells_values[2] == 2 && cells_values[7] == 2 || cells_values[17] == 2 && cells_values[22] == 2 || cells_values[16] == 2 && cells_values[20] == 2 || cells_values[4] == 2 && cells_values[8] == 2 || cells_values[0] == 2 && cells_values[6] == 2 || cells_values[18] == 2 && cells_values[24] == 2))
                    return 12;
                else if (cells_values[13] == 0 && (cells_values[3] == 2 && cells_values[8] == 2 || cells_values[18] == 2 && cells_values[23] == 2 || cells_values[11] == 2 && cells_values[12] == 2 || cells_values[1] == 2 && cells_values[7] == 2))
                    return 13;
                else if (cells_values[14] == 0 && (cells_values[4] == 2 && cells_values[9] == 2 || cells_values[19] == 2 && cells_values[24] == 2 || cells_values[12] == 2 && cells_values[13] == 2))
                    return 14;
                else if (cells_values[15] == 0 && (cells_values[16] == 2 && cells_values[17] == 2 || cells_values[5] == 2 && cells_values[10] == 2 || cells_values[11] == 2 && cells_values[7] == 2))
                    return 15;
                else if (cells_values[16] == 0 && (cells_values[6] == 2 && cells_values[11] == 2 || cells_values[17] == 2 && cells_values[18] == 2 || cells_values[8] == 2 && cells_values[12] == 2))
                    return 16;
                else if (cells_values[17] == 0 && (cells_values[15] == 2 && cells_values[16] == 2 || cells_values[18] == 2 && cells_values[19] == 2 || cells_values[7] == 2 && cells_values[12] == 2 || cells_values[10] == 2 && cells_values[11] == 2 || cells_values[5] == 2 && cells_values[11] == 2 || cells_values[9] == 2 && cells_values[13] == 2))
                    return 17;
                else if (cells_values[18] == 0 && (cells_values[16] == 2 && cells_values[17] == 2 || cells_values[6] == 2 && cells_values[12] == 2 || cells_values[8] == 2 && cells_values[13] == 2))
                    return 18;
                else if (cells_values[19] == 0 && (cells_values[9] == 2 && cells_values[14] == 2 || cells_values[17] == 2 && cells_values[18] == 2))
                    return 19;
                else if (cells_values[20] == 0 && (cells_values[10] == 2 && cells_values[15] == 2 || cells_values[21] == 2 && cells_values[22] == 2 || cells_values[12] == 2 && cells_values[16] == 2))
                    return 20;
                else if (cells_values[21] == 0 && (cells_values[11] == 2 && cells_values[16] == 2 || cells_values[22] == 2 && cells_values[23] == 2 || cells_values[13] == 2 && cells_values[17] == 2))
                    return 21;
                else if (cells_values[22] == 0 && (cells_values[20] == 2 && cells_values[21] == 2 || cells_values[23] == 2 && cells_values[24] == 2 || cells_values[12] == 2 && cells_values[17] == 2))
                    return 22;
                else if (cells_values[23] == 0 && (cells_values[21] == 2 && cells_values[22] == 2 || cells_values[13] == 2 && cells_values[18] == 2 || cells_values[11] == 2 && cells_values[17] == 2))
                    return 23;
                else if (cells_values[24] == 0 && (cells_values[14] == 2 && cells_values[19] == 2 || cells_values[22] == 2 && cells_values[23] == 2 || cells_values[12] == 2 && cells_values[18] == 2))
                    return 24;
            }

            // Random free cell on the 5x5 board
            // Each call to ran() is an independent draw from 0..24, and the loop returns at the
            // first free cell. The loop therefore ends only while a free cell remains, and the 5x5
            // branch never reaches the list fallback below.
            while (true) {
                int pos = ran();
                // Any value other than 1 or 2 counts as free, and ran() stays below 25, so pos
                // always indexes one of the 25 board cells.
                if (pos < 25 && cells_values[pos] != 1 && cells_values[pos] != 2)
                    return pos;
            }

        }


        // Fallback for the 3x3 and 4x4 boards: gathers every index among the current cells whose
        // value is 0. computer_go is posted at round start or after a move that neither won nor
        // filled the board, so in those cases the list holds at least one index.
        List<Integer> free_cells = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++)
            if (cells_values[i] == 0)
                free_cells.add(i);

        // Rounding a uniform value in [0, size-1) weights the ends lightly: with 3 free cells,
        // list positions 0, 1 and 2 come up about 25%, 50% and 25% of the time. With a single free
        // cell the position is always 0.
        return free_cells.get((int) Math.round(Math.random() * (free_cells.size() - 1)));
    }

    /**
     * Uniform draw from 0 to 24, using a fresh Random on each call; the 5x5 fallback loop is its
     * only caller.
     */
    int ran() {
        Random rand = new Random();
        return rand.nextInt(25);

    }

    /**
     * Ends or abandons a round: result 0 is a draw, 1 a win for the 1 marks, 2 a win for the 2
     * marks and 3 a return to the menu. All cells are disabled so no further touch registers, the
     * matching sound and message are set, and for results 0 to 2 the game-over dialog follows
     * after a delay. CELL_CLICK has already saved any score before calling this.
     */
    void STOP(int result) {

        // Every fourth call, whatever the result, tries the interstitial: calls one to three only
        // count up, and the fourth resets the count to 0 and shows the ad if one has loaded; if
        // none has, that chance is skipped and counting starts over.
        num_games++;
        if (num_games >= 4) {
            num_games = 0;
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
        // Read here for the two-player names shown in the win message.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < cells.size(); i++)
            cells.get(i).setEnabled(false);
        // A 2 win plays the win sound and a 1 win the lose sound; in a single game that is the
        // human winning or losing. Both respect mute and stay silent while the activity is in the
        // background.
        if (!sp.getBoolean("mute", false) && isForeground && result == 2)
            sndpool.play(snd_win, 0.5f, 0.5f, 0, 0, 1);
        if (!sp.getBoolean("mute", false) && isForeground && result == 1)
            sndpool.play(snd_lose, 0.5f, 0.5f, 0, 0, 1);
        switch (result) {
            // A draw has no line animation, so the dialog comes after 2000 ms.
            case 0:
                ((TextView) findViewById(R.id.mess)).setText(R.string.win0);
                handler.postDelayed(waitBeforeGameOverDialog, 2000);
                break;
            case 1:

                // In two-player mode the stored name is used, and "Player One" is shown only when
                // no name was ever saved.
                if (single_game)
                    ((TextView) findViewById(R.id.mess)).setText(R.string.win1_single);
                else
                    ((TextView) findViewById(R.id.mess)).setText(prefs.getString("PlayerOne", "Player One") + " Wins!");

                // 3000 ms leaves room for the win animation, which runs 6 passes of 200 ms, 1200
                // ms in all.
                handler.postDelayed(waitBeforeGameOverDialog, 3000);

                break;
            case 2:
                if (single_game)
                    ((TextView) findViewById(R.id.mess)).setText(R.string.win2_single);
                else
                    ((TextView) findViewById(R.id.mess)).setText(prefs.getString("PlayerTwo", "Player Two") + " Wins!");

                handler.postDelayed(waitBeforeGameOverDialog, 3000);
                break;
            case 3:
                // Result 3 switches straight to the menu without a game-over dialog, and drops a
                // pending computer move or game-over dialog.
                findViewById(R.id.game).setVisibility(View.GONE);
                findViewById(R.id.main).setVisibility(View.VISIBLE);
                handler.removeCallbacks(waitBeforeGameOverDialog);
                handler.removeCallbacks(computer_go);
                break;
        }


        // The message view is made visible for every result, after its text was set above.
        findViewById(R.id.mess).setVisibility(View.VISIBLE);
    }

    /**
     * Posted by STOP for results 0 to 2; STOP(3), onBackPressed and onDestroy remove it so it
     * can't open once the round has been left.
     */
    Runnable waitBeforeGameOverDialog = new Runnable() {
        @Override
        public void run() {

            CreateCustomGameOverDialog();

        }
    };

    /**
     * Reports whether player holds a winning line on the current board and, as a side effect,
     * starts the animation on the first such line found. It returns false for any colume other
     * than 3, 4 or 5, and CELL_CLICK tests player 1 before player 2.
     */
    boolean check_winner(int player) {
        // 3x3: the eight full lines, rows, then columns, then both diagonals.
        if (colume == 3) {
            if (cells_values[0] == player && cells_values[1] == player && cells_values[2] == player) {
                show_animation(new int[]{0, 1, 2});
                return true;
            } else if (cells_values[3] == player && cells_values[4] == player && cells_values[5] == player) {
                show_animation(new int[]{3, 4, 5});
                return true;
            } else if (cells_values[6] == player && cells_values[7] == player && cells_values[8] == player) {
                show_animation(new int[]{6, 7, 8});
                return true;
            } else if (cells_values[0] == player && cells_values[3] == player && cells_values[6] == player) {
                show_animation(new int[]{0, 3, 6});
                return true;
            } else if (cells_values[1] == player && cells_values[4] == player && cells_values[7] == player) {
                show_animation(new int[]{1, 4, 7});
                return true;
            } else if (cells_values[2] == player && cells_values[5] == player && cells_values[8] == player) {
                show_animation(new int[]{2, 5, 8});
                return true;
            } else if (cells_values[0] == player && cells_values[4] == player && cells_values[8] == player) {
                show_animation(new int[]{0, 4, 8});
                return true;
            } else if (cells_values[2] == player && cells_values[4] == player && cells_values[6] == player) {
                show_animation(new int[]{2, 4, 6});
                return true;
            }
        }


        // 4x4: three in a row wins, so each row, column and diagonal is tested as each 3-cell
        // window it holds; e.g. a row of four gives windows 0-1-2 and 1-2-3.
        if (colume == 4) {
            if (cells_values[0] == player && cells_values[1] == player && cells_values[2] == player) {
                show_animation(new int[]{0, 1, 2});
                return true;
            } else if (cells_values[1] == player && cells_values[2] == player && cells_values[3] == player) {
                show_animation(new int[]{1, 2, 3});
                return true;
            } else if (cells_values[4] == player && cells_values[5] == player && cells_values[6] == player) {
                show_animation(new int[]{4, 5, 6});
                return true;
            } else if (cells_values[5] == player && cells_values[6] == player && cells_values[7] == player) {
                show_animation(new int[]{5, 6, 7});
                return true;
            } else if (cells_values[8] == player && cells_values[9] == player && cells_values[10] == player) {
                show_animation(new int[]{8, 9, 10});
                return true;
            } else if (cells_values[9] == player && cells_values[10] == player && cells_values[11] == player) {
                show_animation(new int[]{9, 10, 11});
                return true;
            } else if (cells_values[12] == player && cells_values[13] == player && cells_values[14] == player) {
                show_animation(new int[]{12, 13, 14});
                return true;
            } else if (cells_values[13] == player && cells_values[14] == player && cells_values[15] == player) {
                show_animation(new int[]{13, 14, 15});
                return true;
            } else if (cells_values[3] == player && cells_values[6] == player && cells_values[9] == player) {
                show_animation(new int[]{3, 6, 9});
                return true;
            } else if (cells_values[6] == player && cells_values[9] == player && cells_values[12] == player) {
                show_animation(new int[]{6, 9, 12});
                return true;
            } else if (cells_values[0] == player && cells_values[5] == player && cells_values[10] == player) {
                show_animation(new int[]{0, 5, 10});
                return true;
            } else if (cells_values[5] == player && cells_values[10] == player && cells_values[15] == player) {
                show_animation(new int[]{5, 10, 15});
                return true;
            } else if (cells_values[4] == player && cells_values[9] == player && cells_values[14] == player) {
                show_animation(new int[]{4, 9, 14});
                return true;
            } else if (cells_values[1] == player && cells_values[6] == player && cells_values[11] == player) {
                show_animation(new int[]{1, 6, 11});
                return true;
            } else if (cells_values[1] == player && cells_values[6] == player && cells_values[11] == player) {
                show_animation(new int[]{1, 6, 11, 16});
                return true;
            } else if (cells_values[2] == player && cells_values[5] == player && cells_values[8] == player) {
                show_animation(new int[]{2, 5, 8});
                return true;
            } else if (cells_values[7] == player && cells_values[10] == player && cells_values[13] == player) {
                show_animation(new int[]{7, 10, 13});
                return true;
            } else if (cells_values[0] == player && cells_values[4] == player && cells_values[8] == player) {
                show_animation(new int[]{0, 4, 8});
                return true;
            } else if (cells_values[4] == player && cells_values[8] == player && cells_values[12] == player) {
                show_animation(new int[]{4, 8, 12});
                return true;
            } else if (cells_values[1] == player && cells_values[5] == player && cells_values[9] == player) {
                show_animation(new int[]{1, 5, 9});
                return true;
            } else if (cells_values[5] == player && cells_values[9] == player && cells_values[13] == player) {
                show_animation(new int[]{5, 9, 13});
                return true;
            } else if (cells_values[2] == player && cells_values[6] == player && cells_values[10] == player) {
                show_animation(new int[]{2, 6, 10});
                return true;
            } else if (cells_values[6] == player && cells_values[10] == player && cells_values[14] == player) {
                show_animation(new int[]{6, 10, 14});
                return true;
            } else if (cells_values[3] == player && cells_values[7] == player && cells_values[11] == player) {
                show_animation(new int[]{3, 7, 11});
                return true;
            } else if (cells_values[7] == player && cells_values[11] == player && cells_values[15] == player) {
                show_animation(new int[]{7, 11, 15});
                return true;
            }
        }

        // 5x5: four in a row wins, with two 4-cell windows for each row, column and long diagonal
        // and one for each 4-cell diagonal. Where a single & joins two boolean tests both sides
        // are evaluated, but the result matches that of &&.
        if (colume == 5) {
            if (cells_values[0] == player && cells_values[1] == player && cells_values[2] == player & cells_values[3] == player) {
                show_animation(new int[]{0, 1, 2, 3});
                return true;
            } else if (cells_values[1] == player && cells_values[2] == player && cells_values[3] == player & cells_values[4] == player) {
                show_animation(new int[]{1, 2, 3, 4});
                return true;
            } else if (cells_values[5] == player && cells_values[6] == player && cells_values[7] == player & cells_values[8] == player) {
                show_animation(new int[]{5, 6, 7, 8});
                return true;
            } else if (cells_values[6] == player && cells_values[7] == player && cells_values[8] == player & cells_values[9] == player) {
                show_animation(new int[]{6, 7, 8, 9});
                return true;
            } else if (cells_values[10] == player && cells_values[11] == player && cells_values[12] == player & cells_values[13] == player) {
                show_animation(new int[]{10, 11, 12, 13});
                return true;
            } else if (cells_values[11] == player && cells_values[12] == player && cells_values[13] == player & cells_values[14] == player) {
                show_animation(new int[]{11, 12, 13, 14});
                return true;
            } else if (cells_values[15] == player && cells_values[16] == player && cells_values[17] == player & cells_values[18] == player) {
                show_animation(new int[]{15, 16, 17, 18});
                return true;
            } else if (cells_values[16] == player && cells_values[17] == player && cells_values[18] == player & cells_values[19] == player) {
                show_animation(new int[]{16, 17, 18, 19});
                return true;
            } else if (cells_values[20] == player && cells_values[21] == player && cells_values[22] == player & cells_values[23] == player) {
                show_animation(new int[]{20, 21, 22, 23});
                return true;
            } else if (cells_values[21] == player && cells_values[22] == player && cells_values[23] == player & cells_values[24] == player) {
                show_animation(new int[]{21, 22, 23, 24});
                return true;
            } else if (cells_values[3] == player && cells_values[7] == player && cells_values[11] == player & cells_values[15] == player) {
                show_animation(new int[]{3, 7, 11, 15});
                return true;
            } else if (cells_values[9] == player && cells_values[13] == player && cells_values[17] == player & cells_values[21] == player) {
                show_animation(new int[]{9, 13, 17, 21});
                return true;
            } else if (cells_values[5] == player && cells_values[11] == player && cells_values[17] == player & cells_values[23] == player) {
                show_animation(new int[]{5, 11, 17, 23});
                return true;
            } else if (cells_values[1] == player && cells_values[7] == player && cells_values[13] == player & cells_values[19] == player) {
                show_animation(new int[]{1, 7, 13, 19});
                return true;
            } else if (cells_values[0] == player && cells_values[5] == player && cells_values[10] == player & cells_values[15] == player) {
                show_animation(new int[]{0, 5, 10, 15});
                return true;
            } else if (cells_values[5] == player && cells_values[10] == player && cells_values[15] == player & cells_values[20] == player) {
                show_animation(new int[]{5, 10, 15, 20});
                return true;
            } else if (cells_values[4] == player && cells_values[8] == player && cells_values[12] == player & cells_values[16] == player) {
                show_animation(new int[]{4, 8, 12, 16});
                return true;
            } else if (cells_values[8] == player && cells_values[12] == player && cells_values[16] == player & cells_values[20] == player) {
                show_animation(new int[]{8, 12, 16, 20});
                return true;
            } else if (cells_values[0] == player && cells_values[6] == player && cells_values[12] == player && cells_values[18] == player) {
                show_animation(new int[]{0, 6, 12, 18});
                return true;
            } else if (cells_values[6] == player && cells_values[12] == player && cells_values[18] == player && cells_values[24] == player) {
                show_animation(new int[]{6, 12, 18, 24});
                return true;
            } else if (cells_values[1] == player && cells_values[6] == player && cells_values[11] == player & cells_values[16] == player) {
                show_animation(new int[]{1, 6, 11, 16});
                return true;
            } else if (cells_values[6] == player && cells_values[11] == player && cells_values[16] == player & cells_values[21] == player) {
                show_animation(new int[]{6, 11, 16, 21});
                return true;
            } else if (cells_values[2] == player && cells_values[7] == player && cells_values[12] == player & cells_values[17] == player) {
                show_animation(new int[]{2, 7, 12, 17});
                return true;
            } else if (cells_values[7] == player && cells_values[12] == player && cells_values[17] == player & cells_values[22] == player) {
                show_animation(new int[]{7, 12, 17, 22});
                return true;
            } else if (cells_values[3] == player && cells_values[8] == player && cells_values[13] == player & cells_values[18] == player) {
                show_animation(new int[]{3, 8, 13, 18});
                return true;
            } else if (cells_values[8] == player && cells_values[13] == player && cells_values[18] == player & cells_values[23] == player) {
                show_animation(new int[]{8, 13, 18, 23});
                return true;
            } else if (cells_values[4] == player && cells_values[9] == player && cells_values[14] == player & cells_values[19] == player) {
                show_animation(new int[]{4, 9, 14, 19});
                return true;
            } else if (cells_values[9] == player && cells_values[14] == player && cells_values[19] == player & cells_values[24] == player) {
                show_animation(new int[]{9, 14, 19, 24});
                return true;
            }
        }


        // Reached when none of the player's lines is complete, or for a board size that has no
        // branch above.
        return false;
    }

    /**
     * Pulses each listed cell with a scaleX and a scaleY animator that shrink it to 0.5 and back.
     * With repeat count 5 and REVERSE each animator runs 6 passes of 200 ms and ends back at scale
     * 1 after 1200 ms. The set is stored in the field so it can be cancelled.
     */
    void show_animation(int[] array) {
        List<Animator> anim_list = new ArrayList<Animator>();
        for (int i = 0; i < array.length; i++) {
            // Inside this loop anim is a local ObjectAnimator that hides the field of the same
            // name; the field is assigned only after the loop.
            ObjectAnimator anim = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleX", 0.5f);
            anim.setRepeatCount(5);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim_list.add(anim);
            anim = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleY", 0.5f);
            anim.setRepeatCount(5);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim_list.add(anim);
        }
        anim = new AnimatorSet();
        anim.playTogether(anim_list);
        // The set's duration is applied to every child animator, so each pass takes 200 ms.
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Scales a design size by the screen's longer side over 500, regardless of density or
     * orientation: on a 1080 x 1920 screen, 26 gives 1920*26/500 = 99.84 px either way round.
     */
    float DpToPx(float dp) {
        return Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * dp / 500;
    }

    /**
     * Shows the menu with the single-game score, the computer's wins first; used at launch, after
     * clearing scores and from the game-over dialog. It reads sp, so it can't run before onCreate
     * assigns sp.
     */
    Runnable show_main = new Runnable() {
        @Override
        public void run() {

            findViewById(R.id.game).setVisibility(View.GONE);
            findViewById(R.id.main).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.txt_score)).setText(sp.getInt("player1", 0) + ":" + sp.getInt("player2", 0));

        }
    };

    /**
     * Returning to the foreground re-enables sound effects and restores music to 0.5 unless muted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

        if (!sp.getBoolean("mute", false) && isForeground)
            mp.setVolume(0.5f, 0.5f);
    }

    /**
     * While hidden, sound effects are skipped and the music keeps playing at volume 0 rather than
     * being paused.
     */
    @Override
    protected void onPause() {
        isForeground = false;
        mp.setVolume(0f, 0f);
        super.onPause();
    }


    /**
     * Single-player setup. The name field and caption are prefilled with the stored name,
     * defaulting to "Player 1". Each level button saves the name, starts a single game with the
     * computer opening, sets the board to 3, 4 or 5 columns, rebuilds the cells and values and
     * calls START. Cancelling the dialog leaves the previous board and mode in place.
     */
    public void CreateCustomLevelSelect() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.level_select, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(true);

        final AlertDialog dialog = alert.create();
        dialog.show();

        final EditText playerName = alertLayout.findViewById(R.id.player_name);
        playerName.setText(prefs.getString("PlayerName", "Player 1"));

        // The caption shows the stored name as soon as the dialog opens, before any level is
        // chosen.
        player.setText(prefs.getString("PlayerName", "Player 1"));

        ImageView easy = alertLayout.findViewById(R.id.easy);
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putString("PlayerName", playerName.getText().toString()).apply();
                player.setText(playerName.getText().toString());
                dialog.dismiss();
                // single_game and comp_first must be set before START, which reads single_game for
                // the score keys and for whether to post the computer's move.
                single_game = true;
                comp_first = true;
                difficulty = EASY;
                colume = 3;
                // initCell must run before START, which walks the new cells list; cells_values is
                // then reallocated to fit the new board.
                initCell();
                pixelGridView.setNumColumns(colume);
                // Sized after colume is set: 3*3+5 = 14 entries for 9 cells. The array must hold
                // at least colume*colume entries, since START and CELL_CLICK index it by cell.
                cells_values = new int[colume * colume + 5];
                START();
            }
        });

        ImageView medium = alertLayout.findViewById(R.id.medium);
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putString("PlayerName", playerName.getText().toString()).apply();
                player.setText(playerName.getText().toString());
                dialog.dismiss();
                single_game = true;
                comp_first = true;
                // The 4x4 board makes three in a row a win, see check_winner.
                colume = 4;
                initCell();
                pixelGridView.setNumColumns(colume);
                cells_values = new int[colume * colume + 5];
                difficulty = MEDIUM;
                START();
            }
        });

        ImageView hard = alertLayout.findViewById(R.id.hard);
        hard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putString("PlayerName", playerName.getText().toString()).apply();
                player.setText(playerName.getText().toString());
                dialog.dismiss();
                single_game = true;
                comp_first = true;
                difficulty = HARD;
                // The 5x5 board makes four in a row a win and uses the 5x5 branch of best_go.
                colume = 5;
                initCell();
                pixelGridView.setNumColumns(colume);
                cells_values = new int[colume * colume + 5];
                START();
            }
        });
    }

    /**
     * Can't be cancelled, so one of its two buttons must be pressed: Replay starts a new round on
     * the same board and in the same mode, Main Menu returns to the menu.
     */
    public void CreateCustomGameOverDialog() {

        View alertLayout = getLayoutInflater().inflate(R.layout.game_over_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
        alert.setView(alertLayout);
        alert.setCancelable(false);

        final AlertDialog dialog = alert.create();
        dialog.show();

        ImageView replay = alertLayout.findViewById(R.id.replay);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In a single game comp_first is set again, so the computer may once more open on
                // cell 4.
                if (single_game) {
                    single_game = true;
                    comp_first = true;
                    START();
                } else {
                    single_game = false;
                    START();
                }

                // Dismissed after START, which has already reset the board behind it.
                dialog.dismiss();
            }
        });

        ImageView mainMenu = alertLayout.findViewById(R.id.main_menu);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu score is reloaded from sp here, so wins from the last round appear.
                show_main.run();
                dialog.dismiss();
            }
        });


    }

    /**
     * Starts a two-player game. Empty input is replaced with "Player One" and "Player Two", then
     * the names are stored and shown in the caption.
     */
    public void CreateCustomNameSelect() {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.select_playersnames, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(true);

        final AlertDialog dialog = alert.create();
        dialog.show();

        final EditText playerOne = alertLayout.findViewById(R.id.player_one);
        final EditText playerTwo = alertLayout.findViewById(R.id.player_two);
        // Fields are prefilled with the names saved last time, or the defaults if none were saved.
        playerOne.setText(prefs.getString("PlayerOne", "Player One"));
        playerTwo.setText(prefs.getString("PlayerTwo", "Player Two"));

        ImageView go = alertLayout.findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playerOneStr = playerOne.getText().toString();
                String playerTwoStr = playerTwo.getText().toString();

                if (playerOneStr.isEmpty()) {
                    playerOneStr = "Player One";
                }
                if (playerTwoStr.isEmpty()) {
                    playerTwoStr = "Player Two";
                }
                // Names are saved before the round starts so STOP can show them in the win
                // message.
                PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putString("PlayerOne", playerOneStr).apply();
                PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putString("PlayerTwo", playerTwoStr).apply();

                player.setText(playerOneStr + " vs " + playerTwoStr);
                dialog.dismiss();
                // Turning single_game off means START posts no computer move and the touch
                // listener accepts touches on every turn.
                single_game = false;
                ((ImageView) findViewById(R.id.ivScoreImage)).setImageResource(R.drawable.score_image_multi);

                // Two-player scores restart at 0:0 each time names are confirmed, before START
                // reads them for the label.
                sp.edit().putInt("multiplayer1", 0).apply();
                sp.edit().putInt("multiplayer2", 0).apply();

                // The board keeps the colume and cells left by the last level chosen, 3x3 at
                // launch.
                START();
            }
        });
    }

    /**
     * From the menu, this asks before exiting. During a game, it shows the menu and drops a
     * pending computer move, the game-over dialog and the win animation.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.main).getVisibility() == View.VISIBLE)
            ExitDialog();
        else {
            findViewById(R.id.main).setVisibility(View.VISIBLE);
            findViewById(R.id.game).setVisibility(View.GONE);
            handler.removeCallbacks(waitBeforeGameOverDialog);
            handler.removeCallbacks(computer_go);
            // Cancelling can leave pulsing cells part-way through their scale change; START resets
            // every cell to scale 1 before the next round.
            if (anim != null)
                anim.cancel();
        }
    }

    /**
     * Confirms leaving: Yes finishes the activity, No or tapping outside dismisses, and the rate
     * image opens this package's store web page.
     */
    public void ExitDialog() {

        View alertLayout = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
        alert.setView(alertLayout);
        alert.setCancelable(true);

        final AlertDialog dialog = alert.create();
        dialog.show();

        ImageView rateImg = alertLayout.findViewById(R.id.rate_us);
        rateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                final String appName = getApplicationContext().getPackageName();
                final Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appName);
                final Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                startActivity(webIntent);
            }
        });

        Typeface font = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");

        TextView yesTxt = alertLayout.findViewById(R.id.yes);
        yesTxt.setTypeface(font);
        yesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // finish ends the activity, which leads to onDestroy and its release of sounds,
                // music and ads.
                finish();

            }
        });


        TextView noTxt = alertLayout.findViewById(R.id.no);
        noTxt.setTypeface(font);
        noTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The quit text only gets the font; it has no click action.
        TextView quitTxt = alertLayout.findViewById(R.id.quit_info);
        quitTxt.setTypeface(font);


    }

    /**
     * Pending runnables are removed first so none reaches views after teardown; then the sound
     * pool and music player are released, the animation cancelled and the banner detached and
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(waitBeforeGameOverDialog);
        handler.removeCallbacks(computer_go);

        sndpool.release();

        mp.release();


        if (anim != null)
            anim.cancel();

        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroyDrawingCache();
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroy();
    }

    /**
     * Hex MD5 digest of str's bytes in the platform default charset, in upper case, or null when
     * the digest algorithm is unavailable.
     */
    String MD5(String str) {
        MessageDigest md;
        String out = null;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte anArray : array) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading zero:
                // byte 0x0A becomes 0x10A, then "10a", then "0a".
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            out = sb.toString().toUpperCase(Locale.ENGLISH);

        } catch (NoSuchAlgorithmException ignore) {
        }
        return out;
    }

    /**
     * Builds a request that marks the emulator as a test device and starts loading; it is called
     * at startup and after each close, and STOP shows the ad only if it has loaded by then.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Schedules a wake-up broadcast to MyBroadcastReceiver starting today at 10:30 local time,
     * with seconds and milliseconds kept from the current time, repeating every 20 hours.
     */
    public void setAlarm() {

        Intent alarmIntent = new Intent(this, MyBroadcastReceiver.class);
        // Request code 0 and no flags; a later call with an equal intent gets the same
        // PendingIntent, and setRepeating then replaces the alarm already set for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // If 10:30 has already passed today the first trigger time is in the past and AlarmManager
        // delivers it right away. The 20-hour interval moves the time of day: 10:30, then 06:30
        // the next day, then 02:30 the day after.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 20 * AlarmManager.INTERVAL_HOUR, pendingIntent);
    }
}
