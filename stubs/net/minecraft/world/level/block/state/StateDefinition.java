// Stand-in for Minecraft's StateDefinition (the game's part): the properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.HashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final O owner;

    private StateDefinition(O owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public S m_61090_() {
        return (S) new BlockState((Block) owner, new HashMap<>());
    }

    public static final class Builder<O, S> {
        private final O owner;

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Added properties are dropped here, so every state starts with no values.
         */
        public Builder<O, S> m_61104_(Property<?>... added) { return this; }

        public StateDefinition<O, S> build() {
            return new StateDefinition<>(owner);
        }
    }
}
