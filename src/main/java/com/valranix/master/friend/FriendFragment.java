/*
 * Shows the current user's follow list in a pull-to-refresh list with a fixed header row on top.
 * The view tree is built once and cached. initView must run before initData because the network
 * callback writes into the list view, and each pull-down repeats the same fetch. Every reply ends
 * the refresh animation, but only a successful reply that has a follow list attaches an adapter.
 */
package com.valranix.master.friend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valranix.master.R;
import com.valranix.master.adapter.FriendListAdapter;
import com.valranix.master.entity.FollowsEntity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseFragment;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.view.pulltorefresh.PullToRefreshBase;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

public class FriendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout, the header and the first fetch happen only
     * once per fragment instance.
     */
    private View rootView;//根布局
    private PullToRefreshListView listView;
    private FollowsEntity follows;
    private FriendListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When the fragment's view is created again, the cached tree is returned as it is and no
        // new request is made; only a pull-down fetches again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fram_friend_layout,null);
            initView();
            initData();
            initListener();
        }

        return rootView;
    }

    private void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reruns the whole fetch. Pull-up has no action, so the list never
                // loads further pages.
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void initData() {
        // Requests the follows of the uid from getUid() with the getfollows action; on success the
        // listener gets the parsed FollowsEntity.
        URLUtils.getFriendsList(getContext(), "getfollows", getUid(), new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    follows = (FollowsEntity) obj;
                    // The adapter is built from the first successful response. Later successful
                    // responses with a follow list hand it to a new adapter on the list.
                    if (adapter == null) {
                        adapter = new FriendListAdapter(getContext(),follows);

                        // If the first reply has no follow list, the adapter is kept but not
                        // attached, so the list stays empty until a later reply carries one.
                        if(follows.getFollow() != null) {
                            listView.setAdapter(adapter);
                        }
                    }else if(follows.getFollow() != null){
                        listView.setAdapter(adapter = new FriendListAdapter(getContext(), follows));
                    }
                }
                // Runs on success and failure alike, so the refresh indicator stops after every
                // reply.
                listView.onRefreshComplete();
            }
        });
    }

    private void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_friend);

        // The header reuses the friend-row layout as a fixed entry with its own icon and label,
        // the divider hidden and both border lines shown.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_head_layout,null);
        LinearLayout ll_circle = (LinearLayout) view.findViewById(R.id.ll_friend_circle);
        ll_circle.setOnClickListener(this);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_friend_item_headImg);
        iv_head.setImageResource(R.mipmap.icon_act);

        TextView tv_divide = (TextView) view.findViewById(R.id.tv_friend_divider);

        tv_divide.setVisibility(View.GONE);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_friend_item_name);
        tv_name.setText("好友动态");

        TextView tv_linTop = (TextView) view.findViewById(R.id.tv_friend_line_top);
        tv_linTop.setVisibility(View.VISIBLE);

        TextView tv_linBettom = (TextView) view.findViewById(R.id.tv_friend_line_bettom);
        tv_linBettom.setVisibility(View.VISIBLE);

        // Added here, ahead of any setAdapter in the fetch callback, as older ListView versions
        // require headers to be added before the adapter.
        listView.getRefreshableView().addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_friend_circle:
                // The header entry only shows a hint toast and opens no screen.
                UIUtils.showHintToast(getContext());
                break;
        }
    }
}
