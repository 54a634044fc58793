package fr.pelnonix.NDeckPyramid.classExtends;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Text drawn twice: this entity's own glyphs act as the shadow, and a child Text draws the visible
 * copy over them.
 */
public class ModedText extends Text {
	
	//Récupération du text à afficher en front
	private Text mFrontText;
	
	/**
	 * Constructeur de la classe
	 * @param pX 			Postion en X dans la scene
	 * @param pY 			Postion en Y dans la scene
	 * @param pFont 		Font utilisé pour le texte
	 * @param pText 		Texte à afficher
	 * @param pTextOptions 	Paramètres de rendu du texte
	 * @param pVertexBufferObjectManager 
						  	VertexBufferObjectManager OpenGL servant à activer l'utilisation de VBO (vertex buffer objects)
	 */
	public ModedText(float pX, float pY, IFont pFont, CharSequence pText,
			TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		
		super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager);
		
		//Applique une ombre noire puis lui applique une surcouche de texte
		this.setShadowColor(0f, 0f, 0f);
		// The front copy sits 2 units left of and above the parent's glyphs, so the parent text
		// shows as a shadow below and to the right of it.
		this.mFrontText = new Text(-2f, -2f, pFont, pText, pTextOptions, pVertexBufferObjectManager);
		//Injecte l'entity dans l'entité parent 
		this.attachChild(mFrontText);
		//Recalcul la taille de l'entité parent en fonction de la taille du texte
		mWidth = mFrontText.getWidth() + 2;
		mHeight = mFrontText.getHeight() + 2;
	}
	
	/**
	 * La fonction permet de remplacer le text en paramètre dans l'entité sans réinstancier une nouvelle entité.
	 * @param pText					Texte à afficher
	 */
	public void setText(String pText){
		//Déclenche la fonction du parent pour ne pas avoir de problème
		super.setText(pText);
		
		//Remplace le text dans la surcouche de texte
		this.mFrontText.setText(pText);
		
		//recalcul la taille de l'entité parent en fonction de la taille du texte
		this.mWidth = mFrontText.getWidth() + 2;
        // Same +2 as in the constructor, so the size stays right after each text change.
        this.mHeight = mFrontText.getHeight() + 2;
	}
	
	/**
	 * Pour colorer la surcouche de texte
	 * @param Red		Valeure en pourcentage de l'utilisation du canal de la couleur rouge (entre 0f et 1f)
	 * @param Green		Valeure en pourcentage de l'utilisation du canal de la couleur vert (entre 0f et 1f)
	 * @param Blue		Valeure en pourcentage de l'utilisation du canal de la couleur bleu (entre 0f et 1f)
	 */
	@Override
	public void setColor(float Red, float Green, float Blue) {
		// Only the front copy is tinted; the shadow color changes only through setShadowColor.
		mFrontText.setColor(Red, Green, Blue);
	}
	
	/**
	 * Modifie la couleur de l'ombre
	 * @param Red		Valeure en pourcentage de l'utilisation du canal de la couleur rouge (entre 0f et 1f)
	 * @param Green		Valeure en pourcentage de l'utilisation du canal de la couleur vert (entre 0f et 1f)
	 * @param Blue		Valeure en pourcentage de l'utilisation du canal de la couleur bleu (entre 0f et 1f)
	 */
	public void setShadowColor(float Red, float Green, float Blue) {
		// Must call the parent's setColor, because setColor is overridden here to tint only the
		// front copy; the parent's own glyphs are the shadow.
		super.setColor(Red, Green, Blue);
    }
	
}
