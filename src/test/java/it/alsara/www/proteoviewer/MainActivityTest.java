/*
 * Robolectric tests of MainActivity that drive it the way the launcher, another app, the GL thread
 * and a finger would. Static helpers reach private fields by reflection and start the app through
 * StartActivity. They also run renderer calls on the GLSurfaceView's own thread through a
 * FutureTask, so those calls keep their order behind events already queued there; Launch reuses
 * these helpers. MainActivity keeps a static master whose world a later activity takes over, so
 * each test clears it first. Tests write small .obj models to a temporary folder or to external
 * storage and wait out each load with awaitLoad, which draws frames while it waits.
 */
package it.alsara.www.proteoviewer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Process;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.threed.jpct.Camera;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fresh folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void resetMaster() throws Exception {
        // Clears MainActivity's static master so no activity or world from an earlier test or loop
        // turn is taken over; the startup-load test calls this again before each start.
        Field master = MainActivity.class.getDeclaredField("master");
        master.setAccessible(true);
        master.set(null, null);
    }

    /** A private field of MainActivity. */
    @SuppressWarnings("unchecked")
    static <T> T get(MainActivity main, String name) throws Exception {
        // Only fields MainActivity declares itself are found; the unchecked cast means a wrong T
        // fails with ClassCastException where the caller uses the value, not here.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(main);
    }

    /** Starts StartActivity as the launcher (no data) or another app (a file URI) does, then the MainActivity it asks for. */
    static MainActivity start(Uri data) {
        // ACTION_MAIN with no data is a launcher start; ACTION_VIEW with a URI is another app
        // opening a file.
        Intent intent = data == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, data);
        // setup() runs the activity through onResume, by which time StartActivity must have called
        // finish.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        assertTrue(start.isFinishing());
        // The intent StartActivity started, with its path extra, is the one MainActivity is built
        // from.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    static World world(MainActivity main) throws Exception {
        return get(main, "world");
    }

    static Object3D mesh(MainActivity main) throws Exception {
        return get(main, "mesh");
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so reflection helpers can run inside
     * GL tasks.
     */
    interface Part {
        void run() throws Exception;
    }

    /** Runs part on main's GL thread, after the events queued there, and waits for it. */
    static void onGL(MainActivity main, Part part) throws Exception {
        // The FutureTask carries any exception or failed assertion from the GL thread back: get
        // rethrows it inside an ExecutionException, and throws TimeoutException after 10 seconds
        // if the GL thread never reaches the task.
        FutureTask<Void> task = new FutureTask<>(() -> {
            part.run();
            return null;
        });
        ((GLSurfaceView) main.findViewById(R.id.surface_view)).queueEvent(task);
        task.get(10, TimeUnit.SECONDS);
    }

    /** The GL thread's part: the surface gets its size. */
    static void surface(MainActivity main) throws Exception {
        MainActivity.MyRenderer renderer = get(main, "renderer");
        // Passes a null GL10 and a 480 x 800 size; the tests read the world and mesh only after
        // this has run.
        onGL(main, () -> renderer.onSurfaceChanged(null, 480, 800));
    }

    static void draw(MainActivity main) throws Exception {
        MainActivity.MyRenderer renderer = get(main, "renderer");
        // One frame; the touch tests expect pending turn, move and pinch values to reach the mesh
        // and camera here.
        onGL(main, () -> renderer.onDrawFrame(null));
    }

    /** Waits until the load's progress dialog closes and the GL thread has the new mesh; each frame drawn meanwhile shows the mesh that touches turn. */
    static void awaitLoad(MainActivity main) throws Exception {
        // Holds only when the world contains exactly the activity's current mesh and nothing else.
        Part shown = () -> assertEquals(List.of(mesh(main)), world(main).objects);
        // Ten-second deadline for the whole load, checked once per turn of the loop.
        long end = System.currentTimeMillis() + 10000;
        // The latest dialog is fetched once, so the loop follows that one dialog; if there is none
        // or it is already closed, the loop is skipped and only the final check runs.
        for (Dialog dialog = ShadowDialog.getLatestDialog(); dialog != null && dialog.isShowing(); ) {
            assertTrue("load finished in time", System.currentTimeMillis() < end);
            // Gives the loading thread time between frames.
            Thread.sleep(20);
            draw(main);
            onGL(main, shown);
            // Runs the tasks posted to the main thread; the loop ends only once one of them has
            // closed the dialog.
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more on the GL thread, behind anything the load queued there.
        onGL(main, shown);
    }

    /** Writes name.obj, 7 units across, with name.mtl and a jpgWidth x 16 name.jpg beside it when asked. */
    static File model(File dir, String name, boolean mtl, int jpgWidth) throws IOException {
        File obj = new File(dir, name + ".obj");
        // Three vertices spanning x 0..7, y -2..1 and z 0..3, so the widest extent is 7 and the
        // tests' expected scale of 50 is 350 / 7.
        Files.writeString(obj.toPath(), "v 0 0 0\nv 7 -2 1\nv 1 1 3\nf 1 2 3\n");
        if (mtl) {
            // A single white material.
            Files.writeString(new File(dir, name + ".mtl").toPath(), "newmtl m\nKd 1 1 1\n");
        }
        if (jpgWidth > 0) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
                // A blank bitmap saved as JPEG; only its width and height of 16 matter to the
                // texture checks.
                Bitmap.createBitmap(jpgWidth, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return obj;
    }

    /** A touch with one pointer a coordinate pair, as a finger gives it. */
    static void touch(MainActivity main, int action, float... xy) {
        // Each x, y pair becomes one pointer with ids 0, 1, ... in order; an odd trailing value is
        // dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Sent through the activity's dispatchTouchEvent, as a touchscreen would deliver it, with
        // down and event times both 0.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void launcherStartShowsTheDefaultCube() throws Exception {
        // A launcher start gives MainActivity no path.
        MainActivity main = start(null);
        assertNull(main.path);
        assertTrue(main.findViewById(R.id.surface_view) instanceof GLSurfaceView);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        surface(main);
        World world = world(main);
        assertEquals(List.of(mesh(main)), world.objects);
        // The default cube is expected at 350 / 2 = 175.
        assertEquals(350f / 2, main.scale, 1e-3);
        // The title and menu items appear only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("ProteoViewer", main.getTitle());
        for (String item : new String[] {"Load", "Close"}) {
            ArrayList<View> shown = new ArrayList<>();
            main.getWindow().getDecorView().findViewsWithText(shown, item, View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view per item, so a duplicated menu entry also fails.
            assertEquals(item, 1, shown.size());
        }

        // A second MainActivity from the same intent stands for a recreated activity: it must take
        // over the first one's World through master rather than build its own, and that world must
        // then hold only the new activity's mesh.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        surface(again);
        assertSame(world, world(again));
        assertEquals(List.of(mesh(again)), world.objects);
    }

    @Test
    public void startupLoadOpensTheModelWithWhatIsBesideIt() throws Exception {
        File dir = tmp.newFolder();
        // Type 1 has an .mtl and a 32 x 16 .jpg beside it, type 2 only an .mtl, type 3 only the
        // .obj; typeObj must report that number.
        for (int type = 1; type <= 3; type++) {
            // Without this each turn would take over the previous turn's world.
            resetMaster();
            MainActivity main = start(Uri.fromFile(model(dir, "m" + type, type < 3, type == 1 ? 32 : 0)));
            // The startup progress dialog is already up before the GL surface exists.
            assertEquals("startup load", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
            surface(main);
            awaitLoad(main);
            assertEquals(type, main.typeObj);
            assertEquals(50f, main.scale, 1e-3);
            assertEquals(List.of(mesh(main)), world(main).objects);
        }
        resetMaster();
        // A file that does not exist: the load ends without a new model and the scale stays the
        // default cube's 175.
        MainActivity main = start(Uri.fromFile(new File(dir, "gone.obj")));
        surface(main);
        awaitLoad(main);
        assertEquals(350f / 2, main.scale, 1e-3);
    }

    @Test
    public void loadMenuListsObjFilesAndLoadsThePickedOne() throws Exception {
        // The load dialog opens on external storage, so the models go there; sub is an empty
        // folder listed with a trailing slash after the files.
        File dir = Environment.getExternalStorageDirectory();
        model(dir, "a", true, 100);
        model(dir, "b", true, 2100);
        model(dir, "c", false, 0);
        new File(dir, "sub").mkdir();
        MainActivity main = start(null);
        surface(main);
        // Expected texture size per pick: a keeps its 100 x 16 jpg, b's 2100-wide jpg ends up 2048
        // x 2048, and c, with no jpg, gets 64 x 64.
        int[][] textureSizes = {{100, 16}, {2048, 2048}, {64, 64}};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // the screen turned between loads: a new activity takes over the scene
                main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
                surface(main);
            }
            // Kept to check that the load replaces the shown mesh.
            Object3D shown = mesh(main);
            shadowOf(main).clickMenuItem(R.id.Load);
            ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
            List<Object> names = new ArrayList<>();
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                names.add(list.getAdapter().getItem(k));
            }
            assertEquals(List.of("a.obj", "b.obj", "c.obj", "sub/"), names);
            // Picks row i, so a, b and c are loaded in turn.
            list.performItemClick(null, i, i);
            assertEquals("file selected: " + names.get(i), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
            awaitLoad(main);
            // The texture is looked up under the name texture in the shared TextureManager.
            Bitmap texture = TextureManager.getInstance().textures.get("texture").bitmap;
            assertEquals(textureSizes[i][0], texture.getWidth());
            assertEquals(textureSizes[i][1], texture.getHeight());
            assertNotSame(shown, mesh(main));
            assertEquals(List.of(mesh(main)), world(main).objects);
            assertEquals(50f, main.scale, 1e-3);
        }
        // Last, a.obj is deleted after the list was built: picking it must leave the shown mesh in
        // place and fileLoadPending false.
        Object3D shown = mesh(main);
        shadowOf(main).clickMenuItem(R.id.Load);
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        new File(dir, "a.obj").delete();
        list.performItemClick(null, 0, 0);
        awaitLoad(main);
        assertSame(shown, mesh(main));
        assertEquals(false, get(main, "fileLoadPending"));
    }

    @Test
    public void oneFingerDragTurnsTheModel() throws Exception {
        MainActivity main = start(null);
        surface(main);
        Object3D mesh = mesh(main);
        float turnedX = mesh.rotationX, turnedY = mesh.rotationY;
        // A 30 px drag left and 30 px down; each expected turn is minus the move over 180: -(-30)
        // / 180 = 1/6 and -30 / 180 = -1/6.
        touch(main, MotionEvent.ACTION_DOWN, 200, 300);
        touch(main, MotionEvent.ACTION_MOVE, 170, 330);
        assertEquals(1 / 6f, main.touchTurn, 1e-6);
        assertEquals(-1 / 6f, main.touchTurnUp, 1e-6);
        // The frame should add 1.2 x touchTurn / density to rotationY and 1.2 x touchTurnUp /
        // density to rotationX.
        draw(main);
        assertEquals(turnedY + 1.2f / 6 / main.density, mesh.rotationY, 1e-6);
        assertEquals(turnedX - 1.2f / 6 / main.density, mesh.rotationX, 1e-6);
        // The frame has consumed the pending turns.
        assertEquals(0, main.touchTurn + main.touchTurnUp, 0);
        // A further 60 px each way from the last point.
        touch(main, MotionEvent.ACTION_MOVE, 110, 390);
        assertEquals(0, main.touchTurn + main.touchTurnUp, 0);
    }

    @Test
    public void twoFingerMovePansTheModel() throws Exception {
        MainActivity main = start(null);
        surface(main);
        Object3D mesh = mesh(main);
        // Two fingers 200 px apart on one line, so spreading them later is a pinch and moving both
        // together is a pan.
        touch(main, MotionEvent.ACTION_DOWN, 100, 300);
        touch(main, MotionEvent.ACTION_POINTER_2_DOWN, 100, 300, 300, 300);
        // Both fingers move 30 right and 20 down; the expected xMove 3 and yMove 2 are tenths of
        // that move.
        touch(main, MotionEvent.ACTION_MOVE, 130, 320, 330, 320);
        assertEquals(3, main.xMove, 1e-6);
        assertEquals(2, main.yMove, 1e-6);
        SimpleVector before = mesh.getTransformedCenter();
        // Read before the frame, since the camera's FOV sets how far one unit of move carries the
        // mesh.
        float step = 7 * world(main).getCamera().getFOV() / main.density;
        draw(main);
        SimpleVector after = mesh.getTransformedCenter();
        assertEquals(before.x + 3 * step, after.x, 1e-4);
        assertEquals(before.y + 2 * step, after.y, 1e-4);
        assertEquals(0, main.xMove + main.yMove, 0);
    }

    @Test
    public void pinchZoomsWithinTheLimits() throws Exception {
        MainActivity main = start(null);
        surface(main);
        Camera cam = world(main).getCamera();
        touch(main, MotionEvent.ACTION_DOWN, 100, 300);
        touch(main, MotionEvent.ACTION_POINTER_2_DOWN, 100, 300, 300, 300);
        // The fingers go from 200 to 260 px apart, and the expected Pinch of 6 is 60 / 10.
        touch(main, MotionEvent.ACTION_MOVE, 70, 300, 330, 300);
        assertEquals(6, main.Pinch, 1e-5);
        float fov = cam.getFOV();
        draw(main);
        // One frame narrows the FOV by Pinch / (density x 50).
        assertEquals(fov - 6 / (main.density * 50), cam.getFOV(), 1e-6);
        // The expected 0.3 means Pinch keeps applying on later frames until the camera's lower FOV
        // limit holds it.
        for (int i = 0; i < 50; i++) {
            draw(main);
        }
        assertEquals(0.3f, cam.getFOV(), 1e-6);
        // Lifting the second finger clears Pinch and both move values.
        touch(main, MotionEvent.ACTION_POINTER_2_UP, 70, 300, 330, 300);
        assertEquals(0, main.Pinch + main.xMove + main.yMove, 0);
    }

    @Test
    public void closeAndBackEndTheApp() throws Exception {
        // Kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // Permits everything except exit, so the app's System.exit(1) throws SecurityException
        // "exit 1" here instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            for (int i = 0; i < 2; i++) {
                MainActivity main = start(null);
                // Clears the kill record so wasKilled below sees only this turn.
                ShadowProcess.clearKilledProcesses();
                try {
                    if (i == 0) {
                        shadowOf(main).clickMenuItem(R.id.Close);
                    } else {
                        // A back press sent as a key down followed by a key up.
                        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    // Reached only if neither action called System.exit.
                    fail("the app went on");
                } catch (SecurityException e) {
                    assertEquals("exit 1", e.getMessage());
                }
                // Besides exiting, the app must have killed its own process.
                assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            }
        } finally {
            // Restored even when an assertion fails, so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
    }
}
