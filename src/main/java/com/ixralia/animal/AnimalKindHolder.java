package com.ixralia.animal;

/** Las entidades de animales exponen su especie. */
public interface AnimalKindHolder {
    /**
     * Returns the kind fixed when the entity was constructed.
     */
    AnimalKind kind();
}
