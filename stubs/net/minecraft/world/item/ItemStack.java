// Stand-in for Minecraft's ItemStack: a count of one item id.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public class ItemStack {
    private final String id;
    private int count;

    public ItemStack(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    /** The name from the id: minecraft:oak_log is Oak Log. */
    public Component getStyledHoverName() {
        // Builds the name from the id's path, where Minecraft uses the translated name with rarity
        // styling.
        return Component.literal(Arrays.stream(id.substring(id.indexOf(':') + 1).split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    @Override
    public String toString() {
        return count + " " + id;
    }
}
