/*
 * Static Android and libGDX helpers used across the game: they decode bitmaps from files or
 * class-path assets, convert bitmaps to libGDX pixmaps, copy and download files, and save
 * screenshots of the frame buffer as PNG. It also has random-number helpers built on one shared
 * Random, a check of the SIM's IMSI prefix, and a vibration call. Bitmap decoding shares one
 * options object, and the random helpers share the static random field.
 */
package com.brivavan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class AndroidTools {

	private static final String prefix = "/assets";

	/**
	 * Shared by createImage(File) and createImageFromAssets. RGB_565 stores 16 bits per pixel with
	 * no alpha channel, so transparency in decoded images is lost.
	 */
	private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	static {
		sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

	}

	/**
	 * 将4个byte转换为int
	 */
	public static int byteToInt2(byte b1, byte b2, byte b3, byte b4) {
		// Packs four bytes big-endian, with b1 as the most significant. The first shift acts on
		// zero and changes nothing. Masking with 0xff stops sign extension, so byte -1 contributes
		// 255 rather than -1. For example, (1,2,3,4) gives 0x01020304.
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		res <<= 8;
		temp = b1 & mask;
		res |= temp;
		res <<= 8;
		temp = b2 & mask;
		res |= temp;
		res <<= 8;
		temp = b3 & mask;
		res |= temp;
		res <<= 8;
		temp = b4 & mask;
		res |= temp;
		return res;
	}

	public static Gdx2DPixmap convertBitmapToGdx2DPixmap(Bitmap bitmap) {
		// Round-trips through an in-memory PNG and decodes it as RGBA8888. The quality value 100
		// has no effect on PNG, which is lossless.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Gdx2DPixmap.newPixmap(new ByteArrayInputStream(baos.toByteArray()), Gdx2DPixmap.GDX2D_FORMAT_RGBA8888);
	}

	public static Pixmap convertBitmapToPixmap(Bitmap bitmap) {
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		// Each side is rounded up to a power of two, so 100x60 becomes 128x64. The loop writes
		// only the top-left bWidth x bHeight region.
		Pixmap map = new Pixmap(MathUtils.nextPowerOfTwo(bWidth), MathUtils.nextPowerOfTwo(bHeight), Pixmap.Format.RGBA8888);
		int pixels[] = new int[bWidth * bHeight];
		bitmap.getPixels(pixels, 0, bWidth, 0, 0, bWidth, bHeight);
		float r;
		float g;
		float b;
		float a;
		for (int x = 0; x < bWidth; x++) {
			for (int y = 0; y < bHeight; y++) {
				// getPixels fills the array row-major with stride bWidth, packed as ARGB. Each
				// channel is scaled to 0..1, so 0x80 becomes 128/255, about 0.502.
				int pixel = pixels[x + (y * bWidth)];

				a = (pixel >> 24 & 0xff) / 255.00f;
				r = (pixel >> 16 & 0xff) / 255.00f;
				g = (pixel >> 8 & 0xff) / 255.00f;
				b = (pixel & 0xff) / 255.00f;

				map.setColor(r, g, b, a);
				map.drawPixel(x, y);
			}
		}
		return map;
	}

	/// 拷贝文件
	public static boolean copyFile(DataInputStream in, File newFile) {
		// Overwrites newFile and closes the input stream on success. Any exception is printed and
		// reported as false.
		try {
			newFile.createNewFile();
			FileOutputStream fOutput = new FileOutputStream(newFile);
			byte[] b = new byte[4096];
			int i;
			while (true) {
				i = in.read(b);
				if (i == -1) {
					break;
				}
				fOutput.write(b, 0, i);
			}
			fOutput.flush();
			fOutput.close();
			in.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String oldPath, String newPath) {
		// Returns false without copying when both paths are equal under File.equals, which
		// compares the abstract path strings rather than resolved files. It also returns false on
		// any exception.
		try {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);
			if (!oldFile.equals(newFile)) {
				newFile.createNewFile();

				FileInputStream fInput = new FileInputStream(oldFile);
				FileOutputStream fOutput = new FileOutputStream(newFile);
				byte[] b = new byte[4096];
				int i;
				while (true) {
					i = fInput.read(b);
					if (i == -1) {
						break;
					}
					fOutput.write(b, 0, i);
				}

				fOutput.flush();
				fOutput.close();
				fInput.close();

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Bitmap createImage(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap createImage(File file) {
		Bitmap bitmap = null;
		// Returns null if the file cannot be opened or decoded, because the exception is caught
		// here.
		try {
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in, null, sBitmapOptions);
			in.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap createImageFromAssets(String filePath) {
		Bitmap bitmap = null;
		try {
			// The prefix is prepended with no separator, so callers pass a leading slash:
			// "/img/a.png" becomes "/assets/img/a.png". A missing resource yields a null stream,
			// which fails at close, so the method returns null.
			String assetsPath = filePath;
			if (!assetsPath.startsWith(prefix)) {
				assetsPath = prefix + assetsPath;
			}
			InputStream is = AndroidTools.class.getResourceAsStream(assetsPath);
			bitmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
			is.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	public static void downloadFile(String url, String localName) throws IOException {
		URL download = new URL(url);
		URLConnection conn = download.openConnection();
		conn.connect();
		// Input
		InputStream input = conn.getInputStream();
		// Output
		OutputStream output = new FileOutputStream(localName + "_temp");

		byte data[] = new byte[1024];

		int length = -1;

		while ((length = input.read(data)) != -1) {

			output.write(data, 0, length);

		}

		input.close();
		output.close();

		File temp = new File(localName + "_temp");
		temp.renameTo(new File(localName));

	}

	public static DataInputStream getDataInputStream(Activity pActivity, String pFileName) {
		DataInputStream stream = null;
		// AssetManager paths are relative, so one leading slash is removed. The method returns
		// null if the asset cannot be opened.
		if (pFileName.startsWith("/")) {
			pFileName = pFileName.substring(1);
		}

		try {
			stream = new DataInputStream(pActivity.getAssets().open(pFileName));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return stream;
	}

	public static int getRandom() {
		// The unsigned shift clears the sign bit, giving 0..Integer.MAX_VALUE.
		return random.nextInt() >>> 1;
	}

	public static int getRandom(int scope) {
		// The result lies in [0, scope). A scope of 0 throws ArithmeticException.
		return (random.nextInt() >>> 1) % scope;
	}

	public static int getRandomIn(int min, int max) {
		// Both ends are inclusive. For min 3 and max 5 the result is value % 3 + 3, which lies in
		// 3..5.
		return getRandom() % (max - min + 1) + min;
	}

	public static int getSP(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = telephonyManager.getSubscriberId(); // 取出IMSI

		// A null IMSI, or one matching no listed prefix, falls back to CM.
		if (imsi == null) {
			return CM;
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return CM;
		} else if (imsi.startsWith("46001")) {
			return CU;
		} else if (imsi.startsWith("46003")) {
			return CT;
		}

		return CM;
	}

	public static boolean getSPInChina(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = telephonyManager.getSubscriberId(); // 取出IMSI
		// Returns true for any IMSI that begins with "46", and false when the IMSI is null.
		if (imsi == null) {
			return false;
		} else if (imsi.startsWith("46")) {
			return true;
		} else {
			return false;
		}
	}

	public static File makeCapture(String pFileName) throws IOException {
		return makeCapture(pFileName, 1f);
	}

	public static File makeCapture(String fileName, float scale) throws IOException {
		// The ".png" extension is appended when it is missing. The frame buffer is read flipped,
		// as bytes in RGBA order.
		if (!fileName.endsWith(".png")) {
			fileName += ".png";
		}
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		int pixels[] = new int[w * h];
		byte[] bArray = ScreenUtils.getFrameBufferPixels(true);

		for (int i = 0; i < pixels.length; i++) {
			// The arguments reorder each pixel's bytes as A,R,G,B to form Android's ARGB int. For
			// example, R=0x11, G=0x22, B=0x33, A=0xFF gives 0xFF112233.
			pixels[i] = byteToInt2(bArray[i * 4 + 3], bArray[i * 4], bArray[i * 4 + 1], bArray[i * 4 + 2]);
		}
		System.gc();
		Bitmap image = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		System.gc();
		if (scale != 1.0f) {
			// The capture is redrawn into a bitmap scaled on both sides, so 800x480 at 0.5 gives
			// 400x240. The full-size bitmap is recycled.
			Bitmap newImage = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newImage);
			Paint paint = new Paint();
			canvas.drawBitmap(image, new Rect(0, 0, w, h), new Rect(0, 0, (int) (w * scale), (int) (h * scale)), paint);
			image.recycle();
			image = newImage;
		}

		File f = new File(fileName);
		// Any existing file at the path is deleted before the PNG is written.
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();

		DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
		image.compress(Bitmap.CompressFormat.PNG, 100, dos);
		dos.close();
		image.recycle();
		System.gc();
		return f;

	}

	/**
	 * Return codes of getSP.
	 */
	public static final int CM = 0;
	public static final int CU = 1;
	public static final int CT = 2;

	/**
	 * 震动
	 * 
	 * @param activity
	 * @param milliseconds
	 *            震动时长(毫秒)
	 * @return 总是返回 true
	 */
	public static boolean vibrate(Activity activity, int milliseconds) {
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 10 ms, then vibrates for the given milliseconds. A repeat index of -1
		// plays it once.
		long[] pattern = { 10, milliseconds };
		v.vibrate(pattern, -1);
		return true;
	}

	public AndroidTools() {
	}

	/**
	 * Shared by the getRandom methods and created in the static block. It is public and non-final,
	 * so other code can replace it.
	 */
	public static Random random;

	static {
		random = new Random();
	}

}
