package com.valranix.master.interfaces;

import com.valranix.master.entity.Area;

/**
 * 获取选中的Item
 */
public interface CascadingMenuViewOnSelectListener {
	// province,city,county为三个选中的item
	public void getValue(Area province, Area city, Area county);

}
