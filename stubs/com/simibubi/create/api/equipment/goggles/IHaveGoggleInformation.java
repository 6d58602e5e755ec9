// Stand-in for Create's IHaveGoggleInformation: a block entity that adds lines to the goggle overlay.
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IHaveGoggleInformation {
    /** Adds lines to {@code tooltip}; true when anything was added. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }
}
