// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.PlayerTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    protected PlayerTickEvent(Player player) { super(player); }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) { super(player); }
    }

    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) { super(player); }
    }
}
