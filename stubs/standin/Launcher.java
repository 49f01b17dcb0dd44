// Stand-in host's launcher (../shared/STANDIN.md, "The start"): loads the mod as Forge would, opens a single-player world and drives it.
package standin;

import com.cinemamod.mcef.MCEF;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    /** Work that packets queued for the server's next tick. */
    public static final Queue<Runnable> SERVER_TASKS = new ConcurrentLinkedQueue<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();
    private static final Map<UUID, ServerPlayer> SERVER_PLAYERS = new HashMap<>();
    private static final Map<UUID, LocalPlayer> LOCAL_PLAYERS = new HashMap<>();
    private static Object mod;
    public static Level serverLevel;
    public static Level clientLevel;
    /** What the last frame drew: its text, and the colours and positions of its block entity vertices (BufferUploader.drawn: those drawn directly). */
    public static GuiGraphics lastFrame;
    public static MultiBufferSource.BufferSource lastBuffers;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        start();
        for (int i = 0; i < 5; i++) tick();
        System.out.println("Loaded " + mod.getClass().getName());
        DeferredRegister.REGISTERED.values().forEach(id -> System.out.println("Registered " + id));
        ServerPlayer player = player();
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.isEmpty()) System.out.println("Inventory slot " + slot + ": " + DeferredRegister.REGISTERED.get(stack.getItem()));
        }
    }

    /** Loads the mod the first time, then opens a new world in which one player has logged in. */
    public static void start() throws Exception {
        if (mod == null) load();
        clientLevel = new Level(true, null);
        serverLevel = new Level(false, clientLevel);
        SERVER_TASKS.clear();
        SERVER_PLAYERS.clear();
        LOCAL_PLAYERS.clear();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = clientLevel;
        minecraft.m_91152_(null);
        join();
    }

    private static void load() throws Exception {
        IEventBus modBus = new IEventBus();
        new FMLJavaModLoadingContext(modBus);
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) mod = type.getConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Forge posts a RegisterEvent for every registry, not only these six.
        for (var key : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES, ForgeRegistries.SOUND_EVENTS, Registries.f_279569_)) {
            modBus.post(new RegisterEvent(key));
        }
        // Posted in turn on this thread; Forge dispatches these setup events to mods in parallel.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.providers.forEach((type, provider) -> RENDERERS.put(type, provider.create(new BlockEntityRendererProvider.Context())));
        MCEF.initialize();
    }

    /** Every compiled class beside this one, loaded without running its initialiser. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        // Loads every compiled class under the code source, where Forge finds annotated classes by
        // scanning mod files without loading them.
        Path root = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** A player joins, as a server player and this client's local player of one id, logs in, and is the one who acts. */
    public static ServerPlayer join() {
        UUID id = UUID.randomUUID();
        ServerPlayer server = new ServerPlayer(serverLevel, id);
        SERVER_PLAYERS.put(id, server);
        LOCAL_PLAYERS.put(id, new LocalPlayer(clientLevel, id));
        actAs(server);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(server));
        return server;
    }

    /** Makes this client the given player's. */
    public static void actAs(ServerPlayer player) {
        Minecraft.m_91087_().f_91074_ = LOCAL_PLAYERS.get(player.m_20148_());
    }

    public static ServerPlayer player() { return serverPlayer(Minecraft.m_91087_().f_91074_); }

    public static ServerPlayer serverPlayer(Player local) { return SERVER_PLAYERS.get(local.m_20148_()); }

    /** Moves the acting player, on both sides. */
    public static void move(double x, double y, double z, Direction facing) {
        player().moveTo(new Vec3(x, y, z), facing);
        Minecraft.m_91087_().f_91074_.moveTo(new Vec3(x, y, z), facing);
    }

    public static void respawn() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player()));
    }

    /** The acting player places the block of a block item. */
    public static void place(BlockPos pos, Item item) {
        Block block = ((BlockItem) item).getBlock();
        BlockState state = block.m_5573_(new BlockPlaceContext(player()));
        for (Level level : List.of(clientLevel, serverLevel)) {
            level.setBlock(pos, state);
            if (block instanceof BaseEntityBlock entityBlock) level.setBlockEntity(entityBlock.m_142194_(pos, state));
        }
        block.m_6402_(serverLevel, pos, state, player(), new ItemStack(item));
    }

    /** The acting player uses the block: on the server's level, then on the client's. */
    public static void use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(HitResult.Type.BLOCK, pos);
        // The server side goes first here; in the game the client acts before its packet reaches
        // the server.
        BlockState server = serverLevel.m_8055_(pos);
        server.m_60734_().m_6227_(server, serverLevel, pos, player(), InteractionHand.MAIN_HAND, hit);
        BlockState client = clientLevel.m_8055_(pos);
        client.m_60734_().m_6227_(client, clientLevel, pos, Minecraft.m_91087_().f_91074_, InteractionHand.MAIN_HAND, hit);
    }

    /** A neighbour's redstone signal at the block switches on or off. */
    public static void power(BlockPos pos, boolean on) {
        for (Level level : List.of(serverLevel, clientLevel)) {
            level.setPowered(pos, on);
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_6861_(state, level, pos, state.m_60734_(), pos.m_7918_(0, -1, 0), false);
        }
    }

    /** Removes the block on both sides; its block entity is marked removed after onRemove. */
    public static void breakBlock(BlockPos pos) {
        for (Level level : List.of(serverLevel, clientLevel)) {
            BlockState old = level.m_8055_(pos);
            level.setBlock(pos, Level.AIR);
            old.m_60734_().m_6810_(old, level, pos, Level.AIR, false);
            level.removeBlockEntity(pos);
        }
    }

    /** A server tick (queued packet work, menus that are no longer valid), then a client tick. */
    public static void tick() {
        for (Runnable task; (task = SERVER_TASKS.poll()) != null; ) task.run();
        for (ServerPlayer player : SERVER_PLAYERS.values()) {
            // A menu that fails its check becomes null here, where vanilla closes it and falls
            // back to the player's inventory menu.
            if (player.containerMenu != null && !player.containerMenu.m_6875_(player)) {
                player.containerMenu = null;
                LocalPlayer local = LOCAL_PLAYERS.get(player.m_20148_());
                if (local == Minecraft.m_91087_().f_91074_ && local.containerMenu != null) local.m_6915_();
            }
        }
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.runTasks();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        minecraft.m_91106_().tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Renders the screen, then each block entity within its renderer's view distance. */
    @SuppressWarnings("unchecked")
    public static void frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        lastFrame = new GuiGraphics();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(lastFrame, 0, 0, 0F);
        lastBuffers = new MultiBufferSource.BufferSource();
        BufferUploader.drawn.clear();
        for (BlockEntity entity : List.copyOf(clientLevel.blockEntities().values())) {
            BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) RENDERERS.get(entity.getType());
            double distance = renderer == null ? 0 : renderer.m_142163_();
            // Measures to the player's position with the boundary included, instead of calling the
            // renderer's shouldRender with the camera position.
            if (renderer != null && minecraft.f_91074_.m_20275_(entity.m_58899_().m_123341_() + 0.5, entity.m_58899_().m_123342_() + 0.5,
                    entity.m_58899_().m_123343_() + 0.5) <= distance * distance) {
                // Full light at every block; the game passes the light at the block's position.
                renderer.m_6922_(entity, 0F, new PoseStack(), lastBuffers, 0xF000F0, 0);
            }
        }
    }

    public static Screen screen() { return Minecraft.m_91087_().f_91080_; }
}
