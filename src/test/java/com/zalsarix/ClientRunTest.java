package com.zalsarix;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.Test;

/** A client run that uploads an atlas of 4096 x 4096 pixels (64 MB). */
class ClientRunTest {

    @Test
    void clientRunLogsTheFreedAtlasBufferAndNoServerLine() throws Exception {
        String log = Logs.of(() -> Launcher.main(new String[] {"client", "4096"}));
        assertTrue(log.contains("Memory optimization module loaded!"));
        assertFalse(log.contains("Server-side memory optimizations active!"));
        assertTrue(log.matches("(?s).*Texture atlas uploaded \\S+ freed ~\\d+MB of texture buffers.*"), log);
    }
}
