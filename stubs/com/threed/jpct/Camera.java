/*
 * Keeps the camera's position, direction and clamped field of view.
 */
package com.threed.jpct;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; a camera keeps its position, viewing direction and field of view. */
public class Camera {
    public static final int CAMERA_MOVEOUT = 1;

    private final SimpleVector position = new SimpleVector();
    private final SimpleVector direction = new SimpleVector(0, 0, 1);
    private float fov = 1f, minFOV = 0f, maxFOV = Float.MAX_VALUE;

    public void setPosition(SimpleVector position) {
        this.position.set(position);
    }

    /**
     * Empty, unlike jPCT-AE, where align copies the object's rotation to the camera.
     */
    public void align(Object3D object) {
    }

    public void moveCamera(int mode, float distance) {
        if (mode == CAMERA_MOVEOUT) {
            position.x -= direction.x * distance;
            position.y -= direction.y * distance;
            position.z -= direction.z * distance;
        }
    }

    public void lookAt(SimpleVector point) {
        float x = point.x - position.x, y = point.y - position.y, z = point.z - position.z;
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length > 0) {
            direction.set(new SimpleVector(x / length, y / length, z / length));
        }
    }

    public void setFOVLimits(float min, float max) {
        minFOV = min;
        maxFOV = max;
        fov = Math.max(min, Math.min(max, fov));
    }

    public float getFOV() {
        return fov;
    }

    public void increaseFOV(float delta) {
        fov = Math.max(minFOV, Math.min(maxFOV, fov + delta));
    }
}
