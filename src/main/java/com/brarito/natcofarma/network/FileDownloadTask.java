/*
 * Downloads one catalog file from the contents directory into the app's private files, keeping the
 * CPU awake and showing the caller's progress dialog while it runs. doInBackground returns null on
 * success or when the file is already on disk, and an error text otherwise. onPostExecute uses
 * that result either to show a retry alert or to apply the file as a SQL script, save it as the
 * current list name and start ImageDownloadTask for the product images. The download-completed
 * flag in Prefs is cleared at the start and is not set back to true in this class.
 */
package com.brarito.natcofarma.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.db.DatabaseManager;
import com.brarito.natcofarma.db.SqlScriptLoader;
import com.brarito.natcofarma.data.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final ProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes fields set in the
     * background step visible to the later main-thread callbacks.
     */
    private String fileName;
    /**
     * Acquired in onPreExecute with no timeout and released at the start of onPostExecute.
     */
    private PowerManager.WakeLock wakeLock;

    public FileDownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(String... fileNames) {
        // Only the first argument is used. The hashed list name serves both as the suffix of the
        // remote URL and as the local file name.
        this.fileName = fileNames[0];
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            // Cleared before anything else, so a failure at any later point leaves the flag false.
            Prefs.setDownloadCompleted(context, false);

            // The name is appended directly, so the contents_dir resource must end with a slash.
            String fileUrl = context.getString(R.string.contents_dir) + fileName;

            Log.i("STARTING-DOWNLOAD", fileUrl);
            URL url = new URL(fileUrl);

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            File file = new File(context.getFilesDir().getPath() + "/" + fileName);
            // An existing file with this name counts as already downloaded and returns success,
            // even though the connection is already open. onPostExecute then runs the same apply
            // steps.
            if (file.exists() && !file.isDirectory()) {
                Log.i("FILE-EXISTS", "LIST FILE EXISTS, SKIP DOWNLOAD:  " + fileName);
                return null;

            } else {
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                // Progress example: with fileLength 200000 and total 50000, the value is
                // 50000*100/200000 = 25. total is a long, so total*100 does not overflow before
                // the cast.
                byte data[] = new byte[4096];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        // Deleting the partial file keeps the existence check above from accepting
                        // it on the next run. output is closed in finally.
                        input.close();
                        context.deleteFile(fileName);
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            }

        } catch (Exception e) {
            // A partly written file would be taken as downloaded on the next run.
            if (output != null) context.deleteFile(fileName);
            // The exception text becomes the result, and onPostExecute treats any non-null result
            // as a failure.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Null here means the whole body was written.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        assert powerManager != null;
        // A partial lock keeps the CPU running while the screen may turn off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        // Values arrive already scaled from 0 to 100 by doInBackground.
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        try {

            wakeLock.release();
            // Any non-null result, whether an HTTP status line or an exception text, gets the same
            // internet-error alert. Its retry starts again from CatalogUpdater.downloadProducts,
            // which fetches a fresh key rather than reusing fileName.
            if (result != null) {
                Dialogs.showAlert(context, "ERRO DE INTERNET", "Verifique sua conexão wi-fi ou dados móveis e tente novamente.", "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CatalogUpdater.downloadProducts(context);
                    }
                });

                Log.e("RESULT", result);
                progressDialog.dismiss();
            } else {
                try {
                    Log.i("DOWNLOAD-LIST-END", "DOWNLOAD LIST OK");
                    // Example: if the saved name is empty, no script runs and only the name is
                    // recorded. If the saved name is X and the new one is Y, script Y runs on the
                    // database and then Y is saved.
                    if (!Prefs.getCurrentListName(context).equals(fileName) && !Prefs.getCurrentListName(context).isEmpty()) {
                        SqlScriptLoader.runScript(context, fileName, DatabaseManager.getInstance(context).getDatabase());
                    }
                    Prefs.saveCurrentListName(context, fileName);
                    ProductDao productDao = new ProductDao(context);
                    // The dialog is handed on without being dismissed, so it stays up during the
                    // image downloads.
                    new ImageDownloadTask(context, progressDialog).execute(productDao.getImageUrls());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Failures in the alert or apply steps are sent to the server log instead of being
            // shown to the user.
            RemoteLogger.sendLog(context, "ERROR-EXCEPTION", e.getMessage());
        }
    }
}
