/*
 * Persistent singly linked list in which each node stores one element, its tail and its size, and
 * the shared size-0 EMPTY node ends every list. push and removeAt never change a list. They return
 * a new front that shares the old nodes, so earlier references stay valid. Iteration walks from
 * the front until it reaches a size-0 node.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ImmutableLinkedList<E> implements Iterable<E> {
   private static final ImmutableLinkedList<Object> EMPTY = new ImmutableLinkedList<>();
   private final int size;
   final E first;
   final ImmutableLinkedList<E> rest;

   private ImmutableLinkedList() {
      this.size = 0;
      this.first = null;
      this.rest = null;
   }

   private Iterator<E> iteratorAt(int index) {
      return new ImmutableLinkedList.NodeIterator<>(this.nodeAt(index));
   }

   /**
    * index may equal size, which yields the empty end node. Each step recurses once, so depth
    * grows with index.
    */
   private ImmutableLinkedList<E> nodeAt(int index) {
      if (index >= 0 && index <= this.size) {
         ImmutableLinkedList<E> node;
         if (index == 0) {
            node = this;
         } else {
            node = this.rest.nodeAt(index - 1);
         }

         return node;
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   public static <E> ImmutableLinkedList<E> empty() {
      return (ImmutableLinkedList<E>) EMPTY;
   }

   /**
    * Copies only the nodes before the first element equal to value. When nothing matches, the same
    * list object comes back, and the identity check below relies on that to skip copying.
    */
   private ImmutableLinkedList<E> without(Object value) {
      ImmutableLinkedList<E> result;
      if (this.size == 0) {
         result = this;
      } else {
         if (this.first.equals(value)) {
            result = this.rest;
         } else {
            ImmutableLinkedList<E> trimmed = this.rest.without(value);
            if (trimmed == this.rest) {
               result = this;
            } else {
               result = new ImmutableLinkedList<>(this.first, trimmed);
            }
         }
      }

      return result;
   }

   public ImmutableLinkedList<E> push(E value) {
      return new ImmutableLinkedList<>(value, this);
   }

   /**
    * Finds the element at index, then removes the first element equal to it. For a, b, c,
    * removeAt(1) yields a new a node in front of the shared c list. removeAt(3) passes the range
    * check but reaches the empty node, so next() throws and the message reads Index: 3.
    */
   public ImmutableLinkedList<E> removeAt(int index) {
      if (index >= 0 && index <= this.size) {
         Object removed;
         try {
            removed = this.iteratorAt(index).next();
         } catch (NoSuchElementException e) {
            StringBuilder message = new StringBuilder();
            message.append("Index: ");
            message.append(index);
            throw new IndexOutOfBoundsException(message.toString());
         }

         return this.without(removed);
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   @Override
   public Iterator<E> iterator() {
      return new ImmutableLinkedList.NodeIterator<>(this.nodeAt(0));
   }

   public int size() {
      return this.size;
   }

   private ImmutableLinkedList(E first, ImmutableLinkedList<E> rest) {
      this.first = first;
      this.rest = rest;
      // Size comes from the tail, so each node counts itself plus everything after it.
      this.size = rest.size + 1;
   }

   private static class NodeIterator<E> implements Iterator<E> {
      private ImmutableLinkedList<E> next;

      public NodeIterator(ImmutableLinkedList<E> next) {
         this.next = next;
      }

      @Override
      public boolean hasNext() {
         ImmutableLinkedList<E> node = this.next;
         boolean hasMore;
         if (node.size > 0) {
            hasMore = true;
         } else {
            hasMore = false;
         }

         return hasMore;
      }

      @Override
      public E next() {
         ImmutableLinkedList<E> node = this.next;
         if (node.size == 0) {
            throw new NoSuchElementException();
         }
         E value = node.first;
         this.next = node.rest;
         return value;
      }

      @Override
      public void remove() {
         throw new UnsupportedOperationException();
      }
   }
}
