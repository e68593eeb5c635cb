package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the jPCT-AE 3D engine (not rebuilt): it draws nothing; the textures by name. */
public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();

    public final Map<String, Texture> textures = new HashMap<>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public void addTexture(String name, Texture texture) {
        textures.put(name, texture);
    }

    public void replaceTexture(String name, Texture texture) {
        textures.put(name, texture);
    }
}
