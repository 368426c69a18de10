/*
 * Extends SimpleAdapter to alternate row backgrounds, using two colours resolved once in the
 * constructor.
 */
package com.landaLia.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.example.landalia.R;

import java.util.List;
import java.util.Map;

/**
 * 隔行变色的SimpleAdapter：偶数行白色，奇数行浅蓝色。
 */
public class DifferentColorListViewAdapter extends SimpleAdapter {
	private int[] colors;

	public DifferentColorListViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		colors = new int[] { context.getResources().getColor(R.color.white),
				context.getResources().getColor(R.color.blue2) };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// position % 2 picks white for rows 0, 2, 4 and blue2 for 1, 3, 5. It is set on every call
		// because a recycled row keeps its old colour.
		view.setBackgroundColor(colors[position % 2]);
		return view;
	}
}
