// Stand-in for GeckoLib's software.bernie.geckolib.animatable.instance.AnimatableInstanceCache (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animatable.instance;

public abstract class AnimatableInstanceCache {
}
