/*
 * Builds requests for a remote API, sends them through the shared VolleyTool singleton, and turns
 * each raw reply into a boolean flag plus a payload for a ResultEntityListener. Every network
 * method follows one path: it puts together a parameter map or query string, calls sendPost or
 * sendGet, then parses the reply in the RequestListener callback with org.json or Gson and reports
 * SUCCESS_CODE or ERROR_CODE. startLogin saves the returned uid and sign through SPUtils.
 * getUserInformation, submitOpinion, getUid and getSign read them back, so they carry real
 * credentials only after a successful login. init builds the cache directory tree on external
 * storage.
 */
package com.valranix.master.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valranix.master.entity.AstrolabeEntity;
import com.valranix.master.entity.CarouselEntity;
import com.valranix.master.entity.DetailsEntitiy;
import com.valranix.master.entity.FollowsEntity;
import com.valranix.master.entity.LotEntity;
import com.valranix.master.entity.LuckEntity;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.entity.TestEntity;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.interfaces.ResultEntityListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class URLUtils {

    /**
     * These two flags are the first argument of every listener.success call. Failures also arrive
     * through success(ERROR_CODE, ...), never through a separate error callback, so callers must
     * test the flag before using the payload.
     */
    public static final boolean SUCCESS_CODE = true;
    public static final boolean ERROR_CODE = false;

    /**
     * All three constants hold the same base address ending in '?', so an action query such as
     * "a=news&type=1" can be appended directly, as HOME_BANNER and the other URL constants below
     * do.
     */
    public static final String LOGIN_URL = "https://www.astro-api.example/api?"; // 用户登录请求地址
    public static final String REGISTER_URL = "https://www.astro-api.example/api?"; // 用户注册请求地址
    public static final String SERVER = "https://www.astro-api.example/api?";

    /**
     * Evaluated once, when the class loads. Every directory constant below is derived from this
     * absolute path.
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    // 根路径
    public static final String DONEWS_TWOE_ROOT_DIR = SDCARD_PATH + "/constellationMaster";
    // 缓存
    public static final String CACHE_ROOT_DIR = DONEWS_TWOE_ROOT_DIR
            + "/cache";
    // 图片缓存
    public static final String IMAGE_CACHE = CACHE_ROOT_DIR + "/image";
    public static final String HEAD_IAMGE_NAME = "user_headIMG.png";

    /**
     * File.mkdir creates only the last path segment and fails if the parent is missing, so root,
     * cache and image must be created in this order. The exists checks make repeated calls
     * harmless. A failed mkdir is silent here, so anything writing into these directories must
     * cope with them being absent.
     */
    public static void init(Context context) {
        File file = new File(DONEWS_TWOE_ROOT_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        File cacheFile = new File(CACHE_ROOT_DIR);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        File imageFile = new File(IMAGE_CACHE);
        if (!imageFile.exists()) {
            imageFile.mkdir();
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's own iteration order and
     * without URL encoding, so values must already be URL-safe. For example, {a=ys, id=3} yields
     * "a=ys&id=3" or "id=3&a=ys", depending on the Map. A null map returns "". An empty map also
     * returns "", because the buffer stays empty and there is no '&' to strip. Null keys or values
     * become the text "null".
     */
    public static String map2url(Map<String, String> params) {
        String temp = "";
        if (params == null) {
            return temp;
        }
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            buffer.append(key + "=" + value);
            buffer.append("&");
        }
        temp = buffer.toString();
        // 判断路劲是否是以&结束 如果是这删除该字符
        if (temp.endsWith("&")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Posts a=check_code with the phone number. A server code of 0 is reported as success. Any
     * other code, a parse error or a network failure gives ERROR_CODE with a fixed message string,
     * so the server's own reply text never reaches the caller.
     */
    public static void getCode(Context context, String phone, final ResultEntityListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "check_code");
        params.put("phone", phone);
        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt throws JSONException when "code" is missing or not numeric.
                            // That sends a well-formed but unexpected reply into the catch below,
                            // the same as unparsable text.
                            code = object.getInt("code");
                            if (code == 0) {
                                listener.success(SUCCESS_CODE, "验证码获取成功");
                            } else {
                                listener.success(ERROR_CODE, "获取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "解析错误");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求失败");
                    }
                });
    }

    /**
     * Posts a=updateuserpass1 with phone, verification code and new password. Unlike getCode, this
     * method passes the raw reply body to the listener both for code 0 and for any other code, so
     * the caller can read the server's message. Only parse and network failures produce fixed
     * strings.
     */
    public static void findPassword(Context context, String phone, String code,
                                    String password, final ResultEntityListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "updateuserpass1");
        params.put("phone", phone);
        params.put("code", code);
        params.put("user_pass", password);

        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        // This int code shadows the String code parameter. The parameter was
                        // already copied into params above, so nothing in the callback needs it.
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            code = object.getInt("code");
                            if (code == 0) {
                                listener.success(SUCCESS_CODE, response);
                            } else {
                                listener.success(ERROR_CODE, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "解析错误");
                        }

                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求错误");

                    }
                });
    }

    // 用户注册
    public static void startRegister(Context context, String userName,
                                     String password, String code, final ResultEntityListener listener) {
        // Sends a=register with login name, password and verification code. Replies are handled
        // exactly as in findPassword: the raw body is passed along for both outcomes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "register");
        params.put("user_login", userName);
        params.put("user_pass", password);
        params.put("code", code);
        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            code = object.getInt("code");
                            if (code == 0) {
                                listener.success(SUCCESS_CODE, response);
                            } else {
                                listener.success(ERROR_CODE, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "解析错误");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求失败");
                    }
                });
    }

    /**
     * Posts a=login. On Constants.SUCCESS the method saves uid and sign before notifying the
     * listener. Each other known code maps to its own message, and unknown codes or JSON errors
     * map to a generic failure message. Because switch labels must be compile-time constants,
     * these Constants fields are constant ints.
     */
    public static void startLogin(final Context context, String userName, String password,
                                  final ResultEntityListener listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "login");
        params.put("user_login", userName);
        params.put("user_pass", password);

        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            code = object.getInt("code");
                            switch (code) {
                                case Constants.SUCCESS:
                                    // Both values are read before either is saved. If sign is
                                    // missing, getString throws and the catch runs before any
                                    // SPUtils.put, so a half-filled login is never stored.
                                    String uid = object.getString("uid");
                                    String sign = object.getString("sign");
                                    SPUtils.put(context, "uid", uid);
                                    SPUtils.put(context, "sign", sign);
                                    // The listener is notified only after both values are saved. A
                                    // caller can therefore call getUserInformation or
                                    // submitOpinion straight from this callback.
                                    listener.success(SUCCESS_CODE, "登录成功");
                                    break;

                                case Constants.NO_USER_NAME:
                                    listener.success(ERROR_CODE, "请输入用户名");
                                    break;

                                case Constants.NO_PASSWORD:
                                    listener.success(ERROR_CODE, "请输入密码");
                                    break;

                                case Constants.PASSWORD_ERROR:
                                    listener.success(ERROR_CODE, "密码错误");
                                    break;
                                case Constants.USER_INVALID:
                                    listener.success(ERROR_CODE, "无效的用户名");
                                    break;
                                default:
                                    listener.success(ERROR_CODE, "登录失败");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "登录失败");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求失败");
                    }
                });
    }

    /**
     * Reads the uid and sign saved by startLogin, which are "" if login never succeeded, and posts
     * a=user. A parsed reply is cached three ways in SPUtils: the raw JSON under user_info, the
     * login name under phone, and the birthday.
     */
    public static void getUserInformation(final Context context,
                                          final ResultEntityListener listener) {

        String uid = (String) SPUtils.get(context, "uid", "");
        String sign = (String) SPUtils.get(context, "sign", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "user");
        params.put("uid", uid);
        params.put("sign", sign);

        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            // 校验返回内容是否为 JSON
                            new JSONObject(response);
                            // Gson fills a UserEntity from the same text the line above already
                            // proved to be a JSON object.
                            UserEntity entity = new Gson().fromJson(response,
                                    UserEntity.class);
                            // The null check protects only the SPUtils writes. SUCCESS_CODE is
                            // still reported with whatever Gson returned.
                            if (entity != null) {
                                SPUtils.put(context, "user_info", response);
                                SPUtils.put(context, "phone", entity.getUser_login());
                                SPUtils.put(context, "birthday", entity.getBirthday());
                            }
                            listener.success(SUCCESS_CODE, entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, null);
                        }

                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, null);
                    }
                });
    }

    /**
     * The caller supplies the whole parameter map, including the "a" action and any uid and sign.
     * Nothing is added here. Code 0 yields a fixed message, and any other code passes the raw
     * reply body through.
     */
    public static void ChangeUserInfo(Context context, Map<String, String> params, final ResultEntityListener listener) {
        VolleyTool.instances(context).sendPost(URLUtils.REGISTER_URL, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            code = object.getInt("code");
                            if (code == 0) {
                                listener.success(SUCCESS_CODE, "保存成功");
                            } else {
                                listener.success(ERROR_CODE, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "请求失败");
                        }

                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求失败");
                    }
                });
    }

    /**
     * Uses getUid and getSign, which give empty strings before login, and posts to SERVER. When
     * parsing fails, the raw reply text is appended to the error message so the caller can see
     * what came back.
     */
    public static void submitOpinion(Context context, String opinion, final ResultEntityListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "opinion");
        params.put("uid", getUid(context));
        params.put("sign", getSign(context));
        params.put("opinion", opinion);
        VolleyTool.instances(context).sendPost(URLUtils.SERVER, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        int code;
                        try {
                            JSONObject object = new JSONObject(response);
                            code = object.getInt("code");
                            if (code == 0) {
                                listener.success(SUCCESS_CODE, response);
                            } else {
                                listener.success(ERROR_CODE, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "解析错误" + " json " + response);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求错误");
                    }
                });
    }

    /**
     * SERVER and this suffix are both constant strings, so the concatenation is a compile-time
     * constant and does not depend on the order of static initialisation.
     */
    public static final String HOME_BANNER = SERVER + "a=news&type=1";

    /**
     * Issues a GET with null params, so HOME_BANNER is sent unchanged.
     */
    public static void getHomeCarousel(Context context, final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(HOME_BANNER, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        List<CarouselEntity> data = new ArrayList<CarouselEntity>();
                        try {
                            JSONObject object = new JSONObject(response);
                            // The reply must be an object whose keys are "1", "2", ... up to its
                            // key count, because key i+1 is read for each i. For example, three
                            // keys must be "1","2","3". Any other key, such as an extra "code"
                            // field, makes getJSONObject throw, and the whole call reports false
                            // with null, not a partial list.
                            for (int i = 0; i < object.length(); i++) {
                                JSONObject item = object.getJSONObject(i + 1 + "");
                                String img = item.getString("img");
                                String url = item.getString("url");
                                String title = item.getString("title");
                                CarouselEntity entity = new CarouselEntity();
                                entity.setImg(img);
                                entity.setUrl(url);
                                entity.setTitle(title);
                                data.add(entity);
                            }
                            listener.success(true, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(false, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        L.e(error.toString());
                        listener.success(false, null);
                    }
                });
    }

    /**
     * Each constant ends with "paging=", so callers append the page number directly. For example,
     * HOME_READ + 2 ends in "catid=2&limit=5&paging=2". The constants differ only in catid.
     */
    public static final String HOME_TEST = SERVER + "a=news&type=2&catid=7&limit=5&paging=";
    public static final String HOME_VIDEO = SERVER + "a=news&type=2&catid=5&limit=5&paging=";
    public static final String HOME_READ = SERVER + "a=news&type=2&catid=2&limit=5&paging=";
    public static final String HOME_LUCK = SERVER + "a=news&type=2&catid=3&limit=5&paging=";

    /**
     * Chooses the endpoint by type: "test" picks HOME_TEST, "read" picks HOME_READ, and any other
     * value, including an unknown one, picks HOME_VIDEO. A null type throws NullPointerException
     * at equals before any request is sent.
     */
    public static void getTestListData(Context context, String type, int paging,
                                       final ResultEntityListener listener) {
        String url = "";
        if (type.equals("test")) {
            url = HOME_TEST;
        } else if (type.equals("read")) {
            url = HOME_READ;
        } else {
            url = HOME_VIDEO;
        }
        VolleyTool.instances(context).sendGet(url + paging, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        // An empty body reports false before Gson is called.
                        if (TextUtils.isEmpty(response)) {
                            listener.success(false, null);
                        } else {
                            try {
                                List<NewsEntity> data = new ArrayList<NewsEntity>();
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic type
                                // LinkedList<NewsEntity> at runtime. Gson needs it because a plain
                                // class literal would lose the element type to erasure. The reply
                                // must therefore be a JSON array.
                                Type listType = new TypeToken<LinkedList<NewsEntity>>() {
                                }.getType();
                                LinkedList<NewsEntity> news = gson.fromJson(response,
                                        listType);
                                // The parsed LinkedList is copied element by element into an
                                // ArrayList, so the listener always receives an ArrayList. A null
                                // result from Gson makes this loop throw NullPointerException,
                                // which the catch of Exception turns into a false result.
                                for (NewsEntity entity : news) {
                                    data.add(entity);
                                }
                                listener.success(true, data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.success(false, null);
                            }
                        }

                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(false, null);
                    }
                });
    }

    /**
     * Same parsing and empty-body handling as the overload above, but always against HOME_TEST.
     */
    public static void getTestListData(Context context, int paging,
                                       final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(HOME_TEST + paging, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        if (TextUtils.isEmpty(response)) {
                            listener.success(false, null);
                        } else {
                            try {
                                List<NewsEntity> data = new ArrayList<NewsEntity>();
                                Gson gson = new Gson();
                                Type listType = new TypeToken<LinkedList<NewsEntity>>() {
                                }.getType();
                                LinkedList<NewsEntity> news = gson.fromJson(response,
                                        listType);
                                for (NewsEntity entity : news) {
                                    data.add(entity);
                                }
                                listener.success(true, data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.success(false, null);
                            }
                        }

                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(false, null);
                    }
                });
    }

    /**
     * Same parsing as getTestListData but without the empty-body check. Gson returns null for an
     * empty document, so the loop throws and the catch still reports false with null.
     */
    public static void getReadListData(Context context, int paging,
                                       final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(HOME_READ + paging, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        try {
                            List<NewsEntity> data = new ArrayList<NewsEntity>();
                            Gson gson = new Gson();
                            Type listType = new TypeToken<LinkedList<NewsEntity>>() {
                            }.getType();
                            LinkedList<NewsEntity> news = gson.fromJson(response,
                                    listType);
                            for (NewsEntity entity : news) {
                                data.add(entity);
                            }
                            listener.success(true, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.success(false, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(false, null);
                    }
                });
    }

    /**
     * Identical to getReadListData except that it uses the HOME_VIDEO endpoint.
     */
    public static void getVideoListData(Context context, int paging,
                                        final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(HOME_VIDEO + paging, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        try {
                            List<NewsEntity> data = new ArrayList<NewsEntity>();
                            Gson gson = new Gson();
                            Type listType = new TypeToken<LinkedList<NewsEntity>>() {
                            }.getType();
                            LinkedList<NewsEntity> news = gson.fromJson(response,
                                    listType);
                            for (NewsEntity entity : news) {
                                data.add(entity);
                            }
                            listener.success(true, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.success(false, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(false, null);
                    }
                });
    }

    /**
     * The id is appended as given, with no encoding.
     */
    public static final String TEST_DETAILS_SURL = SERVER + "a=cs&id=";

    /**
     * GETs a=cs with the id and parses the reply into a TestEntity. The result counts as a test
     * only when titledata is present. Otherwise, and on any parse or network error, the listener
     * gets ERROR_CODE and null.
     */
    public static void getTestDeatils(Context context, String id,
                                      final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(TEST_DETAILS_SURL + id, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        try {
                            TestEntity testEntity = new Gson().fromJson(response, TestEntity.class);
                            // 没有介绍的回答（如错误信息）不是测试
                            if (testEntity != null && testEntity.getTitledata() != null) {
                                listener.success(SUCCESS_CODE, testEntity);
                            } else {
                                listener.success(ERROR_CODE, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, null);
                    }
                });
    }

    /**
     * NEWS_DETAILS already ends with "a=show&id=" and no value. getNewsDetails sends that URL
     * unchanged and also puts a and id in the POST body.
     */
    public static final String NEWS_DETAILS = SERVER + "a=show&id=";
    public static final String NEWS_DETAILS_SURL = SERVER + "a=surl&id=";

    /**
     * Posts a=show with the article id and parses the reply into a DetailsEntitiy. The success
     * payload is a DetailsEntitiy, but both failure payloads are message strings, so callers must
     * check the flag before casting.
     */
    public static void getNewsDetails(Context context, String id,
                                      final ResultEntityListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "show");
        params.put("id", id);
        VolleyTool.instances(context).sendPost(NEWS_DETAILS, params,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            // 校验返回内容是否为 JSON
                            new JSONObject(response);
                            DetailsEntitiy read = new Gson().fromJson(response, DetailsEntitiy.class);
                            listener.success(SUCCESS_CODE, read);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, "解析错误");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, "请求错误");
                    }
                });
    }

    public static final String DIVINATION = SERVER + "a=zhanbu";

    /**
     * Builds the query directly instead of using map2url. For example, type 3 and date value D
     * give SERVER + "a=ys&id=3&t=D". Only the "ys" field is read, into a new LuckEntity.
     */
    public static void getLuckDetails(Context context, int type,
                                      String date, final ResultEntityListener listener) {
        String url = SERVER + "a=ys&id=" + type + "&t=" + date;
        VolleyTool.instances(context).sendGet(url, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        LuckEntity luckEntity = new LuckEntity();
                        try {
                            JSONObject object = new JSONObject(response);
                            // optString returns "" when "ys" is absent, so any JSON object, even
                            // one without ys, is reported as true. Only a body that is not a JSON
                            // object reports false.
                            String msg = object.optString("ys");
                            luckEntity.setYs(msg);
                            listener.success(true, luckEntity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.success(false, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(false, null);
                    }
                });
    }

    /**
     * date must hold at least year, month and day, and time at least hour and minute. Fewer
     * elements throw ArrayIndexOutOfBoundsException before any request is made. For example, date
     * {Y,M,D} and time {H,I} give "a=xingpan&year=Y&mon=M&d=D&h=H&i=I".
     */
    public static void getAstrolabe(Context context, String[] date, String[] time, final ResultEntityListener listener) {
        String url = SERVER + "a=xingpan&year=" + date[0] + "&mon=" + date[1]
                + "&d=" + date[2] + "&h=" + time[0] + "&i=" + time[1];
        VolleyTool.instances(context).sendGet(url, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            AstrolabeEntity entity = new Gson().fromJson(response, AstrolabeEntity.class);
                            // A null entity from Gson is reported as ERROR_CODE rather than passed
                            // on as a successful empty result.
                            if (entity != null) {
                                listener.success(SUCCESS_CODE, entity);
                            } else {
                                listener.success(ERROR_CODE, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.success(ERROR_CODE, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, null);
                    }
                });
    }

    /**
     * type becomes the "a" action of the query. "yuanfen" replies are parsed into LotEntity, and
     * every other type into FollowsEntity. A null entity is still reported as SUCCESS_CODE. Parse
     * exceptions are swallowed without a stack trace and reported as ERROR_CODE with null.
     */
    public static void getFriendsList(Context context, final String type,
                                      String uid, final ResultEntityListener listener) {
        VolleyTool.instances(context).sendGet(SERVER + "a=" + type + "&uid=" + uid, null,
                new VolleyTool.RequestListener() {
                    @Override
                    public void success(final String response) {
                        try {
                            if (type.equals("yuanfen")) {
                                LotEntity entity = new Gson().fromJson(response, LotEntity.class);
                                listener.success(SUCCESS_CODE, entity);
                            } else {
                                FollowsEntity entity = new Gson().fromJson(response, FollowsEntity.class);
                                listener.success(SUCCESS_CODE, entity);
                            }
                        } catch (Exception e) {
                            listener.success(ERROR_CODE, null);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        listener.success(ERROR_CODE, null);
                    }
                });
    }

    /**
     * Returns the uid saved by startLogin, or "" before any login. The cast relies on the value
     * having been stored as a String, as startLogin does.
     */
    public static String getUid(Context context) {
        return (String) SPUtils.get(context, "uid", "");
    }

    /**
     * Returns the sign saved by startLogin, or "" before any login. It is read the same way as
     * getUid.
     */
    public static String getSign(Context context) {
        return (String) SPUtils.get(context, "sign", "");
    }

}
