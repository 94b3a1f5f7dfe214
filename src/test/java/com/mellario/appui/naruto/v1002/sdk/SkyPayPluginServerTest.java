/*
 * Drives SkyPayPluginServer.startAppUI on Robolectric activities, with the plug-in APK placed on
 * mounted external storage before each test. The open helper starts the purchase screen for one
 * pay point, then takes that activity's XMLLoader and the first child of the content frame as the
 * screen, which text and assertShows read views from by name. The host listeners only append to
 * fired, so the order of clicks can be checked as one string. The tests cover the screen for two
 * pay points, the refusal of an activity whose package name differs, and the button drawables
 * while pressed.
 */
package com.mellario.appui.naruto.v1002.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkyPayPluginServerTest {
    /** An activity of a game that this plug-in is not made for. */
    public static class OtherGameActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.other.game";
        }
    }

    /**
     * Shared by both host listeners and read once the clicks are done, so it records which
     * listener ran and in what order.
     */
    private final StringBuilder fired = new StringBuilder();
    private XMLLoader loader;
    private View screen;

    @Before
    public void installPlugin() throws Exception {
        PluginApk.installOnExternalStorage();
    }

    private int open(Activity activity, String payPointNum) {
        int result = new SkyPayPluginServer().startAppUI(activity, new Handler(Looper.getMainLooper()),
                "payMethod=sms&payPointNum=" + payPointNum + "&gameType=0",
                v -> fired.append("confirm;"), v -> fired.append("cancel;"));
        loader = XMLLoader.getInstance(activity);
        // Null when startAppUI set no content view, as for a refused activity.
        screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return result;
    }

    private String text(String name) {
        return ((TextView) loader.findViewById(screen, name)).getText().toString();
    }

    /**
     * Compares constant states, not Drawable objects, so two drawables made from the same resource
     * count as equal; the drawable name is the failure message.
     */
    private void assertShows(String name, String drawable) {
        assertSame(drawable, loader.getDrawable(drawable).getConstantState(),
                loader.findViewById(screen, name).getBackground().getConstantState());
    }

    @Test
    public void showsThePayPointAndHandsClicksToTheHostsListeners() {
        Activity game = Robolectric.setupActivity(Activity.class);
        // startAppUI returns 0 when it shows the screen and -1 when it refuses, as the refusal
        // test checks.
        assertEquals(0, open(game, "4"));
        assertShows("background", "buy_background");
        assertEquals(game.getWindowManager().getDefaultDisplay().getHeight(),
                loader.findViewById(screen, "skypay_appui_ll").getLayoutParams().height);
        assertEquals("购买十拳剑", text("buy_title"));
        assertEquals("需要信息费4元(不含通讯费)", text("buy_cost"));
        assertEquals("攻击+200，暴击+200", text("buy_context"));
        assertTrue(text("buy_info").startsWith("信息费由合作伙伴代为收取"));

        // A second activity for pay point 15 replaces loader and screen, so the texts below come
        // from a different entry than pay point 4 did.
        assertEquals(0, open(Robolectric.setupActivity(Activity.class), "15"));
        assertEquals("购买须佐能乎", text("buy_title"));
        assertEquals("需要信息费6元(不含通讯费)", text("buy_cost"));
        assertEquals("佐助无敌，攻击力提升二倍", text("buy_context"));

        // performClick runs the views' click listeners, so fired shows confirm handed to the first
        // host listener and close to the second.
        loader.findViewById(screen, "confirm").performClick();
        loader.findViewById(screen, "close").performClick();
        assertEquals("confirm;cancel;", fired.toString());
    }

    @Test
    public void refusesAnotherGamesActivity() {
        Activity other = Robolectric.setupActivity(OtherGameActivity.class);
        // Clearing the log first keeps entries from activity setup out of the way; the last
        // skymobipay entry must then be the refusal warning.
        ShadowLog.clear();

        assertEquals(-1, open(other, "1"));
        assertNull(screen);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("skymobipay");
        ShadowLog.LogItem warning = logs.get(logs.size() - 1);
        assertEquals(Log.WARN, warning.type);
        assertTrue(warning.msg, warning.msg.startsWith("[V1002][SkyPayPluginServer]appui-package-name not match"));
    }

    @Test
    public void buttonsShowTheirPressedDrawableWhileHeld() {
        open(Robolectric.setupActivity(Activity.class), "1");
        for (String button : new String[] {"confirm", "close"}) {
            View view = loader.findViewById(screen, button);
            assertShows(button, button + "_normal");
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertShows(button, button + "_select");
            // ACTION_DOWN switches to the _select drawable, and both ACTION_UP and ACTION_CANCEL
            // must restore _normal, so an aborted press resets too.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertShows(button, button + "_normal");
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            assertShows(button, button + "_normal");
        }
    }
}
