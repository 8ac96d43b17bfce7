/*
 * Holds the server addresses used by the app and converts pictures between Bitmap and Base64 text.
 * The two absolute addresses pass through serveur once, when the class is first loaded, so the
 * gpstopspeed.server property must be set before Config is first used. The other endpoint
 * constants are bare paths with no host.
 */
package med.amine.nefzi.gpstopspeed.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;

public class Config {
    public static final String URL_BASE = serveur("https://speedboard.example/");
    /**
     * Built from URL_BASE, so the server override reaches this address through URL_BASE.
     */
    public static final String URL_Image = URL_BASE+"gps_top_speed_";
    public static final String URL_BASE_image = serveur("https://speedboard.example/gps_top_speed_/pictures/");
    public static final String URL_NOTIFICATION = "envoyer_message2.php?";
    public static final String URL_CLASSEMENT = "gps_top_speed_affiche_classement_pos2t.php";
    public static final String URL_GALERIE = "gps_top_speed_affiche_gallery_user_v2.php";
    public static final String URL_UPLOAD_Image = "gps_top_speed_upload_image_v2.php";

    /**
     * With the system property gpstopspeed.server set (for example http://127.0.0.1:8086/), its
     * address replaces the scheme and host of url; unset, url is kept.
     */
    public static String serveur(String url) {
        String serveur = System.getProperty("gpstopspeed.server");
        if (serveur == null || serveur.isEmpty()) return url;
        // The pattern below consumes the slash after the host, so one is needed here to keep the
        // path joined.
        if (!serveur.endsWith("/")) serveur += "/";
        return url.replaceFirst("^[a-z]+://[^/]+/", Matcher.quoteReplacement(serveur));
    }

    public static Bitmap convert64_to_bitm(String bitmap64) throws IllegalArgumentException {
        // Drops everything up to the first comma, such as a data-URI header; with no comma,
        // indexOf gives -1, so the whole string is decoded.
        String my64 = bitmap64.substring(bitmap64.indexOf(",") + 1);
        byte[] decoded = Base64.decode(my64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decoded,0,decoded.length);
    }


    public static String convertBitm_to64(Bitmap bitmap,int quality){
        // quality 1 maps to JPEG quality 15, 2 to 40, and any other value to 100.
        int quality_byte = 100;
        if (quality==1) quality_byte = 15;
        if (quality==2) quality_byte = 40;
        ByteArrayOutputStream flux=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,quality_byte,flux);
        // Base64.DEFAULT inserts line breaks in long output.
        return Base64.encodeToString(flux.toByteArray(),Base64.DEFAULT);
    }


}
