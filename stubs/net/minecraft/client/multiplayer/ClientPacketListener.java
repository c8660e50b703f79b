// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// Commands typed by the client go to the host's handler (e.g. the in-process server's dispatcher) and are kept.
public class ClientPacketListener {
    private final List<String> sentCommands = new ArrayList<>();
    private Consumer<String> commandHandler = c -> {};

    public void setCommandHandler(Consumer<String> commandHandler) { this.commandHandler = commandHandler; }

    public void sendCommand(String command) {
        sentCommands.add(command);
        commandHandler.accept(command);
    }

    public List<String> getSentCommands() { return sentCommands; }
}
