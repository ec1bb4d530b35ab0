// Plain stand-in for DataFixerUpper.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.Function;

/** Reads a value from the fields of a JSON object (a data file's entry). */
public final class MapCodec<A> {
    private final Function<JsonObject, ? extends A> decoder;

    /**
     * Reads only a JsonObject, unlike DataFixerUpper's MapCodec, which decodes through DynamicOps.
     */
    public MapCodec(Function<JsonObject, ? extends A> decoder) { this.decoder = decoder; }

    public A decode(JsonObject json) { return decoder.apply(json); }

}
