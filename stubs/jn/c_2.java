// Stand-in for the listener types of the PDF viewer library (AndroidPdfViewer, package names as
// this app refers to them), which no registry serves. Written from this app's callers, not from
// the library's code.
package jn;

/** Told once a document is open, with its number of pages. */
public interface c_2 {
    void a(int pageCount);
}
