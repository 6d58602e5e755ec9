/*
 * Builds each sound event through sound(name), which uses goingnuclear:<name> both as the registry
 * name and as the event's location; for example, goingnuclear:az5. Registration is deferred until
 * the SOUNDS register fires.
 */
package com.example.goingnuclear.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's sound events. */
public final class ModSounds {
    /**
     * Private constructor; the class holds only static registrations.
     */
    private ModSounds() {}

    /**
     * Must stay above the sound fields: static fields initialise in textual order, and sound()
     * would otherwise call register on null.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.f_256840_, "goingnuclear");

    public static final RegistryObject<SoundEvent> REACTOR_HUM = sound("reactor_hum");
    public static final RegistryObject<SoundEvent> ALARM = sound("alarm");
    public static final RegistryObject<SoundEvent> SCRAM = sound("scram");
    public static final RegistryObject<SoundEvent> ROD_MOTOR = sound("rod_motor");
    public static final RegistryObject<SoundEvent> TURBINE = sound("turbine");
    public static final RegistryObject<SoundEvent> STEAM_HISS = sound("steam_hiss");

    // RBMK
    public static final RegistryObject<SoundEvent> RBMK_HUM = sound("rbmk_hum");
    public static final RegistryObject<SoundEvent> SKALA_ALARM = sound("skala_alarm");
    public static final RegistryObject<SoundEvent> AZ5 = sound("az5");
    public static final RegistryObject<SoundEvent> CAP_RATTLE = sound("cap_rattle");

    private static RegistryObject<SoundEvent> sound(String name) {
        // The ResourceLocation and the event are built inside the supplier, so nothing is created
        // until registration runs.
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("goingnuclear", name)));
    }
}
