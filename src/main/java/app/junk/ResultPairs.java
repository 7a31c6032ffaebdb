package app.junk;

import java.util.List;

public class ResultPairs {

    /**
     * copy() builds a new pair that holds the same list instances, so a change made through one
     * pair's list shows in the other.
     */
    public static class CopyablePair {
        private List<PackageStatus> first;
        private List<PackageStatus> second;

        /**
         * Constructor for a Pair.
         *
         * @param first the first object in the Pair
         * @param second the second object in the pair
         */
        public CopyablePair(List<PackageStatus> first, List<PackageStatus> second) {
            this.first = first;
            this.second = second;
        }

        public List<PackageStatus> getFirst() {
            return first;
        }

        /**
         * Delegates to copy() instead of Object.clone, so no CloneNotSupportedException is
         * actually raised and the class needs no Cloneable.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public CopyablePair copy() {
            return new CopyablePair(first, second);
        }
    }

    /**
     * Only first can be replaced after construction. second stays fixed.
     */
    public static class MutablePair {
        private List<PackageStatus> first;
        private List<PackageStatus> second;

        /**
         * Constructor for a Pair.
         *
         * @param first the first object in the Pair
         * @param second the second object in the pair
         */
        public MutablePair(List<PackageStatus> first, List<PackageStatus> second) {
            this.first = first;
            this.second = second;
        }

        public List<PackageStatus> getFirst() {
            return first;
        }

        public List<PackageStatus> getSecond() {
            return second;
        }

        public void setFirst(List<PackageStatus> first) {
            this.first = first;
        }
    }
}
