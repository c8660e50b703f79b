// Stand-in for GeckoLib's software.bernie.geckolib.util.Color (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.util;

public class Color {
}
