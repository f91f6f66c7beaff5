/*
 * Reads brand entries from the products table, where a brand is a row whose ean is 'MARCA' and
 * whose fabricante is non-empty, and returns each one as an IdName made of the row's id and
 * fabricante. Both queries use the shared DatabaseManager instance, and findBrandsByGroup narrows
 * the same filter to a single grupo.
 */
package com.brarito.natcofarma.dao;

import android.content.Context;
import android.database.Cursor;

import com.brarito.natcofarma.data.IdName;
import com.brarito.natcofarma.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class BrandDao {

    private final DatabaseManager dbManager;

    public BrandDao(Context context) {
        this.dbManager = DatabaseManager.getInstance(context);
    }

    public List<IdName> findBrands() {
        List<IdName> brands = new ArrayList<>();
        Cursor cursor = dbManager.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA'", null);
        while (cursor.moveToNext())
            brands.add( new IdName(
                    cursor.getInt( cursor.getColumnIndex("id") ),
                    cursor.getString( cursor.getColumnIndex("fabricante") )
            ));

        cursor.close();
        return brands;
    }

    public List<IdName> findBrandsByGroup(String groupName) {
        List<IdName> brands = new ArrayList<>();
        // groupName is bound as a query parameter rather than spliced into the SQL; a null
        // argument becomes the string "null" through String.valueOf.
        Cursor cursor = dbManager.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA' AND grupo = ?", new String[]{ String.valueOf(groupName) });
        while (cursor.moveToNext())
            brands.add( new IdName(
                    cursor.getInt( cursor.getColumnIndex("id") ),
                    cursor.getString( cursor.getColumnIndex("fabricante") )
            ));

        cursor.close();
        return brands;
    }
}
