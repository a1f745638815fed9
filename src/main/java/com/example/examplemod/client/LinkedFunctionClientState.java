package com.example.examplemod.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Client state for linked function computing status.
 * Tracks which (functionHash, callGroupHash) pairs are currently computing.
 */
public final class LinkedFunctionClientState {

    // Set of computing (functionHash, callGroupHash) pairs packed into long
    private static final Set<Long> COMPUTING_PAIRS = new HashSet<>();

    /**
     * Hashes are packed as functionHash in the high 32 bits and callGroupHash in the low 32 bits
     * of one long.
     */
    private LinkedFunctionClientState() {}

    /**
     * Updates the computing state.
     * @param computing Whether the pair is added to or removed from the computing set
     * @param functionHash The function hash
     * @param callGroupHash The call group hash
     */
    public static void updateComputing(boolean computing, int functionHash, int callGroupHash) {
        // computing=false with functionHash=0 and callGroupHash=0 clears everything
        if (!computing && functionHash == 0 && callGroupHash == 0) {
            // Clear all computing state
            COMPUTING_PAIRS.clear();
            return;
        }

        // The mask keeps a negative callGroupHash from sign-extending over the high half; (1, -1)
        // packs to 0x00000001FFFFFFFF.
        long key = ((long) functionHash << 32) | (callGroupHash & 0xFFFFFFFFL);
        // Because of the clear-all rule above, a (0, 0) pair can be added but removing it empties
        // the whole set.
        if (computing) {
            COMPUTING_PAIRS.add(key);
        } else {
            COMPUTING_PAIRS.remove(key);
        }
    }

    /**
     * Returns whether any computing is in progress.
     */
    public static boolean isComputing() {
        return !COMPUTING_PAIRS.isEmpty();
    }

    /**
     * Returns whether the (functionHash, callGroupHash) pair is currently computing.
     */
    public static boolean isPartOfCurrentComputation(int functionHash, int callGroupHash, boolean isDefinition) {
        if (COMPUTING_PAIRS.isEmpty()) return false;

        // A definition matches on functionHash alone, so a computing call in any call group
        // counts; this scans every pair.
        if (isDefinition) {
            // For definition: check if any pair has matching functionHash
            for (long key : COMPUTING_PAIRS) {
                // The arithmetic shift and int cast recover the high half with its sign.
                int computingFuncHash = (int) (key >> 32);
                if (computingFuncHash == functionHash) {
                    return true;
                }
            }
            return false;
        } else {
            // For call: check exact match
            long key = ((long) functionHash << 32) | (callGroupHash & 0xFFFFFFFFL);
            return COMPUTING_PAIRS.contains(key);
        }
    }

    /**
     * Returns true if the given functionHash is currently being computed.
     */
    public static boolean isFunctionComputing(int functionHash) {
        // An empty set simply falls through to false.
        for (long key : COMPUTING_PAIRS) {
            int computingFuncHash = (int) (key >> 32);
            if (computingFuncHash == functionHash) {
                return true;
            }
        }
        return false;
    }
}
