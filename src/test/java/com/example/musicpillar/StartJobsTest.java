/*
 * Checks what the mod sets up from a fresh launch: registry entries, the creative tab and music
 * folder, the starter items on login and respawn, the facing and owner of placed blocks, the
 * screens they open and close, and the common config. Each test starts a new launcher session and
 * stands the player three blocks south of POS's centre, facing north. It then acts through
 * Launcher and reads state back from the block entity at POS in the server or client level.
 */
package com.example.musicpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.musicpillar.audio.source.adapter.LocalFileAdapter;
import com.example.musicpillar.block.MusicPillarBlock;
import com.example.musicpillar.block.TelevisionBlock;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.client.screen.MusicPillarScreen;
import com.example.musicpillar.client.screen.TelevisionScreen;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.registry.ModBlocks;
import com.example.musicpillar.registry.ModCreativeTabs;
import com.example.musicpillar.registry.ModItems;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Jobs 1-4, 18 and 24, from the launcher's start. */
class StartJobsTest {
    /**
     * The position used by every test that places a block; from the start spot the player faces it
     * and is within reach.
     */
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    @BeforeEach
    void start() throws Exception {
        Launcher.start();
        // Facing north toward POS is what makes a placed block turn south, back toward the player.
        Launcher.move(2.5, 64, 3.5, Direction.NORTH);
    }

    @Test
    void loadingTheModRegistersEverythingAndSetsUpTheClient() {
        // Each value is a "kind namespace:path" string. containsAll checks that every listed entry
        // was registered, ignoring order and any other entries.
        assertTrue(DeferredRegister.REGISTERED.values().containsAll(List.of(
                "block musicpillar:music_pillar", "block musicpillar:television", "item musicpillar:music_pillar",
                "item musicpillar:television", "block_entity_type musicpillar:music_pillar", "block_entity_type musicpillar:television",
                "menu musicpillar:music_pillar", "creative_mode_tab musicpillar:music_pillar", "sound_event musicpillar:ui_connect",
                "sound_event musicpillar:ui_disconnect", "sound_event musicpillar:ui_error", "sound_event musicpillar:ui_click",
                "sound_event musicpillar:test_music")));
        // The list comparison checks order too: the pillar comes before the television.
        assertEquals(List.of(ModItems.MUSIC_PILLAR.get(), ModItems.TELEVISION.get()), ModCreativeTabs.MUSIC_PILLAR.get().displayItems());
        assertEquals("Music Pillar", ModCreativeTabs.MUSIC_PILLAR.get().title().getString());
        // The local-file adapter's music folder must exist as a directory once the mod has loaded.
        assertTrue(Files.isDirectory(LocalFileAdapter.musicRoot()));
    }

    @Test
    void aLoggedInOrRespawnedPlayerHasOneOfEachStarterItem() {
        // count adds one per matching slot, so a player who got a second starter item would read
        // 2, not 1.
        Inventory inventory = Launcher.player().m_150109_();
        assertEquals(1, count(inventory, ModItems.MUSIC_PILLAR.get()));
        assertEquals(1, count(inventory, ModItems.TELEVISION.get()));

        // Each count must still be exactly 1 after respawn, so a player who already holds a
        // starter item gets no second copy.
        Launcher.respawn();
        assertEquals(1, count(inventory, ModItems.MUSIC_PILLAR.get()));
        assertEquals(1, count(inventory, ModItems.TELEVISION.get()));
    }

