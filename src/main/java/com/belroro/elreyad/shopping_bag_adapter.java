/*
 * Binds each cart Product to a row with its name, options, quantity picker, price and image. User
 * edits go straight back to Firebase under users/<uid>/shoppingCard/<productKey>. Removing a row
 * deletes its node, and changing the quantity rescales the stored price and priceAfterDiscount and
 * stores the new count. itemsList is the list owned by shopping_bag, whose listener reloads it
 * after these writes, and onPriceChange is its recalculation callback.
 */
package com.belroro.elreyad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.comix.rounded.RoundedCornerImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class shopping_bag_adapter extends  RecyclerView.Adapter<shopping_bag_adapter.CustomViewHolder>{
    private Context context;
    private ArrayList<Product> itemsList;
    libs libs;
    String userId;
    private OnPriceChange onPriceChange;
    public shopping_bag_adapter(Context context, ArrayList<Product> itemsList, OnPriceChange onPriceChange) {
        this.context = context;
        this.itemsList = itemsList;
        this.onPriceChange = onPriceChange;
        libs = new libs(context);
        // Requires a signed-in user; every write below goes under this id.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so it gets no layout params from the RecyclerView;
        // the next line supplies full width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_bag_item__done,null,false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder viewHolder, int i) {
        // Captured by the listeners below, so each rebinding of a recycled row replaces them and
        // they act on that row's current item.
        final Product current_item = itemsList.get(i);
        viewHolder.product_name.setText(current_item.realName);

        viewHolder.cutting.setText(current_item.cutting);
        viewHolder.size.setText(current_item.name);
        viewHolder.processing.setText(current_item.processing);
        viewHolder.remove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The delete runs only when the finger is lifted, so one tap removes the item
                // once.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    FirebaseDatabase
                            .getInstance().getReference("users")
                            .child(userId)
                            .child("shoppingCard")
                            .child(current_item.productKey).removeValue();
                    Toast.makeText(context,"تم حذف المنتج بنجاح",Toast.LENGTH_SHORT).show();
                    // The local list is not changed here; the row goes away when the cart listener
                    // in shopping_bag reloads after the deletion.
                    notifyDataSetChanged();
                }
                // Returning true consumes every touch event on the remove icon.
                return true;
            }
        });
        viewHolder.head.setText(current_item.head);
        if(current_item.size.equals("hidden")){

        }
        // Recycled holders may have been hidden for a previous item, so reset visibility each time
        if(current_item.head.equals("hidden")){
            viewHolder.head.setVisibility(View.GONE);
        }else{
            viewHolder.head.setVisibility(View.VISIBLE);
        }
        if(current_item.cutting.equals("hidden")){
        viewHolder.cutting.setVisibility(View.GONE);
        }else{
        viewHolder.cutting.setVisibility(View.VISIBLE);
        }
        if(current_item.processing.equals("hidden")){
        viewHolder.processing.setVisibility(View.GONE);
        }else{
        viewHolder.processing.setVisibility(View.VISIBLE);
        }
        viewHolder.numberTextView.setText(current_item.count);
        // The picker keeps the quantity between 1 and 10,000,000, so newCount below is never 0.
        viewHolder.number.setRange(1, 10000000);
        viewHolder.price.setText("السعر : "+current_item.priceAfterDiscount+" ر.س ");

        viewHolder.number.setNumber(current_item.count);
            viewHolder.number.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                @Override
                public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                    // oldCount comes from the count stored at bind time, and both prices are
                    // scaled by newCount/oldCount. For example, priceAfterDiscount "300" with
                    // count 2 changed to 3 gives 300*3/2 = 450.0, stored as "450.0".
                    int oldCount = Integer.parseInt(current_item.count);
                    int newCount = Integer.parseInt(viewHolder.number.getNumber());
                    FirebaseDatabase.getInstance().getReference("users").child(userId).child("shoppingCard").child(current_item.productKey).child("priceAfterDiscount").setValue(String.valueOf(Double.parseDouble(current_item.priceAfterDiscount) * newCount / oldCount));
                    FirebaseDatabase.getInstance().getReference("users").child(userId).child("shoppingCard").child(current_item.productKey).child("price").setValue(String.valueOf(Double.parseDouble(current_item.price) * newCount / oldCount));
                // count is stored as an integer while the prices are stored as strings; the reader
                // turns all of them into strings through toString().
                FirebaseDatabase.getInstance().getReference("users").child(userId).child("shoppingCard").child(current_item.productKey).child("count").setValue(Integer.parseInt(viewHolder.number.getNumber()));
                    // Recomputes the totals from the in-memory list; the new prices only reach it
                    // once the cart listener reloads.
                    onPriceChange.onPriceChange();
                }
                });

        Glide.
                with(context)
                .load(current_item.image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false in both callbacks leaves Glide's normal handling in place, so
                // the image or error state is still set on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        })
                .centerCrop()
                .into(viewHolder.product_image);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Looks up each row view once so binding does not search the view tree again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder{
        RoundedCornerImageView product_image;
        TextView cutting, product_name,head,  processing,size,price,numberTextView;
        ImageView remove;
        LinearLayout sizeView;
        ElegantNumberButton number;

        CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.numberPicker);
            product_name = itemView.findViewById(R.id.realName);
            cutting = itemView.findViewById(R.id.cutting);
            size = itemView.findViewById(R.id.size);
            sizeView = itemView.findViewById(R.id.sizeView);
            processing = itemView.findViewById(R.id.processing);
            remove = itemView.findViewById(R.id.remove);
            head = itemView.findViewById(R.id.head);
            numberTextView = itemView.findViewById(R.id.number);
            product_image = itemView.findViewById(R.id.image);
            price = itemView.findViewById(R.id.price);

        }
    }
}
