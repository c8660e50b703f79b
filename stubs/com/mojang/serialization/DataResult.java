// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public class DataResult<R> {
}
