/*
 * Sends HTTP GET requests on a background AsyncTask, one at a time, and keeps the last successful
 * body for callers to poll. The finished flag marks a running task: sendRequest queues requests
 * that arrive while busy, and the user of this class calls nextRequestInQueue to start the oldest
 * one. Callers poll isDone or isResponse, read the body through getData, getDataJSON or
 * getWeather, and clear the flags with reset. Every successful body is wrapped as {"polygony" :
 * body}.
 */
package comv.eibon.klistappka.Model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Třída, která se stará o veškerou komunikaci se serverem. Specificky je řešeno stahování
 * polygonů.
 */
public class ServerManager {
    private Context context;
    /**
     * Static, so constructing any ServerManager clears the body for all instances. It keeps its
     * old value when a request fails or the status is not 200.
     */
    private static String data;
    private AsyncDownloadThread downloadTask;
    private boolean response = false;
    private ResponseContentType contentType;
    /**
     * True while no task runs. It is set false before a task starts and back to true only in
     * onPostExecute.
     */
    private boolean finished = true;
    /**
     * First-in, first-out requests that arrived while a task was running, each holding the full
     * URL.
     */
    private ArrayList<KaRequest> requestQueue;
    boolean online = false;
    private Handler customHandler = new Handler();

    public ServerManager(Context context) {
        this.context = context;
        contentType = ResponseContentType.NONE;
        data = "";
        requestQueue = new ArrayList<>();
    }

    /**
     * Metoda pro nastavení parametrů pro spuštění atask.
     * @param requestAdress adresa
     * @param data data pro posílání na server
     */
    public void sendRequest(String requestAdress, String data, ResponseContentType contentType) {
        // Address and data are joined as plain text, so data must already be in URL form, such as
        // a query string.
        String request = requestAdress + data;
        if (finished) {
            finished = false;
            Log.e("dataLesy", requestAdress + data);
            this.contentType = contentType;
            downloadTask = new AsyncDownloadThread(request, false);
            downloadTask.execute();
        } else {
            requestQueue.add(new KaRequest(contentType, request));
        }
    }

    public void getPolygons(double lat, double lng, double radius, String selectedPolygonsIds, boolean cancel){
        String parseLatLng = "lat=";
        parseLatLng += (float)lat;
        parseLatLng += "&lng=";
        parseLatLng += (float)lng;

        // lat and lng pass through float, keeping about seven significant digits, so longer
        // fractions are rounded. The radius is truncated to int.
        // The server address is a setting; the spaces of the id list are encoded for the URL.
        String tmpUrl = System.getProperty("klistappka.server", "https://api-server.example/api/") + "lesywithout?"+parseLatLng+"&distance="+String.valueOf((int)radius)+"&ids="+selectedPolygonsIds.replace(" ", "%20");
        // With cancel true, any running task is dropped and this request starts in its place.
        if(cancel == false)
        {
            // While a download runs and cancel is false, this request is neither started nor
            // queued.
            if (finished) {
                finished = false;
                downloadTask = new AsyncDownloadThread(tmpUrl, false);
                downloadTask.execute();
                this.contentType = ResponseContentType.POLYGONS;
            }
        }
        else{
            if(finished == false){
                downloadTask.cancel(true);
                Log.e("requestQueue", "callceling");
                // cancel marks the task as cancelled, so the loop body runs once: it puts a fresh,
                // uncancelled task in downloadTask and the condition then fails. The cancelled
                // task gets onCancelled instead of onPostExecute, so finished stays false until
                // the new task completes.
                while (downloadTask.isCancelled()){
                    Log.e("requestQueue", "callceling ok");
                    finished = false;
                    downloadTask = new AsyncDownloadThread(tmpUrl, false);
                    downloadTask.execute();
                    this.contentType = ResponseContentType.POLYGONS;
                }
            }else{
                finished = false;
                downloadTask = new AsyncDownloadThread(tmpUrl, false);
                downloadTask.execute();
                this.contentType = ResponseContentType.POLYGONS;
            }
        }
        Log.e("requestQueue", "add queue " + String.valueOf(requestQueue.size())+" : "+tmpUrl);
    }

