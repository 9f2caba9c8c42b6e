/*
 * Immutable generic pair whose equality and hash code depend on both values, so pairs can serve as
 * map keys. Instances are created only through the static factory.
 */
package com.quameto.libfriapkrecord.filing;

/**
 * 不可变的一对值(First, Second Key);重要的是,定义equals()和hashCode()方法键/值对.
 * 通过这种方式，不带参考身份的类可以用作HashMap或HashTable键.
 */
public class Pair<A, B> {
    private final A first;

    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the 31-based combination with null mapped to 0, so (null, null) hashes to
        // 31*(31*1+0)+0 = 961.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain Pair.
        if (getClass() != obj.getClass())
            return false;
        @SuppressWarnings("unchecked")
        Pair<A, B> other = (Pair<A, B>) obj;
        // A null-safe comparison: both null counts as equal, otherwise first.equals decides. The
        // same rule applies to second below.
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }
}
