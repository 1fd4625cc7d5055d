/*
 * Checks AppActivity's stored device id and user data, the channel, version and platform values it
 * reports, and its folder zipping. All of these go through static methods after a launch.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.thirdparty.ThirdDefine;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class PlatformDataTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void deviceUuidIsMadeOnceAndResetReplacesIt() {
        Game.launch();
        // The record stays empty until getUUID first makes an id. After that, both readers give
        // the same 36-character text.
        assertEquals("", AppActivity.getUUIDRecordData());
        String uuid = AppActivity.getUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, AppActivity.getUUIDImmediately());
        assertEquals(uuid, AppActivity.getUUIDRecordData());
        // resetDeviceId replaces the stored id, and getUUID then returns the new one exactly as
        // given.
        AppActivity.resetDeviceId("device-2");
        assertEquals("device-2", AppActivity.getUUID());
    }

    @Test
    public void userDataIsMergedAndFoundByKey() {
        Game.launch();
        AppActivity.saveUserData("{\"name\":\"ann\",\"loginVersion\":\"3\"}");
        // A second save merges into the first. name is overwritten with bob, loginVersion from the
        // first save stays at 3, and a key that was never saved reads as an empty string.
        AppActivity.saveUserData("{\"level\":\"9\",\"name\":\"bob\"}");
        assertEquals("bob", AppActivity.findValueByKey("name"));
        assertEquals("9", AppActivity.findValueByKey("level"));
        assertEquals("3", AppActivity.findLogonVersion());
        assertEquals("", AppActivity.findValueByKey("missing"));
    }

    @Test
    public void channelVersionAndPlatformParamsComeFromTheApp() throws Exception {
        Game.launch();
        // The expected channel and version must follow the app's own; a change to either needs
        // these values changed too.
        assertEquals("mi", AppActivity.getChannelID());
        assertEquals("mi", AppActivity.findChannelId());
        assertEquals("1.0.0", AppActivity.getVersion());
        // The platform params carry the same uuid, version and channel as the separate getters.
        JSONObject params = new JSONObject(AppActivity.findPlatformParams());
        assertEquals(AppActivity.getUUID(), params.getString("uuid"));
        assertEquals("1.0.0", params.getString("version"));
        assertEquals("mi", params.getString("channel"));
        assertFalse(AppActivity.isRoot());
        assertTrue(AppActivity.getSDCardDocPath().endsWith("Documents"));
        assertNotEquals("", AppActivity.getHostAdress());
        // socialShareConfig keeps the URL in the static ThirdDefine.ShareURL.
        AppActivity.socialShareConfig("title", "content", "http://127.0.0.1/share");
        assertEquals("http://127.0.0.1/share", ThirdDefine.ShareURL);
    }

    @Test
    public void zipFolderKeepsRelativeNamesAndAMissingFolderThrows() throws Exception {
        Game.launch();
        File folder = temp.newFolder("logs");
        Files.write(new File(folder, "a.txt").toPath(), "a".getBytes());
        new File(folder, "sub").mkdir();
        Files.write(new File(folder, "sub/b.txt").toPath(), "b".getBytes());
        File zip = new File(temp.getRoot(), "logs.zip");
        // Entry names are relative to the folder and use / for the subfolder. Only the two files
        // appear, with no separate entry for sub itself.
        AppActivity.zipFloder(folder.getPath(), zip.getPath());
        Set<String> names = new HashSet<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) names.add(entry.getName());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.txt", "sub/b.txt")), names);
        // A source folder that doesn't exist makes zipFloder throw.
        assertThrows(Exception.class, () -> AppActivity.zipFloder(temp.getRoot() + "/none", zip.getPath()));
    }
}
