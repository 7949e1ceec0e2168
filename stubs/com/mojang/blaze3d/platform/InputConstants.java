// Stand-in for Blaze3D's InputConstants: keyboard keys and mouse buttons, named as the game names them.
package com.mojang.blaze3d.platform;

import java.util.List;

public final class InputConstants {
    private static final List<String> BUTTONS = List.of("left", "right", "middle");

    private InputConstants() {
    }

    /**
     * The key with the given name: key.keyboard.CODE, key.mouse.left, right, middle, or key.mouse.N for button N - 1.
     */
    public static Key getKey(String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !parts[0].equals("key")) {
            throw new IllegalArgumentException("Unknown key " + name);
        }
        if (parts[1].equals("keyboard")) {
            return Type.KEYBOARD.getOrCreate(Integer.parseInt(parts[2]));
        }
        int button = BUTTONS.indexOf(parts[2]);
        return Type.MOUSE.getOrCreate(button >= 0 ? button : Integer.parseInt(parts[2]) - 1);
    }

    public enum Type {
        KEYBOARD,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public String getName() {
            if (type == Type.KEYBOARD) {
                return "key.keyboard." + value;
            }
            return "key.mouse." + (value < BUTTONS.size() ? BUTTONS.get(value) : String.valueOf(value + 1));
        }
    }
}
