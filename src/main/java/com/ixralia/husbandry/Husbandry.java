/*
 * Keeps three numbers for each animal (quality, happiness and hunger) in an attachment, and turns
 * them into products collected with the right tool. Everything is driven by server-side event
 * handlers. The tick handler updates hunger and happiness every 100 ticks. The interact handler
 * shows info, feeds the animal, or collects after readiness and stable checks. The breeding
 * handler sets a child's quality from its parents, and the drops handler scales loot by quality.
 * All of them share one HusbandryData per animal, whose nextProduct time is written by collect and
 * read by productReady.
 */
package com.ixralia.husbandry;

import com.ixralia.Ixralia;
import com.ixralia.content.Content;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 畜牧——取代原版"站那儿刷产物"。
 *
 * <p>每只动物有 品质/快乐/饱食 三维：
 *<ul>
 *  <li>快乐：饱食、近水加分，过度拥挤减分，缓慢趋向目标值；
 *  <li>饱食：吃了草会回（草地上随机回一点）、喂食物或草料；
 *  <li><b>产物品质取决于这只动物的品质</b>（厩舍设施另有加成）——
 *      血缘：繁殖时父母品质的平均 + 变异；
 *  <li>产物要<b>用对应工具</b>收集（主手拿挤奶桶右键奶牛），不再是空手刷怪。
 *</ul>
 *
 * <p>产物 tier 2/3 额外+1/+1（品质系统串起来）。挤奶/收蛋有音效。
 */
@net.neoforged.fml.common.EventBusSubscriber(modid = "ixralia")
public final class Husbandry {

    // ======================== 属性访问 ========================

    public static HusbandryData data(Animal a) {
        // Seeds the attachment only on the first read, because init stays true afterwards. Quality
        // rolls 15..54 and hunger 55..89. Children handled by onBaby arrive with init already
        // true, so they keep their inherited values.
        HusbandryData d = a.getData(ModAttachments.HUSBANDRY);
        if (!d.init) {
            d.init = true;
            // 野生/饲养：品质看运气，快乐中等，已饱
            d.quality = 15 + a.getRandom().nextInt(40);
            d.happiness = 60;
            d.hunger = 55 + a.getRandom().nextInt(35);
        }
        return d;
    }

    // ======================== 产物映射 ========================

    public static boolean isProduct(net.minecraft.world.item.Item item) {
        // Compares item identity against the eight items that some tool path can yield. This
        // includes fine_wool, which productFor returns for the wool comb even though productOf
        // never does.
        return item == HusbandryItems.FRESH_MILK.get()
            || item == HusbandryItems.GOAT_MILK.get()
            || item == HusbandryItems.TRUFFLE.get()
            || item == HusbandryItems.FARM_EGG.get()
            || item == Content.item("sheep_milk")
            || item == Content.item("fine_wool")
            || item == Content.item("angora_fluff")
            || item == Content.item("llama_wool");
    }

    /** 草料快捷喂法：喂这些动物认的标签物品就代替草（咩！）。 */
    public static boolean isLivestockFeed(ItemStack stack) {
        // Builds the tag key on every call. Any item in the ixralia livestock_feed item tag counts
        // as feed for every animal type.
        return stack.is(net.minecraft.tags.ItemTags.create(Ixralia.id("livestock_feed")));
    }

    /** 这只动物能产什么（没有对应工具就**不**收）。 */
    public static net.minecraft.world.item.Item productOf(Animal a) {
        // The first matching type wins. In this file the result is only tested for null
        // (productReady, info), so it decides whether an animal produces at all; the actual item
        // comes from productFor.
        if (a instanceof net.minecraft.world.entity.animal.Sheep) return Content.item("sheep_milk");
        if (a instanceof net.minecraft.world.entity.animal.Rabbit) return Content.item("angora_fluff");
        // 羊驼：剪毛（需求：粗毛产物）
        if (a instanceof net.minecraft.world.entity.animal.horse.Llama) return Content.item("llama_wool");
        if (a instanceof net.minecraft.world.entity.animal.Cow) return HusbandryItems.FRESH_MILK.get();
        if (a instanceof net.minecraft.world.entity.animal.goat.Goat) return HusbandryItems.GOAT_MILK.get();
        if (a instanceof net.minecraft.world.entity.animal.Pig) return HusbandryItems.TRUFFLE.get();
        if (a instanceof net.minecraft.world.entity.animal.Chicken) return HusbandryItems.FARM_EGG.get();
        return null;
    }

