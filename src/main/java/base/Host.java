package base;

/** Target type of DispatchingCallback's host constructor. */
public interface Host {
}
