/*
 * Robolectric tests of the application's start-up copy of the bundled assembly file into its files
 * directory, which is tracked by the "lastversion" preference. One test checks the first copy. The
 * other checks that a second onCreate with the same version leaves an edited file alone, and that
 * an older stored version makes the copy happen again and stores "1.0".
 */
package com.jalderio.mgame.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    /**
     * Robolectric has already run onCreate on this application before each test, so the first copy
     * has been made.
     */
    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    /**
     * The file that onCreate copies the asset into.
     */
    private final File dll = new File(app.getFilesDir(), "Assembly-CSharp.dll");

    private String dllText() throws IOException {
        return new String(Files.readAllBytes(dll.toPath()));
    }

    private void overwriteDll(String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(dll)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void startCopiesTheAssemblyFromAssets() throws IOException {
        assertTrue(dll.exists());
        // The asset's exact content, trailing newline included.
        assertEquals("placeholder Assembly-CSharp.dll\n", dllText());
        assertEquals("1.0", app.getSharedPreferences("mgame", Context.MODE_PRIVATE).getString("lastversion", ""));
    }

    @Test
    public void sameVersionKeepsTheCopyAndNewVersionReplacesIt() throws IOException {
        overwriteDll("patched");
        // The stored version still equals the current one, so onCreate leaves the edited file as
        // it is.
        app.onCreate();
        assertEquals("patched", dllText());

        // An older stored version makes the next onCreate overwrite the file from the asset and
        // store the current version.
        app.getSharedPreferences("mgame", Context.MODE_PRIVATE).edit().putString("lastversion", "0.9").commit();
        app.onCreate();
        assertEquals("placeholder Assembly-CSharp.dll\n", dllText());
        assertEquals("1.0", app.getSharedPreferences("mgame", Context.MODE_PRIVATE).getString("lastversion", ""));
    }
}
