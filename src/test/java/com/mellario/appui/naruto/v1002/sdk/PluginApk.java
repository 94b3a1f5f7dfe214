package com.mellario.appui.naruto.v1002.sdk;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Puts the plug-in APK that the build made, with one added asset, where the pay SDK puts it. */
final class PluginApk {
    static final String ASSET_NAME = "note.txt";
    static final byte[] ASSET = "an asset of the plug-in".getBytes(StandardCharsets.UTF_8);

    private PluginApk() {
    }

    /** On a device whose SD card is mounted, as the loader's first choice. */
    static void installOnExternalStorage() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), XMLLoader.APK_DIR);
        dir.mkdirs();
        Path apk = new File(dir, "com.mellario.appui.naruto.apk").toPath();
        Files.copy(Paths.get("target/com.mellario.appui.naruto.apk"), apk, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem zip = FileSystems.newFileSystem(apk)) {
            Path asset = zip.getPath("assets", ASSET_NAME);
            Files.createDirectories(asset.getParent());
            Files.write(asset, ASSET);
        }
    }
}
