// Stand-in for Minecraft's DamageSource: what caused damage (a kind id and the entities behind it).
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity direct, causing;
    private final boolean bypassesArmor;

    public DamageSource(String msgId, Entity direct, Entity causing, boolean bypassesArmor) {
        this.msgId = msgId; this.direct = direct; this.causing = causing; this.bypassesArmor = bypassesArmor;
    }

    /** getMsgId */
    public String m_19385_() { return msgId; }
    /** getEntity */
    public Entity m_7639_() { return causing; }
    /** getDirectEntity */
    public Entity m_7640_() { return direct; }
    /** Stand-in: armour does not reduce this damage. */
    public boolean bypassesArmor() { return bypassesArmor; }
    /** getLocalizedDeathMessage */
    public Component m_6157_(LivingEntity victim) {
        return causing == null ? Component.m_237110_("death.attack." + msgId, victim.m_5446_())
                : Component.m_237110_("death.attack." + msgId + ".player", victim.m_5446_(), causing.m_5446_());
    }
    @Override public String toString() { return "DamageSource(" + msgId + ")"; }
}
