// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FishingRodItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) { super(properties); }

    // Casts a bobber, or reels the cast one in (wearing the rod by what the hook reports).
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide) stack.hurtAndBreak(player.fishing.retrieve(stack), player,
                    hand == net.minecraft.world.InteractionHand.MAIN_HAND ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND);
        } else if (!level.isClientSide) {
            level.addFreshEntity(new net.minecraft.world.entity.projectile.FishingHook(player, level, 0, 0));
        }
        return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
