// Stand-in for AndEngine's TiledTextureRegion (GLES2 API; renders nothing): a region cut into equal tiles; its size is
// one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	private TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public static TiledTextureRegion create(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight, final int pTileColumns, final int pTileRows) {
		return new TiledTextureRegion(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight, pTileColumns, pTileRows);
	}

	@Override
	public float getWidth() {
		// Divides as floats, so a 100-wide region in 3 columns gives tiles 33.33 wide, where
		// AndEngine's create cuts tiles of int width 33.
		return super.getWidth() / this.mTileColumns;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / this.mTileRows;
	}
}
