// Stand-in for Minecraft's Item: an item kind with stack size, durability, remainder and rarity; the use hooks
// (useOn, use, inventoryTick, tooltip) and Forge's item extensions (capabilities, client extensions, armour texture).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class Item implements ItemLike {
    /** BY_BLOCK: the item of each block, filled by BlockItem registration */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final Item craftingRemainingItem;
    private final Rarity rarity;
    private final boolean fireResistant;
    private String descriptionId;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.craftingRemainingItem = p.craftRemainder;
        this.rarity = p.rarity;
        this.fireResistant = p.fireResistant;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftRemainder;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties() {}
        /** stacksTo */
        public Properties m_41487_(int n) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = n; return this;
        }
        /** defaultDurability */
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        /** durability: also makes the item unstackable */
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }
        /** craftRemainder */
        public Properties m_41495_(Item item) { craftRemainder = item; return this; }
        /** rarity */
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        /** fireResistant */
        public Properties m_41486_() { fireResistant = true; return this; }
    }

    /** byBlock: the item of a block, or AIR */
    public static Item m_41439_(Block block) { Item i = f_41373_.get(block); return i == null ? Items.f_41852_ : i; }

    @Override public Item m_5456_() { return this; }

    /** Stand-in: this item's registry id (null before registration). */
    public ResourceLocation id() { return BuiltInRegistries.f_257033_.idOf(this); }

    /** getDefaultInstance */
    public ItemStack m_7968_() { return new ItemStack(this); }
    /** getMaxStackSize (Forge: per stack) */
    public int getMaxStackSize(ItemStack stack) { return maxStackSize; }
    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }
    /** getMaxDamage */
    public int m_41462_() { return maxDamage; }
    /** canBeDepleted */
    public boolean m_41465_() { return maxDamage > 0; }
    /** getCraftingRemainingItem */
    public Item m_41469_() { return craftingRemainingItem; }
    /** hasCraftingRemainingItem */
    public boolean m_41470_() { return craftingRemainingItem != null; }
    /** isFireResistant */
    public boolean m_41475_() { return fireResistant; }
    /** getRarity: enchanted (foil) items step up one rarity */
    public Rarity m_41460_(ItemStack stack) {
        if (!m_5812_(stack)) return rarity;
        return switch (rarity) { case COMMON, UNCOMMON -> Rarity.RARE; case RARE -> Rarity.EPIC; default -> rarity; };
    }
    /** isFoil */
    public boolean m_5812_(ItemStack stack) { return false; }

    /** getOrCreateDescriptionId */
    protected String m_41467_() {
        if (descriptionId == null) {
            ResourceLocation id = id();
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** getDescriptionId */
    public String m_5524_() { return m_41467_(); }
    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    /** getDescription */
    public Component m_41466_() { return Component.m_237115_(m_5524_()); }
    /** getName(stack) */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /** useOn: using the item on a block */
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }
    /** use: using the item in the air */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    /** inventoryTick: every tick while in an inventory */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { }
    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }
    /** isBarVisible */
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }
    /** getBarWidth (0..13) */
    public int m_142158_(ItemStack stack) { return Math.round(13.0f - stack.m_41773_() * 13.0f / stack.m_41776_()); }

    /** Forge: the capability provider of a new stack (e.g. a fluid bucket wrapper); null for none. */
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) { return null; }
    /** Forge: hands the client-side extensions (custom armour model, renderer) to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }
    /** Forge: worn armour texture, or null for the material's default. */
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) { return null; }
    /** Forge: the equipment slot this stack goes to, or null for the hands. */
    public EquipmentSlot getEquipmentSlot(ItemStack stack) { return null; }

    @Override public String toString() { ResourceLocation id = id(); return id == null ? getClass().getSimpleName() : id.m_135815_(); }
}
