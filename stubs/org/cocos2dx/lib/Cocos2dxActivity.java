package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lua.BaseActivity;

/**
 * Stand-in for the Cocos2d-x engine's activity. It loads the native-library stand-in, keeps the
 * running activity for getContext, and runs GL-thread tasks in place, as there is no GL thread.
 */
public class Cocos2dxActivity extends BaseActivity {
    private static Cocos2dxActivity sContext;

    static {
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Runs at once on the caller's thread; the engine queues it instead.
     */
    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
