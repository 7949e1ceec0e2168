// Stand-in for Minecraft's Level: the one world that the client and the integrated server share, holding entities
// by id and solid unit blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** The lowest corner of each block. */
    private final Set<Vec3> blocks = new HashSet<>();

    public void addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Collection<Entity> getEntities() {
        return List.copyOf(entities.values());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void setBlock(int x, int y, int z) {
        blocks.add(new Vec3(x, y, z));
    }

    /** The first block the ray meets, or its end when it meets none. */
    public HitResult clip(ClipContext context) {
        Vec3 hit = context.to();
        for (Vec3 block : blocks) {
            Vec3 entry = new AABB(block.x(), block.y(), block.z(), block.x() + 1, block.y() + 1, block.z() + 1)
                    .clip(context.from(), context.to()).orElse(hit);
            if (context.from().distanceToSqr(entry) < context.from().distanceToSqr(hit)) {
                hit = entry;
            }
        }
        return new HitResult(hit);
    }
}
