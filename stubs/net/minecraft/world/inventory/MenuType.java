// Stand-in for Minecraft's MenuType (the game's part): makes the client's menu from the buffer the server wrote.
package net.minecraft.world.inventory;

import net.minecraftforge.network.IContainerFactory;

public final class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public IContainerFactory<T> factory() { return factory; }
}
