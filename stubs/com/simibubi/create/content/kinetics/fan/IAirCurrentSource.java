// Stand-in for Create's IAirCurrentSource: something that blows air (the encased fan).
package com.simibubi.create.content.kinetics.fan;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

public interface IAirCurrentSource {
    /** The direction the air moves, or null when still. */
    @Nullable Direction getAirFlowDirection();
    float getMaxDistance();
    float getSpeed();
}
