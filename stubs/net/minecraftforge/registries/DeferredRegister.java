// Stand-in for Forge's DeferredRegister: runs its suppliers when its registry's event reaches the bus it is attached to.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    /** Every registered value with its id, behind its registry's name. */
    public static final Map<Object, String> REGISTERED = new LinkedHashMap<>();

    private final ResourceKey<T> key;
    private final String modid;
    private final Map<RegistryObject<?>, Supplier<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<T> key, String modid) {
        this.key = key;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<T> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Duplicate names are both kept here; Forge throws IllegalArgumentException for them.
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(key)) return;
            entries.forEach((object, supplier) -> {
                Object value = supplier.get();
                set(object, value);
                // The value goes into no real registry, only into REGISTERED under the registry
                // path and id.
                REGISTERED.put(value, key.location().path() + " " + object.getId());
            });
        });
    }

    @SuppressWarnings("unchecked")
    private static <I> void set(RegistryObject<I> object, Object value) {
        object.value = (I) value;
    }
}
