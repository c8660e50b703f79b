// Stand-in for NeoForge's net.neoforged.neoforge.energy.IEnergyStorage (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
}
