/*
 * Fills one page of the banner carousel with a network image and a title. The pager adapter calls
 * createView to inflate the item layout, which hides its time, look and like views and keeps the
 * image and title views in fields. It then calls UpdateUI with the page's image url. UpdateUI
 * loads the image, shows the title of the matching entry, and makes a click open
 * DetailsWebActivity with that entry's title and url. createView must run first, because UpdateUI
 * writes into the views from the latest createView.
 */
package com.valranix.master.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.entity.CarouselEntity;
import com.valranix.master.home.DetailsWebActivity;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.convenientbanner.CBPageAdapter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 轮播图的网络图片页面
 *
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
	private ImageView imageView;
	private String url = "";
	private String title = "";
	private TextView tv_title;
	/**
	 * Carousel entries indexed by page position; UpdateUI reads the title and url from here, while
	 * the image url arrives as the data argument.
	 */
	private List<CarouselEntity> datas;

	public NetworkImageHolderView(List<CarouselEntity> entity) {
		this.datas = entity;
	}

	@Override
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_home_test_layout, null);
		imageView = (ImageView) v.findViewById(R.id.iv_home_test_item_bg);

		View tv_time = v.findViewById(R.id.tv_home_test_item_time);
		tv_time.setVisibility(View.GONE);
		View tv_look = v.findViewById(R.id.tv_home_test_item_look);
		tv_look.setVisibility(View.GONE);
		View tv_like = v.findViewById(R.id.tv_home_test_item_like);
		tv_like.setVisibility(View.GONE);
		tv_title = (TextView) v.findViewById(R.id.tv_home_test_item_title);
		return v;
	}

	@Override
	public void UpdateUI(final Context context,final int position, String data) {
		UIUtils.getScreenWidth(context);
		// The image comes from the data argument, not from the entry list.
		VolleyTool.loadNetImage(context, imageView, data);
		// position 超出数据数量时取余，防止越界
		int new_position = position;
		// Positions past the end wrap around: with 3 entries, position 4 becomes 4 % 3 = 1. An
		// empty list reaches position % 0 and throws ArithmeticException.
		if (position > (datas.size() - 1)) {
			new_position = position % (datas.size());
		}
		// Copied into a final local so the click listener keeps this page's index.
		final int click_position = new_position;

		tv_title.setText(datas.get(new_position).getTitle());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports the banner click as an event before opening the detail page.
				DonewsAgent.onEvents(context,"点击首页Banner");
				Intent intent = new Intent(context, DetailsWebActivity.class);
				// 判断 url 是否全为数字
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(datas.get(click_position).getUrl());
				if (m.matches()) {
					intent.putExtra("title", datas.get(click_position).getTitle());
					intent.putExtra("url", datas.get(click_position).getUrl());
					context.startActivity(intent);
				} else {
					url = datas.get(click_position).getUrl();
					intent.putExtra("title", datas.get(click_position).getTitle());
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		});
	}

	// variableName:变量名
	// c:class类型，如 R.drawable.class
	// 找不到时返回 -1
	public static int getResId(String variableName, Class<?> c) {
		// Reads a static field by reflection, so the object passed to getInt is ignored. The -1
		// also covers a field that cannot be read or converted to int.
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

}
