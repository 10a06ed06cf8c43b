/*
 * Builds the launcher activity under Robolectric with native graphics, on a 360 by 640 dp xhdpi
 * screen, which at 2x density is 720 by 1280 pixels, the size used for measuring, layout and the
 * bitmap. After three seconds of idle waiting for asynchronous loading, the decor view is drawn to
 * an ARGB bitmap and written as a PNG, and printTexts walks the view tree to print the text of
 * every visible TextView.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.StandIn;

/**
 * Starts the app as Android does: the stand-in backend comes up, the launcher activity starts,
 * and its screen is saved to target/screenshots/main.png with its visible texts printed.
 * Not a test: run it with the command in README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.appOnStandIn();
        // PicassoProvider is registered by hand so image loading started by the activity can run.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivityNewDesign> controller = Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        MainActivityNewDesign activity = controller.get();
        // The condition is never true, so this only lets 3000 ms pass for feeds and images to
        // load.
        StandIn.waitFor(() -> false, 3000);
        View decor = activity.getWindow().getDecorView();
        // Measure and layout are run by hand because the decor view is drawn off-screen, at
        // exactly the bitmap's pixel size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        // Creates target/screenshots when it is missing; the result is not checked, so a failure
        // shows up when the file is opened.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so texts inside
        // hidden containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
