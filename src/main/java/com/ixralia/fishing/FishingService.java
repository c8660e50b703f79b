/*
 * Turns a vanilla bite into a server-tracked minigame and grades its result. onFished cancels the
 * normal drop and rolls a fish kind from biome habitats, water depth, time, rain, rod tier, line
 * and hook gear, and offhand bait. It then stores a Pending entry under the player's UUID and
 * sends a Start payload. finish later removes that entry, checks success and timing, builds the
 * catch with createCatch and updates the player's fish log. A player holds at most one pending
 * catch, and onLogout drops it.
 */
package com.ixralia.fishing;

import com.ixralia.content.Content;
import com.ixralia.loot.ModComponents;
import com.ixralia.network.FishingPayloads;
import com.ixralia.rpg.ModAttachments;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 釣り本体: 着水時に魚種を抽選してミニゲーム開始をS2Cへ送り → 結果を検証(成功失敗・所要時間) → 捕獲品を生成。
 *
 * <p>重み付き抽選: 生息環境の一致する魚種が候補。時間帯・雨・竿ティア・エサで重みを補正する。
 */
@EventBusSubscriber(modid = "ixralia")
public final class FishingService {

    /**
     * Holds what finish needs from the roll. rodTier already includes the line bonus, startTick is
     * the game time of the roll, and linePerf is added to the client's performance score.
     */
    private record Pending(FishKind kind, int rodTier, BaitItem.Kind bait, long startTick, int linePerf) {}

    /**
     * onFished refuses to start while an entry exists; finish and onLogout remove it.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /** 基礎重み (レア度別)。低レアほど出やすい。 */
    private static final double[] RARITY_WEIGHT = {0, 100, 45, 18, 6, 1.2};

    /** 1種の抽選重み。0=その状況では出ない。 */
    public static double weight(FishKind k, List<String> habitats, boolean night, boolean raining,
                                int rodTier, BaitItem.Kind bait, boolean deepWater) {
        // 環境適合: 棲息環境が1つも一致しなければ出ない
        boolean live = false;
        for (String h : habitats) if (k.habitats.contains(h)) live = true;
        if (!live) return 0;
        // The array is indexed directly by rarity, so rarity must lie in 0..5. Rarity 0 yields
        // weight 0, and that kind is never rolled.
        double w = RARITY_WEIGHT[k.rarity];
        // 時間帯
        if (k.time.equals("night")) w *= (night ? 2.5 : 0.05);
        else if (k.time.equals("day")) w *= (night ? 0.3 : 1.5);
        // 雨天
        if (k.rain && raining) w *= 3.0;
        // 竿ティア: 高レアほど出やすくなる
        w *= 1.0 + 0.22 * (rodTier + 1) * (k.rarity - 1);
        // 深場の種は浅場では出にくい
        if (k.habitats.contains("deep") && !deepWater && !habitats.contains("deep")) w *= 0.2;
        // エサ適合
        if (bait != null) {
            // Each case multiplies only when its condition holds. MOTH and SWEET also scale
            // non-matching kinds (× 1.2 and × 0.9), and kinds with no case keep their weight.
            switch (bait) {
                case WORM -> { if (k.habitats.contains("river") || k.habitats.contains("lake")
                        || k.habitats.contains("swamp")) w *= 1.8; }
                case DOUGH -> { if (k.rarity <= 2) w *= 1.8; }
                case MEAT -> { if (k.maxCm >= 100) w *= 2.2; }
                case GLOW -> { if (k.time.equals("night") || k.habitats.contains("deep")
                        || k.habitats.contains("cave")) w *= 3.0; }
                case SHINY -> { if (k.rarity >= 3) w *= 2.2; }
                case CRICKET -> { if (k.rarity <= 2 && (k.habitats.contains("river") || k.habitats.contains("lake"))) w *= 2.2; }
                case MINNOW -> { if (k.maxCm >= 60 && (k.habitats.contains("river") || k.habitats.contains("lake"))) w *= 2.6; }
                case SHRIMP -> { if (k.habitats.contains("ocean") || k.habitats.contains("coast")
                        || k.habitats.contains("warm_ocean")) w *= 2.2; }
                case ROE -> { if (k.id.contains("trout") || k.id.contains("salmon")
                        || k.id.contains("char") || k.id.equals("grayling")) w *= 4.0; }
                case MOTH -> { if (k.time.equals("night")) w *= 3.5; else w *= 1.2; }
                case CHEESE -> { if (k.id.contains("catfish") || k.id.contains("carp")
                        || k.id.equals("barbel") || k.id.equals("chub")) w *= 3.5; }
                case LEECH -> { if (k.habitats.contains("swamp") || k.habitats.contains("deep")) w *= 2.8; }
                case KRILL -> { if ((k.habitats.contains("deep") || k.habitats.contains("ocean")) && k.rarity >= 3) w *= 2.4; }
                case SWEET -> { if (k.id.contains("carp") || k.id.equals("koi") || k.id.equals("goldfish")
                        || k.id.equals("bream") || k.id.equals("tench")) w *= 5.0; else w *= 0.9; }
                default -> {}
            }
        }
        return w;
    }

