/*
 * Shows one catalogue item and lets the user pick a priced type, a quantity and the cutting,
 * processing and head options, then writes the choice to the signed-in user's shoppingCard in the
 * Firebase Realtime Database. onCreateView reads the item and the edit flag from the host
 * fragments_viewer. In add mode the addToCard and next buttons push a new cart entry; in edit mode
 * editB overwrites the entry under oldProductKey. Every save first runs checkIfAnyDataIsMissing,
 * which copies the selections into the String fields that the save maps read. getFinalPrice
 * recomputes the price labels whenever the checked type or the quantity changes.
 */
package com.belroro.elreyad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.comix.rounded.RoundedCornerImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.karacce.buttom.Buttom;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class order_preview extends Fragment {

    View view;
    RadioGroup radioGroupPrice;
    RadioGroup radioGroupProcessing;
    RadioGroup radioGroupCut;
    RadioGroup radioGroupHead;
    ElegantNumberButton elegantNumberButton;
    TextView startWithPriceTextView, priceTextView, nameTextView;
    String realName, kindName, oldSheepKey, kindPrice, oldProductKey;
    RoundedCornerImageView iv;
    /**
     * Last total computed by getFinalPrice or getFinalPriceWithoutTheDiscount: the type's price
     * times newNumber.
     */
    double currentPrice;
    boolean edit;
    ArrayList<price> prices;
    order order;
    Buttom addToCard, back, next, editB;
    /**
     * newNumber is the quantity from the number picker, starting at 1. discount is a percentage
     * that getFinalPrice applies only when it is not 0.
     */
    int newNumber = 1, discount;
    String additionPriceMedium, additionPriceLarge, userId, kind;
    /**
     * These selection fields start empty. checkIfAnyDataIsMissing fills them and rejects a save
     * while a required one is still empty.
     */
    String cut = "";
    String size = "";
    String head = "";
    String processing = "";
    String price = "";
    String name = "";
    String num;
    Activity context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_preview__done, container, false);
        // Reset on each view creation because the fragment object, and so these fields, can
        // outlive its view.
        newNumber = 1; name = ""; price = "";
        context = getActivity();
        // Needs a signed-in user: getCurrentUser returns null otherwise and this call throws.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        priceTextView = view.findViewById(R.id.price);
        iv = view.findViewById(R.id.image);
        addToCard = view.findViewById(R.id.addToCard);
        editB = view.findViewById(R.id.editB);
        back = view.findViewById(R.id.back);
        addToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true when nothing is missing. It also refreshes name, num, cut,
                // processing, head and size, which the map below reads.
                if (checkIfAnyDataIsMissing()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("priceAfterDiscount", getFinalPrice());
                    map.put("image", order.image);
                    map.put("name", name);
                    map.put("price", getFinalPriceWithoutTheDiscount());
                    map.put("count", num);
                    map.put("cutting", cut);
                    map.put("realName", realName);
                    map.put("processing", processing);
                    map.put("size", size);
                    map.put("head", head);
                    map.put("sheepKey", order.key);
                    // push adds a child under a newly generated key, so each tap creates a
                    // separate cart entry, even for identical choices.
                    FirebaseDatabase.getInstance().getReference("users").child(userId).
                            child("shoppingCard").push().setValue(map);
                    Toast.makeText(getActivity(), "تمت اضافة العنصر الى حقيبة تسوقك بنجاح !", Toast.LENGTH_SHORT).show();
                    fragments_viewer mContext = (fragments_viewer) getActivity();
                    mContext.changeFrag(mContext.mainFragment);
                }
            }
        });
        next = view.findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfAnyDataIsMissing()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("image", order.image);
                    map.put("priceAfterDiscount", getFinalPrice());
                    map.put("name", name);
                    map.put("realName", realName);
                    map.put("price", getFinalPriceWithoutTheDiscount());
                    map.put("count", num);
                    map.put("cutting", cut);
                    map.put("processing", processing);
                    map.put("size", size);
                    map.put("head", head);
                    map.put("sheepKey", order.key);
                    FirebaseDatabase.getInstance().getReference("users").child(userId).
                            child("shoppingCard").push().setValue(map);
                    // Unlike addToCard, this shows no toast and goes to the cart instead of the
                    // main fragment.
                    fragments_viewer mContext = (fragments_viewer) context;
                    mContext.changeFrag(mContext.cartFragment);
                }
            }
        });


        nameTextView = view.findViewById(R.id.name);
        startWithPriceTextView = view.findViewById(R.id.startWithPrice);


        radioGroupCut = view.findViewById(R.id.radioGroupCut);
        radioGroupProcessing = view.findViewById(R.id.radioGroupProcessing);
        radioGroupHead = view.findViewById(R.id.radioGroupHead);
        radioGroupPrice = view.findViewById(R.id.radioGroupPrice);
        elegantNumberButton = view.findViewById(R.id.numberPicker);
        elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // Stores the new quantity. The labels are refreshed only when a type is checked,
                // because getFinalPrice looks up the checked button and fails when there is none.
                newNumber = newValue;
                if (radioGroupPrice.getCheckedRadioButtonId() != -1) {
                    priceTextView.setText(getFinalPrice());
                    startWithPriceTextView.setText("السعر : " + getFinalPrice() + " ر.س");
                }
            }
        });
        fragments_viewer main = (fragments_viewer) context;
        edit = main.edit;
        // The edit flag, set by order_summary_adapter, decides the mode. In add mode the item
        // comes from currentOrder and the edit and back buttons are hidden.
        if (!edit) {
            editB.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            order = main.currentOrder;
            main.edit = false;
        } else {
            oldProductKey = main.oldProductKey;
            oldSheepKey = main.oldSheepKey;
            order = null;
            // Finds the catalogue item whose key equals the key stored for the cart entry. If
            // several match, the last one wins; if none does, order stays null.
            for (order o : main.allSheeps)
                if (o.key.equals(oldSheepKey))
                    order = o;
            addToCard.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragments_viewer mContext = (fragments_viewer) context;
                    mContext.changeFrag(mContext.data_sheet);
                }
            });
            editB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes with child(oldProductKey) instead of push, so the existing cart entry
                    // is replaced as a whole and no new one is added.
                    if (checkIfAnyDataIsMissing()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("priceAfterDiscount", getFinalPrice());
                        map.put("image", order.image);
                        map.put("name", name);
                        map.put("price", getFinalPriceWithoutTheDiscount());
                        map.put("count", num);
                        map.put("cutting", cut);
                        map.put("realName", realName);
                        map.put("processing", processing);
                        map.put("size", size);
                        map.put("head", head);
                        map.put("sheepKey", oldSheepKey);
                        FirebaseDatabase.getInstance().getReference("users").child(userId).
                                child("shoppingCard").child(oldProductKey).setValue(map);
                        Toast.makeText(getActivity(), "تمت تعديل الطلب بنجاح !", Toast.LENGTH_SHORT).show();
                        fragments_viewer mContext = (fragments_viewer) context;
                        mContext.changeFrag(mContext.data_sheet);
                    }
                }
            });

        }
        // The alert view is shown only for the item whose key is 543.
        view.findViewById(R.id.edd_alert).setVisibility(order.key.equals("543") ? View.VISIBLE : View.GONE);
        kindName = order.name;
        prices = order.prices;
        additionPriceMedium = order.additionPriceMedium;
        additionPriceLarge = order.additionPriceLarge;
        // Builds the option buttons before any save can run. checkIfAnyDataIsMissing later reads
        // each frame's visibility, which createRadioGroup sets, to choose between the picked value
        // and "hidden".
        createRadioGroup(order.cutting, R.id.cuttingFrame_1, radioGroupCut);
        createRadioGroup(order.processing, R.id.processingFrame_1, radioGroupProcessing);
        createRadioGroup(order.head, R.id.headFrame_1, radioGroupHead);
        loadOrderData();
        // One price button per type. Its label is the type text, which getFinalPrice matches back
        // against prices to find the price.
        for (int i = 0; i < order.prices.size(); i++) {
            createRadioButton(radioGroupPrice, order.prices.get(i).type);
        }

        radioGroupPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                priceTextView.setText(getFinalPrice());
                startWithPriceTextView.setText("السعر : " + getFinalPrice() + " ر.س");
            }
        });


        return view;
    }

    /**
     * Fills the image, name and starting-price label, and sets realName, which every save map
     * reads. Picasso shows a placeholder drawable until the image loads.
     */
    public void loadOrderData() {
        String image = order.image;
        String startWithPrice = order.startWithPrice;
        realName = order.realName;
        Picasso.get().load(image).placeholder(R.drawable.so).into(iv);
        nameTextView.setText(realName);
        startWithPriceTextView.setText("يبدأ من " + startWithPrice + " ر.س ");


    }

    /**
     * Precondition: a price button is checked, since findViewById(-1) finds nothing and getText
     * would then throw. The checked label is matched to a price type, which sets kindPrice and
     * kind, and the total is kindPrice parsed as an int times newNumber. Example: a price of 1200
     * and a quantity of 3 give 3600.0 with discount 0, or 3600 / 100 * 90 = 3240.0 with discount
     * 90. If kindPrice does not parse as an int, the result is an empty string.
     */
    @SuppressLint("SetTextI18n")
    public String getFinalPrice() {
        RadioButton radioPrice = view.findViewById(radioGroupPrice.getCheckedRadioButtonId());
        for (price pr : prices) {
            if (radioPrice.getText().equals(pr.type)) {
                kindPrice = String.valueOf(pr.price);
                kind = pr.type;
            }

        }
        try {
            currentPrice = Integer.parseInt(kindPrice) * newNumber;
            return String.valueOf(discount == 0 ? (float) currentPrice : (float) currentPrice / 100 * discount);
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * Same lookup and product as getFinalPrice, but discount is never applied. The double is
     * formatted as is, so 1200 times 3 gives "3600.0", stored as price beside priceAfterDiscount.
     */
    @SuppressLint("SetTextI18n")
    public String getFinalPriceWithoutTheDiscount() {
        RadioButton radioPrice = view.findViewById(radioGroupPrice.getCheckedRadioButtonId());
        for (price pr : prices) {
            if (radioPrice.getText().equals(pr.type)) {
                kindPrice = String.valueOf(pr.price);
                kind = pr.type;
            }

        }

        try {
            currentPrice = Integer.parseInt(kindPrice) * newNumber;
            return String.valueOf(currentPrice);
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * Copies the current selections into the fields and returns true only if every required one is
     * non-empty; otherwise it shows a toast and returns false.
     */
    public boolean checkIfAnyDataIsMissing() {

        if (radioGroupPrice.getCheckedRadioButtonId() != -1) {
            price = getFinalPrice();
        }
        num = String.valueOf(newNumber);
        // A frame collapsed by createRadioGroup yields "hidden", which passes the final test and
        // makes order_summary_adapter hide that row. A visible group with nothing checked yields
        // "", which fails it. head is recorded but is not among the fields tested below.
        if (view.findViewById(R.id.headFrame_1).getVisibility() == View.VISIBLE) {
            if (radioGroupHead.getCheckedRadioButtonId() != -1) {
                head = String.valueOf(((RadioButton) view.findViewById(radioGroupHead.getCheckedRadioButtonId())).getText());
            } else {
                head = "";
            }
        } else {
            head = "hidden";
        }
        if (view.findViewById(R.id.processingFrame_1).getVisibility() == View.VISIBLE) {
            if (radioGroupProcessing.getCheckedRadioButtonId() != -1) {
                processing = String.valueOf(((RadioButton) view.findViewById(radioGroupProcessing.getCheckedRadioButtonId())).getText());
            } else {
                processing = "";
            }
        } else {
            processing = "hidden";
        }
        if (view.findViewById(R.id.cuttingFrame_1).getVisibility() == View.VISIBLE) {
            if (radioGroupCut.getCheckedRadioButtonId() != -1) {
                cut = String.valueOf(((RadioButton) view.findViewById(radioGroupCut.getCheckedRadioButtonId())).getText());
            } else {
                cut = "";
            }
        } else {
            cut = "hidden";
        }
        // Size has no picker here, so it is always saved as hidden.
        size = "hidden";

        if (radioGroupPrice.getCheckedRadioButtonId() != -1) {
            name = String.valueOf(((RadioButton) view.findViewById(radioGroupPrice.getCheckedRadioButtonId())).getText());
        }


        // name is tested first: it stays empty until a price type is checked. The short-circuit
        // keeps kind, which only getFinalPrice sets and which may still be null, from being read.
        if (!name.isEmpty() && !price.isEmpty() && !kind.isEmpty() && !kindName.isEmpty() && !num.isEmpty() && !size.isEmpty() && !cut.isEmpty() && !processing.isEmpty()) {
            return true;
        } else {
            Toast.makeText(getActivity(), "اكمل كل البيانات رجاءا", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Makes the group visible on every call and appends a button. RadioGroup gives a child added
     * without an id a generated one, and getCheckedRadioButtonId and findViewById rely on that id.
     */
    @SuppressLint("SetTextI18n")
    private void createRadioButton(RadioGroup group, String text) {


        group.setVisibility(View.VISIBLE);
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setText(text);
        group.addView(radioButton);


    }


    /**
     * Adds one button per option. An option equal to the hide marker string collapses both the
     * frame and the group. A later option re-shows the group through createRadioButton, but the
     * frame stays gone, so the group still counts as hidden in checkIfAnyDataIsMissing.
     */
    private void createRadioGroup(ArrayList<String> arr, int frameId, RadioGroup group) {
        for (int i = 0; i < arr.size(); i++) {
            String s = arr.get(i);
            createRadioButton(group, s);
            if (s.equals("لا يوجد - إخفاء")) {
                view.findViewById(frameId).setVisibility(View.GONE);
                group.setVisibility(View.GONE);
            }
        }
    }
}
