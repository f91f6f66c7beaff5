/*
 * Checks ProductDao's paging, search and image list against the test script, with no server
 * involved. The catalogue helper writes a script into the files folder under the name saved as the
 * current list. The first query then builds the database from that script. Tests change rows
 * directly through DatabaseManager's shared database to set up the image cases.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.Product;
import com.brarito.natcofarma.db.DatabaseManager;
import com.brarito.natcofarma.network.ImageLoader;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The rules of the catalogue database, built by DatabaseHelper from a script as after a first download. */
public class CatalogRulesTest extends CatalogTestBase {

    /**
     * DatabaseHelper reads the script from the file named by the saved list name, as it does after
     * a download. The DAO is only created here, so a bad script fails on its first query.
     */
    private ProductDao catalogue(String script) throws Exception {
        Files.write(new File(app.getFilesDir(), "lista").toPath(), script.getBytes("UTF-8"));
        Prefs.saveCurrentListName(app, "lista");
        return new ProductDao(app);
    }

    private ProductDao catalogue() throws Exception {
        return catalogue(new String(Files.readAllBytes(new File(data, "content/padrao-1.sql").toPath()), "UTF-8"));
    }

    @Test
    public void pagesRoundUpAndNegativePageIsNull() throws Exception {
        ProductDao products = catalogue();
        // 28 rows at eight per page round up to 4 pages. The last one, page 3, holds 28 − 24 = 4
        // rows, and page 4 lies past the end and comes back empty rather than null.
        assertEquals(4, products.countAllPages()); // 28 rows
        assertEquals(4, products.getProductPage(3).size());
        assertTrue(products.getProductPage(4).isEmpty());
        // A negative page returns null instead of an empty list.
        assertNull(products.getProductPage(-1));
        // 13 matching products round up to 2 pages. A blank query has no terms, so it gives 0
        // pages.
        assertEquals(2, products.countSearchPages("cardio")); // 13 products
        assertEquals(0, products.countSearchPages(" "));
    }

    @Test
    public void searchNeedsEveryTermSkipsApostrophesAndNeverFindsBrandOrAreaRows() throws Exception {
        ProductDao products = catalogue();
        // Both terms must match the same product, and only TEMOZOLOMIDA has both.
        List<Product> both = products.searchProducts("onco cápsula", 0);
        assertEquals(1, both.size());
        assertEquals("TEMOZOLOMIDA", both.get(0).getTitle());

        // A term that contains an apostrophe is dropped wherever it stands, so this search equals
        // one for losartana alone. With only that term in the query, no terms remain, which gives
        // 0 pages and a null list.
        assertEquals(1, products.countSearchPages("losartana d'agua"));
        assertEquals("LOSARTANA POTÁSSICA", products.searchProducts("losartana d'agua", 0).get(0).getTitle());
        assertEquals(1, products.countSearchPages("d'agua losartana"));
        assertEquals("LOSARTANA POTÁSSICA", products.searchProducts("d'agua losartana", 0).get(0).getTitle());
        assertEquals(0, products.countSearchPages("d'agua"));
        assertNull(products.searchProducts("d'agua", 0));

        // A brand name matches that brand's products but never the MARCA row itself, and the
        // welcome area row is never found either.
        List<Product> brand = products.searchProducts("Onco Plus", 0);
        assertEquals(4, brand.size());
        for (Product product : brand) assertFalse(product.getType().equals("MARCA"));
        assertTrue(products.searchProducts("Boas Vindas", 0).isEmpty());
    }

    @Test
    public void imageUrlsNameLogosAreaImagesDetailImagesAndUpdates() throws Exception {
        ProductDao products = catalogue();
        SQLiteDatabase database = DatabaseManager.getInstance(app).getDatabase();
        // Marking row 2's image as updated and blanking row 4's image set up the update case and
        // the skip case checked below.
        database.execSQL("UPDATE products SET atualizacao_imagem = ? WHERE id = ?", new Object[]{"x", 2});
        database.execSQL("UPDATE products SET imagem = ? WHERE id = ?", new Object[]{"", 4});

        List<String> urls = products.getImageUrls();
        assertTrue(urls.contains(ImageLoader.resolveFileName("cardio_lab.png")));
        assertTrue(urls.contains(ImageLoader.resolveFileName("cardiologia-catalogo.png")));
        assertTrue(urls.contains(ImageLoader.resolveFileName("boas_vindas.png")));
        assertTrue(urls.contains(ImageLoader.resolveFileName("boas_vindas-land.png")));
        // For an updated row, both the grid image and the detail image carry the IMAGE-UPDATE
        // suffix after the resolved name.
        assertTrue(urls.contains(ImageLoader.resolveFileName("p02.png") + "IMAGE-UPDATE"));
        assertTrue(urls.contains(ImageLoader.resolveFileName("p02_det.png") + "IMAGE-UPDATE"));
        // Counting instead of using contains checks that p03's file name is listed once and not
        // duplicated.
        assertEquals(1, urls.stream().filter(ImageLoader.resolveFileName("p03.png")::equals).count());
        // The blanked image leaves row 4's p04 out of the list.
        assertFalse(urls.contains(ImageLoader.resolveFileName("p04.png")));
    }

    @Test
    public void badOrMissingScriptLeavesTheDatabaseEmpty() throws Exception {
        // The third line is an incomplete statement, so building stops with an SQLException on the
        // first query.
        ProductDao products = catalogue("CREATE TABLE products (id INTEGER PRIMARY KEY, ean TEXT)\n"
                + "INSERT INTO products VALUES (1, 'MARCA')\n"
                + "INSERT INTO products VALUES (\n");
        try {
            products.countAllPages();
            fail("the bad line must fail");
        } catch (SQLException expected) {
            // A separate read-only connection shows that no products table survived, so the
            // earlier lines did not stay applied.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    app.getDatabasePath("AppCatalogo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            assertEquals(0, android.database.DatabaseUtils.queryNumEntries(database, "sqlite_master", "name = ?", new String[]{"products"}));
            database.close();
        }

        // When the list name has no script file, opening the database still succeeds and leaves no
        // products table.
        Prefs.saveCurrentListName(app, "ausente"); // a script that can't be opened
        SQLiteDatabase database = DatabaseManager.getInstance(app).getDatabase();
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(database, "sqlite_master", "name = ?", new String[]{"products"}));
    }
}
