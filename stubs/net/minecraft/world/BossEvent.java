// Stand-in for Minecraft 1.21.1's net.minecraft.world.BossEvent (plain host stand-in for this build, not the real library).
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    protected Component name;
    protected float progress = 1f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen, playBossMusic, createWorldFog;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = progress; }

    public BossBarColor getColor() { return color; }

    public void setColor(BossBarColor color) { this.color = color; }

    public BossBarOverlay getOverlay() { return overlay; }

    public void setOverlay(BossBarOverlay overlay) { this.overlay = overlay; }

    public boolean shouldDarkenScreen() { return darkenScreen; }

    public BossEvent setDarkenScreen(boolean b) { darkenScreen = b; return this; }

    public boolean shouldPlayBossMusic() { return playBossMusic; }

    public BossEvent setPlayBossMusic(boolean b) { playBossMusic = b; return this; }

    public boolean shouldCreateWorldFog() { return createWorldFog; }

    public BossEvent setCreateWorldFog(boolean b) { createWorldFog = b; return this; }
}
