package com.threed.jpct.util;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; compacting memory asks for a garbage collection. */
public class MemoryHelper {
    public static void compact() {
        System.gc();
    }
}
