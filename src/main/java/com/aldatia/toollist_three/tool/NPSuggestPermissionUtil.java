package com.aldatia.toollist_three.tool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;

/**
 * 客服附圖的相簿權限：先說明再向使用者要求 (結果以 599 回到 Fragment 的 onRequestPermissionsResult)，
 * 被拒時引導到 App 設定頁；以及選取圖片的路徑與縮圖比例。
 */
public class NPSuggestPermissionUtil {

    /** the request code of the photo permission, answered in the fragment */
    private static final int REQUEST_READ_IMAGES = 599;

    private final Activity mAct;
    private final Fragment mFragment;

    public NPSuggestPermissionUtil(Activity act, Fragment fragment) {
        mAct = act;
        mFragment = fragment;
    }

    /** explains why the photos are needed, then asks for READ_MEDIA_IMAGES (API 33+) or READ_EXTERNAL_STORAGE */
    public void showPrePermissionDialog(String msg) {
        final String permission = Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        new AlertDialog.Builder(mAct)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFragment.requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
                    }
                })
                .show();
    }

    /**
     * A dialog with the message and the positive button, plus the negative one when type is 2;
     * each button closes it and calls its listener. code names the dialog in the log.
     */
    public void showPermissionDialog(int type, String msg, String positiveText, String negativeText,
                                     final NPPermissionDialog.onPositiveButtonListener positiveListener,
                                     final NPPermissionDialog.onNegativeButtonListener negativeListener, int code) {
        NPGameLog.d("showPermissionDialog " + code);
        final AlertDialog dialog = new AlertDialog.Builder(mAct).setMessage(msg).setCancelable(false).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                positiveListener.onClick(dialog.getButton(which));
            }
        });
        if (type == 2) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    negativeListener.onClick(dialog.getButton(which));
                }
            });
        }
        dialog.show();
    }

    /** the app's page in the system settings, where a denied permission can be granted */
    public static void startAppSettings(Activity act) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", act.getPackageName(), null));
        act.startActivity(intent);
    }

    /** the file path of a picked image: a file Uri's path, or a content Uri's MediaStore DATA column; null if unknown */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /** the largest power of two that keeps the decoded image at least reqWidth x reqHeight */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
