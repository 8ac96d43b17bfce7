/*
 * Builds each row of a list of shared speed curves: date with top speed, owner's name, country and
 * photo. Tapping the date or the row body stores the curve id in a static field on MainActivity
 * and opens Courbe_affichage_fragment on the back stack. When the adapter serves
 * Fragment_mes_courbe and the row belongs to the signed-in user, it also shows a share checkbox
 * and a delete button. Each of these sends a fire-and-forget request through Class_execute_URL and
 * updates the row locally.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Class_list_des_courbe_partager extends ArrayAdapter<Courbe_info_bd_class> {


    private List<Courbe_info_bd_class > liste_courbes ;
    /**
     * True only when the owning fragment is a Fragment_mes_courbe. Together with an owner match in
     * getView, it decides whether the share and delete controls appear.
     */
    private boolean mes_courbes;


    public Class_list_des_courbe_partager(Fragment_tous_courbes_partager fragment, int ressource, List<Courbe_info_bd_class > courbes)
    {
        super(fragment.getActivity(), ressource, courbes);
        this.liste_courbes = courbes;
        this.mes_courbes = fragment instanceof Fragment_mes_courbe;

    }


    @Override
    public View getView(final int position , View convertView , ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View rowView = inflater.inflate(R.layout.item_frarment_les_courbes_partager, parent , false);


        final TextView date_textView = (TextView) rowView.findViewById(R.id.textView_date_vitesse__item_courbe_paratager);
       String v_date = "";
        // If type_mesure is null, equals throws and the catch leaves v_date empty, so only the
        // date is shown.
        try {

            if (MainActivity.type_mesure.equals("mph")) {

                int v = liste_courbes.get(position).getVitesse_max();
                // Treats the stored top speed as km/h: 150 × 0.621371 = 93.2, which the cast
                // truncates to 93 mph.
                int v2 = (int) (v * 0.621371);

                v_date = v2 + " " + MainActivity.type_mesure ;
            }else
            {

                v_date = liste_courbes.get(position).getVitesse_max()+" "+MainActivity.type_mesure;
            }

        } catch (Exception e) {

        }

       // The date goes on the first line and the converted speed on the second.
       date_textView.setText(liste_courbes.get(position).getDate()+" \n " + v_date );

        date_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The curve id travels through MainActivity.id_courbe_a_afficher. A new fragment's
                // getTag() is still null here, so the back-stack entry has no name, but Back still
                // returns to this list.
                MainActivity.id_courbe_a_afficher = liste_courbes.get(position).getId_graphe();
                Courbe_affichage_fragment courbe_affichage_fragment = new Courbe_affichage_fragment();
                ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_main,courbe_affichage_fragment)
                        .addToBackStack(courbe_affichage_fragment.getTag())
                        .commit();


            }
        });

        // shade odd rows
        if( position / 2.0f - position / 2 > 0 )
        {

            // position 5 gives 2.5 − 2 = 0.5 > 0, so the row is shaded; position 6 gives 3.0 − 3 =
            // 0, so it is not.
            rowView.setBackgroundColor(Color.argb(214,215,215,215));

        }




        TextView username_textView = (TextView)rowView.findViewById(R.id.textView_nom_prenom_item_courbe_paratager);
        username_textView.setText(liste_courbes.get(position).getNom()+" "+liste_courbes.get(position).getPrenom());

        final TextView pays_extView = (TextView)rowView.findViewById(R.id.textView_pays_item_courbe_paratager);
        pays_extView.setText(liste_courbes.get(position).getPays());

        final ImageView photo_user_imageView = (ImageView) rowView.findViewById(R.id.imageView_photo_user_item_courbe_paratager);

        Bitmap imageRondsource = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.image_anonymos);
        Bitmap imageRond = changeImageEnCercle(imageRondsource);
        final ImageView imageView = photo_user_imageView;
        photo_user_imageView.setImageBitmap(imageRond);
        // imageView, image_user and photo_user_imageView are the same view, so both loads below
        // write into one ImageView.
        final ImageView image_user = photo_user_imageView;


        // Downloads <MainActivity.url>/pictures/<id>.jpg, crops it to a 200-pixel circle and posts
        // it to the UI thread. A null decode makes changeImageEnCercle throw, and the catch keeps
        // the placeholder.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    int id =  liste_courbes.get(position).getId_user();
                    URL url2 = new URL(MainActivity.url+"/pictures/"+id+".jpg");
                    InputStream inputStream = url2.openStream();
                    Bitmap bitmap  = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    final Bitmap image  = changeImageEnCercle(bitmap);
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


        // Loads the same picture a second time as a 400×400 centre-cropped square. Whichever of
        // the two loads finishes last decides what the view shows.
        Picasso.with(parent.getContext()).
                load(MainActivity.url+"/pictures/"+liste_courbes.get(position).getId_user()+".jpg").placeholder(R.drawable.image_anonymos)
                .resize(400, 400)
                .centerCrop().rotate(0)
                .into(image_user, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });


        LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.id_liearLayout_item_fragment_les_courbe_partager);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same navigation as the date click, so a tap anywhere on the row body opens the
                // curve.
                MainActivity.id_courbe_a_afficher = liste_courbes.get(position).getId_graphe();
                Courbe_affichage_fragment courbe_affichage_fragment = new Courbe_affichage_fragment();
                ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_main,courbe_affichage_fragment)
                        .addToBackStack(courbe_affichage_fragment.getTag())
                        .commit();


            }
        });

        // Owner controls appear only in Fragment_mes_courbe rows whose owner id equals
        // MainActivity.id_user_principal. In every other row they keep their layout visibility.
        if (mes_courbes && liste_courbes.get(position).getId_user() == MainActivity.id_user_principal) {
            final Button button_suprimer = (Button) rowView.findViewById(R.id.id_bouton_supprimer_courbe);
            final CheckBox checkBox_share = (CheckBox) rowView.findViewById(R.id.id_checkbox_partager_courbe);
            button_suprimer.setVisibility(View.VISIBLE);
            checkBox_share.setVisibility(View.VISIBLE);
            // The checkbox is set before the listener is attached, so restoring the saved state
            // sends no request.
            checkBox_share.setChecked(liste_courbes.get(position).getP() == 1);
            button_suprimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog_suprimer(v, rowView, position, button_suprimer, checkBox_share, date_textView);
                }
            });
            checkBox_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int p = isChecked ? 1 : 0;
                    // Sends p=1 to share and p=0 to unshare. There is no separator between
                    // MainActivity.url and the script name.
                    String url = MainActivity.url+"partager_une_courbe.php?id_courbe="+liste_courbes.get(position).getId_graphe()+"&p="+p;
                    Class_execute_URL execute_uRL = new Class_execute_URL();
                    execute_uRL.esecute_url(url);
                    // The model is updated without waiting for the server, so a later getView for
                    // this position shows the new state.
                    liste_courbes.get(position).setP(p);
                }
            });
        }

        return rowView;

    }

    /**
     * Asks for confirmation before deleting. Only the positive button acts; cancelling leaves
     * everything unchanged. The view argument is not read.
     */
    public void showAlertDialog_suprimer(View view ,final View rowView , final int position , final Button button_suprimer ,final CheckBox checkBox_share, final TextView textView_date_top_speed_graphe ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.supprimer_graphe);
        builder.setMessage(R.string.message_supprimer_graphe);
        builder.setIcon(R.drawable.suprime);
        builder.setPositiveButton(R.string.suprimer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Sent as a GET through an AsyncTask; the row cannot tell whether the server
                // deleted the curve.
                String url = MainActivity.url+"supprimer_une_courbe.php?id_courbe="+liste_courbes.get(position).getId_graphe();
                Class_execute_URL execute_uRL = new Class_execute_URL();
                execute_uRL.esecute_url(url);


                // The item stays in liste_courbes. Only this row view is blackened and its
                // checkbox, button and date text made unclickable.
                rowView.setBackgroundColor(Color.argb(255, 0, 0,0));
                checkBox_share.setClickable(false);
                button_suprimer.setClickable(false);
                textView_date_top_speed_graphe.setClickable(false);


            }
        });


        builder.setNegativeButton(R.string.annuller, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Any exception from show() is swallowed, and then no dialog appears.
        try {
            AlertDialog dialog = builder.show();


        }catch (Exception e)
        {

        }

    }


    /**
     * Same circular crop as in the user list: the whole image is scaled into 200×200 and clipped
     * to a radius-100 circle centred at (99.5, 99.5).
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
