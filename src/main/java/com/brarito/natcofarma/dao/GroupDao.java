/*
 * Lists product groups by collapsing the brand rows (ean 'MARCA', non-empty fabricante) into one
 * row per grupo, each returned as an IdLabel pair.
 */
package com.brarito.natcofarma.dao;

import android.content.Context;
import android.database.Cursor;

import com.brarito.natcofarma.data.IdLabel;
import com.brarito.natcofarma.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
    private final DatabaseManager dbManager;

    public GroupDao(Context context) {
        this.dbManager = DatabaseManager.getInstance(context);
    }

    public List<IdLabel> findGroups() {
        List<IdLabel> groups = new ArrayList<>();
        // SQLite takes the id of each grouped row from one of that group's rows, and the groups
        // are then ordered by that id.
        Cursor cursor = dbManager.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA' GROUP BY grupo ORDER BY id", null);
        while (cursor.moveToNext())
            groups.add( new IdLabel(
                    cursor.getInt( cursor.getColumnIndex("id") ),
                    cursor.getString( cursor.getColumnIndex("grupo") )
            ));

        cursor.close();
        return groups;
    }
}
