// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EquipmentSlotGroup (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

public enum EquipmentSlotGroup implements net.minecraft.util.StringRepresentable {
    ANY("any"), MAINHAND("mainhand", EquipmentSlot.MAINHAND), OFFHAND("offhand", EquipmentSlot.OFFHAND), HAND("hand"),
    FEET("feet", EquipmentSlot.FEET), LEGS("legs", EquipmentSlot.LEGS), CHEST("chest", EquipmentSlot.CHEST),
    HEAD("head", EquipmentSlot.HEAD), ARMOR("armor"), BODY("body", EquipmentSlot.BODY);

    /**
     * Here an unknown name decodes to ANY through byName, unlike Minecraft's codec for this enum,
     * which rejects names it does not know.
     */
    public static final Codec<EquipmentSlotGroup> CODEC = Codec.STRING.xmap(EquipmentSlotGroup::byName, EquipmentSlotGroup::getSerializedName);

    private final String key;
    private final EquipmentSlot slot;

    EquipmentSlotGroup(String key) { this(key, null); }

    EquipmentSlotGroup(String key, EquipmentSlot slot) {
        this.key = key;
        this.slot = slot;
    }

    public boolean test(EquipmentSlot s) {
        return switch (this) {
            case ANY -> true;
            case HAND -> s.getType() == EquipmentSlot.Type.HAND;
            case ARMOR -> s.isArmor();
            default -> s == slot;
        };
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot s) {
        for (EquipmentSlotGroup g : values()) if (g.slot == s) return g;
        return ANY;
    }

    static EquipmentSlotGroup byName(String name) {
        for (EquipmentSlotGroup g : values()) if (g.key.equals(name)) return g;
        return ANY;
    }

    public String getSerializedName() { return key; }
}
