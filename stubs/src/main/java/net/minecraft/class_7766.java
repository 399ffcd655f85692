// Stand-in for Minecraft's sprite atlas loader; class_7767 is a stitched atlas of a width and a height.
package net.minecraft;

public class class_7766 {
    public record class_7767(int width, int height) {
    }
}
