/*
 * Shows a cascading province, city and county picker inside a popup window. The constructor stores
 * the first-level list and calls init, which builds the menu view from that list, sizes the window
 * to wrap it and sets a translucent black background. A selection made in the menu reaches the
 * inner listener, which passes the three chosen areas to the listener set from outside and then
 * closes the popup. A click on the menu view itself also closes it.
 */
package com.valranix.master.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valranix.master.entity.Area;
import com.valranix.master.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 省 市 地区 级联的popWindow
 */
public class CascadingMenuPopWindow extends PopupWindow {
	private Context context;
	private ArrayList<Area> areas = null;
	private CascadingMenuView cascadingMenuView;
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	/**
	 * 
	 * @param context
	 * @param areas 一级列表
	 */
	public CascadingMenuPopWindow(Context context, ArrayList<Area> areas) {
		super(context);
		this.context = context;
		this.areas = areas;
		init();
	}

	/**
	 * Only stores the list; the menu view built in init from the constructor's list is not touched
	 * here.
	 */
	public   void setMenuItems(ArrayList<Area> areas) {
		this.areas = areas;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	/**
	 * Runs once from the constructor; calling it again creates a new menu view and replaces the
	 * window content.
	 */
	public void init() {
		(cascadingMenuView = new CascadingMenuView(context, areas)).setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());
		setContentView(cascadingMenuView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		cascadingMenuView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	class MCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
		/**
		 * With no outside listener set, the selection is dropped and the popup stays open.
		 */
		public void getValue(Area province, Area city, Area county) {
			if (menuViewOnSelectListener != null) {
				menuViewOnSelectListener.getValue(province, city, county);
				dismiss();
			}
		}
	}
}
