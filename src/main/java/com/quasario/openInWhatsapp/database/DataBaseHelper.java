/*
 * Keeps the saved chat contacts in the SQLite table contacts: addContact inserts a row,
 * getAllContacts reads every row back as Contact objects, and removeContactByIdCat deletes one row
 * by its id.
 */
package com.quasario.openInWhatsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quasario.openInWhatsapp.module.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved chat contacts: one table of id, name and number. Callers make a helper for each use,
 * so each method closes the database when done.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contacts.db";
    private static final String TABLE_CONTACTS = "contacts";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by id is the order of
        // saving; name and number have no constraints, so saving one number twice gives two rows.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        getWritableDatabase().insert(TABLE_CONTACTS, null, values);
        close();
    }

    // every saved contact, oldest first, as the list adapter takes them
    public List<Object> getAllContacts() {
        List<Object> contacts = new ArrayList<Object>();
        // Columns are read by their place in this projection: id, then name, then number.
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{"id", "name", "number"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            contacts.add(new Contact(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        close();
        return contacts;
    }

    public void removeContactByIdCat(int id) {
        // The id is bound as an argument; an id with no row deletes nothing.
        getWritableDatabase().delete(TABLE_CONTACTS, "id = ?", new String[]{String.valueOf(id)});
        close();
    }
}
