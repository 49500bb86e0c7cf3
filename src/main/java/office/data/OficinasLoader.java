/*
 * Obtains the offices SQLite file over HTTP through Volley, writes it to the path CentroDatabase
 * opens, then queries it on a background AsyncTask and hands the rows to the OficinasCallback.
 * Each load call first looks up the URL in the shared queue's cache: a fresh entry's bytes are
 * written straight away, while a missing or expired entry queues a FileRequest whose response is
 * written the same way. If that request fails and an entry had been found, the query runs on the
 * file already on disk. loadOficinas lists all centres for the current locale; loadOficinasForCode
 * narrows them to one code.
 */
package office.data;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elroro.CoreFacade;
import com.pelsanix.OficinasIntegrationProvider;
import com.pelsanix.R;
import com.pelsanix.vo.CentroSQLVO;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import app.log.DebugLog;
import app.net.file.FileRequest;
import office.callback.OficinasCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class OficinasLoader {
    private static String LOG_TAG = "OficinasHelper";

    private Context context;
    private OficinasCallback callback;
    /**
     * Set by each load call before any request is queued and read later by its error listener; a
     * second load call on the same loader replaces it before the first call's error can arrive.
     */
    private Cache.Entry cacheEntry;

    /**
     * Static, so every loader in the process shares one queue and one Volley cache.
     */
    private static RequestQueue requestQueue;

    /**
     * Created lazily from the application context; synchronized so concurrent first calls cannot
     * create two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CoreFacade.getApplicationContext2());
        }
        return requestQueue;
    }

    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public OficinasLoader(Context context, OficinasCallback callback) {
        this.setContext(context);
        this.setCallback(callback);
    }

    public void loadOficinas() {
        // All calls share one queue. Volley's default queue uses a disk cache, so cached
        // entries outlive this call.
        RequestQueue queue = getRequestQueue();

        String oficinasUrl = OficinasIntegrationProvider.getIntegration().getOficinasUrl();
        // The listener receives the raw bytes of the file; writing it and starting the query
        // happen in saveOficinasFile on the main thread, where Volley's default queue delivers
        // responses.
        FileRequest request = new FileRequest(oficinasUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] archive) {
                OficinasLoader.this.saveOficinasFile(archive);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error(LOG_TAG, "Consulta_Oficinas ERROR Response:" + error.getMessage());
                // Within one call a non-null entry here can only be an expired one, since a fresh
                // entry never queues the request; its bytes are not rewritten, so the query sees
                // the file from an earlier write. With no entry, nothing reaches the callback and
                // no toast is shown.
                if (getCacheEntry() != null) {
                    new DatabaseQueryTask(getContext()).execute();
                }
            }
        });
        // The lookup happens before any request is added, so the branch below always decides on
        // the cache state from before this call.
        this.setCacheEntry(queue.getCache().get(OficinasIntegrationProvider.getIntegration().getOficinasUrl()));
        // No entry, or an entry where isExpired() is true, means a download. Otherwise the cached bytes
        // are written and queried without going to the network.
        if (this.getCacheEntry() == null) {
            queue.add(request);
        } else {
            if (this.getCacheEntry().isExpired()) {
                queue.add(request);
            } else {
                this.saveOficinasFile(this.getCacheEntry().data);
            }
        }        
    }

    /**
     * Same flow as loadOficinas, but the fresh-cache path, the download path and the failure
     * fallback all end in FilteredQueryTask with code, so the callback receives only centres whose
     * codigo equals code.
     */
    public void loadOficinasForCode(final String code) {
        RequestQueue queue = getRequestQueue();

        String oficinasUrl = OficinasIntegrationProvider.getIntegration().getOficinasUrl();
        FileRequest request = new FileRequest(oficinasUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] archive) {
                OficinasLoader.this.saveOficinasFileAndQuery(archive, code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error(LOG_TAG, "Consulta_Oficinas ERROR Response:" + error.getMessage());
                if (getCacheEntry() != null) {
                    new FilteredQueryTask(getContext(), code).execute();
                }
            }
        });
        this.setCacheEntry(queue.getCache().get(OficinasIntegrationProvider.getIntegration().getOficinasUrl()));
        if (this.getCacheEntry() == null) {
            queue.add(request);
        } else {
            if (this.getCacheEntry().isExpired()) {
                queue.add(request);
            } else {
                this.saveOficinasFileAndQuery(this.getCacheEntry().data, code);
            }
        }
    }

    /**
     * Runs getCentrosByCodigo off the main thread and reports the result on the main thread
     * through onPostExecute; the database is opened and closed inside the background call.
     */
    private class FilteredQueryTask extends AsyncTask<Void, Integer, List<CentroSQLVO>> {
        private Context context;
        private String code;

        public FilteredQueryTask(Context context, String code) {
            this.context = context;
            this.code = code;
        }

        protected List<CentroSQLVO> queryCentros(Void... params) {
            try {
                // A new helper per run; its constructor opens the file written just before, and
                // the query closes it again.
                CentroDatabase database = new CentroDatabase(this.context);
                // The language filter comes from CoreFacade's locale at query time, not from
                // anything stored in the loader.
                String lang = CoreFacade.getLocale2();
                return database.getCentrosByCodigo(this.code, lang);
            } catch (Exception e) {
                DebugLog.errorWithThrowable(LOG_TAG, "Error descargando oficinas en background", e);
            }

            // null stands only for a failed query; an empty result is a non-null empty list and
            // still goes to the callback.
            return null;
        }

        protected void showResults(List<CentroSQLVO> result) {
            // A null result shows the office_not_found toast instead of calling the callback, so
            // the callback is never handed null.
            if (result != null) {
                getCallback().onOficinasLoaded(result);
            } else {
                Toast.makeText(this.context, OficinasLoader.this.getContext().getResources().getString(R.string.office_not_found), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected List<CentroSQLVO> doInBackground(Void... params) {
            return this.queryCentros(params);
        }

        @Override
        protected void onPostExecute(List<CentroSQLVO> result) {
            this.showResults(result);
        }
    }

    /**
     * Same structure as FilteredQueryTask, but lists every centre for the locale through
     * getCentrosByLang.
     */
    private class DatabaseQueryTask extends AsyncTask<Void, Integer, List<CentroSQLVO>> {
        private Context context;

        public DatabaseQueryTask(Context context) {
            this.context = context;
        }

        protected List<CentroSQLVO> queryAllCentros(Void... params) {
            try {
                CentroDatabase database = new CentroDatabase(this.context);
                String lang = CoreFacade.getLocale2();
                return database.getCentrosByLang(lang);
            } catch (Exception e) {
                DebugLog.errorWithThrowable(LOG_TAG, "Error descargando oficinas en background", e);
            }

            return null;
        }

        protected void showResults(List<CentroSQLVO> result) {
            if (result != null) {
                getCallback().onOficinasLoaded(result);
            } else {
                Toast.makeText(this.context, OficinasLoader.this.getContext().getResources().getString(R.string.office_not_found), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected List<CentroSQLVO> doInBackground(Void... params) {
            return this.queryAllCentros(params);
        }

        @Override
        protected void onPostExecute(List<CentroSQLVO> result) {
            this.showResults(result);
        }
    }

    /**
     * Overwrites the whole database file with archive, creating the directory first when needed,
     * and starts the unfiltered query only after the stream is closed so the query reads the
     * complete file; any failure is logged and nothing reaches the callback.
     */
    private void saveOficinasFile(final byte[] archive) {
        try {
            DebugLog.info(LOG_TAG, "Consulta_Oficinas - FileRequest response");

            File directory = new File(CentroDatabase.getDatabaseDirectory());
            if (!directory.exists()) {
                // The result of mkdirs is only logged; if the directory still does not exist, the
                // FileOutputStream below throws and the catch block logs it.
                boolean dirCreado = directory.mkdirs();
                DebugLog.info(LOG_TAG, "Consulta_Oficinas - Creada ruta [ "
                        + directory.getAbsolutePath() + " ] [ " + dirCreado + " ]");
            }
            // Create an archive sqlite local file
            FileOutputStream fileOutputStream = new FileOutputStream(CentroDatabase.getDatabaseFilePath());
            try {
                fileOutputStream.write(archive);
            } finally {
                fileOutputStream.close();
            }
            // Execute the query to search the offices
            new DatabaseQueryTask(this.getContext()).execute();
        } catch (Exception e) {
            DebugLog.errorWithThrowable(LOG_TAG, "Consulta_Oficinas Error descargando oficinas -> "
                    + e.getMessage(), e);
        }
    }

    /**
     * Same write as saveOficinasFile, followed by the query filtered by code instead of the full
     * list.
     */
    private void saveOficinasFileAndQuery(final byte[] archive, String code) {
        try {
            DebugLog.info(LOG_TAG, "Consulta_Oficinas - FileRequest response");

            File directory = new File(CentroDatabase.getDatabaseDirectory());
            if (!directory.exists()) {
                boolean dirCreado = directory.mkdirs();
                DebugLog.info(LOG_TAG, "Consulta_Oficinas - Creada ruta [ "
                        + directory.getAbsolutePath() + " ] [ " + dirCreado + " ]");
            }
            // Create an archive sqlite local file
            FileOutputStream fileOutputStream = new FileOutputStream(CentroDatabase.getDatabaseFilePath());
            try {
                fileOutputStream.write(archive);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // Execute the query to search the offices
            new FilteredQueryTask(this.getContext(), code).execute();
        } catch (Exception e) {
            DebugLog.errorWithThrowable(LOG_TAG, "Consulta_Oficinas Error descargando oficinas -> "
                    + e.getMessage(), e);
        }
    }

    public OficinasCallback getCallback() {
        return callback;
    }

    public void setCallback(OficinasCallback callback) {
        this.callback = callback;
    }

    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    public void setCacheEntry(Cache.Entry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
