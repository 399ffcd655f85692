package com.zalsarix.mixin;

import com.zalsarix.ZalsaRix;

import net.minecraft.class_1059;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * TextureCacheMixin — Triggers GC after texture atlas upload.
 *
 * Targets: net.minecraft.class_1059
 *
 * Buffers used while uploading the atlas are released once the upload
 * completes; calling System.gc() right afterwards lets the GC reclaim them.
 */
@Mixin(class_1059.class)
public class TextureCacheMixin {

    /**
     * After the atlas upload method (method_45848) returns, hint the GC and
     * log the freed heap if it exceeds 5MB.
     */
    @Inject(
        method = "method_45848(Lnet/minecraft/class_7766$class_7767;)V",
        at = @At("TAIL")
    )
    private void zalsarix$gcAfterAtlasUpload(CallbackInfo ci) {
        // The two heap reads bracket System.gc(). The hint runs after every call of the injected
        // method, whether or not anything is logged.
        long beforeMB = ZalsaRix.usedMemoryMB();
        System.gc();
        long afterMB = ZalsaRix.usedMemoryMB();
        long freedMB = beforeMB - afterMB;
        // The comparison is strict: 5 MB or less freed, including none or a negative difference,
        // is not logged.
        if (freedMB > 5) {
            ZalsaRix.LOGGER.info("[ZalsaRix] Texture atlas uploaded — freed ~{}MB of texture buffers", freedMB);
        }
    }
}
