// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity;

public class RegisterSpawnPlacementsEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public enum Operation { ; }
}
