package com.ixralia.mob;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Resolves GeckoLib assets for an Ixralia mob and registers its controllers,
 * by the mob's animation-name id.
 *
 *   geo/entity/{id}.geo.json → body model
 *   animations are named animation.{id}.idle/walk/attack
 */
public final class GeoMobs {

    /** True if a body model exists for this mob. */
    public static boolean has(MobKind kind) {
        // Only assets packaged under the mod's resources count; a missing model returns false
        // rather than throwing.
        return GeoMobs.class.getResource("/assets/ixralia/geo/entity/" + kind.id + ".geo.json") != null;
    }

    /** Same, by animation id — for entities that aren't part of the MobKind registry. */
    public static boolean has(String id) {
        return GeoMobs.class.getResource("/assets/ixralia/geo/entity/" + id + ".geo.json") != null;
    }

    /**
     * Registers idle/walk on a smooth "move" controller and attack on a one-shot
     * trigger controller. Call from registerControllers().
     */
    public static <T extends GeoAnimatable & MobKindHolder> void controllers(
            T self, AnimatableManager.ControllerRegistrar registrar) {
        controllers(self, self.kind().id, registrar);
    }

    /** Same, by animation id — for entities that aren't part of the MobKind registry. */
    public static <T extends GeoAnimatable> void controllers(
            T self, String id, AnimatableManager.ControllerRegistrar registrar) {
        // Animation names are built from the id and must match the keys in the animation file
        // exactly, e.g. id "wolf" gives "animation.wolf.idle".
        RawAnimation idle = RawAnimation.begin().thenLoop("animation." + id + ".idle");
        RawAnimation walk = RawAnimation.begin().thenLoop("animation." + id + ".walk");

        // Blends over 4 ticks when switching between idle and walk, and re-picks one of them every
        // frame from whether the entity is moving.
        registrar.add(new AnimationController<>(self, "move", 4, state ->
                state.setAndContinue(state.isMoving() ? walk : idle)));

        // Returns STOP on every frame, so this controller plays only when triggered; callers must
        // use controller "attack" and animation "attack".
        registrar.add(new AnimationController<>(self, "attack", 0, state -> PlayState.STOP)
                .triggerableAnim("attack",
                        RawAnimation.begin().then("animation." + id + ".attack", Animation.LoopType.PLAY_ONCE)));
    }

    private GeoMobs() {}
}
