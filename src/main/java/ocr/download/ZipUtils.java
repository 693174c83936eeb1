/*
 * Extracts each entry of a zip file below outPath, creating that directory first if it is missing.
 * An entry name is rebuilt by reading its ISO-8859-1 bytes as GB2312. The rebuilt path is checked
 * against the target directory by canonical path, and entries that resolve outside it are skipped.
 * Directory entries become directories, and file entries are copied 1 KB at a time, their parent
 * folders created first. The first exception ends the whole extraction, is logged, and makes unzip
 * return false.
 */
package ocr.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    static String TAG = "UnZipFiles";

    public static boolean unzip(File sFile, String outPath)   {

        // This directory serves as the canonical base for the isInside check on every entry.
        File path = new File(outPath);
        if(!path.exists()){
            path.mkdirs();
        }

        ZipFile zFile = null;
            try {
                zFile = new ZipFile(sFile);
                Enumeration<? extends ZipEntry> en = zFile.entries();
                ZipEntry zipEntry = null;
                File file = null;
                File parent = null;
                while (en.hasMoreElements()) {
                    zipEntry = en.nextElement();
                    InputStream in = zFile.getInputStream(zipEntry);

                    String outPathFileName = outPath + File.separator + zipEntry.getName();
                    // The conversion covers the whole joined string, outPath included, and not
                    // just the entry name.
                    outPathFileName = new String(outPathFileName.getBytes("8859_1"), "GB2312");

                    file = new File(outPathFileName);
                    // An entry such as "../x" resolves above the base and is skipped. Its stream
                    // is closed first, and the loop goes on to the next entry.
                    if (!isInside(path, file)) {
                        in.close();
                        Log.e(TAG, "跳过目录外条目 " + zipEntry.getName());
                        continue;
                    }
                    // A name ending in "/" counts as a directory: its parent and the directory
                    // itself are created, and nothing is copied.
                    if (outPathFileName.endsWith("/") || outPathFileName.endsWith("//")) {
                        parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.mkdirs();
                        in.close();
                        continue;
                    }
                    // A file entry's parent folders are created here, whether or not the zip
                    // holds directory entries for them.
                    file.getParentFile().mkdirs();
                    OutputStream oos = new FileOutputStream(file);

                    int len = -1;
                    byte[] buf = new byte[1024];
                    while ((len = in.read(buf)) > 0) {
                        oos.write(buf, 0, len);
                    }
                    in.close();
                    oos.close();
                }
            } catch (Exception ex) {
                Log.e(TAG,"异常 "+ex.getMessage());
                return false;
            } finally {
                try {
                    if (zFile != null) zFile.close();
                } catch (IOException e) {
                }
            }
            return true;
    }

    /**
     * Canonical paths resolve "." and ".." segments before the comparison. A canonicalization
     * failure throws IOException, which unzip's catch handles.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps a sibling like "/out2/a" from matching the base "/out"; the
        // base itself is accepted by the equality test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
