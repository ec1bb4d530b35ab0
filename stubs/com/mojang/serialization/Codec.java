// Plain stand-in for DataFixerUpper.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

/** Two-way conversion between a value and its saved form (an NBT tag). */
public interface Codec<A> {
    /**
     * Returns the tag directly; DataFixerUpper's encode takes DynamicOps and returns a DataResult.
     */
    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), tag -> to.apply(decode(tag)));
    }
}
