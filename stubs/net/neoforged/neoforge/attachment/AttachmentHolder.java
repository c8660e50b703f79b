// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// Map of AttachmentType -> value; superclass of Entity, Level and ChunkAccess.
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override public boolean hasAttachments() { return !attachments.isEmpty(); }

    @Override public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Override public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(this);
            attachments.put(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override @Nullable public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, Objects.requireNonNull(data));
    }

    @SuppressWarnings("unchecked")
    @Override @Nullable public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    // Writes every serializable attachment under its registry id; null if there is nothing to write.
    @Nullable public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag written = write(e.getKey(), e.getValue(), provider);
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            if (written == null || id == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(id.toString(), written);
        }
        return tag;
    }

    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            // Keys that are unknown or have no codec are skipped silently here, while NeoForge
            // also logs an error for them.
            if (type == null || type.codec == null) continue;
            read(type, tag.get(key), provider);
        }
    }

    // Copies attachments to another holder (player respawn: only copyOnDeath ones when isDeath).
    public static void copyAttachments(AttachmentHolder from, AttachmentHolder to, boolean isDeath, HolderLookup.Provider provider) {
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (type.codec == null || (isDeath && !type.copyOnDeath)) continue;
            Tag written = write(type, e.getValue(), provider);
            if (written != null) to.read(type, written, provider);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable private static <T> Tag write(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        if (type.codec == null || !type.shouldSerialize.test((T) value)) return null;
        return type.codec.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), (T) value).result().orElse(null);
    }

    private <T> void read(AttachmentType<T> type, Tag tag, HolderLookup.Provider provider) {
        Codec<T> codec = type.codec;
        codec.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag).result().ifPresent(v -> attachments.put(type, v));
    }
}
