/*
 * Drives the start flow under Robolectric. With the four permissions granted,
 * PermissionStartActivity passes its extras to StartActivity, which after a delay starts the menu
 * activity with the project settings. Without them, PermissionActivity requests the permissions
 * and moves on only when every one is granted. Each test reads the next started intent from the
 * activity shadows and advances the main looper by hand to get past the delay.
 */
package com.bralador.modelexecutor80.SmartTranslator_1920140521;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Granting these lets PermissionStartActivity go straight to StartActivity; the second test
     * grants nothing and gets the permission screen instead.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WAKE_LOCK",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void grantedStartReachesTheLauncherWithTheBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The model variable is sent in here and must reach the menu intent unchanged.
        Intent launch = new Intent(app, PermissionStartActivity.class).putExtra("BKMODELVARIABLE", "A=1");

        PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class, launch).setup().get();
        Intent toStart = shadowOf(start).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        assertTrue(start.isFinishing());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        // its thread posts the launch 2 s ahead on the main looper
        for (int n = 0; n < 400 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < 1500; n++) Thread.sleep(5);
        // The loop above polls up to 400 times, 5 ms apart, until a task is scheduled at least
        // 1500 ms ahead; idling 1500 ms is still short of the 2000 ms delay, so nothing has
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 600 ms more brings the total to 2100 ms, past the delay, so the posted launch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralador.pqandroid.menu.MenuFileActivity", menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("BKOPENEXECUTOR", false));
        assertEquals("SmartTranslator", menu.getStringExtra("BKPROJECTNAME"));
        assertEquals("A=1", menu.getStringExtra("BKMODELVARIABLE"));
        // The executor version on the intent must equal StartActivity's own nSrcVer.
        assertEquals(StartActivity.nSrcVer, menu.getIntExtra("BKAPKEXECUTORVERSION", 0));
        assertTrue(menu.getBooleanExtra("BKISSTARTLAYOUT", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionIsRequestedThenGrantOrRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        // Built without any granted permissions, the start activity sends the user to
        // PermissionActivity instead.
        PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        granted.findViewById(R.id.permissionBtn).performClick();
        // The click requests the permissions with request code 1000, the same code the result
        // calls below pass back.
        assertEquals(1000, shadowOf(granted).getLastRequestedPermission().requestCode);
        // With every result granted, the activity goes on to StartActivity and finishes.
        granted.onRequestPermissionsResult(1000, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(StartActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // Clears the intents started so far so the refusal check sees only its own.
        shadowOf(app).clearNextStartedActivities();
        PermissionActivity refused = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // A single denied result is enough to start nothing, yet the activity still finishes.
        refused.onRequestPermissionsResult(1000, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());
    }
}
