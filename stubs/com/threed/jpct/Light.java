package com.threed.jpct;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a light keeps its intensity and position. */
public class Light {
    private final SimpleVector intensity = new SimpleVector();
    private final SimpleVector position = new SimpleVector();

    /**
     * The world is ignored here; jPCT adds the light to it.
     */
    public Light(World world) {
    }

    public void setIntensity(float red, float green, float blue) {
        intensity.set(new SimpleVector(red, green, blue));
    }

    public void setPosition(SimpleVector position) {
        this.position.set(position);
    }
}
