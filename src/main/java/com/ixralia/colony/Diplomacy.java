/*
 * Handles the colony's relations with other tribes' villages. relationFor creates a relation the
 * first time a village is met and seeds its attitude from the player's reputation. act routes a
 * string command through checks that return the first failing Result, and spends coins only once
 * every other check has passed. handle finds the relation and reports the outcome through tell.
 * expedition settles a random battle weighted by army strength. clampFor keeps attitude in [-100,
 * 100] and holds villages of enemy tribes at -75 or lower.
 */
package com.ixralia.colony;

import com.ixralia.Ixralia;
import com.ixralia.network.ColonyPayloads;
import com.ixralia.npc.Reputation;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.Villages;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;

/**
 * Diplomacia entre la colonia y las aldeas de otras tribus: regalos, pactos,
 * alianzas, guerra, paz y expediciones.
 */
public final class Diplomacy {
    /** Resultado de un comando sobre una relación con otra aldea. */
    public enum Result {
        /**
         * tell builds message keys from these names: non-OK results use "ixralia.dip.fail." plus
         * the lowercased name, so renaming a constant changes which text is shown.
         */
        OK, NO_EMBASSY, LOW_ATTITUDE, LOW_RENOWN, COST, LIMIT,
        ENEMY, ALREADY, AT_WAR, NOT_AT_WAR, COOLDOWN, NO_ARMY, NEED_PACT,
        ALLIED, FAILED
    }

    /** Relación con una aldea, creando la entrada si es la primera vez. */
    public static Colony.Relation relationFor(ServerPlayer p, Colony c, String villageKey) {
        // An existing relation is returned untouched, so later reputation changes never reseed its
        // attitude; only a new entry is initialised below.
        Colony.Relation r = c.relations.get(villageKey);
        if (r != null) return r;
        r = new Colony.Relation();
        r.key = villageKey;
        r.tribe = Villages.tribeOf(villageKey);
        r.name = Villages.nameOf(villageKey);
        // The colony's Y is passed in only to build the position; just X and Z are kept.
        BlockPos center = Villages.centerOf(villageKey, c.center.getY());
        r.x = center.getX();
        r.z = center.getZ();
        // actitud de partida: la mitad de la reputación del jugador con esa tribu
        int rep = Reputation.get(p.registryAccess(),
                p.getData(ModAttachments.RPG_DATA), Ixralia.id(r.tribe));
        // Integer division truncates toward zero: reputation 60 gives 30 and -7 gives -3. For an
        // enemy tribe clampFor then lowers the result to at most -75.
        r.attitude = clampFor(c, r, rep / 2);
        c.relations.put(villageKey, r);
        return r;
    }

    private static int clampFor(Colony c, Colony.Relation r, int v) {
        // The range clamp runs before the enemy cap, so 90 for an enemy tribe ends at -75.
        v = Math.max(-100, Math.min(100, v));
        if (c.enemies.contains(r.tribe)) v = Math.min(v, -75);
        return v;
    }

    /** Pactos o alianzas vigentes. */
    private static int count(Colony c, boolean alliances) {
        int n = 0;
        // Every stored relation counts, whatever its war state, so pacts with many villages share
        // one limit.
        for (Colony.Relation r : c.relations.values())
            if (alliances ? r.alliance : r.pact) n++;
        return n;
    }

