package com.ixralia.rpg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Map;

/** Codecs compartidos por las definiciones de raza y clase y por los datos del jugador. */
public final class RpgCodecs {

    /** Color RGB: un entero o una cadena {@code "#rrggbb"}; se guarda como cadena. */
    public static final Codec<Integer> COLOR = Codec.withAlternative(
            Codec.STRING.comapFlatMap(RpgCodecs::parseColor, c -> String.format("#%06x", c & 0xFFFFFF)),
            Codec.INT);

    /** Puntos por stat: {@code {"wisdom": 3}}. */
    public static final Codec<Map<Stat, Integer>> STATS = Codec.unboundedMap(Stat.CODEC, Codec.INT);

    private static DataResult<Integer> parseColor(String s) {
        String hex = s.startsWith("#") ? s.substring(1) : s;
        try {
            return DataResult.success(Integer.parseInt(hex, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Color inválido: " + s);
        }
    }

    private RpgCodecs() {
    }
}
