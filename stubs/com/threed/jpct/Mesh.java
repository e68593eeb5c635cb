package com.threed.jpct;

import java.util.List;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a mesh is its object's vertices. */
public class Mesh {
    private final List<float[]> vertices;

    Mesh(List<float[]> vertices) {
        this.vertices = vertices;
    }

    /** Returns {minX, maxX, minY, maxY, minZ, maxZ} of the vertices. */
    public float[] getBoundingBox() {
        float[] box = new float[6];
        for (int i = 0; i < vertices.size(); i++) {
            for (int axis = 0; axis < 3; axis++) {
                float value = vertices.get(i)[axis];
                if (i == 0 || value < box[2 * axis]) box[2 * axis] = value;
                if (i == 0 || value > box[2 * axis + 1]) box[2 * axis + 1] = value;
            }
        }
        return box;
    }
}
