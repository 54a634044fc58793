// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (GLES2 API; renders nothing): places a PNG asset in an
// atlas, sized from the PNG's own header.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {
	private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
	private static final int PNG_HEADER_CHUNK = 0x49484452; // "IHDR"

	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTextureX, pTextureY);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTextureX, pTextureY);
		return TiledTextureRegion.create(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1], pTileColumns, pTileRows);
	}

	/** Reads the PNG's width and height; a missing or non-PNG asset, or one that overflows the atlas, is refused. */
	private static int[] place(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size;
		try (DataInputStream in = new DataInputStream(pContext.getAssets().open(path))) {
			// Only PNG is recognised, by its signature and the header chunk that follows.
			// AndEngine decodes the asset with Android's BitmapFactory, so JPEG and other image
			// formats load there but are refused here.
			final long signature = in.readLong();
			in.readInt();
			if (signature != PNG_SIGNATURE || in.readInt() != PNG_HEADER_CHUNK) {
				throw new IllegalArgumentException("Not a PNG: " + path);
			}
			size = new int[] { in.readInt(), in.readInt() };
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed to load the asset " + path, e);
		}
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + size[0] > pBitmapTextureAtlas.getWidth() || pTextureY + size[1] > pBitmapTextureAtlas.getHeight()) {
			throw new IllegalArgumentException(path + " (" + size[0] + "x" + size[1] + ") does not fit the atlas at " + pTextureX + "," + pTextureY);
		}
		return size;
	}
}
