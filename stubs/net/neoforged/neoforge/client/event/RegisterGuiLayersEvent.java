// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

// Keeps the ordered HUD layer list; vanilla layers are placeholders that draw nothing.
public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    private final List<Entry> layers = new ArrayList<>();

    /**
     * Only these two vanilla layers exist here, so registerAbove or registerBelow naming any other
     * vanilla layer throws, whereas NeoForge pre-registers every vanilla layer.
     */
    public RegisterGuiLayersEvent() {
        layers.add(new Entry(VanillaGuiLayers.CAMERA_OVERLAYS, (g, d) -> {}));
        layers.add(new Entry(VanillaGuiLayers.HOTBAR, (g, d) -> {}));
    }

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) { add(0, id, layer); }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { add(layers.size(), id, layer); }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) { add(indexOf(other), id, layer); }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) { add(indexOf(other) + 1, id, layer); }

    public List<Entry> getLayers() { return layers; }

    // All layers, bottom to top, as one drawable.
    public LayeredDraw toLayeredDraw() {
        LayeredDraw draw = new LayeredDraw();
        for (Entry e : layers) draw.add(e.layer());
        return draw;
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("Unknown GUI layer " + id);
    }

    private void add(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (Entry e : layers) if (e.id().equals(id)) throw new IllegalStateException("Duplicate GUI layer " + id);
        layers.add(index, new Entry(id, layer));
    }

    public record Entry(ResourceLocation id, LayeredDraw.Layer layer) {}
}
