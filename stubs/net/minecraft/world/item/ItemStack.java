// Stand-in for Minecraft's ItemStack (the game's part): one item in a slot; EMPTY holds none.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_150930_(Item other) { return item != null && item == other; }

    public boolean isEmpty() { return item == null; }

    public Item getItem() { return item; }
}
