/*
 * GridView that measures itself at the full height of all its rows, so a surrounding scroll
 * container does the scrolling.
 */
package com.jalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度为全部行的高度，可放在ScrollView中
 */
public class XNoScrollBarGridView extends GridView {

	public XNoScrollBarGridView(Context context) {
		super(context);
	}

	public XNoScrollBarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XNoScrollBarGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large bound lets GridView add up every row. The shift keeps
		// the size within the bits a MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
