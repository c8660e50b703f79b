// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder (plain host stand-in for this build, not the real library).
package com.mojang.serialization.codecs;

public class RecordCodecBuilder<O, F> {
}
