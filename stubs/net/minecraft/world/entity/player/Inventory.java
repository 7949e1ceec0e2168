// Stand-in for Minecraft's player Inventory: 36 slots of up to 64 items each.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAX_STACK = 64;

    private final ItemStack[] items = new ItemStack[36];

    /** Moves what fits of the stack in, filling stacks of the same item first; true when anything moved. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (boolean emptySlots : new boolean[] {false, true}) {
            for (int slot = 0; slot < items.length && !stack.isEmpty(); slot++) {
                if (emptySlots && items[slot] == null) {
                    items[slot] = new ItemStack(stack.getId(), 0);
                }
                if (items[slot] != null && items[slot].getId().equals(stack.getId())) {
                    int moved = Math.min(MAX_STACK - items[slot].getCount(), stack.getCount());
                    items[slot].setCount(items[slot].getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.getCount() < before;
    }

    @Override
    public String toString() {
        String stacks = Arrays.stream(items).filter(Objects::nonNull).map(ItemStack::toString).collect(Collectors.joining(", "));
        return stacks.isEmpty() ? "empty" : stacks;
    }
}
