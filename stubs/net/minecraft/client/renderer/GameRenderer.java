// Stand-in for Minecraft's GameRenderer: finds what is under the crosshair each frame.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private static final double BLOCK_REACH = 4.5;

    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Sets the block under the crosshair within reach. */
    public void pick(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        Vec3 eye = camera.getEyePosition(partialTick);
        Vec3 end = eye.add(camera.getViewVector(partialTick).scale(BLOCK_REACH));
        minecraft.hitResult = minecraft.level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, camera));
    }
}
