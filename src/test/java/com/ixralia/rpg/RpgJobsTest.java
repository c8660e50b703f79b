package com.ixralia.rpg;

import static org.junit.jupiter.api.Assertions.*;

import host.IxraliaHost;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class RpgJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    /** Logs in a fresh player who is also the in-process client's player (restore with the returned supplier). */
    private static ServerPlayer join(String name) {
        PacketDistributor.clientPlayer = () -> host.server.getPlayerList().getPlayerByName(name);
        return host.login(name);
    }

    private static void done() { PacketDistributor.clientPlayer = () -> host.player; }

    private static Button button(String label) {
        Screen s = Minecraft.getInstance().screen;
        return s.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label + " in "
                        + s.children().stream().filter(w -> w instanceof Button).map(w -> ((Button) w).getMessage().getString()).toList()));
    }

    @Test
    void createCharacterFromLogin() {
        try {
            ServerPlayer p = join("Creator");
            System.out.println("screen " + Minecraft.getInstance().screen);
            button("Human").onPress();
            button("Next").onPress();
            button("Swordsman").onPress();
            button("Confirm").onPress();
            PlayerRpgData d = p.getData(ModAttachments.RPG_DATA);
            System.out.println(d.getRace() + " " + d.getRpgClass() + " " + d.getMana() + " " + p.getReceivedMessages());
        } finally { done(); }
    }
}
