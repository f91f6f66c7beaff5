/*
 * Downloads a list of product image files into the app's private storage on a background thread
 * while a wake lock and a progress dialog are held. onPreExecute takes the lock and shows the
 * dialog, doInBackground fetches each entry in turn and onProgressUpdate moves the bar.
 * onPostExecute then either offers a retry through CatalogUpdater or finishes the current activity
 * and opens MainActivity. The counters set in the loop are read by the progress and result steps.
 */
package com.brarito.natcofarma.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.activity.MainActivity;
import com.brarito.natcofarma.data.Prefs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class ImageDownloadTask extends AsyncTask {

    /**
     * Index of the last entry the loop finished with, whether it was skipped, rejected or
     * downloaded; showResult compares it with totalCount.
     */
    private int lastIndex;
    /**
     * Starts equal to totalCount and drops by one for each non-200 response, so it counts the
     * entries the server did not reject.
     */
    private int successCount;
    private int totalCount;

    private final Context context;
    private PowerManager.WakeLock wakeLock;
    private final ProgressDialog progressDialog;

    public ImageDownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    /**
     * Only the first list is read. An entry ending in IMAGE-UPDATE is fetched even when the file
     * exists, with the marker removed. Returns null once the whole list is handled, or an error
     * text on the first exception, which stops the remaining entries.
     */
    @SafeVarargs
    protected final String downloadFiles(ArrayList<String>... sUrl) {

        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;

        totalCount = sUrl[0].size();
        successCount = totalCount;
        for (int i = 0; i < totalCount; i++) {
            output = null;

            try {

                // Existing files are skipped unless marked for update, and a skip still advances
                // lastIndex and the progress bar.
                if (ImageLoader.fileExists(context, sUrl[0].get(i)) && !sUrl[0].get(i).endsWith("IMAGE-UPDATE")) {
                    Log.i("FILE-EXISTS", "Index: " + i + " FILE EXISTS, SKIP DOWNLOAD:  " + sUrl[0].get(i));
                    lastIndex = i;
                    publishProgress(new Integer[]{i});
                    continue;
                }

                String fileName = sUrl[0].get(i).replace("IMAGE-UPDATE", "");

                Log.i("STARTING-DOWNLOAD", "Index: " + i + " starting download:  " + fileName);

                // The remote address is the contents_dir string resource followed by the file
                // name, which is also the local file name.
                URL url = new URL(this.context.getString(R.string.contents_dir) + fileName);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("ERROR-DOWNLOAD", "Index: " + i + " ERROR download:  " + fileName + " - Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    successCount = successCount - 1;
                    lastIndex = i;
                    continue;
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                byte[] data = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until the stream reports the end of data.
                while ((count = input.read(data)) != -1) {
                    // stop when the task was cancelled
                    if (isCancelled()) {
                        // On cancellation the partial file is removed and null is returned;
                        // AsyncTask then skips onPostExecute for a cancelled task.
                        input.close();
                        context.deleteFile(fileName);
                        return null;
                    }
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        publishProgress(new Integer[]{i});
                    }
                    output.write(data, 0, count);
                }
                Log.i("DOWNLOAD-COMPLETED", "Index: " + i + " DOWNLOAD COMPLETED:  " + fileName);
                lastIndex = i;
            } catch (Exception e) {
                // A partly written image would be skipped as present on the next run.
                if (output != null) context.deleteFile(sUrl[0].get(i).replace("IMAGE-UPDATE", ""));
                // Any exception ends the whole run with an error text, which showResult turns into
                // a retry dialog.
                return "IMAGE DOWNLOAD ERROR: " + e.getMessage();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) { }
                if (connection != null) connection.disconnect();
            }

        }
        return null;
    }

    protected void showResult(String result) {

        try {

            // Releases the lock taken in onPreExecute; a failure here is caught by the outer
            // handler and logged remotely.
            wakeLock.release();
            // if result has error.
            if (result != null) {
                Dialogs.showAlert(context, "ERRO DE INTERNET", "Verifique sua conexão wi-fi ou dados móveis e tente novamente."

                        , "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry starts a new download through CatalogUpdater.
                        CatalogUpdater.downloadProducts(context);
                    }
                });
                Log.e("RESULT", result);
                progressDialog.dismiss();
            } else {
                // The context must be an Activity; it is finished before MainActivity is started
                // from it.
                try {
                    ((Activity) context).finish();

                    // Example: with 5 entries the loop last sets lastIndex to 4, and 4 + 1 = 5
                    // sets the flag even if some entries got non-200 responses. An empty list
                    // leaves lastIndex at 0, so 0 + 1 ≠ 0 and the flag stays unset.
                    if (totalCount == lastIndex + 1)
                        Prefs.setDownloadCompleted(context, true);

                    Log.i("DOWNLOAD-COMPLETED", "Images Downloaded " + successCount + " of " + totalCount + " from query.");
                    RemoteLogger.sendLog(context, "DOWNLOAD-COMPLETED", "Images Downloaded " + successCount + " of " + totalCount + " from query.");
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            progressDialog.dismiss();

        } catch (Exception e) {
            RemoteLogger.sendLog(context, "ERROR-EXCEPTION", e.getMessage());
        }

    }

    /**
     * Progress is the zero-based index of the current entry, so with 10 entries the bar peaks at 9
     * of 10.
     */
    protected void onProgress(Integer... progress) {
        super.onProgressUpdate(progress);

        progressDialog.setMessage("Baixando imagens dos produtos, aguarde...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(totalCount);
        progressDialog.setProgress(progress[0]);
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return this.downloadFiles((ArrayList<String>) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.showResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager powerManager
                = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

        assert powerManager != null;
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());

        // A partial wake lock keeps the CPU running while the screen is off, until showResult
        // releases it.
        this.wakeLock.acquire();
        this.progressDialog.show();

    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        this.onProgress((Integer[]) objects);
    }

}
