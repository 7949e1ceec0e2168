// Stand-in for Minecraft's SwingAnimation: how the hand swings.
package net.minecraft.world.item.component;

public enum SwingAnimation {
    DEFAULT
}