    @Test
    void aStarterItemThatDoesNotFitIsDropped() {
        ServerPlayer player = Launcher.player();
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.TELEVISION.get()));
        // The loop stops once m_36054_ returns false; with the television already in slot 0,
        // respawn then finds no room for a pillar.
        while (player.m_150109_().m_36054_(new ItemStack(ModItems.TELEVISION.get()))) {
            // fills every slot with televisions
        }
        Launcher.respawn();
        // The pillar that does not fit must be the only dropped stack. The televisions the player
        // already holds cause no drop.
        assertEquals(0, count(player.m_150109_(), ModItems.MUSIC_PILLAR.get()));
        assertEquals(1, player.dropped.size());
        assertTrue(player.dropped.get(0).m_150930_(ModItems.MUSIC_PILLAR.get()));
    }

    @Test
    void aPlacedPillarFacesItsPlacerWhoOwnsIt() {
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        BlockState state = Launcher.serverLevel.m_8055_(POS);
        // The player faces north, so the placed pillar faces south, toward its placer.
        assertEquals(Direction.SOUTH, state.m_61143_(MusicPillarBlock.FACING));
        assertEquals(Launcher.player().m_20148_(), pillar().getOwner());
        // The owner is checked in both levels, so the owner's UUID must reach the client's block
        // entity as well.
        assertEquals(Launcher.player().m_20148_(), ((MusicPillarBlockEntity) Launcher.clientLevel.m_7702_(POS)).getOwner());

        MusicPillarBlock block = (MusicPillarBlock) ModBlocks.MUSIC_PILLAR.get();
        // Rotating SOUTH counterclockwise by 90 degrees gives EAST.
        BlockState east = block.m_6843_(state, Rotation.COUNTERCLOCKWISE_90);
        assertEquals(Direction.EAST, east.m_61143_(MusicPillarBlock.FACING));
        // LEFT_RIGHT flips north and south, so SOUTH becomes NORTH; FRONT_BACK flips east and
        // west, so SOUTH stays SOUTH.
        assertEquals(Direction.NORTH, block.m_6943_(state, Mirror.LEFT_RIGHT).m_61143_(MusicPillarBlock.FACING));
        assertEquals(Direction.SOUTH, block.m_6943_(state, Mirror.FRONT_BACK).m_61143_(MusicPillarBlock.FACING));
        // The level and context are null, so the shape may depend on the state alone; south and
        // north facings must share one shape object.
        assertSame(block.m_5940_(state, null, POS, null), block.m_5940_(state.m_61124_(MusicPillarBlock.FACING, Direction.NORTH), null, POS, null));
        // The rotated east state must get a different object from m_5939_ than the south shape
        // from m_5940_.
        assertNotSame(block.m_5940_(state, null, POS, null), block.m_5939_(east, null, POS, null));
    }

    @Test
    void usingAPillarClaimsItAndOpensItsScreenWhileThePlayerIsNear() {
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        // Loading an empty tag leaves the pillar with no owner, so the next use can claim it.
        pillar().m_142466_(new CompoundTag());
        assertNull(pillar().getOwner());

        // Using an unowned pillar makes the user its owner and opens a screen whose menu points at
        // this position.
        Launcher.use(POS);
        assertEquals(Launcher.player().m_20148_(), pillar().getOwner());
        MusicPillarScreen screen = assertInstanceOf(MusicPillarScreen.class, Launcher.screen());
        assertEquals(POS, screen.getMenu().getPillarPos());
        assertEveryDrawnTextIsTranslated();
        Launcher.tick();
        // A tick while the player is still near must keep the very same screen open.
        assertSame(screen, Launcher.screen());

        // At z 9.0 the player is 8.5 blocks from the block's centre; one tick later the screen
        // must be closed.
        Launcher.move(2.5, 64, 9.0, Direction.NORTH);
        Launcher.tick();
        assertNull(Launcher.screen());
    }

    @Test
    void aPlacedTelevisionFacesItsPlacerAndOpensItsScreen() {
        // Three blocks north of POS and facing south, the placer makes the television face north,
        // toward them.
        Launcher.move(2.5, 64, -3.5, Direction.SOUTH);
        Launcher.place(POS, ModItems.TELEVISION.get());
        assertEquals(Direction.NORTH, Launcher.serverLevel.m_8055_(POS).m_61143_(TelevisionBlock.FACING));

        Launcher.use(POS);
        assertInstanceOf(TelevisionScreen.class, Launcher.screen());
        assertEveryDrawnTextIsTranslated();
        Launcher.breakBlock(POS);
        // Breaking the block must close its open screen by the next tick.
        Launcher.tick();
        assertNull(Launcher.screen());
    }

    @Test
    void theCommonConfigIsRegisteredWithEveryValueUnderItsSection() {
        assertSame(ModConfig.SPEC, ModLoadingContext.get().configs.get(net.minecraftforge.fml.config.ModConfig.Type.COMMON));
        // The exact total of config values; adding or removing a value means changing this count.
        assertEquals(21, ModConfig.SPEC.values().size());
        for (ForgeConfigSpec.ConfigValue<?> value : ModConfig.SPEC.values()) {
            assertEquals("musicpillar", value.getPath().get(0));
            // A path of exactly two parts under "musicpillar" means every value is a direct key of
            // that one section.
            assertEquals(2, value.getPath().size());
        }
        assertEquals(List.of("musicpillar", "maxRadius"), ModConfig.MAX_RADIUS.getPath());
        assertEquals(64.0D, ModConfig.MAX_RADIUS.get());

        // Placement reads the default volume and radius from the config at that moment, stored as
        // floats.
        ModConfig.DEFAULT_VOLUME.set(0.4D);
        ModConfig.DEFAULT_RADIUS.set(12.0D);
        try {
            Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
            assertEquals(List.of(0.4F, 12.0F), List.of(pillar().getVolume(), pillar().getRadius()));
        } finally {
            // Resets the values to 0.75 and 24 even if the assertion failed, so later tests don't
            // start with 0.4 and 12.
            ModConfig.DEFAULT_VOLUME.set(0.75D);
            ModConfig.DEFAULT_RADIUS.set(24.0D);
        }
    }

    private static void assertEveryDrawnTextIsTranslated() {
        Launcher.frame();
        // Needing more than five lines keeps an empty frame from passing. Any text still holding
        // "musicpillar." is a key drawn without its translation.
        assertTrue(Launcher.lastFrame.text.size() > 5);
        for (String text : Launcher.lastFrame.text) assertFalse(text.contains("musicpillar."), text);
    }

    /**
     * Reads from the server level, where placement and packets take effect.
     */
    private static MusicPillarBlockEntity pillar() {
        return (MusicPillarBlockEntity) Launcher.serverLevel.m_7702_(POS);
    }

    private static int count(Inventory inventory, net.minecraft.world.item.Item item) {
        int count = 0;
        // Counts slots holding the item, not the number of items in them.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) if (inventory.m_8020_(slot).m_150930_(item)) count++;
        return count;
    }
}
