// Stand-in for Minecraft's Ingredient: a test matching item stacks (here: a set of items).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    /** of(items) */
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }
    /** of(stacks) */
    public static Ingredient m_43927_(ItemStack... stacks) { return new Ingredient(stacks.clone()); }

    /** getItems */
    public ItemStack[] m_43908_() { return items.clone(); }
    /** isEmpty */
    public boolean m_43947_() { return items.length == 0; }
    @Override public boolean test(ItemStack stack) {
        // An empty ingredient here matches no stack at all, while Minecraft's empty ingredient
        // matches an empty stack.
        if (stack == null) return false;
        for (ItemStack s : items) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }
    @Override public String toString() { return "Ingredient" + Arrays.toString(Arrays.stream(items).map(ItemStack::m_41720_).map(Item::toString).toArray()); }
}
