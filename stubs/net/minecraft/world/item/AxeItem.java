// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.AxeItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Using it on a block only strips, through NeoForge's AXE_STRIP modification event; Minecraft's
 * axe also scrapes oxidised copper and removes wax, and plays the matching sound.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/axe")), properties);
    }

    /** Stripping: the state NeoForge's BlockToolModificationEvent (AXE_STRIP) settles on replaces the block; costs 1 durability. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) {
        var level = ctx.getLevel();
        var state = level.getBlockState(ctx.getClickedPos());
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent.BlockToolModificationEvent(
                state, ctx, net.neoforged.neoforge.common.ItemAbilities.AXE_STRIP, false));
        var stripped = event.isCanceled() ? null : event.getFinalState();
        if (stripped == null || stripped == state) return net.minecraft.world.InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(ctx.getClickedPos(), stripped, 11);
            if (ctx.getPlayer() != null) ctx.getItemInHand().hurtAndBreak(1, ctx.getPlayer(), ctx.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND
                    ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND);
        }
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide);
    }
}
