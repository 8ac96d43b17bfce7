/*
 * Shows the top three speed rankings. onCreateView binds three text views and three photo views,
 * starts MyTask with a GET to the podium script when a Wi-Fi or mobile connection is up, and
 * places and slides the photos in relative to the screen size. MyTask fetches the body through
 * getHttpRsponse, parses it into a ClasseClassement array and fills a caption per place in array
 * order. For each place it starts a thread that downloads that user's photo, crops it into a
 * circle with changeImageEnCercle and posts it to the matching ImageView; array entries past the
 * third are ignored by the switch.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class FragmentPodium extends Fragment {
    TextView textView_1_ere;
    TextView textView_2_ere;
    TextView textView_3_ere;
    ImageView imageViewp_1;
    ImageView imageViewp_2;
    ImageView imageViewp_3;

    String urlPodium;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view= inflater.inflate(R.layout.fragment_fragment_podium, container, false);

        MainActivity.itemSelected="podium";

        textView_1_ere=(TextView) view.findViewById(R.id.edittext_Position1);
        textView_2_ere=(TextView) view.findViewById(R.id.edittext_Position2);
        textView_3_ere=(TextView) view.findViewById(R.id.edittext_Position3);
        imageViewp_1=(ImageView)view.findViewById(R.id.id_photo_1_position);
        imageViewp_2=(ImageView)view.findViewById(R.id.id_photo_2_position);
        imageViewp_3=(ImageView)view.findViewById(R.id.id_photo_3_position);

        // Script on the same base URL that MainActivity.url supplies for the photo downloads
        // below.
        urlPodium = MainActivity.url + "affiche_podium_3.php";
        // The task runs only when internetConnection reports Wi-Fi or mobile data; otherwise that
        // method has already shown the toasts.
        if(internetConnection()) {
        new MyTask().execute(urlPodium);}

        TranslateAnimation translateAnimation_b_b =new TranslateAnimation(0.0f,2000.0f,0.0f,0.0f);//left reverse
        translateAnimation_b_b.setStartOffset(2000);
        translateAnimation_b_b.setFillAfter(true);
        translateAnimation_b_b.setDuration(500);

        // TranslateAnimation takes fromX, toX, fromY, toY in pixels. This one slides the view in
        // from 2000 px to the right. Each animation waits 2 s (start offset), and fillAfter keeps
        // it at its end position.
        TranslateAnimation translateAnimation_only_b_b =new TranslateAnimation(2000.0f,0.0f,0.0f,0.0f);//right reverse
        translateAnimation_only_b_b.setStartOffset(2000);
        translateAnimation_only_b_b.setFillAfter(true);
        translateAnimation_only_b_b.setDuration(500);

        // Slides in from 2000 px to the left over 1 s.
        TranslateAnimation translateAnimation_only_b =new TranslateAnimation(-2000.0f,0.0f,0.0f,0.0f); //left
        translateAnimation_only_b.setStartOffset(2000);
        translateAnimation_only_b.setFillAfter(true);
        translateAnimation_only_b.setDuration(1000);

        // Drops in from 2000 px above over 2 s.
        TranslateAnimation translateAnimation_only_b_a =new TranslateAnimation(0.0f,0.0f,-2000.0f,0.0f); //bas
        translateAnimation_only_b_a.setStartOffset(2000);
        translateAnimation_only_b_a.setFillAfter(true);
        translateAnimation_only_b_a.setDuration(2000);


        // Raw display size in pixels. On a 1080x1920 screen the photos land at (469.6,128),
        // (90,320) and (800,480).
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        float width= display.getWidth();
        float height = display.getHeight();

        imageViewp_1.setY(height/ 15);
        imageViewp_1.setX((float)(width/2.3));

        imageViewp_2.setY(height/ 6);
        imageViewp_2.setX(width/ 12);

        imageViewp_3.setY(height/4);
        imageViewp_3.setX((float)(width/1.35));

        // Third place comes from the right, second from the left and first from above;
        // setAnimation starts each one when the view is drawn, after its offset.
        imageViewp_1.setAnimation(translateAnimation_only_b_a);
        imageViewp_2.setAnimation(translateAnimation_only_b);
        imageViewp_3.setAnimation(translateAnimation_only_b_b);

        return view ;
    }

    /**
     * GETs the URL and joins the body lines with no separator. A non-200 status or an exception
     * returns an empty buffer.
     */
    public StringBuffer getHttpRsponse(String url) {
        StringBuffer buffer = new StringBuffer();


        try {

            HttpClient client=new DefaultHttpClient();
            HttpUriRequest request=new HttpGet(url);
            HttpResponse response=client.execute(request);
            int statuscode=response.getStatusLine().getStatusCode();
            if( statuscode==HttpStatus.SC_OK)
            {
                HttpEntity httpEntity=response.getEntity();
                InputStream inputStream=httpEntity.getContent();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line=bufferedReader.readLine())!=null)
                {
                    buffer.append(line);
                }
                bufferedReader.close();


            }
            client.getConnectionManager().shutdown();


        } catch (Exception e) {
            e.printStackTrace();
        }


        return buffer;
    }

    class MyTask extends AsyncTask<String, Integer, StringBuffer> {

        @Override
        protected StringBuffer doInBackground(String... params) {

            String url = params[0];
            return getHttpRsponse(url);
        }

        @Override
        protected void onPostExecute(StringBuffer s) {
            // Places follow the server's array order: the first element is shown as 1st, the
            // second as 2nd, and so on.
            int rank=0;

            // Stays null if parsing throws or the body is empty, since Gson returns null there;
            // that sends control to the toast branch.
            ClasseClassement[] classements = null;
            try {
                classements = new Gson().fromJson(s.toString(), ClasseClassement[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(classements != null){


                for (final ClasseClassement classement: classements) {
                    rank+=1;
                    switch (rank){
                        case 1:
                            // Only an exact empty string drops the "from" part; any other value,
                            // null included, is printed. For example, nom "X", prenom "Y", pays
                            // "France" and vitesse 180 give "1- X Y from France speed = 180km/h".
                            if(!"".equals(classement.getPays())) {
                                textView_1_ere.setText("1- " + classement.getNom() + " " + classement.getPrenom() + " from " + classement.getPays() + " speed = " + classement.getVitesse() + "km/h");
                            }else{
                                textView_1_ere.setText("1- " + classement.getNom() + " " + classement.getPrenom() + " speed = " + classement.getVitesse() + "km/h");
                            }
                            // Network access has to stay off the main thread. The photo is read
                            // from "<url>/pictures/<id>.jpg". If the image cannot be fetched or
                            // decoded, the exception (a null bitmap fails inside
                            // changeImageEnCercle) is caught and the view keeps its current image.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int id_user_=classement.getId_user();
                                        URL url=new URL(MainActivity.url+"/pictures/"+id_user_+".jpg");
                                        InputStream inputStream=url.openStream();
                                        Bitmap photo=BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                        final Bitmap circular_photo =changeImageEnCercle(photo);
                                        // setImageBitmap must run on the UI thread, so the cropped
                                        // bitmap is posted to the view.
                                        imageViewp_1.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewp_1.setImageBitmap(circular_photo);
                                            }
                                        });
                                        imageViewp_1.postInvalidate();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }).start();


                            break;
                        case 2:
                            // Same caption and photo steps as first place, for the second entry.
                            if(!"".equals(classement.getPays())){
                                textView_2_ere.setText("2- "+classement.getNom()+" "+classement.getPrenom()+" from "+classement.getPays() +" speed = " +classement.getVitesse()+"km/h");
                            }else{
                                textView_2_ere.setText("2- "+classement.getNom()+" "+classement.getPrenom()+" speed = " +classement.getVitesse()+"km/h");
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int id_user_=classement.getId_user();
                                        URL url=new URL(MainActivity.url+"/pictures/"+id_user_+".jpg");
                                        InputStream inputStream=url.openStream();
                                        Bitmap photo=BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                        final Bitmap circular_photo =changeImageEnCercle(photo);
                                        imageViewp_2.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewp_2.setImageBitmap(circular_photo);
                                            }
                                        });
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }).start();

                            break;
                        case 3:
                            // Same steps again for the third entry.
                            if(!"".equals(classement.getPays())){
                                textView_3_ere.setText("3- "+classement.getNom()+" "+classement.getPrenom()+" from "+classement.getPays() +" speed = " +classement.getVitesse()+"km/h");
                            }else{
                                textView_3_ere.setText("3- "+classement.getNom()+" "+classement.getPrenom()+" speed = " +classement.getVitesse()+"km/h");
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int id_user_=classement.getId_user();
                                        URL url=new URL(MainActivity.url+"/pictures/"+id_user_+".jpg");
                                        InputStream inputStream=url.openStream();
                                        Bitmap photo=BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                        final Bitmap circular_photo =changeImageEnCercle(photo);
                                        imageViewp_3.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewp_3.setImageBitmap(circular_photo);
                                            }
                                        });
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }).start();
                            break;
                    }

                }


            }else if (getContext() != null){
                Toast.makeText(getContext(), R.string.pas_cx,Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Always returns a 500x500 ARGB bitmap. The whole source is stretched onto that square
     * whatever its shape, so an 800x600 photo is squashed to 500x500. Pixels outside the circle
     * stay transparent.
     */
    public Bitmap changeImageEnCercle(Bitmap bitmap) {
        int widthLight = 500;
        int heightLight = 500;

        Bitmap output = Bitmap.createBitmap(widthLight, heightLight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Path path = new Path() ;
        float halfWidth = (widthLight - 1.0f) / 2;
        float halfHeight = (heightLight - 1.0f) / 2;
        // The radius is 250 around centre (249.5, 249.5), so the circle touches all four edges of
        // the square.
        float smallerHalf = Math.min(widthLight, heightLight) / 2.0f;
        path.addCircle(halfWidth, halfHeight, smallerHalf, Path.Direction.CCW);

        canvas.clipPath(path);
        // Drawn after clipPath, so only the part inside the circle is painted.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight()), new Rect(0, 0, widthLight, heightLight),
                null);
        return output ;
    }

    public boolean internetConnection(){
        //Check if connected to internet, output accordingly
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Walks every network the system reports; only entries typed "WIFI" or "MOBILE" that are
        // connected count, so other connection types make this return false.
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

        boolean Wifi=false;
        boolean Mobile_data=false;

        for (NetworkInfo inf : networkInfo) {
            // Without braces, each outer if controls only the nested if below it.
            if (inf.getTypeName().equalsIgnoreCase("WIFI"))
                if (inf.isConnected()){
                    Wifi=true;
                }
            if (inf.getTypeName().equalsIgnoreCase("MOBILE"))
                if (inf.isConnected()){
                    Mobile_data=true;
                }
        }
        // The same long toast is queued three times, so the message stays on screen for three
        // toast durations in a row.
        if(!Wifi&&!Mobile_data){
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
            Toast.makeText(getContext(), R.string.pas_cx, Toast.LENGTH_LONG).show();
        }

        return Wifi || Mobile_data;
    }



}
