/*
 * Shared fixture for the screen tests. Each test runs on a 360x640 dp xhdpi device. The Firebase
 * and Picasso providers are started before each test, and Firebase app instances are dropped after
 * it. Tests seed data with db, map and product, read it back with read, and open the signed-in
 * shop with openShop. After any action that posts work or database callbacks, they call idle to
 * run that work.
 */
package com.belroro.elreyad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Robolectric stands for the device: it creates the manifest's providers, as Android would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    @Before
    public void createProviders() {
        // Initialises the default FirebaseApp, which FirebaseDatabase.getInstance and
        // FirebaseAuth.getInstance need, or they throw.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void clearFirebase() {
        // Lets the next test's provider initialise a new default app instead of finding this one.
        FirebaseApp.clearInstancesForTest();
    }

    static void idle() {
        // Runs every task already due on the main looper, including database listener callbacks
        // delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path, as a listener of the app would get it. */
    static Object read(String path) {
        // A one-element array serves as a writable slot, because the anonymous listener can only
        // capture effectively final locals.
        Object[] value = new Object[1];
        db(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        // Returns null when no event arrived during idle or when nothing is stored at path; the
        // listener stays registered afterwards.
        idle();
        return value[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** key, value, key, value... */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys must be Strings, and an odd-length list throws on its last key. LinkedHashMap keeps
        // the given order, for example map("a",1,"b",2) gives {a=1, b=2}.
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static Map<String, Object> product(String name, String statue, Object prices) {
        // Every seeded product gets the same placeholder image and one or two choices per option
        // list. The caller picks the status and the price-key form.
        return map("name", name, "statue", statue, "image", "file:///none.png", "prices", prices,
                "cutting", map("0", "ثلاجة", "1", "مفصل"), "processing", map("0", "تغليف"),
                "head", map("0", "لا يوجد - إخفاء"));
    }

    /** Signs in as splash does, then opens fragments_viewer with the main page. */
    static fragments_viewer openShop() {
        // The sign-in is not awaited here; tests that call getCurrentUser rely on it having
        // finished by the idle at 224.
        FirebaseAuth.getInstance().signInAnonymously();
        fragments_viewer activity = Robolectric.buildActivity(fragments_viewer.class).setup().get();
        idle();
        return activity;
    }
}
