/*
 * Uploads a file to the content server in fixed 512 KiB chunks, using a token obtained beforehand.
 * doNet splits the file and passes each chunk through getSpliteFile, which copies it to a
 * temporary .part file. sendPart then posts that file as a multipart form, and the temp file is
 * deleted afterwards. Each chunk request carries the total size, chunk count, chunk index and
 * chunk length. The Dentry parsed from the last chunk's response is returned.
 */
package com.nd.apm.cs;

import android.text.TextUtils;

import com.torsavio.smartbaseutils.net.MarsBaseOKDao;
import com.torsavio.smartbaseutils.net.MarsNetException;
import com.torsavio.smartbaseutils.utils.JackJsonParser;
import com.nd.apm.cs.bean.CSTokenUploadRequestEntity;
import com.nd.apm.cs.bean.Dentry;
import com.nd.apm.cs.bean.GetTokenEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CSTokenUploadDao extends MarsBaseOKDao<Dentry, CSTokenUploadRequestEntity> {

    /**
     * Server, token, policy, date and path for every chunk request come from this bean.
     */
    private GetTokenEntity.DataBean tokenBean;
    /**
     * 512 KiB, that is 524288 bytes per chunk.
     */
    final int BLOCK_SIZE = 1024 * 512;
    private File file;
    private String fileName;
    private JackJsonParser parser = new JackJsonParser();

    public CSTokenUploadDao(GetTokenEntity qcCloudTokenEntity, File file, String fileFullName) {
        tokenBean = qcCloudTokenEntity.getData();
        this.file = file;
        this.fileName = fileFullName;
    }


    @Override
    protected String getResourceUri() {
        // The same URL, built from the token bean, is used for every chunk.
        return tokenBean.getServer() + "/v0.1/upload?token=" + tokenBean.getToken()
                + "&policy=" + tokenBean.getPolicy() + "&date=" + tokenBean.getDate_time()
                + "&rename=true";
    }

    /**
     * Sends one chunk and parses the response body into the target class. A non-success status
     * closes the response and throws with its code and message, falling back to a fixed text, and
     * an IOException becomes code 9999.
     */
    private Dentry sendPart(long totolSize, int totalChunks, int chunk, File spliteFile) throws MarsNetException {
        MediaType mediaType = MediaType.parse("application/zip");
        RequestBody requestFile = RequestBody.create(mediaType, spliteFile);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestFile)
                .addFormDataPart("path", tokenBean.getPath())
                .addFormDataPart("name", fileName)
                .addFormDataPart("scope", "1")
                .addFormDataPart("size", String.valueOf(totolSize))
                .addFormDataPart("chunks", String.valueOf(totalChunks))
                .addFormDataPart("chunk", String.valueOf(chunk))
                .addFormDataPart("chunkSize", String.valueOf(spliteFile.length()))
                .build();
        // The inherited client is built lazily on first use and reused for later chunks.
        if (okHttpClient == null) {
            okHttpClient = buildClient().build();
        }
        Request request = new Request.Builder().url(getResourceUri())
                .post(body)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new MarsNetException(response.code(),
                        !TextUtils.isEmpty(response.message()) ? response.message() : "请求失败");
            } else {
                Dentry result = parser.parseObject(readFromInputStream(response), getTargetClass());
                return result;
            }

        } catch (IOException e) {
            throw new MarsNetException(9999, e.getMessage());
        }
    }

    /**
     * Copies the chunk starting at offset into a uniquely named temporary ".part" file next to
     * the source. Returns null if the chunk could not be read or written.
     */
    private File getSpliteFile(File file, int chunkSize, int offset) {
        File spliteFile = null;
        OutputStream out = null;
        RandomAccessFile in = null;
        long fileSize = file.length();
        try {
            // Created in the source's directory with a unique name, so each chunk has its own file
            // to delete afterwards.
            spliteFile = File.createTempFile("temp", ".part", file.getParentFile());
            in = new RandomAccessFile(file, "r");
            // The last chunk is cut to the bytes left: for a 1,200,000-byte file the third chunk
            // starts at 1,048,576 and gets 151,424 bytes.
            byte[] buffer = new byte[(offset + chunkSize) > fileSize ? (int) (fileSize - offset) : chunkSize];
            in.seek(offset);
            int len = in.read(buffer);
            out = new FileOutputStream(spliteFile);
            out.write(buffer, 0, len);
        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read or write error any partial temp file is removed, and null tells the caller
            // the chunk failed.
            if (spliteFile != null) {
                spliteFile.delete();
            }
            spliteFile = null;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return spliteFile;
    }


    @Override
    protected Dentry doNet(CSTokenUploadRequestEntity csTokenUploadRequestEntity) throws MarsNetException {
        long totolSize = file.length();
        // Chunk count rounds up: a 1,200,000-byte file gives ceil(2.29) = 3 chunks, while an empty
        // file gives 0, so no request is made and null is returned.
        int totalChunks = (int) Math.ceil(totolSize / (double) BLOCK_SIZE);
        Dentry result = null;
        for (int i = 0; i < totalChunks; i++) {
            int offset = i * BLOCK_SIZE;
            File spliteFile = getSpliteFile(file, BLOCK_SIZE, offset);
            if (spliteFile == null) {
                throw new MarsNetException(9999, "chunk read failed");
            }
            // The finally deletes the temp file whether the upload succeeded or threw, and a
            // failed chunk stops the loop with its exception.
            try {
                result = sendPart(totolSize, totalChunks, i, spliteFile);
            } finally {
                spliteFile.delete();
            }
        }
        return result;
    }
}
