/*
 * Tests XMLLoader against the plug-in APK that PluginApk places on mounted external storage before
 * each test, with a fresh activity as the host. It covers inflating a layout out of the APK and
 * finding its views by name, setting backgrounds and images by drawable name or by a view's tag,
 * and copying an asset from the APK to a file.
 */
package com.mellario.appui.naruto.v1002.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XMLLoaderTest {
    private Activity game;
    private XMLLoader loader;

    @Before
    public void installPlugin() throws Exception {
        PluginApk.installOnExternalStorage();
        game = Robolectric.setupActivity(Activity.class);
        loader = XMLLoader.getInstance(game);
    }

    /**
     * Drawables are compared by constant state, which drawables from the same resource share; null
     * stays null so a view with no background can be compared too.
     */
    private static Object state(Drawable drawable) {
        return drawable == null ? null : drawable.getConstantState();
    }

    @Test
    public void inflatesTheLayoutOfThePluginApkAndFindsViewsByName() {
        assertEquals("com.mellario.appui.naruto", XMLLoader.Get_JAR_PACKAGE_NAME());
        View screen = loader.loadXmlLayout("activity", "layout");
        assertTrue(loader.findViewById(screen, "buy_title") instanceof TextView);
        // An unknown name gives null rather than throwing.
        assertNull(loader.findViewById(screen, "no_such_view"));
    }

    @Test
    public void setsDrawablesByNameAndByTag() {
        View view = new View(game);
        loader.setBackgroundDrawable(view, "close_select");
        assertSame(state(loader.getDrawable("close_select")), state(view.getBackground()));

        ImageView image = new ImageView(game);
        loader.setImageDrawable(image, "confirm_normal");
        assertSame(state(loader.getDrawable("confirm_normal")), state(image.getDrawable()));

        View tagged = new View(game);
        tagged.setTag("bg=close_normal");
        loader.setBackgroundByTag(tagged);
        assertSame(state(loader.getDrawable("close_normal")), state(tagged.getBackground()));

        // setBackgroundByTag acts only on a tag that starts with bg=; a bare drawable name leaves
        // the background unset.
        View other = new View(game);
        other.setTag("close_normal");
        loader.setBackgroundByTag(other);
        assertNull(other.getBackground());
    }

    @Test
    public void copiesAnAssetOutOfThePluginApk() throws Exception {
        File copy = new File(game.getFilesDir(), "copy.txt");
        assertTrue(loader.retrieveApkFromAssets(PluginApk.ASSET_NAME, copy.getPath()));
        assertArrayEquals(PluginApk.ASSET, Files.readAllBytes(copy.toPath()));

        // A missing asset makes it return false instead of throwing.
        assertFalse(loader.retrieveApkFromAssets("missing.txt", new File(game.getFilesDir(), "none").getPath()));
    }
}
