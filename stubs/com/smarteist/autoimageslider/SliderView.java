// Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), not served here: a
// ViewPager (child 0) showing the adapter's pages, with a "page/count" text indicator (child 1).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = this::showNextPage;
    private final DataSetObserver indicatorUpdater = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateIndicator();
        }
    };
    private int scrollTimeInSec = 2;
    private boolean cycling;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        PagerAdapter previous = pager.getAdapter();
        if (previous != null) {
            previous.unregisterDataSetObserver(indicatorUpdater);
        }
        PagerAdapter pages = adapter.asPagerAdapter();
        pages.registerDataSetObserver(indicatorUpdater);
        pager.setAdapter(pages);
        updateIndicator();
    }

    /**
     * Returns the TextView that shows "page/count", typed as a plain View; the real SliderView
     * returns its dot indicator, a PageIndicatorView, so code that calls that class's methods on
     * the result has no counterpart here.
     */
    public View getPagerIndicator() {
        return indicator;
    }

    /** Accepted for the real API; this stand-in always cycles forward, wrapping at the end. */
    public void setAutoCycleDirection(int direction) {
    }

    /** The delay between pages; it applies from the next page change on. */
    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicator.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Margins of the indicator, in pixels. */
    public void setIndicatorMarginCustom(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(params);
    }

    /** Moves to the next page every scrollTimeInSec seconds; paused while detached from a window. */
    public void startAutoCycle() {
        cycling = true;
        scheduleNextPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            scheduleNextPage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void scheduleNextPage() {
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, scrollTimeInSec * 1000L);
    }

    private void showNextPage() {
        PagerAdapter pages = pager.getAdapter();
        int count = pages == null ? 0 : pages.getCount();
        if (count > 1) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        }
        scheduleNextPage();
    }

    private void updateIndicator() {
        PagerAdapter pages = pager.getAdapter();
        int count = pages == null ? 0 : pages.getCount();
        int page = Math.min(pager.getCurrentItem(), count - 1) + 1;
        indicator.setText(count == 0 ? "" : page + "/" + count);
    }
}
