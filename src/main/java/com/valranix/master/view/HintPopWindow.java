/*
 * Shows a full-screen hint popup built from pop_hint_layout over a translucent black backdrop. The
 * constructor inflates the layout, looks up the message block and its two text views, and installs
 * the layout as the window content without taking focus. A touch listener on the root closes the
 * popup when a finger lifts outside the bounds of the message block.
 */
package com.valranix.master.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valranix.master.R;

/**
 * 提示 pop，点击提示框外关闭
 * 
 */
public class HintPopWindow extends PopupWindow {
	private View rootView;
	private LinearLayout ll_hint_msg_layout;
	private TextView tv_msg, tv_btn;

	public HintPopWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_hint_layout, null);
		ll_hint_msg_layout = (LinearLayout) rootView.findViewById(R.id.ll_hint_pop_layout);
		tv_msg = (TextView) rootView.findViewById(R.id.tv_hint_pop_msg);
		tv_btn = (TextView) rootView.findViewById(R.id.tv_hint_pop_btn);

		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// The block's edges are relative to its parent, while touch coordinates are relative to
		// the root, so the test lines up when the block is a direct child of the root. For a block
		// spanning top 300 to bottom 600, a lift at y 250 dismisses, and a lift at y 400 within
		// the left and right edges does nothing.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = ll_hint_msg_layout.getTop();
				int left = ll_hint_msg_layout.getLeft();
				int right = ll_hint_msg_layout.getRight();
				int botton = ll_hint_msg_layout.getBottom();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > botton || x < left || x > right) {
						dismiss();
					}
				}
				// Returning true claims every touch that reaches the root, so later events of the
				// same gesture, including ACTION_UP, keep coming here.
				return true;
			}
		});

	}

}
