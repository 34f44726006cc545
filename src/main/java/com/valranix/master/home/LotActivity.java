/*
 * Shows a pull-to-refresh list of users fetched with URLUtils.getFriendsList under the "yuanfen"
 * type, each row showing avatar, sex icon, age, constellation, nickname and a follow button.
 * onCreate runs initView first, which finds the list and adds its header, and then initData, which
 * sends the request. The callback stores the LotEntity in the shared lot field, and LotAdapter
 * reads every row straight from lot when it binds. A pull down reruns initData, while a pull up
 * only ends the refresh. Tapping a row's follow button calls follow, which sends a GET and
 * switches that button to the followed style when the server answers code 0.
 */
package com.valranix.master.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.LotEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.CircleImageView;
import com.valranix.master.view.pulltorefresh.PullToRefreshBase;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:缘分
 */
public class LotActivity extends BaseActivity {

    private View view_title;
    private TextView tv_title;

    private PullToRefreshListView listView;

    /**
     * Last successful list response; null until the first callback succeeds, and LotAdapter reads
     * every count and row from it.
     */
    private LotEntity lot;
    /**
     * Created lazily on the first successful response, so getCount never runs while lot is still
     * null.
     */
    private LotAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lot_layout);
        initView();
        initData();
    }

    /**
     * Requests the list and registers the refresh listener; each pull down calls this method
     * again, so the request is repeated and the listener is set again.
     */
    private void initData() {
        URLUtils.getFriendsList(this, "yuanfen", getUid(), new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    lot = (LotEntity) obj;
                    // The first result attaches a new adapter to the list; later results keep that
                    // adapter and only tell it that lot has changed.
                    if (adapter == null) {
                        adapter = new LotAdapter(LotActivity.this);
                        listView.setAdapter(adapter);
                        return;
                    }
                    adapter.notifyDataSetChanged();

                }
                // 关闭刷新效果
                listView.onRefreshComplete();
            }
        });

        // 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            // There is no paging here, so a pull up just stops the refresh animation at once.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.onRefreshComplete();
            }
        });
    }

    private void initView() {

        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("缘分");

        listView = (PullToRefreshListView) findViewById(R.id.lv_lot_list);

        // 添加头布局
        View headView = LayoutInflater.from(this).inflate(R.layout.item_lot_list_head_layout, null);
        // The header goes onto the inner ListView returned by getRefreshableView, and it is added
        // before any adapter is set.
        listView.getRefreshableView().addHeaderView(headView);
    }

    class LotAdapter extends BaseAdapter {

        private Context context;

        public LotAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count is the size of the yuanfen list in the latest response; the header row is
            // not part of this count.
            return lot.getYuanfen().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holer;

            // Recycles rows: a new row is inflated only when none is offered, and its child views
            // are cached in a ViewHolder tag for later binds.
            if (convertView == null) {
                holer = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lot_layout, null);
                holer.headImg = (CircleImageView) convertView.findViewById(R.id.civ_lot_item_headImg);
                holer.iv_sex = (ImageView) convertView.findViewById(R.id.iv_lot_item_sex);
                holer.tv_nickName = (TextView) convertView.findViewById(R.id.tv_lot_nickName);
                holer.tv_constellation = (TextView) convertView.findViewById(R.id.tv_lot_constellation);
                holer.tv_age = (TextView) convertView.findViewById(R.id.tv_lot_item_age);
                holer.tv_attention = (TextView) convertView.findViewById(R.id.tv_lot_item_attention);
                convertView.setTag(holer);
            } else {
                holer = (ViewHolder) convertView.getTag();
            }

            // An is_follow value of exactly "1" shows the followed label and background; any other
            // value shows the "+ 关注" button.
            if (lot.getYuanfen().get(position).getIs_follow().equals("1")) {
                holer.tv_attention.setText("已关注");
                holer.tv_attention.setBackgroundResource(R.drawable.bg_attention_btn_yes);
            } else {
                holer.tv_attention.setText("+ 关注");
                holer.tv_attention.setBackgroundResource(R.drawable.bg_attention_btn);
            }

            // The anonymous click listener below can only capture a final variable, so the holder
            // is copied here.
            final ViewHolder finalHoler = holer;

            VolleyTool.loadNetImage(context, holer.headImg, lot.getYuanfen().get(position).getPic());

            // Only the exact text "女" picks the female icon; every other value, including an empty
            // one, shows the male icon.
            if (lot.getYuanfen().get(position).getSex().equals("女")) {
                holer.iv_sex.setImageResource(R.mipmap.nv);
            } else {
                holer.iv_sex.setImageResource(R.mipmap.nan);
            }

            int year = Calendar.getInstance().get(Calendar.YEAR);
            int age = 0;

            // The text before the first '-' in the birthday is parsed as the birth year, and the
            // age is the calendar year minus that year, with month and day ignored. An empty
            // birthday leaves the age at 0, so the row shows "0岁".
            if (!TextUtils.isEmpty(lot.getYuanfen().get(position).getBirthday())) {
                String birthYear = lot.getYuanfen().get(position).getBirthday().split("-")[0];
                age = year - Integer.parseInt(birthYear);

            }

            holer.tv_age.setText(age + "岁");

            holer.tv_constellation.setText(lot.getYuanfen().get(position).getXingzuo());
            holer.tv_nickName.setText(lot.getYuanfen().get(position).getUser_nicename());
            // 关注绑定事件
            holer.tv_attention.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind, so a recycled row sends the ID of the
                // user now at this position.
                @Override
                public void onClick(View v) {
                    follow(finalHoler.tv_attention, lot.getYuanfen().get(position).getID());
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views so getView does not call findViewById again on recycled
         * rows.
         */
        class ViewHolder {
            CircleImageView headImg;
            TextView tv_nickName;
            ImageView iv_sex;
            TextView tv_constellation;
            TextView tv_age;
            TextView tv_attention;
        }
    }

    /**
     * 关注好友
     * 
     * @param tv_attention
     *            关注按钮
     * @param fid
     *            关注人ID
     */
    public void follow(final TextView tv_attention, String fid) {
        // Builds the follow request with the current user's uid and the followed user's fid as
        // query parameters.
        String url = "http://api.example/api?a=follow&uid=" + getUid() + "&fid=" + fid;
        VolleyTool.instances(this).sendGet(url, null, new VolleyTool.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 0 changes the button; any other code leaves it unchanged, and
                    // lot's is_follow value is not updated.
                    if (code == 0) {
                        tv_attention.setText("已关注");
                        tv_attention.setBackgroundResource(R.drawable.bg_attention_btn_yes);
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, and the button keeps its old state.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(VolleyError error) {
                // A network failure shows a toast and leaves the button unchanged.
                showToast("请求失败");
            }
        });
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DonewsAgent is told of each pause here and of each resume in onResume, so the two calls
        // stay paired.
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }

}
