// Stand-in for GeckoLib's software.bernie.geckolib.util.Color (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.util;

// A packed ARGB colour.
public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    public static Color ofARGB(int a, int r, int g, int b) {
        return new Color((a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
    }

    public static Color ofRGB(int r, int g, int b) { return ofARGB(255, r, g, b); }

    public int getColor() { return argbInt; }

    public int getAlpha() { return argbInt >>> 24; }

    public int getRed() { return argbInt >> 16 & 0xFF; }

    public int getGreen() { return argbInt >> 8 & 0xFF; }

    public int getBlue() { return argbInt & 0xFF; }
}
