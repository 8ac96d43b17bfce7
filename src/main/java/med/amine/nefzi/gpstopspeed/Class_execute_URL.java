/*
 * Sends one HTTP request per call and gathers the response body as text. esecute_url runs the
 * request on an AsyncTask background thread and drops the result. getHttpRsponseC can also be
 * called directly from a worker thread to get the body back. Instances are independent, but the
 * static reponce field is shared by all of them.
 */
package med.amine.nefzi.gpstopspeed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class Class_execute_URL {

    // last line read from the most recent response
    static String reponce;
    // when set, sent as a form in a POST body (a password stays out of the address); else a GET
    List<NameValuePair> parametres;

    /**
     * Blocking call, so it must not run on the UI thread. Returns an empty buffer for any status
     * other than 200. If an exception occurs, it returns whatever lines were read before it.
     */
    public StringBuffer getHttpRsponseC(String url) {
        StringBuffer sb = null;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {

            sb = new StringBuffer();

            // Sends a GET unless the package-visible parametres field has been set before the
            // call.
            HttpRequestBase requete = new HttpGet(url);
            if (parametres != null) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(parametres));
                requete = httpPost;
            }
            HttpResponse httpResponse = httpClient.execute(requete);
            int code_http = httpResponse.getStatusLine().getStatusCode();
            if (code_http == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String ligne = "";


                // Lines are appended with no separator, so "a\nb" comes back as "ab".
                while ((ligne = bufferedReader.readLine()) != null) {

                    sb.append(ligne);
                    // Overwritten on each line, so after the loop it holds only the final line of
                    // the body.
                    reponce=ligne;

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Each call builds its own client, so shutting down its connection manager here frees
            // that call's connections only.
            httpClient.getConnectionManager().shutdown();
        }

        return sb;

    }



    /**
     * Returns at once and gives the caller no result or error. Whether a POST or a GET is sent
     * depends on parametres at the moment the task runs.
     */
    public void esecute_url(String url)
    {
        MyTaskC myTaskC = new MyTaskC();
        myTaskC.execute(url);
    }



   /**
    * Inner, non-static class, so it calls the enclosing instance's getHttpRsponseC and sees that
    * instance's parametres.
    */
   class MyTaskC extends AsyncTask<String,Integer,StringBuffer>
    {
        @Override
        protected StringBuffer doInBackground(String... params) {

            String url = params[0];
            return getHttpRsponseC(url);
        }

        @Override
        protected void onPostExecute(StringBuffer s) {

            // Does nothing with the buffer, so the response is discarded.
            super.onPostExecute(s);

        }
    }


    }
