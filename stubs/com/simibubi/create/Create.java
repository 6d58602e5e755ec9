// Stand-in for Create's main mod class: the mod id, the shared redstone link network, and the
// registration of the Create blocks, block entity types and items the mod places by id.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.minecraftforge.fml.common.Mod;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";
    public static final RedstoneLinkNetworkHandler REDSTONE_LINK_NETWORK_HANDLER = new RedstoneLinkNetworkHandler();

    private static boolean initialised;

    /** Built by the mod loader like any @Mod class; registers Create's content. */
    public Create() { init(); }

    /** Stand-in API: registers Create's blocks ("create:shaft", "create:fluid_tank", ...), their block entity
     *  types and items (and "create:wrench") into the built-in registries. Idempotent. */
    public static synchronized void init() {
        if (initialised) return;
        initialised = true;
        AllBlocks.register();
    }
}
