// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.EndTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}
    @Override public byte getId() { return TAG_END; }
    @Override public EndTag copy() { return this; }
    @Override public String toString() { return "END"; }
}
