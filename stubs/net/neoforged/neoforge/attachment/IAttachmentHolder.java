// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public interface IAttachmentHolder {
    boolean hasAttachments();

    boolean hasData(AttachmentType<?> type);

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    default <T> Optional<T> getExistingData(AttachmentType<T> type) { return hasData(type) ? Optional.of(getData(type)) : Optional.empty(); }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) { return getExistingData(type.get()); }

    @Nullable <T> T setData(AttachmentType<T> type, T data);

    @Nullable default <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    @Nullable <T> T removeData(AttachmentType<T> type);

    @Nullable default <T> T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }
}
