// Stand-in for DataFixerUpper's Codec: turns serialized input into a value.
package com.mojang.serialization;

public interface Codec<A> {
    A parse(Object input);
}
