/*
 * A ScrollView whose height is capped by a maxHeight attribute read from XML. onMeasure replaces
 * the parent's height constraint with an AT_MOST spec of that cap. In the layout editor, or when
 * no attributes are given, maxHeight stays 0.
 */
package com.ralmerio.onekey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ralmerio.onekey.R;

public class MaxHeightScrollView extends ScrollView {

    private final int defaultMaxHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readStyleAttributes(context, attrs);
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // It falls back to 200 pixels when unset.
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultMaxHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so even an exact height becomes at most
        // maxHeight; with a 200 px cap and a 400 px parent, the view measures at most 200 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
