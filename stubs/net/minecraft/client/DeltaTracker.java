// Stand-in for Minecraft's DeltaTracker, handed to each HUD draw. The stand-in draws whole ticks only.
package net.minecraft.client;

public class DeltaTracker {
}
