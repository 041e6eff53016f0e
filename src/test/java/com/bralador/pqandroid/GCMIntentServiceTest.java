/*
 * Checks that GCMIntentService turns each incoming message Intent into its own notification. Each
 * notification is numbered from NotificationHelper's running count, and a tap on it opens
 * PermissionStartActivity with that message's project and parameter. Both messages go straight
 * through onHandleWork. The results are then read from the shadow NotificationManager by id.
 */
package com.bralador.pqandroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void eachMessagePostsANewNumberedNotificationOpeningThePackage() {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count lives outside the test and earlier work can raise it, so ids and numbers are
        // checked relative to it. With before = 0, the two messages get ids and numbers 1 and 2.
        int before = NotificationHelper.getPendingNotificationsCount();

        for (int i = 1; i <= 2; i++) {
            service.onHandleWork(new Intent().putExtra("title", "T").putExtra("projectname", "Proj" + i).putExtra("message", "M")
                    .putExtra("packagename", "SmartTranslator_1920140521").putExtra("parameter", "P" + i));
        }

        assertEquals(before + 2, NotificationHelper.getPendingNotificationsCount());
        // Each notification is looked up by an id equal to its number. If an id were reused, the
        // first lookup would return the second message.
        Notification first = shadowOf(nm).getNotification(before + 1);
        Notification second = shadowOf(nm).getNotification(before + 2);
        assertEquals(before + 1, first.number);
        assertEquals(before + 2, second.number);
        assertEquals("Proj2", shadowOf(second).getContentTitle().toString());

        // getSavedIntent returns the Intent held by the PendingIntent, so its component and extras
        // show what a tap delivers.
        Intent target = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals("com.bralador.modelexecutor80.SmartTranslator_1920140521.PermissionStartActivity", target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("BKOPENEXECUTOR", false));
        assertEquals("Proj2", target.getStringExtra("BKPROJECTNAME"));
        assertEquals("P2", target.getStringExtra("BKMODELVARIABLE"));
        assertEquals("the older notification keeps its own project", "P1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("BKMODELVARIABLE"));
        // The notification's channel must have been created on the manager.
        assertNotNull(nm.getNotificationChannel(second.getChannelId()));
    }
}
