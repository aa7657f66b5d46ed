/*
 * Main screen fragment showing a fixed image slider and a two-column grid of products read live
 * from the Firebase "products" node. onCreateView creates the progress dialog, the list and the
 * adapter before loadOrders starts listening. onDestroyView detaches that listener, so it lives
 * only as long as the view. Tapping a product whose statue is neither "out" nor "soon" stores it
 * in the host's currentOrder and switches to order_preview, so the host must be fragments_viewer.
 * The host also reads scrollView, smallScrollView and view_3 to scroll this page.
 */
package com.belroro.elreyad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.comix.rounded.RoundedCornerImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

public class mainPage extends Fragment {
    SliderView sliderView;
    SliderAdapterExample adapter;
    /**
     * Public so fragments_viewer can scroll this page; set in onCreateView, so it is null until
     * the view exists.
     */
    public ScrollView scrollView;
    public ImageView view_3;
    public ScrollView smallScrollView;

    public mainPage() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.main__done, container, false);
        // This must be the host activity: loadOrders and the adapter's click handlers cast it to
        // fragments_viewer.
        context=getActivity();
        RecyclerView recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        pd=new ProgressDialog(context);
        pd.setMessage("جار التحميل");
        pd.setCancelable(false);
        ordersList=new ArrayList<>();
        // Needs a signed-in Firebase user; the id is later compared with each product's "fav"
        // children.
        userId= FirebaseAuth.getInstance().getCurrentUser().getUid();
        ordersAdapter =new ordersAdapter(context,ordersList);
        recyclerView.setAdapter(ordersAdapter);


        // Started before the views below are looked up; its results arrive later through the
        // listener callback.
        loadOrders();
        scrollView =view.findViewById(R.id.scrollView);
        smallScrollView =view.findViewById(R.id.smallScrollView);
        view_3 =view.findViewById(R.id.view_3);
        sliderView = view.findViewById(R.id.imageSlider);
        // The slider shows four bundled drawables with empty captions, in this order.
        adapter = new SliderAdapterExample(context);
        adapter.clear();
        adapter.addItem(new SliderItemExample(R.drawable.slider_1, ""));
        adapter.addItem(new SliderItemExample(R.drawable.slider_2, ""));
        adapter.addItem(new SliderItemExample(R.drawable.slider_3, ""));
        adapter.addItem(new SliderItemExample(R.drawable.slider_4, ""));

        adapter.notifyDataSetChanged();


        // The indicator is turned off twice, by hiding its view and by disabling it; the slider
        // then auto-advances every 4 seconds.
        sliderView.getPagerIndicator().setVisibility(View.GONE);
        sliderView.setSliderAdapter(adapter);

        sliderView.setAutoCycleDirection(2);

        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds :

        sliderView.setIndicatorEnabled(false);
        sliderView.setIndicatorMarginCustom(40,10,10,160);
        sliderView.startAutoCycle();
        return view;
    }

    /**
     * On every change of "sliderImages", clears the slider adapter and shows the slider only if
     * that node has children.
     */
    public void loadImages() {
        pd.show();
        FirebaseDatabase.getInstance().getReference("sliderImages")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        adapter.clear();

                        for(DataSnapshot d:dataSnapshot.getChildren()){

                        }
                        if(dataSnapshot.hasChildren())
                            sliderView.setVisibility(View.VISIBLE);
                        else
                            sliderView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
    /**
     * getItemViewType gives 0 to row 0 when its key is "543" and position + 1 to every other row,
     * so each row is its own view type and onCreateViewHolder's i tells it to use item_sheep_eed.
     * As a result, holders are never reused across positions or layouts.
     */
    public static class ordersAdapter extends RecyclerView.Adapter<ordersAdapter.CustomViewHolder> {
        private ArrayList<order> orders;
        private Context context;
        ordersAdapter(Context context, ArrayList<order> orders) {
            this.context = context;
            this.orders = orders;

        }

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if(i==0&&orders.get(i).key.equals("543")){
                View view = LayoutInflater.from(context).inflate(R.layout.item_sheep_eed, null, false);
                // Inflating with a null parent drops the layout's root params, so width
                // MATCH_PARENT and height WRAP_CONTENT are set by hand in both branches.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                return new CustomViewHolder(view);
            }else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_sheep, null, false);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                return new CustomViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int position) {
            viewHolder.name.setText(orders.get(position).name);
            if(orders.get(position).statue.equals("available")){

            }
            // The text is a "starts from" label, then startWithPrice, then a currency suffix; e.g.
            // startWithPrice 900 gives the label followed by "900 ر.س ".
            viewHolder.price.setText("يبدأ من "+orders.get(position).startWithPrice+" ر.س ");
            // Glide shows the so drawable while the image URL loads and fits the loaded image
            // inside the view.
            Glide.with(context).load(orders.get(position).image)
                    .apply(new RequestOptions().placeholder(R.drawable.so).fitCenter())
                    .into(viewHolder.image);
            // The card and the order button act the same way: "out" or "soon" shows a
            // not-available toast, and any other statue selects the product. "hidden" never
            // reaches here because loadOrders drops it.
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orders.get(position).statue.equals("out")||orders.get(position).statue.equals("soon")){
                        Toast.makeText(context, "هذا النوع غير متوفر بعد", Toast.LENGTH_SHORT).show();
                    }else {
                        order selectedOrder = orders.get(position);
                        // context is the activity passed in by onCreateView, so the cast reaches
                        // the host's currentOrder and changeFrag.
                        fragments_viewer activity = (fragments_viewer)context;
                        activity.currentOrder = selectedOrder;
                        activity.changeFrag(activity.order_preview);
                    }
                }
            });
            viewHolder.orderNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orders.get(position).statue.equals("out")||orders.get(position).statue.equals("soon")){
                        Toast.makeText(context, "هذا النوع غير متوفر بعد", Toast.LENGTH_SHORT).show();
                    }else {
                        order selectedOrder = orders.get(position);
                        fragments_viewer activity = (fragments_viewer) context;
                        activity.currentOrder = selectedOrder;
                        activity.changeFrag(activity.order_preview);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 && orders.get(0).key.equals("543") ? 0 : position + 1;
        }

        class CustomViewHolder extends RecyclerView.ViewHolder{
            TextView name,price;
            RoundedCornerImageView image;
            View card;
            ImageView orderNow;



            CustomViewHolder(@NonNull View view) {
                super(view);
                name=view.findViewById(R.id.name);
                image=view.findViewById(R.id.image);
                card=view.findViewById(R.id.card);
                price=view.findViewById(R.id.startWithPrice);
                orderNow=view.findViewById(R.id.orderNow);
            }
        }
    }
    /**
     * Created in onCreateView before loadOrders shows it; dismissed after each products load or
     * failure.
     */
    ProgressDialog pd;
    ordersAdapter ordersAdapter;
    Activity context;


    ArrayList<order> ordersList;
    /**
     * Kept so onDestroyView can remove exactly this listener from "products".
     */
    ValueEventListener productsListener;
    /**
     * Keeps a listener attached to "products" until onDestroyView. Each change rebuilds ordersList
     * in place; the adapter and the activity hold this same list object.
     */
    public void loadOrders(){

        // The loading dialog cannot be cancelled by the user; only the listener callbacks dismiss
        // it.
        pd.show();
        productsListener = FirebaseDatabase.getInstance().getReference("products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first makes each snapshot a full rebuild, so a product deleted in the
                // database also disappears here.
                ordersList.clear();
                for(DataSnapshot d : dataSnapshot.getChildren()){
                    String name=d.child("name").getValue(String.class);
                    String statue=d.child("statue").getValue(String.class);
                    // A product without a statue counts as "hidden" and is skipped when the list
                    // is built below.
                    if(statue==null)
                        statue= "hidden";
                    String image=d.child("image").getValue(String.class);
                    ArrayList<String> cut=new ArrayList<>();
                    // Each child list keeps the database's child order and stores values as text
                    // through String.valueOf, so a numeric 25 becomes "25".
                    for(DataSnapshot dCut:d.child("cutting").getChildren()){
                        cut.add(String.valueOf(dCut.getValue()));
                    }

                    ArrayList<String> heads=new ArrayList<>();
                    for(DataSnapshot dHeads:d.child("head").getChildren()){
                        heads.add(String.valueOf(dHeads.getValue()));
                    }
                    ArrayList<price> prices=new ArrayList<>();
                    for(DataSnapshot dPrices:d.child("prices").getChildren()){
                        String priceStr=String.valueOf(dPrices.getValue());
                        // A price key containing "~" keeps only the second "~"-separated piece,
                        // e.g. "2~medium" becomes "medium". The value must be a whole number: 12.5
                        // makes parseInt throw.
                        String key=String.valueOf(dPrices.getKey());
                        if(key.contains("~"))
                            key=key.split("~")[1];
                        prices.add(new price(key,Integer.parseInt(priceStr)));
                    }
                    ArrayList<String> processingPrices=new ArrayList<>();
                    for(DataSnapshot dProcessing:d.child("processing").getChildren()){
                        processingPrices.add(String.valueOf(dProcessing.getValue()));
                    }

                    ArrayList<String> sizesList=new ArrayList<>();
                    for(DataSnapshot dSizes:d.child("sizes").getChildren()){
                        sizesList.add(String.valueOf(dSizes.getValue()));
                    }
                    boolean fav=false;
                    // fav becomes true when any child of "fav" holds the current user's id.
                    for(DataSnapshot dFav:d.child("fav").getChildren()){
                        if(String.valueOf(dFav.getValue()).equals(userId))
                            fav=true;
                    }
                    // String.valueOf turns a missing value into the text "null", not a null
                    // reference.
                    String additionPriceMedium=String.valueOf(d.child("additionPriceMedium").getValue());
                    String additionPriceLarge=String.valueOf(d.child("additionPriceLarge").getValue());
                    // The starting price is computed from the parsed prices by
                    // sheeps.getStartWithPrice.
                    if(!statue.equals("hidden"))
                        ordersList.add(new order(d.getKey(),d.getKey(),name,name,image,statue,heads,prices,cut,processingPrices,sizesList,additionPriceMedium,additionPriceLarge,fav,sheeps.getStartWithPrice(prices)));

                }
                ((fragments_viewer)context).allSheeps=ordersList;
                ordersAdapter.notifyDataSetChanged();
                pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("TAG", "Failed to read value.", error.toException());
                pd.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with loadOrders in onCreateView: fragments_viewer reuses this instance, so
        // each return to the page creates a new view and a new listener.
        FirebaseDatabase.getInstance().getReference("products").removeEventListener(productsListener);
    }

    /**
     * The signed-in user's id, captured in onCreateView.
     */
    String userId;
}
