/*
 * Replaces the identity of a Create redstone-link frequency so that the mod's two
 * frequency-carrying items are keyed by what they hold rather than by item alone. equals and
 * hashCode both branch the same way: if either stack is one of those items they defer to recursive
 * helpers, and otherwise they compare item type and dyed colour. The helpers unwrap a linked
 * function's stored stack and walk a compound's two slots. Each equality branch is paired with a
 * matching hash branch, which the frequencies need when used as keys in Create's network maps.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.example.examplemod.content.function.LinkedFunctionData;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Overwrites hashCode() and equals() of the inner class
 * {@link RedstoneLinkNetworkHandler.Frequency}.
 *
 * For LINKED_FUNCTION and COMPOUND_FREQUENCY items the actual
 * function is taken from the data component and compared with
 * {@link ItemStack#hashItemAndComponents} and {@link ItemStack#isSameItemSameComponents}.
 * All other items are compared by item type and colour.
 */
@Mixin(value = RedstoneLinkNetworkHandler.Frequency.class, remap = false)
public abstract class CreateFrequencyMixin {

    /**
     * Binds to Frequency's own stack field; both overwritten methods read only this stack.
     */
    @Shadow(remap = false)
    private ItemStack stack;

    // ── Helpers ────────────────────────────────────────────────────────────────

    @Unique
    private static boolean redstf$isLinkedFunction(ItemStack s) {
        // An empty stack counts as neither mod item.
        return !s.isEmpty() && s.is(RedstFItems.LINKED_FUNCTION.get());
    }

    @Unique
    private static boolean redstf$isCompoundFrequency(ItemStack s) {
        return !s.isEmpty() && s.is(RedstFItems.COMPOUND_FREQUENCY.get());
    }

    @Unique
    private static boolean redstf$isCustomItem(ItemStack s) {
        return redstf$isLinkedFunction(s) || redstf$isCompoundFrequency(s);
    }

    /** Takes the embedded item stack out of a LINKED_FUNCTION data component. */
    @Unique
    private static ItemStack redstf$getFunction(ItemStack s) {
        LinkedFunctionData data = s.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        // Falls back to the outer stack when the component is missing or holds an empty stack, so
        // an unset linked function is keyed by itself and its components.
        return (data != null && !data.function().isEmpty()) ? data.function() : s;
    }

    /** Computes a meaningful hash for a frequency stack. */
    @Unique
    private static int redstf$itemFreqHash(ItemStack s) {
        // Empty gives 0, matching itemFreqEquals, where two empty stacks are equal.
        if (s.isEmpty()) return 0;
        if (redstf$isLinkedFunction(s)) {
            return ItemStack.hashItemAndComponents(redstf$getFunction(s));
        }
        if (redstf$isCompoundFrequency(s)) {
            CompoundFrequencyData data = s.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
            // Compounds without data all equal each other, whatever their other components.
            if (data == null) return s.getItem().hashCode();
            // Slot order matters, as it does in equals. With slot hashes 2 and 5 the result is
            // 31*2+5=67, and swapped it is 31*5+2=157. Each slot is hashed recursively, so it may
            // itself be a linked function or a compound.
            return 31 * redstf$itemFreqHash(data.slot1()) + redstf$itemFreqHash(data.slot2());
        }
        return ItemStack.hashItemAndComponents(s);
    }

    /** Compares two frequency stacks, including the function(s) they hold. */
    @Unique
    private static boolean redstf$itemFreqEquals(ItemStack a, ItemStack b) {
        // After these two checks, the later branches can assume both stacks are filled.
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        if (redstf$isLinkedFunction(a) && redstf$isLinkedFunction(b)) {
            return ItemStack.isSameItemSameComponents(redstf$getFunction(a), redstf$getFunction(b));
        }
        if (redstf$isCompoundFrequency(a) && redstf$isCompoundFrequency(b)) {
            CompoundFrequencyData da = a.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
            CompoundFrequencyData db = b.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
            // A compound without data equals another compound only when that one also has none.
            if (da == null || db == null) return da == db;
            return redstf$itemFreqEquals(da.slot1(), db.slot1())
                && redstf$itemFreqEquals(da.slot2(), db.slot2());
        }
        // Mixed pairs, such as a linked function against a compound or a plain item, end here and
        // compare the outer stacks directly. So a linked function never equals a bare copy of the
        // stack it holds.
        return ItemStack.isSameItemSameComponents(a, b);
    }

    // ── Overwritten methods ────────────────────────────────────────────────────

    @Overwrite(remap = false)
    @Override
    public int hashCode() {
        if (redstf$isCustomItem(stack)) {
            return redstf$itemFreqHash(stack);
        }
        // A missing DYED_COLOR counts as -1 here and in equals, so undyed stacks of one item
        // match.
        int color = stack.has(DataComponents.DYED_COLOR)
            ? stack.get(DataComponents.DYED_COLOR).rgb()
            : -1;
        // Evaluated as (item hash * 31) XOR colour. Components other than colour are ignored for
        // ordinary items.
        return stack.getItem().hashCode() * 31 ^ color;
    }

    @Overwrite(remap = false)
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof RedstoneLinkNetworkHandler.Frequency other) {
            ItemStack otherStack = other.getStack();
            // Taking the helper path when either side is a mod item keeps equals symmetric,
            // because a.equals(b) and b.equals(a) choose the same branch.
            if (redstf$isCustomItem(stack) || redstf$isCustomItem(otherStack)) {
                return redstf$itemFreqEquals(stack, otherStack);
            }
            // Item type and colour for all other items
            int color      = stack.has(DataComponents.DYED_COLOR)      ? stack.get(DataComponents.DYED_COLOR).rgb()      : -1;
            int otherColor = otherStack.has(DataComponents.DYED_COLOR) ? otherStack.get(DataComponents.DYED_COLOR).rgb() : -1;
            return stack.getItem() == otherStack.getItem() && color == otherColor;
        }
        return false;
    }
}
