// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

// Picks the current animation: a triggered one first, else whatever the state handler sets.
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    /**
     * Stored only: this stub has no keyframe timing or blending between animations.
     */
    protected int transitionLength;
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected boolean stopped = true;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public String getName() { return name; }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        setAnimation(anim);
        return true;
    }

    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }

    public void stopTriggeredAnimation() { triggeredAnimation = null; }

    public void setAnimation(RawAnimation animation) {
        currentRawAnimation = animation;
        stopped = animation == null;
    }

    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    /**
     * A triggered animation counts as playing until stopTriggeredAnimation or setAnimation(null),
     * since nothing here ever ends it. GeckoLib clears it once the animation finishes.
     */
    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null && !stopped; }

    // Runs the state handler for one frame (a playing triggered animation wins); STOP stops the controller.
    public PlayState handleAnimationState(AnimationState<T> state) {
        if (isPlayingTriggeredAnimation()) return PlayState.CONTINUE;
        PlayState result = stateHandler.handle(state.withController(this));
        if (result == PlayState.STOP) stopped = true;
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
