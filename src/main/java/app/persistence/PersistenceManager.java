/*
 * Key-based store for form strings, byte resources and objects, with deletion of one key, of every
 * entry, or of all but resources.
 */
package app.persistence;

public interface PersistenceManager {
    public void storeForm(String key, String value);

    public String getForm(String key);

    public void delete(String key);

    public void deleteAll();

    public void deleteAllButResources();

    public byte[] getBytes(String resourceId);

    public void storeBytes(String resourceId, byte[] resource);

    public void storeObject(String key, Object object);

    public Object getObject(String key);
}
