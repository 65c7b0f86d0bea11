package com.aldatia.niceplayfivestarrate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aldatia.util.NPHttpUtil;

/**
 * Downloads the image at the URL given to execute and shows it in the ImageView; a failed
 * download leaves the view as it is.
 */
public class NPFiveStarDownLoadImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public NPFiveStarDownLoadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        byte[] bytes = NPHttpUtil.download(urls[0]);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
