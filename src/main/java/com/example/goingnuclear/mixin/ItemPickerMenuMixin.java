package com.example.goingnuclear.mixin;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.TabSections;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public abstract class ItemPickerMenuMixin {
    @Shadow @Final public NonNullList<ItemStack> f_98639_;
    @Shadow protected abstract int m_257485_(float scrollOffset);

    /**
     * Runs at the head of scrollTo (m_98642_), so the padding is in place before the list is used.
     */
    @Inject(method = "m_98642_", at = @At("HEAD"))
    private void goingnuclear$sections(float top, CallbackInfo ci) {
        boolean ours = CreativeScreenAccessor.goingnuclear$selectedTab() == GoingNuclear.MAIN_TAB.get();
        if (ours) TabSections.pad(f_98639_); // pad the item list for our tab's sections
        // The row is computed after padding, so it counts rows of the padded list.
        TabSections.currentRow = ours ? m_257485_(top) : -1; // -1 while another tab is shown
    }
}
