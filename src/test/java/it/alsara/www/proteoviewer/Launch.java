/*
 * Drives one run of the app through MainActivityTest's helpers in the order a device would.
 * StartActivity starts MainActivity, the GL thread gets a 480 x 800 surface, and any startup load
 * is waited out. The main looper is then drained before anything is read or drawn.
 */
package it.alsara.www.proteoviewer;

import static it.alsara.www.proteoviewer.MainActivityTest.awaitLoad;
import static it.alsara.www.proteoviewer.MainActivityTest.mesh;
import static it.alsara.www.proteoviewer.MainActivityTest.start;
import static it.alsara.www.proteoviewer.MainActivityTest.surface;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (mvn -B -q test -Dtest=Launch [-Dmodel=/path/to/model.obj]): plays the launcher's
 * and the GL thread's part under Robolectric, prints what the app shows and writes
 * target/proteoviewer.png of its window.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Without -Dmodel the start carries no data URI, as from the launcher; a relative model
        // path resolves against the working directory.
        String model = System.getProperty("model");
        MainActivity main = start(model == null ? null : Uri.fromFile(new File(model)));
        surface(main);
        awaitLoad(main);
        // Runs what was posted to the main thread, so the title and menu read below are already in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        View window = main.getWindow().getDecorView();
        System.out.println("title: " + main.getTitle());
        for (String item : new String[] {"Load", "Close"}) {
            ArrayList<View> shown = new ArrayList<>();
            // An item counts as shown when some view in the window carries its text.
            window.findViewsWithText(shown, item, View.FIND_VIEWS_WITH_TEXT);
            System.out.println("menu item " + item + (shown.isEmpty() ? ": not shown" : ": shown"));
        }
        System.out.println("model: " + (model == null ? "default cube" : model) + ", typeObj " + main.typeObj);
        System.out.println("bounding box: " + Arrays.toString(mesh(main).getMesh().getBoundingBox()));
        System.out.println("scale: " + main.scale);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target folder must already exist
        // there or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/proteoviewer.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/proteoviewer.png");
    }
}
