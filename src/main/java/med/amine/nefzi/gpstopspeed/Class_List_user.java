/*
 * Builds each row of a ranking list of users: position, full name, speed in the unit chosen in
 * MainActivity, country and a circular profile photo. Each row starts with a bundled placeholder
 * image. A background thread then downloads the user's picture and posts it back to the UI thread.
 * Rows alternate grey shading, and the signed-in user's row is tinted red. Tapping a row opens or
 * closes a gallery fragment for that user; the user's id is handed over through a static field on
 * MainActivity.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Class_List_user extends ArrayAdapter<Class_user> {


    /**
     * The same list object given to ArrayAdapter; getView reads each row's data from it by
     * position.
     */
    private List<Class_user> liste_users;


    public Class_List_user(FragmentClassement fragment, int ressource, List<Class_user> liste_users)
    {
        // The fragment must be attached, so getActivity() is non-null. That activity becomes
        // getContext(), which getView casts to MainActivity.
        super(fragment.getActivity(), ressource, liste_users);
        this.liste_users = liste_users;

    }


    @Override
    public View getView(final int position , View convertView , ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FragmentManager manager  = ((MainActivity) getContext()).getSupportFragmentManager();

       // A new row is inflated on every call and convertView is not reused, so every listener and
       // download below is created again for each call.
       final View rowView = inflater.inflate(R.layout.item_fragment_classement, parent , false);

       TextView position_textView = (TextView) rowView.findViewById(R.id.textViewPosition);
       // The int is turned into a String first, because setText(int) would treat the value as a
       // string resource id.
       position_textView.setText(liste_users.get(position).getIndice()+"");


      final TextView nom_prenom_user_TextView = (TextView) rowView.findViewById(R.id.textView_nom_prenom);
      nom_prenom_user_TextView.setText(liste_users.get(position).getNom()+" " + liste_users.get(position).getPrenom());
      nom_prenom_user_TextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
      });


       TextView vitesse_TextView = (TextView) rowView.findViewById(R.id.textView_vitesse);

       // If type_mesure is null, equals throws and the catch leaves the speed text as the layout
       // inflated it.
       try {

           if (MainActivity.type_mesure.equals("mph"))
            {
                int v = liste_users.get(position).getVitesse();
                // Treats the stored speed as km/h: 100 × 0.621371 = 62.1371, which the cast
                // truncates to 62 mph.
                int v2 = (int) (v * 0.621371);

                vitesse_TextView.setText(v2 + " " + MainActivity.type_mesure);
            }else
           {


               vitesse_TextView.setText(liste_users.get(position).getVitesse() + " " + MainActivity.type_mesure);

           }
       }catch (Exception e)
       {

       }
       TextView pays_user_TextView = (TextView) rowView.findViewById(R.id.textView_pays);
       pays_user_TextView.setText(liste_users.get(position).getPays());






       ImageView image_user = (ImageView) rowView.findViewById(R.id.imageView_photo_user);
       // The placeholder is cropped to a circle now, so the row has a round image before the
       // download finishes or if it fails.
       Bitmap imageproo = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.image_anonymos);
       Bitmap imageCircle = changeImageEnCercle(imageproo);
       final ImageView imageView = image_user;
       image_user.setImageBitmap(imageCircle);
       image_user.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

           }
       });



       // shade odd rows
       float nombre = (float)position / 2 ;
       int nom = position / 2 ;
       // position 3 gives 1.5 − 1 = 0.5 > 0, so the row is shaded; position 4 gives 2.0 − 2 = 0,
       // so it is not.
       if((nombre - nom) > 0 )
        {
            rowView.setBackgroundColor(Color.argb(214,215,215,215));
        }


       // Runs after the odd-row shading, so the signed-in user's row is red whatever its position.
       if(MainActivity.id_user_principal == liste_users.get(position).getId_user())
       {

           rowView.setBackgroundColor(Color.argb(115 ,255 , 1 , 1 ));

       }



        // Fetches <MainActivity.url>/pictures/<id>.jpg off the UI thread. If decodeStream returns
        // null, changeImageEnCercle throws on getWidth, the catch prints it, and the placeholder
        // stays.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    int id =  liste_users.get(position).getId_user();
                    URL url2 = new URL(MainActivity.url+"/pictures/"+id+".jpg");
                    InputStream inputStream = url2.openStream();
                    Bitmap bitmap  = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    final Bitmap image  = changeImageEnCercle(bitmap);
                    // The view may only be changed on the UI thread, so the finished bitmap is
                    // posted there.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(image);
                        }
                    });
                    imageView.postInvalidate();


            }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            });

        thread.start();

rowView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        // Works as a toggle: a gallery fragment already present under the tag "frag_gallery" is
        // removed; otherwise a new one is shown.
        Gallery_fragment gallery_fragment = (Gallery_fragment) manager.findFragmentByTag("frag_gallery");
        FragmentTransaction transaction = manager.beginTransaction();
        if(gallery_fragment!= null)
        {
            transaction.remove(gallery_fragment);
            transaction.commit();

        }else
        {
            WindowManager.LayoutParams attrs = ((MainActivity) getContext()).getWindow().getAttributes();
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            ((MainActivity) getContext()).getWindow().setAttributes(attrs);

            ((MainActivity) getContext()).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    WindowManager.LayoutParams attrs = ((MainActivity) getContext()).getWindow().getAttributes();
                    attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    ((MainActivity) getContext()).getWindow().setAttributes(attrs);


                }
            });


            // Set before the fragment is created and committed, so the id is already in place when
            // the fragment runs.
            MainActivity.id_user_visite_gallery =  liste_users.get(position).getId_user();
            Gallery_fragment gallery_fragment1 = new Gallery_fragment();
            // commitNow applies the replace synchronously, so the next row tap finds
            // "frag_gallery" by tag.
            manager.beginTransaction().replace(R.id.content_main2_classement,gallery_fragment1,"frag_gallery")
                    .commitNow();
        }

    }
});


       return rowView;


    }

    /**
     * Draws the whole source bitmap stretched into a 200×200 square, clipped to a circle of radius
     * 100 (200/2 in integer division) centred at (99.5, 99.5). Pixels outside the circle stay
     * transparent.
     */
    public Bitmap changeImageEnCercle(Bitmap image)
    {
        int taille = 200 ;
        Bitmap outtput  = Bitmap.createBitmap(taille,taille, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outtput);
        Path circlePath = new Path();
        circlePath.addCircle(((float)taille-1)/2,((float)taille-1)/2, (Math.min(taille,taille)/2) , Path.Direction.CCW);

        canvas.clipPath(circlePath);
        Rect rect = new Rect(0,0,image.getWidth(), image.getHeight());
        Rect rect1 = new Rect(0,0,taille,taille);
        canvas.drawBitmap(image, rect, rect1,null);
        return outtput;
    }

}
