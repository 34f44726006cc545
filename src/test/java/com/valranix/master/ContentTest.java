/*
 * Drives the daily test, article and video details, news details and lot screens through
 * Robolectric, checking each against what the served answers hold. Expected values mostly come
 * from the same URLUtils requests the screens make, through call, so the tests follow the served
 * data rather than fixed copies. Screens are opened with the entity and tag extras and chained by
 * next, which clicks a button and opens the intent the click started. Several cases then switch
 * every answer to an HTML page with answerAll and check that the request reports failure.
 */
package com.valranix.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valranix.master.entity.NewsEntity;
import com.valranix.master.home.DetailsWebActivity;
import com.valranix.master.home.LotActivity;
import com.valranix.master.home.StartTestActivity;
import com.valranix.master.home.TestTopicActivity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.TestResultActivity;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppCase {

    @SuppressWarnings("unchecked")
    private static NewsEntity first(Consumer<ResultEntityListener> request) {
        return ((List<NewsEntity>) call(request)[1]).get(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, the root the View overload needs, so any id in the
     * activity's hierarchy is found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private <T extends Activity> T show(Class<T> cls, NewsEntity entity, String tag) {
        // Puts the entity under "entity" and the tag under "mTAG", the same extras HomeTest checks
        // on intents started from the home rows.
        return open(cls, new Intent(app, cls).putExtra("entity", entity).putExtra("mTAG", tag));
    }

    /** 点击 id 后打开它启动的界面 */
    private static <T extends Activity> T next(Activity a, int id, Class<T> cls) {
        click(a, id);
        // The started intent must name cls. The same intent is then opened, so the new screen
        // receives exactly the extras the clicking screen put in.
        Intent i = started(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    /** 每日一测：a=cs 载入测试 → 题目 → 答案；没有的测试与非 JSON 的回答只报失败 */
    @Test
    public void dailyTestShowsQuestionThenAnswer() {
        NewsEntity entity = first(l -> URLUtils.getTestListData(app, 1, l));
        StartTestActivity start = show(StartTestActivity.class, entity, "test");
        assertEquals(entity.getTitle(), text(start, R.id.tv_home_test_start_bg));
        // The title comes straight from the entity, but this content arrives from a request, so it
        // is polled with waitFor instead of being asserted once.
        waitFor(() -> text(start, R.id.tv_home_test_start_content).equals("看看你在爱情里是什么样的人。"));
        TestTopicActivity topic = next(start, R.id.btn_start_test, TestTopicActivity.class);
        assertEquals("周末你更想：A. 宅家看电影 B. 和朋友出游", text(topic, R.id.tv_test_topic_content));
        TestResultActivity result = next(topic, R.id.btn_look_TestResult, TestResultActivity.class);
        assertEquals(entity.getTitle(), text(result, R.id.tv_title));
        assertEquals("选A：你温柔专一；选B：你热情主动。", text(result, R.id.tv_test_result));

        // An entity whose only field is id "999" names a test that has no answer, so opening it
        // must end in the 请求失败 toast.
        show(StartTestActivity.class, new Gson().fromJson("{\"id\":\"999\"}", NewsEntity.class), "test");
        waitFor(() -> "请求失败".equals(toast()));
        // Once every answer is an HTML page, the details request reports false in element 0
        // instead of throwing.
        answerAll("<html></html>");
        assertEquals(false, call(l -> URLUtils.getTestDeatils(app, entity.getId(), l))[0]);
    }

    /** 文章载入HTML正文、不显示图片；视频载入其地址并显示图片 */
    @Test
    public void detailsLoadHtmlOrAddress() {
        NewsEntity read = first(l -> URLUtils.getReadListData(app, 1, l));
        DetailsWebActivity a = show(DetailsWebActivity.class, read, "read");
        assertEquals(read.getTitle(), text(a, R.id.tv_title));
        // An article is loaded as HTML data through loadDataWithBaseURL, with weixin as the body.
        // A video, below, is loaded through loadUrl, with weixin as the address.
        assertEquals(read.getWeixin(), shadowOf((WebView) a.findViewById(R.id.web_read)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, a.findViewById(R.id.iv_news_details).getVisibility());

        NewsEntity video = first(l -> URLUtils.getVideoListData(app, 1, l));
        DetailsWebActivity v = show(DetailsWebActivity.class, video, "video");
        assertEquals(video.getWeixin(), shadowOf((WebView) v.findViewById(R.id.web_read)).getLastLoadedUrl());
        ImageView img = v.findViewById(R.id.iv_news_details);
        waitFor(() -> picture(img));
        assertEquals(View.VISIBLE, img.getVisibility());
    }

    /** 图片已显示；ImageLoader 延迟 100ms 才交付图片 */
    static boolean picture(ImageView img) {
        // Advancing the fake clock instead of sleeping lets each waitFor poll move queued image
        // work forward. A null drawable means the image has not arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return img.getDrawable() != null;
    }

    /** getNewsDetails：a=show 取回一篇文章 */
    @Test
    public void newsDetailsReturnsArticle() {
        NewsEntity read = first(l -> URLUtils.getReadListData(app, 1, l));
        Object[] r = call(l -> URLUtils.getNewsDetails(app, read.getId(), l));
        assertEquals(true, r[0]);
        // toJsonTree turns whatever object the callback delivered into JSON fields. The check then
        // rests only on the id, title and weixin keys, not on the result's class.
        JsonObject details = new Gson().toJsonTree(r[1]).getAsJsonObject();
        assertEquals(read.getId(), details.get("id").getAsString());
        assertEquals(read.getTitle(), details.get("title").getAsString());
        assertEquals(read.getWeixin(), details.get("weixin").getAsString());
    }

    /** 小雨（1992-5-3）所在行的关注按钮，先核对年龄与星座 */
    private static TextView lotRow(LotActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_lot_list)).getRefreshableView();
        // Rows appear only after the list request answers. getChildCount includes the header
        // views, so the test waits for one view beyond them and takes that first data row.
        waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount());
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("小雨", text(row, R.id.tv_lot_nickName));
        // The expected age is the current year minus 1992, with no month or day check. It matches
        // only an age shown as a plain year difference.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1992) + "岁", text(row, R.id.tv_lot_item_age));
        assertEquals("金牛座", text(row, R.id.tv_lot_constellation));
        return row.findViewById(R.id.tv_lot_item_attention);
    }

    /** 缘分：列出配对用户，"+ 关注"经服务器关注，重新打开仍为已关注 */
    @Test
    public void lotListsMatchesAndFollows() {
        loggedIn();
        TextView follow = lotRow(open(LotActivity.class));
        assertEquals("+ 关注", follow.getText().toString());
        assertTrue(follow.performClick());
        // The label changes only after the server answers. Reopening LotActivity builds a fresh
        // list, so 已关注 there shows the follow was kept by the server and not only in the old view.
        waitFor(() -> follow.getText().toString().equals("已关注"));
        assertEquals("已关注", lotRow(open(LotActivity.class)).getText().toString());
    }
}
