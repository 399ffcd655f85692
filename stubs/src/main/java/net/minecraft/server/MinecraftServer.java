// Stand-in for Minecraft's server; it does not wait between ticks.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3215;

public class MinecraftServer {

    private final class_3215 chunkManager = new class_3215();
    private int ticks;

    /** The number of ticks run so far. */
    public int method_3780() {
        return ticks;
    }

    public void run(int ticks) {
        while (this.ticks < ticks) {
            chunkManager.method_12127(() -> true, true);
            this.ticks++;
            ServerTickEvents.END_SERVER_TICK.forEach(listener -> listener.accept(this));
        }
    }
}
