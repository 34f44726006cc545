/*
 * Shows a caller-supplied view as a full-screen popup over a translucent white backdrop. The
 * root's first child is treated as the content area, and a finger lifting outside that child's
 * bounds closes the popup, using the same edge test as the hint popup.
 */
package com.valranix.master.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 显示传入布局的 pop，点击第一个子布局外关闭
 * 
 */
public class MyPopWindow extends PopupWindow {
	private View rootView, child_view;
	private TextView tv_msg, tv_btn;

	public MyPopWindow(Context context, View view) {
		super(context);
		rootView = view;
		// A view that is not a ViewGroup makes this cast throw ClassCastException. A ViewGroup
		// with no children yields null here, and the first touch then fails in the listener.
		child_view = ((ViewGroup) rootView).getChildAt(0);
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		// Alpha 0xaf, about 69 percent, over white.
		ColorDrawable dw = new ColorDrawable(0xafffffff);
		this.setBackgroundDrawable(dw);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = child_view.getTop();
				int left = child_view.getLeft();
				int right = child_view.getRight();
				int botton = child_view.getBottom();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > botton || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
