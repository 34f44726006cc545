/*
 * Shows a fixed list of four recommended apps in a ListView. initView binds the title and list,
 * then initData attaches PushAdapter, whose rows are filled by position with a hard-coded icon and
 * name. Analytics pause and resume calls follow the activity lifecycle.
 */
package com.valranix.master.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.main.BaseActivity;

public class PushApp extends BaseActivity {
    private ListView lv_push;
    private TextView tv_title;
    private View view_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_app_layout);
        initView();
        initData();
    }

    private void initData() {
        lv_push.setAdapter(new PushAdapter());
    }

    /**
     * The row count is fixed at 4, matching the four positions getView fills; a larger count would
     * produce rows that keep the layout defaults.
     */
    class PushAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, so each row is
            // built again when it scrolls back into view.
            View v = LayoutInflater.from(PushApp.this).inflate(R.layout.item_push_app_layout,null);

            ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_pushApp_icon);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_pushApp_name);
            TextView tv_info = (TextView) v.findViewById(R.id.tv_pushApp_info);
            ImageView iv_download = (ImageView) v.findViewById(R.id.iv_pushApp_download);

            // Independent checks, one per position from 0 to 3; each row gets exactly one icon and
            // name.
            if(position == 0){
                iv_icon.setImageResource(R.mipmap.icon_xzds);
                tv_name.setText("星座大师");
            }
            if(position == 1){
                iv_icon.setImageResource(R.mipmap.icon_acx);
                tv_name.setText("爱出行");
            }
            if(position == 2){
                iv_icon.setImageResource(R.mipmap.icon_donews);
                tv_name.setText("DoNews");
            }
            if(position == 3){
                iv_icon.setImageResource(R.mipmap.icon_365key);
                tv_name.setText("365KEY");
            }

            return v;
        }
    }
    private void initView() {
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title.setText("应用推荐");

        lv_push = (ListView) findViewById(R.id.lv_pushApp);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }
}
