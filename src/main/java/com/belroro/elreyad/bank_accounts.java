/*
 * Fragment that lists bank accounts read from the Firebase Realtime Database and shows a separate
 * record number. onCreateView builds the list, the adapter and a blocking progress dialog, then
 * attaches two live listeners: one on "bankData" that fills the record number text, and one on
 * "bankAccounts" that rebuilds accountsList and hides the dialog. The adapter reads the same list
 * object, so a notify call is enough to refresh the rows. onDestroyView detaches both listeners.
 * Tapping a row opens a dialog with copy buttons for the account number and the beneficiary name.
 */
package com.belroro.elreyad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class bank_accounts extends Fragment {
    AccountsAdapter accountsAdapter;
    /**
     * Filled by the accounts listener and read by the adapter; both hold this one list object.
     */
    ArrayList<Account> accountsList;
    /**
     * Non-cancelable dialog that stays up until the first accounts result or a cancel arrives.
     */
    ProgressDialog pd;
    TextView recordNumber;
    /**
     * Kept so onDestroyView can detach exactly these listener instances.
     */
    ValueEventListener accountsListener, numbersListener;

    public bank_accounts() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bank_accounts__done, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.accountsRecycler);
        recordNumber = v.findViewById(R.id.RecordNumber);

        // A fresh list for each view creation; the adapter stores this reference, not a copy.
        accountsList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountsAdapter = new AccountsAdapter(getActivity(), accountsList);
        recyclerView.setAdapter(accountsAdapter);
        pd = new ProgressDialog(getActivity());
        pd.setMessage("جار التحميل");
        pd.setCancelable(false);
        // The user cannot cancel the dialog, so only the accounts callbacks below hide it.
        pd.show();

        // The record-number listener is attached before the accounts one, but each fires on its
        // own once its data arrives.
        loadNumbers();

        loadAccounts();


        return v;
    }

    public void loadAccounts(){

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        // addValueEventListener fires on the first load and again on every later change until
        // onDestroyView. Each call rebuilds the whole list, and dismissing an already hidden
        // dialog does nothing.
        accountsListener = firebaseDatabase.getReference("bankAccounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Clearing first keeps rows from piling up when the listener fires again after a
                // change.
                accountsList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // String.valueOf turns a missing child into the text "null", so an absent
                    // field shows that word instead of throwing.
                    String name = String.valueOf(postSnapshot.child("name").getValue());
                    String accountNumber = String.valueOf(postSnapshot.child("accountNumber").getValue());
                    String BeneficiaryName = String.valueOf(postSnapshot.child("BeneficiaryName").getValue());


                    // Every account gets the same bank drawable; the database supplies no image.
                    accountsList.add(new Account(name,accountNumber,BeneficiaryName,R.drawable.bank));
                }

                accountsAdapter.notifyDataSetChanged();

                pd.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                pd.dismiss();
            }
        });
    }

    public void loadNumbers(){

        // Placeholder text stays until the first bankData value arrives; on cancel it is left
        // unchanged.
        recordNumber.setText("جار التحميل");

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        numbersListener = firebaseDatabase.getReference("bankData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any exception while setting the text is ignored, leaving the previous text in
                // place.
                try {
                    recordNumber.setText(String.valueOf(snapshot.child("RecordNumber").getValue()));
                }catch (Exception e){}
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Removing the listeners here stops callbacks from touching the views and the dialog once the
     * view is gone; each reference must be the same object that was passed to
     * addValueEventListener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseDatabase.getInstance().getReference("bankAccounts").removeEventListener(accountsListener);
        FirebaseDatabase.getInstance().getReference("bankData").removeEventListener(numbersListener);
    }

    /**
     * Plain holder for one row: display name, account number, beneficiary name and a drawable
     * resource id.
     */
    public static class Account{
        String name,accountNumber,BeneficiaryName;
        int image;

        Account(String name,String accountNumber,String BeneficiaryName,int image){
            this.name = name;
            this.accountNumber = accountNumber;
            this.BeneficiaryName = BeneficiaryName;
            this.image = image;
        }

    }

    /**
     * Binds Account rows; it shares the fragment's list, so it shows whatever the listener last
     * wrote there.
     */
    public static class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.CustomViewHolder> {
        private ArrayList<Account> myItems = new ArrayList<>();
        private Context context;
        AccountsAdapter(Context context, ArrayList<Account> myItems){
            this.context = context;
            this.myItems = myItems;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the layout's root params, so width and height are set
            // here to fill the row width and wrap the content.
            View view = LayoutInflater.from(context).inflate(R.layout.item_account__done, null,false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            Account account = myItems.get(position);
            holder.name.setText(account.name);
            holder.number.setText(account.accountNumber);

            // A new click listener is set on each bind, replacing the one left from the row's
            // previous position.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap builds a new title-less dialog, which back or a touch outside
                    // dismisses.
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert__done);

                    TextView name = dialog.findViewById(R.id.name);
                    name.setText(account.name);

                    TextView accountNumber = dialog.findViewById(R.id.accountNumber);
                    // The dialog texts get a fixed label prefix, while the copy buttons copy the
                    // raw values without it.
                    accountNumber.setText(" رقم الحساب : " + account.accountNumber);

                    TextView BeneficiaryName = dialog.findViewById(R.id.BeneficiaryName);
                    BeneficiaryName.setText(" اسم المستفيد : " + account.BeneficiaryName);

                    ImageView copyBeneficiaryName = dialog.findViewById(R.id.copyBeneficiaryName);
                    ImageView copyAccountNumber = dialog.findViewById(R.id.copyAccountNumber);

                    copyAccountNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setClipboard(context,account.accountNumber);
                        }
                    });

                    copyBeneficiaryName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setClipboard(context,account.BeneficiaryName);
                        }
                    });


                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return myItems.size();
        }

        /**
         * Chooses the clipboard API by platform level: below Honeycomb the older text clipboard is
         * used and no toast appears; otherwise a toast is shown and the text is stored as a
         * plain-text ClipData.
         */
        public void setClipboard(Context context, String text) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);

                Toast.makeText(context , "تم النسخ بنجاح" , Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        }

        class CustomViewHolder extends RecyclerView.ViewHolder {
             TextView name,number;
             LinearLayout card;

            /**
             * Looks up the name, number and clickable card views once per holder, so binding only
             * sets text and listeners.
             */
            CustomViewHolder(View itemView) {
                super(itemView);
                this.name = itemView.findViewById(R.id.name);
                card = itemView.findViewById(R.id.card);
                number = itemView.findViewById(R.id.number);
            }
        }
    }
}
