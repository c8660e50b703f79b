package com.ixralia.party;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaClient;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class PartyJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    private static List<String> buttons() {
        Screen s = Minecraft.getInstance().screen;
        return s.children().stream().filter(w -> w instanceof Button).map(w -> ((Button) w).getMessage().getString()).toList();
    }

    @Test
    void explore() {
        ServerPlayer a = host.login("PtyA"), b = host.login("PtyB");
        System.out.println(host.run(a, "/ixralia party invite PtyB"));
        System.out.println(b.getReceivedMessages());
        System.out.println(host.run(b, "/ixralia party accept"));
        System.out.println(PartyManager.get(host.server).partyOf(a.getUUID()).members);
        PacketDistributor.clientPlayer = () -> a;
        try {
            host.tick(25);
            IxraliaClient.OPEN_PARTY.click();
            host.tick(1);
            System.out.println(Minecraft.getInstance().screen + " " + buttons());
        } finally { PacketDistributor.clientPlayer = () -> host.player; Minecraft.getInstance().setScreen(null); }
    }
}
