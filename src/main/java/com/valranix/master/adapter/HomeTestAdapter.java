/*
 * Shows one row per NewsEntity with a thumbnail, title, date, view count and a like checkbox. The
 * thumbnail is scaled to the screen width at a 1.78:1 ratio. Missing like and view counts are
 * filled with random values and written back into the entity, so they stay fixed on later redraws.
 * Liked rows are remembered by position in a map that outlives row recycling; toggling the box
 * adjusts the shown count and the map together.
 */
package com.valranix.master.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valranix.master.R;
import com.valranix.master.entity.NewsEntity;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.VolleyTool;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeTestAdapter extends BaseAdapter{

    private Context context;
    private String tag;
    private List<NewsEntity> data;
    /**
     * Positions whose like box is checked. Only true is ever stored and unchecking removes the
     * key, so a missing key means not liked. Keys are positions, not items, so they stay with a
     * position if the list is reordered.
     */
    private HashMap<Integer,Boolean> map = new HashMap<>();
    public HomeTestAdapter(Context context, String tag,List<NewsEntity> data){
        this.context = context;
        this.tag = tag;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_test_layout,null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_home_test_item_bg);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_home_test_item_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_home_test_item_time);
            holder.tv_look = (TextView) convertView.findViewById(R.id.tv_home_test_item_look);
            holder.cb_like = (CheckBox) convertView.findViewById(R.id.tv_home_test_item_like);
            holder.tv_hint_ad = (TextView) convertView.findViewById(R.id.tv_hint_ad);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view is tagged with this row's URL before any load starts or the placeholder
        // is set.
        holder.iv.setTag(data.get(position).getThe_post_thumbnail());
        int maxWidth = UIUtils.getScreenWidth(context);
        if(!TextUtils.isEmpty(data.get(position).getThe_post_thumbnail())){
            // The requested height is width / 1.78, truncated: a 1080-pixel-wide screen asks for
            // 1080 × 606.
            VolleyTool.loadNetImage(context,holder.iv,data.get(position).getThe_post_thumbnail(),maxWidth,(int)(maxWidth/1.78f));
        }else{
            // The placeholder also covers any image left from the row's previous use.
            holder.iv.setImageResource(R.mipmap.zwt_cover);
        }
        holder.tv_title.setText(data.get(position).getTitle());
        holder.tv_time.setText(data.get(position).getDate());
        // nextInt(150) gives 0 to 149, so the +1 yields a count from 1 to 150. The value is stored
        // in the entity, so the check is false on later draws and the count stays the same.
        Random random = new Random();
        if(data.get(position).getLike() <= 0){
            data.get(position).setLike(random.nextInt(150)+1);
        }
        if(data.get(position).getLook() <= 0){
            data.get(position).setLook(random.nextInt(150)+1);
        }
        holder.tv_look.setText(""+ data.get(position).getLook());
        // Without removing the listener first, clearing a recycled box would run the previous
        // position's listener. That would decrement its count and drop that position from the map.
        holder.cb_like.setOnCheckedChangeListener(null);
        holder.cb_like.setChecked(false);
        holder.cb_like.setText("" + data.get(position).getLike());

        // The box is cleared above without a listener, and the new listener is attached before
        // setChecked below, so restoring the state runs through this position's listener: a liked
        // row gets one added to the count it was just given.
        final ViewHolder finalHolder = holder;
        holder.cb_like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The new count comes from the box's own text, which must hold the integer set
                // just above.
                String txt_count = finalHolder.cb_like.getText().toString();
                int count;
                if(isChecked){
                    // A row showing 42 shows 43 when checked and 42 again when unchecked.
                    count = Integer.parseInt(txt_count) + 1;
                    finalHolder.cb_like.setText(""+count);
                    map.put(position,true);
                }else{
                    count = Integer.parseInt(txt_count) - 1;
                    finalHolder.cb_like.setText(""+count);
                    map.remove(position);
                }
            }
        });
        // A position with no map entry is restored as unchecked, so the listener does not fire for
        // it.
        holder.cb_like.setChecked(map.get(position)==null?false:true);
        return convertView;
    }

    class ViewHolder{
        ImageView iv;
        TextView tv_title;
        TextView tv_time;
        TextView tv_like;
        TextView tv_look;
        CheckBox cb_like;
        TextView tv_hint_ad;
    }

}
