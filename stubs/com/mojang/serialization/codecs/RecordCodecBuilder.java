// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record Codec from field parts.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> {}

    private final Function<Object, F> decoder;

    private RecordCodecBuilder(Function<Object, F> decoder) { this.decoder = decoder; }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<Object, F> decoder) { return new RecordCodecBuilder<>(decoder); }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        // Parsing runs the decoder directly and returns its value, with no DataResult and no error
        // reporting, unlike DataFixerUpper's codecs.
        return built.decoder::apply;
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {}

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        @Override public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> function, App<RecordCodecBuilder.Mu<O>, A> value) {
            RecordCodecBuilder<O, A> part = unbox(value);
            return new RecordCodecBuilder<>(input -> function.apply(part.decoder.apply(input)));
        }
    }
}
