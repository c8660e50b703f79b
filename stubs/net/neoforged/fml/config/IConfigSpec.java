// Stand-in for FML's net.neoforged.fml.config.IConfigSpec (plain host stand-in for this build, not the real library).
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isEmpty();

    // Stand-in for loading a config file: every value takes its default.
    void loadDefaults();
}
