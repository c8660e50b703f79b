// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile (plain host stand-in for this build, not the real library).
package com.mojang.authlib;

public class GameProfile {
}
