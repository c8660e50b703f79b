// Stand-in for Minecraft 1.21.1's net.minecraft.gametest.framework.GameTest (plain host stand-in for this build, not the real library).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int timeoutTicks() default 100;

    String batch() default "defaultBatch";

    boolean required() default true;

    String template() default "";

    long setupTicks() default 0L;
}
