/*
 * With no saved user or catalogue in a fresh Robolectric app, launching MainActivity must hand
 * over to LoginActivity and finish itself. The class does not extend CatalogTestBase, so no server
 * runs and no catalogue exists.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarito.natcofarma.activity.LoginActivity;
import com.brarito.natcofarma.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherWithNothingSavedOpensLoginAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
