package app.model;

import java.util.Hashtable;

/**
 * Interface for objects that can be converted to a KHashtable
 */
public interface HashtableConvertible {

   /**
    * Return this Object as a KHashtable.
    *
    * @return This Object as a Hashtable
    */
   public Hashtable toKHashtable();

}
