/*
 * Only files[0] is uploaded. doInBackground writes the outcome text to result on the worker
 * thread, and onPostExecute reads it afterwards and passes it to the listener. Like any AsyncTask,
 * each instance can be executed only once.
 */
package com.valranix.master.utils;

import android.os.AsyncTask;

import com.valranix.master.interfaces.ResultEntityListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * 上传图片：把参数和文件以multipart/form-data POST到url，文件的表单名为"file"。
 * 回复的JSON里code为0时回调success(true, 回复)，否则success(false, 回复的msg或出错信息)，都在主线程。
 */
public class UpLoadImageTask extends AsyncTask<File, Void, Boolean> {

    private static final String LINE_END = "\r\n";

    private String url;
    private Map<String, String> params;
    private ResultEntityListener listener;
    // 成功时是服务器的回复，失败时是错误信息
    private String result;

    public UpLoadImageTask(String url, Map<String, String> params, ResultEntityListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        try {
            // Calling execute with no file makes files[0] throw; the catch block turns this into a
            // failure result.
            String response = upload(files[0]);
            JSONObject object = new JSONObject(response);
            // A missing code reads as -1, so only a code of 0 counts as success. Example:
            // {"code":1,"msg":"bad"} gives false with result "bad"; with no msg key, result is the
            // raw reply.
            if (object.optInt("code", -1) == 0) {
                result = response;
                return true;
            }
            result = object.optString("msg", response);
        } catch (Exception e) {
            e.printStackTrace();
            // Some exceptions have no message, so toString supplies at least the class name.
            result = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (listener != null) {
            listener.success(isSuccess, result);
        }
    }

    private String upload(File file) throws Exception {
        // The timestamp makes the boundary differ per request. The boundary text must not appear
        // inside the file bytes, or the receiver would end the part early.
        String boundary = "----MasterBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            OutputStream out = conn.getOutputStream();
            // 普通参数
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the boundary line, a Content-Disposition header naming the
                    // key, a blank line, then the value followed by CRLF, all encoded as UTF-8.
                    String part = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END;
                    out.write(part.getBytes("UTF-8"));
                }
            }
            // 文件
            String type = URLConnection.guessContentTypeFromName(file.getName());
            String head = "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
                    + LINE_END;
            // The blank line at the end of the head separates the part headers from the raw file
            // bytes that follow.
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The CRLF ends the file part; the boundary followed by "--" marks the end of the
            // whole body.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // 读回复
            InputStream response = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = response.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            response.close();
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs even if writing or reading throws.
            conn.disconnect();
        }
    }
}
