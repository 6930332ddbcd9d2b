/*
 * The start of the app here, where Robolectric is its host: starts the stub server, opens the
 * launcher activity against it, and writes a PNG of the screen (target/start-screen.png, or the
 * file named by -Dstart.png). Run by the README's start command; not part of the test run.
 */
package com.obderen.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obderen.api.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start(0);
        System.setProperty(ApiManager.SERVER_PROPERTY, stub.url());
        System.setProperty("obderen.push", System.getProperty("obderen.push", stub.url()));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.obderen");
            android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(launch, 0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
            // Robolectric's clock is simulated here, so only work due within one second of launch
            // runs before the screen is drawn; on a device the clock keeps going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            write(controller.get().getWindow().getDecorView(), png);
            System.out.println("started " + launcher.getName() + " against " + stub.url() + "; screen: " + png.getAbsolutePath());
        } finally {
            stub.stop();
        }
    }

    private static void write(View view, File png) throws Exception {
        // The view is drawn at a fixed 480 by 800 pixels, not at the window size a device would
        // give it.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
