package com.zalsarix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZalsaRix.java — GC hints, NBT/chunk cache limits, memory monitoring
 *
 * Memory strategy:
 *
 *   1. Periodic System.gc() hints every GC_INTERVAL_TICKS server ticks
 *      (every 5 min at 20 ticks per second).
 *
 *   2. Memory status logging with heap statistics — see ChunkCacheMixin.java.
 *
 *   3. NbtCacheMixin — see NbtCacheMixin.java for the NBT string cache.
 *
 *   4. TextureCacheMixin — see TextureCacheMixin.java for the GC hint after atlas upload.
 */
public class ZalsaRix implements ModInitializer {

    public static final String MOD_ID = "zalsarix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * How often (in server ticks) to issue a System.gc() hint.
     * 6000 ticks = 5 minutes.
     */
    public static final int GC_INTERVAL_TICKS = 6000;

    /**
     * NBT string cache size limit; reported in the startup log.
     */
    public static final int NBT_CACHE_MAX_SIZE = 2048;

    /**
     * Chunk cache size limit; reported in the startup log only.
     */
    public static final int CHUNK_CACHE_MAX_SIZE = 512;

    @Override
    public void onInitialize() {
        LOGGER.info("[ZalsaRix] Memory optimization module loaded!");
        // 6000 / 20 = 300 seconds, / 60 = 5 minutes. Integer division truncates, so any interval
        // under 1200 ticks is logged as 0 minutes.
        LOGGER.info("[ZalsaRix] GC hint interval: {} ticks ({} minutes)", GC_INTERVAL_TICKS, GC_INTERVAL_TICKS / 20 / 60);
        LOGGER.info("[ZalsaRix] NBT cache limit: {}", NBT_CACHE_MAX_SIZE);
        LOGGER.info("[ZalsaRix] Chunk cache limit: {}", CHUNK_CACHE_MAX_SIZE);

        // Register GC hint tick handler
        ServerTickEvents.END_SERVER_TICK.register(ZalsaRix::onServerTick);
    }

    /**
     * GC hint tick handler — runs on the server thread at the end of every tick.
     * Every GC_INTERVAL_TICKS ticks it calls System.gc() and logs how much
     * heap was freed, if any.
     */
    private static void onServerTick(MinecraftServer server) {
        long currentTick = server.method_3780(); // getTickCount

        // Handle periodic GC hints
        if (currentTick % GC_INTERVAL_TICKS == 0 && currentTick > 0) {
            long beforeMB = usedMemoryMB();
            System.gc();
            long afterMB = usedMemoryMB();

            // This can be zero or negative if the JVM ignores the hint or other threads allocate
            // between the two reads, so only a positive difference is logged.
            long freedMB = beforeMB - afterMB;
            if (freedMB > 0) {
                LOGGER.info("[ZalsaRix] GC hint at tick {} — freed ~{}MB ({}MB -> {}MB)",
                    currentTick, freedMB, beforeMB, afterMB);
            }
        }
    }

    /** Returns the current used JVM heap in MB. */
    public static long usedMemoryMB() {
        Runtime rt = Runtime.getRuntime();
        // This is the heap in use within the currently committed heap. Dividing by 1024 twice
        // truncates to whole MB, so anything under 1 MB reads as 0.
        return (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
    }

    /** Returns the JVM heap still available (max heap minus used heap) in MB. */
    public static long freeMemoryMB() {
        Runtime rt = Runtime.getRuntime();
        // This counts heap not yet committed as available. For example, max 4096, total 2048 and
        // free 512 give 4096 - 2048 + 512 = 2560 MB.
        return (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / 1024 / 1024;
    }
}
