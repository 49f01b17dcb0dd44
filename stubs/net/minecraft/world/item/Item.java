// Stand-in for Minecraft's Item (the game's part).
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {}

    public ItemStack m_7968_() { return new ItemStack(this); }

    public static class Properties {}
}
