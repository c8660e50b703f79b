package com.ixralia.colony;

import com.ixralia.IxraliaConfig;
import com.ixralia.colony.block.HutBlock;
import com.ixralia.colony.block.TownHallBlock;
import com.ixralia.world.TribePalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Realiza la construcción y mejora de edificios.
 */
public final class ConstructionService {

    /**
     * Plano cacheado por edificio, junto con el nivel, la orientación y la raza
     * con que se generó.
     */
    private record CachedPlan(int level, int facing, String race, List<Canvas.Op> ops) {}

    /**
     * Plans are keyed by building id. An entry stays until forget() is called, and finish() does
     * call it. The map has no other size limit.
     */
    private static final Map<UUID, CachedPlan> CACHE = new HashMap<>();

    /** Modo libre: toda obra se levanta sola y sin cobrar materiales. */
    public static boolean freeBuild;

    /** Plano de un edificio a su nivel objetivo (cacheado; se regenera si cambia de nivel, gira o cambia la raza). */
    public static List<Canvas.Op> planOf(Colony c, Colony.Building b) {
        CachedPlan cp = CACHE.get(b.id);
        // Any change in target level, facing or race rebuilds the whole op list. b.progress is an
        // index into that list, so after a rebuild it points into the new plan.
        if (cp == null || cp.level != b.targetLevel || cp.facing != b.facing
                || !cp.race.equals(c.race)) {
            cp = new CachedPlan(b.targetLevel, b.facing, c.race,
                    Blueprints.plan(b.type, b.targetLevel, TribePalette.of(c.race), b.facing));
            CACHE.put(b.id, cp);
        }
        return cp.ops;
    }

    /** Olvida el plano cacheado de un edificio. */
    public static void forget(UUID buildingId) {
        CACHE.remove(buildingId);
    }

    /** Trabajadores de las logias de constructores terminadas y no pausadas. */
    public static List<Colony.Citizen> builders(Colony c) {
        List<Colony.Citizen> out = new ArrayList<>();
        for (Colony.Building b : c.buildings) {
            if (b.type != BuildingType.BUILDER || b.underConstruction() || b.paused) continue;
            for (UUID w : b.workers) {
                Colony.Citizen z = c.citizen(w);
                if (z != null) out.add(z);
            }
        }
        return out;
    }

    /** Velocidad de construcción de UN vecino: habilidad + nivel de su logia,
     *  reducida si tiene poca saciedad. */
    public static int speedOf(Colony c, Colony.Citizen z) {
        // Starts at 1, so a citizen not listed in any builder lodge still counts as level 1.
        int hutLevel = 1;
        for (Colony.Building b : c.buildings) {
            if (b.type == BuildingType.BUILDER && b.workers.contains(z.id))
                hutLevel = Math.max(hutLevel, b.level);
        }
        // Saturation 8 or more gives full speed, 3 to 7 gives 0.7, and below 3 gives 0.4.
        double food = z.saturation >= 8 ? 1.0 : z.saturation >= 3 ? 0.7 : 0.4;
        // Example: skill 10, lodge level 2, saturation 9 gives (8 + 5 + 10) * 1.0 = 23. With no
        // research bonus and a config multiplier of 1.0 the result is 23. It is never below 1.
        double base = (8 + 0.5 * z.skillLevel(Skill.ADAPTABILITY) + 5 * hutLevel) * food;
        return (int) Math.max(1, Math.round(base * (1.0 + Research.buildBonus(c))
                * IxraliaConfig.COLONY_BUILD_SPEED.get()));
    }

    /** Velocidad total (suma de todos los constructores). */
    public static long speed(Colony c) {
        long total = 0;
        for (Colony.Citizen z : builders(c)) total += speedOf(c, z);
        // sin constructores, la obra avanza sola y lenta
        return total > 0 ? total : Math.max(1, Math.round(8 * IxraliaConfig.COLONY_BUILD_SPEED.get()));
    }

    /** Avanza todas las obras activas de una colonia (una vez por tick de simulación). */
    public static boolean tick(ServerLevel level, Colony c) {
        boolean changed = false;
        // cada constructor aporta SU velocidad a la obra que le toca
        List<Colony.Citizen> builders = builders(c);
        // Each builder takes at most one site per tick. Sites beyond the number of builders wait.
        int turn = 0; // una obra por constructor, en orden de la lista
        for (Colony.Building b : c.buildings) {
            if (!b.underConstruction() || b.paused) continue;
            Colony.Citizen who = null;
            int budget;
            if (!builders.isEmpty() && !freeBuild) {
                // Clearing the note keeps a waiting site from showing an old shortage.
                if (turn >= builders.size()) { b.missingItem = ""; continue; }
                who = builders.get(turn++);
                budget = speedOf(c, who);
            } else if (freeBuild || b.type == BuildingType.TOWN_HALL || b.type == BuildingType.BUILDER) {
                // sin constructores, SOLO el ayuntamiento y la logia se levantan
                // solos. Las casas las construyen los vecinos.
                budget = (int) Math.max(1, Math.round(8 * IxraliaConfig.COLONY_BUILD_SPEED.get()));
            } else {
                continue; // sin vecinos que construyan: la casa espera
            }
            // The builder turn was already used at this point, so an unloaded site still uses up
            // one builder.
            if (!level.isLoaded(b.pos)) continue;
            changed |= build(level, c, b, budget, who);
        }
        return changed;
    }

