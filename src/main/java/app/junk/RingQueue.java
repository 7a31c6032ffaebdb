/*
 * Fixed-capacity circular queue over an Object array. add writes after tail; once count reaches
 * capacity, it overwrites the oldest element by moving head forward, so add and offer never
 * refuse. Reads and scans start at head and wrap modulo capacity for count steps. Mutating calls
 * raise modCount, and RingIterator checks it against the value captured at creation. removeAll and
 * retainAll delete through that iterator and raise modCount only after their loop.
 */
package app.junk;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * 描述：
 * 环形队列
 */
public class RingQueue<E> implements Queue<E> {
  /**
   * 数据数组
   */
  private Object[] elements;
  /**
   * 容量
   */
  private int capacity;
  /**
   * 数据大小
   */
  private int count;
  /**
   * 头的位置
   */
  private int head;
  /**
   * 尾的位置
   */
  private int tail;
  /**
   * for ring iterator
   * size改变,这个值改变
   */
  private int modCount = 0;

  public RingQueue(int capacity) {
    if (capacity < 0) {
      throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    }
    this.elements = new Object[capacity];
    this.capacity = capacity;
    this.head = 0;
    // tail starts one slot before head (-1, or 0 when capacity is 1), so the first add lands in
    // slot 0.
    this.tail = (head - 1) % capacity;
    this.count = 0;
  }

  @Override
  public synchronized boolean add(E e) {
    // Example with capacity 3: after adding a, b and c, tail is 2, count is 3 and head is
    // (3+3-3)%3 = 0. Adding d writes slot 0 over a; count stays 3 and head becomes (1+3-3)%3 = 1,
    // so b is now the oldest.
    modCount++;
    // 计算tail
    tail = (tail + 1) % capacity;
    elements[tail] = e;
    // 计算size
    count = (count + 1 > capacity) ? capacity : count + 1;
    // 在size溢出后, 计算head
    head = (tail + 1 + capacity - count) % capacity;
    return true;
  }

  @Override
  public E element() {
    if (count == 0) {
      throw new NoSuchElementException();
    }
    return (E) elements[head];
  }

  public E get(int pos) {
    Object result = null;
    // 如果index超出数据大小, 直接抛出异常
    if (count == 0 || pos >= count) {
      throw new NoSuchElementException();
    }
    result = elements[pos];
    return (E) result;
  }

  @Override
  public boolean offer(E e) {
    return this.add(e);
  }

  @Override
  public E peek() {
    // peek returns null on an empty queue where element throws; poll and remove differ in the same
    // way.
    if (count == 0) return null;
    return (E) elements[head];
  }

  @Override
  public E poll() {
    modCount++;
    Object result = null;
    if (count == 0) return null;
    result = elements[head];
    head = (head + 1) % capacity;
    count--;
    return (E) result;
  }

  @Override
  public E remove() {
    modCount++;
    if (count == 0) throw new NoSuchElementException();
    E head = (E) elements[this.head];
    this.head = (this.head + 1) % this.capacity;
    count--;
    return head;
  }

  @Override
  public boolean addAll(Collection<? extends E> c) {
    for (E e : c) {
      this.add(e);
    }
    return true;
  }

  @Override
  public void clear() {
    modCount++;
    // Only count is reset. head and tail keep their positions, and the next add derives head from
    // tail as for a fresh queue.
    count = 0;
  }

  @Override
  public boolean contains(Object o) {
    if (o == null) {
      // pos starts at head and wraps to 0 past the array's end, visiting count slots in queue
      // order. null is matched by identity, since equals cannot be called on it.
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        if (elements[pos] == null) {
          return true;
        }
      }
    } else {
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        if (o.equals(elements[pos])) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    // Returns early when the queue is empty and c is not, before checking its elements one by one.
    if (count == 0 && !c.isEmpty()) return false;
    for (Object o : c) {
      if (!this.contains(o)) return false;
    }
    return true;
  }

  @Override
  public boolean isEmpty() {
    return count == 0;
  }

  @Override
  public Iterator<E> iterator() {
    return new RingIterator();
  }

