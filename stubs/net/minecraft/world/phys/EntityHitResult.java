// Stand-in for Minecraft's EntityHitResult: a ray cast that stopped at an entity. The stand-in world's crosshair
// only ever stops at blocks.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
    public EntityHitResult(Vec3 location) {
        super(location);
    }
}
