// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentType (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
}
