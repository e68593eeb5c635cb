/*
 * Keeps an object's vertices, centre, scale, translation and summed turns; nothing is rendered.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; an object keeps its vertices, centre, scale, translation and turns. */
public class Object3D {
    final List<float[]> vertices = new ArrayList<>();
    private final SimpleVector center = new SimpleVector();
    private final SimpleVector translation = new SimpleVector();
    private float scale = 1f;
    public float rotationX, rotationY;
    private String texture;
    private boolean culling = true;

    public static Object3D mergeAll(Object3D[] objects) {
        Object3D merged = new Object3D();
        for (Object3D object : objects) {
            merged.vertices.addAll(object.vertices);
        }
        return merged;
    }

    public Mesh getMesh() {
        return new Mesh(vertices);
    }

    public void setCulling(boolean culling) {
        this.culling = culling;
    }

    public void setTexture(String name) {
        texture = name;
    }

    public void strip() {
    }

    public void build() {
    }

    public void setCenter(SimpleVector center) {
        this.center.set(center);
    }

    public SimpleVector getCenter() {
        return new SimpleVector(center.x, center.y, center.z);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void translate(float x, float y, float z) {
        translation.x += x;
        translation.y += y;
        translation.z += z;
    }

    /**
     * Ignores the rotations, unlike jPCT-AE, whose transformed centre applies the object's whole
     * transformation.
     */
    public SimpleVector getTransformedCenter() {
        return new SimpleVector(center.x * scale + translation.x, center.y * scale + translation.y,
                center.z * scale + translation.z);
    }

    public void rotateX(float angle) {
        rotationX += angle;
    }

    public void rotateY(float angle) {
        rotationY += angle;
    }
}
