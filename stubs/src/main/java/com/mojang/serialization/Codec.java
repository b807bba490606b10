// Stand-in for DataFixerUpper's Codec, on plain Java maps, lists and strings.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

/**
 * Works on plain Java objects and throws on bad data; DataFixerUpper uses DynamicOps and returns a
 * DataResult.
 */
public interface Codec<A> {
    Object encode(A value);
    A decode(Object data);

    static <A> Codec<A> of(Function<A, Object> writer, Function<Object, A> reader) {
        return new Codec<>() {
            public Object encode(A value) { return writer.apply(value); }
            public A decode(Object data) { return reader.apply(data); }
        };
    }
    default Codec<List<A>> listOf() {
        return of(list -> list.stream().map(this::encode).toList(), data -> ((List<?>) data).stream().map(this::decode).toList());
    }
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, map) -> map.put(name, encode(value)), map -> decode(map.get(name)));
    }
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(value -> {
            A key = type.apply(value);
            Map<String, Object> map = new LinkedHashMap<>(Map.of("type", encode(key)));
            ((MapCodec<E>) codec.apply(key)).write(value, map);
            return map;
        }, data -> codec.apply(decode(((Map<?, ?>) data).get("type"))).read((Map<?, ?>) data));
    }
}
