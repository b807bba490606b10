// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import java.util.*;
import java.util.function.*;
import com.mojang.serialization.*;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()); }
    private void write(O value, Map<String, Object> map) { field.write(getter.apply(value), map); }

    public static final class Instance<O> {
        /**
         * Groups only one field, whereas the library's group takes up to sixteen.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
    }
    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> function) {
            return MapCodec.of(f1::write, map -> function.apply(f1.field.read(map)));
        }
    }
}
