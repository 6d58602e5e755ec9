package com.example.goingnuclear.ponder;

import com.example.goingnuclear.GoingNuclear;

import net.createmod.ponder.api.registration.PonderPlugin;

/** The mod's Ponder plugin, added in client setup; it names the mod and brings no scenes. */
public class GoingNuclearPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() { return GoingNuclear.MODID; }
}
