package com.ixralia.golem;

import com.ixralia.rpg.PlayerRpgData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Datos de un golem: clase, bloques, nivel, xp y progreso de aliado.
 * Un golem sin clase (classId vacío) no existe.
 */
public class GolemData {

    /**
     * Missing fields decode to an empty class, no blocks, level 1, xp 0 and a fresh ally. Ally is
     * always written on encode.
     */
    public static final Codec<GolemData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("class", "").forGetter(d -> d.classId),
            Codec.STRING.listOf().optionalFieldOf("blocks", List.of()).forGetter(d -> d.blocks),
            Codec.INT.optionalFieldOf("level", 1).forGetter(d -> d.level),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(d -> d.xp),
            PlayerRpgData.CODEC.optionalFieldOf("ally").forGetter(d -> Optional.of(d.ally)))
        .apply(i, (classId, blocks, level, xp, ally) ->
                new GolemData(classId, blocks, level, xp, ally.orElseGet(PlayerRpgData::new))));

    /** Clase de su núcleo; vacío = sin golem. */
    public String classId;
    /** Ids cortos de los bloques del golem. */
    public final List<String> blocks = new ArrayList<>();
    /**
     * Nothing here bounds level or xp.
     */
    public int level;
    public int xp;
    /** Su progreso de aliado. */
    public PlayerRpgData ally;

    public GolemData() {
        this("", List.of(), 1, 0, new PlayerRpgData());
    }

    public GolemData(String classId, List<String> blocks, int level, int xp, PlayerRpgData ally) {
        this.classId = classId;
        // The list is copied in, so later changes to the caller's list do not reach the golem.
        this.blocks.addAll(blocks);
        this.level = level;
        this.xp = xp;
        this.ally = ally;
    }

    public boolean exists() {
        return !classId.isEmpty();
    }
}
