/*
 * Checks that the manifest's launcher intent points at MainActivity, that the activity starts from
 * that intent, and that the app name resource reads "Pop".
 */
package cn.dranetor.pop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // On Android, this returns null when the package has no launcher activity, so the next
        // line would throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Pop", activity.getString(R.string.app_name));
    }
}
