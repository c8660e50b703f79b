/*
 * Serves the colony panel and carries out the player's panel actions on the server. `send` builds
 * a `ColonyView` snapshot for one player and pushes it as an Open payload. `handle` resolves the
 * colony through `colonyOf`, gates the action by permission, and dispatches on the op string to
 * the helpers below. Those helpers move items and coins between the player, the warehouse
 * containers and the colony treasury. After a state-changing action, `handle` marks
 * `ColonyManager` dirty and resends the panel with `opening` false so an already open screen
 * refreshes.
 */
package com.ixralia.colony;

import com.ixralia.Ixralia;
import com.ixralia.colony.block.ColonyBlocks;
import com.ixralia.colony.block.ColonyContainerBE;
import com.ixralia.npc.Currency;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Stellt das Kolonie-Panel bereit und führt Aktionen des Spielers serverseitig aus. */
public final class ColonyUi {

    private ColonyUi() {}

    // ------------------------------------------------------------------------
    // Panel-Sync
    // ------------------------------------------------------------------------

    public static void openPanel(ServerPlayer p, Colony c) {
        // Tab 0 is the main panel; `openBuilding` differs only in sending tab 1.
        send(p, c, true, 0);
    }

    public static void openBuilding(ServerPlayer p, Colony c, Colony.Building b) {
        send(p, c, true, 1);
    }

    public static void send(ServerPlayer p, Colony c, boolean opening, int tab) {
        // Clients that have no registered channel for the Open payload are skipped silently
        // instead of being sent a packet they cannot decode.
        if (!p.connection.hasChannel(com.ixralia.network.ColonyPayloads.Open.TYPE)) return;
        // The view is built per recipient, with that player's manage right and UUID, so two
        // players can receive different snapshots of the same colony.
        PacketDistributor.sendToPlayer(p, new com.ixralia.network.ColonyPayloads.Open(
                ColonyView.of(p.serverLevel(), c, c.canManage(p.getUUID()), p.getUUID()), opening, tab));
    }

    // ------------------------------------------------------------------------
    // Aktionsverarbeitung (Server-Autorität)
    // ------------------------------------------------------------------------

    /** Die Kolonie des Spielers, wenn er in der Nähe des Rathauses steht, sonst die nutzbare Kolonie am Standort. */
    public static Colony colonyOf(ServerPlayer p) {
        ColonyManager mgr = ColonyManager.get(p.serverLevel());
        Colony c = mgr.ofPlayer(p);
        if (c != null) {
            // Allowed distance is the colony radius plus 40 blocks, compared squared to avoid a
            // square root: radius 32 gives max 72 and a limit of 5184, so a player 70 blocks from
            // the centre passes. Creative players (`instabuild`) pass at any distance.
            double max = c.radius() + 40;
            if (p.distanceToSqr(c.center.getX(), c.center.getY(), c.center.getZ()) <= max * max
                    || p.getAbilities().instabuild) return c;
        }
        // Fallback is the colony whose area contains the player's block, but only if the player
        // may use it or is in creative; otherwise the result is null.
        Colony here = mgr.at(p.blockPosition());
        return here != null && (here.canUse(p.getUUID()) || p.getAbilities().instabuild) ? here : null;
    }

    /** Darf dieser Spieler die Kolonie verwalten (Gebäude, Geld, Ränge)? */
    private static boolean manages(ServerPlayer p, Colony c) {
        return c.canManage(p.getUUID()) || p.getAbilities().instabuild;
    }

