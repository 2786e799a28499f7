/*
 * Implementations do their work and report through the supplied ResultHandler.
 */
package app.bridge;

public interface Processor {
   void process(ResultHandler resultHandler);
}
