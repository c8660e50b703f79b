// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimatableManager (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public class AnimatableManager<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
    public record ControllerRegistrar(java.util.List<AnimationController<? extends software.bernie.geckolib.animatable.GeoAnimatable>> controllers) {}
}
