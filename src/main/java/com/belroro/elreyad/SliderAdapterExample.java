/*
 * Slider adapter that shows one drawable image per item from a list of SliderItemExample. Items
 * can be replaced wholesale, added, removed or cleared, and each change calls notifyDataSetChanged
 * so the slider redraws every page. The slider asks getCount for the page count, creates holders
 * in onCreateViewHolder and fills them in onBindViewHolder.
 */
package com.belroro.elreyad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private List<SliderItemExample> mSliderItems = new ArrayList<>();

    private Context context;

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItemExample> sliderItems) {
        // The caller's list is kept by reference, so later clear, add and delete calls change that
        // same list.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void clear() {
        mSliderItems.clear();
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.remove.
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItemExample sliderItem) {
        mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item__done, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        SliderItemExample sliderItem = mSliderItems.get(position);

        // image is a drawable resource id, resolved through the context given to the constructor.
        int image = sliderItem.image;
        viewHolder.imageViewBackground.setImageDrawable(context.getResources().getDrawable(image));
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;


        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.imageSlider);
            this.itemView = itemView;
        }
    }

}
