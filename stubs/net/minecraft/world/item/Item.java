// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Keeps rarity and fire resistance as fields rather than the data components Minecraft uses, so
 * components() lacks them; the map holds only what Properties set, starting from a stack size of
 * 64.
 */
public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    // Block -> its item (filled by BlockItem); Block.asItem() reads it through byBlock.
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> BY_BLOCK = new java.util.HashMap<>();

    private final DataComponentMap components;
    @Nullable private final Item craftingRemainingItem;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    public static Item byBlock(net.minecraft.world.level.block.Block block) {
        Item air = Items.AIR;
        return BY_BLOCK.getOrDefault(block, air);
    }

    public DataComponentMap components() { return components; }

    @Override
    public Item asItem() { return this; }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() { return (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public int getDefaultMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public Rarity getRarity() { return rarity; }

    public boolean isFireResistant() { return fireResistant; }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    // ---- use ----
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.getFoodProperties(player);
        if (food != null) {
            if (player.canEat(food.canAlwaysEat())) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // Eating: food and saturation, the food's effects, one item consumed (or turned into its container).
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Awards no used-item stat and plays no eating or burp sound, both of which Minecraft's
        // eating does.
        FoodProperties food = stack.getFoodProperties(entity);
        if (food == null) return stack;
        if (entity instanceof Player p) p.getFoodData().eat(food);
        if (!level.isClientSide) {
            for (FoodProperties.PossibleEffect e : food.effects()) {
                if (entity.getRandom().nextFloat() < e.probability()) entity.addEffect(e.effect());
            }
        }
        boolean infinite = entity instanceof Player p && p.hasInfiniteMaterials();
        if (!infinite) stack.shrink(1);
        if (food.usingConvertsTo().isPresent() && !infinite) {
            ItemStack container = food.usingConvertsTo().get().copy();
            if (stack.isEmpty()) return container;
            if (entity instanceof Player p && !p.getInventory().add(container)) p.drop(container, false);
        }
        return stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.getFoodProperties(entity);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) { return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE; }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public void onCraftedBy(ItemStack stack, Level level, Player player) {}

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    // ---- tools / combat ----
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1f;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0f && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    @SuppressWarnings("deprecation")
    public ItemAttributeModifiers getDefaultAttributeModifiers() { return ItemAttributeModifiers.EMPTY; }

    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) { return getDefaultAttributeModifiers(); }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }

    public int getEnchantmentValue() { return 0; }

    public int getEnchantmentValue(ItemStack stack) { return getEnchantmentValue(); }

    public boolean isEnchantable(ItemStack stack) { return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE); }

    /**
     * Always false here; Minecraft shows the glint on any enchanted stack.
     */
    public boolean isFoil(ItemStack stack) { return false; }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        // Not clamped to 0..13 as in Minecraft: damage 150 of a maximum of 100 gives round(13 -
        // 19.5) = -6 here.
        return Math.round(13f - stack.getDamageValue() * 13f / stack.getMaxDamage());
    }

    public int getBarColor(ItemStack stack) {
        float f = Math.max(0f, ((float) stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage());
        return java.awt.Color.HSBtoRGB(f / 3f, 1f, 1f) & 0xFFFFFF;
    }

    // ---- NeoForge item extensions ----
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return false; }

    public boolean isDamageable(ItemStack stack) { return stack.has(DataComponents.MAX_DAMAGE); }

    public boolean canEquip(ItemStack stack, EquipmentSlot slot, LivingEntity entity) { return entity.getEquipmentSlotForItem(stack) == slot; }

    @Nullable
    public EquipmentSlot getEquipmentSlot(ItemStack stack) { return null; }

    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) { return stack.get(DataComponents.FOOD); }

    // Vanilla furnace fuels (the furnace_fuels data map of the real game).
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> type) {
        // A fixed list keyed on the item's path replaces NeoForge's furnace_fuels data map, so
        // items from other namespaces or data packs burn 0 ticks, vanilla fuels outside the list
        // such as a dried kelp block give 0, and crimson and warped planks and stems burn 300
        // though Minecraft gives them none.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        if (id == null || !id.getNamespace().equals("minecraft")) return 0;
        String p = id.getPath();
        if (p.equals("lava_bucket")) return 20000;
        if (p.equals("coal_block")) return 16000;
        if (p.equals("blaze_rod")) return 2400;
        if (p.equals("coal") || p.equals("charcoal")) return 1600;
        if (p.endsWith("_planks") || p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.equals("crafting_table")
                || p.equals("chest") || p.equals("barrel") || p.equals("bookshelf")) return 300;
        if (p.equals("stick") || p.endsWith("_sapling") || p.equals("bowl")) return 100;
        if (p.endsWith("_wool")) return 100;
        return 0;
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) { return craftingRemainingItem != null; }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    @Nullable
    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
            @Override
            @Nullable
            public HolderLookup.Provider registries() { return null; }
        };

        @Nullable
        HolderLookup.Provider registries();

        default float tickRate() { return 20f; }

        @Nullable
        default Level level() { return null; }

        static TooltipContext of(@Nullable Level level) {
            if (level == null) return EMPTY;
            return new TooltipContext() {
                @Override
                public HolderLookup.Provider registries() { return level.registryAccess(); }

                @Override
                public Level level() { return level; }
            };
        }

        static TooltipContext of(HolderLookup.Provider registries) { return () -> registries; }
    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        @Nullable Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durabilityIfAbsent(int max) { return durability(max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) {
            craftingRemainingItem = item;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        /**
         * Ignored here; NeoForge's version marks the item as not repairable.
         */
        public Properties setNoRepair() { return this; }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        /**
         * No check here; Minecraft throws when an item has both durability and a stack size above
         * one.
         */
        DataComponentMap buildComponents() { return components.build(); }
    }
}
