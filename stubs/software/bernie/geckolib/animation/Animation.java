// Stand-in for GeckoLib's software.bernie.geckolib.animation.Animation (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public record Animation(String animationName, Animation.LoopType loopType) {
    public interface LoopType {}
}
