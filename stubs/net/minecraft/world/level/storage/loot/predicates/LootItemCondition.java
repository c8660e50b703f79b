// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.predicates.LootItemCondition (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition extends java.util.function.Predicate<net.minecraft.world.level.storage.loot.LootContext> {
}