    /** 重み付き抽選 (候補0ならパーチへフォールバック)。 */
    public static FishKind roll(List<String> habitats, boolean night, boolean raining,
                                int rodTier, BaitItem.Kind bait, boolean deepWater, RandomSource r) {
        return roll(habitats, night, raining, rodTier, bait, deepWater, 0, 0, r);
    }

    /**
     * 竿のフック補正も重みに乗せる版 (hookRarity=高レア種ほど重み増 / hookDeep=深場・洞窟種の重み増)。
     * 補正値0なら補正なしの抽選と一致する。
     */
    public static FishKind roll(List<String> habitats, boolean night, boolean raining,
                                int rodTier, BaitItem.Kind bait, boolean deepWater,
                                double hookRarity, double hookDeep, RandomSource r) {
        List<FishKind> pool = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        double total = 0;
        for (FishKind k : FishKind.values()) {
            double w = weight(k, habitats, night, raining, rodTier, bait, deepWater);
            if (w <= 0) continue;
            // レア度比例で高レアほど重みが伸びる
            w *= 1 + hookRarity * Math.max(0, k.rarity - 1);
            // 深場種へ重みをかける
            if (hookDeep > 0 && (k.habitats.contains("deep") || k.habitats.contains("cave"))) w *= 1 + hookDeep;
            // This second check drops a kind when a negative hook modifier has pushed its weight
            // to zero or below.
            if (w <= 0) continue;
            pool.add(k);
            weights.add(w);
            total += w;
        }
        if (pool.isEmpty()) return FishKind.byId("perch"); // 雑魚フォールバック
        // Picks a point in [0, total) and walks the cumulative weights. With weights 100, 45 and 6
        // (total 151) and x = 120, the first step leaves 20 and the second leaves -25, so the
        // second kind is chosen.
        double x = r.nextDouble() * total;
        for (int i = 0; i < pool.size(); i++) {
            x -= weights.get(i);
            if (x <= 0) return pool.get(i);
        }
        // Reached only if rounding leaves x slightly positive after the last subtraction.
        return pool.get(pool.size() - 1);
    }

