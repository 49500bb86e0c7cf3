/*
 * Holds one static DomiciliacionesStore; getStore returns null until setStore is first called.
 */
package app.melrato.cache;

public class DomiciliacionesStoreHolder
{
	private static DomiciliacionesStore store;

	public static DomiciliacionesStore getStore()
	{
		return store;
	}

	public static void setStore(DomiciliacionesStore store)
	{
		DomiciliacionesStoreHolder.store = store;
	}
}
