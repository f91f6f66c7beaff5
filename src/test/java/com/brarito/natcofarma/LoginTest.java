/*
 * Tests login, catalogue download and remote logging against the local server that CatalogTestBase
 * starts. logIn builds a LoginActivity, fills both fields and clicks login. The tests then wait on
 * saved preferences, dialog titles or the activity finishing, because requests complete on
 * background threads. Stopping the server, or replacing it on the same port with an HttpServer
 * that breaks off mid-response, drives the error dialogs and the retry path.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.brarito.natcofarma.activity.DownloadActivity;
import com.brarito.natcofarma.activity.LoginActivity;
import com.brarito.natcofarma.activity.MainActivity;
import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.network.Hashing;
import com.brarito.natcofarma.network.ImageLoader;
import com.brarito.natcofarma.network.RemoteLogger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class LoginTest extends CatalogTestBase {

    /**
     * Returns right after the click. Any request the click starts completes only as later waitFor
     * calls run the looper.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Returns null when nothing was started, so a test can tell "no start yet" from a start of the
     * wrong activity.
     */
    private static String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void goodLoginSavesUserDownloadsCatalogueAndOpensMain() {
        LoginActivity login = logIn(EMAIL, PASSWORD);
        waitFor(() -> Prefs.loadUserData(app) != null);
        // padrao is the list group the server returns for this user, and that group's catalogue is
        // the one downloaded.
        assertEquals("padrao", Prefs.loadUserData(app).getList());
        assertNull(login.findViewById(R.id.input_email)); // the download screen replaced the form

        waitFor(() -> login.isFinishing());
        assertTrue(Prefs.isDownloadCompleted(app));
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        ProductDao products = new ProductDao(app);
        // The first page holds eight rows, and every listed image name must exist as a file, so
        // the download fetched the images as well as the script.
        assertEquals(8, products.getProductPage(0).size());
        for (String image : products.getImageUrls()) {
            assertTrue(image, ImageLoader.fileExists(app, image));
        }
        // The download reports its completion to the server, and the test polls the server's log
        // for that entry.
        waitFor(() -> server.log.stream().anyMatch(entry -> entry.startsWith("DOWNLOAD-COMPLETED: Images Downloaded")));
    }

    @Test
    public void invalidFormShowsFieldErrorsAndDialogWithoutRequest() {
        server.stop(); // any request would end in the internet error dialog
        // "vendedor@" fails email validation locally. The invalid-login dialog appears without
        // contacting the stopped server, which would have given the internet error title instead.
        LoginActivity login = logIn("vendedor@", PASSWORD);
        assertNotNull(((EditText) login.findViewById(R.id.input_email)).getError());
        assertNull(((EditText) login.findViewById(R.id.input_password)).getError());
        assertEquals("Usuário e/ou senha inválido", latestDialogTitle());

        // An empty email and a three-character password are both rejected. pause gives any stray
        // request time to fail, and the title staying the invalid-login one shows that no request
        // was made.
        login = logIn("", "123");
        assertNotNull(((EditText) login.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.input_password)).getError());
        pause(500);
        assertEquals("Usuário e/ou senha inválido", latestDialogTitle());
    }

    @Test
    public void wrongPasswordShowsInvalidLogin() {
        logIn(EMAIL, "wrong-password");
        // The server rejects the password, which shows the same title as a local validation
        // failure and saves no user.
        waitFor(() -> "Usuário e/ou senha inválido".equals(latestDialogTitle()));
        assertNull(Prefs.loadUserData(app));
    }

    @Test
    public void noServerShowsLoginInternetError() {
        server.stop();
        logIn(EMAIL, PASSWORD);
        // A refused connection gets its own title, distinct from the one for a rejected login.
        waitFor(() -> "ERRO DE INTERNET AO REALIZAR LOGIN".equals(latestDialogTitle()));
        assertNull(Prefs.loadUserData(app));
    }

    @Test
    public void savedUserSkipsTheForm() {
        // With a user already saved, LoginActivity shows the download screen at once instead of
        // the form, then opens main.
        saveUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(login.findViewById(R.id.input_email));
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void downloadActivityDownloadsAndOpensMain() {
        saveUser();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> download.isFinishing());
        assertTrue(Prefs.isDownloadCompleted(app));
        assertEquals(MainActivity.class.getName(), nextStarted(download));
    }

    @Test
    public void failedDownloadShowsInternetErrorAndRetries() throws Exception {
        server.stop();
        saveUser();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The download error dialog has a different title from the login error dialog.
        waitFor(() -> "ERRO DE INTERNET".equals(latestDialogTitle()));

        // The server restarts on the same port before the positive button starts the retry.
        startServerAgain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> download.isFinishing());
        assertTrue(Prefs.isDownloadCompleted(app));
    }

    @Test
    public void cutDownloadLeavesNoPartOfTheScriptAndTheRetryLoadsItWhole() throws Exception {
        // The server on the configured port is replaced by one whose /list reply names padrao-1
        // and whose /contents/ reply sends one line of script and then fails.
        server.stop();
        int port = Uri.parse(app.getString(R.string.end_point)).getPort();
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        cut.createContext("/list", exchange -> {
            byte[] body = "{\"status\":\"SUCCESS\",\"key\":\"padrao-1\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cut.createContext("/contents/", exchange -> {
            // A length of 0 makes the response chunked, so the client cannot tell from a declared
            // length that the body was cut short.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("DROP TABLE IF EXISTS products\n".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("connection lost"); // the server drops the connection midway
        });
        cut.start();
        saveUser();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> "ERRO DE INTERNET".equals(latestDialogTitle()));
        cut.stop(0);
        // No file named by the salted hash of the list key is left, so the partial script is not
        // kept for DatabaseHelper to run.
        assertFalse(new File(app.getFilesDir(), Hashing.md5WithSalt("padrao-1")).exists());

        startServerAgain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> download.isFinishing());
        // After the retry the whole script is loaded, and its 28 rows give 4 pages.
        assertEquals(4, new ProductDao(app).countAllPages());
    }

    @Test
    public void remoteLogReachesTheServerThroughOneQueue() {
        saveUser();
        // Counts the live Volley network dispatcher threads before and after two logs, to check
        // that both logs go through one queue.
        long before = volleyThreads();
        RemoteLogger.sendLog(app, "TESTE", "mensagem com acentuação & espaços");
        RemoteLogger.sendLog(app, "TESTE", "segunda");
        waitFor(() -> server.log.contains("TESTE: mensagem com acentuação & espaços") && server.log.contains("TESTE: segunda"));
        // Volley's default queue starts four network dispatchers, so more than four new ones would
        // mean a second queue was started.
        assertTrue(volleyThreads() - before <= 4); // one queue's network threads at most
    }

    private static long volleyThreads() {
        // Threads are matched by class name, because each NetworkDispatcher is a Thread subclass.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }
}
