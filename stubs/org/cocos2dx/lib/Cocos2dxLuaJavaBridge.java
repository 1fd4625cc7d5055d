package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's bridge into the Lua state. There is no Lua state here: each call is
 * logged under TAG, which is how runs and tests see what reached Lua.
 */
public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    /**
     * Only logs and returns 0; the engine's native call runs the Lua function.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "global " + luaFunctionName + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
