/*
 * Robolectric tests that drive MainActivity as a user would: a contacts provider serves four fixed
 * numbers, and helpers tap list rows and dialog buttons, then run the main looper. Results are
 * read from started intents, toasts, preferences, the database and the log lines each interstitial
 * show writes. Preferences and the database are filled inside a test before the activity starts,
 * because onCreate reads them.
 */
package com.quasario.openInWhatsapp;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.quasario.openInWhatsapp.database.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The fixed screen size gives the rows room to be laid out, so view holders exist; the shadow lets
 * the adapters' icon lookups resolve, and native graphics make the screen picture real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = DeviceResourceNames.class)
public class MainActivityTest {

    // The device's contacts: a contacts provider that serves only these rows.
    public static class DeviceContacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built over whatever projection the caller asks for, so with
            // MainActivity's name-then-number projection the first value of each row is the name;
            // selection and order are ignored and rows come back as listed.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Four number forms, which the contact test expects to open as: plus sign 441234567,
            // 00 prefix 441234567, leading 0 with area code 33 331234567, and brackets and spaces
            // 332079460000.
            cursor.addRow(new Object[]{"Ann", "+441234567"});
            cursor.addRow(new Object[]{"Bob", "00441234567"});
            cursor.addRow(new Object[]{"Cy", "01234567"});
            cursor.addRow(new Object[]{"Di", "(020) 7946 0000"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // mCount is static, so without this reset clicks from an earlier test in the same process
        // would carry over and shift when the interstitial shows.
        ConfigSettings.mCount = 0;
        // Registering under the contacts authority makes queries on the phone content URI reach
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Granting before setup lets onCreate load the contacts directly instead of requesting them;
     * setup runs create through resume, and idle runs the fragment commit and the first layout.
     */
    private static MainActivity start() {
        shadowOf(app()).grantPermissions(READ_CONTACTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static int count(Activity activity, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A list with no adapter counts as 0, as the contact list does before the permission is
        // granted.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(Activity activity, int list, int position) {
        // Idling first lays out changes from the previous step; a position with no bound view
        // holder yields null and fails here.
        idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int list, int position, int view) {
        row(activity, list, position).findViewById(view).performClick();
        idle();
    }

    private static String name(Activity activity, int list, int position) {
        return ((TextView) row(activity, list, position).findViewById(R.id.name)).getText().toString();
    }

    // the chat that the last tap opened, or null
    private static String openedChat() {
        // getNextStartedActivity takes the intent off the queue, so each tap is checked once and a
        // call with no new start returns null.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    private static void assertChatOpened(String digits) {
        assertEquals(Intent.ACTION_VIEW + " https://api.whatsapp.com/send?phone=" + digits, openedChat());
    }

    private static AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // The idle lets whatever the button's listener posts, such as a list rebuild, run before
        // the caller asserts.
        idle();
        return dialog;
    }

    private static void save(Activity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.chatName)).setText(name);
        ((EditText) activity.findViewById(R.id.chatNumber)).setText(number);
        activity.findViewById(R.id.save).performClick();
        idle();
    }

    private static int adsShown() {
        // InterstitialAd.show writes one line under this tag per call, so the count is the number
        // of shows.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void startLoadsTheAreaCodeAndShowsBothLists() throws Exception {
        // commit writes synchronously, so the values are in place when onCreate reads them.
        prefs().edit().putString("codeArea", "44").putString("codeAreaCountry", "United Kingdom").commit();
        new DataBaseHelper(app()).addContact("Ann", "+441234567");
        MainActivity activity = start();
        assertEquals("44", MainActivity.codeArea);
        assertEquals("United Kingdom", MainActivity.codeAreaCountry);
        assertEquals("Ann", name(activity, R.id.chatList, 0));
        assertEquals(4, count(activity, R.id.contacts));

        // The README's start command: a picture of the screen.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist for
        // the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void deviceContactsAreAskedForThenOpenChatsByTheirPrefix() {
        prefs().edit().putString("codeArea", "33").commit();
        // The activity is built without the grant, so onCreate only requests it and the contact
        // list stays without an adapter.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, count(activity, R.id.contacts));
        shadowOf(app()).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(READ_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[]{READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, count(activity, R.id.contacts));
        tap(activity, R.id.contacts, 0, R.id.contact_item);
        assertChatOpened("441234567");
        tap(activity, R.id.contacts, 1, R.id.send);
        assertChatOpened("441234567");
        // Cy's 01234567 has its leading 0 replaced by the stored code 33, giving 331234567.
        tap(activity, R.id.contacts, 2, R.id.send);
        assertChatOpened("331234567");
        tap(activity, R.id.contacts, 3, R.id.send);
        assertChatOpened("332079460000");
    }

    @Test
    public void areaCodeIsAskedForOnceAndStoredOnlyOnConfirm() {
        MainActivity activity = start();
        // No area code is stored yet, so the national number in row 2 brings up the area code
        // dialog instead of a chat.
        tap(activity, R.id.contacts, 2, R.id.send);
        // Cancelling stores nothing and opens nothing, so the next tap asks again.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().contains("codeArea"));
        assertNull(MainActivity.codeArea);
        assertNull(openedChat());

        tap(activity, R.id.contacts, 2, R.id.send);
        CountryCodePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.spinner2);
        // GB selects code 44; confirming stores the code and the country name, sets the static
        // field and shows a toast, but does not open the chat.
        picker.setCountryForNameCode("GB");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("44", prefs().getString("codeArea", null));
        assertEquals(picker.getSelectedCountryName(), prefs().getString("codeAreaCountry", null));
        assertEquals("44", MainActivity.codeArea);
        assertEquals("Area code added successfully", ShadowToast.getTextOfLatestToast());
        assertNull(openedChat());

        // With 44 stored, the same row opens at once: 01234567 becomes 441234567.
        tap(activity, R.id.contacts, 2, R.id.send);
        assertChatOpened("441234567");
    }

    @Test
    public void savedNumbersAreListedAndOpenTheirChats() {
        MainActivity activity = start();
        save(activity, "Ann", "+441234567");
        assertChatOpened("441234567");
        save(activity, "Bob", "+33612345678");
        assertChatOpened("33612345678");
        // Cy is dropped, which leaves two rows with Bob second, because saved rows come back in id
        // order.
        save(activity, "Cy", "");
        assertNull(openedChat());
        assertEquals(2, count(activity, R.id.chatList));
        assertEquals("Bob", name(activity, R.id.chatList, 1));

        tap(activity, R.id.chatList, 1, R.id.contact_item);
        assertChatOpened("33612345678");
    }

    @Test
    public void deleteRemovesTheSavedNumberOnlyOnDelete() {
        MainActivity activity = start();
        save(activity, "Ann", "+441234567");
        save(activity, "Bob", "+33612345678");
        // The delete dialog names the number; confirming removes the row, shows a toast and
        // rebuilds the list.
        tap(activity, R.id.chatList, 0, R.id.delete);
        AlertDialog dialog = press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Do you want delete +441234567",
                ((TextView) dialog.findViewById(R.id.messageDelete)).getText().toString());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(activity, R.id.chatList));

