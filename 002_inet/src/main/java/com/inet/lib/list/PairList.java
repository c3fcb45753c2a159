package com.inet.lib.list;

import java.util.ArrayList;

/**
 * A list of pairs.
 *
 * @param <A> type of the first values
 * @param <B> type of the second values
 */
public class PairList<A, B> extends ArrayList<PairList.Pair<A, B>> {

    private static final long serialVersionUID = 1L;

    /**
     * Adds a pair at the end.
     *
     * @param first the first value
     * @param second the second value
     */
    public void add( A first, B second ) {
        add( new Pair<>( first, second ) );
    }

    /**
     * One entry of the list.
     *
     * @param <A> type of the first value
     * @param <B> type of the second value
     */
    public static class Pair<A, B> {
        private final A first;

        private final B second;

        /**
         * @param first the first value
         * @param second the second value
         */
        public Pair( A first, B second ) {
            this.first = first;
            this.second = second;
        }

        /**
         * @return the first value
         */
        public A getFirst() {
            return first;
        }

        /**
         * @return the second value
         */
        public B getSecond() {
            return second;
        }
    }
}
