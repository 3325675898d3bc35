/*
 * Holds one sprite: a header, an array of per-entry records, per-frame delays and playback state
 * such as frame, row, repeat count and end flag. clone starts from Object.clone, so the copy
 * shares the field values it had at the moment of cloning, and then copies the sprData elements
 * into the copy's array.
 */
package com.dorrara.graphics;

public class CSprite implements Cloneable
{
	public CSpriteHeader sprHeader;
	public CSpriteData[] sprData;
	public int[] nDelay;

	public int nVersion;
	public int nFrame;
	public int nRow;

	public int nRepeat;
	public boolean bEnd;
	public int nDelayFrame;

	/**
	 * Fixed byte lengths for a header record and a data record, each with a V2 variant.
	 */
	public static final int SpriteHeaderSize = 12;
	public static final int SpriteHeaderSizeV2 = 18;
	public static final int SpriteDataSize = 8;
	public static final int SpriteDataSizeV2 = 10;

	public class CSpriteHeader implements Cloneable
	{
		public byte[] checkCode = new byte[6];

		public int nFrame;
		public int nLayer;

		public int nWidth;
		public int nHeight;

		public int nOrgX;
		public int nOrgY;

		/**
		 * Object.clone is shallow, so the copied header shares the same checkCode array as the
		 * original.
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	public class CSpriteData
	{
		public int nID;
		public int nPosX;
		public int nPosY;
		public byte nFrame;
		public byte operation;
		public byte nLayer;
		public byte opaque;
	};

	public Object clone()
	{
		Object obj = null;

		try{
			obj = super.clone();
		}catch (Exception e){
			e.printStackTrace();
		}

		CSprite spriteObj = (CSprite) obj;
		System.arraycopy(sprData, 0, spriteObj.sprData, 0, sprData.length);
		return obj;
	}
};
