/*
 * Robolectric tests of AppActivity's start-up. Each test launches the game through Game and checks
 * one behaviour: the wake lock and orientation, the no-network warning in debug mode, the runtime
 * permission flow with its settings dialog, the room id taken from the launching link, and
 * exitApp's delayed process kill. System properties and static fields are set and reset inside a
 * test, because they outlive it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The order matters: the request is compared with this array as a list, and the result arrays
     * below line up with it index by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startRunsOnCreateThroughAndHoldsTheWakeLockWhileResumed() {
        // Without the cocos.landscape property, the activity asks for sensor portrait.
        ActivityController<AppActivity> controller = Game.launch(null);
        AppActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof AppApplication);
        assertSame(activity, AppActivity.getInstance());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Pausing releases the lock that launch acquired.
        controller.pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void debugModeWithoutNetworkWarnsWithTheStringResources() {
        // Set before launch and cleared in finally, so a failed assertion can't leave debug or
        // landscape mode on for later tests.
        System.setProperty("cocos.debug", "true");
        System.setProperty("cocos.landscape", "true");
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
            // A null active network is the no-network case, which in debug mode brings up the
            // dialog checked below.
            shadowOf(cm).setActiveNetworkInfo(null);
            AppActivity activity = Game.launch();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("提示", shadowOf(dialog).getTitle().toString());
            assertEquals("网络连接不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
            assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            System.clearProperty("cocos.debug");
            System.clearProperty("cocos.landscape");
        }
    }

    @Test
    public void allPermissionsGrantedAtStartRequestsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppActivity activity = Game.launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With everything granted, launch requests nothing and only logs the success line.
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> l.msg.equals("====用户权限开启成功1")));
    }

    @Test
    public void permissionsRefusedForGoodLeadToSettingsAndNoFurtherPrompt() {
        AppActivity activity = Game.launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // With nothing granted, launch requests all three permissions at once, with code 321.
        assertEquals(321, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // All three are denied with no rationale to show, which counts as refused for good, so a
        // dialog points the user to settings.
        activity.onRequestPermissionsResult(321, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("读取，存储，电话，否则"));
        // The positive button opens the app's details page in Settings for a result, with code
        // 123.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();

        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(123, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // After coming back from Settings without granting, asking again issues no new request:
        // the last request is still the very same object.
        shadow.receiveResult(settings.intent, AppActivity.RESULT_CANCELED, null);
        activity.showDialogTipUserRequestPermission(activity);
        assertSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void oneGrantedAndOneDeclinedOnceIsAPlainDenialWithoutTheSettingsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivity activity = Game.launch();
        // These are granted after launch, so only the middle permission stays denied; its
        // rationale flag marks it as declined once, not for good.
        shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[2]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(321, PERMISSIONS, results);
        // A plain denial shows no dialog and only logs.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> l.msg.equals("====有一项禁止")));
    }

    @Test
    public void roomIdComesFromTheLaunchingLink() {
        // m_roomID is static and would keep a value from an earlier launch, so it is cleared
        // first.
        AppActivity.m_roomID = "";
        Game.launch();
        assertEquals("0", AppActivity.getRoomID());
        Game.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?roomid=7")));
        assertEquals("7", AppActivity.getRoomID());
    }

    @Test
    public void exitAppFinishesTrackedActivitiesAndKillsTheProcessASecondLater() {
        AppActivity activity = Game.launch();
        AppActivity.exitApp();
        // exitApp finishes the tracked activities at once but schedules the kill, so the kill has
        // not happened until the main looper's clock moves on by a second.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
