package com.zalsarix;

import net.fabricmc.api.DedicatedServerModInitializer;

/**
 * Server-side initializer for dedicated server environments.
 */
public class ZalsaRixServer implements DedicatedServerModInitializer {

    @Override
    public void onInitializeServer() {
        // This runs only on dedicated servers, in addition to ZalsaRix.onInitialize.
        ZalsaRix.LOGGER.info("[ZalsaRix] Server-side memory optimizations active!");
    }
}
