/*
 * Base activity that asks for three runtime permissions and reports the outcome through the
 * grantedPermission and deniedPermission hooks, which subclasses override. A subclass calls
 * showDialogTipUserRequestPermission, which requests only the missing permissions with code 321.
 * onRequestPermissionsResult then either calls a hook or, when a refused permission may no longer
 * be prompted, shows a dialog that opens the app's settings page with code 123. On return,
 * onActivityResult rechecks every permission through checkAllPermissions. If a permission is still
 * missing there, showTipPermission turns false and later prompts do nothing.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity
{
    private static String TAG = AppActivity.class.getSimpleName();
    private Activity context;
    private AlertDialog dialog;
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Parallel to permissions by index, so permissionsNames[i] is the label shown for
     * permissions[i].
     */
    private String[] permissionsNames = new String[]{"读取", "存储", "电话",};
    private String un_permissionsName = "";
    /**
     * Once checkAllPermissions sets this to false, showDialogTipUserRequestPermission returns
     * without doing anything for the rest of this instance's life.
     */
    private Boolean showTipPermission=true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    public void showDialogTipUserRequestPermission(Activity act) {
        Log.e(TAG,"====提示用户该请求权限的弹出框");
        if (showTipPermission){
            // The request is made through this activity, so the permission result arrives at that
            // activity's onRequestPermissionsResult.
            context=act;
            // Below API 23 (M), permissions are granted at install time, so the granted hook is
            // called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> needCheckPermissions = new ArrayList<>();
                boolean isAllGranted = true;
                for (String perm : permissions) {
                    if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                        needCheckPermissions.add(perm);
                        isAllGranted = false;
                    }
                }
                // Copies the missing permissions into an array, which the request API needs; it
                // holds only the ones not yet granted.
                String[] strings = new String[needCheckPermissions.size()];
                for (int i = 0; i < needCheckPermissions.size(); i++) {
                    strings[i] = needCheckPermissions.get(i);
                }
                if (isAllGranted) {
                    Log.e(TAG,"====用户权限开启成功1");
                    grantedPermission();
                } else {
                    Log.e(TAG,"====用户提交权限申请0");
                    startRequestPermission(strings);
                }
            } else {
                Log.e(TAG,"====用户权限开启成功2");
                grantedPermission();
            }
        }

    }
    /**
     * 申请权限
     */
    private void startRequestPermission(String[] permissions) {
        Log.e(TAG, "====用户提交权限申请1");
        ActivityCompat.requestPermissions(context, permissions, 321);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "====权限申请回调：" + grantResults.length);
        // Only results for request code 321 are handled, which matches the code used in
        // startRequestPermission.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (!isAllGranted) {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                un_permissionsName = "";
                boolean never_show = false;
                // A single refused permission whose rationale is not to be shown is enough to send
                // the user to app settings instead of reporting a plain denial.
                for (int i = 0; i < permissions.length; i++) {
                    // 只要勾选了不在提示的按钮，那该条权限回调都为false:shouldShowRequestPermissionRationale()
                    boolean isShow=ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    Log.e(TAG, "====用户勾选不在提示：" + isShow+"  "+permissions[i]);
                    // never_show is set only when a permission was refused and its rationale will
                    // not be shown; for example, a refusal with "don't ask again" ticked.
                    if (isShow==false && grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        never_show=true;
                    }
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        // 只申请了未授予的权限，名称按完整权限列表中的位置查找
                        int nameIndex = Arrays.asList(this.permissions).indexOf(permissions[i]);
                        if (nameIndex >= 0) {
                            un_permissionsName += permissionsNames[nameIndex] + "，";
                        }
                    }
                }
                Log.e(TAG, "====never_show:" + never_show);
                if (never_show) {
                    Log.e(TAG,"====提示用户开启权限1");
                    showDialogTipUserGoToAppSettting();
                } else {
                    Log.e(TAG, "====有一项禁止");
                    deniedPermission();
                }
            } else {    // 全部权限通过，可以进行下一步操作。。。
                Log.e(TAG,"====全部同意");
                grantedPermission();

            }
        }

    }

    /**
     * 不再提示权限时的展示对话框
     */
    private void showDialogTipUserGoToAppSettting() {
        // Needs at least one name to have been collected: the last character, the trailing "，"
        // separator, is cut off, so "读取，电话，" becomes "读取，电话".
        int len=un_permissionsName.length();
        String permission=un_permissionsName.substring(0, len - 1) ;
        // The dialog cannot be cancelled, so the user has to choose. The positive button opens
        // settings and the negative button reports the denial. The dialog is kept in a field so
        // checkAllPermissions can close it.
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许梦幻国际使用" + permission + "，否则将导致游戏无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG,"====用户权限开启失败2");
                        deniedPermission();

                    }
                }).setCancelable(false).show();
    }
    /**
     * 跳转到权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name opens this app's own details page in
        // settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is what onActivityResult checks to start the recheck.
        startActivityForResult(intent, 123);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 123)
        {
            Log.e(TAG,"====设置完权限");
            // resultCode is not used; the grant state is read again directly.
            checkAllPermissions();
        }
    }
    /**
     * 检查权限授予情况
     */
    private void checkAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            un_permissionsName = "";
            boolean isAllGranted = true;
            // 循环判断所有的权限是否已经授予了
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    un_permissionsName += permissionsNames[i] + "，";
                    isAllGranted = false;
                }
            }
            Log.e(TAG, "====isAllGranted" + isAllGranted);
            if (isAllGranted) {
                // Closes the settings dialog if it is still showing, before reporting success.
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                Toast.makeText(BaseActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                Log.e(TAG,"====用户权限开启成功3");
                //权限全部申请完成
                grantedPermission();

            } else {// 没有授予
                Log.e(TAG, "====提示用户开启权限2");
            // Stops any further permission prompts from this activity after the trip to settings
            // did not grant everything.
            showTipPermission=false;
            deniedPermission();


            }
        } else {
            Log.e(TAG, "====用户权限开启成功4");
            //安卓6.0以下，权限安装时就赋予了，所以不需要判断是否有权限
            grantedPermission();

        }
    }
    /**
     * Empty hooks for subclasses to override, called on full grant and on denial respectively.
     */
    public void grantedPermission(){

    }
    public void deniedPermission(){

    }
}
