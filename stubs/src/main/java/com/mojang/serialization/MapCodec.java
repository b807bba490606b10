// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;
import com.mojang.serialization.codecs.*;

/**
 * A plain-map interface; DataFixerUpper's is an abstract class.
 */
public interface MapCodec<A> {
    void write(A value, Map<String, Object> map);
    A read(Map<?, ?> map);

    static <A> MapCodec<A> of(BiConsumer<A, Map<String, Object>> writer, Function<Map<?, ?>, A> reader) {
        return new MapCodec<>() {
            public void write(A value, Map<String, Object> map) { writer.accept(value, map); }
            public A read(Map<?, ?> map) { return reader.apply(map); }
        };
    }
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
