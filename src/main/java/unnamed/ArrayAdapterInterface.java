/*
 * Contract for creating typed arrays and reporting their element size, byte size and tag.
 */
package unnamed;

interface ArrayAdapterInterface<T>
{
    int getElementSize();

    T newArray(final int p0);

    int getSizeInBytes(final T p0);

    String getTag();
}
