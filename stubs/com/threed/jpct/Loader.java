package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; the loader reads an .obj file's vertices. */
public class Loader {
    /** Reads each "v x y z" line of obj, times scale; mtl may be null and is not read. */
    public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
        Object3D object = new Object3D();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(obj))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                // Only vertices are read here; jPCT also reads faces and the mtl materials.
                if (parts[0].equals("v")) {
                    object.vertices.add(new float[] {Float.parseFloat(parts[1]) * scale,
                            Float.parseFloat(parts[2]) * scale, Float.parseFloat(parts[3]) * scale});
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new Object3D[] {object};
    }
}
