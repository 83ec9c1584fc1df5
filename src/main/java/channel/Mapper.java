/*
 * Maps a channel element to a result of any type.
 */
package channel;

 public interface Mapper<E> {

    public Object map(final E element);

}
