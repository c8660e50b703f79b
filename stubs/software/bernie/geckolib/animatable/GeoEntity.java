// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

// Triggered animations are applied straight to the (only, in-process) animation manager.
public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) { return ((Entity) entity).tickCount; }

    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }
}
