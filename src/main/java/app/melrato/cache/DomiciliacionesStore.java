/*
 * Contract for a cache of Melrato lists keyed by a Nif string, which can be invalidated as a
 * whole.
 */
package app.melrato.cache;

import app.melrato.model.Melrato;

import java.util.ArrayList;
import java.util.Hashtable;

public interface DomiciliacionesStore
{
	void invalidateDomiciliaciones();
	Hashtable<String, ArrayList<Melrato>> getDomiciliaciones();
	void setDomiciliaciones(String Nif, ArrayList<Melrato> domiciliaciones);
}
