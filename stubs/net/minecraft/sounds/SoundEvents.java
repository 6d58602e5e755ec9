// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}
    // Ids are named after the field (the stand-in only logs sounds); explode is the one the examples show.
    public static final SoundEvent f_11668_ = reg("vanilla_sound_11668");
    public static final SoundEvent f_11669_ = reg("vanilla_sound_11669");
    public static final SoundEvent f_11671_ = reg("vanilla_sound_11671");
    public static final SoundEvent f_11677_ = reg("vanilla_sound_11677");
    public static final SoundEvent f_11678_ = reg("vanilla_sound_11678");
    public static final SoundEvent f_11736_ = reg("vanilla_sound_11736");
    public static final SoundEvent f_11739_ = reg("vanilla_sound_11739");
    public static final SoundEvent f_11745_ = reg("vanilla_sound_11745");
    public static final SoundEvent f_11762_ = reg("vanilla_sound_11762");
    public static final SoundEvent f_11778_ = reg("vanilla_sound_11778");
    public static final SoundEvent f_11852_ = reg("vanilla_sound_11852");
    public static final SoundEvent f_11860_ = reg("vanilla_sound_11860");
    public static final SoundEvent f_11892_ = reg("vanilla_sound_11892");
    public static final SoundEvent f_11913_ = reg("entity.generic.explode");
    public static final SoundEvent f_11934_ = reg("vanilla_sound_11934");
    public static final SoundEvent f_11937_ = reg("vanilla_sound_11937");
    public static final SoundEvent f_11998_ = reg("vanilla_sound_11998");
    public static final SoundEvent f_12055_ = reg("vanilla_sound_12055");
    public static final SoundEvent f_12059_ = reg("vanilla_sound_12059");
    public static final SoundEvent f_12090_ = reg("vanilla_sound_12090");
    public static final SoundEvent f_12286_ = reg("vanilla_sound_12286");
    public static final SoundEvent f_12288_ = reg("vanilla_sound_12288");
    public static final SoundEvent f_12312_ = reg("vanilla_sound_12312");
    public static final SoundEvent f_12444_ = reg("vanilla_sound_12444");
    public static final SoundEvent f_12447_ = reg("vanilla_sound_12447");
    public static final SoundEvent f_12513_ = reg("vanilla_sound_12513");
    public static final SoundEvent f_12563_ = reg("vanilla_sound_12563");
    public static final SoundEvent f_144106_ = reg("vanilla_sound_144106");
    public static final SoundEvent f_215762_ = reg("vanilla_sound_215762");
    public static final SoundEvent f_215771_ = reg("vanilla_sound_215771");
    public static final Holder<SoundEvent> f_12170_ = holder(reg("vanilla_sound_12170"));
    public static final Holder<SoundEvent> f_12377_ = holder(reg("vanilla_sound_12377"));
    public static final Holder<SoundEvent> f_12490_ = holder(reg("vanilla_sound_12490"));

    /**
     * Unlike the game, where each sound field has its own vanilla id, every field here except
     * f_11913_ is registered under a path built from the field's number.
     */
    private static SoundEvent reg(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.f_256894_.add(id, SoundEvent.m_262824_(id));
    }
    /**
     * This holder only hands back the event and is not an entry taken from the registry, unlike
     * the game, whose holder fields come from registering the sound.
     */
    private static Holder<SoundEvent> holder(SoundEvent e) { return () -> e; }
}
