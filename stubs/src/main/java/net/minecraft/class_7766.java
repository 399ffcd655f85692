// Stand-in for Minecraft's sprite atlas loader and its stitched atlas.
package net.minecraft;

public class class_7766 {
    public record class_7767(int width, int height) {
    }
}
