// Stand-in for Minecraft's Abilities: what a player may do (from the game mode).
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild (creative: items are not used up) */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
}