    /** 持ち手の竿を返す (なければ EMPTY)。 */
    private static ItemStack rodStack(ServerPlayer p) {
        // Hands are checked in InteractionHand order, so a rod in the main hand wins over one in
        // the offhand.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = p.getItemInHand(hand);
            if (s.getItem() instanceof RodItem) return s;
        }
        return ItemStack.EMPTY;
    }

    /** 竿に付いたライン/フック部品を返す。未装着なら null。 */
    private static Content.FishGear rodGear(ItemStack rod, Codec<?> unused, boolean line) {
        // The rod stack stores the line or hook id as a string component; a missing component
        // means no part is fitted.
        String id = rod.get(line ? ModComponents.LINE.get() : ModComponents.HOOK.get());
        return id == null ? null : Content.gear(id);
    }

    /** オフハンドの餌を返す (なければ null)。 */
    private static BaitItem.Kind bait(ServerPlayer p) {
        ItemStack off = p.getOffhandItem();
        // Any BaitItem in the offhand counts, whichever hand holds the rod.
        return off.getItem() instanceof BaitItem b ? b.kind : null;
    }

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        FishingHook hook = event.getHookEntity();
        // Bites by non-server owners return before cancelling, so vanilla behaviour stays for
        // them.
        if (!(hook.getPlayerOwner() instanceof ServerPlayer p) || !(hook.level() instanceof ServerLevel level)) return;
        // 既定の即時ドロップを抑止し、ミニゲーム結果で捕獲する
        event.setCanceled(true);
        // The vanilla drop is already cancelled, so a bite during a pending minigame gives nothing
        // and leaves the pending catch unchanged.
        if (PENDING.containsKey(p.getUUID())) return;

        BlockPos pos = hook.blockPosition();
        String biome = level.getBiome(pos).unwrapKey().map(k -> k.location().toString()).orElse("");
        List<String> habitats = FishKind.habitatsOf(biome);
        int depth = 0;
        // Counts water blocks straight down from the hook, stopping at 20; ten or more counts as
        // deep water for the roll.
        for (BlockPos q = pos; depth < 20 && level.getFluidState(q).is(FluidTags.WATER); q = q.below()) depth++;
        long t = level.getDayTime() % 24000L;
        // Day time is taken modulo 24000, and ticks 13000 to 23000 inclusive count as night.
        boolean night = t >= 13000 && t <= 23000; // 日没〜夜明け
        ItemStack rod = rodStack(p);
        // Tier -1 marks a missing rod, so the tier terms in weight and createCatch add nothing.
        int tier = rod.isEmpty() ? -1 : ((RodItem) rod.getItem()).tier;
        // 竿のライン/フックで釣り上げ性能・レア度を補正
        Content.FishGear line = rod.isEmpty() ? null : rodGear(rod, null, true);
        Content.FishGear hookG = rod.isEmpty() ? null : rodGear(rod, null, false);
        // The line's first value becomes a flat performance bonus. Its second value, truncated to
        // int, raises the tier used for both the roll and the catch.
        int linePerf = line == null ? 0 : (int) line.a();
        if (line != null) tier += (int) line.b(); // ラインによってはレア出現率も上がる
        BaitItem.Kind bait = bait(p);

        // The hook's two values feed hookRarity and hookDeep; with no hook, both are zero.
        FishKind kind = roll(habitats, night, level.isRaining(), tier, bait, depth >= 10,
                hookG == null ? 0 : hookG.a(), hookG == null ? 0 : hookG.b(), level.random);
        // The server keeps its own start tick so finish can reject results that arrive too soon.
        PENDING.put(p.getUUID(), new Pending(kind, tier, bait, level.getGameTime(), linePerf));
        PacketDistributor.sendToPlayer(p, new FishingPayloads.Start(kind.index, kind.difficulty, tier,
                level.random.nextLong()));
        // 着水音
        level.playSound(null, p.blockPosition(), SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.PLAYERS, 1, 1);
    }

    /** C2S Result の採点。 */
    public static void finish(ServerPlayer p, boolean success, int performance, int ticks) {
        // Removing the entry first means a duplicate or late result for the same roll finds
        // nothing and returns.
        Pending pend = PENDING.remove(p.getUUID());
        if (pend == null) return;
        ServerLevel level = p.serverLevel();
        // 餌消費
        if (pend.bait != null && p.getOffhandItem().getItem() instanceof BaitItem && !p.getAbilities().instabuild) {
            p.getOffhandItem().shrink(1);
        }
        // 所要時間の妥当性チェック (抽選から短すぎる結果は無効)
        boolean plausible = ticks >= 40 && level.getGameTime() - pend.startTick >= 30;
        if (!success || !plausible) {
            p.displayClientMessage(Component.translatable("ixralia.fishing.escaped",
                    pend.kind.displayName()).withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // 捕獲個体の生成
        ItemStack fish = createCatch(pend.kind, Math.max(0, Math.min(100, performance + pend.linePerf)),
                pend.rodTier, pend.bait, level.random);
        // 持ち物に魚籠があれば品質を少し上げる
        if (p.getInventory().hasAnyMatching(s -> s.getItem() == Content.item("fish_basket"))) {
            // The basket adds 6 quality, capped at 100; a stack without quality counts as 40.
            fish.set(ModComponents.QUALITY.get(), Math.min(100, fish.getOrDefault(ModComponents.QUALITY.get(), 40) + 6));
        }
        int cm = fish.getOrDefault(ModComponents.SIZE_CM.get(), 0);
        FishLog log = p.getData(ModAttachments.FISH_LOG);
        // This is read before record() changes the log, so the first catch of a species is still
        // detected.
        boolean first = log.get(pend.kind.id).count() == 0;
        boolean record = log.record(pend.kind.id, cm);
        // If the inventory is full, the fish is dropped at the player rather than lost.
        if (!p.getInventory().add(fish)) p.drop(fish, false);
        // A rarity 4 fish gives 1 + 2 × 4 = 9 experience points.
        p.giveExperiencePoints(1 + pend.kind.rarity * 2); // 釣り経験値
        Component name = pend.kind.displayName().withStyle(rarityColor(pend.kind.rarity));
        p.displayClientMessage(Component.translatable("ixralia.fishing.caught", name, cm), true);
        // The new-species message takes precedence, so a first catch never also announces a size
        // record.
        if (first) {
            p.sendSystemMessage(Component.translatable("ixralia.fishing.new_species", name,
                    log.species(), FishKind.values().size()).withStyle(ChatFormatting.AQUA));
        } else if (record) {
            p.sendSystemMessage(Component.translatable("ixralia.fishing.record", name, cm)
                    .withStyle(ChatFormatting.GOLD));
        }
        level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.3f, 1.6f);
    }

    /**
     * 捕獲品の生成 (テスト可能な純粋部)。
     * <ul>
     *   <li>size_cm = min + (max-min)×t^1.3。t は q(釣り上げ成績・竿ティア・餌)
     *       に0.6〜1.4倍の揺れと乱数補正をかけ、0〜1に収めた値</li>
     *   <li>品質は performance と竿ティアに連動し、少しの乱数を加える</li>
     * </ul>
     */
    public static ItemStack createCatch(FishKind kind, int performance, int rodTier,
                                        BaitItem.Kind bait, RandomSource r) {
        // Example: performance 100, a master rod (tier 2) and a shiny lure give q = 0.2 + 0.55 +
        // 0.3 + 0.08 = 1.13.
        double q = 0.20 + 0.55 * (performance / 100.0) + 0.10 * (rodTier + 1)
                + (bait == BaitItem.Kind.SHINY ? 0.08 : 0);
        // q is scaled by a random factor from 0.6 to 1.4, then shifted by a random amount from
        // -0.15 to 0. With both draws at 0.5, 1.13 × 1.0 − 0.075 = 1.055 clamps to 1, giving
        // maxCm. With q = 0.2 and both draws at 0, 0.12 − 0.15 clamps to 0, giving minCm.
        double t = Math.min(1.0, Math.max(0.0, q * (0.60 + 0.80 * r.nextDouble()) - 0.15 + 0.15 * r.nextDouble()));
        // An exponent above 1 pulls mid-range values down, so near-maximum sizes are rarer.
        t = Math.pow(t, 1.3);
        int cm = (int) Math.round(kind.minCm + (kind.maxCm - kind.minCm) * t);
        ItemStack s = new ItemStack(FishingItems.FISH.get(kind).get());
        s.set(ModComponents.SIZE_CM.get(), cm);
        // Example: performance 80 with a steel rod gives 56 + 16 plus 0..11, so quality lands
        // between 72 and 83.
        s.set(ModComponents.QUALITY.get(),
                Math.min(100, (int) Math.round(performance * 0.7 + 8 * (rodTier + 1) + r.nextInt(12))));
        return s;
    }

    public static ChatFormatting rarityColor(int rarity) {
        // Rarity 1 and any value outside 2..5 fall back to white.
        return switch (rarity) {
            case 2 -> ChatFormatting.GREEN;
            case 3 -> ChatFormatting.AQUA;
            case 4 -> ChatFormatting.GOLD;
            case 5 -> ChatFormatting.LIGHT_PURPLE;
            default -> ChatFormatting.WHITE;
        };
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this, an unfinished minigame would keep an entry that blocks the player's next
        // bite after rejoining.
        PENDING.remove(event.getEntity().getUUID());
    }

    private FishingService() {}
}
