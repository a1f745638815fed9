// Stand-in for NeoForge's ConfigurationScreen: plain, written from the mod's calls (a titled screen that returns to its parent).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId()));
        this.parent = parent;
    }

    @Override public void onClose() { minecraft.setScreen(parent); }
}
