// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.RootCommandNode (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }

    @Override public Object parse(StringReader reader) { return null; }
}
