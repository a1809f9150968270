/*
 * Checks that the scroll view measures no taller than its maxHeight attribute, never pads short
 * content, and uses a cap of 200 when the attribute is absent.
 */
package com.ralmerio.onekey.view;

import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import com.ralmerio.onekey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightScrollViewTest {

    private static int measuredHeight(AttributeSet attrs, int contentHeight) {
        MaxHeightScrollView view = new MaxHeightScrollView(RuntimeEnvironment.getApplication(), attrs);
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(contentHeight);
        view.addView(content);
        // Both specs are EXACTLY, 100 wide and 1000 tall, so any height below 1000 must come from
        // the view's own cap rather than from the parent.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        return view.getMeasuredHeight();
    }

    @Test
    public void heightIsCappedAtMaxHeight() {
        AttributeSet fifty = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "50px").build();
        // With a 50px cap, content of 500 measures 50 while content of 30 measures 30; with no
        // attribute, content of 500 measures 200.
        assertEquals(50, measuredHeight(fifty, 500));
        assertEquals(30, measuredHeight(fifty, 30));
        assertEquals(200, measuredHeight(Robolectric.buildAttributeSet().build(), 500));
    }
}
