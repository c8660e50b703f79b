// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ArmorItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Putting the armor on works only into an empty slot: with a piece already worn, use fails, where
 * Minecraft swaps the two unless the worn piece is binding-cursed outside creative or is
 * identical.
 */
public class ArmorItem extends Item {
    public enum Type implements net.minecraft.util.StringRepresentable {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"), BOOTS(EquipmentSlot.FEET, 13, "boots"), BODY(EquipmentSlot.BODY, 16, "body");

        private final EquipmentSlot slot;
        private final int unitDurability;
        private final String name;

        Type(EquipmentSlot slot, int unitDurability, String name) {
            this.slot = slot;
            this.unitDurability = unitDurability;
            this.name = name;
        }

        public int getDurability(int multiplier) { return unitDurability * multiplier; }

        public EquipmentSlot getSlot() { return slot; }

        public String getName() { return name; }

        public boolean hasTrims() { return this != BODY; }

        public String getSerializedName() { return name; }
    }

    protected final Type type;
    protected final Holder<ArmorMaterial> material;
    private ItemAttributeModifiers defaultModifiers;

    /**
     * Registers no dispenser behaviour, unlike Minecraft's constructor, which lets a dispenser fit
     * the armor onto an entity in front of it.
     */
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() { return type; }

    public Holder<ArmorMaterial> getMaterial() { return material; }

    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    @Override
    public EquipmentSlot getEquipmentSlot(ItemStack stack) { return type.getSlot(); }

    public int getDefense() { return material.value().getDefense(type); }

    public float getToughness() { return material.value().toughness(); }

    @Override
    public int getEnchantmentValue() { return material.value().enchantmentValue(); }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return material.value().repairIngredient().get().test(repair); }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        if (defaultModifiers == null) {
            ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
            b.add(Attributes.ARMOR, new AttributeModifier(id, getDefense(), AttributeModifier.Operation.ADD_VALUE), group);
            b.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, getToughness(), AttributeModifier.Operation.ADD_VALUE), group);
            float kb = material.value().knockbackResistance();
            if (kb > 0) b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, kb, AttributeModifier.Operation.ADD_VALUE), group);
            defaultModifiers = b.build();
        }
        return defaultModifiers;
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        EquipmentSlot slot = type.getSlot();
        if (!player.getItemBySlot(slot).isEmpty()) return net.minecraft.world.InteractionResultHolder.fail(stack);
        player.setItemSlot(slot, stack.copyAndClear());
        return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