    /** Ejecuta operaciones del plano de una obra hasta agotar {@code budget}, cobrando el material. */
    private static boolean build(ServerLevel level, Colony c, Colony.Building b, int budget, Colony.Citizen who) {
        List<Canvas.Op> ops = planOf(c, b);
        List<Container> stores = Storage.forBuilding(level, c, b);
        int pct = freeBuild ? 0 : IxraliaConfig.COLONY_MATERIAL_PERCENT.get();
        boolean changed = false;
        BlockPos last = null; // último bloque colocado, para el polvo
        b.missingItem = ""; // se recalcula en cada pasada
        b.missingCount = 0;
        // despejar cuesta 1 y colocar cuesta 4 del presupuesto ampliado
        budget *= 4;
        while (budget > 0 && b.progress < ops.size()) {
            Canvas.Op op = ops.get(b.progress);
            BlockPos at = BuildingBounds.world(b.pos, b.facing, op.lx(), op.lz()).offset(0, op.ly(), 0);
            // Progress does not advance on a break, so the same op is tried again next tick.
            if (!level.isLoaded(at) || !pay(b, op, level, at, stores, pct)) break;
            apply(level, b, op, at);
            if (op.kind() == Canvas.Kind.SET) last = at;
            b.progress++;
            budget -= op.kind() == Canvas.Kind.CLEAR ? 1 : 4;
            changed = true;
            // XP de Adaptabilidad para el constructor por los bloques puestos
            if (op.kind() == Canvas.Kind.SET && !op.state().isAir()) {
                c.blocksBuilt++;
                // The counter is colony-wide. The XP goes to whichever builder places the 32nd,
                // 64th and so on block.
                if (who != null && (c.blocksBuilt & 31) == 0) // cada 32 bloques puestos en la colonia
                    who.addSkillXp(Skill.ADAPTABILITY, 2);
            }
        }
        if (last != null) { // colocar el bloque levanta polvo y un golpeteo
            level.sendParticles(ParticleTypes.POOF, last.getX() + 0.5, last.getY() + 0.5,
                    last.getZ() + 0.5, 3, 0.3, 0.3, 0.3, 0.01);
            // Plays only during even-numbered seconds of game time, about half of the passes.
            if ((level.getGameTime() / 20) % 2 == 0)
                level.playSound(null, last, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS,
                        0.5f, 0.9f + level.random.nextFloat() * 0.3f);
        }
        // Also runs at once when the plan has no ops.
        if (b.progress >= ops.size()) { finish(level, c, b); changed = true; }
        return changed;
    }

    /** Paga una colocación: la fracción se acumula en centésimas por ítem.
     *  Si faltan insumos, la obra se para y anota el material que falta. */
    private static boolean pay(Colony.Building b, Canvas.Op op, ServerLevel level,
                               BlockPos at, List<Container> stores, int pct) {
        // nunca cobres el centro: es el núcleo, que no se toca al colocar
        if (pct <= 0 || op.kind() == Canvas.Kind.CLEAR || at.equals(b.pos)) return true;
        BlockState want = op.state();
        Item item = Materials.itemFor(want);
        if (item == null) return true;
        BlockState now = level.getBlockState(at);
        // Block states are shared instances, so == matches an identical state that is already in
        // place.
        if (op.kind() == Canvas.Kind.SET && now == want) return true; // ya está (reanudación)
        // cimiento sobre terreno ya sólido: no se compra
        if (op.kind() == Canvas.Kind.FOUNDATION
                && !now.isAir() && !now.canBeReplaced() && now.getFluidState().isEmpty())
            return true;
        int units = Materials.unitsFor(want);
        String key = BuiltInRegistries.ITEM.getKey(item).toString();
        // Example: 1 unit at 25% adds 25 per placement. One item is charged on every fourth
        // placement, and the remainder stays in owed. At 150% the first placement takes 1 and
        // keeps 50.
        int acc = b.owed.getOrDefault(key, 0) + units * pct;
        int take = acc / 100;
        int rest = acc % 100;
        // lo ya abonado por adelantado se consume antes que el almacén
        int credit = b.credit.getOrDefault(key, 0);
        int fromCredit = Math.min(credit, take);
        int need = take - fromCredit;
        // On a shortage neither owed nor credit is changed, so the accumulated fraction is kept
        // for the retry. missingCount counts only what credit does not cover.
        if (need > 0 && Storage.take(stores, item, need) < need) {
            b.missingItem = key; // la obra espera a este material
            b.missingCount = need;
            return false;
        }
        if (fromCredit > 0) {
            if (credit - fromCredit > 0) b.credit.put(key, credit - fromCredit);
            else b.credit.remove(key);
        }
        // Zero entries are removed, so an absent key means nothing is owed.
        if (rest > 0) b.owed.put(key, rest); else b.owed.remove(key);
        return true;
    }