    /** 畜牧工具的标识符（null = 非畜牧工具）。 */
    public static String toolId(ItemStack stack) {
        // Returns the first of the four ids whose registered item matches the stack. Null means
        // onInteract falls through to feeding.
        for (String id : new String[]{"milking_pail", "egg_basket", "truffle_pick", "wool_comb"}) {
            if (stack.getItem() == Content.item(id)) return id;
        }
        return null;
    }

    /** 工具 + 动物 → 产物；用错（拿桶给猪）返回 null。 */
    public static net.minecraft.world.item.Item productFor(Animal a, String tool) {
        // Pairs each tool with the animal types it works on. For example, milking_pail on a Pig
        // yields null, and onInteract reports that as wrong_tool without spending durability.
        if (tool == null) return null;
        return switch (tool) {
            case "milking_pail" -> a instanceof net.minecraft.world.entity.animal.Cow ? HusbandryItems.FRESH_MILK.get()
                : a instanceof net.minecraft.world.entity.animal.goat.Goat ? HusbandryItems.GOAT_MILK.get()
                : a instanceof net.minecraft.world.entity.animal.Sheep ? Content.item("sheep_milk")
                : null;
            case "egg_basket" -> a instanceof net.minecraft.world.entity.animal.Chicken ? HusbandryItems.FARM_EGG.get() : null;
            case "truffle_pick" -> a instanceof net.minecraft.world.entity.animal.Pig ? HusbandryItems.TRUFFLE.get() : null;
            case "wool_comb" -> a instanceof net.minecraft.world.entity.animal.Sheep ? Content.item("fine_wool")
                : a instanceof net.minecraft.world.entity.animal.Rabbit ? Content.item("angora_fluff")
                : a instanceof net.minecraft.world.entity.animal.horse.Llama ? Content.item("llama_wool")
                : null;
            default -> null;
        };
    }

    // ======================== 厩舍检测（规划题）========================

