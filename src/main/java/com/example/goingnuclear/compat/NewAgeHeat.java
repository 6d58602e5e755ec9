package com.example.goingnuclear.compat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

/**
 * Optional bridge to Create New Age's heat system, resolved entirely by reflection so Going Nuclear
 * carries no compile dependency on Create New Age. If the mod is absent or its heat methods can't
 * be found, the bridge stays disabled and no heat is transferred.
 */
public final class NewAgeHeat {
    private NewAgeHeat() {}

    private static final Class<?> HEAT;
    private static final MethodHandle GET, ADD, MAX;

    static {
        Class<?> c = null;
        MethodHandle g = null, a = null, m = null;
        // Nothing is looked up unless the mod list exists and reports create_new_age loaded.
        if (ModList.get() != null && ModList.get().isLoaded("create_new_age")) {
            try {
                c = Class.forName("org.antarcticgardens.cna.content.heat.HeatBlockEntity");
                // Public lookup with exact signatures: a non-public method or a different
                // parameter or return type throws and disables the bridge.
                MethodHandles.Lookup l = MethodHandles.publicLookup();
                g = l.findVirtual(c, "getHeat", MethodType.methodType(float.class));
                a = l.findVirtual(c, "addHeat", MethodType.methodType(void.class, float.class));
                m = l.findVirtual(c, "maxHeat", MethodType.methodType(float.class));
            } catch (ReflectiveOperationException e) {
                // incompatible build: leave the bridge disabled instead of crashing
                c = null;
            }
        }
        // Only HEAT decides availability. Handles found before a later lookup failed stay set but
        // are never called.
        HEAT = c;
        GET = g;
        ADD = a;
        MAX = m;
    }

    public static boolean available() {
        return HEAT != null;
    }

    /** Whether this block entity is part of New Age's heat system. */
    public static boolean isHeat(BlockEntity be) {
        return HEAT != null && be != null && HEAT.isInstance(be);
    }

    /**
     * Pushes up to {@code amount} heat into a New Age heat block entity, without raising it above
     * {@code fill} times its maximum.
     *
     * @return how much was actually added (0 for non-heat targets, non-positive amounts, full targets or errors)
     */
    public static float give(BlockEntity be, float amount, float fill) {
        if (!isHeat(be) || amount <= 0) return 0;
        try {
            float now = (float) GET.invoke(be);
            // Example: max 1000, fill 0.8 and heat 700 give room 100, so an amount of 250 adds
            // 100. Heat above the cap makes room negative and gives 0.
            float room = (float) MAX.invoke(be) * fill - now;
            float given = Math.max(0, Math.min(amount, room));
            if (given > 0) ADD.invoke(be, given);
            return given;
        } catch (Throwable t) {
            return 0;
        }
    }
}
