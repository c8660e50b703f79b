// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.world.chunk;

import java.util.List;

// The host passes the list it keeps and reads the registered controllers back.
public class RegisterTicketControllersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    private final List<TicketController> controllers;

    public RegisterTicketControllersEvent(List<TicketController> controllers) { this.controllers = controllers; }

    public void register(TicketController controller) {
        for (TicketController c : controllers)
            if (c.id().equals(controller.id())) throw new IllegalArgumentException("Duplicate ticket controller " + controller.id());
        controllers.add(controller);
    }
}
