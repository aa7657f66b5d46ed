/*
 * Feeds the messaging service one message that has both a data field and a notification body, then
 * follows what it starts. The service must schedule one job, which arrives as a started-service
 * intent to MyJobService with the dispatcher's execute action and tag; running that command must
 * end with the service stopping itself, so the job finishes at once. One notification must also be
 * posted on the ADMIN_NOTIFY channel, and its tap must open fragments_viewer.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushTest extends AppTestBase {
    @Test
    public void dataRunsTheJobAndNotificationOpensTheShop() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle message = new Bundle();
        message.putString("order", "42");
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so RemoteMessage
        // exposes its gcm.n title and body.
        message.putString("gcm.n.e", "1");
        // This title is not used: the posted notification is titled with the app name instead.
        message.putString("gcm.n.title", "ignored");
        message.putString("gcm.n.body", "Your order is on its way");
        Robolectric.buildService(notify.class).create().get().onMessageReceived(new RemoteMessage(message));

        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertEquals("com.firebase.jobdispatcher.ACTION_EXECUTE", job.getAction());
        assertEquals("my-job-tag", job.getStringExtra("com.firebase.jobdispatcher.EXTRA_TAG"));
        // Delivers the job intent with start id 1; isStoppedBySelf holds only if the job reported
        // no background work left.
        MyJobService service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("ADMIN_NOTIFY", n.getChannelId());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order is on its way", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent must be a PendingIntent for an activity, not for a service or
        // broadcast.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(fragments_viewer.class.getName(), open.getComponent().getClassName());
    }
}
