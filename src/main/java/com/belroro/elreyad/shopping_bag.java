/*
 * Shows the current user's cart from users/<uid>/shoppingCard in a one-column list, with a running
 * total and a checkout button. load_shopping_card keeps a live listener that rebuilds
 * shopping_card_list, switches between the empty and filled views, and calls the shared
 * OnPriceChange callback. That callback recomputes totalPrice and productNum and restyles the
 * button. The same callback is passed to shopping_bag_adapter, so quantity edits trigger the same
 * recalculation. The checkout button hands the list to the fragments_viewer activity and switches
 * it to its data_sheet fragment.
 */
package com.belroro.elreyad;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

public class shopping_bag extends Fragment{

    private FancyButton btn;
    /**
     * Sum of priceAfterDiscount over the cart, rebuilt from zero on each recalculation.
     */
    private float totalPrice=0;
    ArrayList<Product>shopping_card_list;
    private shopping_bag_adapter shoppingListAdapter;
    private TextView totalPriceView;
    ProgressDialog progressDialog;
    View noProducts;
    View ProductsView;
    /**
     * Number of cart entries, not the sum of their quantities; checkout is blocked while it is 0.
     */
    private int productNum = 0;
    OnPriceChange onPriceChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_bag__done,container,false);
        shopping_card_list = new ArrayList<>();

        // Callback shared with the adapter and the cart listener; it needs btn and totalPriceView
        // to be assigned before it first runs.
        onPriceChange = new OnPriceChange() {
            @Override
            public void onPriceChange() {

                // The totals are reset before summing, so repeated calls do not pile up.
                totalPrice=0;
                productNum=0;
                shoppingListAdapter.notifyDataSetChanged();
                for(Product p:shopping_card_list){
                    // Each priceAfterDiscount must parse as a float; for example "120.0" and
                    // "80.5" give 200.5, productNum 2 and the button text "(2)".
                    totalPrice+= Float.parseFloat(p.priceAfterDiscount);
                    productNum++;
                }
                btn.setText("المتابعة للدفع ("+productNum+")");
                totalPriceView.setText(totalPrice+" ريال سعودى ");
                // The button gets a different colour when the cart is empty, matching the click
                // guard below.
                if(productNum==0){
                    btn.setBackgroundColor(Color.parseColor("#315064"));
                }else{
                    btn.setBackgroundColor(Color.parseColor("#1f333f"));
                }
            }
        };

        shoppingListAdapter = new shopping_bag_adapter(getActivity(),shopping_card_list,onPriceChange);
        // The listener's callback uses noProducts, ProductsView, btn and totalPriceView, which are
        // assigned below; they must be set before the first callback arrives.
        load_shopping_card();
        noProducts = view.findViewById(R.id.noProducts);
        ProductsView = view.findViewById(R.id.Products);

        // requireNonNull throws if the fragment is not attached to an activity.
        Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         totalPriceView = view.findViewById(R.id.totalPrice);
         btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(productNum!=0) {
                    fragments_viewer viewer = (fragments_viewer) getActivity();
                    // The same list object is passed over, not a copy, so the activity sees later
                    // changes made by the cart listener.
                    viewer.shopping_cart_list = shopping_card_list;
                    viewer.changeFrag(viewer.data_sheet);
                }
            }
        });
        RecyclerView listView = view.findViewById(R.id.listView);
        listView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        listView.setAdapter(shoppingListAdapter);



        return view;
    }

    public void load_shopping_card(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("جار التحميل");
        // Requires a signed-in user; the cart lives under that user's id.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        progressDialog.show();
        // This live listener rebuilds the whole list on the first load and after every change,
        // including the adapter's own writes and deletions.
        FirebaseDatabase.getInstance().getReference("users").child(userId).child("shoppingCard").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                shopping_card_list.clear();
                for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                    // Every cart entry must have all of these children, because getValue() returns
                    // null for a missing one and toString() then throws.
                    String image = snapshot.child("image").getValue().toString();
                    String name = snapshot.child("name").getValue().toString();
                    String realName = snapshot.child("realName").getValue().toString();
                    String price = snapshot.child("price").getValue().toString();
                    String count = snapshot.child("count").getValue().toString();
                    String cutting = snapshot.child("cutting").getValue().toString();
                    String processing = snapshot.child("processing").getValue().toString();
                    String size = snapshot.child("size").getValue().toString();
                    String priceAfterDiscount = snapshot.child("priceAfterDiscount").getValue().toString();
                    String sheepKey = snapshot.child("sheepKey").getValue().toString();
                    String head = snapshot.child("head").getValue().toString();

                    shopping_card_list.add(new Product(snapshot.getKey(),sheepKey, name,realName,priceAfterDiscount, image, count, price, cutting, processing,size,head));
                }
                if(shopping_card_list.isEmpty())
                {
                    noProducts.setVisibility(View.VISIBLE);
                    ProductsView.setVisibility(View.GONE);
                }else{
                    noProducts.setVisibility(View.GONE);
                    ProductsView.setVisibility(View.VISIBLE);
                }
                // Recalculates the total and the button after each reload; the callback also
                // notifies the adapter.
                onPriceChange.onPriceChange();
                shoppingListAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // On a read failure only the dialog is closed; the list and views stay as they
                // were.
                progressDialog.dismiss();
            }
        });
    }
}
