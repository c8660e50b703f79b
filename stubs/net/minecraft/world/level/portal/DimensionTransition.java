// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.portal.DimensionTransition (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, boolean missingRespawnBlock,
                                  PostDimensionTransition postDimensionTransition) {
    /** Nothing is heard in this stand-in. */
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> {};
    /** Every chunk is loaded in this stand-in, so no ticket is needed. */
    public static final PostDimensionTransition PLACE_PORTAL_TICKET = entity -> {};
    public static final PostDimensionTransition DO_NOTHING = entity -> {};

    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition post) {
        this(newLevel, pos, speed, yRot, xRot, false, post);
    }

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);

        default PostDimensionTransition then(PostDimensionTransition next) {
            return e -> {
                onTransition(e);
                next.onTransition(e);
            };
        }
    }
}
