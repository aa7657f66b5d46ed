/*
 * Binds the user's cart entries (Product) into RecyclerView rows showing name, image, unit price,
 * total and quantity. A summary button opens a dialog with the entry's options and hides each row
 * whose stored value is "hidden". The edit button sets edit, oldProductKey and oldSheepKey on the
 * host fragments_viewer and switches to order_preview, which reads those fields in onCreateView to
 * load the entry in edit mode. The context passed in must be that fragments_viewer activity, since
 * the edit button casts it.
 */
package com.belroro.elreyad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.comix.rounded.RoundedCornerImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.karacce.buttom.Buttom;

import java.util.ArrayList;

public class order_summary_adapter extends RecyclerView.Adapter<order_summary_adapter.CustomViewHolder> {
    private ArrayList<Product> itemsList;
    private Context context;
    libs libs;
    String userId;

    public order_summary_adapter(Context context, ArrayList<Product> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
        libs = new libs(context);
        // Needs a signed-in user at construction: getCurrentUser returns null otherwise and this
        // throws.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are dropped; the explicit
        // MATCH_PARENT width and WRAP_CONTENT height replace them.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.order_summary_item__done, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new CustomViewHolder(layoutView);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final Product current_item = itemsList.get(position);
        holder.product_name.setText(current_item.realName);
        holder.dialog_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogMessage = new Dialog(context);
                dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable while its contents are set up. The lines below make it cancelable
                // by back and outside taps before it is shown.
                dialogMessage.setCancelable(false);
                dialogMessage.setContentView(R.layout.order_info_preview__done);
                // Both listener methods return false, so Glide still handles failures and sets the
                // loaded image itself.
                Glide.with(context).load(current_item.image).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop().into((RoundedCornerImageView) dialogMessage.findViewById(R.id.image));
                ((TextView) dialogMessage.findViewById(R.id.realName)).setText(current_item.realName);
                ((TextView) dialogMessage.findViewById(R.id.size)).setText(current_item.size);
                ((TextView) dialogMessage.findViewById(R.id.cutting)).setText(current_item.cutting);
                ((TextView) dialogMessage.findViewById(R.id.head)).setText(current_item.head);
                ((TextView) dialogMessage.findViewById(R.id.realName)).setText(current_item.realName);
                ((TextView) dialogMessage.findViewById(R.id.realName)).setText(current_item.realName);
                ((TextView) dialogMessage.findViewById(R.id.processing)).setText(current_item.processing);


                // order_preview saves "hidden" for options whose group was collapsed, and always
                // for size, so those rows are removed from the dialog.
                if (current_item.size.equals("hidden"))
                    dialogMessage.findViewById(R.id.sizeView).setVisibility(View.GONE);

                if (current_item.head.equals("hidden"))
                    dialogMessage.findViewById(R.id.headView).setVisibility(View.GONE);

                if (current_item.cutting.equals("hidden"))
                    dialogMessage.findViewById(R.id.cuttingView).setVisibility(View.GONE);

                if (current_item.processing.equals("hidden"))
                    dialogMessage.findViewById(R.id.processingView).setVisibility(View.GONE);


                dialogMessage.setCancelable(true);
                dialogMessage.setCanceledOnTouchOutside(true);

                dialogMessage.show();


            }
        });

        holder.edit_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragments_viewer fv = (fragments_viewer) context;
                // Sets the fields order_preview reads in edit mode. oldProductKey is the cart
                // child that its editB will overwrite.
                fv.edit = true;
                fv.oldProductKey = current_item.productKey;
                // Maps the cart entry's sheepKey to the key of the order whose sheepKey matches,
                // and order_preview then finds the order by that key. With no match the product
                // is no longer listed, so there is nothing to edit and only a toast shows.
                String target = current_item.sheepKey;
                fv.oldSheepKey = null;
                for (order o : fv.allSheeps)
                    if (o.sheepKey.equals(target))
                        fv.oldSheepKey = o.key;
                if (fv.oldSheepKey == null) {
                    fv.edit = false;
                    Toast.makeText(context, "هذا النوع غير متوفر بعد", Toast.LENGTH_SHORT).show();
                    return;
                }
                fv.changeFrag(fv.order_preview);

            }


        });
        // The unit price is the stored total divided by the count, e.g. "3240.0" / "3" gives
        // 1080.0. Both strings must parse as floats or parseFloat throws, and a count of "0" gives
        // Infinity.
        Float price = Float.parseFloat(current_item.priceAfterDiscount) / Float.parseFloat(current_item.count);
        holder.price.setText("السعر : " + price);
        holder.sum_price.setText("السعر الاجمالى : " + current_item.priceAfterDiscount);
        holder.number.setText("الكمية : " + current_item.count);
        Glide.with(context).load(current_item.image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).centerCrop().into(holder.product_image);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Looks up each row view once per holder, so onBindViewHolder only sets their contents.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView product_name, price, number, sum_price;
        Buttom dialog_summary, edit_page;
        RoundedCornerImageView product_image;

        CustomViewHolder(View convertView) {
            super(convertView);
            dialog_summary = convertView.findViewById(R.id.dialog_summary);
            product_name = convertView.findViewById(R.id.realName);
            price = convertView.findViewById(R.id.price);
            number = convertView.findViewById(R.id.number);
            sum_price = convertView.findViewById(R.id.sum_price);
            edit_page = convertView.findViewById(R.id.edit_page);
            product_image = convertView.findViewById(R.id.product_image);
        }
    }
}