    /** Material que aún falta para una obra: cuánto se necesita y cuánto hay en
     *  el almacén. En modo libre (o con 0% de materiales) no se pide nada. */
    public record Shopping(Item item, int need, int have) {}

    public static List<Shopping> remaining(ServerLevel level, Colony c, Colony.Building b) {
        if (!b.underConstruction()) return List.of();
        List<Canvas.Op> ops = planOf(c, b);
        int pct = freeBuild ? 0 : IxraliaConfig.COLONY_MATERIAL_PERCENT.get();
        Map<Item, Double> need = new LinkedHashMap<>();
        if (pct > 0) {
            for (int i = b.progress; i < ops.size(); i++) {
                Canvas.Op op = ops.get(i);
                if (op.kind() == Canvas.Kind.CLEAR) continue;
                Item it = Materials.itemFor(op.state());
                if (it != null)
                    need.merge(it, Materials.unitsFor(op.state()) * Math.min(100, pct) / 100.0,
                            Double::sum);
            }
        }
        List<Container> stores = Storage.forBuilding(level, c, b);
        List<Shopping> out = new ArrayList<>();
        for (var e : need.entrySet()) {
            // lo ya abonado por adelantado se descuenta
            int credit = b.credit.getOrDefault(BuiltInRegistries.ITEM.getKey(e.getKey()).toString(), 0);
            int n = (int) Math.ceil(e.getValue()) - credit;
            if (n > 0) out.add(new Shopping(e.getKey(), n, Storage.count(stores, e.getKey())));
        }
        // Largest shortfall (need minus have) first.
        out.sort((x, y) -> Integer.compare(y.need - y.have, x.need - x.have));
        return out;
    }

    /** Aplica una operación del plano en el mundo (el núcleo nunca se toca). */
    private static void apply(ServerLevel level, Colony.Building b, Canvas.Op op, BlockPos at) {
        if (at.equals(b.pos)) return; // el núcleo del edificio
        switch (op.kind()) {
            case CLEAR -> {
                BlockState s = level.getBlockState(at);
                // Air, wither-immune blocks and colony hut or town hall blocks are left in place.
                if (!s.isAir() && !s.is(BlockTags.WITHER_IMMUNE)
                        && !(s.getBlock() instanceof HutBlock)
                        && !(s.getBlock() instanceof TownHallBlock))
                    level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            case FOUNDATION -> {
                BlockPos.MutableBlockPos p = at.mutable();
                // Fills from the op position downward, stopping at the first solid block or after
                // 14 blocks.
                for (int i = 0; i < 14; i++) {
                    BlockState s = level.getBlockState(p);
                    // "hueco" = aire, reemplazable, líquidos, hojas y troncos;
                    // el cimiento baja hasta 14 bloques rellenándolos
                    boolean hollow = s.isAir() || s.canBeReplaced()
                            || !s.getFluidState().isEmpty()
                            || s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS);
                    if (!hollow) break;
                    level.setBlock(p, op.state(), Block.UPDATE_CLIENTS);
                    p.move(0, -1, 0);
                }
            }
            // puertas y camas se colocan sin avisar a los vecinos; el resto, con
            // actualización completa
            case SET -> {
                level.setBlock(at, op.state(),
                        op.state().getBlock() instanceof DoorBlock
                                || op.state().getBlock() instanceof BedBlock
                                ? Block.UPDATE_CLIENTS : Block.UPDATE_ALL);
            }
        }
    }

    /** Remata la obra: sube el nivel, limpia las cuentas y avisa al dueño. */
    private static void finish(ServerLevel level, Colony c, Colony.Building b) {
        // Level and bookkeeping are updated before the event hook and notification, so they see
        // the finished level.
        b.level = b.targetLevel;
        // se descarta lo abonado y lo adeudado de esta obra
        b.credit.clear();
        b.owed.clear();
        forget(b.id);
        // The colony's hall level never goes above 5, even if the building does.
        if (b.type == BuildingType.TOWN_HALL) c.hallLevel = Math.min(5, b.level);
        // renombre por edificio acabado, según su nivel
        c.renown += 3 * b.level;
        BuildingEvents.onFinished(level, c, b);
        level.playSound(null, b.pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8f, 1.2f);
        // un aplauso breve de la casa recién hecha
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, b.pos.getX() + 0.5,
                b.pos.getY() + 1.5, b.pos.getZ() + 0.5, 24, 1.5, 1.0, 1.5, 0.02);
        // An offline owner gets no message.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(c.owner);
        if (owner != null)
            owner.sendSystemMessage(Component.translatable("ixralia.colony.construction_done",
                    b.type.displayName(), b.level).withStyle(ChatFormatting.GREEN));
    }

    private ConstructionService() {}
}
