/*
 * Checks for files and writes streams to files under a path on external storage. The dir string is
 * joined as text onto the storage root.
 */
package com.aldatia.authclient_three;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部儲存空間的檔案：dir 為外部儲存根目錄下的路徑 (例如 "/DCIM/10001/")。
 */
public class NPFileUtils {

    private static final String TAG = "NPFileUtils";

    public NPFileUtils() {
    }

    public boolean isFileExist(String dir, String fileName) {
        // dir is concatenated directly, so it needs its own leading "/"; "/DCIM/10001/" gives root
        // + "/DCIM/10001/".
        return new File(Environment.getExternalStorageDirectory() + dir, fileName).exists();
    }

    /** writes the stream to dir/fileName, making the directories; a failure is only logged */
    public void write2SDFromInput(String dir, String fileName, InputStream input) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + dir);
            // The mkdirs result is ignored; if the folder cannot be made, FileOutputStream throws
            // and the catch logs it.
            folder.mkdirs();
            OutputStream output = new FileOutputStream(new File(folder, fileName));
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
            output.close();
            input.close();
        } catch (Exception e) {
            Log.d(TAG, "write2SDFromInput " + e);
        }
    }
}
