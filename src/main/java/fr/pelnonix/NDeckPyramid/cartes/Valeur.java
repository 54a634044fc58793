/*
 * Ranks in ascending order; each ordinal selects a texture column.
 */
package fr.pelnonix.NDeckPyramid.cartes;

public enum Valeur {
	
	UN			,
	DEUX		,	
	TROIS		,
	QUATRE		,
	CINQ		,
	SIX			,
	SEPT		,
	HUIT		,
	NEUF		,
	DIX			,
	VALET		,
	REINE		,
	ROI			;
}
