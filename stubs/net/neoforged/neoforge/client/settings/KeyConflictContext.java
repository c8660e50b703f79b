// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyConflictContext (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    ;
}
