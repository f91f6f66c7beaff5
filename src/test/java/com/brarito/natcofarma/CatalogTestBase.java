package com.brarito.natcofarma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.brarito.natcofarma.activity.DownloadActivity;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.User;
import com.brarito.natcofarma.db.DatabaseManager;
import com.brarito.natcofarma.network.CatalogUpdater;
import com.brarito.natcofarma.server.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the catalogue server stand-in over a copy of stubs/data, at the port that R.string.end_point names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogTestBase {

    protected static final String EMAIL = "vendedor@exemplo.com.br";
    protected static final String PASSWORD = "senha123";

    protected Application app;
    protected File data;
    protected CatalogServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A phone has an ANDROID_ID, which the app sends as its device id; Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // The app keeps one database and one request queue for its lifetime; each test has a new app and files folder.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field queue = CatalogUpdater.class.getDeclaredField("queue");
        queue.setAccessible(true);
        // A queue left by an earlier test is stopped so that its dispatcher threads end.
        if (queue.get(null) != null) ((RequestQueue) queue.get(null)).stop();
        queue.set(null, null);

        // Relative to the working directory the tests run from.
        Path source = Paths.get("stubs/data");
        Path copy = Files.createTempDirectory("catalog");
        try (Stream<Path> files = Files.walk(source)) {
            // walk yields each directory before its contents; the root maps to the new folder,
            // which is still empty and so can be replaced.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        data = copy.toFile();
        startServerAgain();
    }

    protected void startServerAgain() throws Exception {
        // The port comes from the app's own endpoint string, so the app needs no other address
        // under test.
        server = new CatalogServer(Uri.parse(app.getString(R.string.end_point)).getPort(), data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper while background work (Volley, AsyncTask) finishes. */
    public static void waitFor(BooleanSupplier done) {
        // 20 seconds in all; each round sleeps 50 ms for background threads, then runs the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Lets background work and the main looper run for a while, where nothing is to be waited for. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Nothing is awaited, so the condition is only the time running out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs what the main looper has due, frames included. */
    public static void idle() {
        // Advancing 50 ms makes delayed messages such as frames come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The user that the stand-in's users.txt knows, saved as after a good login. */
    protected void saveUser() {
        // List padrao is the group whose catalogue the download fetches.
        Prefs.saveUserData(app, new User("Vendedor Exemplo", EMAIL, "padrao"));
    }

    /** A logged-in user whose catalogue is downloaded, as DownloadActivity leaves it. */
    protected void downloadCatalogue() {
        saveUser();
        Robolectric.buildActivity(DownloadActivity.class).setup();
        // The download counts as done only when the prefs flag is set.
        waitFor(() -> Prefs.isDownloadCompleted(app));
    }
}
