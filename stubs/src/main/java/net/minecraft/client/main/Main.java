// Stand-in for Minecraft's client main: Main <atlas size...>
package net.minecraft.client.main;

import net.minecraft.class_1059;
import net.minecraft.class_7766;

public class Main {
    public static void main(String[] args) {
        for (String size : args) {
            int pixels = Integer.parseInt(size);
            new class_1059().method_45848(new class_7766.class_7767(pixels, pixels));
        }
    }
}
