// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationState (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public class AnimationState<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
}
