// Stand-in for Minecraft 1.21.1's net.minecraft.client.Screenshot (plain host stand-in for this build, not the real library).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

// Nothing is rendered, so no image is written; the callback reports that.
public class Screenshot {
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        messageConsumer.accept(Component.literal("Screenshot not taken (headless): " + name));
    }
}
