/*
 * Draws, on the client, lines and outlines that show which Create redstone links near the player
 * talk to each other, plus small copies of the items stored inside their frequency slots. Each
 * frame after translucent blocks, the render handler reads the visualizer stack's mode and fetches
 * every link network in the client level. It then hands that one network map, the pose stack and
 * shared vertex buffers to one renderer per enabled kind: link lines go into a quad-based
 * translucent type, glow outlines into a line type, and mini items through the item renderer. All
 * geometry is given in world coordinates under a single translation by the negative camera
 * position, and the batch is flushed once at the end. A tick handler turns presses of the mode key
 * into payloads sent to the server.
 */
package com.example.examplemod.client;

import com.example.examplemod.Config;
import com.example.examplemod.ExampleModClient;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.example.examplemod.content.function.LinkedFunctionData;
import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.example.examplemod.content.pixel.PixelBlockEntity;
import com.example.examplemod.content.pixel.PixelPanelBlockEntity;
import com.example.examplemod.content.visualizer.CycleVisModePayload;
import com.example.examplemod.content.visualizer.NetworkVisualizerItem;
import com.example.examplemod.util.NetworkVisualizerHelper;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

/**
 * The static handlers on this class are registered on the client event bus only, so it is not
 * loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "redstf", value = Dist.CLIENT)
public class NetworkVisualizerRenderer {

    /**
     * Reads the configured range on every call, so a changed config value applies from the next
     * frame. Callers pass it to closerThan, which compares squared distances, so the value acts as
     * a radius in blocks around the player's block position.
     */
    private static int getRange() {
        return Config.VISUALIZER_RANGE.get();
    }

    /** Half the width of a thick line, in blocks. */
    private static final float LINE_HALF_WIDTH = 0.025f;
    /**
     * Applied after the facing rotation and the slot offset, so only the item model shrinks and
     * the spacing between items does not.
     */
    private static final float MINI_ITEM_SCALE = 0.18f;

    /** Gives access to RenderType's protected factory and render state shards. */
    private static final class RTAccess extends RenderType {
        /**
         * Subclassing RenderType is what makes its protected create method and shard constants
         * reachable from the static factories below. The constructor only chains to the parent.
         */
        private RTAccess(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }

        /**
         * Translucent position-color quads for link lines. Turning off the depth test lets lines
         * show through blocks, and color-only writes keep them out of the depth buffer. Disabled
         * culling keeps both sides of each billboard visible, whatever way its vertices wind.
         */
        static RenderType thickLines() {
            return create("redstf_thick_lines", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256,
                    false, true,
                    CompositeState.builder()
                            .setShaderState(POSITION_COLOR_SHADER)
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setDepthTestState(NO_DEPTH_TEST)
                            .setWriteMaskState(COLOR_WRITE)
                            .createCompositeState(false));
        }

        /**
         * Line-mode type for glow outlines: each pair of vertices forms one segment. The format
         * carries a normal because the lines shader reads it as the segment direction. An empty
         * width leaves the line width at its default, and like the thick lines this type ignores
         * depth.
         */
        static RenderType glowLines() {
            return create("redstf_glow_lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256,
                    false, false,
                    CompositeState.builder()
                            .setShaderState(RENDERTYPE_LINES_SHADER)
                            .setLineState(new LineStateShard(OptionalDouble.empty()))
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setDepthTestState(NO_DEPTH_TEST)
                            .setWriteMaskState(COLOR_WRITE)
                            .createCompositeState(false));
        }
    }

    /**
     * Built once when the class loads and reused every frame, so each frame's buffer requests use
     * the same render type keys.
     */
    private static final RenderType THICK_LINES = RTAccess.thickLines();
    private static final RenderType GLOW_LINES = RTAccess.glowLines();

    /**
     * Per-frame entry point. It derives the mode flags, gathers the network map once and hands it
     * to each enabled renderer, and every renderer writes world-space coordinates under the same
     * camera translation.
     */
    @SubscribeEvent
    static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only one stage is handled, so the geometry is added exactly once per frame, after
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        // Nothing can be drawn until a player and a client level exist.
        if (mc.player == null || mc.level == null) return;

        // An empty stack means no visualizer was found for the player; the frame returns before
        // anything is pushed on the pose stack.
        ItemStack headStack = NetworkVisualizerHelper.getVisualizerStack(mc.player);
        if (headStack.isEmpty()) return;

        // The stored mode is mapped to the mode used for drawing before either flag below is
        // derived from it.
        int mode = NetworkVisualizerItem.getEffectiveModeForRendering(NetworkVisualizerItem.getMode(headStack));

        ClientLevel level = mc.level;
        BlockPos playerPos = mc.player.blockPosition();

        // Maps each frequency pair to the links registered on it in this level. Every renderer
        // below filters this same map by range and link kind.
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        PoseStack poseStack = event.getPoseStack();
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();

        poseStack.pushPose();
        // After this translation, renderers pass plain world coordinates and the pose matrix turns
        // them into camera-relative ones. Both drawThickLine and drawEdge rely on it.
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        // ALL draws all line kinds. NORMAL to PIXEL each draw one kind. GLOW draws glow only.
        // ALL_GLOW draws all lines plus glow. OFF draws neither. Mini items are drawn in every mode.
        boolean showLines = (mode != NetworkVisualizerItem.MODE_OFF && mode != NetworkVisualizerItem.MODE_GLOW);
        // Taken together, MODE_ALL_GLOW sets both flags, MODE_GLOW sets only glow, MODE_OFF sets
        // neither, and any other mode sets only lines.
        boolean showGlow = (mode == NetworkVisualizerItem.MODE_GLOW || mode == NetworkVisualizerItem.MODE_ALL_GLOW);

        // The thick-line buffer is always requested, even when no lines are drawn.
        VertexConsumer thickBuf = bufferSource.getBuffer(THICK_LINES);
        if (!showLines && showGlow) {
            // Only glow is shown: emit a transparent dummy quad into THICK_LINES.
            Matrix4f m = poseStack.last().pose();
            // Four zero-alpha vertices at the origin make one degenerate, invisible quad, so the
            // thick-line buffer still holds a whole quad in glow-only mode.
            thickBuf.addVertex(m, 0, 0, 0).setColor(1, 1, 1, 0);
            thickBuf.addVertex(m, 0, 0, 0).setColor(1, 1, 1, 0);
            thickBuf.addVertex(m, 0, 0, 0).setColor(1, 1, 1, 0);
            thickBuf.addVertex(m, 0, 0, 0).setColor(1, 1, 1, 0);
        }
        if (showLines) {
            // MODE_ALL and MODE_ALL_GLOW run all four line renderers in order. Any other line mode
            // runs only the renderer whose constant it matches.
            boolean allLines = mode == NetworkVisualizerItem.MODE_ALL || mode == NetworkVisualizerItem.MODE_ALL_GLOW;
            if (allLines || mode == NetworkVisualizerItem.MODE_NORMAL) {
                renderNormalLinks(networks, thickBuf, poseStack, playerPos, camPos, level);
            }
            if (allLines || mode == NetworkVisualizerItem.MODE_LF_CALLGROUP) {
                renderLFCallGroup(networks, thickBuf, poseStack, playerPos, camPos, level);
            }
            if (allLines || mode == NetworkVisualizerItem.MODE_LF_FLOW) {
                renderLFFlow(networks, thickBuf, poseStack, playerPos, camPos, level);
            }
            if (allLines || mode == NetworkVisualizerItem.MODE_PIXEL) {
                renderPixelBlocks(networks, thickBuf, poseStack, playerPos, level, camPos);
            }
        }

        // The glow buffer is requested only when outlines are drawn, unlike the thick-line buffer
        // above.
        if (showGlow) {
            VertexConsumer glowBuf = bufferSource.getBuffer(GLOW_LINES);
            renderGlowOutlines(networks, glowBuf, poseStack, playerPos, level, camPos);
        }
        // Mini items are drawn in every mode, including MODE_OFF.
        renderMiniItems(networks, poseStack, playerPos, bufferSource, level, camera);

        // Vertices were already transformed when they were added, so popping before endBatch does
        // not move them. endBatch then draws every render type used this frame, mini items
        // included.
        poseStack.popPose();
        bufferSource.endBatch();
    }

    // ==================== Mode 1: Plain links ====================

    private static void renderNormalLinks(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                          VertexConsumer buffer, PoseStack poseStack, BlockPos playerPos, Vec3 camPos, Level level) {
        // Draws one line from each sending link to each listening link on the same plain frequency
        // pair. With two senders and three receivers in range that makes six lines, each colored
        // by its sender's transmitted strength.
        for (var entry : networks.entrySet()) {
            // Networks whose key holds a Linked Function item are left to the LF renderers.
            if (isLFNetwork(entry.getKey())) continue;
            Set<IRedstoneLinkable> network = entry.getValue();
            // A network needs at least two members to hold both a sender and a receiver. The size
            // counts every link, including dead or out-of-range ones that the filters below drop.
            if (network == null || network.size() < 2) continue;

            // Both lists keep only live links within range, so a line appears only when both of
            // its ends are near the player. A link that is not listening counts as a sender.
            var senders = network.stream()
                    .filter(l -> l.isAlive() && !l.isListening() && l.getLocation().closerThan(playerPos, getRange()))
                    .toList();
            var receivers = network.stream()
                    .filter(l -> l.isAlive() && l.isListening() && l.getLocation().closerThan(playerPos, getRange()))
                    .toList();

            for (var sender : senders) {
                int signal = sender.getTransmittedStrength();
                // The color depends only on the sender's strength, so every line leaving one
                // sender shares one opaque color.
                float[] color = redstoneColor(signal);
                Vec3 from = linkCenter(sender.getLocation(), level);
                for (var receiver : receivers) {
                    Vec3 to = linkCenter(receiver.getLocation(), level);
                    drawThickLine(buffer, poseStack, from, to, color[0], color[1], color[2], 1.0f, camPos);
                }
            }
        }
    }

    // ==================== Mode 2: LF call groups ====================

    private record SenderInfo(Vec3 pos, int signal) {}
    /**
     * A sender paired with the hash of its call group item, so the computing state can be checked
     * for each call-side sender.
     */
    private record SenderInfoWithCg(Vec3 pos, int signal, int callGroupHash) {}
    /**
     * A receiver paired with its call group hash, so each line from a definition sender can be
     * colored by the call site it reaches.
     */
    private record ReceiverInfoWithCg(Vec3 pos, int callGroupHash) {}

    /**
     * Connects call-side senders to call-side receivers that share both the function item and the
     * call group item, whichever frequency network each link is on. Links with an empty function
     * or call group are skipped, so definition-side links never appear in this mode.
     */
    private static void renderLFCallGroup(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                          VertexConsumer buffer, PoseStack poseStack, BlockPos playerPos, Vec3 camPos, Level level) {
        // key: (function+callGroup hash) -> matches senders to receivers
        Map<Long, List<SenderInfo>> callSenders = new HashMap<>(); // call-side senders
        Map<Long, List<Vec3>> callReceivers = new HashMap<>(); // call-side receivers

        for (var entry : networks.entrySet()) {
            if (!isLFNetwork(entry.getKey())) continue;
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                // Only LinkBehaviour exposes the network key that holds the LF item, so other
                // linkable types are ignored. Range is checked for each link.
                if (!lb.isAlive() || !lb.getLocation().closerThan(playerPos, getRange())) continue;

                ItemStack lfStack = getLFStackFromLink(lb);
                if (lfStack.isEmpty()) continue;
                LinkedFunctionData data = lfStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                // A missing component, an empty function item or an empty call group drops the
                // link from this mode.
                if (data == null || data.function().isEmpty() || data.callGroup().isEmpty()) continue;

                int functionHash = LinkedFunctionLogic.deterministicItemHash(data.function());
                int callGroupHash = LinkedFunctionLogic.deterministicItemHash(data.callGroup());
                // Packs both 32-bit hashes into one key, with the function hash in the high half
                // and the call group hash in the low half. The mask stops a negative call group
                // hash from sign-extending over the high half. For example, a call group hash of
                // -1 contributes 0x00000000FFFFFFFF rather than setting all 64 bits.
                long groupKey = ((long) functionHash << 32) | (callGroupHash & 0xFFFFFFFFL);

                Vec3 center = linkCenter(lb.getLocation(), level);
                // Links that are not listening send; listening links receive.
                if (!lb.isListening()) {
                    callSenders.computeIfAbsent(groupKey, k -> new ArrayList<>())
                            .add(new SenderInfo(center, lb.getTransmittedStrength()));
                } else {
                    callReceivers.computeIfAbsent(groupKey, k -> new ArrayList<>())
                            .add(center);
                }
            }
        }

        // Draw call group links
        for (var entry : callSenders.entrySet()) {
            long groupKey = entry.getKey();
            // Unpacks the key. The arithmetic shift and int cast return the function hash, and the
            // mask followed by a cast returns the call group hash with its sign restored.
            int fnHash = (int) (groupKey >> 32);
            int cgHash = (int) (groupKey & 0xFFFFFFFFL);
            boolean computing = LinkedFunctionClientState.isPartOfCurrentComputation(fnHash, cgHash, false);
            // Computing groups are cyan (0, 1, 1) and all others orange (1, 0.5, 0). The color is
            // chosen once per group because all its senders share the same hashes.
            float cr = computing ? 0f : 1f, cg = computing ? 1f : 0.5f, cb = computing ? 1f : 0f;

            List<Vec3> receivers = callReceivers.getOrDefault(groupKey, List.of());
            // A group with senders but no receivers in range draws nothing.
            if (receivers.isEmpty()) continue;

            for (SenderInfo sender : entry.getValue()) {
                // Alpha rises linearly with strength: 0 gives 0.3, 7 gives about 0.63 and 15 gives
                // 1.0.
                float alpha = 0.3f + 0.7f * (sender.signal() / 15.0f);
                for (Vec3 receiver : receivers) {
                    drawThickLine(buffer, poseStack, sender.pos(), receiver, cr, cg, cb, alpha, camPos);
                }
            }
        }
    }

    // ==================== Mode 3: LF data flow ====================

    private static void renderLFFlow(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                     VertexConsumer buffer, PoseStack poseStack, BlockPos playerPos, Vec3 camPos, Level level) {
        // key: (functionHash << 32) | channelHash
        Map<Long, List<SenderInfoWithCg>> callSenders = new HashMap<>(); // call-side senders
        // Links are split four ways by side and direction. Call side means the LF item carries a
        // call group, and definition side means its call group is empty. Lines then join call
        // senders to definition receivers, and definition senders to call receivers, whenever they
        // share both the function hash and the channel hash.
        Map<Long, List<Vec3>> defReceivers = new HashMap<>(); // definition-side receivers
        Map<Long, List<SenderInfo>> defSenders = new HashMap<>(); // definition-side senders
        Map<Long, List<ReceiverInfoWithCg>> callReceivers = new HashMap<>(); // call-side receivers

        for (var entry : networks.entrySet()) {
            if (!isLFNetwork(entry.getKey())) continue;
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || !lb.getLocation().closerThan(playerPos, getRange())) continue;

                ItemStack lfStack = getLFStackFromLink(lb);
                if (lfStack.isEmpty()) continue;
                LinkedFunctionData data = lfStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                // Unlike the call group mode, an empty call group is allowed here, because it
                // marks the definition side.
                if (data == null || data.function().isEmpty()) continue;

                int functionHash = LinkedFunctionLogic.deterministicItemHash(data.function());
                // The channel hash comes from the non-LF item of the link's own key, so channels
                // carrying different items for one function get different keys.
                int channelHash = getChannelHashFromLink(lb);
                // Packed like the call group key, with the channel hash in the masked low half.
                // Only the high half is unpacked later, as the function hash.
                long flowKey = ((long) functionHash << 32) | (channelHash & 0xFFFFFFFFL);
                boolean isCallSide = !data.callGroup().isEmpty();
                // Definition-side links get 0, and it is not read because their list entries store
                // no call group.
                int cgHash = isCallSide ? LinkedFunctionLogic.deterministicItemHash(data.callGroup()) : 0;

                Vec3 center = linkCenter(lb.getLocation(), level);
                if (isCallSide) {
                    if (!lb.isListening()) {
                        callSenders.computeIfAbsent(flowKey, k -> new ArrayList<>())
                                .add(new SenderInfoWithCg(center, lb.getTransmittedStrength(), cgHash));
                    } else {
                        callReceivers.computeIfAbsent(flowKey, k -> new ArrayList<>())
                                .add(new ReceiverInfoWithCg(center, cgHash));
                    }
                } else {
                    if (lb.isListening()) {
                        defReceivers.computeIfAbsent(flowKey, k -> new ArrayList<>()).add(center);
                    } else {
                        defSenders.computeIfAbsent(flowKey, k -> new ArrayList<>())
                                .add(new SenderInfo(center, lb.getTransmittedStrength()));
                    }
                }
            }
        }

        // Call -> DEF — cold: yellow, computing: cyan
        for (var entry : callSenders.entrySet()) {
            long flowKey = entry.getKey();
            int fnHash = (int) (flowKey >> 32);
            // When no definition receiver shares the key, the list is empty and the sender draws
            // no lines.
            List<Vec3> receivers = defReceivers.getOrDefault(flowKey, List.of());
            for (SenderInfoWithCg sender : entry.getValue()) {
                // The computing state is checked for each sender, because call senders on one key
                // can belong to different call groups.
                boolean computing = LinkedFunctionClientState.isPartOfCurrentComputation(fnHash, sender.callGroupHash(), false);
                // Both branches set green to 1, so a cold line is yellow (1, 1, 0) and a computing
                // line is cyan (0, 1, 1).
                float cr = computing ? 0f : 1f, cg = computing ? 1f : 1f, cb = computing ? 1f : 0f;
                // Same linear alpha as the other modes, computed once for each sender.
                float alpha = 0.3f + 0.7f * (sender.signal() / 15.0f);
                for (Vec3 receiver : receivers) {
                    drawThickLine(buffer, poseStack, sender.pos(), receiver, cr, cg, cb, alpha, camPos);
                }
            }
        }

        // DEF -> Call — cold: magenta, computing: cyan
        for (var entry : defSenders.entrySet()) {
            long flowKey = entry.getKey();
            int fnHash = (int) (flowKey >> 32);
            // Each definition sender fans out to every call-side receiver with the same function
            // and channel.
            List<ReceiverInfoWithCg> receivers = callReceivers.getOrDefault(flowKey, List.of());
            for (SenderInfo sender : entry.getValue()) {
                float alpha = 0.3f + 0.7f * (sender.signal() / 15.0f);
                for (ReceiverInfoWithCg receiver : receivers) {
                    // Here the call group belongs to the receiver, so the computing state is
                    // checked for each line. One definition sender can draw cyan toward one call
                    // site and magenta toward another.
                    boolean computing = LinkedFunctionClientState.isPartOfCurrentComputation(fnHash, receiver.callGroupHash(), false);
                    float cr = computing ? 0f : 1f, cg = computing ? 1f : 0f, cb = computing ? 1f : 1f;
                    drawThickLine(buffer, poseStack, sender.pos(), receiver.pos(), cr, cg, cb, alpha, camPos);
                }
            }
        }
    }

    // ==================== Mode 4: Pixel blocks ====================

    private static void renderPixelBlocks(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                          VertexConsumer buffer, PoseStack poseStack, BlockPos playerPos, Level level,
                                          Vec3 camPos) {
        // Pixel positions come from the client-side position collections on the two block entity
        // classes, not from the network map, and both collections are handled the same way.
        for (BlockPos pixelPos : PixelBlockEntity.CLIENT_POSITIONS) {
            renderPixelAt(pixelPos, networks, buffer, poseStack, playerPos, level, camPos);
        }
        for (BlockPos pixelPos : PixelPanelBlockEntity.CLIENT_POSITIONS) {
            renderPixelAt(pixelPos, networks, buffer, poseStack, playerPos, level, camPos);
        }
    }

    private static void renderPixelAt(BlockPos pixelPos,
                                      Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                      VertexConsumer buffer, PoseStack poseStack, BlockPos playerPos, Level level,
                                      Vec3 camPos) {
        // The pixel and each sender are range-checked separately, so a line is drawn only when
        // both of its ends are in range.
        if (!pixelPos.closerThan(playerPos, getRange())) return;

        BlockEntity be = level.getBlockEntity(pixelPos);
        if (be == null) return;

        // Both block entity types expose six frequency slots through getFreqItem. Any other block
        // entity found at a listed position is skipped.
        ItemStack[] freqItems = new ItemStack[6];
        if (be instanceof PixelBlockEntity pbe) {
            for (int i = 0; i < 6; i++) freqItems[i] = pbe.getFreqItem(i);
        } else if (be instanceof PixelPanelBlockEntity ppbe) {
            for (int i = 0; i < 6; i++) freqItems[i] = ppbe.getFreqItem(i);
        } else {
            return;
        }

        Vec3 pixelCenter = linkCenter(pixelPos, level);

        // Slots pair up into channels: slots 0 and 1 form channel 0, slots 2 and 3 form channel 1,
        // and slots 4 and 5 form channel 2. Each pair is looked up as one frequency key, the same
        // shape that the network map uses.
        for (int channel = 0; channel < 3; channel++) {
            int s0 = channel * 2;
            int s1 = channel * 2 + 1;

            // A channel with both slots empty is skipped. If only one slot is empty, the pair is
            // still looked up, with the empty slot alongside the filled one.
            if (freqItems[s0].isEmpty() && freqItems[s1].isEmpty()) continue;

            Couple<RedstoneLinkNetworkHandler.Frequency> key = Couple.create(
                    RedstoneLinkNetworkHandler.Frequency.of(freqItems[s0]),
                    RedstoneLinkNetworkHandler.Frequency.of(freqItems[s1]));

            Set<IRedstoneLinkable> network = networks.get(key);
            // No entry means no link in this level uses that frequency pair.
            if (network == null) continue;

            // Channel 0 draws red, channel 1 green and channel 2 blue.
            float cr = (channel == 0) ? 1f : 0f, cg = (channel == 1) ? 1f : 0f, cb = (channel == 2) ? 1f : 0f;

            // Only live senders in range draw. Each line runs from the sender to the pixel's
            // center.
            for (IRedstoneLinkable sender : network) {
                if (!sender.isAlive() || sender.isListening() || !sender.getLocation().closerThan(playerPos, getRange())) continue;
                float signal = sender.getTransmittedStrength();
                // Strength 15 gives alpha 1.0 and strength 0 gives 0.3.
                float alpha = 0.3f + 0.7f * (signal / 15.0f);
                Vec3 from = linkCenter(sender.getLocation(), level);
                drawThickLine(buffer, poseStack, from, pixelCenter, cr, cg, cb, alpha, camPos);
            }
        }
    }

    /**
     * Outlines every in-range LinkBehaviour block once, colored by its role. It uses cyan while
     * its function and call group are part of the current computation, orange for a cold call
     * side, and yellow or magenta for a definition receiver or sender. Plain channels, and LF
     * links without data, are white.
     */
    private static void renderGlowOutlines(
            Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
            VertexConsumer lineBuffer, PoseStack poseStack, BlockPos playerPos, Level level, Vec3 camPos) {

        // Holds positions already outlined. A block found in several networks is drawn once, in
        // the color of whichever network the map iteration reaches first.
        Set<BlockPos> visited = new HashSet<>();

        for (var entry : networks.entrySet()) {
            boolean lf = isLFNetwork(entry.getKey());
            Set<IRedstoneLinkable> network = entry.getValue();
            if (network == null) continue;

            for (IRedstoneLinkable linkable : network) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                BlockPos pos = lb.getLocation();
                // The range check runs first, so only in-range positions are recorded. visited.add
                // returns false for a repeated position.
                if (!pos.closerThan(playerPos, getRange()) || !visited.add(pos)) continue;

                float cr, cg, cb;
                if (lf) {
                    ItemStack lfStack = getLFStackFromLink(lb);
                    LinkedFunctionData data = lfStack.isEmpty() ? null
                            : lfStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                    // With data present exactly one of these is true. Without data both are false,
                    // which leads to the white fallback unless the computing check says otherwise.
                    boolean isCallSide = data != null && !data.callGroup().isEmpty();
                    boolean isDef = data != null && data.callGroup().isEmpty();

                    int fnHash = data != null ? LinkedFunctionLogic.deterministicItemHash(data.function()) : 0;
                    int cgHash = data != null ? LinkedFunctionLogic.deterministicItemHash(data.callGroup()) : 0;
                    // The third argument tells the check whether this is a definition link.
                    // Missing data passes 0 for both hashes and false.
                    boolean computing = LinkedFunctionClientState.isPartOfCurrentComputation(fnHash, cgHash, isDef);

                    if (computing) {
                        cr = 0; cg = 1f; cb = 1f; // Cyan — computing
                    } else if (isCallSide) {
                        cr = 1f; cg = 0.5f; cb = 0f; // Orange — cold call side
                    } else if (isDef) {
                        if (lb.isListening()) {
                            cr = 1f; cg = 1f; cb = 0f; // Yellow — definition receiver
                        } else {
                            cr = 1f; cg = 0f; cb = 1f; // Magenta — definition sender
                        }
                    } else {
                        cr = 1f; cg = 1f; cb = 1f; // white fallback
                    }
                } else {
                    cr = 1f; cg = 1f; cb = 1f; // white for plain channels
                }

                // The shape is read from the current client block state, so the outline follows
                // the block's actual geometry.
                BlockState state = level.getBlockState(pos);
                VoxelShape shape = state.getShape(level, pos);
                // An empty shape has no boxes to outline, so the block is skipped.
                if (shape.isEmpty()) continue;

                // Alpha is fixed at 1, and only the edges facing the camera are drawn.
                drawShapeOutlineCulled(lineBuffer, poseStack, shape, pos, cr, cg, cb, 1.0f, camPos);
            }
        }
    }

    // ==================== Mini-items ====================

    private static void renderMiniItems(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks,
                                        PoseStack poseStack, BlockPos playerPos,
                                        MultiBufferSource bufferSource, Level level, Camera camera) {
        // For each in-range link block, draws the items stored inside the LF or compound frequency
        // items in its two frequency slots, shrunk and laid on the block's front face. The two
        // slots' item rows sit on opposite sides of a base point along slotAxis.
        Minecraft mc = Minecraft.getInstance();
        ItemRenderer itemRenderer = mc.getItemRenderer();

        // Each block position is handled once, as in the glow outlines.
        Set<BlockPos> visited = new HashSet<>();

        for (var entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                BlockPos pos = lb.getLocation();
                if (!pos.closerThan(playerPos, getRange()) || !visited.add(pos)) continue;

                // Get block's actual channel items from its NetworkKey
                var key = lb.getNetworkKey();
                // Items come from the link's own network key, so the block's first and second
                // frequency feed the first and second mini-item rows.
                ItemStack first = key.getFirst().getStack();
                ItemStack second = key.getSecond().getStack();

                // Render slot0 items on the "first" position, slot1 items on the "second" position
                boolean firstHasInner = hasInnerItems(first);
                boolean secondHasInner = hasInnerItems(second);
                // Only LF and compound frequency items that hold something produce mini items. A
                // block whose slots hold neither is skipped before its state and light are read.
                if (!firstHasInner && !secondHasInner) continue;

                BlockState state = level.getBlockState(pos);
                // Light is sampled at the link block itself, so the items are lit like the block.
                int light = LevelRenderer.getLightColor(level, pos);

                // Use the block's FACING property, defaulting to UP
                Direction facing = Direction.UP;
                if (state.hasProperty(DirectionalBlock.FACING)) {
                    facing = state.getValue(DirectionalBlock.FACING);
                }

                // base = block center moved against the facing by 0.2475
                Vec3 blockCenter = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                Vec3 facingVec = Vec3.atLowerCornerOf(facing.getNormal());
                // Base sits 0.2475 blocks from the center, against the facing. For example, a
                // block at y = 10 facing UP gets base y = 10 + 0.5 - 0.2475 = 10.2525.
                Vec3 base = blockCenter.subtract(facingVec.scale(0.2475));

                // Slot offset: perpendicular to face normal in the face plane, centered at base
                Vec3 slotAxis;
                // slotAxis lies in the face plane: along Z for the up and down facings, and along
                // Y for the four side facings. All six directions are listed, so the default
                // branch is never taken.
                switch (facing) {
                    case UP    -> slotAxis = new Vec3(0, 0, -1); // Z on top face
                    case DOWN  -> slotAxis =  new Vec3(0, 0, 1); // Z on bottom face
                    case NORTH -> slotAxis =  new Vec3(0, -1, 0); // Y on north face
                    case SOUTH -> slotAxis =  new Vec3(0, -1, 0); // Y on south face
                    case EAST  -> slotAxis =  new Vec3(0, -1, 0); // Y on east face
                    case WEST  -> slotAxis =  new Vec3(0, -1, 0); // Y on west face
                    default    -> slotAxis =  new Vec3(0, -1, 0);
                }

                // Render slot0 -> first, slot1 -> second
                double spread = 0.156;
                // The first slot's row goes 0.156 blocks along the negated slot axis and the
                // second slot's row 0.156 along it. For UP this puts the first row at base z +
                // 0.156 and the second at base z - 0.156.
                if (firstHasInner) {
                    renderSlotMiniItems(first, poseStack, itemRenderer, bufferSource, level, base.add(slotAxis.scale(-spread)), facing, light);
                }
                if (secondHasInner) {
                    renderSlotMiniItems(second, poseStack, itemRenderer, bufferSource, level, base.add(slotAxis.scale(spread)), facing, light);
                }
            }
        }
    }

    /**
     * Renders all inner items of a slot horizontally centered at base position.
     * Items spread evenly on the local X axis (which is aligned to the face plane).
     */
    private static void renderSlotMiniItems(ItemStack slotStack, PoseStack poseStack,
                                             ItemRenderer itemRenderer, MultiBufferSource bufferSource,
                                             Level level, Vec3 worldPos, Direction facing, int light) {
        // Filled in a fixed order, function then call group or slot1 then slot2, which becomes
        // their left-to-right order.
        List<ItemStack> inner = new ArrayList<>();
        collectInnerItems(slotStack, inner);
        if (inner.isEmpty()) return;

        float spacing = 0.12f;
        float totalW = inner.size() * spacing;
        // Centers the row on worldPos: with n items each offset is (i - (n - 1) / 2) * 0.12. Two
        // items land at -0.06 and +0.06, and a single item lands at 0.
        float startOff = -totalW / 2f + spacing / 2f;

        for (int i = 0; i < inner.size(); i++) {
            ItemStack item = inner.get(i);
            // collectInnerItems adds only non-empty stacks, so this check only guards the draw.
            if (item.isEmpty()) continue;

            poseStack.pushPose();
            poseStack.translate(worldPos.x, worldPos.y, worldPos.z);
            // The rotation comes after the world translation and before the row offset, so the
            // offset runs along the rotated local X axis, within the face.
            applyFacingRotation(poseStack, facing);
            poseStack.translate(startOff + i * spacing, 0, 0);
            poseStack.scale(MINI_ITEM_SCALE, MINI_ITEM_SCALE, MINI_ITEM_SCALE);

            // The FIXED display context draws the item as it appears in an item frame. Each item's
            // pose is pushed and popped, so offsets do not build up across the loop.
            itemRenderer.renderStatic(item, ItemDisplayContext.FIXED, light,
                    OverlayTexture.NO_OVERLAY, poseStack, bufferSource, level, 0);
            poseStack.popPose();
        }
    }

    /**
     * Rotates the local coordinate system from item-local to face-local.
     * Item-local: X = right (along face), Y = up (toward surface), Z = out (toward player).
     * Face-local:  maps to the actual block face so X always runs along the face plane.
     */
    private static void applyFacingRotation(PoseStack poseStack, Direction facing) {
        // UP and DOWN first tip the item a quarter turn about X, then give it a half turn about Z.
        // The four side facings turn only about Y, and NORTH keeps the identity.
        switch (facing) {
            case UP -> {
                poseStack.mulPose(Axis.XP.rotationDegrees(-90));
                poseStack.mulPose(Axis.ZP.rotationDegrees(180));
            }
            case DOWN -> {
                poseStack.mulPose(Axis.XP.rotationDegrees(90));
                poseStack.mulPose(Axis.ZP.rotationDegrees(180));
            }
            case NORTH -> {}                        // identity
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180));
            case EAST  -> poseStack.mulPose(Axis.YP.rotationDegrees(90));
            case WEST  -> poseStack.mulPose(Axis.YP.rotationDegrees(-90));
        }
    }

    /**
     * True exactly when collectInnerItems would add at least one stack: a linked function with a
     * function or call group, or a compound frequency with either slot filled. Any other item
     * returns false.
     */
    private static boolean hasInnerItems(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(RedstFItems.LINKED_FUNCTION.get())) {
            LinkedFunctionData data = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
            return data != null && (!data.function().isEmpty() || !data.callGroup().isEmpty());
        }
        if (stack.is(RedstFItems.COMPOUND_FREQUENCY.get())) {
            CompoundFrequencyData data = stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
            return data != null && (!data.slot1().isEmpty() || !data.slot2().isEmpty());
        }
        return false;
    }

    /**
     * Appends only non-empty inner stacks, in the order renderSlotMiniItems lays them out. Other
     * item types add nothing.
     */
    private static void collectInnerItems(ItemStack stack, List<ItemStack> out) {
        if (stack.isEmpty()) return;
        if (stack.is(RedstFItems.LINKED_FUNCTION.get())) {
            LinkedFunctionData data = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
            if (data != null) {
                if (!data.function().isEmpty()) out.add(data.function());
                if (!data.callGroup().isEmpty()) out.add(data.callGroup());
            }
        } else if (stack.is(RedstFItems.COMPOUND_FREQUENCY.get())) {
            CompoundFrequencyData data = stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
            if (data != null) {
                if (!data.slot1().isEmpty()) out.add(data.slot1());
                if (!data.slot2().isEmpty()) out.add(data.slot2());
            }
        }
    }

    // ==================== Input ====================

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Runs after each client tick. Key presses are only read once a player exists.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // consumeClick returns true once for each buffered press, so several presses in one tick
        // send one payload each. Presses made while there is no player stay unconsumed.
        while (ExampleModClient.VIS_MODE_KEY.consumeClick()) {
            // Ask the server to cycle the visualizer mode.
            PacketDistributor.sendToServer(new CycleVisModePayload());
        }
    }

    // ==================== Helpers ====================

    /**
     * Returns the center of the block's actual visible shape, not the raw block center.
     * This handles partial blocks (slabs, walls, trapdoors, etc.) naturally -- if a block
     * has geometry, the line is drawn to the center of that geometry. Blocks with no shape
     * at all fall back to {@link Vec3#atCenterOf}.
     *
     * @param pos the BlockPos to get the visual center of
     * @param level the Level
     * @return the visual center of the block's shape, or block center if shape is empty
     */
    private static Vec3 linkCenter(BlockPos pos, Level level) {
        // Uses the bounds of the whole shape, so a shape spanning y 0 to 0.5 centers at y + 0.25.
        // For an L-shaped shape this point can lie outside the geometry.
        BlockState state = level.getBlockState(pos);
        VoxelShape shape = state.getShape(level, pos);
        if (shape.isEmpty()) {
            return Vec3.atCenterOf(pos);
        }
        AABB bounds = shape.bounds();
        return new Vec3(
                pos.getX() + (bounds.minX + bounds.maxX) / 2.0,
                pos.getY() + (bounds.minY + bounds.maxY) / 2.0,
                pos.getZ() + (bounds.minZ + bounds.maxZ) / 2.0
        );
    }

    /**
     * Hashes whichever slot does not hold the LF item: the second slot when the first holds one,
     * otherwise the first. An empty stack gives 0. Because hashItemAndComponents includes
     * components, the same item with different components hashes differently.
     */
    private static int getChannelHashFromKey(Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        ItemStack first = key.getFirst().getStack();
        ItemStack last = key.getSecond().getStack();
        boolean lfInFirst = !first.isEmpty() && first.is(RedstFItems.LINKED_FUNCTION.get());
        ItemStack channelStack = lfInFirst ? last : first;
        return channelStack.isEmpty() ? 0 : ItemStack.hashItemAndComponents(channelStack);
    }

    /**
     * Maps strength to a red ramp that turns slightly toward orange only near the top. Red is 0.3
     * at strength 0 and 0.4 + 0.6f above it, so 1 gives 0.44 and 15 gives 1.0. Green stays 0 until
     * f*f*0.7 exceeds 0.5, which starts at 13 (about 0.026) and reaches 0.2 at 15. Blue would need
     * f*f above 7/6, so it stays 0 for every strength from 0 to 15.
     */
    private static float[] redstoneColor(int signal) {
        float f = signal / 15.0f;
        float r = f * 0.6f + (signal == 0 ? 0.3f : 0.4f);
        float g = Math.max(0f, Math.min(1f, f * f * 0.7f - 0.5f));
        float b = Math.max(0f, Math.min(1f, f * f * 0.6f - 0.7f));
        return new float[]{r, g, b};
    }

    /**
     * True when either frequency slot holds a Linked Function item. The plain-link renderer skips
     * these networks, while the LF renderers and the glow colors rely on them.
     */
    private static boolean isLFNetwork(Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        ItemStack first = key.getFirst().getStack();
        ItemStack last = key.getSecond().getStack();
        return (!first.isEmpty() && first.is(RedstFItems.LINKED_FUNCTION.get()))
                || (!last.isEmpty() && last.is(RedstFItems.LINKED_FUNCTION.get()));
    }

    /**
     * Checks the first slot before the second, so a key with LF items in both slots yields the
     * first. A key with no LF item gives ItemStack.EMPTY.
     */
    private static ItemStack getLFStack(Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        // Prefer the slot that actually contains a Linked Function item
        ItemStack first = key.getFirst().getStack();
        if (!first.isEmpty() && first.is(RedstFItems.LINKED_FUNCTION.get())) return first;
        ItemStack last = key.getSecond().getStack();
        if (!last.isEmpty() && last.is(RedstFItems.LINKED_FUNCTION.get())) return last;
        return ItemStack.EMPTY;
    }

    /** Gets the LF ItemStack directly from the link's own NetworkKey. */
    private static ItemStack getLFStackFromLink(LinkBehaviour lb) {
        return getLFStack(lb.getNetworkKey());
    }

    /** Gets the channel item hash from the link's own NetworkKey. */
    private static int getChannelHashFromLink(LinkBehaviour lb) {
        return getChannelHashFromKey(lb.getNetworkKey());
    }

    // ==================== Line Rendering ====================

    private static void drawThickLine(VertexConsumer buffer, PoseStack poseStack,
                                      Vec3 start, Vec3 end,
                                      float r, float g, float b, float a, Vec3 camPos) {
        // Builds one flat quad extending LINE_HALF_WIDTH to each side of the segment and turned
        // toward the camera, so each line is 0.05 blocks wide.
        Vec3 dir = end.subtract(start);
        // A segment whose ends coincide produces no quad, and returning here keeps normalize from
        // working on a zero vector.
        if (dir.lengthSqr() < 1.0e-8) return;
        dir = dir.normalize();

        // The view direction from the midpoint is used for the whole line.
        Vec3 mid = start.add(end).scale(0.5);
        Vec3 toCamera = camPos.subtract(mid);
        if (toCamera.lengthSqr() < 1.0e-8) toCamera = new Vec3(0, 1, 0);
        toCamera = toCamera.normalize();

        // side is perpendicular to both the line and the view direction, which is what turns the
        // quad toward the camera.
        Vec3 side = dir.cross(toCamera);
        // When the line points straight at the camera, this cross product vanishes, so the world
        // up axis is used instead.
        if (side.lengthSqr() < 1.0e-8) {
            side = dir.cross(new Vec3(0, 1, 0));
        }
        side = side.normalize().scale(LINE_HALF_WIDTH);

        // The corners are world coordinates, and this matrix carries the camera translation pushed
        // in onRenderLevelStage.
        Matrix4f matrix = poseStack.last().pose();
        float sx0 = (float) (start.x + side.x), sy0 = (float) (start.y + side.y), sz0 = (float) (start.z + side.z);
        float sx1 = (float) (start.x - side.x), sy1 = (float) (start.y - side.y), sz1 = (float) (start.z - side.z);
        float ex0 = (float) (end.x + side.x), ey0 = (float) (end.y + side.y), ez0 = (float) (end.z + side.z);
        float ex1 = (float) (end.x - side.x), ey1 = (float) (end.y - side.y), ez1 = (float) (end.z - side.z);

        // The vertices run start+side, start-side, end-side, end+side, walking the quad's
        // perimeter in the order QUADS mode expects.
        buffer.addVertex(matrix, sx0, sy0, sz0).setColor(r, g, b, a);
        buffer.addVertex(matrix, sx1, sy1, sz1).setColor(r, g, b, a);
        buffer.addVertex(matrix, ex1, ey1, ez1).setColor(r, g, b, a);
        buffer.addVertex(matrix, ex0, ey0, ez0).setColor(r, g, b, a);
    }

    // ==================== Glow Outline ====================

    /**
     * Draws the outline of a block shape using back-face culling.
     * For each AABB in the shape, only edges of "visible faces" (faces facing the camera)
     * are drawn. This eliminates interior chaos from overlapping AABBs while keeping
     * correct silhouette and per-face exposure (e.g., for glass with thin AABBs).
     *
     * @param lineBuffer  the line buffer
     * @param poseStack   the current pose stack (at world origin)
     * @param shape       the VoxelShape of the block
     * @param pos         block position
     * @param r, g, b, a  RGBA color
     * @param camPos      camera world position
     */
    private static void drawShapeOutlineCulled(VertexConsumer lineBuffer, PoseStack poseStack,
                                               VoxelShape shape, BlockPos pos,
                                               float r, float g, float b, float a, Vec3 camPos) {
        // The shape's boxes are in block-local units, so each one is offset by the block position.
        Matrix4f matrix = poseStack.last().pose();
        double px = pos.getX(), py = pos.getY(), pz = pos.getZ();

        // shape.toAabbs() returns AABBs in block-local coordinates (0–1)
        for (AABB box : shape.toAabbs()) {
            // Block-local bounds → world coordinates
            double x0 = box.minX + px, y0 = box.minY + py, z0 = box.minZ + pz;
            double x1 = box.maxX + px, y1 = box.maxY + py, z1 = box.maxZ + pz;

            // Compute which faces are visible from the camera
            boolean xp = camPos.x > x1;  // +X face visible
            // A camera lying between a box's two planes on an axis sees neither face on that axis.
            // A camera inside the box sees no face, so no edges are drawn for that box.
            boolean xn = camPos.x < x0;  // -X face visible
            boolean yp = camPos.y > y1;  // +Y face visible
            boolean yn = camPos.y < y0;  // -Y face visible
            boolean zp = camPos.z > z1;  // +Z face visible
            boolean zn = camPos.z < z0;  // -Z face visible

            // Draw only edges adjacent to visible faces

            // --- Bottom edges (Y-) ---
            if (yn || zn) drawEdge(lineBuffer, matrix, x0, y0, z0, x1, y0, z0, r, g, b, a); // (-Z,-Y): X edge
            // An edge is drawn when either face meeting at it is visible. For example, with the
            // camera above and east of the box, the four top edges, the bottom +X edge and the two
            // vertical +X edges are drawn, seven in all.
            if (yn || zp) drawEdge(lineBuffer, matrix, x0, y0, z1, x1, y0, z1, r, g, b, a); // (+Z,-Y): X edge
            if (yn || xn) drawEdge(lineBuffer, matrix, x0, y0, z0, x0, y0, z1, r, g, b, a); // (-X,-Y): Z edge
            if (yn || xp) drawEdge(lineBuffer, matrix, x1, y0, z0, x1, y0, z1, r, g, b, a); // (+X,-Y): Z edge

            // --- Top edges (Y+) ---
            if (yp || zn) drawEdge(lineBuffer, matrix, x0, y1, z0, x1, y1, z0, r, g, b, a); // (-Z,+Y): X edge
            if (yp || zp) drawEdge(lineBuffer, matrix, x0, y1, z1, x1, y1, z1, r, g, b, a); // (+Z,+Y): X edge
            if (yp || xn) drawEdge(lineBuffer, matrix, x0, y1, z0, x0, y1, z1, r, g, b, a); // (-X,+Y): Z edge
            if (yp || xp) drawEdge(lineBuffer, matrix, x1, y1, z0, x1, y1, z1, r, g, b, a); // (+X,+Y): Z edge

            // --- Vertical edges ---
            if (zn || xn) drawEdge(lineBuffer, matrix, x0, y0, z0, x0, y1, z0, r, g, b, a); // (-Z,-X): Y edge
            if (zn || xp) drawEdge(lineBuffer, matrix, x1, y0, z0, x1, y1, z0, r, g, b, a); // (-Z,+X): Y edge
            if (zp || xn) drawEdge(lineBuffer, matrix, x0, y0, z1, x0, y1, z1, r, g, b, a); // (+Z,-X): Y edge
            if (zp || xp) drawEdge(lineBuffer, matrix, x1, y0, z1, x1, y1, z1, r, g, b, a); // (+Z,+X): Y edge
        }
    }

    /**
     * Draws a single edge as a line segment, using its direction as the vertex normal.
     */
    private static void drawEdge(VertexConsumer buffer, Matrix4f matrix,
                                  double x0, double y0, double z0,
                                  double x1, double y1, double z1,
                                  float r, float g, float b, float a) {
        // The normal is the edge's unit direction, which the lines shader uses to widen the
        // segment on screen.
        float dx = (float)(x1 - x0), dy = (float)(y1 - y0), dz = (float)(z1 - z0);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length edge, such as one along a box with no thickness, is dropped so the
        // division below never divides by zero.
        if (len < 1.0e-6f) return;
        dx /= len; dy /= len; dz /= len;

        // Each call adds two vertices, which form one segment in LINES mode.
        buffer.addVertex(matrix, (float) x0, (float) y0, (float) z0)
              .setColor(r, g, b, a).setNormal(dx, dy, dz);
        buffer.addVertex(matrix, (float) x1, (float) y1, (float) z1)
              .setColor(r, g, b, a).setNormal(dx, dy, dz);
    }

}
