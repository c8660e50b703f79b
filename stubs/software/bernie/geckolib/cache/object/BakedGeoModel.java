// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.BakedGeoModel (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone b : topLevelBones) {
            Optional<GeoBone> found = search(b, name);
            if (found.isPresent()) return found;
        }
        return Optional.empty();
    }

    private static Optional<GeoBone> search(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return Optional.of(bone);
        for (GeoBone c : bone.getChildBones()) {
            Optional<GeoBone> found = search(c, name);
            if (found.isPresent()) return found;
        }
        return Optional.empty();
    }
}
