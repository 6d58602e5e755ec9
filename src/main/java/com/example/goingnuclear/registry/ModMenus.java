/*
 * Registers three menu types under goingnuclear, each through IForgeMenuType.create. Because of
 * that, the client builds the menu with the class's fromNetwork factory from the window id, player
 * inventory and the extra buffer the server writes when opening it. The types are created only
 * once MENUS is attached to the mod event bus and registration fires.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.desk.ControlDeskMenu;
import com.example.goingnuclear.desk.ControlPanelMenu;
import com.example.goingnuclear.desk.NozzleLinkMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "goingnuclear");

    public static final RegistryObject<MenuType<ControlDeskMenu>> CONTROL_DESK =
            MENUS.register("control_desk", () -> IForgeMenuType.create(ControlDeskMenu::fromNetwork));

    public static final RegistryObject<MenuType<NozzleLinkMenu>> NOZZLE_LINK =
            MENUS.register("nozzle_link", () -> IForgeMenuType.create(NozzleLinkMenu::fromNetwork));

    public static final RegistryObject<MenuType<ControlPanelMenu>> CONTROL_PANEL =
            MENUS.register("control_panel", () -> IForgeMenuType.create(ControlPanelMenu::fromNetwork));
}
