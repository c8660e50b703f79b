// Stand-in for GeckoLib's software.bernie.geckolib.animation.Animation (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public record Animation(String name, double length, Animation.LoopType loopType) {
    @FunctionalInterface
    public interface LoopType {
        LoopType DEFAULT = (animatable, controller, current) -> current.loopType() != LoopType.DEFAULT
                && current.loopType().shouldPlayAgain(animatable, controller, current);
        LoopType PLAY_ONCE = (animatable, controller, current) -> false;
        /**
         * Gives false here, unlike GeckoLib, which pauses the controller on the last frame and
         * returns true.
         */
        LoopType HOLD_ON_LAST_FRAME = (animatable, controller, current) -> false;
        LoopType LOOP = (animatable, controller, current) -> true;

        boolean shouldPlayAgain(GeoAnimatable animatable, AnimationController<? extends GeoAnimatable> controller, Animation currentAnimation);
    }
}
