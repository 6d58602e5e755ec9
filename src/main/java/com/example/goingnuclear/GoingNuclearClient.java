/*
 * Registers client-only pieces on the mod bus. Client setup adds the Ponder plugin and the
 * Forge-bus listeners for the radiation HUD, update check, tooltips, tab banners and hazmat suit
 * rendering. It also binds screen factories to three menu types. Separate handlers register two
 * overlays and the block-entity renderers. The Dist.CLIENT filter keeps the whole subscriber off
 * dedicated servers, so the client classes it references are never reached there.
 */
package com.example.goingnuclear;

import com.example.goingnuclear.ponder.GoingNuclearPonderPlugin;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModMenus;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only registration. */
@Mod.EventBusSubscriber(modid = GoingNuclear.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class GoingNuclearClient {

    /**
     * The setup steps are queued onto the main thread so they do not run during parallel mod
     * loading.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent ev) {
        ev.enqueueWork(() -> {
            PonderIndex.addPlugin(new GoingNuclearPonderPlugin());
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.RadiationHud::onClientTick);
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.UpdateChecker::onClientTick);
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.ItemTooltips::onTooltip);
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.TabBanners::onRender);
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.HazmatSuitModel::onRenderPlayer);
            MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.client.HazmatSuitModel::onRenderArm);
            // One menu type leads to two screens: menu.physics selects PhysicsDeskScreen when true
            // and ControlDeskScreen otherwise.
            MenuScreens.m_96206_(ModMenus.CONTROL_DESK.get(), (menu, inv, title) ->
                    menu.physics ? new com.example.goingnuclear.client.PhysicsDeskScreen(menu, inv, title)
                            : new com.example.goingnuclear.client.ControlDeskScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.CONTROL_PANEL.get(),
                    (menu, inv, title) -> new com.example.goingnuclear.client.ControlPanelScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.NOZZLE_LINK.get(),
                    (menu, inv, title) -> new com.example.goingnuclear.client.NozzleLinkScreen(menu, inv, title));
            // AutoShot is checked only once, at setup; if enabled() is false then, its tick
            // listener is never added for the session.
            if (com.example.goingnuclear.dev.AutoShot.enabled())
                MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.dev.AutoShot::onClientTick);
        });
    }

    @SubscribeEvent
    public static void registerGuiLayers(net.minecraftforge.client.event.RegisterGuiOverlaysEvent ev) {
        // Both overlays ignore the width and height they are handed and forward only the graphics
        // and partial tick to their renderers.
        ev.registerAboveAll("radiation", (gui, graphics, partialTick, width, height) ->
                com.example.goingnuclear.client.RadiationHud.render(graphics, partialTick));
        ev.registerAboveAll("flash", (gui, graphics, partialTick, width, height) ->
                com.example.goingnuclear.client.FlashOverlay.render(graphics, partialTick));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers ev) {
        // The centrifuge and reprocessing plant reuse Create's generic kinetic renderer, while the
        // turbine, control rod and reactor controller use the mod's own renderers.
        ev.registerBlockEntityRenderer(ModBlockEntities.GAS_CENTRIFUGE.get(),
                com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer::new);
        ev.registerBlockEntityRenderer(ModBlockEntities.REPROCESSING_PLANT.get(),
                com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer::new);
        ev.registerBlockEntityRenderer(ModBlockEntities.STEAM_TURBINE.get(),
                com.example.goingnuclear.client.SteamTurbineRenderer::new);
        ev.registerBlockEntityRenderer(ModBlockEntities.CONTROL_ROD.get(),
                com.example.goingnuclear.client.RodDriveRenderer::new);
        ev.registerBlockEntityRenderer(ModBlockEntities.REACTOR_CONTROLLER.get(),
                com.example.goingnuclear.client.ReactorControllerRenderer::new);
    }
}
