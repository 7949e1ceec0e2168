/*
 * Lets several key mappings bound to the same key all receive input. After the static click and
 * set handlers finish, it walks every registered mapping and repeats the click count increment or
 * the down state on each one bound to that key, other than the mapping the key lookup map holds.
 */
package dev.peldavia.itempickup.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyMapping.class)
public abstract class KeyMappingMixin {
    @Shadow @Final private static Map<String, KeyMapping> ALL;
    @Shadow @Final private static Map<InputConstants.Key, KeyMapping> MAP;
    @Shadow private InputConstants.Key key;
    @Shadow private int clickCount;
    @Shadow public abstract void setDown(boolean down);

    /**
     * Runs after the body of click, so only mappings other than the one MAP returns get the extra
     * count here.
     */
    @Inject(method = "click", at = @At("TAIL"))
    private static void itempickup$clickAll(InputConstants.Key key, CallbackInfo ci) {
        for (KeyMapping mapping : ALL.values()) {
            if (itempickup$isShadowed(mapping, key)) {
                ((KeyMappingMixin) (Object) mapping).clickCount++;
            }
        }
    }

    /**
     * Mirrors the same pressed or released state onto every shadowed mapping, so releasing the key
     * clears them as well.
     */
    @Inject(method = "set", at = @At("TAIL"))
    private static void itempickup$setAll(InputConstants.Key key, boolean down, CallbackInfo ci) {
        for (KeyMapping mapping : ALL.values()) {
            if (itempickup$isShadowed(mapping, key)) {
                ((KeyMappingMixin) (Object) mapping).setDown(down);
            }
        }
    }

    // A mapping bound to this key that vanilla's key lookup does not return, so it would otherwise get no input.
    private static boolean itempickup$isShadowed(KeyMapping mapping, InputConstants.Key key) {
        return ((KeyMappingMixin) (Object) mapping).key.equals(key) && MAP.get(key) != mapping;
    }
}
