/*
 * Hosts the app's screens as fragments in one container, creating each screen once in onCreate and
 * swapping those same instances in through changeFrag. changeFrag records the fragment visible
 * before each switch in oldFragment and the requested one in lastFragment. onBackPressed uses
 * oldFragment either to go back one step or to offer to exit. Layout click handlers and the menu
 * dialog built by navigationview route through changeFrag, and openOurWayPage and two menu rows
 * also scroll the main page. mainPage writes allSheeps and currentOrder here, so it must run
 * inside this activity.
 */
package com.belroro.elreyad;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class fragments_viewer extends BaseActivity {
    public boolean PermissionsGranted;
    /**
     * Each screen is created once in onCreate and reused, so it keeps its fields between visits,
     * and checks such as nextFrag != order_preview compare by identity.
     */
    Fragment cartFragment,mainFragment,sheepsFragment,order_preview,data_sheet;
    Fragment done,aboutUsFragment,contactUsFragment,bankAccountsFragment;
    FragmentTransaction ft;
    ScrollView scrollView;
    /**
     * mainPage.loadOrders replaces this with its own ordersList on each products load, so it holds
     * only entries whose statue is not "hidden".
     */
    ArrayList<order> allSheeps;
    ArrayList<Product> shopping_cart_list;

    /**
     * Every changeFrag call whose target is not order_preview clears this, so a true value
     * survives only a switch to that screen.
     */
    boolean edit;
    /**
     * The last target passed to changeFrag, used to skip a replace when the same screen is
     * requested again; it starts null, so the first call from onCreate always commits.
     */
    Fragment lastFragment = null;
    /**
     * The fragment that was visible when changeFrag was last called; onBackPressed returns to it.
     */
    Fragment oldFragment = null;
    String oldProductKey ,oldSheepKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_viewer__done);
        ft = getSupportFragmentManager().beginTransaction();
        allSheeps = new ArrayList<>();

        edit=false;
        cartFragment = new shopping_bag();
        mainFragment = new mainPage();
        sheepsFragment = new sheeps();
        order_preview = new order_preview();
        data_sheet = new data_sheet();
        bankAccountsFragment = new bank_accounts();
        done = new done();
        contactUsFragment = new contact_us();
        aboutUsFragment = new about_us();
        scrollView = findViewById(R.id.scrollView);
        shopping_cart_list = new ArrayList<>();
        // The main page is the first screen; like every commit here the transaction runs
        // asynchronously, so mainPage's views exist only after it has run.
        changeFrag(mainFragment);
    }

    public void changeFrag(Fragment nextFrag) {


        // Read before the new transaction commits, so this is still the screen being left. Because
        // Back also goes through here, repeated Back presses alternate: main, then cart; Back
        // shows main, and Back again shows cart.
        oldFragment = getVisibleFragment();

        if(nextFrag!=order_preview)
            edit=false;

        // Requesting the screen already requested, e.g. tapping the main icon while on main,
        // commits nothing and only updates oldFragment and lastFragment.
        if(nextFrag!=lastFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, nextFrag);
            // Entries are added here, but onBackPressed is overridden without calling super, so
            // Back never pops them.
            transaction.addToBackStack(null);
            transaction.commit();
        }


        lastFragment = nextFrag;
    }

    /**
     * Scans the manager's fragments in order and returns the first visible one, or null when none
     * is, for example before the first transaction from onCreate has run.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {

        // Back does not pop the back stack; it re-shows oldFragment through changeFrag. The exit
        // dialog appears when oldFragment is null or is the screen already shown.
        if(oldFragment!=null&&oldFragment!=getVisibleFragment()) {
            changeFrag(oldFragment);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("هل انت متأكد من رغبتك من الخروج");
            builder.setCancelable(true);
            // The positive button sends the task to the background and ends the process; the
            // negative button, and tapping outside because the dialog is cancelable, only close
            // it.
            builder.setPositiveButton("نعم",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                            dialog.cancel();
                        }
                    });

            builder.setNegativeButton("لا",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog exitDialog = builder.create();
            exitDialog.show();
        }
    }
    public void sheepsFragment(View view) {
        changeFrag(sheepsFragment);
    }
    /**
     * Scrolls the main page to the top before showing it; this reads mainPage.scrollView, which is
     * set only after that fragment's view has been created.
     */
    public void mainFragment(View view) {
        ((mainPage)mainFragment).scrollView.smoothScrollTo(0,0);
        changeFrag(mainFragment);
    }

    public void navigationview(View view) {
        // Builds a new full-screen menu dialog on each call; each row switches screens and then
        // dismisses it.
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.navigationview__done);
        LinearLayout aboutUs=dialog.findViewById(R.id.aboutUs);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrag(aboutUsFragment);
                dialog.dismiss();

            }
        });
        // These locals share the names of the screen fields, so the handlers reach the fields
        // through fragments_viewer.this.
        LinearLayout bankAccountsFragment=dialog.findViewById(R.id.bankAccountsFragment);
        bankAccountsFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrag(fragments_viewer.this.bankAccountsFragment);
                dialog.dismiss();
            }
        });
        LinearLayout contactUsFragment=dialog.findViewById(R.id.contactUsFragment);
        contactUsFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrag(fragments_viewer.this.contactUsFragment);
                dialog.dismiss();
            }
        });
        LinearLayout mainFragment=dialog.findViewById(R.id.mainFragment);
        mainFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrag(fragments_viewer.this.mainFragment);
                dialog.dismiss();
            }
        });
        LinearLayout sheepsFragment=dialog.findViewById(R.id.sheepsFragment);
        sheepsFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrag(fragments_viewer.this.sheepsFragment);
                dialog.dismiss();

            }
        });
        LinearLayout ourWayFragment=dialog.findViewById(R.id.ourWayFragment);
        ourWayFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOurWayPage();
                dialog.dismiss();

            }
        });
        LinearLayout specialFragment=dialog.findViewById(R.id.specialFragment);
        specialFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scroll is queued on the page's own ScrollView and targets the bottom edge of
                // smallScrollView inside it; the howToOrderPage row below does the same.
                mainPage page = (mainPage)fragments_viewer.this.mainFragment;
                page.scrollView.post(new Runnable() {
                        public void run() {
                            page.scrollView.smoothScrollTo(0,page.smallScrollView.getBottom());
                        }
                        });
                changeFrag(page);

                dialog.dismiss();

            }
        });
        LinearLayout howToOrderPage=dialog.findViewById(R.id.howToOrderPage);
        howToOrderPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPage page = (mainPage)fragments_viewer.this.mainFragment;
                page.scrollView.post(new Runnable() {
                    public void run() {
                        page.scrollView.smoothScrollTo(0,page.smallScrollView.getBottom());
                    }
                });
                changeFrag(page);

                dialog.dismiss();
            }
        });
        LinearLayout share=dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares the installed package file itself: publicSourceDir is the path of the
                    // app's APK, sent as a stream with the package-archive MIME type. Any
                    // exception is only logged under "ShareApp".
                    ApplicationInfo api = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    String apkPath = api.publicSourceDir;
                    File f = new File(apkPath);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/vnd.android.package-archive");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    startActivity(Intent.createChooser(intent, "Sample Share"));
                } catch (Exception e) {
                    Log.e("ShareApp", e.getMessage());
                }
            }
        });

        ImageView close=dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


            final String appPackageName = getPackageName();
        LinearLayout rate=dialog.findViewById(R.id.rate);
         rate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Opens this package's store page through the market scheme; if no app handles
                 // that scheme, the ActivityNotFoundException is caught and the same page is
                 // opened as a web address.
                 Uri uri = Uri.parse("market://details?id=" + appPackageName);
                 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                 goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                         Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                         Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                 try {
                     startActivity(goToMarket);
                 } catch (ActivityNotFoundException e) {
                     startActivity(new Intent(Intent.ACTION_VIEW,
                             Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                 }
             }
         });
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();


        dialog.getWindow()
                .setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow()
                .setAttributes(layoutParams);
        dialog.show();
    }
    public void ourWay(View view) {
        openOurWayPage();
    }
    /**
     * Shows the main page and scrolls the activity's scrollView, not the page's own, to the bottom
     * edge of page.view_3.
     */
    public void openOurWayPage(){

        mainPage page = (mainPage)mainFragment;

        changeFrag(page);

        scrollView.post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0,page.view_3.getBottom());
            }
        });
        // The first post can run before the asynchronous replace has laid out the page, so after
        // 500 ms the scroll is posted again. The repeated changeFrag finds page equal to
        // lastFragment, so it commits nothing and only refreshes oldFragment.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0,page.view_3.getBottom());
                    }
                });

                changeFrag(page);

            }
        }, 500);

    }

    public void shoppingCart(View view) {
        changeFrag(cartFragment);
    }


    public void bankAccounts(View view) {
        changeFrag(bankAccountsFragment);
    }

    public void contactUsFragment(View view) {
        changeFrag(contactUsFragment);
    }

    public void aboutUsFragment(View view) {
        changeFrag(aboutUsFragment);
    }

    /**
     * The product chosen on the main page; mainPage's adapter sets it just before switching to
     * order_preview.
     */
    order currentOrder;
}
