/*
 * Checks that NetMobSecUtilRise gives nothing before NetMobSecUtilInit, and that after it the call
 * counts the listed things that are present.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RiskCheckTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void riseCountsPresentThingsOfTheConfigAndTheRequest() throws Exception {
        Game.launch();
        Field ready = AppActivity.class.getDeclaredField("m_nNetMobSec");
        ready.setAccessible(true);
        // The flag is static and may be left set by another test, so the not-initialised state is
        // forced here.
        ready.set(null, false);
        assertEquals("", AppActivity.NetMobSecUtilRise("x"));

        File hook = temp.newFile("hook.so");
        AppActivity.NetMobSecUtilInit(hook.getPath() + ",com.not.installed");
        Game.idle();
        // The hook file is present in both lists, while the package and the none path are absent.
        // That gives 1 from the config plus 1 from the request, so 2; an empty request leaves only
        // the config's 1.
        assertEquals("2", AppActivity.NetMobSecUtilRise(hook.getPath() + "," + temp.getRoot() + "/none"));
        assertEquals("1", AppActivity.NetMobSecUtilRise(""));
    }
}
