// Stand-in for the listener types of the PDF viewer library (AndroidPdfViewer, package names as
// this app refers to them), which no registry serves. Written from this app's callers, not from
// the library's code.
package jn;

/** Told when a document can't be opened or rendered. */
public interface b_2 {
    void a(Throwable error);
}
