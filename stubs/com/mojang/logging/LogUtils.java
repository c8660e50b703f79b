// Stand-in for Mojang logging's com.mojang.logging.LogUtils (plain host stand-in for this build, not the real library).
package com.mojang.logging;

public class LogUtils {
}
