// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.SimpleContainerData (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] ints;

    public SimpleContainerData(int size) { ints = new int[size]; }

    @Override
    public int get(int index) { return ints[index]; }

    @Override
    public void set(int index, int value) { ints[index] = value; }

    @Override
    public int getCount() { return ints.length; }
}
