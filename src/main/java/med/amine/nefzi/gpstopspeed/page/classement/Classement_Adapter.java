/*
 * Shows the ranking in a RecyclerView, with one row per User_classement_Model plus an optional
 * progress footer. isLoadingAdded is static, so it is shared by every adapter and is written
 * directly by Classement_fragment. getItemCount, getItemViewType and removeLoadingFooter all read
 * it. setClassement swaps in a whole new list and redraws. Each bound row loads the user's photo
 * by id through Picasso and opens GalerieActivity when tapped. context is captured in
 * onCreateViewHolder, so go_to_galerie only works after at least one holder has been created.
 */
package med.amine.nefzi.gpstopspeed.page.classement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import med.amine.nefzi.gpstopspeed.MainActivity;
import med.amine.nefzi.gpstopspeed.R;
import med.amine.nefzi.gpstopspeed.config.Config;
import med.amine.nefzi.gpstopspeed.page.classement.model.User_classement_Model;
import med.amine.nefzi.gpstopspeed.page.galerie.GalerieActivity;

public class Classement_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Static, so its value outlives this adapter and is seen by every instance.
     */
    public static boolean isLoadingAdded = false;
    Context context;
    private List<User_classement_Model> user_classement_List;



    public boolean isLoadingAdded() {
        return isLoadingAdded;
    }

    public void setLoadingAdded(boolean loadingAdded) {
        isLoadingAdded = loadingAdded;
    }

    public Classement_Adapter() {
        user_classement_List = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Kept for go_to_galerie, which needs a Context to start the gallery activity.
        context = parent.getContext();
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View vue_progress = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(vue_progress);
                break;
        }
        // getItemViewType only returns ITEM or LOADING, so one of the two cases always sets the
        // holder.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case ITEM:
                init_holder(holder, position);
                break;
            case LOADING:

                break;
        }
    }


    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.classement_mvvm_item, parent, false);
        viewHolder = new Classement_Holder(v1);
        return viewHolder;
    }


    void init_holder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Classement_Holder classement_holder = (Classement_Holder) holder;

        // Safe to index here because the footer position is typed LOADING and never reaches this
        // method.
        final User_classement_Model user_classement = user_classement_List.get(position);
        //Compteur
        classement_holder.txt_position.setText(""+(position+1));
        //Nom et prenom
        classement_holder.txt_nom_prenom.setText(user_classement.getPrenom()+" "+user_classement.getNom());
        //Vitesse
        String vitesse_unite="";
        try {
            // For any unit other than mph, the stored speed is shown as is with the unit appended.
            // For mph it is scaled and truncated, for example 100 becomes 62.1371 and then 62.
            if (!MainActivity.type_mesure.equals("mph")) {
                vitesse_unite = user_classement.getVitesse()+" "+ MainActivity.type_mesure;
            } else {
                double vitesse = user_classement.getVitesse();
                vitesse = vitesse*0.621371;
                int  vitesse_integer = (int) vitesse;
                vitesse_unite = vitesse_integer+" "+ MainActivity.type_mesure;
            }
        }catch (Exception ignored){}
        classement_holder.txtVitesse.setText(vitesse_unite);
        //Pays
        classement_holder.pays.setText(user_classement.getPays());


        // The photo address is derived from the user id, for example id 7 gives URL_BASE_image
        // followed by 7.jpg.
        String url = Config.URL_BASE_image+user_classement.id_user+".jpg";
        Picasso.with(classement_holder.itemView.getContext())
                .load(url)
                .placeholder(R.drawable.image_anonymos)
                .resize(400, 400)
                .centerCrop()
                .rotate(0)
                .into(classement_holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Falls back to the bitmap that Classement_fragment decodes in
                        // onCreateView.
                        classement_holder.imageView.setImageBitmap(MainActivity.bitmap_image_standard);

                    }
                });
        // Both branches set visibility because holders are recycled; INVISIBLE keeps the frame's
        // layout space.
        if (user_classement.isUser_p()){
            classement_holder.frameLayout_user_p.setVisibility(View.VISIBLE);
        }else {
            classement_holder.frameLayout_user_p.setVisibility(View.INVISIBLE);

        }

        // Set again on every bind so that a recycled row opens the gallery of the user it now
        // shows.
        classement_holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_to_galerie(user_classement.id_user);
            }
        });



    }
    void go_to_galerie(int id_user){
        Intent intent = new Intent(context,GalerieActivity.class);
        intent.putExtra("id_user", id_user);
        context.startActivity(intent);
    }

    /**
     * Stores the caller's list by reference, and null is accepted; a null list gives zero rows.
     */
    public void setClassement(List<User_classement_Model> user_classement_List) {
        this.user_classement_List = user_classement_List;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. While the flag is set, the loading footer is one more
        // row after a list that has rows.
        return user_classement_List == null ? 0
                : user_classement_List.size() + (isLoadingAdded && !user_classement_List.isEmpty() ? 1 : 0);
    }


    /**
     * For example, with 20 rows and the flag set, position 20 is the footer.
     */
    public int getItemViewType(int position) {
        // The loading footer is the extra row after the last list item, shown as a progress view.
        return (position == user_classement_List.size() && isLoadingAdded) ? LOADING : ITEM;
    }
    /**
     * Removes the loading footer row, when one shows.
     */
    public void removeLoadingFooter() {
        // The footer check must run before the flag is cleared, because getItemCount reads the
        // flag.
        int position = user_classement_List.size();
        boolean footer = getItemCount() > position;
        isLoadingAdded = false;
        if (footer) {
            notifyItemRemoved(position);
        }
    }
    public User_classement_Model getItem(int position) {
        return user_classement_List.get(position);
    }




    /**
     * Looks up each row's views once so that binding does not repeat findViewById.
     */
    class Classement_Holder extends RecyclerView.ViewHolder {
        private TextView txt_position;
        private TextView txt_nom_prenom;
        private ImageView imageView;
        private TextView txtVitesse;
        private TextView pays;
        private RelativeLayout cardView;
        private FrameLayout frameLayout_user_p;


        public Classement_Holder(View itemView) {
            super(itemView);
            txt_position = itemView.findViewById(R.id.textViewPosition);
            txt_nom_prenom = itemView.findViewById(R.id.textView_nom_prenom);
            imageView = itemView.findViewById(R.id.imageView_photo_user);
            txtVitesse = itemView.findViewById(R.id.textView_vitesse);
            pays = itemView.findViewById(R.id.textView_pays);
            cardView = itemView.findViewById(R.id.cardView);
            frameLayout_user_p = itemView.findViewById(R.id.id_frame_user_p);

        }
    }
    /**
     * Carries only the progress layout and has nothing to bind.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder{
        public LoadingVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
