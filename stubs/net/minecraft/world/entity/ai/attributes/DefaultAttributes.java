// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.DefaultAttributes (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    // Vanilla suppliers are filled lazily (the entity classes' static builders need the types to exist first).
    private static void bootstrap() {
        if (!SUPPLIERS.isEmpty()) return;
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        SUPPLIERS.put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.CREEPER, net.minecraft.world.entity.monster.Creeper.createAttributes().build());
        SUPPLIERS.put(EntityType.SPIDER, net.minecraft.world.entity.monster.Spider.createAttributes().build());
        SUPPLIERS.put(EntityType.PHANTOM, Monster.createMonsterAttributes().build());
        // The game's Ravager attributes also set movement speed, knockback resistance, attack
        // knockback and follow range, which this entry leaves at the monster defaults.
        SUPPLIERS.put(EntityType.RAVAGER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 100).add(Attributes.ATTACK_DAMAGE, 12).build());
        SUPPLIERS.put(EntityType.VEX, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14).add(Attributes.ATTACK_DAMAGE, 4).build());
        SUPPLIERS.put(EntityType.COW, net.minecraft.world.entity.animal.Cow.createAttributes().build());
        SUPPLIERS.put(EntityType.PIG, net.minecraft.world.entity.animal.Pig.createAttributes().build());
        SUPPLIERS.put(EntityType.CHICKEN, net.minecraft.world.entity.animal.Chicken.createAttributes().build());
        SUPPLIERS.put(EntityType.SHEEP, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8).add(Attributes.MOVEMENT_SPEED, 0.23).build());
        SUPPLIERS.put(EntityType.RABBIT, net.minecraft.world.entity.animal.Rabbit.createAttributes().build());
        SUPPLIERS.put(EntityType.OCELOT, net.minecraft.world.entity.animal.Ocelot.createAttributes().build());
        SUPPLIERS.put(EntityType.PARROT, net.minecraft.world.entity.animal.Parrot.createAttributes().build());
        SUPPLIERS.put(EntityType.POLAR_BEAR, net.minecraft.world.entity.animal.PolarBear.createAttributes().build());
        SUPPLIERS.put(EntityType.WOLF, net.minecraft.world.entity.animal.Wolf.createAttributes().build());
        // The game registers IronGolem.createAttributes here, which also sets movement speed and
        // knockback resistance; this entry sets only health and damage.
        SUPPLIERS.put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100).add(Attributes.ATTACK_DAMAGE, 15).build());
        SUPPLIERS.put(EntityType.GOAT, net.minecraft.world.entity.animal.goat.Goat.createAttributes().build());
        SUPPLIERS.put(EntityType.CAMEL, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 32).add(Attributes.MOVEMENT_SPEED, 0.09).build());
        SUPPLIERS.put(EntityType.LLAMA, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 22).add(Attributes.MOVEMENT_SPEED, 0.175).build());
    }

    public static synchronized AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        bootstrap();
        AttributeSupplier s = SUPPLIERS.get(type);
        // Only the types put above or through put are known, so any other living type throws here,
        // while the game has suppliers for every living entity type.
        if (s == null) throw new IllegalStateException("No attributes registered for " + type + " (EntityAttributeCreationEvent not fired?)");
        return s;
    }

    public static synchronized boolean hasSupplier(EntityType<?> type) {
        bootstrap();
        return SUPPLIERS.containsKey(type);
    }

    // Host hook: EntityAttributeCreationEvent results are put here.
    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        bootstrap();
        SUPPLIERS.put(type, supplier);
    }
}