    /** Ejecuta un comando diplomático sobre una relación. */
    public static Result act(ServerPlayer p, Colony c, Colony.Relation r, String op) {
        ServerLevel level = p.serverLevel();
        // The embassy level is 0 without an embassy; pacts need level 1, alliances level 2, and
        // both limits grow with it.
        int embassy = c.maxLevelOf(BuildingType.EMBASSY);
        boolean enemy = c.enemies.contains(r.tribe);
        switch (op) {
            case "gift" -> {
                if (enemy) return Result.ENEMY;
                if (c.coins < 100) return Result.COST;
                c.coins -= 100;
                r.attitude = clampFor(c, r, r.attitude + 8);
                return Result.OK;
            }
            case "pact" -> {
                if (enemy) return Result.ENEMY;
                if (r.pact) return Result.ALREADY;
                if (r.war) return Result.AT_WAR;
                if (embassy < 1) return Result.NO_EMBASSY;
                if (r.attitude < 10) return Result.LOW_ATTITUDE;
                if (c.renown < 20) return Result.LOW_RENOWN;
                // The pact limit is 1 + 2 × embassy: level 1 allows 3 pacts and level 2 allows 5.
                if (count(c, false) >= 1 + embassy * 2) return Result.LIMIT;
                if (c.coins < 150) return Result.COST;
                c.coins -= 150;
                r.pact = true;
                r.attitude = clampFor(c, r, r.attitude + 6);
                c.renown += 6;
                return Result.OK;
            }
            case "alliance" -> {
                if (enemy) return Result.ENEMY;
                if (r.alliance) return Result.ALREADY;
                if (r.war) return Result.AT_WAR;
                if (!r.pact) return Result.NEED_PACT;
                if (embassy < 2) return Result.NO_EMBASSY;
                if (r.attitude < 40) return Result.LOW_ATTITUDE;
                if (c.renown < 100) return Result.LOW_RENOWN;
                // Integer division: embassy levels 2 and 3 allow 2 alliances, and level 4 allows
                // 3.
                if (count(c, true) >= 1 + embassy / 2) return Result.LIMIT;
                if (c.coins < 500) return Result.COST;
                c.coins -= 500;
                r.alliance = true;
                r.attitude = clampFor(c, r, r.attitude + 10);
                c.renown += 20;
                return Result.OK;
            }
            case "war" -> {
                if (r.war) return Result.AT_WAR;
                if (r.alliance) return Result.ALLIED;
                r.war = true;
                r.pact = false;
                r.attitude = -100;
                // A nextRaidTick of 0 counts as no raid scheduled. Otherwise the earlier of the
                // existing raid and one in-game day (24000 ticks) ahead is kept.
                c.nextRaidTick = Math.min(
                        c.nextRaidTick == 0 ? Long.MAX_VALUE : c.nextRaidTick,
                        level.getGameTime() + 24000L);
                return Result.OK;
            }
            case "peace" -> {
                if (!r.war) return Result.NOT_AT_WAR;
                // Because of this check, a village of an enemy tribe stays at war.
                if (enemy) return Result.ENEMY; // con una tribu enemiga no hay paz
                if (c.coins < 200) return Result.COST;
                c.coins -= 200;
                r.war = false;
                // Peace sets the attitude to -20 rather than adding to it.
                r.attitude = clampFor(c, r, -20);
                return Result.OK;
            }
            case "expedition" -> { return expedition(p, c, r); }
            default -> { return Result.FAILED; }
        }
    }

    /** Fuerza ofensiva: soldados según su nivel, más las armas del almacén,
     * por el multiplicador de investigación. */
    public static int armyStrength(ServerLevel level, Colony c) {
        int s = 0;
        for (Colony.Citizen z : c.citizens)
            if (z.job == Job.SOLDIER) s += 5 + 3 * z.level;
        // cada arma del almacén (hasta 10) suma 2
        s += 2 * (int) Math.min(10, Storage.total(Storage.warehouse(level, c), Resource.ARMS));
        return (int) Math.round(s * Research.armyMultiplier(c));
    }

