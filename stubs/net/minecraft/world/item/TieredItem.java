// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TieredItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durabilityIfAbsent(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() { return tier; }

    @Override
    public int getEnchantmentValue() { return tier.getEnchantmentValue(); }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return tier.getRepairIngredient().test(repair) || super.isValidRepairItem(stack, repair); }
}
