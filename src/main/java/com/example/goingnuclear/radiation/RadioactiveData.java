package com.example.goingnuclear.radiation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Per-stack radioactive data, stored as a CompoundTag under
 * {@code GoingNuclearRadioactive} in the {@link ItemStack}'s tag.
 *
 * <ul>
 *   <li>{@link #bornTick} — game time the substance was created; used for
 *       decay computation.</li>
 *   <li>{@link #enrichment} — enrichment value of the material.</li>
 * </ul>
 *
 * <p>For stacks without this data {@link #get} returns null; the intrinsic
 * per-item activity comes from {@link RadioSources}.
 */
public record RadioactiveData(long bornTick, float enrichment) {
    /** Key of the compound stored on the stack. */
    private static final String TAG = "GoingNuclearRadioactive";
    /** Enrichment of natural uranium. */
    public static final float NATURAL_ENRICHMENT = 0.711f;

    /**
     * Both the stack's tag and the key must exist; get and clear rely on this check.
     */
    public static boolean has(ItemStack stk) {
        return stk.m_41782_() && stk.m_41783_().m_128441_(TAG);
    }

    /** null if the stack carries no stored radioactivity payload. */
    public static RadioactiveData get(ItemStack stk) {
        if (!has(stk)) return null;
        CompoundTag t = stk.m_41783_().m_128469_(TAG);
        // The "born" and "enrichment" keys must match those written by set().
        return new RadioactiveData(t.m_128454_("born"), t.m_128457_("enrichment"));
    }

    /** Strip the payload from the stack. */
    public static void clear(ItemStack stk) {
        if (has(stk)) stk.m_41749_(TAG);
    }

    public static void set(ItemStack stk, RadioactiveData data) {
        // A fresh compound is written each time, so both fields are always stored together under
        // the same key.
        CompoundTag t = new CompoundTag();
        t.m_128356_("born", data.bornTick);
        t.m_128350_("enrichment", data.enrichment);
        stk.m_41784_().m_128365_(TAG, t);
    }
}
