/*
 * Stand-in for the support library's ViewPager: shows the current page's fragment below its
 * PagerTabStrip child, and turns to another page through setCurrentItem (no swiping).
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.b.w;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewPager extends LinearLayout {

    private final FrameLayout page;
    private w adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        page = new FrameLayout(context);
        page.setId(generateViewId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setAdapter(w adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public w getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item < 0 || item >= adapter.b()) {
            return;
        }
        currentItem = item;
        adapter.fragmentManager.manager.beginTransaction().replace(page.getId(), adapter.a(item)).commit();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PagerTabStrip) {
                ((PagerTabStrip) getChildAt(i)).showTitles(this);
            }
        }
    }
}
