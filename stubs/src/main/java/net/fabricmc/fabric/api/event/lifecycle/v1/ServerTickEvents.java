// Stand-in for Fabric API's server tick events: the stand-in server fires END_SERVER_TICK with itself.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {

    public static final Event END_SERVER_TICK = new Event();

    public static final class Event {
        private final List<Consumer<MinecraftServer>> listeners = new ArrayList<>();

        public void register(Consumer<MinecraftServer> listener) {
            listeners.add(listener);
        }

        public void invoke(MinecraftServer server) {
            listeners.forEach(listener -> listener.accept(server));
        }
    }
}
