package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFMenus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The panel's block entity: the same six slots and colour as a pixel block, with its own type and menu.
 */
public class PixelPanelBlockEntity extends PixelBlockEntity {
    /** Positions of loaded pixel panels on the client, for the visualizer. */
    public static final Set<BlockPos> CLIENT_POSITIONS = ConcurrentHashMap.newKeySet();

    public PixelPanelBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.redstf.pixel_panel");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new PixelPanelMenu(RedstFMenus.PIXEL_PANEL_MENU.get(), containerId, playerInventory, this);
    }
}
