/*
 * A generic Collection subtype declaring paired insert, remove and head-inspection methods.
 */
package com.galnovik.toolkit.img.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
  
  public boolean add(E object);

  public boolean offer(E object);

  public E remove();

  public E poll();

  public E element();

  public E peek();
}
