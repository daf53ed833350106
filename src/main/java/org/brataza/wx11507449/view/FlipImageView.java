/*
 * ImageView that toggles between its android:src drawable and the app:flipDrawable drawable on
 * each click, and mirrors the state with setSelected. A click changes state and image first, then
 * calls the listener's onClick and onFlipStart. It then plays a 200 ms horizontal scale from zero,
 * and onFlipEnd fires when that animation ends.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.brataza.wx11507449.R;

/**
 * 点击在两张图(android:src / app:flipDrawable)之间翻转的ImageView，翻转时通知OnFlipListener。
 */
public class FlipImageView extends ImageView implements View.OnClickListener {

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    /**
     * The unflipped image, read from android:src before setFlipped can replace the shown drawable.
     */
    private Drawable drawable;
    private Drawable flippedDrawable;
    private boolean flipped;
    private OnFlipListener listener;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipImageView);
        // Must run before setFlipped below, which may swap the drawable and would otherwise lose
        // the src image.
        drawable = getDrawable();
        flippedDrawable = a.getDrawable(R.styleable.FlipImageView_flipDrawable);
        setFlipped(a.getBoolean(R.styleable.FlipImageView_isFlipped, false));
        a.recycle();
        setOnClickListener(this);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        // Without a flipDrawable the src image stays, but setSelected still changes, so a selector
        // drawable can still show the state.
        setImageDrawable(flipped && flippedDrawable != null ? flippedDrawable : drawable);
        setSelected(flipped);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setFlipped(!flipped);
        if (listener != null) {
            listener.onClick(this);
            listener.onFlipStart(this);
        }
        // Collapsing the width to zero and animating back to full width gives the flip effect; the
        // new image is already set at this point.
        setScaleX(0f);
        animate().scaleX(1f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFlipEnd(FlipImageView.this);
            }
        });
    }
}
