/*
 * Registers two light-emitting blocks, pixel_block and pixel_panel, under the redstf namespace,
 * each with a matching block item and block entity type. Each entry is a supplier kept in a
 * DeferredHolder, so nothing is built until its register fires. The item and block entity
 * suppliers call get() on the block holder, so they rely on the block already being registered.
 * The panel differs from the block only by noOcclusion.
 */
package com.example.examplemod.content;

import com.example.examplemod.content.pixel.PixelBlock;
import com.example.examplemod.content.pixel.PixelBlockEntity;
import com.example.examplemod.content.pixel.PixelBlockItem;
import com.example.examplemod.content.pixel.PixelPanelBlock;
import com.example.examplemod.content.pixel.PixelPanelBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RedstFBlocks {
    /**
     * These are three separate registers for the same namespace. Each creates its entries only
     * once it is attached to the mod event bus.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("redstf");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("redstf");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "redstf");

    /** Pixel block (emits light). */
    public static final DeferredHolder<Block, PixelBlock> PIXEL_BLOCK = BLOCKS.register(
            "pixel_block",
            () -> new PixelBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> 5))
    );

    /**
     * The item shares the pixel_block id with its block. It wraps the block instance that is
     * resolved when this supplier runs.
     */
    public static final DeferredHolder<Item, PixelBlockItem> PIXEL_BLOCK_ITEM = ITEMS.register(
            "pixel_block",
            () -> new PixelBlockItem(PIXEL_BLOCK.get(), new Item.Properties())
    );

    /**
     * build(null) gives no data-fixer type, so saved data for this block entity gets no version
     * upgrades. The type accepts only PIXEL_BLOCK as its valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PixelBlockEntity>> PIXEL_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "pixel_block",
                    () -> BlockEntityType.Builder.of(PixelBlockEntity::new, PIXEL_BLOCK.get()).build(null)
            );

    /** Pixel panel (emits light, no occlusion). */
    public static final DeferredHolder<Block, PixelPanelBlock> PIXEL_PANEL = BLOCKS.register(
            "pixel_panel",
            () -> new PixelPanelBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> 5)
                    .noOcclusion())
    );

    public static final DeferredHolder<Item, PixelBlockItem> PIXEL_PANEL_ITEM = ITEMS.register(
            "pixel_panel",
            () -> new PixelBlockItem(PIXEL_PANEL.get(), new Item.Properties())
    );

    /**
     * This follows the same pattern as PIXEL_BLOCK_ENTITY but is bound only to the panel. The
     * panel has the same strength, sound and a constant light level of 5 in every state, but it
     * does not hide neighbouring faces.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PixelPanelBlockEntity>> PIXEL_PANEL_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "pixel_panel",
                    () -> BlockEntityType.Builder.of(PixelPanelBlockEntity::new, PIXEL_PANEL.get()).build(null)
            );
}
