/*
 * Insertion-ordered key/value list that lets a caller remove entries while iterating. Entries are
 * doubly linked Nodes from head to tail: put appends and never overwrites, and lookups scan
 * linearly from head. Each iterator handed out is registered in a WeakHashMap of RemoveObserver.
 * remove notifies every observer before unlinking a node, so each iterator can move its cursor
 * while the node's links are still intact. Ascending and descending iterators stop at the end node
 * fixed when they were created, while nodeIterator follows live links and so also reaches entries
 * added later.
 */
package app.junk;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按插入顺序保存键值对的链表映射，遍历时可以安全删除元素
 */
public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Shared logic for the fixed-range iterators. cursor is the next node to return and end is the
     * last node to visit; subclasses supply the walking direction through advance and backward.
     */
    private static abstract class NodeIterator<K, V> implements RemoveObserver<K, V>, Iterator {
        Node<K, V> end;
        Node<K, V> cursor;

        NodeIterator(Node<K, V> start, Node<K, V> end) {
            super();
            this.end = end;
            cursor = start;
        }

        /**
         * Only cursor is checked, because getNextNode already sets it to null after end has been
         * returned.
         */
        @Override
        public boolean hasNext() {
            boolean ret = false;
            if(cursor != null) {
                ret = true;
            }
            return ret;
        }

        @Override
        public Object next() {
            return nextEntry();
        }

        // 节点被删除时调整终点和游标
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When the removed node is both cursor and end, nothing is left to visit, so both are
            // cleared. For example, removing the only remaining node ends the iteration.
            if(end == node && node == cursor) {
                cursor = null;
                end = null;
            }
            // A removed end moves one step back toward the cursor, so the range still ends on a
            // live node.
            if(end == node) {
                end = backward(end);
            }
            // A removed cursor moves forward immediately, while node's links still point into the
            // list, because remove calls this before unlinking.
            if(cursor == node) {
                cursor = getNextNode();
            }
        }

        /**
         * Returns null once the cursor has reached end or end has been cleared; this is how a walk
         * stops at the end fixed at creation. For example, with A, B, C and end C, a D appended
         * later is never visited.
         */
        private Node<K, V> getNextNode() {
            Node<K, V> ret = null;
            if(cursor != end && end != null) {
                ret = advance(cursor);
            }
            return ret;
        }

        /**
         * Returns the current node and moves cursor on through getNextNode; callers check hasNext
         * first.
         */
        public Map.Entry<K, V> nextEntry() {
            Node<K, V> ret = cursor;
            cursor = getNextNode();
            return ret;
        }

        abstract Node<K, V> advance(Node<K, V> node);

        abstract Node<K, V> backward(Node<K, V> node);
    }

    /**
     * Walks head to tail along next links; iterator() starts it at head with end at tail.
     */
    static class AscendingIterator<K, V> extends NodeIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> advance(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Walks tail to head along prev links; descendingIterator starts it at tail with end at head,
     * so backward moves a removed end forward through next.
     */
    private static class DescendingIterator<K, V> extends NodeIterator<K, V> {
        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> advance(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Callback that remove invokes on every registered iterator before it unlinks a node.
     */
    interface RemoveObserver<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Iterator that follows live next links instead of a fixed end, so entries appended during the
     * walk are also returned. current is the last node returned, and beforeStart means the next
     * call yields head.
     */
    private class IteratorWithAdditions implements RemoveObserver<K, V>, Iterator {
        private Node<K, V> current;
        private boolean beforeStart = true;

        IteratorWithAdditions() {
        }

        @Override
        public boolean hasNext() {
            boolean ret = false;
            if(beforeStart) {
                if(head != null) {
                    ret = true;
                }
            } else if(current != null && current.next != null) {
                ret = true;
            }
            return ret;
        }

        /**
         * If the last returned node is removed, current steps back to its predecessor. With no
         * predecessor, the iterator goes back to before the start, so the next call yields the new
         * head. Removing any other node needs no action because links are read live.
         */
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if(node == current) {
                current = current.prev;
                beforeStart = current == null;
            }
        }

        @Override
        public Object next() {
            return advance();
        }

        public Map.Entry<K, V> advance() {
            Node<K, V> val;
            if(beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                val = null;
                if(current != null) {
                    val = current.next;
                }
                current = val;
            }

            return current;
        }
    }

    /**
     * Immutable entry: setValue throws, equality compares key and value with equals, and hashCode
     * XORs their hashes, so equal entries have equal hashes. next and prev are list links managed
     * only by the map.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        Node<K, V> next;
        Node<K, V> prev;
        final K key;
        final V value;

        Node(K key, V value) {
            super();
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V v) {
            String msg = "An entry modification is not supported";
            throw new UnsupportedOperationException(msg);
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            boolean ret = false;
            if(obj == this) {
                return true;
            }
            if(!(obj instanceof Node)) {
                return ret;
            }

            Node another = (Node) obj;
            if(key.equals(another.key) && value.equals(another.value)) {
                ret = true;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Weak keys let an abandoned iterator be collected without being unregistered; the Boolean
     * value is never read.
     */
    private WeakHashMap<RemoveObserver<K, V>, Boolean> iterators;
    /**
     * Kept in step by addNewItem and remove, so size() needs no walk.
     */
    private int size;

    public LinkedIterableMap() {
        super();
        iterators = new WeakHashMap<>();
        size = 0;
    }

    /**
     * Linear scan from head using the stored key's equals; returns null when no node matches or
     * the map is empty.
     */
    protected Node<K, V> find(K key) {
        Node<K, V> node = head;
        while(true) {
            if(node != null) {
                if(node.key.equals(key)) {
                    return node;
                }
                node = node.next;
                continue;
            }
            return node;
        }
    }

    // key 已存在时不覆盖，返回已有的值；否则添加新项并返回 null
    public V put(K key, V value) {
        Node<K, V> node = find(key);
        if(node != null) {
            return node.value;
        }
        addNewItem(key, value);
        return null;
    }

    // 在链表尾部追加新节点
    protected Node<K, V> addNewItem(K key, V value) {

        Node<K, V> node = new Node<>(key, value);
        size++;
        // An empty map has no tail, so the first node becomes both head and tail; each later node
        // links after the old tail.
        if(tail != null) {
            tail.next = node;
            node.prev = tail;
            tail = node;
        } else {
            head = node;
            tail = head;
        }

        return node;
    }

    // 删除前先通知所有迭代器，使遍历时可以安全删除元素
    public V remove(K key) {
        Node<K, V> node = find(key);
        if(node == null) {
            return null;
        }

        // Iterators are notified before the node is unlinked because onNodeRemoved reads node.next
        // and node.prev to move its cursor.
        size--;
        if(!iterators.isEmpty()) {
            for(RemoveObserver<K, V> observer : iterators.keySet()) {
                observer.onNodeRemoved(node);
            }
        }

        if(node.prev != null) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }

        if(node.next != null) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }
        // Clearing the removed node's own links detaches it fully, so anyone still holding that
        // entry cannot walk back into the list.
        node.next = null;
        node.prev = null;

        return node.value;
    }

    public int size() {
        return size;
    }

    /**
     * Each call registers one more observer; equals and toString each do this every time they run.
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator ret = new AscendingIterator<>(head, tail);
        iterators.put(ret, Boolean.valueOf(false));
        return ret;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator ret = new DescendingIterator<>(tail, head);
        iterators.put(ret, Boolean.valueOf(false));
        return ret;
    }

    public LinkedIterableMap<K, V>.IteratorWithAdditions nodeIterator() {
        IteratorWithAdditions ret = new IteratorWithAdditions();
        iterators.put(ret, Boolean.valueOf(false));
        return ret;
    }

    /**
     * eldest and newest return null when the map is empty.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Equal only to another LinkedIterableMap with the same size and pairwise equal entries in the
     * same order. For example, {a=1, b=2} and {b=2, a=1} are not equal, although hashCode, a plain
     * sum, gives them the same hash.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = true;
        Iterator iterator;
        if(o == this) {
            return ret;
        } else if(!(o instanceof LinkedIterableMap)) {
            ret = false;
            return ret;
        }

        LinkedIterableMap other = (LinkedIterableMap) o;
        if(size() != other.size()) {
            return false;
        } else {
            Iterator<Map.Entry<K, V>> iterator1 = iterator();
            iterator = other.iterator();
            while(true) {
                if(!iterator1.hasNext() || !iterator.hasNext()) {
                    break;
                }
                Map.Entry<K, V> entry = iterator1.next();
                Object obj1 = iterator.next();
                if(entry == null && obj1 != null) {
                    return false;
                } else if(entry != null && !entry.equals(obj1)){
                    return false;
                }
            }
            if(iterator1.hasNext()|| iterator.hasNext()) {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        int ret = 0;
        // 遍历所有项，把每个的 hashCode 加起来
        for(Map.Entry<K, V> entry : this) {
            ret += entry.hashCode();
        }
        return ret;
    }

    @Override
    public String toString() {
        // Builds the text from each Node's toString, e.g. "[a=1, b=2]", and gives "[]" when empty.
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while(iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            stringbuilder.append(entry.toString());
            if(iterator.hasNext()) {
                stringbuilder.append(", ");
            }
        }
        stringbuilder.append("]");
        return stringbuilder.toString();
    }
}
