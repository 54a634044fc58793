/*
 * Suits; each ordinal selects a card's texture row, OTHER included.
 */
package fr.pelnonix.NDeckPyramid.cartes;

public enum Couleur {
	
	TREFLE,
	CARREAU,
	COEUR,
	PIQUE,
	OTHER;
}
