/*
 * Downloads a URL's content into a file, resuming a partial download when a temporary file sits
 * beside the target. The stream comes from the listener's decoder, and data goes to the target
 * path plus a ".tmp" suffix, appended when resuming. The temporary file is renamed onto the target
 * only when the copy ends without a pause or stop. The listener is polled for stop and pause
 * before and during the copy, and gets progress after each chunk; pause keeps the temporary file,
 * stop deletes it.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认下载文件数据处理器
 */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

    private final static int DEFAULT_SOCKET_BUFFER_SIZE = 32 * 1024;
    private final static int CHUNK_SIZE = 32 * 1024;// 使用chunk模式传输时的默认chunk大小
    /**
     * Reused for every read, so each loop pass moves at most 1024 bytes.
     */
    private byte[] mFileIOBuffer = new byte[1024];// 用于写文件的缓冲区
    private final static String TEMP_IMAGE_POSTFIX = ".tmp";

    private static final String TAG = "DefaultDataProcessorForDownFile";

    @Override
    public Object processData(
        String url,
        String filepath,
        IDataProcessListenerForAdapter listener,
        final Object body,
        Map<String, Object> headers,
        Object params) throws Exception {
        // 目标文件
        final File destFile = new File(filepath);
        // 临时文件
        final File tempFile = new File(destFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
        OutputStream os = null;
        ContentLengthInputStream decodeFile = null;
        try {
            if (listener.isStop()) {
                Logger.w(TAG, "还没有开始下载检查发现，任务被终止---------------");
                return null;
            }

            if (listener.isPause()) {
                Logger.w(TAG, "还没有开始下载检查发现，任务被暂停---------------");
                return null;
            }
            decodeFile = listener.getDecodeFile().getStream(url, body, headers);
            long fileLength = 0;

            long totalFileLength = 0;
            if (null != decodeFile) {
                // The total comes from the first, unranged stream and stays the progress
                // denominator even after the stream is reopened with a Range header.
                totalFileLength = decodeFile.availableLong();// 文件的总长度
            }

            int loadSize = DEFAULT_SOCKET_BUFFER_SIZE;
            boolean isAppend = false;

            if (tempFile.exists() && tempFile.isFile()) {
                isAppend = true;
                fileLength = tempFile.length();
                // A temporary file as long as or longer than the reported total is dropped and the
                // download restarts from zero; with no stream the total is 0, so any temporary
                // file is dropped this way.
                if (fileLength >= totalFileLength) {
                    tempFile.delete();
                    fileLength = 0;
                }
            }

            // Example: a 4096-byte temporary file against a total of 10000 sends "bytes=4096-",
            // the first stream is closed, a new one is requested, and progress continues from
            // 4096.
            if (fileLength > 0) {
                // 已经下载过了，需要从已下载的位置继续请求
                String rangeString = "bytes=" + fileLength + "-";
                if (null == headers) {
                    // A null headers argument gets a fresh map here; a caller's non-null map is
                    // modified in place and keeps the Range entry.
                    headers = new HashMap<String, Object>();
                }
                headers.put("Range", rangeString);
                if (decodeFile != null) {
                    decodeFile.close();
                }
                decodeFile = listener.getDecodeFile().getStream(url, body, headers);

            }

            if (null == decodeFile) {
                throw new IOException("no stream for " + url);
            }
            // 判断是否需要续传
            os = FileUtils.openOutput(tempFile, isAppend, loadSize);
            if (null != os) {
                // 写文件
                while (true) {
                    if (listener.isStop()) {
                        break;
                    }
                    if (listener.isPause()) {
                        break;
                    }
                    // A result of 0 or -1 ends the loop like end of stream; a socket error thrown
                    // here reaches the catch below.
                    int length = decodeFile.read(mFileIOBuffer);// 这里还有可能出现socket异常
                    if (length <= 0) {
                        break; // End of file reached
                    }
                    os.write(mFileIOBuffer, 0, length);
                    fileLength += length;
                    listener.onNotifyProgress(fileLength, totalFileLength);// 通知上层下载进度
                }
            }
            if (destFile.exists() && destFile.isFile()) {
                destFile.delete();
            }
            if (null != os) {
                // Flushing before the pause and stop checks puts the written bytes into the
                // temporary file that a paused download later resumes from.
                os.flush();
            }

            if (listener.isPause()) {// 暂停要返回null
                Logger.w(TAG, "下载检查发现，任务被暂停，不会删除临时文件---------------");
                return null;
            } else if (listener.isStop()) {
                Logger.w(TAG, "下载检查发现，任务被终止,临时文件删除---------------");
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
                return null;
            }
            // 将临时文件更改为真实文件
            if (!tempFile.renameTo(destFile)) {
                throw new IOException("rename failed: " + tempFile.getAbsolutePath());
            }
            return destFile;
        } catch (IOException e) {
            Logger.w(TAG, "processData:" + e.getMessage());
            throw e;
        } finally {
            // 关闭流
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(decodeFile);
        }
    }

    private void writeFile(
        IDataProcessListenerForAdapter listener,
        OutputStream os,
        ContentLengthInputStream decodeFile,
        long currentFileLength,
        long totalFileLength) throws IOException {
        if (null != os && null != decodeFile) {
            while (true) {
                int length = decodeFile.read(mFileIOBuffer);// 这里还有可能出现socket异常
                if (length <= 0) {
                    break; // End of file reached
                }
                os.write(mFileIOBuffer, 0, length);
                currentFileLength += length;
                listener.onNotifyProgress(currentFileLength, totalFileLength);// 通知上层下载进度
            }
        }
    }

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object onPostExecute(Object result) {
        return result;
    }

}