    /** Expedición ofensiva contra una aldea en guerra o de tribu enemiga. */
    private static Result expedition(ServerPlayer p, Colony c, Colony.Relation r) {
        ServerLevel level = p.serverLevel();
        if (!r.war && !c.enemies.contains(r.tribe)) return Result.NOT_AT_WAR;
        long now = level.getGameTime();
        if (r.nextExpedition > now) return Result.COOLDOWN;
        if (c.soldiers() == 0) return Result.NO_ARMY;
        int mine = armyStrength(level, c);
        int theirs = Villages.strength(r.key);
        // The chance is my share of the total strength: 30 against 10 gives 0.75.
        double chance = (double) mine / (mine + theirs);
        // The cooldown is set before the roll, so both victory and defeat wait a full day.
        r.nextExpedition = now + 24000L;
        // toList gives a separate list, so the loss loop below walks this snapshot rather than
        // c.citizens.
        List<Colony.Citizen> soldiers = c.citizens.stream()
                .filter(z -> z.job == Job.SOLDIER).toList();
        if (level.random.nextDouble() < chance) {
            // victoria: botín proporcional a su fuerza
            long loot = 80 + theirs * 4L;
            c.coins += loot;
            Storage.insert(Storage.warehouse(level, c), Items.IRON_INGOT, 10 + theirs / 4);
            c.renown += 12;
            c.happiness = Math.min(100.0, c.happiness + 4.0);
            for (Colony.Citizen z : soldiers) {
                z.xp += 20;
                // Reaching 40 × level XP levels a soldier up and resets XP to 0, dropping any
                // excess; level 2 needs 80.
                if (z.xp >= 40 * z.level) { z.xp = 0; z.level++; ColonyTicker.applyToEntity(level, z); }
            }
            p.sendSystemMessage(Component.translatable("ixralia.dip.expedition_won",
                    r.name, loot).withStyle(ChatFormatting.GREEN));
            return Result.OK;
        }
        // derrota: cae el 35% de los soldados (al menos uno)
        int losses = Math.max(1, (int) Math.ceil(soldiers.size() * 0.35));
        Iterator<Colony.Citizen> it = soldiers.iterator();
        // The first soldiers in citizen order fall, with the entity discarded when it is loaded.
        for (int i = 0; i < losses && it.hasNext(); i++) {
            Colony.Citizen z = it.next();
            Entity e = level.getEntity(z.id);
            if (e != null) e.discard();
            Colonies.removeCitizen(level, c, z.id);
        }
        c.happiness = Math.max(0.0, c.happiness - 8.0);
        p.sendSystemMessage(Component.translatable("ixralia.dip.expedition_lost",
                r.name, losses).withStyle(ChatFormatting.RED));
        return Result.FAILED;
    }

    /** Despacho del comando de diplomacia. */
    public static boolean handle(ServerPlayer p, Colony c, ColonyPayloads.Action action) {
        // action.a() carries the village key; an unknown key returns false and sends no message.
        Colony.Relation r = c.relations.get(action.a());
        if (r == null) return false;
        tell(p, action.op(), act(p, c, r, action.op()), r);
        return true;
    }

    public static void tell(ServerPlayer p, String op, Result res, Colony.Relation r) {
        // Only a FAILED expedition is skipped. NOT_AT_WAR, COOLDOWN or NO_ARMY from an expedition
        // are still reported, and an unknown op reports "fail.failed".
        if (res == Result.FAILED && op.equals("expedition")) return; // la expedición ya avisa por su cuenta
        Component msg = res == Result.OK
                ? Component.translatable("ixralia.dip.ok." + op, r.name)
                : Component.translatable("ixralia.dip.fail." + res.name().toLowerCase(Locale.ROOT), r.name);
        // With overlay set to true the message appears above the hotbar instead of in chat.
        p.displayClientMessage(msg.copy().withStyle(
                res == Result.OK ? ChatFormatting.GREEN : ChatFormatting.RED), true);
    }

    /** Registra el contacto con el líder de otra tribu. */
    public static Colony.Relation meet(ServerPlayer p, TribeNpc leader) {
        Colony c = ColonyManager.get(p.serverLevel()).ofPlayer(p);
        if (c == null) return null;
        // A leader with no village gets a key built from its race and chunk coordinates, since
        // shifting by 4 floors block coordinates to chunks.
        String key = leader.getVillage().isEmpty()
                ? Villages.key(leader.getRace(), leader.blockPosition().getX() >> 4,
                        leader.blockPosition().getZ() >> 4)
                : leader.getVillage();
        Colony.Relation r = relationFor(p, c, key);
        // relationFor may have added an entry, so the saved colony data is marked for writing.
        ColonyManager.get(p.serverLevel()).setDirty();
        return r;
    }

    private Diplomacy() {}
}
