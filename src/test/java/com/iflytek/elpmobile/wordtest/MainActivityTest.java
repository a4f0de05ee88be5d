/*
 * Robolectric tests of MainActivity and of the plan that WordTestApp keeps in static fields. They
 * cover building the 113-level plan, drawing each level row by its started and progress state,
 * starting the plan through a confirm dialog, opening only unlocked levels, exiting with two back
 * presses, reading the saved plan on a fresh start, and the update and feedback menus. The update
 * test serves a release file from a local HTTP server and waits on the main looper, because
 * UmengUpdateAgent reads the file on a worker thread and posts the result back. Several tests
 * change WordTestApp's static items directly and then build rows again to see the effect.
 */
package com.iflytek.elpmobile.wordtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirex.xneu.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.ConversationActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listViewPlan);
        // A null convertView makes the adapter build a new row from the current plan items, so a
        // row read after changing sBandPlanItems shows the change without the list being notified.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void startPlan(MainActivity activity) {
        activity.findViewById(R.id.buttonStart).performClick();
        // Confirms the dialog that the start button opens; its positive button starts the plan.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the five seconds: the sleep gives the worker thread time, and
        // idle runs whatever it posted. On timeout the method returns quietly and the next
        // assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appStartBuildsFreshPlanAndReadsWords() throws Exception {
        launch();
        // 113 levels: 112 of 20 words and a last one of 17, for 2257 words.
        assertEquals(113, WordTestApp.sBandPlanItems.length);
        assertEquals("第1关", WordTestApp.sBandPlanItems[0].getTitle());
        assertEquals("第113关", WordTestApp.sBandPlanItems[112].getTitle());
        assertEquals("Nov.1", WordTestApp.sBandPlanItems[1].getSubTitle());
        assertEquals("Nov.2", WordTestApp.sBandPlanItems[2].getSubTitle());
        // A fresh install has not started the plan.
        assertFalse(WordTestApp.sIsStarted);
        // The bundled word list has 40 entries, two levels' worth.
        assertEquals(40, WordTestApp.sWordItems.length());
        assertEquals("v. 放弃；抛弃", WordTestApp.sWordItems.getJSONObject(0).getString("context"));
    }

    @Test
    public void homeScreenShowsTitlesAndLevelRows() {
        MainActivity activity = launch();
        assertEquals("四级核心词汇", text(activity.getWindow().getDecorView(), R.id.textView2));
        assertEquals("总词数：2257  总关数：113", text(activity.getWindow().getDecorView(), R.id.textView3));
        assertEquals(113, ((ListView) activity.findViewById(R.id.listViewPlan)).getCount());

        // Before the plan starts, even level 1 shows the lock and the lock drawables.
        View locked = row(activity, 0);
        assertEquals("第1关", text(locked, R.id.textViewDay));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imageViewLock).getVisibility());
        assertEquals(R.drawable.band_arrow_lock, shadowOf(((ImageView) locked.findViewById(R.id.imageViewExtend)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.band_progress_lock, shadowOf(((ImageView) locked.findViewById(R.id.imageViewProgress)).getDrawable()).getCreatedFromResId());

        // Marking the item started unlocks the row; a started level that is unfinished uses the
        // blue day text and the 0 % progress image.
        WordTestApp.sBandPlanItems[0].setIsStarted(true);
        View open = row(activity, 0);
        assertEquals(View.INVISIBLE, open.findViewById(R.id.imageViewLock).getVisibility());
        assertEquals("0%", text(open, R.id.textViewProgress));
        assertEquals(0xFF57A2D8, ((TextView) open.findViewById(R.id.textViewDay)).getCurrentTextColor());
        assertEquals(R.drawable.band_progress_00, shadowOf(((ImageView) open.findViewById(R.id.imageViewProgress)).getDrawable()).getCreatedFromResId());

        // At 100 % the day text turns black.
        WordTestApp.sBandPlanItems[0].setProgress(100);
        View done = row(activity, 0);
        assertEquals("100%", text(done, R.id.textViewProgress));
        assertEquals(Color.BLACK, ((TextView) done.findViewById(R.id.textViewDay)).getCurrentTextColor());
        assertEquals(R.drawable.band_progress_100, shadowOf(((ImageView) done.findViewById(R.id.imageViewProgress)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startPlanAsksFirstAndCancelChangesNothing() {
        MainActivity activity = launch();
        activity.findViewById(R.id.buttonStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialogCustom);
        // Cancelling closes the dialog and leaves the plan, the first level and the start bar as
        // they were.
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(WordTestApp.sIsStarted);
        assertFalse(WordTestApp.sBandPlanItems[0].getIsStarted());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_start).getVisibility());

        startPlan(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_start).getVisibility());
        assertTrue(WordTestApp.sIsStarted);
        assertTrue(WordTestApp.sBandPlanItems[0].getIsStarted());
        assertFalse(WordTestApp.sBandPlanItems[1].getIsStarted());
        // Starting writes both the "IsStarted" preference and progress.dat in the app's files
        // directory, which a later launch reads.
        assertTrue(WordTestApp.getBoolean("IsStarted", false));
        assertTrue(new File(activity.getFilesDir(), "progress.dat").exists());
    }

    @Test
    public void openLevelOnlyWhenPlanStartedAndLevelUnlocked() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listViewPlan);
        // Before the plan starts, tapping any row only shows a toast and opens nothing.
        shadowOf(list).performItemClick(0);
        assertEquals("请先启动学习计划", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        startPlan(activity);
        // Level 2 is still locked after the plan starts, because level 1 is unfinished.
        shadowOf(list).performItemClick(1);
        assertEquals("此关尚未开启，请完成上一关的学习", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningWordActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the row position, not the level number.
        assertEquals(0, intent.getIntExtra("BandPostion", -1));
    }

    @Test
    public void doubleBackSavesAndNewLaunchShowsSavedPlan() throws Exception {
        MainActivity activity = launch();
        startPlan(activity);
        WordTestApp.sBandPlanItems[0].setProgress(100);
        WordTestApp.sBandPlanItems[1].setIsStarted(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only warns. The 3.2 s real sleep lets the window for a second press
        // lapse, so the next press warns again; ShadowToast.reset makes that warning show up as a
        // new toast.
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次返回键将退出单词过关", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3200);
        ShadowToast.reset();
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次返回键将退出单词过关", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A press soon after a warning finishes the activity; the relaunch below expects the plan
        // changes made above to have been saved by then.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());

        // A new launch: the application starts again and reads what was saved.
        WordTestApp.sBandPlanItems = null;
        WordTestApp.sIsStarted = false;
        ((WordTestApp) RuntimeEnvironment.getApplication()).onCreate();
        MainActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.linear_start).getVisibility());
        assertEquals("100%", text(row(again, 0), R.id.textViewProgress));
        assertEquals(View.INVISIBLE, row(again, 1).findViewById(R.id.imageViewLock).getVisibility());
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.imageViewLock).getVisibility());
    }

    @Test
    public void updateCheckAnswersEachStatus() throws Exception {
        // The bytes sit in a one-element array so the handler, which can only capture final
        // variables, serves whatever the test puts there later; the file path is relative to the
        // working directory.
        final byte[][] release = {Files.readAllBytes(new File("stubs/update-server/update.json").toPath())};
        // UmengUpdateAgent fetches the address given in the manifest's UMENG_UPDATE_URL, so this
        // host, port and path must be the ones it names.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/update.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, release[0].length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(release[0]);
                }
            }
        });
        server.start();
        final MainActivity activity = launch();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        try {
            // With Wi-Fi active, the Wi-Fi-only check passes and the request is made.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(activity).clickMenuItem(R.id.action_update);
            // The answer comes from a worker thread, so the test polls until the dialog has been
            // posted.
            awaitMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The release's versionCode 2 is newer than the installed one, so the dialog shows its
            // versionName and updateLog.
            assertEquals("发现新版本：1.1", shadowOf(dialog).getTitle().toString());
            assertEquals("新增单词发音", shadowOf(dialog).getMessage().toString());

            // Dropping the release to versionCode 1 makes it not newer. Since 2 counted as newer
            // and 1 does not, the installed version code is 1; the result is status 1, which the
            // app reports with the no-update toast.
            release[0] = new String(release[0], "UTF-8").replace("\"versionCode\": 2", "\"versionCode\": 1").getBytes("UTF-8");
            shadowOf(activity).clickMenuItem(R.id.action_update);
            awaitMain(() -> ShadowToast.getLatestToast() != null);
            assertEquals("没有发现新版本哦^_^", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping the server makes the next read fail, which ends in timeout status 3 and its
            // toast.
            server.stop(0);
        }
        // Resetting lets the wait below see a new toast rather than the previous one.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        awaitMain(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络超时，请您稍候重试", ShadowToast.getTextOfLatestToast());

        // On a mobile network the check stops with status 2 before any request is made.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(activity).clickMenuItem(R.id.action_update);
        // The wait is on the exact text, because the earlier timeout toast is still the latest one
        // when the wait begins.
        awaitMain(() -> "没有wifi连接， 只在wifi下更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有wifi连接， 只在wifi下更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyMessageAndKeepsSentOnes() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The feedback menu starts ConversationActivity, and the test rebuilds it from that same
        // intent.
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());

        ViewGroup screen = feedbackScreen(intent);
        // The children are the list, the input and the send button, in the order
        // ConversationActivity adds them.
        ListView list = (ListView) screen.getChildAt(0);
        EditText input = (EditText) screen.getChildAt(1);
        Button send = (Button) screen.getChildAt(2);
        // Whitespace is trimmed, so this counts as empty and is refused.
        input.setText("  ");
        send.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());

        input.setText("希望增加发音");
        send.performClick();
        input.setText("题目很好");
        send.performClick();
        assertEquals(2, list.getCount());
        // Sending a message clears the input.
        assertEquals("", input.getText().toString());

        // A new screen built from the same intent reloads the saved messages in the order they
        // were sent.
        ListView reopened = (ListView) feedbackScreen(intent).getChildAt(0);
        assertEquals(2, reopened.getCount());
        assertEquals("题目很好", reopened.getItemAtPosition(1));
    }

    private static ViewGroup feedbackScreen(Intent intent) {
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The first child of the content frame is the root that was passed to setContentView.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
