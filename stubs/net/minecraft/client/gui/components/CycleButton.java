// Stand-in for Minecraft's CycleButton: each click moves to the next value and reports it.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, String> names;
    private final boolean onlyValue;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(Component label, Builder<T> builder, OnValueChange<T> onValueChange) {
        super(label);
        this.values = builder.values;
        this.names = builder.names;
        this.onlyValue = builder.onlyValue;
        this.value = builder.initial;
        this.onValueChange = onValueChange;
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), on -> on ? "ON" : "OFF", initial);
    }

    @Override
    public void onClick() {
        // Always steps forward, wrapping at the end, while Minecraft's CycleButton steps back
        // while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    @Override
    protected String text() {
        return onlyValue ? names.apply(value) : message.getString() + ": " + names.apply(value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, String> names;
        private final T initial;
        private boolean onlyValue;

        private Builder(List<T> values, Function<T, String> names, T initial) {
            this.values = values;
            this.names = names;
            this.initial = initial;
        }

        public Builder<T> displayOnlyValue() {
            onlyValue = true;
            return this;
        }

        /**
         * Position and size are ignored here, unlike in Minecraft.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(label, this, onValueChange);
        }
    }
}
