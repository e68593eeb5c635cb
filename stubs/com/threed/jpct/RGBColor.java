package com.threed.jpct;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing, so a colour is only its name. */
public class RGBColor {
    public static final RGBColor WHITE = new RGBColor(255, 255, 255);

    /**
     * Drops the components here; jPCT keeps them.
     */
    public RGBColor(int red, int green, int blue) {
    }
}