    /**
     * Metoda pro zjištění, zda je vlákno připraveno.
     *
     * @return false = vlákno je v činnosti, true = vlákno skončilo a data jsou připravena
     */
    public boolean isDone() {
        // As a side effect this also sets response to true. It needs a task to have been started,
        // because downloadTask is null before that.
        response = true;
        return downloadTask.isDone();
    }

    /**
     * Metoda pro získání surových dat, která jsou k dispozici.
     */
    public String getDataFromResponse() {
        return data;
    }

    /**
     * Metoda pro vymazání a restart parametrů pro další komunikaci.
     */
    public void reset() {
        contentType = ResponseContentType.NONE;
        response = false;
    }

    /**
     * Metoda pro zjištění, zda jsou nějaká serverová data dostupná a dané modulo je může vyžít.
     */
    public boolean isResponse() {
        return response;
    }

    /**
     * Metoda pro získání typu obsahu odpovědi.
     */
    public ResponseContentType getContentType() {
        return contentType;
    }

    public void nextRequestInQueue() {
        // sendRequest runs before the head is removed. If a task is still running, the same
        // request is appended again, so queue [A, B] becomes [B, A]. Queued URLs are complete, so
        // data is empty.
        if (requestQueue.size() > 0) {
            KaRequest request = requestQueue.get(0);
            sendRequest(request.getRequestAdress(), "", request.getRequestType());
            requestQueue.remove(0);
            Log.e("requestQueue", "process and remove queue " + String.valueOf(requestQueue.size()));
        }
    }

    public boolean isOnline() {
        InetAddress ip;
        try {
            // The lookup and isReachable both block, the second for up to 5000 ms, so this belongs
            // on a background thread. A failed lookup, an I/O error or a timeout each give false.
            ip = InetAddress.getByName("status-host.example");
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            if (ip.isReachable(5000))
                return true;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Metoda, která spouští na pozadí vlákno, které řeší přijímání dat
     * ze serveru.
     */
    class AsyncDownloadThread extends AsyncTask<Void, Void, String> {
        String url;
        boolean showDialog;

        public AsyncDownloadThread(String url, boolean showDialog) {
            this.url = url;
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL urlServer = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlServer.openConnection();
                // Any other status leaves data unchanged, and the task still returns and reports
                // that older value.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream responseBody = connection.getInputStream();
                    StringBuilder string = new StringBuilder();
                    // The wrapper makes even a top-level JSON array the value of one key, so the
                    // whole string parses as a JSONObject. Lines are joined without separators.
                    string.append("{\"polygony\" : ");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        string.append(line);
                    }
                    string.append("}");
                    data = string.toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.i("dataLesy", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("dataLesy", e.getMessage());
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            response = true;
            finished = true;
            Log.e("requestQueue", "response ok: " + result);
        }

        public boolean isDone() {
            // AsyncTask sets FINISHED after onPostExecute returns, so finished and response are
            // already updated when this is true.
            return getStatus() == Status.FINISHED;
        }
    }

    public String getData() {
        return data;
    }

    public JSONObject getDataJSON() throws JSONException {
        return new JSONObject(data);
    }

    public KAWeather getWeather() {
        try {
            // This parses the wrapper built in doInBackground, so KAWeather gets the body under
            // the "polygony" key. A parse failure returns null.
            JSONObject weatherJSON = new JSONObject(data);
            Log.e("weather", data);
            return new KAWeather(weatherJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getResponse(String url, String... params) {
        return 0;
    }

    /**
     * Queued request: the content type to report and the complete URL, with address and data
     * already joined.
     */
    class KaRequest {
        private ResponseContentType requestType;
        private String requestAdress;

        KaRequest(ResponseContentType requestType, String requestAdress) {
            this.requestType = requestType;
            this.requestAdress = requestAdress;
        }

        public ResponseContentType getRequestType() {
            return requestType;
        }

        public String getRequestAdress() {
            return requestAdress;
        }
    }
}
