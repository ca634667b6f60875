package fr.norroto.library.ui.component.dialog.calendar;

import java.awt.Color;
import java.util.Date;

/**
 * Interface definissant les parametres pour spécifiés les jours a traiter, pour vous permettre d'afficher des couleurs differentes en fonction des jours.
 */
public interface IDateEvaluator {
	/**
	 * Cette methode permet de definir quels dates doivent etre considérer comme special.
	 * @param unformatedDate La date a evaluer
	 * @return Un boolean indiquant si la date doit etre considerer comme special ou pas
	 */
	boolean isSpecial(Date unformatedDate);

	/**
	 * La Couleur pour le texte en couleur d'affichage des date special.
	 * @return La couleur de texte a appliquer pour ce jour.
	 */
	Color getSpecialForegroundColor();

	/**
	 * La Couleur de fond d'affichage des date special.
	 * @return La couleur de fond a appliquer pour ce jour.
	 */
	Color getSpecialBackroundColor();

	/**
	 * Description du jour flaguer.
	 * @return Le Texte a afficher.
	 */
	String getSpecialTooltip();

	/**
	 * Ce point definis quels dates doivent etre invalide.
	 * @param unformatedDate La date a evaluer
	 * @return Un boolean indiquant si la date doit etre considerer comme invalide ou pas
	 */
	boolean isInvalid(Date unformatedDate);

	/**
	 * Récupére la couleur de texte a appliquer au jour déterminer comme etant "Invalid".
	 * @return La couleur de texte a appliquer pour ce jour.
	 */
	Color getInvalidForegroundColor();

	/**
	 * Récupére la couleur de fond a appliquer au jour déterminer comme etant "Invalid".
	 * @return La couleur de fond a appliquer pour ce jour.
	 */
	Color getInvalidBackroundColor();

	/**
	 * Description du jour flaguer.
	 * @return Le Texte a afficher.
	 */
	String getInvalidTooltip();
}
