package com.jr.naruto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appui.naruto.v1002.sdk.SkyPayPluginServer;
import com.mellario.appui.naruto.v1002.sdk.XMLLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example, not a test: does the part of the game that hosts the plug-in. Like the pay SDK it puts the
 * resource APK that the build made into the game's files dir, then opens the purchase screen for the
 * order info of -Dorder=..., and taps the button that -Dtap=confirm|close names. Its listeners only
 * print which one fired: nothing is paid. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final String DEFAULT_ORDER = "payMethod=sms&payPointNum=1&gameType=0";

    /** The game's activity, of the host package. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                Files.copy(Paths.get("target/com.mellario.appui.naruto.apk"),
                        new File(getFilesDir(), "com.mellario.appui.naruto.apk").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException("build the plug-in APK first: mvn -B test", e);
            }
            int result = new SkyPayPluginServer().startAppUI(this, new Handler(getMainLooper()),
                    System.getProperty("order", DEFAULT_ORDER),
                    v -> System.out.println("confirm listener fired"),
                    v -> System.out.println("cancel listener fired"));
            System.out.println("startAppUI returned " + result);
        }
    }

    @Test
    public void openPurchaseScreen() {
        Activity game = Robolectric.setupActivity(GameActivity.class);
        XMLLoader loader = XMLLoader.getInstance(game);
        View screen = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        if (screen == null) {
            return;
        }
        for (String name : new String[] {"buy_title", "buy_cost", "buy_context", "buy_info"}) {
            System.out.println(name + ": " + ((TextView) loader.findViewById(screen, name)).getText());
        }
        String tap = System.getProperty("tap");
        if (tap != null) {
            View button = loader.findViewById(screen, tap);
            System.out.println("tap " + tap);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(game.getMainLooper()).idle();
        }
    }
}
