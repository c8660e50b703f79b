// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public class AnimationController<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
}
