// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ItemStack (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds an item, a count and a map of component changes against the item's own components. Reads
 * merge the two, writes keep only what differs, and most game behaviour is handed to the item.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    public static final Codec<Holder<Item>> ITEM_NON_AIR_CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.ITEM.holderByNameCodec());

    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(i -> i.group(
            ITEM_NON_AIR_CODEC.fieldOf("id").forGetter(ItemStack::getItemHolder),
            Codec.intRange(1, 99).fieldOf("count").orElse(1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch))
            .apply(i, ItemStack::new)));

    /**
     * Same as CODEC in this stub, whereas Minecraft's strict codec also rejects a count above the
     * stack's max stack size.
     */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC;

    // Like CODEC, but an empty stack is written as {} and anything unreadable reads as EMPTY.
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.emptyMap()) : CODEC.encode(stack, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Pair<ItemStack, T>> r = CODEC.decode(ops, input);
            return r.result().isPresent() ? r : DataResult.success(Pair.of(EMPTY, input));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::writeTo, ItemStack::readFrom);

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                writeTo(buf, stack);
            },
            buf -> {
                ItemStack s = readFrom(buf);
                if (s.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                return s;
            });

    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = StreamCodec.of(
            (buf, list) -> {
                buf.writeVarInt(list.size());
                for (ItemStack s : list) writeTo(buf, s);
            },
            buf -> {
                int n = buf.readVarInt();
                NonNullList<ItemStack> list = NonNullList.withSize(n, EMPTY);
                for (int k = 0; k < n; k++) list.set(k, readFrom(buf));
                return list;
            });

    /**
     * Writes the item's registry name as a string and the patch as NBT under "c", so readFrom must
     * mirror this layout; Minecraft sends the item by network id and the patch through its own
     * stream codec.
     */
    private static void writeTo(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.getCount());
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        Tag patch = DataComponentPatch.CODEC.encodeStart(NbtOps.INSTANCE, stack.getComponentsPatch()).getOrThrow();
        CompoundTag wrap = new CompoundTag();
        wrap.put("c", patch);
        buf.writeNbt(wrap);
    }

    private static ItemStack readFrom(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
        CompoundTag wrap = buf.readNbt();
        DataComponentPatch patch = wrap == null ? DataComponentPatch.EMPTY
                : DataComponentPatch.CODEC.parse(NbtOps.INSTANCE, wrap.get("c")).result().orElse(DataComponentPatch.EMPTY);
        ItemStack s = new ItemStack(item, count);
        s.applyComponents(patch);
        return s;
    }

    @Nullable private final Item item;
    private int count;
    // Changes against the item's prototype components: a value, or Optional.empty() for a removed component.
    private final Map<DataComponentType<?>, Optional<?>> patch = new IdentityHashMap<>();
    @Nullable private Entity entityRepresentation;

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch components) {
        this(item.value(), count);
        applyComponents(components);
    }

    // ---- basics ----
    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int c) { count = c; }

    public void limitSize(int max) { if (!isEmpty() && count > max) count = max; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void consume(int n, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.patch.putAll(patch);
        return s;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        s.setCount(n);
        return s;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    // ---- components ----
    private DataComponentMap prototype() { return item == null ? DataComponentMap.EMPTY : item.components(); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return prototype().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked")
        T old = (T) get(type);
        if (value == null) {
            removeRaw(type);
            return old;
        }
        if (Objects.equals(prototype().get(type), value)) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        removeRaw(type);
        return old;
    }

    private void removeRaw(DataComponentType<?> type) {
        if (prototype().has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
    }

    @Nullable
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    @Nullable
    public <T, U> T update(DataComponentType<T> type, T fallback, U arg, BiFunction<T, U, T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback), arg));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentPatch components) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : components.entrySet()) {
            if (e.getValue().isPresent()) set((DataComponentType) e.getKey(), e.getValue().get());
            else remove(e.getKey());
        }
    }

    public void applyComponents(DataComponentMap components) {
        for (DataComponentType<?> t : components.keySet()) setRaw(t, components.get(t));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setRaw(DataComponentType t, Object v) { set(t, v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            if (e.getValue().isPresent()) b.set((DataComponentType) e.getKey(), e.getValue().get());
            else b.remove(e.getKey());
        }
        return b.build();
    }

    public DataComponentMap getComponents() { return DataComponentMap.composite(prototype(), getComponentsPatch()); }

    // ---- damage ----
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * Unlike Minecraft, this applies no Unbreaking reduction, fires no durability trigger and
     * skips the UNBREAKABLE check, and a negative amount returns at once where Minecraft applies
     * it as repair. For example, with max 384, damage 380 and amount 5, dmg is 385, the stored
     * damage is clamped to 384, and since 385 ≥ 384 the stack shrinks by one and the item goes to
     * onBreak.
     */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0 || player != null && player.hasInfiniteMaterials()) return;
        int dmg = getDamageValue() + amount;
        setDamageValue(dmg);
        if (dmg >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel sl) {
            hurtAndBreak(amount, sl, entity instanceof ServerPlayer sp ? sp : null, i -> entity.onEquippedItemBroken(i, slot));
        }
    }

    // ---- names / looks ----
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /**
     * Minecraft wraps the name in square brackets, colours it by rarity and adds a hover event
     * showing the item, while this stub returns the plain name.
     */
    public Component getDisplayName() { return Component.empty().append(getHoverName()); }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    /**
     * Reads only the item's base rarity, whereas Minecraft reads the stack's RARITY component and
     * raises it for enchanted stacks.
     */
    public Rarity getRarity() { return getItem().getRarity(); }

    /**
     * Minecraft first honours the ENCHANTMENT_GLINT_OVERRIDE component, but this stub asks only
     * the item.
     */
    public boolean hasFoil() { return getItem().isFoil(this); }

    /**
     * Always false here, while Minecraft gives true when the enchantments component is not empty.
     */
    public boolean isEnchanted() { return false; }

    public boolean isBarVisible() { return getItem().isBarVisible(this); }

    public int getBarWidth() { return getItem().getBarWidth(this); }

    public int getBarColor() { return getItem().getBarColor(this); }

    /**
     * Minecraft returns null for an empty stack, but this stub returns the stored entity
     * regardless.
     */
    @Nullable
    public Entity getEntityRepresentation() { return entityRepresentation; }

    public void setEntityRepresentation(@Nullable Entity e) { entityRepresentation = e; }

    // ---- behaviour delegated to the item ----
    public InteractionResult useOn(UseOnContext ctx) {
        if (isEmpty()) return InteractionResult.PASS;
        return getItem().useOn(ctx);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) { getItem().releaseUsing(this, level, entity, timeLeft); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) { getItem().inventoryTick(this, level, entity, slot, selected); }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) { getItem().mineBlock(this, level, state, pos, player); }

    public boolean hurtEnemy(LivingEntity target, Player attacker) { return getItem().hurtEnemy(this, target, attacker); }

    public void postHurtEnemy(LivingEntity target, Player attacker) { getItem().postHurtEnemy(this, target, attacker); }

    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) { return getItem().getFoodProperties(this, entity); }

    public int getBurnTime(@Nullable RecipeType<?> type) { return isEmpty() ? 0 : getItem().getBurnTime(this, type); }

    /**
     * The amount is unused here, whereas Minecraft first awards the item-crafted statistic by that
     * amount.
     */
    public void onCraftedBy(Level level, Player player, int amount) { getItem().onCraftedBy(this, level, player); }

    public boolean hasCraftingRemainingItem() { return getItem().hasCraftingRemainingItem(this); }

    public ItemStack getCraftingRemainingItem() { return getItem().getCraftingRemainingItem(this); }

    public EquipmentSlot getEquipmentSlot() {
        EquipmentSlot s = getItem().getEquipmentSlot(this);
        return s != null ? s : EquipmentSlot.MAINHAND;
    }

    public boolean canPerformAction(net.neoforged.neoforge.common.ItemAbility ability) { return getItem().canPerformAction(this, ability); }

    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers mods = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (mods.modifiers().isEmpty()) mods = getItem().getDefaultAttributeModifiers(this);
        if (isEmpty()) return mods;
        // NeoForge: mods change the stack's modifiers through ItemAttributeModifierEvent
        return net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.ItemAttributeModifierEvent(this, mods)).build();
    }

    public void forEachModifier(EquipmentSlotGroup slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) { getAttributeModifiers().forEach(slot, action); }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) { getAttributeModifiers().forEach(slot, action); }

    // ---- comparison ----
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return Objects.equals(a.getComponents().keySet(), b.getComponents().keySet())
                && a.getComponents().keySet().stream().allMatch(t -> Objects.equals(a.get(t), b.get(t)));
    }

    // ---- NBT ----
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // The registries argument goes unused, so decoding runs on plain NBT ops, where Minecraft
        // builds a registry-aware context from it and logs failures; save likewise ignores it.
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encode(this, NbtOps.INSTANCE, prefix).getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries, new CompoundTag()); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
