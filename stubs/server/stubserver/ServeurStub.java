// Stand-in for the app's server: every gps_top_speed_*.php endpoint the app calls, and the pictures it
// shows, answered from an in-memory store (nothing is kept after it stops). Tests start it with
// ServeurStub.demarrer(port); the README starts it with main (port argument, default 8086). See README.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServeurStub {

    private static final Map<Integer, ServeurStub> LANCES = new HashMap<>();
    private static final String PREFIXE = "/gps_top_speed_";
    private static final int PAR_PAGE = 10;

    static class Utilisateur { int id_user; String nom, prenom, email, password, pays; int vitesse; }

    static class Image { int id_image, id_user, publique; String url_image; }

    static class Course { int id_graphe, id_user, vitesse_max, p; String date; transient List<JsonObject> points; }

    /** A "beaten" message as envoyer_message.php received it, with the users it would be pushed to. */
    public static class Message {
        public final int id_user, vitesse_max, vitesse_min;
        public final String message;
        public final List<Integer> destinataires;

        Message(int id_user, String message, int vitesse_max, int vitesse_min, List<Integer> destinataires) {
            this.id_user = id_user;
            this.message = message;
            this.vitesse_max = vitesse_max;
            this.vitesse_min = vitesse_min;
            this.destinataires = destinataires;
        }
    }

    private final Gson gson = new Gson();
    private final int port;
    private final HttpServer serveur;
    private final ExecutorService taches = Executors.newCachedThreadPool();
    private final Map<Integer, Utilisateur> users = new LinkedHashMap<>();
    private final List<Image> images = new ArrayList<>();
    private final List<Course> courses = new ArrayList<>(); // newest first
    private final Map<String, byte[]> fichiers = new HashMap<>(); // path under /gps_top_speed_ -> JPEG
    private final Map<Integer, String> tokens = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<String> adresses = new ArrayList<>();
    private int nbUsers, nbImages, nbCourses;

    private ServeurStub(int port) throws IOException {
        this.port = port;
        serveur = HttpServer.create(new InetSocketAddress(port), 0);
        serveur.createContext("/", this::traiter);
        serveur.setExecutor(taches);
        serveur.start();
    }

    /** Starts the server on this port, or returns the one already running on it in this JVM. */
    public static synchronized ServeurStub demarrer(int port) {
        ServeurStub s = LANCES.get(port);
        if (s == null) {
            try {
                s = new ServeurStub(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            LANCES.put(port, s);
        }
        return s;
    }

    public void arreter() {
        synchronized (ServeurStub.class) {
            LANCES.remove(port);
        }
        serveur.stop(0);
        taches.shutdown();
    }

    /** The base address, e.g. http://127.0.0.1:8086/ (the value for -Dgpstopspeed.server). */
    public String adresse() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized String token(int id_user) {
        return tokens.get(id_user);
    }

    /** The address (path and query) of every request received, in order. */
    public synchronized List<String> adresses() {
        return new ArrayList<>(adresses);
    }

    public static void main(String[] args) {
        ServeurStub s = demarrer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("Serveur stub en marche : " + s.adresse());
    }

    private void traiter(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                adresses.add(ex.getRequestURI().toString());
            }
            String chemin = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String corps = "";
            Map<String, String> p = decoder(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                Matcher m = Pattern.compile("charset=([^;\\s]+)").matcher(type);
                Charset cs = m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
                p.putAll(decoder(new String(ex.getRequestBody().readAllBytes(), cs), cs));
            } else {
                corps = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] reponse = null;
            if (chemin.startsWith(PREFIXE + "/")) {
                synchronized (this) {
                    reponse = fichiers.get(chemin.substring(PREFIXE.length()));
                }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            } else if (chemin.startsWith(PREFIXE) && chemin.endsWith(".php")) {
                String texte = repondre(chemin.substring(PREFIXE.length(), chemin.length() - 4), p, corps);
                if (texte != null) reponse = texte.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            if (reponse == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, reponse.length);
                ex.getResponseBody().write(reponse);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String repondre(String nom, Map<String, String> p, String corps) {
        int id = entier(p, "id_user");
        Utilisateur u = users.get(id);
        switch (nom) {
            case "ajouter_un_nouveau_user": {
                String email = p.getOrDefault("email", "").trim();
                if (email.isEmpty() || parEmail(email) != null) return "0";
                u = new Utilisateur();
                u.id_user = ++nbUsers;
                u.nom = p.get("nom");
                u.prenom = p.get("prenom");
                u.pays = p.get("pays");
                u.email = email;
                u.password = p.get("password");
                u.vitesse = entier(p, "vitesse");
                users.put(u.id_user, u);
                return "1";
            }
            case "authentification": {
                Utilisateur trouve = parEmail(p.getOrDefault("email", "").trim());
                boolean ok = trouve != null && trouve.password != null && trouve.password.equals(p.get("password"));
                return liste(ok ? trouve : null);
            }
            case "info_user":
            case "info_user_post":
                return liste(u);
            case "update_info_user_post":
                if (u == null) return "0";
                u.nom = p.getOrDefault("nom", u.nom);
                u.prenom = p.getOrDefault("prenom", u.prenom);
                u.pays = p.getOrDefault("pays", u.pays);
                return "1";
            case "mise_a_jour_vitesse_max_post": {
                if (u == null) return "[]";
                u.vitesse = Math.max(u.vitesse, entier(p, "vitesse"));
                JsonObject o = new JsonObject();
                o.addProperty("vitesse_enregistrer", u.vitesse);
                o.addProperty("rond", classement().indexOf(u) + 1);
                return "[" + o + "]";
            }
            case "envoyer_message": {
                int max = entier(p, "vitesse_max"), min = entier(p, "vitesse_min");
                List<Integer> dest = new ArrayList<>();
                for (Utilisateur autre : users.values()) {
                    if (autre.id_user != id && autre.vitesse >= min && autre.vitesse < max) dest.add(autre.id_user);
                }
                messages.add(new Message(id, p.get("message"), max, min, dest));
                return "1";
            }
            case "ajouter_token":
                tokens.put(id, p.get("token"));
                return "1";
            case "affiche_podium_3": {
                JsonArray a = new JsonArray();
                for (Utilisateur v : tranche(classement(), 0, 3)) a.add(ligne(v));
                return a.toString();
            }
            case "affiche_classement_pos2t": {
                List<Utilisateur> tous = classement();
                JsonArray a = new JsonArray();
                for (Utilisateur v : tranche(tous, entier(p, "page") * PAR_PAGE, PAR_PAGE)) {
                    JsonObject o = ligne(v);
                    o.addProperty("user_p", images.stream().anyMatch(i -> i.id_user == v.id_user && i.publique == 1));
                    a.add(o);
                }
                JsonObject r = new JsonObject();
                r.addProperty("nbr_total", tous.size());
                r.addProperty("nbr_par_page", PAR_PAGE);
                r.add("classement", a);
                return r.toString();
            }
            case "upload_image_v2":
                return televerser(u, p);
            case "affiche_gallery_user_v2": {
                List<Image> choisies = new ArrayList<>();
                for (Image i : images) if (i.id_user == id && i.publique == entier(p, "publique")) choisies.add(i);
                JsonObject r = new JsonObject();
                r.add("galerie", gson.toJsonTree(choisies));
                return r.toString();
            }
            case "affiche_gallery_user": {
                List<Image> choisies = new ArrayList<>();
                for (Image i : images) if (i.id_user == id) choisies.add(i);
                return gson.toJson(tranche(choisies, entier(p, "nbr_debu"), 100));
            }
            case "gallery_supprimer_image":
                for (Image i : images) {
                    if (i.id_image == entier(p, "id_image")) {
                        images.remove(i);
                        fichiers.remove(i.url_image);
                        return "1";
                    }
                }
                return "0";
            case "ajouter_url_et_graphe_bd_serveur":
                return enregistrerCourse(corps);
            case "affiche_list_tous_courbes_partager_nv_v2":
                return courbes(c -> c.p == 1, entier(p, "nbr_debu"));
            case "affiche_list_mes_courbes":
                return courbes(c -> c.id_user == id, entier(p, "nbr_debu"));
            case "affiche_courbe": {
                Course c = course(entier(p, "id_courbe"));
                return c == null ? "[]" : gson.toJson(c.points);
            }
            case "supprimer_une_courbe":
                return courses.remove(course(entier(p, "id_courbe"))) ? "1" : "0";
            case "partager_une_courbe": {
                Course c = course(entier(p, "id_courbe"));
                if (c == null) return "0";
                c.p = entier(p, "p") == 1 ? 1 : 0;
                return "1";
            }
            default:
                return null;
        }
    }

    private String televerser(Utilisateur u, Map<String, String> p) {
        int type = entier(p, "type");
        String image = p.getOrDefault("image", "");
        byte[] octets;
        try {
            octets = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1).replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            octets = new byte[0];
        }
        if (u == null || octets.length == 0 || (type != 1 && type != 2)) return resultat(0, "image refusée");
        if (type == 1) {
            fichiers.put("/pictures/" + u.id_user + ".jpg", octets);
            return resultat(1, "photo de profil enregistrée");
        }
        Image i = new Image();
        i.id_image = ++nbImages;
        i.id_user = u.id_user;
        i.publique = entier(p, "publique") == 1 ? 1 : 0;
        i.url_image = "/galerie/" + u.id_user + "_" + i.id_image + ".jpg";
        images.add(i);
        fichiers.put(i.url_image, octets);
        return resultat(1, "image ajoutée à la galerie");
    }

    private String enregistrerCourse(String corps) {
        try {
            JsonArray graphe = JsonParser.parseString(corps).getAsJsonObject().getAsJsonArray("graphe");
            if (graphe == null || graphe.size() == 0) return "0";
            JsonObject premier = graphe.get(0).getAsJsonObject();
            Course c = new Course();
            c.id_user = premier.has("id_u") ? premier.get("id_u").getAsInt() : 0;
            c.vitesse_max = premier.has("v_max") ? premier.get("v_max").getAsInt() : 0;
            c.p = premier.has("p") && premier.get("p").getAsInt() == 1 ? 1 : 0;
            c.points = new ArrayList<>();
            for (JsonElement e : graphe) {
                JsonObject o = e.getAsJsonObject(), point = new JsonObject();
                point.add("x", o.get("x").getAsJsonPrimitive());
                point.add("v", o.get("v").getAsJsonPrimitive());
                c.points.add(point);
            }
            c.points.sort(Comparator.comparingDouble(o -> o.get("x").getAsDouble()));
            c.id_graphe = ++nbCourses;
            c.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            courses.add(0, c);
            return "1";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private String courbes(Predicate<Course> filtre, int debut) {
        List<Course> choisies = new ArrayList<>();
        for (Course c : courses) if (filtre.test(c)) choisies.add(c);
        JsonArray a = new JsonArray();
        for (Course c : tranche(choisies, debut, PAR_PAGE)) {
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            Utilisateur u = users.get(c.id_user);
            if (u != null) {
                o.addProperty("nom", u.nom);
                o.addProperty("prenom", u.prenom);
                o.addProperty("pays", u.pays);
            }
            a.add(o);
        }
        return a.size() == 0 ? "" : a.toString(); // no run: an empty reply, as the lists expect
    }

    private Course course(int id) {
        for (Course c : courses) if (c.id_graphe == id) return c;
        return null;
    }

    private Utilisateur parEmail(String email) {
        for (Utilisateur u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** Users by speed, fastest first (the earlier sign-up first on a tie). */
    private List<Utilisateur> classement() {
        List<Utilisateur> l = new ArrayList<>(users.values());
        l.sort((a, b) -> a.vitesse != b.vitesse ? Integer.compare(b.vitesse, a.vitesse) : Integer.compare(a.id_user, b.id_user));
        return l;
    }

    private static JsonObject ligne(Utilisateur u) {
        JsonObject o = new JsonObject();
        o.addProperty("id_user", u.id_user);
        o.addProperty("nom", u.nom);
        o.addProperty("prenom", u.prenom);
        o.addProperty("pays", u.pays);
        o.addProperty("vitesse", u.vitesse);
        return o;
    }

    private String liste(Utilisateur u) {
        return u == null ? "[]" : "[" + gson.toJson(u) + "]";
    }

    private static String resultat(int succes, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", succes);
        o.addProperty("message", message);
        return o.toString();
    }

    private static <T> List<T> tranche(List<T> l, int debut, int n) {
        int de = Math.min(Math.max(debut, 0), l.size());
        return new ArrayList<>(l.subList(de, Math.min(de + n, l.size())));
    }

    private static int entier(Map<String, String> p, String cle) {
        try {
            return (int) Double.parseDouble(p.get(cle).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> decoder(String texte, Charset cs) {
        Map<String, String> p = new HashMap<>();
        if (texte == null) return p;
        for (String paire : texte.split("&")) {
            if (paire.isEmpty()) continue;
            int i = paire.indexOf('=');
            p.put(decoder1(i < 0 ? paire : paire.substring(0, i), cs), i < 0 ? "" : decoder1(paire.substring(i + 1), cs));
        }
        return p;
    }

    private static String decoder1(String s, Charset cs) {
        try {
            return URLDecoder.decode(s, cs);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
