/*
 * Shows one row per entry of the follow list held in a FollowsEntity, each with a nickname and a
 * round head image. A row is inflated only when the parent passes no convertView. Its two views
 * are then cached in a ViewHolder tag, so recycled rows skip the lookups. Count and contents are
 * read from the entity's list at each call.
 */
package com.valranix.master.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valranix.master.R;
import com.valranix.master.entity.FollowsEntity;
import com.valranix.master.entity.LotsEntity;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.CircleImageView;

public class FriendListAdapter extends BaseAdapter {

    private Context context;
    private FollowsEntity follows;

    public FriendListAdapter(Context context, FollowsEntity follows) {
        this.context = context;
        this.follows = follows;
    }

    @Override
    public int getCount() {
        // The entity's follow list must be set before the adapter is used. The count is its size,
        // and null entries are counted too.
        return follows.getFollow().size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows read the entity's list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_layout,null);
            holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_friend_item_headImg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_friend_item_name);
            convertView.setTag(holder);
        }else{
            // A recycled row keeps the holder attached at inflation, so its views come back
            // without lookups.
            holder = (ViewHolder) convertView.getTag();
        }

       // A null entry shows no name and the default image, as does a user without a picture.
       if(follows.getFollow().get(position) != null){
           holder.tv_name.setText(follows.getFollow().get(position).getUser_nicename());
           holder.iv_head.setTag("123");
           String pic = follows.getFollow().get(position).getPic();
           // TextUtils.isEmpty treats null and "" alike, so both fall back to the default image.
           // That also replaces any picture left on a recycled row.
           if(!TextUtils.isEmpty(pic)){
               VolleyTool.loadNetImage(context,holder.iv_head,pic);
           }else{
               holder.iv_head.setImageResource(R.mipmap.touxiang);
           }
       }else{
           holder.tv_name.setText("");
           holder.iv_head.setImageResource(R.mipmap.touxiang);
       }

        return convertView;
    }

    class ViewHolder{
        CircleImageView iv_head;
        TextView tv_name;
    }
}