        // A fresh activity reads the list from the database, which shows the delete reached the
        // database and not only the adapter.
        activity = start();
        assertEquals(1, count(activity, R.id.chatList));
        assertEquals("Bob", name(activity, R.id.chatList, 0));
        tap(activity, R.id.chatList, 0, R.id.delete);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new DataBaseHelper(app()).getAllContacts().size());
    }

    @Test
    public void everyThirdCountedClickInEitherListShowsTheInterstitial() {
        // The stored code keeps row 2 from opening the area code dialog, which would interrupt the
        // sequence of taps.
        prefs().edit().putString("codeArea", "44").commit();
        MainActivity activity = start();
        save(activity, "Ann", "+441234567");
        // The send tap and the saved row's open-chat tap show nothing; the third tap, on a contact
        // row, brings the first show.
        tap(activity, R.id.contacts, 0, R.id.send);
        tap(activity, R.id.chatList, 0, R.id.openChat);
        assertEquals(0, adsShown());
        tap(activity, R.id.contacts, 1, R.id.contact_item);
        assertEquals(1, adsShown());
        // The saved row tap and the cancelled delete leave the show count at one; the next send
        // brings the second.
        tap(activity, R.id.chatList, 0, R.id.contact_item);
        tap(activity, R.id.chatList, 0, R.id.delete);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, adsShown());
        tap(activity, R.id.contacts, 2, R.id.send);
        assertEquals(2, adsShown());
    }
}
