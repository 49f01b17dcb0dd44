// Stand-in for Minecraft's CollisionContext (the game's part): who asks for a shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {}
