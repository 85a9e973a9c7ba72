/*
 * Launches Main under Robolectric and drives it through view clicks, dialog buttons, cell touches
 * and clock steps, then checks views, shared preferences, shadowed alarms, notifications, volume
 * and the Ads log lines that the ad classes write. Preferences persist across start calls within a
 * test, so earlier writes shape later launches. Posted delayed work runs as idle advances the main
 * looper, which lets tests pin timings such as the game-over dialog's delay.
 */
package com.torbetia.glowtictactoeglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * The fields hold the latest start's controller and activity, and every helper reads that
 * activity, so start (or board) must come first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<Main> controller;
    Main main;

    void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    /**
     * This is the same default preferences file that LogInStatusCheck uses, so tests seed stored
     * scores and flags before start and read back what Main wrote.
     */
    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Returns the most recently shown dialog, which is kept even after dismissal; until a newer
     * dialog appears it may still be the name dialog, and its findViewById gives null for
     * game-over buttons.
     */
    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    /**
     * Moves the main looper clock forward by ms and runs every task due by then, including Main's
     * delayed moves and dialogs.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends only an ACTION_DOWN at 0,0 to each cell index in turn, and each down counts as one
     * move; an index is the row times colume plus the column.
     */
    void touch(int... cells) {
        for (int i : cells)
            main.cells.get(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    boolean ended() {
        return visibility(R.id.mess) == View.VISIBLE;
    }

    /**
     * Counts the entries in the SoundPool shadow's private playedSounds list by reflection, that
     * is, the effects played since start.
     */
    int playedEffects() {
        return ReflectionHelpers.<List<?>>getField(shadowOf(main.sndpool), "playedSounds").size();
    }

    /**
     * Empty names are allowed; Main then falls back to default names, as the two-player test
     * shows.
     */
    void startTwoPlayer(String one, String two) {
        click(R.id.btn_start2);
        ((EditText) dialog().findViewById(R.id.player_one)).setText(one);
        ((EditText) dialog().findViewById(R.id.player_two)).setText(two);
        clickInDialog(R.id.go);
    }

    /** True when mark fills len cells in a row, column or diagonal of the current board. */
    boolean hasLine(int mark, int len) {
        int n = main.colume;
        // The steps are right, down, down-right and down-left, and scanning forward from every
        // start cell reaches each line from its top or left end, e.g. with n 3, start 2 going
        // down-left visits 2, 4, 6.
        int[][] steps = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        for (int i = 0; i < n * n; i++)
            for (int[] step : steps) {
                int k = 0;
                while (k < len) {
                    int row = i / n + k * step[0], col = i % n + k * step[1];
                    // Step rows are 0 or 1, so the row never goes negative; the column bounds stop
                    // a run from wrapping onto the next row.
                    if (row >= n || col < 0 || col >= n || main.cells_values[row * n + col] != mark)
                        break;
                    k++;
                }
                // A run longer than len also passes, so len is a minimum length.
                if (k == len)
                    return true;
            }
        return false;
    }

    /**
     * Seeds a 2:5 tally and a name before launch, then expects the menu to show them with music at
     * half volume and exactly one banner load.
     */
    @Test
    public void startShowsMenuWithStoredScoreNameAndSound() {
        prefs().edit().putInt("player1", 2).putInt("player2", 5).putString("PlayerName", "Ann").apply();
        ShadowLog.clear();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.main));
        assertEquals(View.GONE, visibility(R.id.game));
        assertEquals("2:5", text(R.id.txt_score));
        assertEquals("Ann", text(R.id.player));
        assertEquals(R.drawable.volume_icon, imageOf(main.findViewById(R.id.btn_sound)));
        assertEquals(0.5f, shadowOf(main.mp).getLeftVolume(), 0);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(main.mInterstitialAd.isLoaded());
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals("banner loaded")).count());

        prefs().edit().putBoolean("mute", true).apply();
        start();
        assertEquals(R.drawable.mute_icon, imageOf(main.findViewById(R.id.btn_sound)));
        assertEquals(0f, shadowOf(main.mp).getLeftVolume(), 0);
    }

    @Test
    public void firstStartOnlySchedulesDailyReminderThatOpensMain() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        start();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // getNextScheduledAlarm also removes the alarm from the shadow's list, which is why the
        // list is empty after the relaunch.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm repeats every 20 hours rather than daily, so reminders drift, e.g. 10:30 and
        // then 06:30 the next day.
        assertEquals(20 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

        start();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Shadow alarms never go off, so the saved intent is broadcast by hand, and idle(0) then
        // runs the receiver.
        context.sendBroadcast(fired);
        idle(0);
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void singlePlayerGameOnEachLevelEndsWithItsResult() {
        start();
        int[] levels = {R.id.easy, R.id.medium, R.id.hard};
        for (int level = 0; level < 3; level++) {
            // Levels 0, 1, 2 give boards 3, 4 and 5 wide, and only the 5-wide board needs 4 in a
            // row, e.g. hard gives size 5, len 4.
            int size = level + 3, len = size == 5 ? 4 : 3;
            click(R.id.btn_start1);
            // The name field offers Player 1 the first time and afterwards offers the name entered
            // before.
            assertEquals(level == 0 ? "Player 1" : "Bob", ((EditText) dialog().findViewById(R.id.player_name)).getText().toString());
            ((EditText) dialog().findViewById(R.id.player_name)).setText("Bob");
            clickInDialog(levels[level]);
            assertEquals(size * size, main.cells.size());
            assertEquals(size, main.pixelGridView.numColumns);
            assertEquals("Bob", text(R.id.player));
            // player1 counts computer wins and player2 counts the person's, as the asserts after
            // the game show.
            int computer = prefs().getInt("player1", 0), person = prefs().getInt("player2", 0);
            while (!ended()) {
                idle(500);
                int ones = 0, twos = 0;
                for (int i = 0; i < size * size; i++) {
                    ones += main.cells_values[i] == 1 ? 1 : 0;
                    twos += main.cells_values[i] == 2 ? 1 : 0;
                    if (main.cells_values[i] != 0)
                        assertEquals(main.cells_values[i] == 1 ? R.drawable.player1 : R.drawable.player2, imageOf(main.cells.get(i)));
                }
                // The computer plays 1 and moves first, so after its reply the ones must exceed
                // the twos by one.
                assertEquals(twos + 1, ones);
                // The person takes the first empty cell, and the ended check skips that move when
                // the computer's reply already finished the game.
                for (int i = 0; i < size * size && !ended(); i++)
                    if (main.cells_values[i] == 0) {
                        touch(i);
                        break;
                    }
            }
            String mess = text(R.id.mess);
            // The game stops at the first line, so at most one side holds one; with neither, it is
            // a draw.
            if (hasLine(1, len)) {
                assertEquals(main.getString(R.string.win1_single), mess);
                computer++;
            } else if (hasLine(2, len)) {
                assertEquals(main.getString(R.string.win2_single), mess);
                person++;
            } else
                assertEquals(main.getString(R.string.win0), mess);
            assertEquals(computer, prefs().getInt("player1", 0));
            assertEquals(person, prefs().getInt("player2", 0));
            // After 3 s the game-over dialog is up, and its main menu button shows the updated
            // tally.
            idle(3000);
            clickInDialog(R.id.main_menu);
            assertEquals(computer + ":" + person, text(R.id.txt_score));
        }
    }

    @Test
    public void twoPlayerGameFromFreshStartNamesWinnerOfLastMove() {
        start();
        startTwoPlayer("Ann", "");
        assertEquals("Ann vs Player Two", text(R.id.player));
        assertEquals(9, main.cells.size());
        assertEquals(View.VISIBLE, visibility(R.id.game));
        // The ninth move fills the board and completes 0, 1, 2 for mark 1.
        touch(0, 3, 1, 4, 5, 7, 6, 8);
        // Eight moves fill every cell but 2 without making any line.
        assertFalse(ended());
        touch(2);
        assertEquals("Ann Wins!", text(R.id.mess));
        assertEquals(1, prefs().getInt("multiplayer1", 0));
        assertEquals(0, prefs().getInt("player1", 0));
        idle(3000);
        // Replay keeps both names and shows the session score in tvGameScore.
        clickInDialog(R.id.replay);
        assertEquals("1:0", text(R.id.tvGameScore));
        // Ann still moves first: her 3, 4, 6 make no line, and Player Two's 0, 1, 2 win on the
        // sixth move.
        touch(3, 0, 4, 1, 6, 2);
        assertEquals("Player Two Wins!", text(R.id.mess));
        assertEquals(1, prefs().getInt("multiplayer2", 0));
    }

    @Test
    public void gameOverDialogReplaysSameBoardOrReturnsToMenu() {
        start();
        startTwoPlayer("Ann", "Bob");
        // A full board with no line is a draw, and its dialog opens after 2 s.
        touch(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertEquals(main.getString(R.string.win0), text(R.id.mess));
        // At 1.9 s the latest dialog is still the name dialog, which has no replay button.
        idle(1900);
        assertNull(dialog().findViewById(R.id.replay));
        idle(100);
        assertTrue(dialog().isShowing());
        clickInDialog(R.id.replay);
        assertFalse(dialog().isShowing());
        assertFalse(ended());
        // Replay clears every value and re-enables every cell.
        for (int i = 0; i < 9; i++)
            assertTrue(main.cells.get(i).isEnabled() && main.cells_values[i] == 0);
        touch(0, 3, 1, 4, 2);
        assertEquals("Ann Wins!", text(R.id.mess));
        // Changing the stored tally mid-game shows that the menu rereads preferences on return.
        prefs().edit().putInt("player1", 4).apply();
        idle(3000);
        clickInDialog(R.id.main_menu);
        assertEquals(View.VISIBLE, visibility(R.id.main));
        assertEquals(View.GONE, visibility(R.id.game));
        assertEquals("4:0", text(R.id.txt_score));
    }

    /**
     * Leaving right after a win must cancel the dialog due 2 s later, so the latest dialog stays
     * the name dialog.
     */
    @Test
    public void backOrDestroyRightAfterWinOpensNoGameOverDialog() {
        start();
        startTwoPlayer("Ann", "Bob");
        touch(0, 3, 1, 4, 2);
        main.onBackPressed();
        idle(3000);
        assertNull(dialog().findViewById(R.id.replay));

        start();
        startTwoPlayer("Ann", "Bob");
        touch(0, 3, 1, 4, 2);
        controller.pause().stop().destroy();
        idle(3000);
        assertNull(dialog().findViewById(R.id.replay));
    }

    @Test
    public void pauseDialogClosesOnlyOnResume() {
        start();
        click(R.id.btn_pause);
        Dialog pause = dialog();
        pause.onBackPressed();
        assertTrue(pause.isShowing());
        clickInDialog(R.id.resume);
        assertFalse(pause.isShowing());
    }

    @Test
    public void soundToggleSwitchesMusicIconAndEffects() {
        start();
        startTwoPlayer("", "");
        click(R.id.btn_sound);
        assertTrue(prefs().getBoolean("mute", false));
        assertEquals(R.drawable.mute_icon, imageOf(main.findViewById(R.id.btn_sound)));
        assertEquals(0f, shadowOf(main.mp).getLeftVolume(), 0);
        touch(0);
        assertEquals(0, playedEffects());

        click(R.id.btn_sound2);
        assertFalse(prefs().getBoolean("mute", true));
        assertEquals(R.drawable.volume_icon, imageOf(main.findViewById(R.id.btn_sound)));
        assertEquals(0.5f, shadowOf(main.mp).getLeftVolume(), 0);
        touch(1);
        assertEquals(1, playedEffects());

        // Pausing sets the music volume to 0 and suppresses effects, and resume restores half
        // volume.
        controller.pause();
        assertEquals(0f, shadowOf(main.mp).getLeftVolume(), 0);
        touch(2);
        assertEquals(1, playedEffects());
        controller.resume();
        assertEquals(0.5f, shadowOf(main.mp).getLeftVolume(), 0);
    }

    /**
     * Clear removes both single-player keys but stores an empty name instead of removing it, and
     * leaves the two-player tallies alone.
     */
    @Test
    public void clearScoresRemovesSinglePlayerTallyAndName() {
        prefs().edit().putInt("player1", 3).putInt("player2", 1).putInt("multiplayer1", 2).putString("PlayerName", "Ann").apply();
        start();
        click(R.id.btn_clear);
        assertEquals("0:0", text(R.id.txt_score));
        assertEquals("", text(R.id.player));
        assertFalse(prefs().contains("player1") || prefs().contains("player2"));
        assertEquals("", prefs().getString("PlayerName", null));
        assertEquals(2, prefs().getInt("multiplayer1", 0));
    }

    @Test
    public void exitAndBackDuringGameReturnToMenu() {
        start();
        startTwoPlayer("", "");
        click(R.id.btn_exit2);
        assertEquals(View.VISIBLE, visibility(R.id.main));
        assertEquals(View.GONE, visibility(R.id.game));

        click(R.id.btn_start1);
        clickInDialog(R.id.easy);
        main.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.main));
        // The one-second idle lets any delayed work from the abandoned game run before num_pressed
        // is read.
        idle(1000);
        assertEquals(0, main.num_pressed);
    }

    @Test
    public void exitDialogAnswersNoRateAndYes() {
        start();
        main.onBackPressed();
        clickInDialog(R.id.no);
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());

        click(R.id.btn_exit);
        // Rating from the exit dialog opens the web store page, unlike the menu's rate button,
        // which uses the market scheme.
        clickInDialog(R.id.rate_us);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.torbetia.glowtictactoeglow", rate.getDataString());

        click(R.id.btn_exit);
        clickInDialog(R.id.yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensMarketPage() {
        start();
        click(R.id.btn_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.torbetia.glowtictactoeglow", rate.getDataString());
    }

    @Test
    public void everyFourthGameEndShowsInterstitialAndRequestsNext() {
        start();
        // Clearing the log drops the initial interstitial load, so three games left via exit log
        // nothing and only the fourth game's end shows one.
        ShadowLog.clear();
        for (int i = 0; i < 3; i++) {
            startTwoPlayer("", "");
            click(R.id.btn_exit2);
        }
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        startTwoPlayer("", "");
        touch(0, 3, 1, 4, 2);
        List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("Ads");
        // InterstitialAd.show here calls onAdClosed at once, so Main's reload is logged right
        // after the show line.
        assertEquals(2, ads.size());
        assertTrue(ads.get(0).msg.startsWith("interstitial shown"));
        assertTrue(ads.get(1).msg.startsWith("interstitial loaded"));
        assertTrue(main.mInterstitialAd.isLoaded());
    }

    @Test
    public void destroyDropsPendingMoveAndReleasesSounds() {
        start();
        click(R.id.btn_start1);
        clickInDialog(R.id.easy);
        ShadowLog.clear();
        // Destroying while a single-player game is open drops the computer's pending move, clears
        // mAdView and releases the music player, which leaves it in the END state.
        controller.pause().stop().destroy();
        idle(1000);
        assertEquals(0, main.num_pressed);
        assertNull(main.mAdView);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mp).getState());
        assertEquals("banner destroyed", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    /** Sets up an empty board of n columns with mark on the given cells. */
    void board(int n, int mark, int... marked) {
        if (main == null)
            start();
        main.colume = n;
        main.initCell();
        // A fresh zeroed array drops marks from any earlier board, and the entries past n*n stay
        // 0.
        main.cells_values = new int[n * n + 5];
        for (int i : marked)
            main.cells_values[i] = mark;
    }

    boolean wins(int n, int mark, int... line) {
        board(n, mark, line);
        return main.check_winner(mark);
    }

    @Test
    public void checkWinnerFindsLinesOfEachBoard() {
        assertTrue(wins(3, 1, 3, 4, 5));
        assertTrue(wins(3, 2, 1, 4, 7));
        assertTrue(wins(3, 1, 0, 4, 8));
        assertTrue(wins(3, 2, 2, 4, 6));
        assertFalse(wins(3, 1, 0, 1, 5));
        board(3, 2, 0, 1, 2);
        assertFalse(main.check_winner(1));

        assertTrue(wins(4, 1, 1, 2, 3));
        assertTrue(wins(4, 2, 4, 8, 12));
        assertTrue(wins(4, 1, 5, 10, 15));
        assertTrue(wins(4, 2, 7, 10, 13));
        // On a 4-wide board, 2, 3, 4 are row 0 columns 2 and 3 plus row 1 column 0, a wrap that
        // must not count.
        assertFalse(wins(4, 1, 2, 3, 4));

        assertTrue(wins(5, 1, 1, 2, 3, 4));
        assertTrue(wins(5, 2, 9, 14, 19, 24));
        assertTrue(wins(5, 1, 6, 12, 18, 24));
        assertTrue(wins(5, 2, 8, 12, 16, 20));
        // Three in a row is too short on the 5-wide board, and 3, 4, 5, 6 wraps from row 0 to row
        // 1.
        assertFalse(wins(5, 1, 0, 1, 2));
        assertFalse(wins(5, 1, 3, 4, 5, 6));
    }

    @Test
    public void bestGoCompletesOwnLineAndNeverTakesMarkedCell() {
        // Both sides threaten, since 1 can finish 0, 1, 2 and 2 can finish 3, 4, 5, so best_go
        // must take 2 rather than block at 3.
        board(3, 1, 0, 1);
        main.cells_values[4] = 2;
        main.cells_values[5] = 2;
        assertEquals(2, main.best_go());
        board(4, 1, 0, 1);
        assertEquals(2, main.best_go());
        // Row 2 of the 5-wide board spans 10 to 14, so 13 makes four in a row.
        board(5, 1, 10, 11, 12);
        assertEquals(13, main.best_go());

        // A fixed seed keeps the 900 random boards the same on every run; these boards need not be
        // reachable in play.
        Random random = new Random(7);
        for (int n = 3; n <= 5; n++)
            for (int round = 0; round < 300; round++) {
                board(n, 0);
                for (int i = 0; i < n * n; i++)
                    main.cells_values[i] = random.nextInt(3);
                // Clearing one random cell guarantees at least one empty cell to choose.
                main.cells_values[random.nextInt(n * n)] = 0;
                assertEquals(0, main.cells_values[main.best_go()]);
            }
    }
}
