// Stand-in for the phone that hosts the app: under Robolectric it starts the catalogue server stand-in, launches
// MainActivity as the launcher does, logs in with -Demail and -Dpassword when given, follows each screen that the app
// opens, and writes a PNG of each to target/screens/. It asserts nothing; the test command does not run it.
// Start: mvn -B test -Dtest=AppStart -Demail=... -Dpassword=...
package com.brarito.natcofarma.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.activity.MainActivity;
import com.brarito.natcofarma.server.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-host");
        CatalogServer server = new CatalogServer(Uri.parse(app.getString(R.string.end_point)).getPort(), new File("stubs/data"));
        File screens = new File("target/screens");
        screens.mkdirs();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
            Activity screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            String email = System.getProperty("email");
            for (int step = 1; screen != null; step++) {
                run(2000);
                if (!screen.isFinishing()) save(screen, new File(screens, step + "-" + screen.getClass().getSimpleName() + ".png"));
                EditText emailInput = screen.findViewById(R.id.input_email);
                if (emailInput != null && email != null) {
                    emailInput.setText(email);
                    ((EditText) screen.findViewById(R.id.input_password)).setText(System.getProperty("password", ""));
                    screen.findViewById(R.id.btn_login).performClick();
                    email = null;
                    run(1000);
                    save(screen, new File(screens, step + "-" + screen.getClass().getSimpleName() + "-after-login.png"));
                    for (int waited = 0; waited < 30000 && !screen.isFinishing(); waited += 500) run(500);
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = next == null || step > 5 ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
        System.out.println("Screens written to " + screens.getAbsolutePath());
    }

    /** Lets the app's background work and the main looper run for the given time. */
    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
