/*
 * Drives AppActivity under Robolectric for the tests in this package. launch builds and starts the
 * activity, and idle runs what is queued on the main looper. lua and awaitLua read back the
 * messages the Lua bridge logged under its tag. A test launches first, then calls AppActivity's
 * static entry points, then idles or awaits before it checks lua().
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does and reads what reached Lua through the bridge's log. */
final class Game {
    /** Launches AppActivity and takes BaseActivity's permission request off the started intents. */
    static ActivityController<AppActivity> launch(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Popping that one intent here means a test's own getNextStartedActivity returns the first
        // intent that the test's own call started.
        shadowOf(controller.get()).getNextStartedActivity();
        return controller;
    }

    static AppActivity launch() {
        return launch(null).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls that reached Lua, e.g. "call 5 text", "global name text", "release 5". */
    static List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Every line logged under the bridge's tag so far, in order. Earlier calls of the same
        // test stay in the list, so checks use contains or startsWith.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) calls.add(item.msg);
        return calls;
    }

    /** Runs the main looper until a Lua call starts with prefix, for up to ten seconds. */
    static String awaitLua(String prefix) throws InterruptedException {
        // 500 rounds, each with a 20 ms sleep, give the ten seconds. Idling at the start of each
        // round lets work queued for the main thread run before the log is read again.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String call : lua()) {
                if (call.startsWith(prefix)) return call;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no Lua call " + prefix + " in " + lua());
    }
}
