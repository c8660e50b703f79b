// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Tiers (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    /**
     * Repairs with oak planks only, while the game accepts any planks.
     */
    WOOD("incorrect_for_wooden_tool", 59, 2f, 0f, 15, () -> Ingredient.of(Items.OAK_PLANKS)),
    /**
     * Repairs with cobblestone only, while the game uses the stone tool materials tag.
     */
    STONE("incorrect_for_stone_tool", 131, 4f, 1f, 5, () -> Ingredient.of(Items.COBBLESTONE)),
    IRON("incorrect_for_iron_tool", 250, 6f, 2f, 14, () -> Ingredient.of(Items.IRON_INGOT)),
    DIAMOND("incorrect_for_diamond_tool", 1561, 8f, 3f, 10, () -> Ingredient.of(Items.DIAMOND)),
    GOLD("incorrect_for_gold_tool", 32, 12f, 0f, 22, () -> Ingredient.of(Items.GOLD_INGOT)),
    /**
     * The repair ingredient is empty here, while the game repairs netherite tools with netherite
     * ingots.
     */
    NETHERITE("incorrect_for_netherite_tool", 2031, 9f, 4f, 15, () -> Ingredient.EMPTY);

    private final TagKey<Block> incorrectBlocksForDrops;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(String incorrect, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repair) {
        this.incorrectBlocksForDrops = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(incorrect));
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repair;
    }

    @Override
    public int getUses() { return uses; }

    @Override
    public float getSpeed() { return speed; }

    @Override
    public float getAttackDamageBonus() { return damage; }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() { return incorrectBlocksForDrops; }

    @Override
    public int getEnchantmentValue() { return enchantmentValue; }

    @Override
    public Ingredient getRepairIngredient() { return repairIngredient.get(); }
}
