// Stand-in for Minecraft's Player (the game's part): an inventory, a permission level, dropped items and an open menu.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final List<ItemStack> dropped = new ArrayList<>();
    public int permissionLevel;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public Inventory m_150109_() { return inventory; }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /**
     * Records the stack; the game spawns an item entity.
     */
    public void m_36176_(ItemStack stack, boolean randomly) { dropped.add(stack); }

    /**
     * The game reverts to the inventory menu.
     */
    public void m_6915_() { containerMenu = null; }
}
