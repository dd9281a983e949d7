/*
 * Adds runtime permission checks on top of BaseActivity. Each check method either calls the
 * subclass's onRequestResult straight away when access is already granted, or asks the system for
 * permission using the PermissionCode ordinal as the request code. onRequestPermissionsResult maps
 * that code back to the enum. It looks only at the first grant result, and on denial it shows a
 * dialog only for REQUEST_FILE. shouldShowRequestPermissionRationale is overridden, which shapes
 * the rationale checks made in the check methods.
 */
package com.misavio.txmls.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.misavio.txmls.ui.base.PermissionCode;
import com.neusoft.app.util.ObjectUtil;

public abstract class RequestPermissionActivity extends BaseActivity {

    public void checkFilePermission(@NonNull PermissionCode code) {
        boolean needRequestPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needRequestPermission) {
            // The ordinal serves as the request code and is turned back into the enum with
            // values()[requestCode], so reordering PermissionCode constants changes which callback
            // a pending reply reaches.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code.ordinal());
        } else {
            onRequestResult(code);
        }
    }

    public void checkCallPermission(@NonNull PermissionCode code) {
        boolean needRequestPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        if (needRequestPermission) {
            // When this is true, no request is made and onRequestResult is not called.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE}, code.ordinal());
            }
        } else {
            onRequestResult(code);
        }
    }

    /**
     * 检测app权限
     * 只适合用在申请拍照权限
     */
    protected void checkPermission(@NonNull PermissionCode requestCode) {
        int readStoragePermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        boolean needReadStoragePermission = readStoragePermissionState != PackageManager.PERMISSION_GRANTED;
        boolean needCameraPermission = cameraPermissionState != PackageManager.PERMISSION_GRANTED;
        // When both are already granted, the callback receives REQUEST_PHOTO and not the
        // requestCode passed in.
        if (!needReadStoragePermission && !needCameraPermission) {
            onRequestResult(PermissionCode.REQUEST_PHOTO);
        } else {
            boolean show = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean show1 = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA);
            // If either rationale check is true, the method returns without requesting and without
            // any callback.
            if (show || show1) {
                return;
            }
            String[] permissions;
            // Only the missing permissions are requested: both when neither is granted, otherwise
            // just the one that is still needed.
            if (needReadStoragePermission && needCameraPermission) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            } else {
                permissions = new String[1];
                permissions[0] = needReadStoragePermission ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
            }
            ActivityCompat.requestPermissions(this, permissions, requestCode.ordinal());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked; in a two-permission photo request, the result of the
        // camera permission in the second slot is not looked at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestResult(PermissionCode.values()[requestCode]);
        } else {
            String msg = "";
            // Only REQUEST_FILE gets a message; denial for any other code produces no dialog and
            // no callback.
            if (PermissionCode.values()[requestCode] == PermissionCode.REQUEST_FILE) {
                msg = "中国马拉松app需要赋予访问存储的权限，不开启部分功能将无法正常工作！";
            }
            if (!ObjectUtil.isNullOrEmpty(msg)) {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        }
    }

    public abstract void onRequestResult(PermissionCode code);

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Returns false for the three listed permissions and true for any other. ActivityCompat's
        // check calls this method on API 23 and later and returns false below it, so the rationale
        // checks above are false for these three permissions.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.CAMERA:
            case Manifest.permission.CALL_PHONE:
                break;
            default:
                return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
