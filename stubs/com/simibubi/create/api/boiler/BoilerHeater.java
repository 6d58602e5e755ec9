// Stand-in for Create's BoilerHeater: how much heat a block under a boiler gives; -1 none, 0 passive
// (fire, lava, magma), above 0 active heaters registered by block.
package com.simibubi.create.api.boiler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BoilerHeater {
    float NO_HEAT = -1;
    float PASSIVE_HEAT = 0;

    /** Heaters by block (stand-in registry; active heaters return a level above 0). */
    Map<Block, BoilerHeater> REGISTRY = new ConcurrentHashMap<>();
    Set<String> PASSIVE = Set.of("minecraft:fire", "minecraft:soul_fire", "minecraft:lava", "minecraft:magma_block",
            "minecraft:campfire", "minecraft:soul_campfire");

    float getHeat(Level level, BlockPos pos, BlockState state);

    static float findHeat(Level level, BlockPos pos, BlockState state) {
        BoilerHeater heater = REGISTRY.get(state.m_60734_());
        if (heater != null) return heater.getHeat(level, pos, state);
        ResourceLocation id = BuiltInRegistries.f_256975_.idOf(state.m_60734_());
        return id != null && PASSIVE.contains(id.toString()) ? PASSIVE_HEAT : NO_HEAT;
    }
}
