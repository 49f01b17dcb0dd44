// Stand-in for Minecraft's Connection (the game's part): the link a packet came over.
package net.minecraft.network;

public final class Connection {}
