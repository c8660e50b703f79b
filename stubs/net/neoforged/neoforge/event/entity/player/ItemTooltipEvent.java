// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemTooltipEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent extends PlayerEvent {
}
