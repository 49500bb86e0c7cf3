// Stand-in for the listener types of the PDF viewer library (AndroidPdfViewer, package names as
// this app refers to them), which no registry serves. Written from this app's callers, not from
// the library's code.
package jn;

/** Told when the page shown changes; pages are numbered from 0. */
public interface d_2 {
    void a(int page, int pageCount);
}
