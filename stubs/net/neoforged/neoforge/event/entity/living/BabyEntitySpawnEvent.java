// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class BabyEntitySpawnEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    private final Mob parentA;
    private final Mob parentB;
    @Nullable private final Player causedByPlayer;
    @Nullable private AgeableMob child;

    /**
     * This constructor leaves causedByPlayer null, unlike NeoForge, which takes it from an Animal
     * parent's love cause.
     */
    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, @Nullable AgeableMob proposedChild) {
        this(parentA, parentB, proposedChild, null);
    }

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, @Nullable AgeableMob proposedChild, @Nullable Player causedByPlayer) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.causedByPlayer = causedByPlayer;
        this.child = proposedChild;
    }

    public Mob getParentA() { return parentA; }

    public Mob getParentB() { return parentB; }

    @Nullable public Player getCausedByPlayer() { return causedByPlayer; }

    @Nullable public AgeableMob getChild() { return child; }

    public void setChild(@Nullable AgeableMob child) { this.child = child; }
}
