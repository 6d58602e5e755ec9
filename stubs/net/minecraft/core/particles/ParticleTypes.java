// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds, registered with minecraft: ids.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /**
     * Every kind here is made with overrideLimiter false, and the stub's ParticleType ignores the
     * flag; Minecraft registers explosion and explosion_emitter with it set to true.
     */
    private static SimpleParticleType simple(String name) {
        return BuiltInRegistries.PARTICLE_TYPE.add(new ResourceLocation("minecraft", name), new SimpleParticleType(false));
    }

    /** DUST */ public static final ParticleType<DustParticleOptions> f_123811_ =
            BuiltInRegistries.PARTICLE_TYPE.add(new ResourceLocation("minecraft", "dust"), new ParticleType<DustParticleOptions>(false) {});
    /** FLAME */ public static final SimpleParticleType f_123744_ = simple("flame");
    /** SOUL_FIRE_FLAME */ public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    /** EXPLOSION */ public static final SimpleParticleType f_123747_ = simple("explosion");
    /** HAPPY_VILLAGER */ public static final SimpleParticleType f_123748_ = simple("happy_villager");
    /** LARGE_SMOKE */ public static final SimpleParticleType f_123755_ = simple("large_smoke");
    /** LAVA */ public static final SimpleParticleType f_123756_ = simple("lava");
    /** POOF */ public static final SimpleParticleType f_123759_ = simple("poof");
    /** PORTAL */ public static final SimpleParticleType f_123760_ = simple("portal");
    /** SMOKE */ public static final SimpleParticleType f_123762_ = simple("smoke");
    /** TOTEM_OF_UNDYING */ public static final SimpleParticleType f_123767_ = simple("totem_of_undying");
    /** SNEEZE */ public static final SimpleParticleType f_123774_ = simple("sneeze");
    /** CAMPFIRE_COSY_SMOKE */ public static final SimpleParticleType f_123777_ = simple("campfire_cosy_smoke");
    /** ASH */ public static final SimpleParticleType f_123783_ = simple("ash");
    /** REVERSE_PORTAL */ public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    /** CLOUD */ public static final SimpleParticleType f_123796_ = simple("cloud");
    /** FALLING_WATER */ public static final SimpleParticleType f_123804_ = simple("falling_water");
    /** END_ROD */ public static final SimpleParticleType f_123810_ = simple("end_rod");
    /** EXPLOSION_EMITTER */ public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    /** FLASH */ public static final SimpleParticleType f_123813_ = simple("flash");
    /** ELECTRIC_SPARK */ public static final SimpleParticleType f_175830_ = simple("electric_spark");
    /** WAX_OFF */ public static final SimpleParticleType f_175834_ = simple("wax_off");
}
