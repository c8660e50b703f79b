// Stand-in for Mojang blaze3d's com.mojang.blaze3d.platform.InputConstants (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_ESCAPE = 256;
    // Keys the host reports as held (there is no real window to poll).
    private static final Set<Integer> DOWN = new HashSet<>();

    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    // Host/test hook: press or release a key.
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
