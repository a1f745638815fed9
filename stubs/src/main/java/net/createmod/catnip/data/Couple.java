// Stand-in for Create's Couple: plain, written from the mod's calls.
package net.createmod.catnip.data;

import java.util.Objects;

public class Couple<T> {
    /**
     * The fields are final here, while catnip's Couple is a mutable pair with setters.
     */
    private final T first, second;

    protected Couple(T first, T second) { this.first = first; this.second = second; }

    public static <T> Couple<T> create(T first, T second) { return new Couple<>(first, second); }

    public T getFirst() { return first; }

    public T getSecond() { return second; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Couple<?> c && Objects.equals(first, c.first) && Objects.equals(second, c.second);
    }

    @Override
    public int hashCode() { return 31 * Objects.hashCode(first) + Objects.hashCode(second); }
}
