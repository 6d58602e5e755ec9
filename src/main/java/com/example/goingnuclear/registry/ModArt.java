package com.example.goingnuclear.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraftforge.registries.DeferredRegister;

/**
 * The mod's painting variants and banner patterns.
 */
public final class ModArt {
    private ModArt() {}

/**@formatter:off*/
    public static final DeferredRegister<PaintingVariant> PAINTINGS =
        DeferredRegister.create(Registries.f_256836_, "goingnuclear");
    /**
     * Both registers use the "goingnuclear" namespace.
     */
    public static final DeferredRegister<BannerPattern> BANNERS =
        DeferredRegister.create(Registries.f_256969_, "goingnuclear");

    static {
        // Sizes are given in blocks and stored in pixels (16 to a block).
        painting("atomic_cog", 2, 2);
        painting("cooling_towers", 4, 2);
        painting("cherenkov", 2, 2);
        painting("atomic_age", 2, 2);
        painting("plant_blueprint", 4, 3);
        painting("radiation_area", 1, 2);
        painting("elephants_foot", 2, 2);
        painting("rod_drives", 2, 2);
        painting("turbine_hall", 4, 2);
        painting("scram", 1, 1);
    }

    private static void painting(String name, int w, int h) {
        // Sizes in blocks become pixels: plant_blueprint at 4 by 3 is 64 by 48.
        PAINTINGS.register(name, () -> new PaintingVariant(w * 16, h * 16));
    }

    // Banner patterns, their hash names prefixed with "gn_".
    static {
        // Each pattern registers under its plain name, while its hash name carries the prefix,
        // e.g. "gn_atom".
        for (String b : new String[] {"radiation", "cooling_towers", "atom"})
            BANNERS.register(b, () -> new BannerPattern("gn_" + b));
    }
    /**@formatter:on*/
}
