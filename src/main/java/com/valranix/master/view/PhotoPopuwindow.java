/*
 * Shows the photowindow_layout menu full screen, with the popwindowShow animation over a
 * translucent backdrop and without taking focus. The caller's single click listener is attached to
 * both options and the cancel button, so it must tell them apart by view and do any dismissing
 * itself. A touch that no child handles closes the popup when it lifts below the top edge of
 * uploading_pop_layout; above that edge it is absorbed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valranix.master.R;

/**
 * 底部主体向上弹出
 * 
 */
public class PhotoPopuwindow extends PopupWindow {

	private View mMenuView;
	private TextView mBtnCancle;
	private RelativeLayout pop_menu_lift, pop_menu_right;

	public PhotoPopuwindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photowindow_layout, null);
		pop_menu_lift = (RelativeLayout) mMenuView.findViewById(R.id.rl_popLift);
		pop_menu_right = (RelativeLayout) mMenuView.findViewById(R.id.rl_popRight);
		mBtnCancle = (TextView) mMenuView.findViewById(R.id.btn_pop_cancle);
		// 选项与取消按钮的点击事件
		pop_menu_lift.setOnClickListener(itemsOnClick);
		pop_menu_right.setOnClickListener(itemsOnClick);
		mBtnCancle.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popwindowShow);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 抬起位置低于 uploading_pop_layout 顶部时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The layout is looked up on every touch, and its top is relative to its parent,
				// so the comparison with the root's y holds when it is a direct child of
				// mMenuView. With a top of 800, a lift at y 900 dismisses and one at y 500 does
				// not.
				int top = mMenuView.findViewById(R.id.uploading_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > top) {
						dismiss();
					}
				}
				// Returning true keeps the rest of the gesture, including ACTION_UP, coming to
				// this listener.
				return true;
			}
		});

	}

}