    /** 动物周围 11×5×11（下 1 格、上 3 格）范围内找满足条件的方块。 */
    private static boolean hasBlock(Level level, BlockPos center, java.util.function.Predicate<BlockState> test) {
        // betweenClosed includes both corners, so x and z span -5..5 and y spans -1..3. That is up
        // to 605 positions, and the scan stops at the first match.
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-5, -1, -5), center.offset(5, 3, 5))) {
            if (test.test(level.getBlockState(p))) return true;
        }
        return false;
    }

    private static boolean isFitting(BlockState s, String blockId) {
        // Compares against the block registered under that id in Content.BLOCK_BY_ID.
        return s.getBlock() == Content.BLOCK_BY_ID.get(blockId).get();
    }

    /** 厩舍检查：能安心产货吗？缺啥返回问题 key，null = 通过。 */
    public static String stableProblem(Animal a) {
        // The checks run in a fixed order (roof, hay, water, nest), and only the first failure is
        // returned, so the player sees one problem at a time. The key is appended to
        // ixralia.husbandry.stable. to form the message.
        Level level = a.level();
        BlockPos pos = a.blockPosition();
        // 要屋顶：上方 8 格内有方块
        boolean roof = false;
        // Any non-air block from 1 to 8 blocks above the animal counts as a roof. The loop stops
        // at the first one found.
        for (int i = 1; i <= 8 && !roof; i++) {
            roof = !level.getBlockState(pos.above(i)).isAir();
        }
        if (!roof) return "roof";
        // 要草料：干草块 或 草料架
        if (!hasBlock(level, pos, s -> s.is(net.minecraft.world.level.block.Blocks.HAY_BLOCK) || isFitting(s, "hay_rack"))) {
            return "hay";
        }
        // 要水：饮水槽 或 装水的炼药锅
        if (!hasBlock(level, pos, s -> isFitting(s, "water_trough") || s.is(net.minecraft.world.level.block.Blocks.WATER_CAULDRON))) {
            return "water";
        }
        // 鸡要窝
        if (a instanceof net.minecraft.world.entity.animal.Chicken
            && !hasBlock(level, pos, s -> isFitting(s, "nest_box"))) return "nest";
        return null;
    }

    /** 厩舍加成：梳毛柱/饲料仓/厩舍灯各 +5 品质——收获时整体上限 100。 */
    public static int stableBonus(Animal a) {
        // Each fitting adds 5 once if any copy is in range, so the bonus is 0, 5, 10 or 15.
        // Several copies of one fitting don't stack.
        int bonus = 0;
        String[] fittings = {"grooming_post", "feed_silo", "stable_lantern"};
        for (String f : fittings) {
            if (hasBlock(a.level(), a.blockPosition(), s -> isFitting(s, f))) bonus += 5;
        }
        return bonus;
    }

    /** 这只动物多久出一批（tick）。 */
    private static long interval(Animal a) {
        // Read by collect to set the next ready time: 24000 ticks for pigs, 6000 for chickens,
        // 12000 for every other type.
        return a instanceof net.minecraft.world.entity.animal.Pig ? 24000L // 找松露慢
            : a instanceof net.minecraft.world.entity.animal.Chicken ? 6000L
            : 12000L;
    }

    public static boolean productReady(Animal a, HusbandryData d) {
        // nextProduct defaults to 0, so an adult is ready at once if happiness is at least 40 and
        // hunger at least 30. Babies and animals with no product are never ready. Stable
        // conditions are not part of this test.
        return !a.isBaby() && productOf(a) != null
            && a.level().getGameTime() >= d.nextProduct
            && d.happiness >= 40 && d.hunger >= 30;
    }

    // ======================== 每 100 tick：关系链 ========================

    @net.neoforged.bus.api.SubscribeEvent
    public static void onTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        // Skips non-animals and client-side ticks, so the state changes only on the server.
        if (!(event.getEntity() instanceof Animal a) || !(a.level() instanceof ServerLevel level)) return;
        // Runs once per 100 ticks, on ticks where the animal's own tickCount ends in 7. Different
        // animals are therefore spread across different ticks.
        if (a.tickCount % 100 != 7) return;
        HusbandryData d = data(a);

        // 饱食：自然流失 + 草地上偶尔回一点
        if (a.getRandom().nextInt(6) == 0) d.hunger = Math.max(0, d.hunger - 1);
        BlockPos below = a.blockPosition().below();
        // Grazing only happens while hunger is below 85: a 1 in 8 chance when standing on a grass
        // block, adding 4 with a cap of 100.
        if (d.hunger < 85 && a.getRandom().nextInt(8) == 0
            && level.getBlockState(below).is(Blocks.GRASS_BLOCK)) {
            d.hunger = Math.min(100, d.hunger + 4); // 在吃草
        }

        // 快乐：饱食/近水/拥挤决定目标值，缓慢趋向目标值
        int target = 50;
        if (d.hunger >= 60) target += 15; else if (d.hunger < 20) target -= 30;
        if (waterNear(level, a.blockPosition())) target += 8;
        int crowd = level.getEntitiesOfClass(Animal.class, a.getBoundingBox().inflate(6),
            o -> o != a && o.getType() == a.getType()).size();
        // The crowding penalty reaches its cap of 20 at 10 neighbours.
        if (crowd > 5) target -= Math.min(20, (crowd - 5) * 4); // 拥挤：动物心理学
        // Happiness moves at most 3 toward the target per update, so 60 heading for 73 becomes 63.
        // The clamp afterwards keeps it within 0..100.
        d.happiness += Math.max(-3, Math.min(3, target - d.happiness));
        d.happiness = Math.max(0, Math.min(100, d.happiness));

        // 饿到 0 → 偶尔掉 1 点血
        if (d.hunger == 0 && a.getRandom().nextInt(4) == 0) {
            a.hurt(a.damageSources().starve(), 1.0f);
        }

        // 待收产物提示：偶冒绿色粒子
        if (productReady(a, d) && a.getRandom().nextInt(3) == 0) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                a.getX(), a.getY() + a.getBbHeight() + 0.2, a.getZ(), 2, 0.2, 0.1, 0.2, 0.01);
        }
        // 粪肥：心情够好的成年动物，低概率落一枚
        if (!a.isBaby() && d.happiness >= 50 && a.getRandom().nextInt(150) == 0) {
            ItemEntity dung = new ItemEntity(level, a.getX(), a.getY() + 0.3, a.getZ(),
                new ItemStack(HusbandryItems.MANURE.get()));
            level.addFreshEntity(dung);
        }
    }

    /**
     * Samples six random spots in a 13×3×13 box (offsets -6..6, -1..1, -6..6) instead of scanning
     * the whole box. The result is random, so sparse water may count only on some updates.
     */
    private static boolean waterNear(ServerLevel level, BlockPos pos) {
        for (int i = 0; i < 6; i++) {
            BlockPos p = pos.offset(level.random.nextInt(13) - 6, level.random.nextInt(3) - 1, level.random.nextInt(13) - 6);
            if (level.getFluidState(p).is(net.minecraft.tags.FluidTags.WATER)) return true;
        }
        return false;
    }

    // ======================== 交互：喂 / 收 / 查 ========================

    @net.neoforged.bus.api.SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Ignores the off-hand event, so a single click is handled once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (event.getLevel().isClientSide()) return;
        if (!(event.getTarget() instanceof Animal a)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack held = player.getMainHandItem();
        HusbandryData d = data(a);

        // With an empty hand, a non-sneaking click cancels the event only when a product is ready;
        // otherwise the event is left untouched.
        if (held.isEmpty()) {
            // 空手：蹲下看信息
            if (player.isShiftKeyDown()) {
                player.displayClientMessage(info(a, d), true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            } else if (productReady(a, d)) {
                // 产物已就绪：提示要用对的工具
                player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable("ixralia.husbandry.need_tool")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW), true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        // 用畜牧工具收产物
        String tool = toolId(held);
        // Any recognised tool cancels the event before the checks, so the tool's own use on the
        // animal never runs, even when collection fails.
        if (tool != null) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);

            net.minecraft.world.item.Item product = productFor(a, tool);
            if (product == null) {
                // 用错了——明确回馈，不浪费工具耐久
                player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("ixralia.husbandry.wrong_tool").withStyle(net.minecraft.ChatFormatting.RED), true);
                return;
            }
            // The order is wrong tool, then not ready, then stable problem. Durability is spent
            // only after a successful collect.
            if (!productReady(a, d)) {
                player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("ixralia.husbandry.not_ready_now").withStyle(net.minecraft.ChatFormatting.GRAY), true);
                return;
            }
            // 厩舍检查：不伺候好就不出货
            String problem = stableProblem(a);
            if (problem != null) {
                player.displayClientMessage(net.minecraft.network.chat.Component
                    .translatable("ixralia.husbandry.stable." + problem)
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
                return;
            }
            collect(player, a, d, product);
            held.hurtAndBreak(1, player, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
            return;
        }

        // 喂：动物本身的食物或草料标签物品
        boolean feeding = isLivestockFeed(held);
        // Feeding is skipped entirely at full hunger. Each feed adds 25 hunger and 4 happiness,
        // both capped at 100.
        if ((feeding || a.isFood(held)) && d.hunger < 100) {
            d.hunger = Math.min(100, d.hunger + 25);
            d.happiness = Math.min(100, d.happiness + 4);
            // 喂食粒子
            ServerLevel sl = (ServerLevel) player.level();
            sl.sendParticles(ParticleTypes.HEART, a.getX(), a.getY() + a.getBbHeight(), a.getZ(),
                3, 0.3, 0.2, 0.3, 0.01);
            // An item that is both in the tag and the animal's own food takes the vanilla path, so
            // it still gets the hunger boost here. Creative players keep their feed.
            if (!a.isFood(held)) { // 动物本身的食物交给原版处理；草料在这里消耗
                if (!player.getAbilities().instabuild) held.shrink(1);
                player.level().playSound(null, a.blockPosition(), SoundEvents.GENERIC_EAT,
                    SoundSource.NEUTRAL, 0.8F, 1.0F);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        }
    }

    /** 收产物：按品质定数量并附品质组件，背包放不下就掉在地上。 */
    private static void collect(ServerPlayer player, Animal a, HusbandryData d, net.minecraft.world.item.Item product) {
        // The stable bonus affects only the item, not the stored quality. Example: quality 62 with
        // two fittings gives 72, tier 2, count 2; with all three it gives 77, tier 3, count 3.
        int q = Math.min(100, d.quality + stableBonus(a)); // 厩舍设施加品质（上限 100）
        int tier = HusbandryData.tier(q);
        // Tiers 0 and 1 give 1 item, tier 2 gives 2, tier 3 gives 3.
        int count = 1 + (tier >= 2 ? 1 : 0) + (tier == 3 ? 1 : 0);
        ItemStack out = new ItemStack(product, count);
        out.set(ModComponents.QUALITY.get(), q);
        if (!player.getInventory().add(out)) player.drop(out, false);
        // The next ready time counts from this collection. Each collection also adds 2 happiness.
        d.nextProduct = a.level().getGameTime() + interval(a);
        d.happiness = Math.min(100, d.happiness + 2);
        // Chickens play the egg sound; every other product plays the milking sound.
        player.level().playSound(null, a.blockPosition(),
            a instanceof net.minecraft.world.entity.animal.Chicken
                ? SoundEvents.CHICKEN_EGG
                : SoundEvents.COW_MILK, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    private static net.minecraft.network.chat.Component info(Animal a, HusbandryData d) {
        // Uses the stored quality without the stable bonus. Tier t is shown as t+1 stars, so 1 to
        // 4.
        int tier = HusbandryData.tier(d.quality);
        String stars = "★".repeat(tier + 1);
        // Green "ready", nothing for animals with no product, and gray "not ready" otherwise.
        net.minecraft.network.chat.Component ready = productReady(a, d)
            ? net.minecraft.network.chat.Component.translatable("ixralia.husbandry.ready")
                .withStyle(net.minecraft.ChatFormatting.GREEN)
            : productOf(a) == null ? net.minecraft.network.chat.Component.empty()
                : net.minecraft.network.chat.Component.translatable("ixralia.husbandry.not_ready")
                    .withStyle(net.minecraft.ChatFormatting.GRAY);
        return net.minecraft.network.chat.Component.translatable("ixralia.husbandry.info",
            net.minecraft.network.chat.Component.literal(stars + " " + d.quality)
                .withStyle(tierColor(tier)),
            d.happiness, d.hunger, ready);
    }

    public static net.minecraft.ChatFormatting tierColor(int t) {
        return switch (t) {
            case 3 -> net.minecraft.ChatFormatting.LIGHT_PURPLE;
            case 2 -> net.minecraft.ChatFormatting.GOLD;
            case 1 -> net.minecraft.ChatFormatting.GREEN;
            default -> net.minecraft.ChatFormatting.WHITE;
        };
    }

    // ======================== 血缘 ========================

    @net.neoforged.bus.api.SubscribeEvent
    public static void onBaby(net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent event) {
        // All three of parent A, parent B and the child must be Animals, or nothing happens.
        if (!(event.getParentA() instanceof Animal pa) || !(event.getParentB() instanceof Animal pb)) return;
        if (!(event.getChild() instanceof Animal baby)) return;
        // The child is read with getData, not data(), to avoid a random roll. Setting init below
        // stops data() from overwriting these values later.
        HusbandryData da = data(pa), db = data(pb), dc = baby.getData(ModAttachments.HUSBANDRY);
        // 父母平均 + 变异[-6,+10]：努力喂养只抬平均线，惊喜仍在
        int q = (da.quality + db.quality) / 2 + baby.getRandom().nextInt(17) - 6;
        if (baby.getRandom().nextInt(20) == 0) q += 20; // 小概率惊喜：天才血统
        dc.init = true;
        dc.quality = Math.max(0, Math.min(100, q));
        dc.happiness = 60;
        dc.hunger = 70;
    }

    // ======================== 掉落乘品质：AAA 的动物连皮肉都更好 ========================

    @net.neoforged.bus.api.SubscribeEvent
    public static void onDrops(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Animal a) || a.level().isClientSide()) return;
        // Animals that never had an attachment keep their normal drops. getData is read directly,
        // so no quality is rolled here.
        if (!a.hasData(ModAttachments.HUSBANDRY)) return;
        int q = a.getData(ModAttachments.HUSBANDRY).quality;
        double mult = 1.0 + q / 150.0; // 品质100 → 1.67 倍掉落
        // Quality 7 gives about 1.047 and is skipped; quality 8 gives about 1.053 and applies.
        if (mult <= 1.05) return;
        for (net.minecraft.world.entity.item.ItemEntity drop : event.getDrops()) {
            net.minecraft.world.item.ItemStack s = drop.getItem();
            // 掷骰取整：期望值正确，不是每堆都 +1
            double scaled = s.getCount() * mult;
            int count = (int) scaled;
            if (a.getRandom().nextDouble() < scaled - count) count++;
            s.setCount(Math.max(1, count));
        }
    }

    /**
     * A holder for static handlers only; it is never instantiated.
     */
    private Husbandry() {}
}
