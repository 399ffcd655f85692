// Stand-in for Minecraft's server main: Main <ticks> [level data string...]
package net.minecraft.server;

import net.minecraft.class_2519;

public class Main {
    public static void main(String[] args) {
        for (int i = 1; i < args.length; i++) {
            class_2519.method_23256(args[i]);
        }
        new MinecraftServer().run(Integer.parseInt(args[0]));
    }
}
