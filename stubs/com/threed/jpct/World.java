package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a world keeps its objects and its one camera. */
public class World {
    public final List<Object3D> objects = new ArrayList<>();
    private final Camera camera = new Camera();

    public void addObject(Object3D object) {
        objects.add(object);
    }

    public void removeObject(Object3D object) {
        objects.remove(object);
    }

    public Camera getCamera() {
        return camera;
    }

    public void setAmbientLight(int red, int green, int blue) {
    }

    /**
     * Does nothing here; jPCT renders the objects.
     */
    public void renderScene(FrameBuffer buffer) {
    }

    public void draw(FrameBuffer buffer) {
    }
}
