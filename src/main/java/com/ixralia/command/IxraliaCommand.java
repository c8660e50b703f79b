/*
 * Registers the /ixralia command tree with Brigadier whenever NeoForge fires the command
 * registration event, and implements each branch as a static handler in this class. Branches for
 * info, reputation, party, colony rank, list and spend act on the executing player. Branches gated
 * by permission level 2 edit other players' RPG attachment data, spawn tribe NPCs or run colony
 * dev tools. Handlers that change a player's data then call a PlayerSyncEvents method. Each
 * handler returns an int to Brigadier: a count of affected players or registry entries, a
 * reputation value, or 1/0 for success and failure.
 */
package com.ixralia.command;

import com.ixralia.Ixralia;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyDev;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.ColonyUi;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.Reputation;
import com.ixralia.party.PartyService;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassTier;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.RpgRegistries;
import com.ixralia.rpg.Stat;
import com.ixralia.world.TribePalette;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Comandos /ixralia. Cualquiera consulta su info; la gestión de datos ajenos es de op. */
@EventBusSubscriber(modid = "ixralia")
public class IxraliaCommand {

    /**
     * Thrown by setRace when the parsed id is not a key of the race registry; the id is inserted
     * into the translated message.
     */
    private static final DynamicCommandExceptionType UNKNOWN_RACE =
            new DynamicCommandExceptionType(id -> Component.translatable(
                    "ixralia.command.unknown_race", id));
    /**
     * Thrown by setClass when the parsed id is not a key of the class registry, with the id as the
     * message argument.
     */
    private static final DynamicCommandExceptionType UNKNOWN_CLASS =
            new DynamicCommandExceptionType(id -> Component.translatable(
                    "ixralia.command.unknown_class", id));
    /**
     * Builds a translated error for a stat id, passing the id as the message argument.
     */
    private static final DynamicCommandExceptionType UNKNOWN_STAT =
            new DynamicCommandExceptionType(id -> Component.translatable(
                    "ixralia.command.unknown_stat", id));

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the whole tree in one register call. A requires() on a child node hides and blocks
     * only that subtree for sources below permission level 2, while its siblings stay open.
     * Branches that call getPlayerOrException fail with a command error when run from a non-player
     * source such as the console.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Stat ids are computed once here and captured by the spend suggestion lambda; they only
        // feed tab completion, and the stat argument still accepts any single word.
        List<String> statIds = Arrays.stream(Stat.values()).map(Stat::getSerializedName).toList();

