/*
 * Launch screen that plays a bounce animation on the logo views and signs in anonymously with
 * Firebase, showing the next button only after sign-in succeeds. Tapping next opens
 * fragments_viewer and finishes this activity. It also subscribes the device to the notifications
 * messaging topic.
 */
package com.belroro.elreyad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

public class splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash__done);
        YoYo.with(Techniques.Bounce).duration(2700).playOn(findViewById(R.id.image));
        YoYo.with(Techniques.Bounce).duration(2700).playOn(findViewById(R.id.maroof));
        // The later screens call getCurrentUser().getUid(), so the next button is only made
        // visible once sign-in has succeeded.
        FirebaseAuth.getInstance()
                .signInAnonymously()
                .addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        findViewById(R.id.next).setVisibility(View.VISIBLE);
                    }
                });

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("جار التحميل");

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown and dismissed within the same click, right around starting
                // the next activity.
                progressDialog.show();
                Intent i = new Intent(splash.this, fragments_viewer.class);
                startActivity(i);
                progressDialog.dismiss();
                // Finishing removes the splash screen from the back stack, so Back does not return
                // to it.
                finish();
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("notifications");
    }
}
