// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.JsonOps (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public class JsonOps implements DynamicOps<com.google.gson.JsonElement> {
}
