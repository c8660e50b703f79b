// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping (plain host stand-in for this build, not the real library).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Keeps a binding's code and a press counter that setDown and click raise and consumeClick lowers.
 */
public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Type type;
    private final IKeyConflictContext context;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.key = keyCode;
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public IKeyConflictContext getKeyConflictContext() { return context; }

    public int getKeyCode() { return key; }

    public boolean isDown() { return down; }

    // Host/test hook: a press counts one click; holding keeps isDown() true until released.
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    // Host/test hook: one full press and release.
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /**
     * The scancode is ignored in this stub, unlike Minecraft, which matches scancode-bound keys by
     * it.
     */
    public boolean matches(int keysym, int scancode) { return type == InputConstants.Type.KEYSYM && keysym == key; }

    public Component getTranslatedKeyMessage() {
        String s = key >= 32 && key < 127 ? String.valueOf((char) key) : "key." + key;
        return Component.literal(s);
    }
}
