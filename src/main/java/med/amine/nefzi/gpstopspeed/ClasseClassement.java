package med.amine.nefzi.gpstopspeed;

import med.amine.nefzi.gpstopspeed.page.classement.model.User_classement_Model;

/**
 * A podium row: the same user row as the ranking's.
 */
public class ClasseClassement extends User_classement_Model {
}