  @Override
  public boolean remove(Object o) {
    modCount++;
    if (o == null) {
      // A match at or after head, i slots from the front, is closed by shifting the i earlier
      // elements one slot toward the tail and advancing head. A match that wrapped below head is
      // closed by shifting the count-i-1 later elements down and moving tail back. E.g. with
      // capacity 5, head 3 and slots 3, 4, 0, 1 in use, removing slot 4 copies slot 3 into slot 4
      // and head becomes 4.
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        if (elements[pos] == null) {
          if (pos >= head) {
            System.arraycopy(elements, head, elements, (head + 1) % capacity, i);
            this.head = (this.head + 1) % capacity;
            count--;
          } else {
            System.arraycopy(elements, pos + 1, elements, pos, (count - i - 1));
            this.tail = (this.tail - 1) % capacity;
            count--;
          }
          return true;
        }
      }
    } else {
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        if (o.equals(elements[pos])) {
          if (pos >= head) {
            System.arraycopy(elements, head, elements, (head + 1) % capacity, i);
            this.head = (this.head + 1) % capacity;
            count--;
          } else {
            System.arraycopy(
                    elements, pos + 1, elements, pos, (this.count - i - 1));
            this.tail = (this.tail - 1) % capacity;
            this.count--;
          }
          return true;
        }
      }
    }
    // 如果没找到元素
    return false;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean flag = false;
    int i = 0;
    Iterator<E> iterator = this.iterator();
    while (iterator.hasNext()) {
      E next = iterator.next();
      if (c.contains(next)) {
        iterator.remove();
        i++;
      }
    }
    // Iterator removal leaves modCount alone, so modCount is raised by the removed count only
    // after the loop, which keeps next() from throwing mid-scan.
    modCount += i;
    flag = i != 0;
    return flag;
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    boolean flag = false;
    int i = 0;
    Iterator<E> iterator = this.iterator();
    while (iterator.hasNext()) {
      if (!c.contains(iterator.next())) {
        iterator.remove();
        i++;
      }
    }
    modCount += i;
    flag = (i != 0);
    return flag;
  }


  @Override
  public int size() {
    return count;
  }

  @Override
  public Object[] toArray() {
    Object[] result = new Object[count];
    for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
      result[i] = elements[pos];
    }
    return result;
  }

  @Override
  public <E> E[] toArray(E[] a) {
    E[] result = null;
    // When a is too short, a new array of a's component type and exactly count length is filled.
    // Otherwise a is filled from index 0, and the slot after the last element is set to null to
    // mark the end.
    if (a.length < count) {
      Class<?> componentClass = a.getClass().getComponentType();
      Object[] es = (Object[]) Array.newInstance(componentClass, count);
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        es[i] = (E) elements[pos];
      }
      result = (E[]) es;
    } else {
      for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
        a[i] = (E) elements[pos];
      }
      if (a.length > count) {
        a[count] = null;
      }
      result = a;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append('[');
    for (int i = 0, pos = head; i < count; i++, pos++, pos %= capacity) {
      if (i != 0) {
        stringBuilder.append(',');
        stringBuilder.append(' ');
      }
      stringBuilder.append(elements[pos]);
    }
    stringBuilder.append(']');
    return stringBuilder.toString();
  }

  /**
   * 环的迭代器功能
   */
  private class RingIterator implements Iterator<E> {
    /**
     * cursor is a position relative to head, not an array index. lastReturned is -1 until next is
     * called and again after each remove, so remove cannot run twice for one element.
     */
    int cursor = 0;
    int lastReturned = -1;
    int expectedModCount = modCount;

    @Override
    public boolean hasNext() {
      return cursor != RingQueue.this.size();
    }

    // 不停地next, 会返回到尾端
    @Override
    public E next() {
      checkForComodification();
      E next = (E) RingQueue.this.elements[
              (RingQueue.this.head + cursor) % RingQueue.this.capacity];
      lastReturned = cursor++;
      return next;
    }

    @Override
    public void remove() {
      int pos = -1;
      if (lastReturned == -1) throw new IllegalStateException();
      checkForComodification();
      // Maps the relative index to an array slot and closes the gap with the same two shifts as
      // remove(Object). Either way, the element after the removed one ends up one relative
      // position earlier, hence cursor is decremented.
      pos = (head + lastReturned) % capacity;
      if (pos >= head) {
        System.arraycopy(elements, head, elements, (head + 1) % capacity, lastReturned);
        RingQueue.this.head = (RingQueue.this.head + 1) % RingQueue.this.capacity;
        RingQueue.this.count--;
      } else {
        System.arraycopy(elements, pos + 1, elements, pos, (count - lastReturned - 1));
        RingQueue.this.tail = (RingQueue.this.tail - 1) % RingQueue.this.capacity;
        RingQueue.this.count--;
      }
      if (lastReturned < cursor) {
        cursor--;
      }
      lastReturned = -1;
    }

    final void checkForComodification() {
      if (RingQueue.this.modCount != expectedModCount)
        throw new ConcurrentModificationException();
    }
  }
}
