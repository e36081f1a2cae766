/*
 * Flow layout that places visible children left to right and wraps to a new row when a child would
 * pass the available width. onMeasure measures every child without constraint, takes the tallest
 * child plus its vertical spacing and stores it in lineHeight. onLayout uses that shared row
 * height for every wrap, so layout depends on an earlier measure. Children are cast to
 * PredicateLayoutParams; checkLayoutParams accepts only that type, and the default params are of
 * that type.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PredicateLayout extends ViewGroup {
	private int lineHeight;
	
	public PredicateLayout(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof PredicateLayoutParams;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new PredicateLayoutParams();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		final int count = getChildCount();
		int width = r-l;
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();
		
		for(int i=0;i<count;i++){
			final View child = getChildAt(i);
			if(child.getVisibility()!=GONE){
				final int childw = child.getMeasuredWidth();
				final int childh = child.getMeasuredHeight();
				PredicateLayoutParams lp = (PredicateLayoutParams)child.getLayoutParams();
				// Every row moves down by the same lineHeight, the tallest child found in
				// onMeasure, not by the height of the row just filled.
				if(xpos + childw>width){
					//下一个view的横切位置在屏幕外,所以从新开一行
					xpos = getPaddingLeft();
					ypos +=lineHeight;
				}
				child.layout(xpos, ypos, xpos+childw, ypos+childh);
				// The horizontalSpacing from the child's params separates neighbours on the same
				// row; with the default params it is 1.
				xpos += childw+lp.horizontalSpacing;
				
			}
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		// assert is checked only when Java assertions are enabled; otherwise an UNSPECIFIED width
		// passes through with whatever size it carries.
		assert(MeasureSpec.getMode(widthMeasureSpec)!=MeasureSpec.UNSPECIFIED);
		
		widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		
		// Children are measured with UNSPECIFIED specs, so each reports its natural size whatever
		// space is available.
		final int fixedWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		final int fixedHeight = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		
		final int count = this.getChildCount();
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();
		int childheightMax=0;
		for(int i=0;i<count;i++){
			final View child = getChildAt(i);
			if(child.getVisibility()!=GONE){
				PredicateLayoutParams lp = (PredicateLayoutParams)child.getLayoutParams();
				child.measure(fixedWidth, fixedHeight);
				
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight()+lp.verticalSpacing;
				// childheightMax is a running maximum over all children so far, not per row, so a
				// wrap adds the tallest height seen up to that point.
				childheightMax=Math.max(childheightMax, height);
				
				if((xpos+width)>widthSize){
					xpos =getPaddingLeft();
					ypos +=childheightMax;
				}
				xpos +=width+lp.horizontalSpacing;
			}
		}
		//测量viewgroup的高度
		lineHeight = childheightMax;
		// Adds the last row's height to that row's top. For example, if the tallest child is 30
		// plus spacing 1 and there are two rows, ypos is top padding + 31 and useHeight is top
		// padding + 62.
		int useHeight = ypos + childheightMax;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// UNSPECIFIED takes the content height, AT_MOST caps it at the available height minus
		// padding, and EXACTLY uses that available height. For example, content of 200 under
		// AT_MOST 150 gives 150.
		int measuredHeight = heightMode==MeasureSpec.UNSPECIFIED?useHeight
				:heightMode == MeasureSpec.AT_MOST
				? (useHeight < heightSize ? useHeight : heightSize):heightSize;
				
				// The measured width is the incoming size minus horizontal padding, not the width
				// the children actually used.
				setMeasuredDimension(widthSize, measuredHeight);
	}

}
