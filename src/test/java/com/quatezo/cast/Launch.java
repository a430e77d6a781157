/*
 * Starts the receiver as Android would and asserts nothing. It binds the portal stub and both
 * services, launches MainActivity on a 960×540 landscape screen and runs three seconds of
 * main-looper time. It then prints every visible text, each toast shown and the device name, and
 * draws the window into target/screen.png. The services are bound before the activity is built so
 * that its bindService calls find them.
 */
package com.quatezo.cast;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.cast.util.CastUtils;

import com.quatezo.cast.service.AirplayService;
import com.quatezo.cast.service.DlnaService;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.PortalInfoService;

/**
 * Starts the receiver as Android would: the app, the services behind MainActivity's bindService calls
 * and the portal's, then the launcher activity; prints what the screen shows and writes target/screen.png.
 */
@Config(qualifiers = "w960dp-h540dp-land")
public class Launch extends CastTestBase {

    @Test
    public void start() throws Exception {
        // Room 1208 with channel 1; the device name printed below comes from this room.
        bindPortal(app, new PortalInfoService("1208", 1));
        bindService(app, DlnaService.class);
        bindService(app, AirplayService.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen ==");
        printTexts(screen);
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The shadow keeps each toast's text in a private field, which is read here by
            // reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        System.out.println("device name: " + CastUtils.getDeviceName(app));

        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    static void printTexts(View view) {
        // Depth-first walk: an invisible or gone view is skipped with its whole subtree, and every
        // visible TextView subclass with text is printed in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
