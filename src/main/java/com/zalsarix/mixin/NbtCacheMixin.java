package com.zalsarix.mixin;

import com.zalsarix.ZalsaRix;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * NbtCacheMixin — Keeps an LRU cache of short strings passed to the NbtString factory.
 *
 * Targets: net.minecraft.class_2519 (NbtString)
 *
 * Every string of up to 64 characters passed to method_23256(String) is
 * recorded in a bounded, access-ordered cache. The factory's return value
 * is left unchanged.
 */
@Mixin(class_2519.class)
public class NbtCacheMixin {

    /**
     * String cache for NbtString values, evicting the least recently used entry.
     * Key: the string value itself; value: same string (canonical form).
     */
    private static final Map<String, String> STRING_CACHE = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // This is checked after each insert. With access order, the eldest entry is the least
            // recently used, so the size never exceeds the limit declared below.
            return size() > NBT_CACHE_MAX_SIZE;
        }
    };

    /**
     * Inject into NbtString.method_23256(String) to record short strings in the cache.
     */
    @Inject(
        method = "method_23256(Ljava/lang/String;)Lnet/minecraft/class_2519;",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void zalsarix$cacheNbtStrings(String value, CallbackInfoReturnable<class_2519> cir) {
        // Cache strings up to 64 characters
        if (value.length() <= 64) {
            // LinkedHashMap is not thread-safe, and in access order even get() reorders entries,
            // so both calls need the lock.
            synchronized (STRING_CACHE) {
                STRING_CACHE.putIfAbsent(value, value);
                // Mark the entry as recently used
                STRING_CACHE.get(value);
            }
        }
    }

    /** The limit that the startup log reports. */
    private static final int NBT_CACHE_MAX_SIZE = ZalsaRix.NBT_CACHE_MAX_SIZE;
}
