package com.ixralia.loot;

import com.ixralia.Ixralia;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Lo que una tirada de botín deja en un objeto (componente {@code ixralia:gear}): rareza,
 * nivel de objeto, propiedades, poder mítico/cósmico, id de único y engastes.
 * Los engastes guardan gemas como {@code "<tipoGema>:<tier>"}.
 *
 * <p>Las propiedades de tipo {@link AffixType.Kind#ATTRIBUTE} y el bono implícito de la
 * rareza ({@link Rarity#implicitBonus()}: daño en armas, armadura en armaduras) se añaden
 * como modificadores de atributo del propio objeto.
 */
@EventBusSubscriber(modid = "ixralia")
public record GearData(Rarity rarity, int itemLevel, List<Affix> affixes, Optional<String> power,
                       Optional<ResourceLocation> unique, int sockets, List<String> gems) {

    /** Una propiedad tirada: tipo y valor. */
    public record Affix(AffixType type, float value) {
        public static final Codec<Affix> CODEC = RecordCodecBuilder.create(i -> i.group(
                AffixType.CODEC.fieldOf("type").forGetter(Affix::type),
                Codec.FLOAT.fieldOf("value").forGetter(Affix::value)
        ).apply(i, Affix::new));
    }

    public static final Codec<GearData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rarity.CODEC.fieldOf("rarity").forGetter(GearData::rarity),
            Codec.INT.optionalFieldOf("item_level", 1).forGetter(GearData::itemLevel),
            Affix.CODEC.listOf().optionalFieldOf("affixes", List.of()).forGetter(GearData::affixes),
            Codec.STRING.optionalFieldOf("power").forGetter(GearData::power),
            ResourceLocation.CODEC.optionalFieldOf("unique").forGetter(GearData::unique),
            Codec.INT.optionalFieldOf("sockets", 0).forGetter(GearData::sockets),
            Codec.STRING.listOf().optionalFieldOf("gems", List.of()).forGetter(GearData::gems)
    ).apply(i, GearData::new));
    public static final StreamCodec<ByteBuf, GearData> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC);

    /** Armadura plana por punto de bono implícito (épica +1, cósmica +4). */
    public static final float IMPLICIT_ARMOR = 5f;

    public GearData {
        affixes = List.copyOf(affixes);
        gems = List.copyOf(gems);
    }

    /** Sin engastes. */
    public GearData(Rarity rarity, int itemLevel, List<Affix> affixes, Optional<String> power,
                    Optional<ResourceLocation> unique) {
        this(rarity, itemLevel, affixes, power, unique, 0, List.of());
    }

    public GearData withGems(List<String> gems) {
        return new GearData(rarity, itemLevel, affixes, power, unique, sockets, gems);
    }

    /** Modificadores del objeto: propiedades de atributo y bono implícito de la rareza. */
    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        GearData data = stack.get(ModComponents.GEAR.get());
        if (data == null || !LootRoller.canHaveGear(stack)) return;
        boolean armor = LootRoller.isArmor(stack);
        EquipmentSlotGroup group = stack.getItem() instanceof ArmorItem a
                ? EquipmentSlotGroup.bySlot(a.getEquipmentSlot())
                : stack.getItem() instanceof ShieldItem ? EquipmentSlotGroup.OFFHAND : EquipmentSlotGroup.MAINHAND;
        // los ids llevan el hueco: cada pieza puesta aporta su propio modificador
        String prefix = "gear/" + group.getSerializedName() + "/";
        for (Affix a : data.affixes()) {
            if (a.type().kind != AffixType.Kind.ATTRIBUTE) continue;
            event.addModifier(a.type().attribute(), new AttributeModifier(
                    Ixralia.id(prefix + a.type().getSerializedName()), a.value(), a.type().operation), group);
        }
        float implicit = data.rarity().implicitBonus();
        if (implicit <= 0) return;
        if (armor) {
            event.addModifier(Attributes.ARMOR, new AttributeModifier(Ixralia.id(prefix + "implicit"),
                    implicit * IMPLICIT_ARMOR, AttributeModifier.Operation.ADD_VALUE), group);
        } else {
            event.addModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(Ixralia.id(prefix + "implicit"),
                    implicit, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL), group);
        }
    }
}
