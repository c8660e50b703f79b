/*
 * Defines one entity class per catalogue family, each subclassing the matching vanilla animal so
 * that movement, goals and breeding come from vanilla code. Every instance resolves its AnimalKind
 * from its own EntityType in the constructor through ModAnimals.kindOf, which is why one class can
 * back several catalogue entries. attributes builds the attribute set registered for each type,
 * starting from the family's vanilla defaults. Each class also keeps a GeckoLib instance cache,
 * registers animation controllers by the kind's id and triggers an attack animation on swing,
 * while child makes breeding keep the parent's type.
 */
package com.ixralia.animal;

import com.ixralia.mob.GeoMobs;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Las entidades de animales.
 * Cada familia hereda de su clase vanilla (Cow, Pig, Wolf...), así que toma SOLA
 * sus goals, su cría y su comportamiento. Lo único que se genera: los atributos
 * (*createAttributes) y la vida del catálogo.
 */
public final class Animals {

    private Animals() {}

    /**
     * Creates offspring from the parent's own EntityType rather than the mate's, so the baby gets
     * the parent's kind, size and attributes; the unchecked cast holds because each type's factory
     * builds the same class as the parent.
     */
    @SuppressWarnings("unchecked")
    private static <T extends AgeableMob> T child(AgeableMob parent, ServerLevel level) {
        return (T) parent.getType().create(level);
    }

    /**
     * Starts from the vanilla builder of the kind's family and then adds MAX_HEALTH from the
     * catalogue, which takes the place of the family default; a PIG-family kind with health 20
     * gets Pig's other defaults with a maximum health of 20.
     */
    public static AttributeSupplier.Builder attributes(AnimalKind k) {
        // The switch covers every Family constant, so adding a constant without a case here stops
        // compilation.
        AttributeSupplier.Builder b = switch (k.family) {
            case COW -> Cow.createAttributes();
            case PIG -> Pig.createAttributes();
            case CHICKEN -> Chicken.createAttributes();
            case GOAT -> Goat.createAttributes();
            case RABBIT -> Rabbit.createAttributes();
            case WOLF -> Wolf.createAttributes();
            case OCELOT -> Ocelot.createAttributes();
            case BEAR -> PolarBear.createAttributes();
            case PARROT -> Parrot.createAttributes();
        };
        return b.add(Attributes.MAX_HEALTH, k.health);
    }

    // ---------------------------------------------------------------------
    // Cada una solo: guarda su ficha, su caché geo y dispara la animación de
    // ataque al golpear. Todo lo demás lo heredan.
    // ---------------------------------------------------------------------

    public static class AnimalCow extends Cow implements AnimalKindHolder, GeoEntity {
        /**
         * kind is assigned only after the vanilla super constructor returns, so kind() is null
         * during that constructor; kindOf throws if the type was not built by ModAnimals.build.
         */
        private final AnimalKind kind; public AnimalCow(EntityType<? extends Cow> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        /**
         * Field initializers run right after super returns, before kind is assigned in the
         * constructor body.
         */
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        /**
         * Controllers are chosen by the kind's id, so entries sharing this class can still animate
         * differently.
         */
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        /**
         * Runs vanilla swing first, then fires the controller and animation both named attack,
         * only from the server side rather than once per side.
         */
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        /**
         * If the mate is of another kind sharing this class, the calf still follows this parent's
         * type through child.
         */
        @Override public Cow getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalPig extends Pig implements AnimalKindHolder, GeoEntity {
        /**
         * Same pattern as AnimalCow: one class for every PIG-family entry, with the per-entry data
         * taken from the EntityType.
         */
        private final AnimalKind kind; public AnimalPig(EntityType<? extends Pig> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        @Override public Pig getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalChicken extends Chicken implements AnimalKindHolder, GeoEntity {
        /**
         * Shares the construction order of AnimalCow, so kind() is also null while the Chicken
         * constructor runs.
         */
        private final AnimalKind kind; public AnimalChicken(EntityType<? extends Chicken> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        /**
         * Offspring come from child, so a chick keeps this parent's kind and scaled size.
         */
        @Override public Chicken getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalGoat extends Goat implements AnimalKindHolder, GeoEntity {
        /**
         * Only the attributes, kind and animations differ per catalogue entry; the rest of the
         * goat behaviour is inherited.
         */
        private final AnimalKind kind; public AnimalGoat(EntityType<? extends Goat> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        @Override public Goat getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalRabbit extends Rabbit implements AnimalKindHolder, GeoEntity {
        /**
         * Size here comes from the rabbit base dimensions in ModAnimals.build multiplied by the
         * entry's scale.
         */
        private final AnimalKind kind; public AnimalRabbit(EntityType<? extends Rabbit> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        @Override public Rabbit getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalWolf extends Wolf implements AnimalKindHolder, GeoEntity {
        /**
         * Same per-entry wiring as the other families; taming and ownership logic is inherited
         * from Wolf.
         */
        private final AnimalKind kind; public AnimalWolf(EntityType<? extends Wolf> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        /**
         * If the parent has an owner and a cub was created, the cub takes the same owner UUID and
         * is marked tame; an untamed parent yields a wild cub.
         */
        @Override public Wolf getBreedOffspring(ServerLevel level, AgeableMob mate) {
            Wolf cub = child(this, level);
            UUID owner = getOwnerUUID();
            if (cub != null && owner != null) {
                cub.setOwnerUUID(owner);
                cub.setTame(true, true);
            }
            return cub;
        }
    }

    public static class AnimalOcelot extends Ocelot implements AnimalKindHolder, GeoEntity {
        /**
         * Ocelot entries resolve their kind the same way, from the EntityType passed in.
         */
        private final AnimalKind kind; public AnimalOcelot(EntityType<? extends Ocelot> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        @Override public Ocelot getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalBear extends PolarBear implements AnimalKindHolder, GeoEntity {
        /**
         * Bear entries extend PolarBear, so their attributes start from PolarBear.createAttributes
         * in attributes.
         */
        private final AnimalKind kind; public AnimalBear(EntityType<? extends PolarBear> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }

        @Override public PolarBear getBreedOffspring(ServerLevel level, AgeableMob mate) {
            return child(this, level);
        }
    }

    public static class AnimalParrot extends Parrot implements AnimalKindHolder, GeoEntity {
        /**
         * Parrot is the only class here with no getBreedOffspring override, so breeding is left to
         * vanilla Parrot and child is not used.
         */
        private final AnimalKind kind; public AnimalParrot(EntityType<? extends Parrot> t, Level l) { super(t, l); this.kind = ModAnimals.kindOf(t); }
        @Override public AnimalKind kind() { return kind; }
        private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { GeoMobs.controllers(this, kind.id, r); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }
        @Override public void swing(InteractionHand hand, boolean updateSelf) { super.swing(hand, updateSelf); if (!level().isClientSide) triggerAnim("attack", "attack"); }
    }
}
