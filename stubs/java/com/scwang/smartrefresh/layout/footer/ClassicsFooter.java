// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// the classic footer, a line of text below the content that shows the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A centered, padded line of text with the pull-up prompt; unlike the library's footer it has no
 * arrow or progress view, and spinner style changes nothing.
 */
public class ClassicsFooter extends TextView {
    public static final String REFRESH_FOOTER_PULLUP = "上拉加载更多";
    public static final String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static final String REFRESH_FOOTER_LOADING = "正在加载...";
    public static final String REFRESH_FOOTER_FINISH = "加载完成";

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setText(REFRESH_FOOTER_PULLUP);
    }

    public ClassicsFooter setAccentColor(int color) {
        setTextColor(color);
        return this;
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }
}
