// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelPart (plain host stand-in for this build, not the real library).
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

// A model part tree without geometry: only named children and a pose.
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }
}
