/*
 * Interface with two operations: runAt takes a long, cancel takes nothing.
 */
package org.melvotor;

public interface ScheduledAction {
  void runAt(long time);
  void cancel(); 
}
