package com.qualevel.gamesdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text-file helpers over the app's cache directory.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * The named folder in the app's cache directory, created when missing.
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            // A failed mkdirs is not reported; the folder returned may still be missing.
            dir.mkdirs();
        }
        return dir;
    }

    public static void writeFile(String filePath, String content) {
        // Replaces any earlier content; a null path or null content is caught and only logged.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            LogHelper.e(TAG, "writeFile " + filePath, e);
        }
    }

    public static String readFile(String filePath) {
        return readFile(new File(filePath));
    }

    /**
     * @return the file's text, or null when it cannot be read
     */
    public static String readFile(File file) {
        try {
            // Reads the whole file into memory at once.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogHelper.e(TAG, "readFile " + file, e);
            return null;
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // False both when the file is absent and when deleting it fails.
        return file.exists() && file.delete();
    }
}
