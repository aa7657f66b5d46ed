/*
 * Shows the visible products from the Firebase products node in a two-column grid. onCreateView
 * builds the list, the adapter and a progress dialog, then calls loadOrders. loadOrders attaches a
 * live listener whose callback rebuilds ordersList from every product snapshot, skips hidden ones
 * and refreshes the adapter. The listener is kept in productsListener so onDestroyView can detach
 * it, so loadOrders must have run before onDestroyView. getStartWithPrice gives each product its
 * lowest price as a string.
 */
package com.belroro.elreyad;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class sheeps extends Fragment{
    ArrayList<order> ordersList;
    mainPage.ordersAdapter ordersAdapter;
    ProgressDialog pd;
    String userId;
    ValueEventListener productsListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orders__done,container,false);
        RecyclerView orders_recyclerView = view.findViewById(R.id.ordersRecyclerView);
        orders_recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(),2));
        pd = new ProgressDialog(getActivity());
        pd.setMessage("جار التحميل");
        pd.setCancelable(false);
        ordersList = new ArrayList<>();
        // Requires a signed-in user, because getCurrentUser() must be non-null; splash only moves
        // on after its anonymous sign-in succeeds.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The adapter holds ordersList itself, so the callback edits that same list in place and
        // then only has to notify.
        ordersAdapter = new mainPage.ordersAdapter(this.getActivity(),ordersList);
        orders_recyclerView.setAdapter(ordersAdapter);
        //loadALLOrders
        loadOrders();

        return view;
    }

    public void loadOrders(){
        // The dialog cannot be cancelled, so each of the two callbacks below must dismiss it.
        pd.show();
        // addValueEventListener fires once with the current data and again after every change
        // under products, so this callback can run many times.
        productsListener = FirebaseDatabase.getInstance().getReference("products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback delivers the whole products node, so the list is cleared first;
                // otherwise every update would add duplicates.
                ordersList.clear();
                for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                    String name = snapshot.child("name").getValue(String.class);
                    String statue = snapshot.child("statue").getValue(String.class);
                    // A product with no statue value counts as hidden and is left out by the check
                    // before the add.
                    if(statue==null)
                        statue = "hidden";
                    String image = snapshot.child("image").getValue(String.class);



                    //for array lists
                    ArrayList<String> cutting = new ArrayList<>();
                    DataSnapshot cuttingSnapshot = snapshot.child("cutting");
                    for (DataSnapshot snapshot2:cuttingSnapshot.getChildren()){
                        // String.valueOf accepts a child value of any stored type; entries keep
                        // the snapshot's child order.
                        cutting.add(String.valueOf(snapshot2.getValue()));
                    }

                    ArrayList<String> head = new ArrayList<>();
                    DataSnapshot headSnapshot = snapshot.child("head");
                    for (DataSnapshot snapshot2:headSnapshot.getChildren()){
                        head.add(String.valueOf(snapshot2.getValue()));
                    }

                    ArrayList<price> prices = new ArrayList<>();
                    DataSnapshot pricesSnapshot = snapshot.child("prices");
                    for (DataSnapshot snapshot2:pricesSnapshot.getChildren()){
                        String priceStr =String.valueOf(snapshot2.getValue());

                        String type = String.valueOf(snapshot2.getKey());
                        // Only the text after the first tilde is kept, for example key "1~Small"
                        // becomes "Small"; with more tildes only the second segment is kept, and
                        // keys without a tilde stay whole.
                        if(type.contains("~")){
                            type = type.split("~")[1];
                        }
                        // Each price value must parse as an int: "300" works, but "300.5" or a
                        // missing value throws NumberFormatException inside the callback.
                        prices.add(new price(type, Integer.parseInt(priceStr)));
                    }

                    ArrayList<String> processing = new ArrayList<>();
                    DataSnapshot processingSnapshot = snapshot.child("processing");
                    for (DataSnapshot snapshot2:processingSnapshot.getChildren()){
                        processing.add(String.valueOf(snapshot2.getValue()));
                    }

                    ArrayList<String> sizes = new ArrayList<>();
                    DataSnapshot sizesSnapshot = snapshot.child("sizes");
                    for (DataSnapshot snapshot2:sizesSnapshot.getChildren()){
                        sizes.add(String.valueOf(snapshot2.getValue()));
                    }

                    boolean fav = false;
                    DataSnapshot favSnapshot = snapshot.child("fav");
                    for (DataSnapshot snapshot2:favSnapshot.getChildren()){

                            // fav becomes true if any value under fav equals the current user's
                            // id; the child keys are ignored.
                            if(String.valueOf(snapshot2.getValue()).equals(userId)){
                                fav = true;
                            }

                    }
                    // If the child is absent, getValue() is null and String.valueOf turns it into
                    // the text "null".
                    String additionPriceMedium = String.valueOf(snapshot.child("additionPriceMedium").getValue());

                    String additionPriceLarge = String.valueOf(snapshot.child("additionPriceLarge").getValue());
                    if(!statue.equals("hidden")) {
                        // The last argument is the lowest price computed from the prices just
                        // parsed.
                        ordersList.add(new order(snapshot.getKey(), snapshot.getKey(), name,name, image, statue, head, prices, cutting, processing, sizes, additionPriceMedium, additionPriceLarge,fav,getStartWithPrice(prices)));
                    }
                }
                ordersAdapter.notifyDataSetChanged();
                pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("TAG", "Failed to read value.", error.toException());
                // On failure the list keeps whatever it showed before; only the dialog is closed.
                pd.dismiss();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener stored by loadOrders from the same products reference, so later
        // updates no longer touch the list or adapter of a view that is gone.
        FirebaseDatabase.getInstance().getReference("products").removeEventListener(productsListener);
    }
    /**
     * Seeds the minimum from the first element, then keeps any price that is lower or equal. For
     * example, prices 300, 250 and 400 give 300, then 250, then stay at 250, so the result is
     * "250". An empty list returns "0".
     */
    public static String getStartWithPrice(ArrayList<price> prices){
        int startWithPrice = 0;
        for (price c:prices){
            int price = c.price;
            if(c==prices.get(0)){
                startWithPrice = c.price;
            }
            if(price<=startWithPrice){
                startWithPrice = price;
            }
        }
        return String.valueOf(startWithPrice);
    }


}
