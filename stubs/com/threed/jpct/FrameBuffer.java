package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing, so its frame buffer holds no pixels. */
public class FrameBuffer {
    public FrameBuffer(GL10 gl, int width, int height) {
    }

    public void dispose() {
    }

    public void clear(RGBColor color) {
    }

    /**
     * Does nothing here; jPCT shows the frame.
     */
    public void display() {
    }
}
