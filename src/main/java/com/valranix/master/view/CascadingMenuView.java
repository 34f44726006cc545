/*
 * Builds a three-column region picker. The first column lists the areas given to the constructor,
 * and each tap queries the region database for the next level. The chosen province and city are
 * kept in fields. The listener receives province, city and the final area, either from a
 * second-level item that has no children or from a third-level item. Each column's list field must
 * stay in step with its adapter, because click positions index those lists directly.
 */
package com.valranix.master.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valranix.master.database.DBhelper;
import com.valranix.master.entity.Area;
import com.valranix.master.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 省 市 区 三级联动菜单：三个并排的ListView。
 * 点省份列出它的下级；点第二级时有下级就列出第三级，没有就直接选中（city为null）；点第三级选中。
 */
public class CascadingMenuView extends LinearLayout {
    private ListView firstList, secondList, thirdList;
    private ArrayList<Area> provinces;
    private ArrayList<Area> cities = new ArrayList<Area>();
    private ArrayList<Area> counties = new ArrayList<Area>();
    private Area selectedProvince, selectedCity;
    private DBhelper dBhelper;
    private CascadingMenuViewOnSelectListener menuViewOnSelectListener;

    public CascadingMenuView(Context context, ArrayList<Area> areas) {
        super(context);
        this.provinces = areas;
        // Each menu opens its own helper on the same database file; getChildren opens the database
        // and builds the table if it does not exist yet.
        dBhelper = new DBhelper(context);
        setOrientation(HORIZONTAL);

        // 三列等宽，各占屏幕的三分之一；固定高度300dp
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        int height = (int) (300 * getResources().getDisplayMetrics().density);
        firstList = addList(context, width, height, 0xFFFFFFFF);
        secondList = addList(context, width, height, 0xFFF0F0F0);
        thirdList = addList(context, width, height, 0xFFE0E0E0);
        fillList(firstList, provinces);

        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = provinces.get(position);
                // Choosing a new province drops any earlier city and empties the third column, so
                // an old city is never reported together with the new province.
                selectedCity = null;
                cities = dBhelper.getChildren(selectedProvince.getCode());
                counties = new ArrayList<Area>();
                fillList(secondList, cities);
                fillList(thirdList, counties);
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = cities.get(position);
                ArrayList<Area> children = dBhelper.getChildren(area.getCode());
                // The second column is empty until a province is tapped, so selectedProvince is
                // already set here; the listener receives that province, null, and this area.
                if (children.isEmpty()) {
                    // 没有第三级：直接选中第二级
                    selectedCity = null;
                    // The empty list becomes the third column's data, so county names from an
                    // earlier city disappear.
                    counties = children;
                    fillList(thirdList, counties);
                    if (menuViewOnSelectListener != null) {
                        menuViewOnSelectListener.getValue(selectedProvince, null, area);
                    }
                } else {
                    // A city that has children waits for a tap in the third column before anything
                    // is reported.
                    selectedCity = area;
                    counties = children;
                    fillList(thirdList, counties);
                }
            }
        });
        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuViewOnSelectListener != null) {
                    // counties was filled by the most recent tap in the second column, so position
                    // indexes the same list the column shows.
                    menuViewOnSelectListener.getValue(selectedProvince, selectedCity, counties.get(position));
                }
            }
        });
    }

    public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener onSelectListener) {
        this.menuViewOnSelectListener = onSelectListener;
    }

    private ListView addList(Context context, int width, int height, int color) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(color);
        addView(listView, new LayoutParams(width, height));
        return listView;
    }

    private void fillList(ListView listView, ArrayList<Area> areas) {
        // Only the names go to the adapter; the Area objects stay in the caller's list and are
        // matched by position.
        ArrayList<String> names = new ArrayList<String>();
        for (Area area : areas) {
            names.add(area.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 背景是浅色，文字固定用深色，不随主题变
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(0xFF333333);
                return view;
            }
        });
    }
}
