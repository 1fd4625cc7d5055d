package org.cocos2dx.lib;

import android.content.Intent;

/**
 * Stand-in for the engine's web view helper. Without the engine's own web views there is no
 * activity result to hand on.
 */
public class Cocos2dxWebViewHelper {
    public static void handlerActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
