package com.threed.jpct;

import android.graphics.Bitmap;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a texture keeps its bitmap. */
public class Texture {
    public final Bitmap bitmap;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
