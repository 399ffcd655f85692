package com.zalsarix.mixin;

import com.zalsarix.ZalsaRix;

import java.util.function.BooleanSupplier;

import net.minecraft.class_3215;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ChunkCacheMixin — Monitors heap usage from the chunk cache tick.
 *
 * Targets: net.minecraft.class_3215
 *
 * Chunk data is left to the JVM's garbage collector; no manual chunk
 * unloading occurs here. This mixin only logs memory status periodically.
 */
@Mixin(class_3215.class)
public class ChunkCacheMixin {

    /** Tick counter for periodic memory monitoring. */
    private int zalsarix$tickCounter = 0;
    /**
     * This counts calls to the injected method, not time. It equals 2 minutes only at one call per
     * tick at 20 ticks per second (2400 / 20 = 120 s).
     */
    private static final int LOG_INTERVAL = 2400; // Log every 2 minutes

    /**
     * Runs at the start of each chunk cache tick and logs memory status
     * every LOG_INTERVAL calls, warning when usage reaches 85% or more.
     */
    @Inject(
        method = "method_12127(Ljava/util/function/BooleanSupplier;Z)V",
        at = @At("HEAD")
    )
    private void zalsarix$monitorChunkMemory(
            BooleanSupplier shouldKeepTicking,
            boolean forceUpdate,
            CallbackInfo ci) {
        // Periodically log memory pressure so we can observe chunk usage
        // over time
        zalsarix$tickCounter++;
        // The counter is an instance field, so each target instance logs on its own schedule.
        if (zalsarix$tickCounter % LOG_INTERVAL == 0) {
            long usedMB = ZalsaRix.usedMemoryMB();
            long freeMB = ZalsaRix.freeMemoryMB();
            // Used plus available equals max heap, up to MB rounding, so the percentage is
            // measured against max heap rather than committed heap.
            long totalMB = usedMB + freeMB;
            // Multiplying before dividing keeps the integer percentage from truncating to 0. For
            // example, 3400 MB of 4000 MB gives 85.
            int usedPercent = (int)((usedMB * 100) / totalMB);

            // The threshold is inclusive: exactly 85% already logs a warning.
            if (usedPercent >= 85) {
                ZalsaRix.LOGGER.warn(
                    "[ZalsaRix] HIGH MEMORY: {}MB / {}MB ({}% used) — consider reducing view-distance!",
                    usedMB, totalMB, usedPercent
                );
            } else {
                ZalsaRix.LOGGER.info(
                    "[ZalsaRix] Memory status: {}MB / {}MB ({}% used)",
                    usedMB, totalMB, usedPercent
                );
            }
        }
    }
}
