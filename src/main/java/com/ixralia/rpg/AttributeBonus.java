package com.ixralia.rpg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Un modificador constante de atributo vanilla que otorga una raza o una clase.
 *
 * @param attribute atributo afectado
 * @param amount    cantidad del modificador
 * @param operation operación (por defecto {@code add_value})
 */
public record AttributeBonus(Holder<Attribute> attribute, double amount,
                             AttributeModifier.Operation operation) {

    public static final Codec<AttributeBonus> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Attribute.CODEC.fieldOf("attribute").forGetter(AttributeBonus::attribute),
            Codec.DOUBLE.fieldOf("amount").forGetter(AttributeBonus::amount),
            AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE)
                    .forGetter(AttributeBonus::operation)
    ).apply(instance, AttributeBonus::new));
}
