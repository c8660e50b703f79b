// Stand-in for GeckoLib's software.bernie.geckolib.animation.RawAnimation (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public class RawAnimation {
}
