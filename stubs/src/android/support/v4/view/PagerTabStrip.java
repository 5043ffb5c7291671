/*
 * Stand-in for the support library's PagerTabStrip: the titles of the previous, current and next
 * pages of its parent ViewPager, the current one underlined; a tap on a title turns to its page.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerTabStrip extends LinearLayout {

    private final TextView[] titles = new TextView[3];
    private final Paint indicatorPaint = new Paint();

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        for (int i = 0; i < titles.length; i++) {
            final int step = i - 1;
            titles[i] = new TextView(context);
            titles[i].setGravity(Gravity.CENTER);
            titles[i].setTextColor(0xffffffff);
            titles[i].setPadding(0, 12, 0, 12);
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager pager = (ViewPager) getParent();
                    pager.setCurrentItem(pager.getCurrentItem() + step);
                }
            });
            addView(titles[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    void showTitles(ViewPager pager) {
        for (int i = 0; i < titles.length; i++) {
            int position = pager.getCurrentItem() + i - 1;
            boolean exists = position >= 0 && position < pager.getAdapter().b();
            titles[i].setText(exists ? pager.getAdapter().b(position) : "");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(titles[1].getLeft(), getHeight() - 6, titles[1].getRight(), getHeight(), indicatorPaint);
    }
}