        // In info, the bare form reports on the executor, and only the form with a player argument
        // is restricted to permission level 2. Reputation add limits its amount to -200..200
        // through the argument type, while spend, addxp and setlevel only enforce a minimum of 1.
        dispatcher.register(Commands.literal("ixralia")
                // Info (propia para todos; ajena solo op)
                .then(Commands.literal("info")
                        .executes(ctx -> info(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .requires(s -> s.hasPermission(2))
                                .executes(ctx -> info(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player")))))

                // Atributos: se suben desde el árbol; el comando solo lo avisa
                .then(Commands.literal("spend")
                        .then(Commands.argument("stat", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(statIds, b))
                                .executes(ctx -> spend(ctx, 1))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> spend(ctx, IntegerArgumentType.getInteger(ctx, "amount"))))))

                // Reputación con las razas
                .then(Commands.literal("reputation")
                        .executes(ctx -> reputation(ctx.getSource()))
                        .then(Commands.literal("add").requires(s -> s.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("race", StringArgumentType.word())
                                                .suggests((ctx, b) ->
                                                        SharedSuggestionProvider.suggest(TribePalette.tribes(), b))
                                                .then(Commands.argument("amount",
                                                                IntegerArgumentType.integer(-200, 200))
                                                        .executes(ctx -> addReputation(ctx,
                                                                EntityArgument.getPlayer(ctx, "player"))))))))

                // Party (grupos)
                .then(Commands.literal("party")
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            // The executor is the inviter and the argument is the
                                            // invitee; PartyService decides what happens, and the
                                            // lambda returns 1 whenever no exception is thrown,
                                            // whatever the outcome.
                                            PartyService.invite(ctx.getSource().getPlayerOrException(),
                                                    EntityArgument.getPlayer(ctx, "player"));
                                            return 1;
                                        })))
                        .then(Commands.literal("accept").executes(ctx -> {
                            // Accept, decline and leave take no arguments and act only on the
                            // executing player's own party state.
                            PartyService.accept(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                        .then(Commands.literal("decline").executes(ctx -> {
                            PartyService.decline(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                        .then(Commands.literal("leave").executes(ctx -> {
                            PartyService.leave(ctx.getSource().getPlayerOrException());
                            return 1;
                        })))

                // Colonia: rangos de amistad y utilidades de op.
                .then(Commands.literal("colony")
                        .then(Commands.literal("rank")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("rank", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                        List.of("officer", "friend", "neutral", "hostile"), b))
                                                .executes(ctx -> {
                                                    // The rank branch has no permission check, so any
                                                    // player can run it, but it only ever edits the
                                                    // colony that ColonyManager maps to the executor.
                                                    ServerPlayer owner = ctx.getSource().getPlayerOrException();
                                                    Colony colony = ColonyManager.get(owner.serverLevel())
                                                            .ofPlayer(owner);
                                                    // A player with no colony gets a failure message and
                                                    // result 0 before any argument is read.
                                                    if (colony == null) {
                                                        ctx.getSource().sendFailure(Component.translatable(
                                                                "ixralia.colony.no_colony_yours"));
                                                        return 0;
                                                    }
                                                    // The target is passed to ColonyUi by profile name,
                                                    // not by entity or UUID.
                                                    String target = EntityArgument.getPlayer(ctx, "player")
                                                            .getGameProfile().getName();
                                                    // The rank word is not checked against the suggested
                                                    // list here; whatever string is typed goes to
                                                    // setRank, and its boolean becomes result 1 or 0.
                                                    return ColonyUi.setRank(owner, colony, target,
                                                            StringArgumentType.getString(ctx, "rank")) ? 1 : 0;
                                                }))))
                        .then(Commands.literal("supply").requires(s -> s.hasPermission(2))
                                .executes(ctx -> {
                                    // Operator tool that uses the executor's own colony, resolved
                                    // the same way as the rank branch.
                                    ServerPlayer owner = ctx.getSource().getPlayerOrException();
                                    Colony colony = ColonyManager.get(owner.serverLevel()).ofPlayer(owner);
                                    // Unlike rank, a missing colony here ends the command with 0
                                    // and sends no message.
                                    if (colony == null) return 0;
                                    // The value ColonyDev.supply returns is used directly as the
                                    // command result.
                                    return ColonyDev.supply(owner.serverLevel(), colony);
                                }))
                        .then(Commands.literal("showcase").requires(s -> s.hasPermission(2))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1, 5))
                                        .executes(ctx -> ColonyDev.showcase(
                                                ctx.getSource().getPlayerOrException(),
                                                ctx.getSource().getLevel(),
                                                IntegerArgumentType.getInteger(ctx, "level"))))))

                // Operador: NPCs de tribu.
                .then(Commands.literal("npc").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("spawn")
                                .then(Commands.argument("role", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                java.util.Arrays.stream(NpcRole.values())
                                                        .map(r -> r.id).toList(), b))
                                        .then(Commands.argument("race", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                        TribePalette.tribes(), b))
                                                .executes(ctx -> spawnNpc(ctx, null))
                                                .then(Commands.argument("teaches", StringArgumentType.word())
                                                        .executes(ctx -> spawnNpc(ctx,
                                                                StringArgumentType.getString(ctx, "teaches"))))))))

                // Listados de razas y clases
                .then(Commands.literal("list")
                        .then(Commands.literal("races")
                                .executes(ctx -> listRaces(ctx.getSource())))
                        .then(Commands.literal("classes")
                                .executes(ctx -> listClasses(ctx.getSource()))))

                // Operador: gestión de datos/progresión de jugadores.
                .then(Commands.literal("setrace").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("race", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                registry(ctx.getSource(),
                                                        RpgRegistries.RACE).keySet(), b))
                                        .executes(IxraliaCommand::setRace))))
                .then(Commands.literal("setclass").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("class", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                registry(ctx.getSource(),
                                                        RpgRegistries.CLASS).keySet(), b))
                                        .executes(IxraliaCommand::setClass))))
                .then(Commands.literal("addxp").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(IxraliaCommand::addXp))))
                .then(Commands.literal("setlevel").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(IxraliaCommand::setLevel))))
                .then(Commands.literal("reset").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(IxraliaCommand::reset))));
    }

    // ---- helpers ----

    private static <T> Registry<T> registry(CommandSourceStack source, ResourceKey<Registry<T>> key) {
        // Looks the registry up from the source's registry access on each call, so suggestions and
        // checks see the currently loaded race and class entries; registryOrThrow throws if the
        // key is absent there.
        return source.registryAccess().registryOrThrow(key);
    }

    /**
     * A present id maps to its definition's display name; an empty Optional, meaning no race
     * chosen, yields the "none" translation.
     */
    private static MutableComponent raceName(Optional<ResourceLocation> id) {
        return id.map(RaceDefinition::name)
                .orElse(Component.translatable("ixralia.race.none"));
    }

    /**
     * Same pattern as raceName for the class, with its own "none" translation.
     */
    private static MutableComponent className(Optional<ResourceLocation> id) {
        return id.map(ClassDefinition::name)
                .orElse(Component.translatable("ixralia.class.none"));
    }

    // ---- implementación ----

    private static int info(CommandSourceStack source, ServerPlayer player) {
        // All lines below read from this one attachment snapshot; nothing is modified.
        PlayerRpgData d = player.getData(ModAttachments.RPG_DATA);

        // Passing false to sendSuccess sends the lines only to the source and does not broadcast
        // them to other operators.
        source.sendSuccess(() -> Component.translatable("ixralia.info.header", player.getDisplayName())
                .withStyle(ChatFormatting.GOLD), false);

        source.sendSuccess(() -> Component.translatable("ixralia.info.race", raceName(d.getRace())), false);
        source.sendSuccess(() -> Component.translatable("ixralia.info.class", className(d.getRpgClass())), false);
        // Shows current level, current XP and the XP for the next level, which xpToNext derives
        // from the level alone.
        source.sendSuccess(() -> Component.translatable("ixralia.info.level",
                d.getLevel(), d.getXp(), PlayerRpgData.xpToNext(d.getLevel())), false);
        source.sendSuccess(() -> Component.translatable("ixralia.info.points", d.getStatPoints()), false);

        // One line per Stat constant, in enum order.
        for (Stat stat : Stat.values()) {
            // Total and spent values are stored in locals first so the supplier lambda captures
            // effectively final values for this iteration; the spent count is shown in gray in
            // parentheses after the total.
            int total = RpgBonuses.totalStat(player, stat);
            int spent = d.getSpentStat(stat);
            source.sendSuccess(() -> (Component.literal("  ")
                    .append(stat.displayName())
                    .append(": " + total)
                    .append(Component.literal("  (" + spent + " ")
                            .append(Component.translatable("ixralia.info.spent")).append(")")
                            .withStyle(ChatFormatting.GRAY))), false);
        }
        // Returns 1 whenever the messages were sent.
        return 1;
    }

    /** ./ixralia reputation — tu reputación y nivel de amistad con cada raza. */
    private static int reputation(CommandSourceStack src) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Requires a player source, since reputation is read from the executor's own data.
        ServerPlayer player = src.getPlayerOrException();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        src.sendSuccess(() -> Component.translatable("ixralia.command.reputation")
                .withStyle(ChatFormatting.GOLD), false);
        // Copying the tribes into a TreeSet sorts them alphabetically and removes duplicates, so
        // the listing order is stable between calls.
        for (String tribe : new java.util.TreeSet<>(
                com.ixralia.world.TribePalette.tribes())) {
            // Each tribe name becomes a mod-namespaced id, and that same id is used both for the
            // reputation lookup and for the race display name.
            ResourceLocation id = Ixralia.id(tribe);
            int rep = Reputation.get(player.registryAccess(), data, id);
            // The raw value is bucketed into a tier whose display name is appended after the
            // number.
            Reputation.Tier tier = Reputation.tier(rep);
            src.sendSuccess(() -> Component.literal(" ")
                    .append(RaceDefinition.name(id))
                    .append(Component.literal(": " + rep + " "))
                    .append(tier.displayName()), false);
        }
        return 1;
    }

    /** ./ixralia reputation add <player> <race> <amount> — sube/baja la relación con una tribu. */
    private static int addReputation(
            com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx,
            ServerPlayer player) {
        // The race word is turned into an id exactly as typed; tribe names feed only the
        // suggestions.
        ResourceLocation race = Ixralia.id(StringArgumentType.getString(ctx, "race"));
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        // Changes the stored value by the signed amount, so a negative amount lowers reputation.
        Reputation.add(player.registryAccess(), data, race, amount);
        // Sends the changed data through PlayerSyncEvents.sync, while the setter handlers below
        // call refresh instead.
        com.ixralia.event.PlayerSyncEvents.sync(player);
        // Reads the value back after the add so the message and result show what Reputation stored
        // rather than the raw amount.
        int now = Reputation.get(player.registryAccess(), data, race);
        // Passing true to sendSuccess broadcasts this change to operators as well as the source.
        ctx.getSource().sendSuccess(() -> Component.literal(
                player.getGameProfile().getName() + " -> " + race.getPath() + ": " + now), true);
        // The result is the new reputation value itself, so it can be zero or negative.
        return now;
    }

    /** ./ixralia npc spawn <role> <race> [teaches] — un NPC de tribu en tu posición (op). */
    private static int spawnNpc(
            com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx,
            String teaches) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        NpcRole role = NpcRole.byId(StringArgumentType.getString(ctx, "role"));
        String race = StringArgumentType.getString(ctx, "race");
        // Rejects race words that are not tribe names before any entity is created, so nothing is
        // spawned for a bad race.
        if (!com.ixralia.world.TribePalette.tribes().contains(race)) {
            throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(
                    Component.literal("Raza desconocida: " + race)).create();
        }
        var npc = com.ixralia.npc.ModNpcs.TRIBE_NPC.get().create(src.getLevel());
        // The block containing the source position is passed to setup as its last argument,
        // separate from the exact coordinates used for placement.
        net.minecraft.core.BlockPos pos =
                net.minecraft.core.BlockPos.containing(src.getPosition());
        // Places the NPC at the source's exact coordinates, facing the source's yaw, with pitch 0.
        npc.moveTo(src.getPosition().x, src.getPosition().y, src.getPosition().z,
                src.getRotation().y, 0);
        // The name is drawn per race using the level's random source.
        String name = NpcNames.pick(race, src.getLevel().random);
        // Only a MASTER uses the teaches value, which defaults to "tank" when omitted; every other
        // role gets an empty string, so "npc spawn <role> <race> mage" for a non-master ignores
        // "mage".
        npc.setup(race, role, role == NpcRole.MASTER
                ? (teaches == null ? "tank" : teaches) : "", name, pos);
        // The entity joins the world only after setup has given it its race, role, name and
        // position.
        src.getLevel().addFreshEntity(npc);
        src.sendSuccess(() -> Component.translatable(
                "ixralia.command.npc_spawned", name, role.id), true);
        return 1;
    }

    /** ./ixralia list races — lista las razas registradas. */
    private static int listRaces(CommandSourceStack source) {
        // The header reports the registry size before the sorted entries are listed.
        var reg = registry(source, RpgRegistries.RACE);
        source.sendSuccess(() -> Component.translatable("ixralia.list.races", reg.size())
                .withStyle(ChatFormatting.GOLD), false);
        // ResourceLocation ordering sorts by namespace and then by path, so the list order is
        // stable.
        reg.keySet().stream().sorted().forEach(id -> {
            RaceDefinition race = reg.get(id);
            // Each name is coloured with its definition's colour and followed by the raw id in
            // dark gray.
            source.sendSuccess(() -> Component.literal(" - ").append(
                    RaceDefinition.name(id).withStyle(
                            net.minecraft.network.chat.Style.EMPTY.withColor(race.color())))
                    .append(Component.literal(" (" + id + ")")
                            .withStyle(ChatFormatting.DARK_GRAY)), false);
        });
        // Returns the number of registered races as the command result.
        return reg.size();
    }

    /** ./ixralia list classes — ramas (raíz > hijas) y especiales, con su nivel de desbloqueo. */
    private static int listClasses(CommandSourceStack source) {
        var reg = registry(source, RpgRegistries.CLASS);
        source.sendSuccess(() -> Component.translatable("ixralia.list.classes", reg.size())
                .withStyle(ChatFormatting.GOLD), false);
        // Ids are sorted once and reused by both passes, so roots, children and specials all
        // appear in id order.
        List<ResourceLocation> ids = reg.keySet().stream().sorted().toList();
        // Raíces (BASE) con sus hijas debajo.
        for (ResourceLocation id : ids) {
            ClassDefinition c = reg.get(id);
            // Only BASE classes start a group. For each root, the inner loop scans every id for
            // classes whose parent equals that root, so a class with a non-BASE parent and a
            // non-SPECIAL tier is not listed anywhere.
            if (c.tier() != ClassTier.BASE) continue;
            sendClassLine(source, id, c, " - ");
            for (ResourceLocation subId : ids) {
                ClassDefinition sub = reg.get(subId);
                // A class is listed under a root whenever its parent is that root, whatever its
                // own tier.
                if (sub.parent().filter(id::equals).isPresent()) {
                    sendClassLine(source, subId, sub, "     ↳ ");
                }
            }
        }
        // Especiales al final.
        for (ResourceLocation id : ids) {
            ClassDefinition c = reg.get(id);
            if (c.tier() == ClassTier.SPECIAL) {
                sendClassLine(source, id, c, " ★ ");
            }
        }
        return reg.size();
    }

    /**
     * Builds one line from the prefix and the class name in the class's colour.
     */
    private static void sendClassLine(CommandSourceStack source, ResourceLocation id,
            ClassDefinition c, String prefix) {
        net.minecraft.network.chat.MutableComponent line = Component.literal(prefix).append(
                ClassDefinition.name(id).withStyle(
                        net.minecraft.network.chat.Style.EMPTY.withColor(c.color())));
        // Only ADVANCED classes get the gray unlock-level suffix.
        if (c.tier() == ClassTier.ADVANCED) {
            line.append(Component.translatable(
                    "ixralia.list.unlock_level", c.unlockLevel()).withStyle(ChatFormatting.GRAY));
        }
        // The line is built before the call, and the supplier just returns it.
        source.sendSuccess(() -> line, false);
    }

    /**
     * Ignores both the stat and the amount and always answers with a failure pointing to the tree,
     * returning 0.
     */
    private static int spend(
            com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx, int amount)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Los stats se suben desde el árbol; este comando solo lo indica.
        ctx.getSource().sendFailure(
                Component.translatable("ixralia.command.stats_in_tree"));
        return 0;
    }

    private static int setRace(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "race");
        // The id is validated before any player is touched, so an unknown race changes no one.
        if (!registry(ctx.getSource(), RpgRegistries.RACE).containsKey(id)) {
            throw UNKNOWN_RACE.create(id);
        }
        // When the selector matches no players, EntityArgument.getPlayers fails with a command
        // error.
        var players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer p : players) {
            p.getData(ModAttachments.RPG_DATA).setRace(id);
            // Refreshes each player right after their race changes.
            com.ixralia.event.PlayerSyncEvents.refresh(p);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "ixralia.command.setrace", players.size(), RaceDefinition.name(id)), true);
        // Returns the number of players changed.
        return players.size();
    }

    private static int setClass(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "class");
        // As in setRace, an unknown class id aborts the command before any data changes.
        if (!registry(ctx.getSource(), RpgRegistries.CLASS).containsKey(id)) {
            throw UNKNOWN_CLASS.create(id);
        }
        var players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer p : players) {
            p.getData(ModAttachments.RPG_DATA).setRpgClass(id);
            // Runs after the class is set, so AbilityRules judges each player's data against the
            // new class before the refresh.
            com.ixralia.ability.AbilityRules.pruneUnusable(
                    p.registryAccess(), p.getData(ModAttachments.RPG_DATA));
            com.ixralia.event.PlayerSyncEvents.refresh(p);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "ixralia.command.setclass", players.size(), ClassDefinition.name(id)), true);
        return players.size();
    }

    private static int addXp(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        int amount = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "amount");
        var players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer p : players) {
            PlayerRpgData d = p.getData(ModAttachments.RPG_DATA);
            // addXp returns how many levels were gained; only a positive count triggers the
            // level-up announcement, so an amount that crosses no threshold just adds XP quietly.
            int gained = d.addXp(amount);
            if (gained > 0) com.ixralia.event.ProgressionEvents.announceLevelUp(p, d);
            // Refresh runs for every targeted player, whether or not they levelled up.
            com.ixralia.event.PlayerSyncEvents.refresh(p);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "ixralia.command.addxp", amount, players.size()), true);
        return players.size();
    }

    private static int setLevel(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        int level = IntegerArgumentType.getInteger(ctx, "level");
        var players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer p : players) {
            // The argument guarantees level is at least 1 before the attachment's setter is
            // called.
            p.getData(ModAttachments.RPG_DATA).setLevel(level);
            com.ixralia.event.PlayerSyncEvents.refresh(p);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "ixralia.command.setlevel", players.size(), level), true);
        return players.size();
    }

    private static int reset(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        var players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer p : players) {
            // Each player's attachment data is reset and then refreshed, and the command returns
            // how many players were reset.
            p.getData(ModAttachments.RPG_DATA).reset();
            com.ixralia.event.PlayerSyncEvents.refresh(p);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "ixralia.command.reset", players.size()), true);
        return players.size();
    }
}
