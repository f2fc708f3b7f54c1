/*
 * Runtime permission requests built in steps. permission expands group names into individual
 * permissions, callback stores the listener, and request finds the ones not yet granted. If none
 * are missing, onGranted runs at once. Otherwise the instance is parked in a static field and
 * PermissionActivity asks the system. PermissionActivity then takes the instance back, clears the
 * field, re-checks and calls onGranted or onDenied. callback must be set before request.
 */
package com.melrelor.zhaizhuanke.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melrelor.zhaizhuanke.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：permission(权限组...).callback(...).request()
 */
public class PermissionUtils {
    /**
     * Holds the pending request between request and the result in PermissionActivity. A newer
     * request replaces it.
     */
    private static PermissionUtils sInstance;
    private final List<String> mPermissions = new ArrayList<>();
    private SimpleCallback mCallback;

    private PermissionUtils(String... groups) {
        for (String group : groups) {
            switch (group) {
                case Manifest.permission_group.STORAGE:
                    mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case Manifest.permission_group.CAMERA:
                    mPermissions.add(Manifest.permission.CAMERA);
                    break;
                case Manifest.permission_group.CONTACTS:
                    mPermissions.add(Manifest.permission.READ_CONTACTS);
                    break;
                // Any other string is taken as a single permission name, so plain permissions can
                // be passed too.
                default:
                    mPermissions.add(group);
            }
        }
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        // This is the application context, so starting the activity needs NEW_TASK.
        Context context = BaseApplication.getContext();
        List<String> denied = deniedOf(context);
        if (denied.isEmpty()) {
            mCallback.onGranted();
            return;
        }
        sInstance = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", denied.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private List<String> deniedOf(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    // 透明页面，向系统申请权限后把结果交给回调
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is fixed, and the result handler does not look at it.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PermissionUtils utils = sInstance;
            sInstance = null;
            finish();
            if (utils != null) {
                // The result comes from re-checking every permission of the request, not from
                // grantResults.
                if (utils.deniedOf(this).isEmpty()) {
                    utils.mCallback.onGranted();
                } else {
                    utils.mCallback.onDenied();
                }
            }
        }
    }
}
