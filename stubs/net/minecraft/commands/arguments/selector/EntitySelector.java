// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.selector.EntitySelector (plain host stand-in for this build, not the real library).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// A parsed @p/@a/@r/@s/@e selector, a player name or a UUID; resolved against the server's PlayerList (players only).
public class EntitySelector {
    private final char kind; // 'p', 'a', 'r', 's', 'e' or 0 for a name/UUID
    @Nullable private final String playerName;
    @Nullable private final UUID entityUUID;
    private final boolean includesEntities;

    public EntitySelector(char kind, @Nullable String playerName, @Nullable UUID entityUUID, boolean includesEntities) {
        this.kind = kind;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
        this.includesEntities = includesEntities;
    }

    /**
     * The limit is fixed by kind here, while Minecraft takes it from the parsed selector's limit
     * option.
     */
    public int getMaxResults() { return kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1; }

    public boolean includesEntities() { return includesEntities; }

    public boolean isSelfSelector() { return kind == 's'; }

    /**
     * Unlike Minecraft, no selector permission check is made here.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> out = new ArrayList<>();
        switch (kind) {
            case 's' -> { if (source.getEntity() instanceof ServerPlayer p) out.add(p); }
            case 'a', 'e' -> out.addAll(online);
            case 'p' -> online.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).ifPresent(out::add);
            case 'r' -> { if (!online.isEmpty()) out.add(online.get(source.getLevel().random.nextInt(online.size()))); }
            default -> {
                ServerPlayer p = playerName != null ? source.getServer().getPlayerList().getPlayerByName(playerName)
                        : source.getServer().getPlayerList().getPlayer(entityUUID);
                if (p != null) out.add(p);
            }
        }
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return players.get(0);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException { return findPlayers(source); }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = findEntities(source);
        if (entities.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        if (entities.size() > 1) throw EntityArgument.ERROR_NOT_SINGLE_ENTITY.create();
        return entities.get(0);
    }
}
