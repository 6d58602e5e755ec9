package com.example.goingnuclear.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the creative screen's selected tab (a private static field); the mixin fills the body. */
@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeScreenAccessor {
    @Accessor("f_98507_")
    static CreativeModeTab goingnuclear$selectedTab() {
        throw new AssertionError();
    }
}
