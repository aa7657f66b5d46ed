// Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), not served here:
// supplies the slider's pages through view holders.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    /** What the SliderView's ViewPager shows: one freshly bound holder view per page. */
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return SliderViewAdapter.this.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VH holder = onCreateViewHolder(container);
            onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(View view, Object page) {
            return view == page;
        }

        @Override
        public int getItemPosition(Object page) {
            // Every page is rebuilt after a change, so positions need no tracking.
            return POSITION_NONE;
        }
    };

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    /** Rebuilds the pages of the SliderView showing this adapter. */
    public void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    PagerAdapter asPagerAdapter() {
        return pagerAdapter;
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
