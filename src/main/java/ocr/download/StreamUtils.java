/*
 * Copies everything an input stream yields into an output stream, 1 KB at a time; it closes
 * neither stream.
 */
package ocr.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    static String TAG = "CopyFile";

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            //建立读写缓存区
            int length = -1;
            byte[] buffer = new byte[1024];
            // The loop ends on -1 at end of stream, and also on any read that returns 0.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // The error is logged and passed on, so the caller can tell a partial copy from a
            // complete one.
            Log.e(TAG, "failed to read/write asset file: "+e.getMessage());
            throw e;
        }

    }
}
