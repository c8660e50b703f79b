// Stand-in for GeckoLib's software.bernie.geckolib.animation.RawAnimation (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

// An ordered list of (animation name, loop type) stages.
public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, Animation.LoopType.DEFAULT); }

    public RawAnimation thenLoop(String animationName) { return then(animationName, Animation.LoopType.LOOP); }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        animationList.add(new Stage(animationName, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() { return animationList; }

    @Override
    public boolean equals(Object o) { return o instanceof RawAnimation r && r.animationList.equals(animationList); }

    @Override
    public int hashCode() { return animationList.hashCode(); }

    @Override
    public String toString() { return "RawAnimation" + animationList; }

    public record Stage(String animationName, Animation.LoopType loopType) {}
}
