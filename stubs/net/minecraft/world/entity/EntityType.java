// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * No type here calls clientTrackingRange, so each one reports the builder default of 5, unlike
     * Minecraft, where most types set their own range (32 for the player, for example). Only the
     * player sets an eye height here; other types keep the height-derived default of
     * EntityDimensions, while many Minecraft types set their own.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player",
            Builder.<net.minecraft.world.entity.player.Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f));
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = register("item",
            Builder.<net.minecraft.world.entity.item.ItemEntity>of(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0f, 0f));
    public static final EntityType<net.minecraft.world.entity.decoration.ArmorStand> ARMOR_STAND = register("armor_stand",
            Builder.<net.minecraft.world.entity.decoration.ArmorStand>of(net.minecraft.world.entity.decoration.ArmorStand::new, MobCategory.MISC).sized(0.5f, 1.975f));
    public static final EntityType<net.minecraft.world.entity.vehicle.Boat> BOAT = register("boat",
            Builder.<net.minecraft.world.entity.vehicle.Boat>of(net.minecraft.world.entity.vehicle.Boat::new, MobCategory.MISC).sized(1.375f, 0.5625f));
    public static final EntityType<net.minecraft.world.entity.projectile.FishingHook> FISHING_BOBBER = register("fishing_bobber",
            Builder.<net.minecraft.world.entity.projectile.FishingHook>createNothing(MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE = register("zombie",
            Builder.of(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<net.minecraft.world.entity.monster.Skeleton> SKELETON = register("skeleton",
            Builder.of(net.minecraft.world.entity.monster.Skeleton::new, MobCategory.MONSTER).sized(0.6f, 1.99f));
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER = register("creeper",
            Builder.of(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER).sized(0.6f, 1.7f));
    public static final EntityType<net.minecraft.world.entity.monster.Spider> SPIDER = register("spider",
            Builder.of(net.minecraft.world.entity.monster.Spider::new, MobCategory.MONSTER).sized(1.4f, 0.9f));
    public static final EntityType<net.minecraft.world.entity.monster.Phantom> PHANTOM = register("phantom",
            Builder.of(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER).sized(0.9f, 0.5f));
    public static final EntityType<net.minecraft.world.entity.monster.Ravager> RAVAGER = register("ravager",
            Builder.of(net.minecraft.world.entity.monster.Ravager::new, MobCategory.MONSTER).sized(1.95f, 2.2f));
    public static final EntityType<net.minecraft.world.entity.monster.Vex> VEX = register("vex",
            Builder.of(net.minecraft.world.entity.monster.Vex::new, MobCategory.MONSTER).fireImmune().sized(0.4f, 0.8f));
    public static final EntityType<net.minecraft.world.entity.animal.Cow> COW = register("cow",
            Builder.of(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE).sized(0.9f, 1.4f));
    public static final EntityType<net.minecraft.world.entity.animal.Pig> PIG = register("pig",
            Builder.of(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE).sized(0.9f, 0.9f));
    public static final EntityType<net.minecraft.world.entity.animal.Chicken> CHICKEN = register("chicken",
            Builder.of(net.minecraft.world.entity.animal.Chicken::new, MobCategory.CREATURE).sized(0.4f, 0.7f));
    public static final EntityType<net.minecraft.world.entity.animal.Sheep> SHEEP = register("sheep",
            Builder.of(net.minecraft.world.entity.animal.Sheep::new, MobCategory.CREATURE).sized(0.9f, 1.3f));
    public static final EntityType<net.minecraft.world.entity.animal.Rabbit> RABBIT = register("rabbit",
            Builder.of(net.minecraft.world.entity.animal.Rabbit::new, MobCategory.CREATURE).sized(0.4f, 0.5f));
    public static final EntityType<net.minecraft.world.entity.animal.Ocelot> OCELOT = register("ocelot",
            Builder.of(net.minecraft.world.entity.animal.Ocelot::new, MobCategory.CREATURE).sized(0.6f, 0.7f));
    public static final EntityType<net.minecraft.world.entity.animal.Parrot> PARROT = register("parrot",
            Builder.of(net.minecraft.world.entity.animal.Parrot::new, MobCategory.CREATURE).sized(0.5f, 0.9f));
    public static final EntityType<net.minecraft.world.entity.animal.PolarBear> POLAR_BEAR = register("polar_bear",
            Builder.of(net.minecraft.world.entity.animal.PolarBear::new, MobCategory.CREATURE).sized(1.4f, 1.4f));
    public static final EntityType<net.minecraft.world.entity.animal.Wolf> WOLF = register("wolf",
            Builder.of(net.minecraft.world.entity.animal.Wolf::new, MobCategory.CREATURE).sized(0.6f, 0.85f));
    public static final EntityType<net.minecraft.world.entity.animal.IronGolem> IRON_GOLEM = register("iron_golem",
            Builder.of(net.minecraft.world.entity.animal.IronGolem::new, MobCategory.MISC).sized(1.4f, 2.7f));
    public static final EntityType<net.minecraft.world.entity.animal.goat.Goat> GOAT = register("goat",
            Builder.of(net.minecraft.world.entity.animal.goat.Goat::new, MobCategory.CREATURE).sized(0.9f, 1.3f));
    public static final EntityType<net.minecraft.world.entity.animal.camel.Camel> CAMEL = register("camel",
            Builder.of(net.minecraft.world.entity.animal.camel.Camel::new, MobCategory.CREATURE).sized(1.7f, 2.375f));
    public static final EntityType<net.minecraft.world.entity.animal.horse.Llama> LLAMA = register("llama",
            Builder.of(net.minecraft.world.entity.animal.horse.Llama::new, MobCategory.CREATURE).sized(0.9f, 1.87f));

    static { // vanilla's entity type tags, for the types this stand-in has
        // Tag membership is fixed in code here, unlike Minecraft, which binds entity type tags
        // from data-pack tag files when registries load, so data packs cannot change these tags in
        // this stub.
        for (EntityType<?> t : java.util.List.of(ZOMBIE, SKELETON, PHANTOM)) t.builtInRegistryHolder().addTag(net.minecraft.tags.EntityTypeTags.UNDEAD);
        SPIDER.builtInRegistryHolder().addTag(net.minecraft.tags.EntityTypeTags.ARTHROPOD);
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    @Nullable private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean fireImmune, EntityDimensions dimensions, int clientTrackingRange) {
        this.factory = factory;
        this.category = category;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
    }

    /**
     * No feature-flag check is made here, unlike Minecraft, where create gives null for a type
     * that is not enabled in the level.
     */
    @Nullable
    public T create(Level level) { return factory.create(this, level); }

    /**
     * Every entity is placed facing yaw 0 and finalizeSpawn is called directly, unlike Minecraft,
     * which gives a mob a random yaw and, under NeoForge, runs finalizeSpawn through a
     * FinalizeSpawnEvent that listeners can cancel.
     */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T e = create(level);
        if (e == null) return null;
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        level.addFreshEntity(e);
        return e;
    }

    public MobCategory getCategory() { return category; }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }

    public float getHeight() { return dimensions.height(); }

    public boolean fireImmune() { return fireImmune; }

    public int clientTrackingRange() { return clientTrackingRange; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getDefaultLootTable() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                (id == null ? ResourceLocation.withDefaultNamespace("empty") : id).withPrefix("entities/"));
    }

    public String toShortString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered" : id.getPath();
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return (Holder.Reference<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    public boolean is(EntityType<?> other) { return this == other; }

    @Override
    public String toString() { return "EntityType[" + toShortString() + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean fireImmune;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }

        public Builder<T> eyeHeight(float eye) { dimensions = dimensions.withEyeHeight(eye); return this; }

        public Builder<T> fireImmune() { fireImmune = true; return this; }

        public Builder<T> clientTrackingRange(int range) { clientTrackingRange = range; return this; }

        /**
         * updateInterval, noSummon and noSave ignore their input and change nothing in this stub;
         * in Minecraft they set the update interval, block summoning by command and stop the type
         * from being saved.
         */
        public Builder<T> updateInterval(int interval) { return this; }

        public Builder<T> noSummon() { return this; }

        public Builder<T> noSave() { return this; }

        public EntityType<T> build(String id) { return new EntityType<>(factory, category, fireImmune, dimensions, clientTrackingRange); }
    }
}
