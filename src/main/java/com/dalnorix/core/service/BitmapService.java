/*
 * Provides bitmaps from a picture cache directory, copying a named asset into that directory the
 * first time it is asked for. Decoding then uses one of two decoders, chosen by
 * AppFuncCfg.FUNCTION_BITMAP_FROM_JNI. It is a lazily created single instance that keeps the
 * context it was first given, so it can reach the assets.
 */
package com.dalnorix.core.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.ei.libs.bitmap.EIBitmapUtil;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapService
{
	private static BitmapService mBitmapService = null;
	
	private Context mContext = null;
	
	private final static String TAG = BitmapService.class.getSimpleName();
	
	private BitmapService(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Only the context from the first call is stored; contexts passed on later calls are ignored.
	 */
	public static BitmapService getInstance(Context context)
	{
		if (null == mBitmapService)
		{
			mBitmapService = new BitmapService(context);
		}
		return mBitmapService;
	}
	
	/**
	 * 通过图片名读取缓存下的图片，缓存中没有时先从assets复制到缓存
	 */
	public Bitmap getBitmap(String fileName)
	{
		File file = new File(GlobalEnv.getInstance().getPicCachePath(), fileName);
		
		// The asset is copied only when no cached file exists; an existing file is used as it is.
		if(false == file.exists())
		{
			InputStream is = null;
			FileOutputStream outStream = null;
			try{
				is = mContext.getAssets().open(fileName);
				outStream = new FileOutputStream(file);
				// Copies in 1024-byte chunks until read returns -1, which marks the end of the
				// stream.
				byte[] buffer = new byte[1024];
				int len = 0;
				while(true){
					len = is.read(buffer);
					if(len == -1){
						break;
					}
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				is.close();
			}catch(Exception e){
				// Both streams are closed separately so that a failure on one does not leave the
				// other open.
				closeQuietly(outStream);
				closeQuietly(is);
				// Removes any partly written file, so the next call tries the copy again instead
				// of reusing a truncated image.
				file.delete();
				
				Logger.w(TAG, "文件读取出错，请检查图片文件是否正确。"
						+"文件路径："+file.getAbsolutePath());
			}
		}
		// Decoding is still attempted after a failed copy, on a path that may no longer exist.
		return (AppFuncCfg.FUNCTION_BITMAP_FROM_JNI) ? EIBitmapUtil.decodeFile(file.getAbsolutePath()) 
				                                     : BitmapTools.decodeFile(file.getAbsolutePath());
		 
	}
	
	/**
	 * 通过图片文件对象读取图片文件对象对应路径下的图片
	 */
	public Bitmap getBitmap(File file)
	{
		// A null or missing file yields null without calling either decoder.
		if(file == null || !file.exists()){	
			return null;
		}	
		return (AppFuncCfg.FUNCTION_BITMAP_FROM_JNI) ? EIBitmapUtil.decodeFile(file.getAbsolutePath()) 
                                                     : BitmapTools.decodeFile(file.getAbsolutePath());
	}
	
	/**
	 * Ignores a failing close so that cleanup can continue with the next stream.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
