/*
 * Shrinks an activity's first content child to the visible window height when the soft keyboard
 * covers a large part of the screen, and restores full height when it closes. attach creates an
 * instance whose layout listener keeps it alive; each global layout recomputes the visible height
 * and reapplies the layout only when that height has changed.
 */
package com.yy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int lastVisibleHeight;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) return ;
        contentView = content.getChildAt(0);
        if(contentView == null) return;
        // The listener holds the instance, so dropping the result of attach does not end resizing.
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which excludes the area covered by the keyboard.
        return r.bottom - r.top;
    }

    // 软键盘弹出时把内容高度缩到可见区域
    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        // requestLayout triggers another global layout, but the visible height is unchanged then,
        // so this check stops repeated relayouts.
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            // Example: screen 1920, visible 1100, difference 820 > 480, so height becomes 1100;
            // visible 1850 gives 70, treated as no keyboard, so full 1920 is used.
            if (heightDifference > (screenHeight / 4)) {
                contentLayoutParams.height = screenHeight - heightDifference;
            } else {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
