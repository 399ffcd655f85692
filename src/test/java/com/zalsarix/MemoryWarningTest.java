package com.zalsarix;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.Test;

/** A server run of 2400 ticks while 86% of the test heap (-Xmx256m) is held. */
class MemoryWarningTest {

    private static byte[] ballast;

    @Test
    void warnsAt85PercentOrMore() throws Exception {
        ballast = new byte[(int) (Runtime.getRuntime().maxMemory() * 86 / 100)];
        String log = Logs.of(() -> Launcher.main(new String[] {"server", "2400"}));
        assertTrue(log.matches("(?s).*HIGH MEMORY: \\d+MB / \\d+MB \\(\\d+% used\\).*"), log);
        assertFalse(log.contains("Memory status"));
    }
}
