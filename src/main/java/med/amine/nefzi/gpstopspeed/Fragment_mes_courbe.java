package med.amine.nefzi.gpstopspeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Les courbes de l'utilisateur connecte : la meme liste que Fragment_tous_courbes_partager, avec
 * sa propre adresse. L'adapter montre sur ces lignes le bouton supprimer et la case partager.
 */
public class Fragment_mes_courbe extends Fragment_tous_courbes_partager {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url_affichage_list_tous_courbes_partager = MainActivity.url + "affiche_list_mes_courbes.php?id_user=" + MainActivity.id_user_principal + "&nbr_debu=";
        View view = super.onCreateView(inflater, container, savedInstanceState);
        MainActivity.itemSelected = "mes_courbes";
        return view;
    }
}
