/*
 * Streams the body of an HTTP URL into a local file. The outcome goes to a DownloadCallback given
 * per call and, when one is set, to a DownloadListener. That listener lives in a static field, so
 * every download shares it. The order is: connect, open the input stream, create the output file,
 * read the declared length, then copy in 1 KB chunks. The large-file notice, the progress calls
 * and the success onResult are made only when the declared length exceeds 2 MB. The finally block
 * releases the streams and the connection whichever way the copy ends.
 */
package ocr.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Every call to download shares this field; while it is null, no listener calls are made.
     */
    static DownloadListener listener;
    private static final String LOG_TAG = "OcrDownLoadFile";
/*
        这个方法定义了 download 方法，用于下载文件。
        该方法声明在 public 访问级别，表示可以从类外任意访问到。
        参数列表中：
        String url：表示需要下载的文件的 URL 地址。
        File targetFile：表示下载完成后保存到本地的文件对象。
        DownloadCallback callback：表示下载完成后的回调接口
* */
    public static void download(String url, File targetFile,DownloadCallback callback) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
/*
            在 try 块内，通过传入的 URL 地址构造了一个 URL 对象，调用 url.openConnection() 方法建立连接并将返回的连接对象转型为 HttpURLConnection 对象。
* */
        try {
            // If the URL's connection is not an HttpURLConnection, this cast fails, and the
            // ClassCastException reaches the catch below like any other error.
            conn = (HttpURLConnection)(new URL(url)).openConnection();
            // This bounds only the connect phase, at 10,000 ms; no read timeout is set here.
            conn.setConnectTimeout(10000);
            conn.connect();
            is = conn.getInputStream();
/*
            调用 conn.getInputStream() 方法，获取下载文件的输入流。
            输入流对象被赋值给局部变量 is 中。
* */
            fos = new FileOutputStream(targetFile);
            // This returns -1 when the server sends no usable length, and then none of the
            // size-gated listener calls below fire.
            int fileSize = conn.getContentLength();
            String titleContent = targetFile.getName()+"下载";
            // 2 MB is 2,097,152 bytes, so a declared length of 3,000,000 passes and 2,000,000 does
            // not.
            if(listener != null && fileSize > 1024*1024*2 ){
                listener.onLargeFileDetected(fileSize,titleContent,"后台下载");
            }
/*
            创建一个 FileOutputStream 对象，并将下载完成后保存到本地的文件对象传入构造方法中。
            接着调用 conn.getContentLength() 方法获取下载文件的大小，并将其存储于局部变量 fileSize 中。
            根据文件名构造了一个字符串内容，用于后续回调方法中的参数。
* */
            if (listener!=null){
                // The start notice goes out for any size; when a large-file notice also fires, it
                // comes first.
                listener.onStart(url,"");
            }
/*
            这里调用了 listener.onStart(url, "") 方法，向监听器传递了下载开始的信息，包括下载地址。
* */
            byte[] buffer = new byte[1024];
            int len;
            int curSize = 0;
            // A read into a non-empty buffer returns at least 1, or -1 at the end, so len is never
            // zero in the division below.
            while((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                curSize+=len;
                // With full 1024-byte reads, curSize/len is the chunk count, so progress fires at
                // chunks 5, 105, 205 and so on, about every 100 KB. A shorter read makes the
                // quotient larger and can shift or skip a report.
                if(listener != null && fileSize > 1024*1024*2 && (curSize/len)%100==5){
                    listener.onProgress(curSize,fileSize,titleContent);
                }
            }
            Log.i(LOG_TAG, "下载文件成功,apkFile=" + targetFile.getAbsolutePath());
            if (callback != null) {
                callback.onSuccess();
            }
/*
            通过一个 while 循环将文件下载到本地文件中。
            当 is.read(buffer) 方法的返回值不为 -1 时，说明读取了一些数据，此时调用 fos.write(buffer, 0, len) 方法将读取到的数据写入到文件中，同时将当前下载的文件大小进行更新。
            如果 listener 不为 null，下载文件大小超过 1024*1024*2，并且 (curSize/len)%100==5，就调用 listener.onProgress(curSize, fileSize, titleContent) 方法向监听器传递下载进度信息。
* */
            if(listener != null && fileSize > 1024*1024*2 ){
                // Success reaches the listener only for files over 2 MB, while a failure below is
                // reported whatever the size.
                listener.onResult(true,"");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "下载文件失败:" + e.getMessage());
            if (callback != null) {
                // The callback hears of the failure before the listener does. An exception thrown
                // by callback.onSuccess above also lands in this block.
                callback.onError(e);
            }
            if(listener != null){
                listener.onResult(false,e.getMessage());
            }
/*
            这行代码是一个异常处理块的开始。如果在 try 块中抛出了一个异常，就会跳过接下来的代码，直接进入对应的 catch 块进行异常处理。
            这行代码输出一条包含下载文件失败信息和异常描述的日志，提示程序发生了异常。
            如果 callback 不为空，就将异常信息传递给回调函数作为参数。
* */
        } finally {
            try {
                if (fos!=null) fos.close();
            } catch (IOException e) {
            } finally {
                try {
                    if (is!=null) is.close();
                } catch (IOException e) {
                } finally {
                    if (conn!=null)
                        conn.disconnect();
                }
            }
/*
                finally 块中的代码会在try块和 catch 块的代码执行后或抛出异常后执行。在 finally 块中，可以编写一些清理资源的代码。
                如果文件输出流不为空，调用 fos.close() 方法来关闭文件输出流。
                如果输入流不为空，调用 is.close() 方法来关闭输入流。
                如果连接不为空，调用 conn.disconnect() 方法来关闭连接。
                关闭流的过程中抛出的 IOException 会被捕获并忽略，后续的资源仍会被关闭。
* */
        }
    }

    /**
     * This replaces the shared listener for every later download; passing null turns listener
     * reporting off.
     */
    public static void setListener(DownloadListener l) {
        listener = l;
    }
}
