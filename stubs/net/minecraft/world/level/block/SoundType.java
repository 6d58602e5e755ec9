// Stand-in for Minecraft's SoundType: the break/step/place/hit/fall sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    private static SoundType of(String name) {
        return new SoundType(1f, 1f, ev(name, "break"), ev(name, "step"), ev(name, "place"), ev(name, "hit"), ev(name, "fall"));
    }
    private static SoundEvent ev(String name, String what) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + what)); }

    /** WOOD */ public static final SoundType f_56736_ = of("wood");
    /** GRAVEL */ public static final SoundType f_56739_ = of("gravel");
    /** GRASS */ public static final SoundType f_56740_ = of("grass");
    /** STONE */ public static final SoundType f_56742_ = of("stone");
    /** METAL */ public static final SoundType f_56743_ = of("metal");
    /** GLASS */ public static final SoundType f_56744_ = of("glass");
    /** WOOL */ public static final SoundType f_56745_ = of("wool");
    /** SAND */ public static final SoundType f_56746_ = of("sand");
    /** NETHERITE_BLOCK */ public static final SoundType f_56725_ = of("netherite_block");
    /** DEEPSLATE */ public static final SoundType f_154677_ = of("deepslate");
    /** PACKED_MUD */ public static final SoundType f_222470_ = of("packed_mud");

    /** volume, pitch */
    public final float f_56727_, f_56728_;
    /**
     * Step, hit and fall sounds are stored, but this stub has no getters for them, unlike
     * Minecraft's SoundType, which offers getStepSound, getHitSound and getFallSound.
     */
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        f_56727_ = volume; f_56728_ = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }
    /** getVolume */ public float m_56773_() { return f_56727_; }
    /** getPitch */ public float m_56774_() { return f_56728_; }
    /** getBreakSound */ public SoundEvent m_56775_() { return breakSound; }
    /** getPlaceSound */ public SoundEvent m_56777_() { return placeSound; }
}
