/*
 * Serves the product catalogue from the products table: paging through all rows, free-text search,
 * lookup by id, and collecting the image and video file names to fetch. Every listing goes through
 * queryProducts, which maps each cursor row to a Product. The page counts come from countPages
 * over the same SQL the listing uses, so counts and pages agree as long as both use pageSize.
 * Search results exclude the marker rows 'MARCA', 'AREA-CONTEUDO' and 'AREA-VIDEO', while
 * getImageUrls gives each marker its own naming rule.
 */
package com.brarito.natcofarma.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.Product;
import com.brarito.natcofarma.db.DatabaseManager;
import com.brarito.natcofarma.network.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDao {

    private final DatabaseManager dbManager;
    private final Context context;
    private final String tableName = "products";
    /**
     * Rows per page, shared by the LIMIT/OFFSET queries and by countPages.
     */
    private final int pageSize = 8;

    public ProductDao(Context context) {
        this.context = context;
        this.dbManager = DatabaseManager.getInstance(context);
    }

    /**
     * The SQL must select every column read below; an empty result gives an empty list.
     */
    private List<Product> queryProducts(String sql) {
        List<Product> products = new ArrayList<>();
        Cursor cursor = dbManager.getDatabase().rawQuery(sql, null);

        while (cursor.moveToNext())
            products.add( new Product(
                    cursor.getInt( cursor.getColumnIndex("id") ),
                    cursor.getString( cursor.getColumnIndex("ean") ),
                    cursor.getString( cursor.getColumnIndex("cod") ),
                    cursor.getString( cursor.getColumnIndex("nome") ),
                    cursor.getString( cursor.getColumnIndex("fabricante") ),
                    cursor.getString( cursor.getColumnIndex("referencia_comercial") ),
                    cursor.getString( cursor.getColumnIndex("apresentacao") ),
                    cursor.getString( cursor.getColumnIndex("imagem") ),
                    cursor.getString( cursor.getColumnIndex("imagem_detalhe") ),
                    cursor.getString( cursor.getColumnIndex("atualizacao_imagem") )
            ) );

        cursor.close();
        return products;
    }

    /**
     * Runs the full query only to count its rows; for example, 17 rows give ceil(17 / 8.0) = 3
     * pages, and 0 rows give 0.
     */
    private int countPages(String sql) {
        Cursor cursor = dbManager.getDatabase().rawQuery(sql, null);
        int totalProducts = cursor.getCount();
        cursor.close();

        int pages = (int) Math.ceil(totalProducts / (double) pageSize);
        System.out.println("Query = " + sql);
        System.out.println("Total produtos = " + totalProducts);
        System.out.println("Total páginas = " + pages);

        return pages;
    }

    public int countSearchPages(String query) {
        // An empty query or a single space gives 0 pages, matching the null that searchProducts
        // returns for the same input.
        if (query.isEmpty() || query.equals(" ")) {
            return 0;
        }

        else {
            // Each space-separated term becomes an OR over the searchable columns, and the terms
            // are joined with AND, so a row must match every term in some column. Doubled spaces
            // yield empty terms, whose LIKE '%%' matches any non-null value.
            String[] terms = query.split(" ");
            String finalQuery = "SELECT * from " + tableName + " WHERE ";
            String termCondition = "";

            for (int i = 0; i < terms.length; i++) {
                // Terms containing an apostrophe are skipped entirely, and only an accepted term
                // sets termCondition.
                if (!terms[i].contains("'")) {
                    // Upper-cased as in searchProducts, so both match the same rows.
                    terms[i] = terms[i].toUpperCase();

                    termCondition = "(ean LIKE '%"+terms[i]+"%' OR nome LIKE '%"+terms[i]+"%' OR cod LIKE '%"+terms[i]+"%' OR " +
                            "fabricante LIKE '%" + terms[i] + "%' OR marca LIKE '%" + terms[i] + "%' OR referencia_comercial LIKE '%"+terms[i]+"%' OR " +
                            "principio_ativo LIKE '%" + terms[i] + "%' OR tipo LIKE '%"+terms[i]+"%' OR grupo LIKE '%"+terms[i]+"%' OR " +
                            "termos_busca LIKE '%" + terms[i] + "%' OR apresentacao LIKE '%"+terms[i]+"%')";

                    // The first accepted term follows WHERE directly; later ones are joined with
                    // AND.
                    if (!finalQuery.endsWith("WHERE ")) {
                        finalQuery = finalQuery + " AND ";
                    }
                    finalQuery = finalQuery + termCondition + " AND ean != 'MARCA' AND ean != 'AREA-CONTEUDO' AND ean != 'AREA-VIDEO'";
                }
            }

            // If every term was skipped, no condition was built and the count is 0.
            if (termCondition.isEmpty()) return 0;
            else {
                return countPages(finalQuery);
            }
        }
    }

    /**
     * The id must exist: an empty result makes get(0) throw IndexOutOfBoundsException.
     */
    public Product findById(int id) {
        List<Product> products = queryProducts(
                "SELECT * FROM " + tableName + " WHERE id = " + id
        );
        return products.get(0);
    }

    public ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();

        // Walks every row with a non-empty ean and emits one or two file names per row, depending
        // on its ean marker.
        Cursor cursor = dbManager.getDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE ean != ''", null);
        while (cursor.moveToNext()) {

            String ean = cursor.getString( cursor.getColumnIndex("ean") );
            String manufacturer = cursor.getString( cursor.getColumnIndex("fabricante") );
            String group = cursor.getString( cursor.getColumnIndex("grupo") );
            String image = cursor.getString( cursor.getColumnIndex("imagem") );
            String imagemDetalhe = cursor.getString( cursor.getColumnIndex("imagem_detalhe") );

            String imageUpdateTag = "";
            // A null atualizacao_imagem, or any error reading it, ends in the catch and leaves the
            // tag empty; only the value "x" adds IMAGE-UPDATE.
            try {
                String atualizacaoImagem = cursor.getString(cursor.getColumnIndex("atualizacao_imagem"));// Se o campo for 'x' devemos fazer o caminho da imagem acrescentar 'IMAGE-UPDATE'
                if(atualizacaoImagem.equals("x"))
                    imageUpdateTag = "IMAGE-UPDATE";
            }
            catch (Exception ex){
                Log.e("ERROR", "COLLUNS ATUALIZACAO_IMAGE PROBLEMN");
            }

            if (ean.equals("AREA-CONTEUDO")) {
                // A content area gets a portrait image and a "-land" image, with names lowercased
                // and spaces turned into underscores; for example, "Promo Verao" gives
                // "promo_verao.png" and "promo_verao-land.png".
                imageUrls.add( ImageLoader.resolveFileName(image.toLowerCase().replace(" ", "_") + ".png") + imageUpdateTag );
                imageUrls.add( ImageLoader.resolveFileName(image.toLowerCase().replace(" ", "_") + "-land.png") + imageUpdateTag );
            }

            else if (ean.equals("AREA-VIDEO")) {
                // Videos get no update tag.
                imageUrls.add( ImageLoader.resolveFileName(image.toLowerCase().replace(" ", "_") + ".mp4") );
            }

            else if (ean.equals("MARCA")) {
                // A brand row yields the manufacturer's logo plus a group image suffixed with the
                // customer_name string resource; for example, group "Linha Bebe" gives
                // "linha_bebe-" + customer name + ".png".
                imageUrls.add( ImageLoader.resolveFileName(manufacturer.toLowerCase().replace(" ", "_") + ".png") );
                System.out.println("Imagem teste: " + group.toLowerCase().replace(" ", "_") + "-" + context.getString(R.string.customer_name) + ".png");
                imageUrls.add( ImageLoader.resolveFileName(group.toLowerCase().replace(" ", "_") + "-" + context.getString(R.string.customer_name) + ".png") );
            }

            else {
                // An ordinary product with no image contributes nothing.
                if (image.isEmpty())
                    continue;

                imageUrls.add( ImageLoader.resolveFileName(image) + imageUpdateTag );

                // The detail image is listed only when it differs from the main image, so the same
                // file is not requested twice.
                if (!image.equals(imagemDetalhe))
                    imageUrls.add( ImageLoader.resolveFileName(imagemDetalhe + imageUpdateTag) );
            }
        }

        cursor.close();
        return imageUrls;
    }

    public List<Product> getProductPage(int pageNumber) {
        // Page numbers are zero-based, so page 2 maps to OFFSET 16 with a page size of 8. A
        // negative page returns null rather than a list.
        if (pageNumber < 0)
            return null;

        return queryProducts(
                "SELECT * FROM " + tableName + " LIMIT " + pageSize + " OFFSET " + (pageNumber * pageSize)
        );
    }

    public int countAllPages() {
        // Counts pages over the whole table, marker rows included, as the page listing also
        // returns them.
        return countPages("SELECT * FROM " + tableName);
    }

    public List<Product> searchProducts(String query, int pageNumber) {
        // Returns null rather than an empty list for an empty or single-space query, or when every
        // term is skipped below; callers must check for null.
        if (query.isEmpty() || query.equals(" ")) {
            return null;
        }

        // Builds the same WHERE clause as countSearchPages, so the page count and the pages line
        // up; the two must be kept in step.
        String[] terms = query.split(" ");
        String finalQuery = "SELECT * from " + tableName + " WHERE ";
        String termCondition = "";

        for (int i = 0; i < terms.length; i++) {
            if (!terms[i].contains("'")) {
                terms[i] = terms[i].toUpperCase();

                termCondition = "(ean LIKE '%"+terms[i]+"%' OR nome LIKE '%"+terms[i]+"%' OR cod LIKE '%"+terms[i]+"%' OR " +
                        "fabricante LIKE '%" + terms[i] + "%' OR marca LIKE '%" + terms[i] + "%' OR referencia_comercial LIKE '%"+terms[i]+"%' OR " +
                        "principio_ativo LIKE '%" + terms[i] + "%' OR tipo LIKE '%"+terms[i]+"%' OR grupo LIKE '%"+terms[i]+"%' OR " +
                        "termos_busca LIKE '%" + terms[i] + "%' OR apresentacao LIKE '%"+terms[i]+"%')";
                if (!finalQuery.endsWith("WHERE ")) {
                    finalQuery = finalQuery + " AND ";
                }
                finalQuery = finalQuery + termCondition + " AND ean != 'MARCA' AND ean != 'AREA-CONTEUDO' AND ean != 'AREA-VIDEO'";
            }
        }

        if (termCondition.isEmpty())
            return null;
        else
            return queryProducts(finalQuery + " LIMIT " + pageSize + " OFFSET " + (pageNumber * pageSize));
    }
}
