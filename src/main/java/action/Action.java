/*
 * Declares a base type whose subclasses each supply one no-argument, no-result run step.
 */
package action;

public abstract class Action {
    public abstract void run();
}
