// Stand-in for NeoForge's net.neoforged.neoforge.common.damagesource.DamageContainer (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.damagesource;

public class DamageContainer {
}
