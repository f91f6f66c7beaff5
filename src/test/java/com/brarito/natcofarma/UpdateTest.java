/*
 * Checks what MainActivity does when the catalogue list gets a script newer than the one already
 * downloaded. Each test downloads the catalogue, writes padrao-2.sql next to padrao-1.sql and
 * opens MainActivity, which then shows the update question. Accepting must load the new script
 * into the database, store its hashed key as the current list and start a fresh MainActivity.
 * Declining must keep the question hidden on later launches until the saved dispense time lies
 * wait_timestamp seconds back.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brarito.natcofarma.activity.MainActivity;
import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.network.Hashing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateTest extends CatalogTestBase {

    private static final String UPDATE_TITLE = "ATUALIZAÇÃO NO CATÁLOGO";

    /** A newer script for the list: the first one with one more product. */
    private void publishNewerScript() throws Exception {
        File content = new File(data, "content");
        String script = new String(Files.readAllBytes(new File(content, "padrao-1.sql").toPath()), StandardCharsets.UTF_8)
                + "INSERT INTO products VALUES (29, '7890000001029', '00129', 'NOVO PRODUTO', 'Onco Plus', 'Onco Plus', 'Novo 5 mg', "
                + "'NOVO', 'COMPRIMIDO', 'Oncologia', 'NOVO', 'Caixa com 10', 'p28.png', 'p28.png', 'x')\n";
        // The suffix 2 outranks 1 for a server that picks the highest script version, as
        // CatalogServer does, so padrao-2 becomes the list's current key.
        Files.write(new File(content, "padrao-2.sql").toPath(), script.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the update question, once MainActivity has been opened. */
    private AlertDialog updateQuestion() {
        // The dialog appears only after background work ends, so the test polls its title instead
        // of reading the latest dialog at once.
        waitFor(() -> UPDATE_TITLE.equals(latestDialogTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nowDownloadsTheNewerScriptIntoTheDatabaseAndReopensMain() throws Exception {
        downloadCatalogue();
        publishNewerScript();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The positive button finishes this activity and starts a new MainActivity, so the test
        // waits for the finish before it reads the next started intent.
        waitFor(main::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.isDownloadCompleted(app));
        assertEquals(Hashing.md5WithSalt("padrao-2"), Prefs.getCurrentListName(app));
        assertEquals("NOVO PRODUTO", new ProductDao(app).findById(29).getTitle());
    }

    @Test
    public void laterHoldsTheQuestionBackUntilTheWaitHasPassed() throws Exception {
        downloadCatalogue();
        publishNewerScript();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog question = updateQuestion();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Robolectric.buildActivity(MainActivity.class).setup();
        pause(1500);
        // The pause gives a new question time to appear. The latest dialog is still the dismissed
        // one, so a dialog that is not showing means no new question opened.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        long wait = Long.parseLong(app.getString(R.string.wait_timestamp));
        // Moves the dispense time back by the full wait, counted in seconds like currentTimeMillis
        // / 1000, so the next launch treats the wait as over and asks again.
        Prefs.saveDispenseTime(System.currentTimeMillis() / 1000 - wait, app);
        Robolectric.buildActivity(MainActivity.class).setup();
        updateQuestion();
    }
}
