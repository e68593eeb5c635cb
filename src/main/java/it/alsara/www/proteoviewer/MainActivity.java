/*
 * Shows a 3D mesh with jPCT-AE on a GLSurfaceView. It starts from a bundled model and can replace
 * it with an OBJ file picked in a file chooser or passed in the launch intent. A load opens the
 * model plus any .mtl and .jpg files beside it, parses them on an AsyncTask, and queues the swap
 * onto the GL thread, where ObjLoad textures, centres, scales and frames the mesh. Touch handling
 * only writes rotation, pan and pinch fields, which onDrawFrame reads on the GL thread. The static
 * master keeps the instance whose world was built first, and later instances copy its fields by
 * reflection instead of rebuilding the scene.
 */
package it.alsara.www.proteoviewer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends AppCompatActivity {

    /**
     * Instance whose scene the first onSurfaceChanged built; while it is null, onCreate loads the
     * bundled mesh and onSurfaceChanged creates the world and lights.
     */
    private static MainActivity master = null;

    private GLSurfaceView mGLView;
    private MyRenderer renderer = null;

    private FrameBuffer frameBuffer = null;
    private World world = new World();
    private TextureManager textureManager = null;
    /**
     * Set only when a file is picked in the chooser; while true, ObjLoad applies the texture
     * chosen by typeObj and onSurfaceChanged leaves the frame buffer as it is. ObjLoad clears it.
     */
    private Boolean fileLoadPending=false;
    /**
     * Streams for the model, material and texture files of the current load; model is null when
     * even the model file could not be opened.
     */
    InputStream model=null,mtl=null,tex=null;
    private RGBColor back = new RGBColor(50, 50, 100);

    /**
     * Pending turns from a one-finger drag; onDrawFrame applies each once and sets it back to 0.
     */
    public float touchTurn = 0;
    public float touchTurnUp = 0;
    /**
     * Pan and zoom amounts from a two-finger gesture; onDrawFrame zeroes xMove and yMove after use
     * but leaves Pinch until the touch handler changes it.
     */
    public float xMove =0;
    public float yMove =0;
    public float Pinch=0;
    /**
     * Display density from onCreate; onDrawFrame divides rotation, pan and zoom steps by it.
     */
    public float density =0;
    /**
     * Last one-finger position; -1 means no finger is down.
     */
    public float xpos = -1;
    public float ypos = -1;
    /**
     * pm is the last two-finger spread and xm, ym the last two-finger midpoint, the baselines the
     * next move event is measured against.
     */
    public float pm;
    public float xm;
    public float ym;

    private Object3D mesh = null;
    private SimpleVector camPos = new SimpleVector(0, 0, 0);
    private SimpleVector objPos = new SimpleVector();

    /**
     * Which files opened for the pending load: 1 model, .mtl and .jpg; 2 model and .mtl; 3 model
     * alone. ObjLoad resets it to 0.
     */
    public int typeObj=0;
    /**
     * Factor that ObjLoad applies to the mesh, and the largest bounding-box extent it is derived
     * from.
     */
    public float scale=1.0f;
    public float s=0;
    public float ddtap=0;
    private int fps = 0;

    private int inputMode = 0;
    private Light sun = null; // luce 1
    private Light sun1 = null; // luce 2

    private String title="";
    public String path=null;
    public String teximg=null;
    /**
     * Current texture bitmap: the 64 by 64 default skin from onCreate, or the decoded .jpg after a
     * type 1 load.
     */
    Bitmap scaled ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Optional file path from the launch intent; when it is present, loadOnStartup loads it
        // over the bundled mesh.
        path = getIntent().getExtras().getString("path");

        density = getResources().getDisplayMetrics().density;
        // When an earlier instance has already set up the scene, its fields (world, mesh, lights,
        // renderer state) are copied into this one before the layout is built, so the GL setup in
        // onSurfaceChanged is skipped; this instance then holds the scene for those created later.
        if (master != null) {
            copy(master);
            master = this;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView!=null)
            mAdView.loadAd(adRequest);


        mGLView = (GLSurfaceView) findViewById(R.id.surface_view);

        // Asks EGL for configs with a 16-bit depth buffer and uses the first one returned.
        mGLView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                int[] attributes = new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
                EGLConfig[] configs = new EGLConfig[1];
                int[] result = new int[1];
                egl.eglChooseConfig(display, attributes, configs, 1, result);
                return configs[0];
            }
        });

        // Registers the default texture under the name "texture"; ObjLoad later swaps the image
        // behind that name, so the mesh always refers to the same name.
        scaled = BitmapHelper.rescale(BitmapHelper.convert(getResources().getDrawable(R.drawable.seamlessskin)), 64, 64);
        Texture texture = new Texture(scaled);
        TextureManager.getInstance().addTexture("texture", texture);

        if (master == null) {
            // Only the first instance parses the bundled OBJ and its material resource, because
            // later ones already hold the copied mesh. mergeAll joins the parts into one Object3D,
            // and culling is off so back faces are drawn too.
            mesh = Object3D.mergeAll(Loader.loadOBJ(getResources().openRawResource(R.raw.proteo), getResources().openRawResource(R.raw.proteot), 1));
            mesh.setCulling(false);
        }
        renderer = new MyRenderer();
        // Starts the GL thread; there onSurfaceChanged builds the frame buffer and, on the first
        // run, the world.
        mGLView.setRenderer(renderer);



        if (path!=null) {
            // Drops the first seven characters of the extra before it is used as a file system
            // path.
            path=path.substring(7);
            loadOnStartup();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        setTitle("ProteoViewer");
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.Load:
                loadSomething();
                break;
            case R.id.Close:
                // Close ends the whole process rather than only finishing the activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;
            default:
                // do nothing
        }

        return false;
    }

    /**
     * Opens the intent's model and the files beside it, then parses on an AsyncTask. It does not
     * set fileLoadPending, so ObjLoad keeps the current texture for this load.
     */
    public void loadOnStartup () {

        String extension = path;
        // Example: "/data/m/cube.obj" gives extension ".obj" and basePath "/data/m/cube", so the
        // files tried beside it are cube.mtl and cube.jpg.
        int pos1 = extension.lastIndexOf(".");
        if (pos1 > 0)
            extension = extension.substring(pos1);

        String basePath = path;
        int pos = basePath.lastIndexOf(".");
        if (pos > 0)
            basePath = basePath.substring(0, pos);

        // per titolo apertura file
        title = "startup load";


        // The fullest set is tried first. On a failure, the model is reopened with fewer companion
        // files: first with the .mtl, then alone. typeObj records which set succeeded.
        try {
            model = new FileInputStream(basePath + extension);
            mtl = new FileInputStream(basePath + ".mtl");
            tex = new FileInputStream(basePath + ".jpg");
            teximg = basePath + ".jpg";
            typeObj = 1;

        } catch (IOException e) {
            try {
                model = new FileInputStream(basePath + extension);
                mtl = new FileInputStream(basePath + ".mtl");
                typeObj = 2;
            } catch (IOException e1) {
                try {
                    model = new FileInputStream(basePath + extension);
                    mtl = null;
                    typeObj = 3;
                } catch (IOException e2) {
                    // A null model means even the model alone could not be opened.
                    model = null;
                    e2.printStackTrace();
                }
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // nothing to load when the model itself could not be opened
        if (model == null)
            return;
        //metto in esecuzione su background thread
        new AsyncTask<InputStream, Void, Void>() {
            private ProgressDialog dialog;
            private Object3D loaded;

            // Runs on the UI thread before parsing. It shows a progress dialog that cannot be
            // cancelled, titled with title, until onPostExecute.
            @Override
            protected void onPreExecute (){
                dialog= new ProgressDialog(MainActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle(title);
                dialog.setMessage("mesh loading, please wait...");
                dialog.show();

            }

            @Override
            protected Void doInBackground(InputStream ... params){

                try
                {
                    // Waits two seconds before parsing; an interrupt only cuts the wait short.
                    Thread.sleep(2000);
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }


                // the old mesh stays shown until showLoaded swaps it in onPostExecute
                loaded = Object3D.mergeAll(Loader.loadOBJ(params[0], params[1], 1));
                loaded.setCulling(false);

                return null;
            }

            @Override
            protected void onPostExecute (Void result){
                // Hands the parsed mesh to the GL thread first, then closes the dialog.
                showLoaded(loaded);
                dialog.dismiss();
            }
        }.execute(model,mtl);



    }

    /**
     * Shows the chooser and does the loading in its selection listener, so this method returns
     * before any file is read.
     */
    public void loadSomething(){

        FileChooserDialog dialog =  new FileChooserDialog(MainActivity.this);
        // The pattern lets through names ending in obj, Obj or OBJ.
        dialog.setFilter(".*obj|.*Obj|.*OBJ|");
        dialog.show();


        // listner per dismissione dialogo file
        // definisco il listner in un blocco
        dialog.addListener(
                new FileChooserDialog.OnFileSelectedListener() {
                    // Hides the chooser and splits the path the same way as loadOnStartup. It then
                    // opens the streams with the same fallback chain and starts progress with the
                    // model and .mtl streams.
                    public void onFileSelected(Dialog source, File file) {
                source.hide();

                String extension = file.getPath();
                int pos1 = extension.lastIndexOf(".");
                if (pos1 > 0)
                    extension = extension.substring(pos1);

                String basePath = file.getPath();
                int pos = basePath.lastIndexOf(".");
                if (pos > 0)
                    basePath = basePath.substring(0, pos);

                // per titolo apertura file
                title = "file selected: " + file.getName();

                // Set before the streams are opened. Below it is cleared if the model cannot be
                // opened; otherwise ObjLoad clears it once the new mesh is in place.
                fileLoadPending=true;

                //Metto in esecuzione in separato thread mediante classe progress definita di seguito

                try {
                    model = new FileInputStream(basePath + extension);
                    mtl = new FileInputStream(basePath + ".mtl");
                    tex = new FileInputStream(basePath + ".jpg");
                    teximg= basePath + ".jpg";
                    typeObj=1;

                } catch (IOException e) {
                    try {
                        model = new FileInputStream(basePath + extension);
                        mtl = new FileInputStream(basePath + ".mtl");
                        typeObj=2;
                        for (int i=0; i<1000;i++) {};
                    } catch (IOException e1) {
                        try {
                            model = new FileInputStream(basePath + extension);
                            mtl = null;
                            typeObj=3;
                        } catch (IOException e2) {
                            for (int i=0; i<1000;i++) {};
                            model = null;
                            e2.printStackTrace();

                        }
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }


                // nothing to load when the model itself could not be opened
                if (model == null)
                    fileLoadPending=false;
                else
                        new progress().execute(model, mtl);



            }

                    // Callback for the chooser's create-file action; it only hides the dialog and
                    // reports the created name in a toast.
                    public void onFileSelected(Dialog source, File folder, String name) {
                source.hide();
                Toast toast = Toast.makeText(source.getContext(),
                        "File created: " + folder.getName() + "/" + name, Toast.LENGTH_LONG);
                toast.show();
            }
        }
        );

    }



    /*
        Once parsing finishes, the GL thread swaps the meshes between two frames and runs ObjLoad,
        which applies the texture, centres and scales the mesh, and adds it to the world.
    */
    private void showLoaded(final Object3D loaded) {
        mGLView.queueEvent(new Runnable() {
            public void run() {
                try {
                    // Removes the old mesh before the reference is replaced; any failure is
                    // rethrown unchecked on the GL thread.
                    world.removeObject(mesh);
                    mesh=loaded;
                } catch(Exception e) {
                    throw(new RuntimeException(e.toString()));
                }
                // ObjLoad adds the new mesh to the world and frames the camera around it.
                renderer.ObjLoad();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL surface is paused and resumed together with the activity, so its render thread
        // stops and restarts with it.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back also kills the process, so no activity stays on the stack.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /*
        copia via reflection tutti i campi dichiarati dell'istanza src (il master)
        in questa istanza di MainActivity
    */
    private void copy(Object src) {
        try {
            // Copies every declared field by reference, static ones included, so the new instance
            // shares the world, mesh and lights with src; onCreate then overwrites fields such as
            // mGLView and renderer.
            Field[] fs = src.getClass().getDeclaredFields();
            for (Field f : fs) {
                f.setAccessible(true);
                f.set(this, f.get(src));
            }
        } catch (Exception e) {
            // Any reflection failure aborts onCreate with an unchecked exception.
            throw new RuntimeException(e);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent m) {
        // inputMode keeps its initial 0, so this branch handles every touch.
        if (inputMode==0) {

            int pc=m.getPointerCount();

            // The masked action is the same for every pointer index, so the chosen case runs once
            // per pointer.
            for(int i=0; i<pc; i++)
            {
                int action = m.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        xpos = m.getX(i);
                        ypos = m.getY(i);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (i==0) {
                            float xd = m.getX(i) - xpos;
                            float yd = m.getY(i) - ypos;
                            xpos = m.getX(i);
                            ypos = m.getY(i);
                            // A delta of 60 px or more leaves the turn unchanged. Example: a 30 px
                            // drag to the right gives touchTurn -30/180, about -0.167, which
                            // onDrawFrame turns into rotateY(-0.1) at density 2.
                            if (Math.abs(xd)<60)
                                touchTurn = xd / -180f;
                            if (Math.abs(yd)<60)
                                touchTurnUp = yd / -180f;
                            // This break leaves the switch, so a one-finger move skips the zeroing
                            // in default.
                            break;
                        }

                        // With a second pointer, the turn just written for index 0 is zeroed, so
                        // two fingers pan and zoom without rotating.
                        if (i==1) {
                            touchTurn = 0;
                            touchTurnUp = 0;

                            // Midpoint movement since the last event, divided by 10. Example: 20
                            // px gives xMove 2, and onDrawFrame translates by 2*7*FOV/density,
                            // which is 7 units at FOV 1 and density 2.
                            float xd = (m.getX(0)+m.getX(1))/2f - xm;
                            float yd = (m.getY(0)+m.getY(1))/2f - ym;
                            xm=(m.getX(0)+m.getX(1))/2f;
                            ym=(m.getY(0)+m.getY(1))/2f ;
                            xMove=xd/10;
                            yMove=yd/10;

                            float xpp = m.getX (0) - m.getX (1);
                            float ypp = m.getY (0) - m.getY (1);

                            float pmd = FloatMath.sqrt (xpp * xpp + ypp * ypp) - pm;

                            // pm holds the current spread for the next move event; Pinch is a
                            // tenth of the change, e.g. spreading from 200 to 260 px gives Pinch 6.
                            pm = FloatMath.sqrt (xpp * xpp + ypp * ypp);
                            Pinch=pmd/10;


                        }
                    // The i == 1 branch has no break and falls into default, which zeroes the
                    // turns again; default also covers other actions and pointer indices above 1.
                    default:
                        touchTurn = 0;
                        touchTurnUp = 0;

                        break;

                    case MotionEvent.ACTION_UP:
                        // -1 marks that no finger is down.
                        xpos = -1;
                        ypos = -1;
                        touchTurn = 0;
                        touchTurnUp = 0;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        // Records the starting midpoint and spread of the first two pointers, so
                        // the first two-finger move is measured from here.
                        xm=(m.getX(0)+m.getX(1))/2;
                        ym=(m.getY(0)+m.getY(1))/2;

                        float xsp = m.getX (0) - m.getX (1);
                        float ysp = m.getY (0) - m.getY (1);
                        pm = FloatMath.sqrt (xsp * xsp + ysp * ysp);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:

                        // Lifting a finger of the pair clears pan and zoom, which also stops the
                        // zoom that onDrawFrame keeps applying from Pinch.
                        ym=0;
                        xm=0;
                        pm=0;
                        xMove=0;
                        yMove=0;
                        Pinch=0;
                        break;
                }



            }
        }

        if (inputMode==1) {

        }
        if (inputMode==2) {

        }

        return super.onTouchEvent(m);
    }

    class MyRenderer implements GLSurfaceView.Renderer {
        /**
         * Start of the current one-second window of the frame counter.
         */
        private long time = System.currentTimeMillis();

        public MyRenderer() {
        }

        /**
         * Runs on the GL thread, called from onSurfaceChanged and from the runnable that
         * showLoaded queues, and expects mesh to hold the mesh to show.
         */
        public void ObjLoad() {
            if (fileLoadPending) {
                if (typeObj == 1) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // Decodes the .jpg next to the model as ARGB_8888.
                    scaled = BitmapFactory.decodeFile(teximg, options);

                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(teximg, options);


                    // A larger image is squashed to exactly 2048 by 2048, so its aspect ratio is
                    // not kept; smaller ones keep their size.
                    if (scaled.getHeight() > 2048 || scaled.getWidth() > 2048)

                        scaled = Bitmap.createScaledBitmap(scaled, 2048, 2048, true);


                    // Replaces the image under the shared name, so no new texture name is
                    // registered.
                    TextureManager.getInstance().replaceTexture("texture", new Texture(scaled));
                    mesh.setTexture("texture");

                    typeObj=0;
                }
                // Model with .mtl but no .jpg: the texture is left as it was.
                if (typeObj==2){

                    typeObj=0;
                }

                if (typeObj==3){

                    // Model alone: the default 64 by 64 skin is put back.
                    TextureManager.getInstance().replaceTexture("texture", new Texture(BitmapHelper.rescale(BitmapHelper.convert(getResources().getDrawable(R.drawable.seamlessskin)), 64, 64)));
                    mesh.setTexture("texture");
                    typeObj=0;
                }

                fileLoadPending=false;
            }


            mesh.setCenter(SimpleVector.ORIGIN);
            mesh.strip();
            mesh.build();

            world.addObject(mesh);


            Camera cam = world.getCamera();

            // The box holds a minimum and maximum for each axis, in the order x, y, z.
            float[] bb = mesh.getMesh().getBoundingBox();

            float xDiff = Math.abs(bb[1] - bb[0]);
            float yDiff = Math.abs(bb[3] - bb[2]);
            float zDiff = Math.abs(bb[5] - bb[4]);

            s = Math.max(xDiff, yDiff);
            s = Math.max(s, zDiff);

            // Scales the largest extent to 350 units, the same as the camera distance below.
            // Example: a 10 by 20 by 5 mesh gives s 20 and scale 17.5.
            scale = 350f / s;

            mesh.setScale(scale);

            // The camera is aligned to the mesh, placed at its centre, backed out 350 units and
            // pointed back at it.
            cam.align(mesh);
            cam.setPosition(mesh.getTransformedCenter());
            cam.moveCamera(Camera.CAMERA_MOVEOUT, 350);
            cam.lookAt(mesh.getTransformedCenter());

            // Half turn about Y after framing.
            mesh.rotateY((float) Math.PI);


            // Bounds that clamp the pinch zoom applied through increaseFOV in onDrawFrame.
            cam.setFOVLimits(0.3f,2.4f);

        }



        /**
         * Does nothing while a chooser load is pending. Otherwise it rebuilds the frame buffer for
         * the new size each time, while the world, lights and first ObjLoad run only while master
         * is null.
         */
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            if (fileLoadPending) {}

            if (!fileLoadPending) {

                if (frameBuffer != null) {
                    frameBuffer.dispose();
                }
                frameBuffer = new FrameBuffer(gl, w, h);

                if (master == null) {
                    world = new World();
                    world.setAmbientLight(20, 20, 20);

                    sun = new Light(world);
                    sun1 = new Light(world);
                    sun1.setIntensity(250, 250, 250);
                    sun.setIntensity(250, 250, 250);

                    ObjLoad();

                    // Usare bounding box per trovare position luogo per luci???
                    SimpleVector sv = new SimpleVector();
                    // sun is offset by -3500 in y and z from the mesh centre; sun1 gets a fixed y
                    // of 3500 and a z offset of +3500.
                    sv.set(mesh.getTransformedCenter());

                    // Move the light sources away from the mesh center
                    sv.y -= 3500;
                    sv.z -= 3500;
                    sun.setPosition(sv);
                    sv.set(mesh.getTransformedCenter());
                    sv.y = 3500;
                    sv.z += 3500;
                    sun1.setPosition(sv);

                    MemoryHelper.compact();

                    if (master == null) {
                        // Marks this instance as the one whose scene later instances copy.
                        master = MainActivity.this;
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        public void onDrawFrame(GL10 gl) {


            Camera cam = world.getCamera();

            // Each pending turn is applied once and zeroed, so one touch event gives one rotation
            // step.
            if (touchTurn != 0) {
                mesh.rotateY(touchTurn * 1.2f / density);

                touchTurn = 0;
            }

            if (touchTurnUp != 0) {
                mesh.rotateX(touchTurnUp * 1.2f / density);

                touchTurnUp = 0;
            }

            if (xMove!= 0 || yMove!=0){
                mesh.translate(xMove*7.f*cam.getFOV() / density, yMove*7.f*cam.getFOV() / density, 0);
                xMove=0;
                yMove=0;
            }

            // Pinch is not zeroed here, so while its size is above 0.3 it changes the FOV every
            // frame until a move or pointer-up replaces it. Example: Pinch 6 at density 2 lowers
            // the FOV by 0.06 per frame.
            if (Pinch<-0.3 || Pinch>0.3) {
                cam.increaseFOV(-Pinch / (density * 50f));
            }

            // Clears to white; the back field is not used.
            frameBuffer.clear(RGBColor.WHITE);

            world.renderScene(frameBuffer);
            world.draw(frameBuffer);
            frameBuffer.display();

            // fps counts frames since the window started and restarts at 0 each second.
            if (System.currentTimeMillis() - time >= 1000) {
                fps = 0;
                time = System.currentTimeMillis();

            }

            fps++;

        }
    }


    /**
     * Parses the chosen file off the UI thread like the startup task, but without the delay,
     * behind a dialog titled with title.
     */
    private class progress extends AsyncTask<InputStream, Integer, String> {

        private ProgressDialog dialog;
        private Object3D loaded;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog= new ProgressDialog(MainActivity.this);
            dialog.setCancelable(false);
            dialog.setTitle(title);
            dialog.setMessage("mesh loading, please wait...");
            dialog.show();


        }

        @Override
        protected String doInBackground(InputStream... params) {

            // Parses the new mesh while the old one stays shown; params[1] may be null when
            // there is no .mtl file beside the model.
            loaded = Object3D.mergeAll(Loader.loadOBJ(params[0], params[1], 1));
            loaded.setCulling(false);





            // The result string reaches onPostExecute but is not used there.
            return "Mesh caricata";

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The swap is queued first and the dialog dismissed after.
            showLoaded(loaded);
            dialog.dismiss();

        }

    }

}
