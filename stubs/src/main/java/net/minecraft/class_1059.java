// Stand-in for Minecraft's atlas texture: the upload fills a pixel buffer that is garbage once it returns.
package net.minecraft;

import java.util.Arrays;

public class class_1059 {

    public void method_45848(class_7766.class_7767 atlas) {
        fill(new int[atlas.width() * atlas.height()]);
    }

    private static void fill(int[] pixels) {
        Arrays.fill(pixels, 0xFFFFFFFF);
    }
}
