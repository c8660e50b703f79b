// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimatableManager (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

// The controllers an animatable registers, by name.
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<? extends GeoAnimatable> c : registrar.controllers())
            animationControllers.put(c.getName(), (AnimationController<T>) c);
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return animationControllers; }

    // Triggers on the named controller, or on every controller that knows the animation when the name is null.
    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> c : animationControllers.values())
            if ((controllerName == null || c.getName().equals(controllerName)) && c.tryTriggerAnimation(animName)
                    && controllerName != null) return;
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(List.of(controllers));
            return this;
        }
    }
}
