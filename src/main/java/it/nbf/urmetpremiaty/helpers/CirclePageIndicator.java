/*
 * Draws page dots for a ViewPager and follows it. setViewPager registers a listener whose page
 * changes update currentPage and redraw, while the dot count is read from the pager's adapter on
 * each draw. With fewer than two pages nothing is drawn, though the view keeps its measured
 * height.
 */
package it.nbf.urmetpremiaty.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page: the current page's dot is drawn in the fill
 * colour, the others in the same colour made translucent.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int fillColor = Color.WHITE;
    private int currentPage = 0;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, e.g. 8px at density 2.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its page changes no longer move these dots.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageListener);
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // No pager or no adapter counts as zero pages.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is twice a dot's diameter plus padding, e.g. radius 8px gives 32px. Width is the
        // suggested minimum unless the parent fixes an exact width.
        int wanted = (int) Math.ceil(radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count < 2) return;
        float spacing = radius * 3;
        // Dot centres are 3 radii apart and the row is centred: width 300, radius 8 and 3 pages
        // give spacing 24, startX 126 and centres 126, 150, 174.
        float startX = (getWidth() - (count - 1) * spacing) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Other dots keep the fill's RGB with alpha 0x66, e.g. white becomes 0x66FFFFFF.
            paint.setColor(i == currentPage ? fillColor : (fillColor & 0x00FFFFFF) | 0x66000000);
            canvas.drawCircle(startX + i * spacing, cy, radius, paint);
        }
    }
}
