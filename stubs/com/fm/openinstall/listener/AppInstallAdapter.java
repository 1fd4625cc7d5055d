/*
 * Abstract callback type for getInstall's answer.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/* Small replacement for the OpenInstall SDK, written from its callers in AppActivity. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
