// Stand-in for Minecraft's ItemStack: an item with a count, an optional tag (damage, name, data) and
// Forge capabilities from the item's initCapabilities.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider caps;
    private boolean capsMade;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of(tag): reads {id, Count, tag} */
    public static ItemStack m_41712_(CompoundTag t) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(t.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack s = new ItemStack(item, t.m_128445_("Count"));
        if (t.m_128425_("tag", 10)) s.tag = t.m_128469_("tag").m_6426_();
        return s;
    }
    /** save */
    public CompoundTag m_41739_(CompoundTag t) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        t.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        t.m_128344_("Count", (byte) count);
        if (tag != null) t.m_128365_("tag", tag.m_6426_());
        return t;
    }
    /** serializeNBT (Forge) */
    public CompoundTag serializeNBT() { return m_41739_(new CompoundTag()); }

    /** getItem (AIR when empty) */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int n) { if (this != f_41583_) count = n; }
    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }
    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }
    /** getMaxStackSize */
    public int m_41741_() { return m_41619_() ? 64 : item.getMaxStackSize(this); }
    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }
    /** is(Item) */
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> key) { return !m_41619_() && key.contains(item); }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }
    /** copyWithCount */
    public ItemStack m_255036_(int n) { if (m_41619_()) return f_41583_; ItemStack s = m_41777_(); s.m_41764_(n); return s; }
    /** split: takes up to n off this stack */
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack s = m_255036_(k);
        m_41774_(k);
        return s;
    }
    /** copyAndClear */
    public ItemStack m_278832_() { if (m_41619_()) return f_41583_; ItemStack s = m_41777_(); m_41764_(0); return s; }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        // Forge's version also requires compatible capabilities.
        return Objects.equals(a.tag, b.tag);
    }
    /** matches: same item, tags and count */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ── tag ──
    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    /** getTag */
    public CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag */
    public CompoundTag m_41784_() { if (this == f_41583_) return new CompoundTag(); if (tag == null) tag = new CompoundTag(); return tag; }
    /** setTag */
    public void m_41751_(CompoundTag t) { if (this != f_41583_) tag = t; }
    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag c = new CompoundTag();
        m_41784_().m_128365_(key, c);
        return c;
    }
    /** getTagElement */
    public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }
    /** removeTagKey */
    public void m_41749_(String key) { if (tag != null) { tag.m_128473_(key); if (tag.m_128456_()) tag = null; } }
    /** addTagElement */
    public void m_41700_(String key, net.minecraft.nbt.Tag t) { m_41784_().m_128365_(key, t); }

    // ── damage ──
    /** isDamageableItem */
    public boolean m_41763_() { return !m_41619_() && item.m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }
    /** isDamaged */
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    /** setDamageValue */
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); }
    /** getMaxDamage */
    public int m_41776_() { return m_41619_() ? 0 : item.m_41462_(); }
    /** hurt: adds damage; true when the stack broke */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        // Negative amounts are ignored and Unbreaking never spares durability; Minecraft applies
        // both and triggers the durability criterion for the player.
        if (!m_41763_() || amount <= 0) return false;
        int d = m_41773_() + amount;
        m_41721_(d);
        return d >= m_41776_();
    }
    /** hurtAndBreak: damages the stack (not for creative players); a broken stack shrinks by one. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBreak) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        // Skips Forge's Item.damageItem hook and, on break, the broken-item stat.
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBreak.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ── names and tooltips ──
    /** getDescriptionId */
    public String m_41778_() { return m_41720_().m_5671_(this); }
    /** getHoverName: the custom name or the item's name */
    public Component m_41611_() {
        CompoundTag d = m_41737_("display");
        // The name is read as plain text; Minecraft parses it as a JSON text component.
        if (d != null && d.m_128425_("Name", 8)) return Component.m_237113_(d.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }
    /** setHoverName (stored as plain text by the stand-in) */
    public ItemStack m_41714_(Component name) {
        if (name == null) { CompoundTag d = m_41737_("display"); if (d != null) d.m_128473_("Name"); }
        else m_41698_("display").m_128359_("Name", name.getString());
        return this;
    }
    /** hasCustomHoverName */
    public boolean m_41788_() { CompoundTag d = m_41737_("display"); return d != null && d.m_128425_("Name", 8); }
    /** getRarity */
    public Rarity m_41791_() { return m_41720_().m_41460_(this); }
    /** hasFoil */
    public boolean m_41790_() { return m_41720_().m_5812_(this); }
    /** getDisplayName: [name] in the rarity colour */
    public Component m_41786_() {
        // Custom names are not italicised and no item hover event is attached, unlike Minecraft.
        MutableComponent c = Component.m_237119_().m_130946_("[").m_7220_(m_41611_()).m_130946_("]");
        return c.m_130940_(m_41791_().f_43022_);
    }
    /** getTooltipLines: name, the item's own lines, then (advanced) id and durability; posts ItemTooltipEvent. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Minecraft also italicises custom names and adds lines for enchantments, lore, attribute
        // modifiers and, in advanced mode, tag counts, all subject to the hide flags.
        MutableComponent name = Component.m_237119_().m_7220_(m_41611_()).m_130940_(m_41791_().f_43022_);
        lines.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        if (flag.m_7050_()) {
            if (m_41768_()) lines.add(Component.m_237110_("item.durability", m_41776_() - m_41773_(), m_41776_()));
            ResourceLocation id = m_41720_().id();
            if (id != null) lines.add(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    // ── use ──
    /** useOn */
    public InteractionResult m_41661_(UseOnContext ctx) {
        if (m_41619_()) return InteractionResult.PASS;
        // Adventure-mode placement rules and the item-used stat are skipped here, unlike
        // Minecraft.
        return m_41720_().m_6225_(ctx);
    }
    /** use */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }
    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    // ── Forge capabilities ──
    /** Forge: a capability of this stack, from the provider its item made for it. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (m_41619_()) return LazyOptional.empty();
        // Capabilities are made lazily on first request, with null data and without
        // AttachCapabilitiesEvent; Forge makes them when the stack is created, from saved
        // capability data, and posts that event.
        if (!capsMade) { capsMade = true; caps = item.initCapabilities(this, null); }
        return caps == null ? LazyOptional.empty() : caps.getCapability(cap, side);
    }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
