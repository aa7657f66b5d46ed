/*
 * Shows a list of contact channels read from the "social" node of Firebase Realtime Database and
 * opens the matching app or link when a row is tapped. onCreateView builds the RecyclerView with
 * an adapter over socialList, shows a blocking progress dialog and calls loadSocial. The listener
 * in loadSocial refills that same list in place and dismisses the dialog. Because the adapter
 * holds the list by reference, notifyDataSetChanged is enough to refresh the rows. The listener
 * stays attached until onDestroyView removes it.
 */
package com.belroro.elreyad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class contact_us extends Fragment {
    /**
     * Created in onCreateView and handed by reference to the adapter, then mutated in place by the
     * listener, so it must not be reassigned once the adapter exists.
     */
    ArrayList<social> socialList;
    socialAdapter adapter;

    FirebaseDatabase database;
    DatabaseReference myRef;
    ProgressDialog pd;
    /**
     * Holds the instance returned by addValueEventListener, so onDestroyView can detach exactly
     * this listener.
     */
    ValueEventListener socialListener;

    public contact_us() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us__done, container, false);
        RecyclerView socialRecycler = view.findViewById(R.id.socialRecycler);
        socialList = new ArrayList<>();
        socialRecycler.setHasFixedSize(true);
        adapter = new socialAdapter(getActivity(), socialList);
        socialRecycler.setAdapter(adapter);
        socialRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("social");

        // The dialog cannot be cancelled, so the user waits until onDataChange or onCancelled
        // dismisses it; both callbacks do.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("جار التحميل");
        pd.setCancelable(false);
        pd.show();
        // Called after myRef, pd and adapter are set, because the listener uses all three.
        loadSocial();

        return view;
    }


    /**
     * The listener stays registered while the view lives: it fires once with the current data,
     * then again on each change under the node.
     */
    public void loadSocial() {
        socialListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue(String.class) yields null for a missing child; those nulls flow into
                // the social items, and the whatsapp click branch treats null as not yet loaded.
                String whatsapp = dataSnapshot.child("whatsapp").getValue(String.class);
                String gps = dataSnapshot.child("gps").getValue(String.class);
                String email = dataSnapshot.child("email").getValue(String.class);
                String instagram = dataSnapshot.child("instagram").getValue(String.class);
                String snapchat = dataSnapshot.child("snapchat").getValue(String.class);
                String twitter = dataSnapshot.child("twitter").getValue(String.class);
                String instagramUserName = dataSnapshot.child("instagramUserName").getValue(String.class);
                String snapchatUserName = dataSnapshot.child("snapchatUserName").getValue(String.class);
                String twitterUserName = dataSnapshot.child("twitterUserName").getValue(String.class);

                // the listener fires again on every change, so rebuild the list
                socialList.clear();
                // The six rows always come in this order. For whatsapp, gps and email the shown
                // name and the link are the same value; for the three networks the name is the
                // stored user name and the link is a separate field.
                socialList.add(new social("whatsapp", R.drawable.watsapp_icon, whatsapp, whatsapp));
                socialList.add(new social("gps", R.drawable.gps_icon, gps, gps));
                socialList.add(new social("email", R.drawable.chat_icon, email, email));
                socialList.add(new social("instagram", R.drawable.insta_icon, instagramUserName, instagram));
                socialList.add(new social("snapchat", R.drawable.snap_icon, snapchatUserName, snapchat));
                socialList.add(new social("twitter", R.drawable.twitter_icon, twitterUserName, twitter));

                adapter.notifyDataSetChanged();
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
        // Detaching here stops further onDataChange calls against this fragment once its view is
        // destroyed.
        myRef.removeEventListener(socialListener);
    }


    /**
     * As a non-static inner class it can call the fragment's getActivity and startActivity from
     * the click handler, and it reads the same list object the fragment fills.
     */
    public class socialAdapter extends RecyclerView.Adapter<socialAdapter.CustomViewHolder> {
        private ArrayList<social> myItems;
        private Context context;

        socialAdapter(Context c, ArrayList<social> items) {
            context = c;
            myItems = items;
        }


        class CustomViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            View card;

            CustomViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                name = view.findViewById(R.id.name);
                card = view.findViewById(R.id.card);

            }
        }


        @Override
        public socialAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the root layout params from the XML, so the next
            // line sets full width and wrapped height explicitly.
            View view = LayoutInflater.from(context).inflate(R.layout.item_social__done, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new socialAdapter.CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int i) {
            social item = myItems.get(i);
            viewHolder.name.setText(item.name);
            viewHolder.icon.setImageResource(item.image);
            // A new listener is set on every bind and captures this position's item, so a recycled
            // row always acts on its current item.
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = item.key;
                    // Only "whatsapp" has its own branch; every other key, gps and email included,
                    // falls to the default, which opens url with ACTION_VIEW.
                    switch (key) {
                        case "whatsapp":
                            // An empty or missing value is taken to mean the data has not loaded
                            // yet, and the user is asked to retry.
                            if (item.url == null || item.url.equals("")) {
                                Toast.makeText(getActivity(),"اتصال الانترنت لديك بطئ الرجاء المحاولة مجددا بعد 10 ثوانى",Toast.LENGTH_SHORT).show();
                            } else {
                                // The stored value is appended as the phone query parameter; for
                                // example, a stored 12345 gives a URL ending in send?phone=12345.
                                String url = "https://api.whatsapp.com/send?phone=" + item.url;
                                try {
                                    PackageManager pm = getActivity().getPackageManager();
                                    // Serves only as an installed check: getPackageInfo throws
                                    // NameNotFoundException when the package is absent, which
                                    // skips startActivity and shows the toast instead.
                                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }

                            }
                            break;
                        default:
                            // Any exception from parsing or starting the activity, such as no app
                            // handling the URI, is swallowed, so the tap does nothing.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.url));
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return myItems.size();
        }

    }

    /**
     * Holds one row: key selects the click branch, name is the shown text, url is the link target
     * and image is a drawable resource id.
     */
    public static class social {
        String key;
        String name;
        String url;
        int image;


        social(String key, int image, String name, String url) {
            this.key = key;
            this.image = image;
            this.name = name;
            this.url = url;
        }
    }
}
