// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    public DamageSources() {}

    /** hotFloor */
    public DamageSource m_269233_() { return new DamageSource("hotFloor", null, null, false); }
    /** explosion(explosion) */
    public DamageSource m_269093_(Explosion explosion) { return new DamageSource("explosion", null, null, false); }
    /** explosion(direct, causing) */
    public DamageSource m_269036_(Entity direct, Entity causing) { return new DamageSource(causing != null ? "explosion.player" : "explosion", direct, causing, false); }
    /** Stand-in: plain damage. */
    public DamageSource generic() { return new DamageSource("generic", null, null, false); }
    /** Stand-in: magic damage (poison); ignores armour. */
    public DamageSource magic() { return new DamageSource("magic", null, null, true); }
    /** Stand-in: wither damage; ignores armour. */
    public DamageSource wither() { return new DamageSource("wither", null, null, true); }
    /** Stand-in: burning; ignores armour. */
    public DamageSource onFire() { return new DamageSource("onFire", null, null, true); }
    /** Stand-in: lightning. */
    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", null, null, false); }
    /** Stand-in: by kind name (generic, magic, wither, onFire, lightningBolt, hotFloor, explosion). */
    public DamageSource byName(String kind) {
        return switch (kind) {
            case "magic" -> magic(); case "wither" -> wither(); case "onFire" -> onFire();
            case "lightningBolt" -> lightningBolt(); case "hotFloor" -> m_269233_(); case "explosion" -> m_269093_(null);
            default -> generic();
        };
    }
}
