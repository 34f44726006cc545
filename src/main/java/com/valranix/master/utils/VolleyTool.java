/*
 * Sends string GET and POST requests and loads network images through one lazily created Volley
 * RequestQueue, behind a singleton. instances stores the latest Context in a static field and
 * returns the shared tool. sendPost and sendGet use that stored context only when the queue does
 * not exist yet; after that, every call reuses the same queue. Replies are forwarded to
 * RequestListener.success or fail, and each forward is skipped when the listener is null. The
 * image loaders reuse the same queue with the cache returned by LruImageCache.instance().
 */
package com.valranix.master.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valranix.master.R;

import java.util.Map;

public class VolleyTool {

    /**
     * Each call to instances replaces this, even when the tool already exists. It matters only
     * when initVolley runs before a queue has been created.
     */
    private static Context context;
    public static RequestQueue queue;
    public static VolleyTool tool = null;

    public static VolleyTool instances(Context contexts) {
        context = contexts;
        if (tool == null) {
            tool = new VolleyTool();
        }
        return tool;
    }

    private VolleyTool() {
    }

    /**
     * 发送post请求 发送参数
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param listener 回调
     */
    public void sendPost(String url, final Map<String, String> params,
                         final RequestListener listener) {

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.fail(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (params != null) {
                    return params;
                }
                return super.getParams();
            }
        };
        initVolley(context).add(request);
    }

    /**
     * 发送get请求
     *
     * @param url      请求地址
     * @param listener 请求回调
     */

    public void sendGet(String url, Map<String, String> params, final RequestListener listener) {
        String sendUrl = "";
        if (params != null) {
            // The output of map2url is appended directly, so url must already end with '?' or '&'.
            // For example, SERVER plus {a=ys} gives "...?a=ys".
            sendUrl = url + URLUtils.map2url(params);
        } else {
            sendUrl = url;
        }
        L.e("占卜   " + sendUrl);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, sendUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.fail(error);
                        }
                    }
                });
        initVolley(context).add(request);
    }

    /**
     * 维护 Volley 队列 这里使用的单例模式
     */
    private static RequestQueue initVolley(Context context) {
        // The queue is built from the first context that reaches this point. Later contexts are
        // ignored.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    public interface RequestListener {
        void success(String response);

        void fail(VolleyError error);
    }

    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param image   要显示的ImageView控件
     * @param url     地址
     */
    public static void loadNetImage(Context context, ImageView image, String url) {
        RequestQueue mQueue = initVolley(context);// Volley 创建的 线程队列
        LruImageCache lruImageCache = LruImageCache.instance();
        ImageLoader imageLoader = new ImageLoader(mQueue, lruImageCache);
        // Nothing is requested if any argument is null. Resource ids of 0 mean no placeholder and
        // no error image are set.
        if (context != null && image != null && url != null) {
            imageLoader.get(
                    url,
                    ImageLoader.getImageListener(image, 0,
                            0));
        }

    }
    /**
     * 加载网络图片，仅当控件的 tag 与地址一致时加载
     *
     * @param context 上下文
     * @param image   要显示的ImageView控件
     * @param url     地址
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    public static void loadNetImage(Context context, ImageView image, String url , int maxWidth , int maxHeight) {
        RequestQueue mQueue = initVolley(context);// Volley 创建的 线程队列
        LruImageCache lruImageCache = LruImageCache.instance();
        ImageLoader imageLoader = new ImageLoader(mQueue, lruImageCache);
        if (context != null && image != null && url != null) {
            // The image loads only when the view's tag equals url, so the caller must set the tag
            // to url beforehand. A view that has been re-tagged for another url skips the request.
            final String imageUrl = (String) image.getTag();
            if (url.equals(imageUrl)){
                // maxWidth and maxHeight let ImageLoader scale the bitmap down while decoding.
                // R.mipmap.error serves as both the placeholder and the error image.
                imageLoader.get(
                        url,
                        ImageLoader.getImageListener(image,
                                R.mipmap.error, R.mipmap.error), maxWidth , maxHeight);
            }
        }

    }


}
