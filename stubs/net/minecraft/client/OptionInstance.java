// Stand-in for Minecraft 1.21.1's net.minecraft.client.OptionInstance (plain host stand-in for this build, not the real library).
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) { this.value = initial; }

    public T get() { return value; }

    public void set(T value) { this.value = value; }
}
