/*
 * Gives ModMenu a factory for a ConfigScreen that edits the same itempickup.properties file
 * PickupConfig reads, using PickupConfig's defaults, numeric bounds and allowed choices.
 */
package dev.peldavia.itempickup;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

/**
 * Provides the properties-file config screen to ModMenu.
 */
public class ItemPickupModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ConfigScreen(parent,
                FabricLoader.getInstance().getConfigDir().resolve("itempickup.properties"),
                Component.literal(FabricLoader.getInstance().getModContainer("itempickup")
                        .map(mod -> mod.getMetadata().getName()).orElse("itempickup")),
                PickupConfig.defaults(),
                PickupConfig.RANGES,
                PickupConfig.CHOICES);
    }
}
