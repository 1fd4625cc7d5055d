/*
 * Drives AppActivity's system-facing calls: the image and contact pickers, browser, clipboard,
 * other apps, APK install, gallery, pay results and web events. Each test checks the intents
 * started, the results sent to Lua and the files written. Requests made for a result are answered
 * through answer, which pops the next started request, checks its code and feeds back RESULT_OK
 * with the test's data. Content queries are served by OneRowProvider, registered under the
 * authorities the app will query.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SystemIntentsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Answers every query with one row: an image path, and a contact with a phone number. */
    public static class OneRowProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The single row holds both an image's _data path and a contact's name, id and number.
            // So one provider serves the image query, the contact query and the phone query, and
            // every URI gets this row whatever its projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "display_name", "_id", "data1"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/p.png", "Ann", "1", "5550100"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fails if the next started request carries another code. Idling after the result lets
     * AppActivity's queued Lua call run before the test reads the log. The request is returned so
     * a test can also check the intent that was started.
     */
    private static ShadowActivity.IntentForResult answer(ShadowActivity game, int requestCode, Intent result) {
        ShadowActivity.IntentForResult request = game.getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        game.receiveResult(request.intent, AppActivity.RESULT_OK, result);
        Game.idle();
        return request;
    }

    @Test
    public void pickedImageIsCroppedAndSavedAsPng() throws Exception {
        AppActivity activity = Game.launch();
        // With crop asked for, picking is request 1000 and the crop that follows is request 1001.
        AppActivity.pickImg(3, true);
        Game.idle();
        answer(shadowOf(activity), 1000, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap crop = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The crop result arrives as a bitmap in the data extra. AppActivity saves it as a PNG
        // under a fixed name in its files directory and sends that path to Lua.
        assertEquals("com.android.camera.action.CROP", answer(shadowOf(activity), 1001, new Intent().putExtra("data", crop)).intent.getAction());
        String path = activity.getFilesDir().getPath() + "/@ci_tiantianbuyu.mi.png";
        assertTrue(Game.lua().contains("call 3 " + path));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void pickedImagePathAndPickedContactReachLua() throws Exception {
        // Both registrations happen before launch. The first matches the authority of the picked
        // image URI; the second is the contacts authority, which the phone lookup also uses.
        Robolectric.setupContentProvider(OneRowProvider.class, "tiantianbuyu.mi.test");
        Robolectric.setupContentProvider(OneRowProvider.class, "com.android.contacts");
        AppActivity activity = Game.launch();
        AppActivity.pickImg(4, false);
        Game.idle();
        // Without crop, the pick is request 1002 and Lua gets the row's _data path.
        answer(shadowOf(activity), 1002, new Intent().setData(Uri.parse("content://tiantianbuyu.mi.test/images/1")));
        assertTrue(Game.lua().contains("call 4 /sdcard/DCIM/p.png"));
        AppActivity.requestContact(5);
        Game.idle();
        // requestContact is request 1003. The name comes from the row's display_name and the
        // number from its data1.
        answer(shadowOf(activity), 1003, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertTrue(Game.lua().contains("call 5 {\"contactName\":\"Ann\",\"contactNumber\":\"5550100\"}"));
    }

    @Test
    public void unreadableContactSendsEmptyFields() {
        AppActivity activity = Game.launch();
        AppActivity.requestContact(6);
        Game.idle();
        // No provider answers this authority, so the contact can't be read. Lua is still called,
        // with both fields empty.
        answer(shadowOf(activity), 1003, new Intent().setData(Uri.parse("content://nowhere/contacts/1")));
        assertTrue(Game.lua().contains("call 6 {\"contactName\":\"\",\"contactNumber\":\"\"}"));
    }

    @Test
    public void browserClipboardAndOtherApp() {
        AppActivity activity = Game.launch();
        AppActivity.openBrowser("http://127.0.0.1/news");
        AppActivity.copyToClipboard("copied");
        // Idling lets any work these calls queued for the main thread finish before the intent and
        // the clipboard are read.
        Game.idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/news", browser.getDataString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A package that resolves to no launcher activity gets nothing started.
        AppActivity.openThirdApp("{\"package\":\"com.not.installed\",\"startup\":\"main\"}");
        Game.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.game";
        other.activityInfo.name = "com.other.game.Main";
        // Once the package manager resolves a launcher intent for the package, the activity it
        // names is the one that gets started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), other);
        AppActivity.openThirdApp("{\"package\":\"com.other.game\",\"startup\":\"main\"}");
        Game.idle();
        assertEquals("com.other.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installClientAsksForTheGrantThenInstallsAndRetriesOnResume() throws Exception {
        ActivityController<AppActivity> controller = Game.launch(null);
        ShadowActivity game = shadowOf(controller.get());
        File apk = new File(controller.get().getExternalFilesDir(null), "update.apk");
        apk.getParentFile().mkdirs();
        // The APK may be empty; the test only needs a file at the path.
        new FileOutputStream(apk).close();
        // A path with no file behind it starts nothing.
        AppActivity.installClient(apk.getPath() + ".missing");
        assertNull(game.getNextStartedActivity());

        AppActivity.installClient(apk.getPath());
        // The install intent comes first, with its APK shared as a content URI through the app's
        // FileProvider authority. The app can't request package installs yet, so the settings
        // screen for granting that comes next.
        Intent install = game.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.gamettby.official.fileprovider", install.getData().getAuthority());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, game.getNextStartedActivity().getAction());

        shadowOf(controller.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // Once the grant is given, resuming starts the same install again, and only once.
        controller.pause().resume();
        assertEquals(install.getData(), game.getNextStartedActivity().getData());
        assertNull(game.getNextStartedActivity());
        // After an empty path, resuming starts nothing.
        AppActivity.installClient("");
        controller.pause().resume();
        assertNull(game.getNextStartedActivity());
    }

    @Test
    public void saveImageToGalleryScansAnImageAndRefusesAMissingFile() throws Exception {
        AppActivity activity = Game.launch();
        File image = temp.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A readable image gives true and a media-scanner broadcast for the original file's path;
        // a missing file gives false.
        assertTrue(AppActivity.saveImgToSystemGallery(image.getPath(), "shot"));
        // get(0) takes the first broadcast the application sent, so this call must be the first in
        // the test to send one.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + image.getPath(), scan.getDataString());
        assertFalse(AppActivity.saveImgToSystemGallery(temp.getRoot() + "/none.png", "none"));
    }

    @Test
    public void payResultAndWebViewEventsReachLuaGlobals() throws Exception {
        Game.launch();
        AppActivity.xcAliPayResult("paid");
        // A null result is sent to Lua as an empty argument.
        AppActivity.xcAliPayResult(null);
        Game.idle();
        AppActivity.webViewToLuaEvent("onWebClose", new JSONObject().put("page", "pay"));
        // An empty event name, or a null JSON object, sends nothing; the count below checks that.
        AppActivity.webViewToLuaEvent("", new JSONObject().put("page", "x"));
        AppActivity.webViewToLuaEvent("onWebNull", null);
        assertTrue(Game.lua().contains("global onXCResultCall paid"));
        assertTrue(Game.lua().contains("global onXCResultCall "));
        assertTrue(Game.lua().contains("global onWebClose {\"page\":\"pay\"}"));
        // Only the two pay results and the one web event may appear. openInstallCallback is left
        // out of the count because launching may send it.
        assertEquals(3, Game.lua().stream().filter(c -> !c.startsWith("global openInstallCallback")).count());
    }
}
