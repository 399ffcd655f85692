package com.zalsarix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A dedicated server run of 6000 ticks through the stand-in loader. */
class ServerRunTest {

    private static final String SHORT = "x".repeat(64);
    private static String log;

    @BeforeAll
    static void runServer() throws Exception {
        leaveGarbage();
        // SHORT and s0 to s2046 fill the cache; SHORT is used again, so s2047 evicts s0.
        List<String> args = new ArrayList<>(List.of("server", "6000", SHORT, SHORT + "x"));
        for (int i = 0; i < 2047; i++) {
            args.add("s" + i);
        }
        args.addAll(List.of(SHORT, "s2047"));
        log = Logs.of(() -> Launcher.main(args.toArray(String[]::new)));
    }

    /** Leaves 8 MB in the old generation, which no young collection frees before the hint. */
    private static void leaveGarbage() {
        byte[][] garbage = new byte[1024][8192];
        System.gc();
    }

    @Test
    void startupLogsTheLimits() {
        assertTrue(log.contains("Memory optimization module loaded!"));
        assertTrue(log.contains("GC hint interval: 6000 ticks (5 minutes)"));
        assertTrue(log.contains("NBT cache limit: 2048"));
        assertTrue(log.contains("Chunk cache limit: 512"));
        assertTrue(log.contains("Server-side memory optimizations active!"));
    }

    @Test
    void gcHintAtTick6000Only() {
        Matcher hint = Pattern.compile("GC hint at tick (\\d+) \\S+ freed ~(\\d+)MB").matcher(log);
        assertTrue(hint.find(), log);
        assertEquals("6000", hint.group(1));
        assertTrue(Integer.parseInt(hint.group(2)) >= 8);
        assertFalse(hint.find());
    }

    @Test
    void memoryStatusEvery2400ChunkTicks() {
        Matcher status = Pattern.compile("Memory status: (\\d+)MB / (\\d+)MB \\((\\d+)% used\\)").matcher(log);
        for (int line = 0; line < 2; line++) {
            assertTrue(status.find(), log);
            long used = Long.parseLong(status.group(1));
            assertEquals(used * 100 / Long.parseLong(status.group(2)), Long.parseLong(status.group(3)));
        }
        assertFalse(status.find());
    }

    @Test
    void nbtCacheKeepsTheLastUsedShortStrings() throws Exception {
        Class<?> nbtString = Class.forName("net.minecraft.class_2519", true, Thread.currentThread().getContextClassLoader());
        Field field = nbtString.getDeclaredField("STRING_CACHE");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        assertEquals(2048, cache.size());
        assertTrue(cache.containsKey(SHORT) && cache.containsKey("s1") && cache.containsKey("s2047"));
        assertFalse(cache.containsKey(SHORT + "x") || cache.containsKey("s0"));
        assertEquals("s9", nbtString.getMethod("method_23256", String.class).invoke(null, "s9").toString());
    }

    @Test
    void textureMixinIsNotAppliedOnTheServer() throws Exception {
        ClassLoader game = Thread.currentThread().getContextClassLoader();
        String upload = Logs.of(() -> Class.forName("net.minecraft.client.main.Main", true, game)
                .getMethod("main", String[].class).invoke(null, (Object) new String[] {"4096"}));
        assertFalse(upload.contains("Texture atlas uploaded"));
    }
}
