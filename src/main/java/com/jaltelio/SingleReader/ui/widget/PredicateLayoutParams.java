/*
 * Layout params for PredicateLayout that carry a fixed 1 px horizontal and vertical gap; that
 * layout never reads the 0 by 0 base size.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.view.ViewGroup;

/**
 * 自定义的布局参数
 */
public final class PredicateLayoutParams extends ViewGroup.LayoutParams {
	public final int horizontalSpacing;
	public final int verticalSpacing;
	
	public PredicateLayoutParams(){
		super(0,0);
		horizontalSpacing = 1;
		verticalSpacing = 1;
	}
}
