// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    // The game bus (real net.neoforged.bus); host gameplay code posts its events here.
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
