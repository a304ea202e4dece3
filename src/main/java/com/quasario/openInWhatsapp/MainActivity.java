/*
 * Runs the app's one screen: onCreate loads the stored area code and country name into public
 * static fields, adds Fragment1 for the saved chats, and fills the device contact list once
 * READ_CONTACTS is held, requesting it first when it is not and loading after a grant. Fragment1
 * calls the static openWhatsApp after each save, so a chat opens without a reference to the
 * activity.
 */
package com.quasario.openInWhatsapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.quasario.openInWhatsapp.adapter.ContactAdapter;
import com.quasario.openInWhatsapp.module.SimpleContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved chat list and the device contact list; both open WhatsApp chats.
 */
public class MainActivity extends AppCompatActivity {

    // null until the user picks an area code
    public static String codeArea, codeAreaCountry;
    public static SharedPreferences prefs;
    public static InterstitialAd mInterstitialAd;
    private RecyclerView contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        codeArea = prefs.getString("codeArea", null);
        codeAreaCountry = prefs.getString("codeAreaCountry", null);
        mInterstitialAd = new InterstitialAd();

        // This runs only on first creation; after a restore the fragment manager re-adds the
        // Fragment1 it saved, so adding here too would stack a second copy in R.id.chats.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.chats, new Fragment1()).commit();
        }
        contactList = findViewById(R.id.contacts);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        // Without the permission the contact list has no adapter until the user answers the
        // request, which is sent with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results array is empty when the request is interrupted, so its length is checked
        // first; only index 0 is read because one permission was asked for, and the request code
        // is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    // lists every number of the device's contacts, by name
    private void loadContacts() {
        List<Object> contacts = new ArrayList<Object>();
        // The projection fixes column 0 as the name and column 1 as the number; rows are sorted by
        // display name, and a contact with several numbers gives one row per number.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new SimpleContact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        contactList.setAdapter(new ContactAdapter(this, contacts));
    }

    // opens a WhatsApp chat with the number, given as digits with its country code
    public static void openWhatsApp(Context context, String number) {
        // The number goes into the query string unchanged, so callers pass bare digits: Fragment1
        // removes the plus sign, so "+441234567" arrives here as 441234567 and ends the query as
        // phone=441234567.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
    }
}
