package com.teldatec.sncf.provider;

import com.teldatec.sncf.beans.Gare;

import java.util.List;
import java.util.Map;

/**
 * interface définissant les méthodes utilisées par l'appli
 * pour reccuperer les données des differents store
 * <p>
 */
public interface AppDataRepository {

    /**
     * Methode permettant de rafraîchir les données stockées
     */
    void refresh();

    /**
     * Methode permettant de récuperer la liste des gares autour d'une gare donnée
     */
    List<Gare> getGaresAround(Gare gare);

    /**
     * Methode permettant de faire la recherche dans la liste des gares
     */
    List<Gare> searchGares(String nameGare);

    /**
     * Methode permettant de récuperer les paramètres de l'application
     */
    Map<String, String> getParams();

    /**
     * Methode permettant de sauvegarder les paramètres de l'application
     */
    boolean saveParams(Map<String, String> params);

    /**
     * Methode permettant de Recuperer les paramètres de l'application sauvegardés
     */
    Map<String, String> getSavedParams();

    /**
     * Methode permettant de savoir si la gare est favorite ou non
     */
    boolean isFavoriteGare(Gare gare);
}
