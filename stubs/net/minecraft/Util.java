// Stand-in for Minecraft 1.21.1's net.minecraft.Util (plain host stand-in for this build, not the real library).
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public class Util {
    public static final java.util.UUID NIL_UUID = new java.util.UUID(0L, 0L);

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static long getNanos() { return System.nanoTime(); }
    public static long getEpochMillis() { return System.currentTimeMillis(); }

    // e.g. ("item", ixralia:foo/bar) -> "item.ixralia.foo.bar"
    public static String makeDescriptionId(String type, ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
