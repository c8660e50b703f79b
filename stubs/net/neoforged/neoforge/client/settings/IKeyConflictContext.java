// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.IKeyConflictContext (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