    public static void handle(ServerPlayer p, com.ixralia.network.ColonyPayloads.Action act) {
        // Because the colony comes from the player's position, an action sent from too far away is
        // refused with a message rather than applied to a distant colony.
        Colony c = colonyOf(p);
        ServerLevel level = p.serverLevel();
        if (c == null) {
            p.displayClientMessage(Component.translatable("ixralia.colony.too_far"), true);
            return;
        }

        boolean managing = manages(p, c);
        // Ohne Verwaltungsrecht sind nur Einlagern, Liefern, Anfragen erfüllen und Lager öffnen erlaubt.
        boolean pooling = switch (act.op()) {
            case "deposit", "fulfill", "inv", "supply" -> true;
            default -> false;
        };
        if (!managing && !pooling) {
            p.displayClientMessage(Component.translatable("ixralia.colony.no_permission")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }

        // Starts true, so even an op that found nothing to change still saves and resends. Only
        // "inv" clears it, and the default branch takes Diplomacy's answer.
        boolean dirty = true;
        switch (act.op()) {
            case "deposit" -> deposit(p, c);
            case "withdraw" -> withdraw(p, c, Resource.byId(act.a()), act.n());
            case "supply" -> supply(p, c, act.a());
            case "inv" -> {
                dirty = false;
                // `uuid` never throws: a malformed id yields a fallback UUID, and the building
                // lookup proceeds with it.
                Colony.Building b = c.building(uuid(act.a()));
                // A menu opens only if the block at the building position still holds a
                // `ColonyContainerBE`; nothing is resent because no state changed.
                if (b != null && level.getBlockEntity(b.pos) instanceof ColonyContainerBE be) {
                    p.openMenu(be);
                }
            }
            case "demolish" -> {
                Colony.Building b = c.building(uuid(act.a()));
                if (b != null && b.type != BuildingType.TOWN_HALL) {
                    // Bewohner entlassen, Inhalt droppen, Block entfernen.
                    for (java.util.UUID w : new java.util.ArrayList<>(b.workers)) {
                        Colony.Citizen cz = c.citizen(w);
                        if (cz != null) ColonyTicker.unassign(level, c, cz);
                    }
                    // Contents are dropped before the block is removed, because removing the block
                    // also removes its block entity and the items in it.
                    if (level.getBlockEntity(b.pos) instanceof ColonyContainerBE be) {
                        net.minecraft.world.Containers.dropContents(level, b.pos, be);
                    }
                    level.removeBlock(b.pos, false);
                    // The building leaves the colony list and the construction service only after
                    // the world block is gone.
                    c.buildings.remove(b);
                    ConstructionService.forget(b.id);
                    p.displayClientMessage(Component.translatable("ixralia.colony.demolished",
                            b.type.displayName()).withStyle(net.minecraft.ChatFormatting.YELLOW), true);
                }
            }
            case "pause" -> {
                Colony.Building b = c.building(uuid(act.a()));
                if (b != null) b.paused = !b.paused;
            }
            // Town halls cannot be handed out as a stack; any other type goes into the inventory
            // or, if it is full, is dropped at the player.
            case "hut" -> { // Gebäude als Stack holen
                BuildingType t = BuildingType.byId(act.a());
                if (t != null && t != BuildingType.TOWN_HALL) {
                    ItemStack s = ColonyBlocks.hutStack(t);
                    if (!p.getInventory().add(s)) p.drop(s, false);
                }
            }
            case "upgrade" -> {
                Colony.Building b = c.building(uuid(act.a()));
                if (b != null) {
                    Colonies.UpgradeResult r = Colonies.upgrade(p, level, c, b);
                    // The failure's enum name, lowercased, completes the translation key, so each
                    // result needs a matching language entry.
                    if (r != Colonies.UpgradeResult.OK)
                        p.displayClientMessage(Component.translatable("ixralia.colony.upgrade." + r.name().toLowerCase())
                                .withStyle(net.minecraft.ChatFormatting.RED), true);
                }
            }
            case "assign" -> {
                Colony.Citizen cz = c.citizen(uuid(act.a()));
                Colony.Building b = c.building(uuid(act.b()));
                // Assignment needs a finished non-barracks building with a job and a free worker
                // slot. The citizen must not be the mayor or a soldier. Example: if
                // `workers(level)` is 2 and two workers are present, the request is ignored.
                if (cz != null && b != null && b.type.job != null && !b.underConstruction()
                        && b.type != BuildingType.BARRACKS
                        && b.workers.size() < b.type.workers(b.level)
                        && cz.job != Job.MAYOR && cz.job != Job.SOLDIER) {
                    ColonyTicker.assign(level, c, b, cz);
                }
            }
            case "unassign" -> {
                Colony.Citizen cz = c.citizen(uuid(act.a()));
                if (cz != null) ColonyTicker.unassign(level, c, cz);
            }
            case "fulfill" -> {
                // Linear search over open requests; the id string is reparsed for each request
                // compared.
                Colony.Request r = c.requests.stream().filter(q -> q.id.equals(uuid(act.a())))
                        .findFirst().orElse(null);
                // A missing request is ignored silently; only a failed fulfilment reports the
                // missing items.
                if (r != null && !ColonyRequests.fulfill(p, c, r)) {
                    p.displayClientMessage(Component.translatable("ixralia.colony.request_missing")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
                }
            }
            case "train" -> train(p, c, act.a());
            case "research" -> research(p, c, act.a());
            case "dismiss" -> {
                java.util.UUID id = uuid(act.a());
                Colony.Citizen cz = c.citizen(id);
                // The mayor cannot be dismissed. The entity is discarded only if it is currently
                // loaded, while the citizen record is removed either way.
                if (cz != null && cz.job != Job.MAYOR) {
                    net.minecraft.world.entity.Entity e = level.getEntity(id);
                    if (e != null) e.discard();
                    Colonies.removeCitizen(level, c, id);
                }
            }
            case "rename" -> {
                String n = act.a().trim();
                // Only the owner, not every manager, may rename, and the trimmed name must be 1 to
                // 24 characters.
                if (!n.isEmpty() && n.length() <= 24 && c.owner.equals(p.getUUID())) c.name = n;
            }
            case "rank" -> { // setze Rang: a=Spielername, b=Rangname
                if (c.owner.equals(p.getUUID())) setRank(p, c, act.a(), act.b());
            }
            case "appoint" -> { // neuen Bürgermeister ernennen
                Colony.Citizen cz = c.citizen(uuid(act.a()));
                // Does nothing if the colony has no mayor yet or the chosen citizen already is it.
                // The old mayor becomes unemployed, and the new one is unassigned from any
                // building before taking the office.
                if (cz != null && c.mayor != null && !cz.id.equals(c.mayor)) {
                    Colony.Citizen old = c.citizen(c.mayor);
                    if (old != null) { old.job = Job.UNEMPLOYED; ColonyTicker.applyToEntity(level, old); }
                    ColonyTicker.unassign(level, c, cz);
                    cz.job = Job.MAYOR;
                    c.mayor = cz.id;
                    ColonyTicker.applyToEntity(level, cz);
                }
            }
            // Unrecognised ops go to Diplomacy, which reports whether it changed anything.
            default -> dirty = Diplomacy.handle(p, c, act);
        }
        if (dirty) {
            ColonyManager.get(level).setDirty();
            send(p, c, false, 0);
        }
    }


    /** Erforscht eine Kunde (Bücher aus dem Lager, Münzen aus der Kasse). */
    public static void research(ServerPlayer p, Colony c, String id) {
        Research r = Research.byId(id);
        // Unknown or already researched entries return without a message.
        if (r == null || c.has(r)) return;
        List<net.minecraft.world.Container> store = Storage.warehouse(p.serverLevel(), c);

        String err = null;
        // Checks run in a fixed order and only the first failure is reported. For example, a
        // colony lacking both the library level and the coins sees only the "library" error.
        if (c.maxLevelOf(BuildingType.LIBRARY) < r.libraryLevel) err = "library";
        else if (r.requires != null && !c.has(r.requires)) err = "requires";
        else if (c.coins < r.coins) err = "coins";
        else if (Storage.count(store, net.minecraft.world.item.Items.BOOK) < r.books) err = "books";
        if (err != null) {
            p.displayClientMessage(Component.translatable("ixralia.research.fail." + err)
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        // Books and coins are taken only after every check passed, so a failed attempt costs
        // nothing; each success adds 4 renown.
        Storage.take(store, net.minecraft.world.item.Items.BOOK, r.books);
        c.coins -= r.coins;
        c.research.add(r.id);
        c.renown += 4;
        p.displayClientMessage(Component.translatable("ixralia.research.done", r.displayName())
                .withStyle(net.minecraft.ChatFormatting.GREEN), true);
    }

    // ------------------------------------------------------------------------
    // Aktionen
    // ------------------------------------------------------------------------

    /** Setzt den Rang eines Spielers anhand seines Namens. */
    public static boolean setRank(ServerPlayer owner, Colony c, String playerName, String rankName) {
        // The target must be online, since the name is looked up in the server's player list.
        ServerPlayer target = owner.getServer().getPlayerList().getPlayerByName(playerName);
        Rank r = Rank.byName(rankName);
        // The owner's own rank can never be changed and nobody can be made OWNER through this
        // path.
        if (target == null || r == null || target.getUUID().equals(c.owner) || r == Rank.OWNER) {
            owner.displayClientMessage(Component.translatable("ixralia.colony.rank.invalid")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return false;
        }
        // NEUTRAL is stored as the absence of an entry rather than as a map value.
        if (r == Rank.NEUTRAL) c.ranks.remove(target.getUUID());
        else c.ranks.put(target.getUUID(), r);
        // Marks the save itself, so it also works when called from outside `handle`.
        ColonyManager.get(owner.serverLevel()).setDirty();
        owner.displayClientMessage(Component.translatable("ixralia.colony.rank.set",
                target.getDisplayName(), r.displayName()).withStyle(net.minecraft.ChatFormatting.GREEN), true);
        return true;
    }

    private static java.util.UUID uuid(String s) {
        try {
            return java.util.UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return new java.util.UUID(0, 0);
        }
    }

    /** Räumt alle bekannten Wertstoffe aus dem Spielerinventar ins Lager. */
    private static void deposit(ServerPlayer p, Colony c) {
        List<net.minecraft.world.Container> store = Storage.warehouse(p.serverLevel(), c);
        int moved = 0;
        // Slots 0 to 35 are the hotbar and main inventory; armour and offhand are not touched.
        for (int i = 0; i < 36; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            Resource r = Resource.ofItem(s);
            // Items with no known resource and weapons (`ARMS`) stay with the player.
            if (r == null || r == Resource.ARMS) continue; // Waffen behält man
            // `insert` gets a copy and returns what did not fit. A 64-stack with room for 40
            // leaves 24, adds 40 to `moved`, and the slot is set to 24.
            ItemStack rest = Storage.insert(store, s.copy());
            moved += s.getCount() - rest.getCount();
            p.getInventory().setItem(i, rest);
        }
        // Geldbeutel einzahlen.
        long coins = Currency.balance(p);
        // The whole purse balance is moved, and only if the payment succeeds; it counts as one
        // toward `moved` so the success message appears.
        if (coins > 0 && Currency.pay(p, coins)) {
            c.coins += coins;
            moved++;
        }
        p.displayClientMessage(Component.translatable(moved > 0 ? "ixralia.colony.deposited"
                : "ixralia.colony.nothing_to_deposit"), true);
    }

    /** Liefert angeforderte Items aus dem Inventar des Spielers ins Lager. */
    private static void supply(ServerPlayer p, Colony c, String itemId) {
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(itemId);
        if (rl == null) return;
        net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(rl);
        List<net.minecraft.world.Container> store = Storage.warehouse(p.serverLevel(), c);
        int moved = 0;
        // The 256 limit is checked before each slot, so the last stack can overshoot. At 250
        // moved, another full 64-stack is still moved, giving 314.
        for (int i = 0; i < 36 && moved < 256; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.isEmpty() || !s.is(item)) continue;
            ItemStack rest = Storage.insert(store, s.copy());
            moved += s.getCount() - rest.getCount();
            p.getInventory().setItem(i, rest);
        }
        p.displayClientMessage(Component.translatable(moved > 0 ? "ixralia.colony.deposited"
                : "ixralia.colony.request_missing"), true);
    }

    /** Entnimmt eine Anzahl einer Ressource (Gold als Geldbeutel). */
    private static void withdraw(ServerPlayer p, Colony c, Resource r, int n) {
        if (r == null) { // Gold aus der Kasse
            // Requests below 1 count as 1 and the amount is capped by the treasury: 5 coins and
            // n=20 gives 5, while an empty treasury gives nothing.
            long take = Math.min(c.coins, Math.max(1, n));
            if (take > 0) {
                c.coins -= take;
                Currency.give(p, take);
            }
            return;
        }
        List<net.minecraft.world.Container> store = Storage.warehouse(p.serverLevel(), c);
        // Up to max(1, n) matching items are extracted; each returned stack goes to the inventory
        // or is dropped when it does not fit.
        for (ItemStack s : Storage.extract(store, st -> Resource.ofItem(st) == r, Math.max(1, n))) {
            if (!p.getInventory().add(s)) p.drop(s, false);
        }
    }

    /** Bewaffnet einen Unbeschäftigten zum Soldaten (Kaserne nötig). */
    private static void train(ServerPlayer p, Colony c, String classId) {
        ServerLevel level = p.serverLevel();
        // Only a finished barracks counts.
        boolean barracks = c.buildings.stream()
                .anyMatch(b -> b.type == BuildingType.BARRACKS && !b.underConstruction());
        if (!barracks) {
            p.displayClientMessage(Component.translatable("ixralia.colony.train.no_barracks")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        if (c.soldiers() >= c.soldierCap()) {
            p.displayClientMessage(Component.translatable("ixralia.colony.train.full")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        // The first unemployed citizen in list order is recruited.
        Colony.Citizen recruit = c.citizens.stream().filter(z -> z.job == Job.UNEMPLOYED).findFirst().orElse(null);
        if (recruit == null) {
            p.displayClientMessage(Component.translatable("ixralia.colony.train.no_recruits")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        List<net.minecraft.world.Container> store = Storage.warehouse(level, c);
        // The full cost (1 arms item, 10 food, 30 coins) is verified before anything is taken, so
        // a refusal leaves the stores unchanged.
        if (Storage.total(store, Resource.ARMS) < 1 || Storage.total(store, Resource.FOOD) < 10
                || c.coins < 30) {
            p.displayClientMessage(Component.translatable("ixralia.colony.train.cost")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }

        // A bare class id gets the "ixralia:" namespace, so "knight" becomes "ixralia:knight". An
        // unparsable or unregistered class falls back to a random class for the colony's race.
        net.minecraft.resources.ResourceLocation cls = net.minecraft.resources.ResourceLocation.tryParse(
                classId.contains(":") ? classId : "ixralia:" + classId);
        if (cls == null || com.ixralia.rpg.RpgRegistries.rpgClass(level.registryAccess(), cls).isEmpty()) {
            cls = Ixralia.id(Raids.randomClass(level, c.race));
        }

        List<ItemStack> gear = Storage.extract(store, st -> Resource.ofItem(st) == Resource.ARMS, 1);
        Storage.take(store, st -> Resource.ofItem(st) == Resource.FOOD, 10);
        c.coins -= 30;

        recruit.job = Job.SOLDIER;
        recruit.classId = cls.getPath();
        // A recruit's level is 1 plus the highest barracks level, so a level 2 barracks trains
        // level 3 soldiers.
        recruit.level = 1 + c.maxLevelOf(BuildingType.BARRACKS);
        c.soldiersTrained++;
        // Job and class are applied to the entity before equipping, so the weapon goes onto the
        // updated entity.
        ColonyTicker.applyToEntity(level, recruit);

        // Waffe ausrüsten.
        if (!gear.isEmpty() && level.getEntity(recruit.id) instanceof net.minecraft.world.entity.LivingEntity le
                && gear.get(0).getItem() instanceof net.minecraft.world.item.SwordItem) {
            le.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, gear.get(0));
        }
        p.displayClientMessage(Component.translatable("ixralia.colony.train.done",
                recruit.name, com.ixralia.rpg.ClassDefinition.name(cls))
                .withStyle(net.minecraft.ChatFormatting.GREEN), true);
    }
}
