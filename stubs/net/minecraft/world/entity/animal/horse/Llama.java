// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.horse.Llama (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal.horse;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Llama extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    public Llama(EntityType<? extends Llama> type, Level level) { super(type, level); }

    @Override
    @Nullable
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.LLAMA.create(level); }
}
