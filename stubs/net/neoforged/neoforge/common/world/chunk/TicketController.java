// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketController (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.world.chunk;

public class TicketController {
}
