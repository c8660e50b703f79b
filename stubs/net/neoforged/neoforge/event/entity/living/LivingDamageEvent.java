// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDamageEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    public LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageContainer getContainer() { return container; }

    public DamageSource getSource() { return container.getSource(); }

    // Fired after damage was applied; getNewDamage() is what the entity actually took.
    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) { super(entity, container); }

        public float getOriginalDamage() { return container.getOriginalDamage(); }

        public float getNewDamage() { return container.getNewDamage(); }
    }
}
