// Stand-in for DataFixerUpper's Applicative: maps a function over a wrapped value.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F, Mu> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> value);
}
