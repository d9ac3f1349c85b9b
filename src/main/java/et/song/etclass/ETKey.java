/*
 * Describes one button: its id, key code, raw byte value, label or image resource, position, grid
 * cell, size and a used flag.
 */
package et.song.etclass;

public class ETKey {
	private long		mID;
	private int			mWidth;
	private int			mHeight;
	private int 		mCol	= 0;
	private int 		mRow	= 0;
	private int 		mKey;
	private byte[]		mKeyValue;
	private String		mName;
	private float		mX;
	private float		mY;
	private int			mResId;
	/**
	 * SetKeyRes sets this flag and SetKeyName clears it, so whichever of the two was called last
	 * decides what isImage reports.
	 */
	private boolean 	mIsImage= false;
	private boolean		mIsUsed	= false;
	public boolean isImage(){
		return mIsImage;
	}
	public boolean 	isUsed(){
		return mIsUsed;
	}
	public void		SetUse(){
		mIsUsed = true;
	}
	public void 	SetNotUse(){
		mIsUsed = false;
	}
	public void		SetKeyId(long id){mID = id;};
	public long GetKeyId(){return mID;}
	public void		SetKeyName(String keyName){mName = keyName;mIsImage = false;}
	public String	GetKeyName(){return mName;}
	public void		SetKeyRes(int resId){mResId = resId;mIsImage = true;}
	public int		GetKeyRes(){return mResId;}
	public void		SetX(float x){mX = x;}
	public void		SetY(float y){mY = y;}
	public void		SetPos(float x, float y){
		mX = x;mY = y;
	}
	public float	GetX(){return mX;}
	public float	GetY(){return mY;}
	public void 	SetKey(int key){mKey = key;}
	public int 		GetKey(){return mKey;}
	/**
	 * Stores the caller's array itself, so later changes to that array show through GetKeyValue.
	 */
	public void 	SetKeyValue(byte[] keyValue){mKeyValue = keyValue;}
	public byte[] 	GetKeyValue(){return mKeyValue;}
	public void		SetCol(int col){mCol = col; }
	public void 	SetRow(int row){mRow = row; }
	public int 		GetCol(){return mCol; }
	public int 		GetRow(){return mRow; }
	public int 		GetWidth(){return mWidth;}
	public int 		GetHeight(){return mHeight;}
	public void 	SetWidth(int width){mWidth = width;}
	public void 	SetHeight(int height){mHeight = height;}
}
