/*
 * Sizes an image view from its drawable's width-to-height ratio. onMeasure works out the ratio and
 * hands it, with the parent's measure specs, to one shared measurer, whose computed width and
 * height become the view's measured size.
 */
package hu.telvirio.bookrkids.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellevel.ui.ViewAspectRatioMeasurer;

/**
 * ImageView that keeps the aspect ratio of its drawable (square while it has none).
 */
public class AspectImageView extends ImageView {

    /**
     * Reused on every measure pass; measure is called before its getters are read, so a pass never
     * reads sizes left from an earlier one.
     */
    private final ViewAspectRatioMeasurer measurer = new ViewAspectRatioMeasurer(1.0);

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // the measurer needs a bound on at least one side
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Drawable d = getDrawable();
        // Falls back to 1.0 when there is no drawable or it reports no intrinsic size (a
        // ColorDrawable gives -1). For example, a 400x200 bitmap gives 2.0.
        double ratio = 1.0;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
            ratio = (double) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        measurer.measure(widthMeasureSpec, heightMeasureSpec, ratio);
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }
}
