package com.threed.jpct;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a vector of three floats. */
public class SimpleVector {
    public static final SimpleVector ORIGIN = new SimpleVector();

    public float x, y, z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(SimpleVector v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }
}
