package android.util;

/** Stand-in for android.util.FloatMath, removed from the SDK: the square root MainActivity calls. */
public class FloatMath {
    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
