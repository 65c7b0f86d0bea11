/*
 * Loads a picture from a URL into an ImageView. disPlay downloads and decodes it on AsyncTask's
 * shared thread pool, then hands the bitmap back to the Activity's UI thread. Only that last step
 * touches the view.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aldatia.util.NPHttpUtil;

/**
 * 圖片載入：背景下載網址的圖片，完成後在主執行緒設給 ImageView。
 */
public class NPBitmapUtils {

    private Activity mAct;

    public NPBitmapUtils(Activity act) {
        this.mAct = act;
    }

    /** A null view or url, or bytes that are no image, leave the view as it is. */
    public void disPlay(final ImageView imageView, final String url) {
        if (imageView == null || url == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the network call never blocks the UI. Null bytes skip
                // decoding and leave the view unchanged.
                byte[] bytes = NPHttpUtil.download(url);
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    // Views may only be changed on the UI thread, hence this post through the
                    // Activity.
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
