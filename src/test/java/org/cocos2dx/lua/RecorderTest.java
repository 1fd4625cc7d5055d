/*
 * Checks AppActivity's record-permission check and its start, stop and cancel recording calls,
 * which write MP3 audio to the given path.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Robolectric's package manager grants the app whatever its manifest asks for. */
    @Test
    public void recordPermissionFollowsTheGrant() {
        AppActivity activity = Game.launch();
        assertTrue(AppActivity.isHaveRecordPermission());
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Replacing the requested RECORD_AUDIO entry makes the check fail, which shows the check
        // follows the package's requested permissions. If the manifest stops asking for it,
        // indexOf gives -1 and the write below throws.
        int record = Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.RECORD_AUDIO);
        info.requestedPermissions[record] = "not.requested";
        assertFalse(AppActivity.isHaveRecordPermission());
    }

    @Test
    public void recordingWritesAnMp3AndCancelDropsIt() throws Exception {
        Game.launch();
        File file = new File(temp.getRoot(), "voice.mp3");
        AppActivity.startRecord(file.getPath());
        // Records for 300 ms so that stopping has audio to encode.
        Thread.sleep(300);
        AppActivity.stopRecord();
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // An MP3 file starts either with a frame sync, eleven set bits (0xFF, then the top three
        // bits of the next byte), or with an ID3 tag.
        boolean frame = (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0;
        assertTrue(frame || new String(mp3, 0, 3).equals("ID3"));

        AppActivity.startRecord(file.getPath());
        Thread.sleep(100);
        // Cancelling deletes the file at the path, which here is the one the first recording left.
        AppActivity.cancelRecord();
        assertFalse(file.exists());
    }
}
