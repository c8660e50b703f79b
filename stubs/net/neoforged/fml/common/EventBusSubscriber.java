// Stand-in for FML's net.neoforged.fml.common.EventBusSubscriber (plain host stand-in for this build, not the real library).
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
}
