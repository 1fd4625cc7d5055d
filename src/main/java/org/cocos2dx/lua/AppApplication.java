/*
 * Starts the SDKInfo singleton when the process starts and keeps a list of activities so they can
 * be finished one at a time or all together. The list is created in onCreate, so addActivity_ and
 * the removal methods only work after onCreate has run.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.support.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends MultiDexApplication {
    private List<Activity>mAcList;	//用来记录活动
    private SDKInfo m_sdkinfo = SDKInfo.instance();

    @Override
    public void onCreate() {
        super.onCreate();
        isMainProcess();


        m_sdkinfo.AppInit(this);
        mAcList = new ArrayList<Activity>();
    }

    public boolean isMainProcess(){
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The running process whose pid matches this one is the main process only if its name
        // equals the package name; if no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }

        return false;
    }


    //添加Activity方法
    public void addActivity_(Activity acy) {
        // The contains check means each activity is stored at most once.
        if (!mAcList.contains(acy)) {
            mAcList.add(acy);
        }
    }

    public void removeActivity_(Activity acy)
    {
        // An activity is finished only if it was registered, so unknown activities are left
        // running.
        if (mAcList.contains(acy)) {
            mAcList.remove(acy);
            acy.finish();
        }
    }

    public void removeALLActivity() {
        for(Activity activity:mAcList) {
            activity.finish();
        }
    }



}
