// Stand-in for the PDF viewer view of AndroidPdfViewer (com.github.barteksc.pdfviewer), which no
// registry serves. Written from this app's callers, not from the library's code. Pages are
// rendered with Pdfium (com.shockwave.pdfium, from pdfium-android). The callers use the short
// names: a(Uri) starts a configuration, whose a(...) calls set the options and whose a() loads.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows every page of a PDF one under the other, each as wide as the view, and scrolls
 * vertically. The document is opened and its pages rendered off the main thread; listeners are
 * called on the main thread.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    /** Options for one load, ended by {@link #a()}. */
    public final class Configurator {
        private final Uri uri;
        private int spacingDp;
        private jn.c_2 onLoad;
        private jn.b_2 onError;
        private jn.d_2 onPageChange;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        /** Space between pages, in dp. */
        public Configurator a(int spacingDp) {
            this.spacingDp = Math.max(0, spacingDp);
            return this;
        }

        public Configurator a(jn.c_2 onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator a(jn.b_2 onError) {
            this.onError = onError;
            return this;
        }

        public Configurator a(jn.d_2 onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        /** Replaces whatever the view showed with this document and starts opening it. */
        public void a() {
            load(this);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blankPaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final float density;

    private ExecutorService worker;
    private int generation;

    // Set on the main thread once a document is open.
    private Configurator config;
    private PdfiumCore core;
    private PdfDocument document;
    private int pageCount;
    private int[] pageWidthPt = new int[0];
    private int[] pageHeightPt = new int[0];

    // Layout for the current width.
    private int layoutWidth;
    private int[] pageTop = new int[0];
    private int[] pageHeight = new int[0];
    private int contentHeight;
    private int offsetY;
    private int currentPage = -1;

    /**
     * This stub caches whole pages as bitmaps at the laid-out width, four at most, whereas the
     * library renders pages as tiles and thumbnails so that it can redraw them at zoomed scales.
     */
    private final LruCache<Integer, Bitmap> rendered = new LruCache<Integer, Bitmap>(4) {
        @Override
        protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
            if (oldValue != newValue && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }
    };
    private final Set<Integer> rendering = new HashSet<>();
    /** Pages whose rendering failed at the current width; they stay blank instead of retrying. */
    private final Set<Integer> failed = new HashSet<>();

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        scroller = new OverScroller(context);
        blankPaint.setColor(Color.WHITE);
        // Only vertical dragging and flinging are handled here, whereas AndroidPdfViewer's PDFView
        // also zooms with a pinch and, unless turned off, with a double tap, so in this stub the
        // pages always stay at the view's width.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollContentTo(offsetY + Math.round(dy));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, offsetY, 0, Math.round(-vy), 0, 0, 0, maxOffset());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Starts configuring the display of the PDF at {@code uri} (a file or content URI). */
    public Configurator a(Uri uri) {
        return new Configurator(uri);
    }

    /** Lays the pages out again for the current width and redraws from the current position. */
    public void g() {
        layoutWidth = 0;
        relayout();
        invalidate();
    }

    private synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        return worker;
    }

    private void load(final Configurator configurator) {
        final int myGeneration = ++generation;
        closeDocument();
        config = configurator;
        final Context context = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        worker().execute(new Runnable() {
            @Override
            public void run() {
                final PdfiumCore openedCore;
                final PdfDocument opened;
                final int count;
                final int[] widths;
                final int[] heights;
                try {
                    if (configurator.uri == null) {
                        throw new IllegalArgumentException("No PDF URI");
                    }
                    ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(configurator.uri, "r");
                    if (fd == null) {
                        throw new java.io.FileNotFoundException(configurator.uri.toString());
                    }
                    openedCore = new PdfiumCore(context);
                    // The document is opened without a password, so a protected PDF reaches the
                    // error listener here, whereas the library's configurator takes a password for
                    // such files.
                    opened = openedCore.newDocument(fd);
                    count = openedCore.getPageCount(opened);
                    widths = new int[count];
                    heights = new int[count];
                    for (int i = 0; i < count; i++) {
                        openedCore.openPage(opened, i);
                        widths[i] = Math.max(1, openedCore.getPageWidthPoint(opened, i));
                        heights[i] = Math.max(1, openedCore.getPageHeightPoint(opened, i));
                    }
                } catch (final Throwable t) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myGeneration == generation) {
                                reportError(configurator, t);
                            }
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myGeneration != generation) {
                            closeOnWorker(openedCore, opened);
                            return;
                        }
                        core = openedCore;
                        document = opened;
                        pageCount = count;
                        pageWidthPt = widths;
                        pageHeightPt = heights;
                        offsetY = 0;
                        currentPage = -1;
                        layoutWidth = 0;
                        relayout();
                        if (configurator.onLoad != null) {
                            configurator.onLoad.a(count);
                        }
                        updateCurrentPage();
                        invalidate();
                    }
                });
            }
        });
    }

    private void reportError(Configurator configurator, Throwable t) {
        if (configurator.onError != null) {
            configurator.onError.a(t);
        } else {
            Log.e(TAG, "Cannot load PDF", t);
        }
    }

    private void closeDocument() {
        rendered.evictAll();
        rendering.clear();
        failed.clear();
        if (document != null) {
            closeOnWorker(core, document);
        }
        core = null;
        document = null;
        pageCount = 0;
        pageWidthPt = new int[0];
        pageHeightPt = new int[0];
        pageTop = new int[0];
        pageHeight = new int[0];
        contentHeight = 0;
        offsetY = 0;
        currentPage = -1;
        invalidate();
    }

    private void closeOnWorker(final PdfiumCore c, final PdfDocument d) {
        worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    c.closeDocument(d);
                } catch (Throwable t) {
                    Log.w(TAG, "Cannot close PDF", t);
                }
            }
        });
    }

    private void relayout() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || pageCount == 0 || width == layoutWidth) {
            return;
        }
        layoutWidth = width;
        rendered.evictAll();
        failed.clear();
        int spacing = Math.round((config == null ? 0 : config.spacingDp) * density);
        pageTop = new int[pageCount];
        pageHeight = new int[pageCount];
        int y = 0;
        for (int i = 0; i < pageCount; i++) {
            pageTop[i] = y;
            pageHeight[i] = Math.max(1, Math.round(width * (pageHeightPt[i] / (float) pageWidthPt[i])));
            y += pageHeight[i] + (i < pageCount - 1 ? spacing : 0);
        }
        contentHeight = y;
        offsetY = Math.min(offsetY, maxOffset());
    }

    private int viewportHeight() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int maxOffset() {
        return Math.max(0, contentHeight - viewportHeight());
    }

    private void scrollContentTo(int y) {
        int clamped = Math.max(0, Math.min(maxOffset(), y));
        if (clamped != offsetY) {
            offsetY = clamped;
            updateCurrentPage();
            invalidate();
        }
    }

    /** The page across the middle of the view, or the last page once scrolled to the end. */
    private void updateCurrentPage() {
        if (pageCount == 0 || pageTop.length != pageCount) {
            return;
        }
        int page;
        if (offsetY >= maxOffset()) {
            page = pageCount - 1;
        } else {
            int middle = offsetY + viewportHeight() / 2;
            page = 0;
            for (int i = 0; i < pageCount; i++) {
                if (pageTop[i] <= middle) {
                    page = i;
                }
            }
        }
        if (page != currentPage) {
            currentPage = page;
            if (config != null && config.onPageChange != null) {
                config.onPageChange.a(page, pageCount);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
        updateCurrentPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null || pageTop.length != pageCount) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int visibleBottom = offsetY + viewportHeight();
        canvas.save();
        canvas.clipRect(left, top, left + layoutWidth, top + viewportHeight());
        for (int i = 0; i < pageCount; i++) {
            int pageBottom = pageTop[i] + pageHeight[i];
            if (pageBottom < offsetY || pageTop[i] > visibleBottom) {
                continue;
            }
            float y = top + pageTop[i] - offsetY;
            Bitmap bitmap = rendered.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, left, y, pagePaint);
            } else {
                canvas.drawRect(left, y, left + layoutWidth, y + pageHeight[i], blankPaint);
                requestRender(i);
            }
        }
        canvas.restore();
    }

    private void requestRender(final int page) {
        if (rendering.contains(page) || failed.contains(page)) {
            return;
        }
        rendering.add(page);
        final int myGeneration = generation;
        final PdfiumCore c = core;
        final PdfDocument d = document;
        final int w = layoutWidth;
        final int h = pageHeight[page];
        worker().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    c.renderPageBitmap(d, bitmap, page, 0, 0, w, h);
                } catch (Throwable t) {
                    Log.w(TAG, "Cannot render page " + page, t);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        rendering.remove(page);
                        if (result == null) {
                            if (myGeneration == generation && w == layoutWidth) {
                                failed.add(page);
                            }
                            return;
                        }
                        if (myGeneration != generation || w != layoutWidth || document != d) {
                            result.recycle();
                            return;
                        }
                        rendered.put(page, result);
                        invalidate();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        generation++;
        closeDocument();
        synchronized (this) {
            if (worker != null) {
                worker.shutdown();
                worker = null;
            }
        }
        super.onDetachedFromWindow();
    }
}
