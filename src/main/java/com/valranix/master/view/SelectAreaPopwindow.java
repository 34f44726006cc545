/*
 * Shows select_area_pop_layout as a full-screen popup over a translucent black backdrop, without
 * taking focus. A touch that no child handles closes it when the finger lifts below the top edge
 * of ll_select_area; touches above that edge are absorbed and leave it open.
 */
package com.valranix.master.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valranix.master.R;

/**
 * 选择地址的 底部主体向上弹出
 * 
 */
public class SelectAreaPopwindow extends PopupWindow {

	private View mAreaView;

	public SelectAreaPopwindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAreaView = inflater.inflate(R.layout.select_area_pop_layout, null);

		this.setContentView(mAreaView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		mAreaView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Looked up on every touch. With the block's top at 600, a lift at y 700 dismisses
				// and one at y 300 does not.
				int top = mAreaView.findViewById(R.id.ll_select_area).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > top) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
