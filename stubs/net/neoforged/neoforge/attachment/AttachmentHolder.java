// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.attachment;

public abstract class AttachmentHolder implements IAttachmentHolder {
}
