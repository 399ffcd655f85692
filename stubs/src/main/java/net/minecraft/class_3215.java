// Stand-in for Minecraft's server chunk manager.
package net.minecraft;

import java.util.function.BooleanSupplier;

public class class_3215 {
    public void method_12127(BooleanSupplier shouldKeepTicking, boolean tickChunks) {
    }
}
