/*
 * Runs the checkout form. It shows the cart, collects name, phone and address, and writes one
 * order record per cart item under "orders". onCreateView starts loadAccounts behind a progress
 * dialog, takes the cart and the location callback from the host fragments_viewer activity, and
 * wires the send button, the payment radio group and the current-location link. The location
 * callback fills fnialAddress, latitude and longitude, which the link and the send handler read
 * later; until it fires they stay empty and 0.0. After sending, it deletes the user's saved cart
 * in the database and switches the host to its done fragment.
 */
package com.belroro.elreyad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class data_sheet extends Fragment {
    private order_summary_adapter order_summary_adapter;
    EditText editAddress, editName, editPhone, code;
    TextView useMyCurrentLocation;
    RadioGroup paymentMethod;
    Activity activity;
    /**
     * Set by the location callback from a reverse-geocoded address; an empty string means no
     * address has resolved yet.
     */
    String fnialAddress = "";
    /**
     * Stay 0.0 until the first location callback, so an order sent before then carries 0.0
     * coordinates.
     */
    double latitude = 0.0, longitude = 0.0;
    boolean getMyLocation;
    String userId, userAddress;
    ProgressDialog dialog;
    ArrayList<Product> shopping_cart_list;
    /**
     * Filled by loadAccounts with bank_accounts.Account entries and handed by reference to the
     * adapter in the bank dialog.
     */
    ArrayList accountsList;
    ProgressDialog pd;
    ValueEventListener accountsListener;

    public data_sheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_sheet__done, container, false);

        // This empty list is replaced below by the host activity's list, so the summary adapter
        // shows the host's cart.
        shopping_cart_list = new ArrayList<>();
        activity = getActivity();
        accountsList = new ArrayList<>();
        pd = new ProgressDialog(activity);
        pd.setMessage("جار التحميل");
        pd.setCancelable(false);
        pd.show();
        loadAccounts();
        // Assumes a signed-in Firebase user when the view is created.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The cast requires the host to be fragments_viewer, which supplies the cart list,
        // changeFrag, done and setupLocationManager.
        final fragments_viewer viewer = (fragments_viewer) activity;

        shopping_cart_list = viewer.shopping_cart_list;

        order_summary_adapter = new order_summary_adapter(getActivity(), shopping_cart_list);
        RecyclerView listView = v.findViewById(R.id.listView);
        code = v.findViewById(R.id.code);
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        listView.setAdapter(order_summary_adapter);
        dialog = new ProgressDialog(activity);
        dialog.setMessage("جار ارسال الطلب");
        dialog.setTitle("الرجاء الانتظار");
        dialog.setCancelable(false);

        editAddress = v.findViewById(R.id.editAddress);
        paymentMethod = v.findViewById(R.id.paymentMethod);
        useMyCurrentLocation = v.findViewById(R.id.useMyCurrentLocation);
        useMyCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fnialAddress.isEmpty()){
                    Toast.makeText(viewer, "لم نتمكن من تحديد موقعك", Toast.LENGTH_SHORT).show();
                }else {
                    editAddress.setText(fnialAddress);
                }
            }
        });
        editName = v.findViewById(R.id.editName);
        editPhone = v.findViewById(R.id.editPhone);
        v.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                userAddress = editAddress.getText().toString();
                String phoneNumber = editPhone.getText().toString();
                // All three fields must be non-empty. The phone is then checked by length only, 10
                // to 15 characters inclusive: 9 is rejected, 10 and 15 pass, 16 is rejected.
                if (!name.isEmpty() && !phoneNumber.isEmpty()  && !userAddress.isEmpty()) {
                    if (phoneNumber.length() < 10 || phoneNumber.length() > 15) {
                        Toast.makeText(activity, "برجاء ادخال رقم هاتف صالح", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.show();
                        DatabaseReference df = FirebaseDatabase.getInstance().getReference().child("orders");
                        // A timestamp to the second, computed once per send, so every item record
                        // of this send shares the same orderId; two sends within the same second
                        // would share it too.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

                        String orderDate = format.format(new Date());

                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String orderDateNormal = format1.format(new Date());
                        // One push per cart item, each under a new push key, with the customer
                        // fields repeated in every record.
                        for (int i = 0; i < shopping_cart_list.size(); i++) {
                            Product p = shopping_cart_list.get(i);
                            HashMap<String, Object> values = new HashMap<>();
                            values.put("userId", userId);
                            values.put("userName", name);
                            values.put("userPhone", phoneNumber);
                            values.put("userAddress", userAddress);
                            values.put("price", p.price);
                            values.put("kind", p.name);
                            values.put("number", p.count);
                            values.put("size", p.size);
                            values.put("cutting", p.cutting);
                            values.put("processing", p.processing);
                            values.put("head", p.head);
                            values.put("latitude", latitude);
                            values.put("longitude", longitude);
                            values.put("note", "");
                            values.put("orderId", orderDate);
                            values.put("userCity", "الرياض");
                            try {
                                // getCheckedRadioButtonId returns -1 when nothing is selected,
                                // findViewById then returns null, and the exception is caught, so
                                // that record simply has no paymentMethod.
                                RadioButton payMethod = paymentMethod.findViewById(paymentMethod.getCheckedRadioButtonId());
                                values.put("paymentMethod", payMethod.getText().toString());
                            }catch (Exception e){

                            }
                            values.put("name", p.realName);
                            values.put("image", p.image);
                            values.put("priceAfterDiscount", p.priceAfterDiscount);
                            values.put("date", orderDateNormal);
                            df.push().setValue(values);
                        }
                        // The setValue calls are not awaited, so the dialog closes and the success
                        // toast shows as soon as the writes are issued.
                        dialog.dismiss();
                        // Removes users/<userId>/shoppingCard, the user's stored cart.
                        FirebaseDatabase.getInstance().getReference("users").child(userId).child("shoppingCard").removeValue();

                        Toast.makeText(activity, "تم ارسال الطلبية بنجاح", Toast.LENGTH_SHORT).show();
                        viewer.changeFrag(viewer.done);

                    }
                } else {
                    Toast.makeText(activity, "الرجاء اكمال البيانات", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Selecting the bank option opens a dialog over accountsList, showing whatever
        // loadAccounts has loaded by then, which may be nothing.
        paymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank) {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.bank_accounts_dialog__done);
                    RecyclerView accountsRecycler = dialog.findViewById(R.id.accountsRecycler);
                    accountsRecycler.setHasFixedSize(true);
                    accountsRecycler.setLayoutManager(new LinearLayoutManager(activity));

                    accountsRecycler.setAdapter(new bank_accounts.AccountsAdapter(activity, accountsList));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });


        // The host reports coordinates as strings, which are parsed with Double.parseDouble here.
        viewer.setupLocationManager(new BaseActivity.OnGetLocationListener() {

            @Override
            public void OnGetLocation(String Latitude, String Longitude) {
                try {
                    // get complete address from lat long
                    Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                    // Reverse geocoding asks for at most one result and keeps only its first
                    // address line. On IOException fnialAddress keeps its previous value, but the
                    // coordinates below are still stored.
                    List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(Latitude), Double.parseDouble(Longitude), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        fnialAddress = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                latitude = Double.parseDouble(Latitude);
                longitude = Double.parseDouble(Longitude);

            }
        });

        return v;
    }

    /**
     * Returns true only when the whole string matches Android's Patterns.PHONE; the send handler
     * uses its own length check.
     */
    public static boolean validCellPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }


    /**
     * A listener on "bankAccounts" until onDestroyView; each change rebuilds accountsList from
     * scratch.
     */
    public void loadAccounts() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("bankAccounts");
        accountsListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on every change under the node, so the list is rebuilt
                // from scratch.
                accountsList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // String.valueOf turns a missing child's null into the text "null" rather than
                    // null.
                    String name = String.valueOf(snapshot.child("name").getValue());
                    String accountNumber = String.valueOf(snapshot.child("accountNumber").getValue());
                    // The key here is read as "BeneficiaryName" with a capital B, unlike the other
                    // two keys.
                    String beneficiaryName = String.valueOf(snapshot.child("BeneficiaryName").getValue());
                    bank_accounts.Account account = new bank_accounts.Account(name, accountNumber, beneficiaryName, R.drawable.bank);
                    accountsList.add(account);
                }

                pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                pd.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fresh reference to the same path is enough, because removal matches on the path and
        // the listener instance added in loadAccounts.
        FirebaseDatabase.getInstance().getReference("bankAccounts").removeEventListener(accountsListener);
    }

}
