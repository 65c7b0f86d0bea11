/*
 * Builds one menu button whose padding and text size scale with the given height. A click opens
 * the entry's action URL in a new task and sends message 0 to menuControl so that the menu closes.
 * The icon is downloaded on a pool thread and set as the background on the main thread, so the
 * button first shows with the default background.
 */
package com.aldatia.niceplaytoollist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aldatia.util.NPHttpUtil;

/**
 * 行動看板選單的按鈕：名稱與下載的圖示；點擊後以瀏覽器開啟動作網址，並通知 menuControl 收起選單。
 */
public class NPToolImageButton extends Button {

    public NPToolImageButton(final Context service, int topMargin, int height, int iconsize, final NPButtonAction action, final Handler menuControl) {
        super(service);
        // Width wraps the text and height is fixed; for height 120 the padding below is 30 px on
        // each side and the text size is 40 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        params.topMargin = topMargin;
        setLayoutParams(params);
        setMinWidth(iconsize);
        setMinimumWidth(iconsize);
        setMinHeight(0);
        setMinimumHeight(0);
        setPadding(height / 4, 0, height / 4, 0);
        setText(action.getName());
        setAllCaps(false);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3f);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getActionUrl()));
                // The Context here need not be an Activity, and starting an activity from a
                // non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
                menuControl.sendEmptyMessage(0);
            }
        });

        // A view may only be changed on the main thread, so the decoded bitmap is posted back
        // through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = NPHttpUtil.download(action.getIconurl());
                // A failed download or bytes that do not decode leave the background unchanged.
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    });
                }
            }
        });
    }
}
