/*
 * Draws a mirrored, fading reflection under a bitmap, and checks a decoded stored key against the
 * device's Android ID.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import by.fenmerix.kinoid.KinoidApplication;

public final class ImageUtils {
	
	public static Bitmap addReflection(Bitmap paramBitmap) {
		int width = paramBitmap.getWidth();
		int height = paramBitmap.getHeight();
		Matrix matrix = new Matrix();
		// The result is half again as tall: a 200 x 300 source gives 200 x 450, and the bottom 150
		// rows hold the reflection.
		Bitmap bitmap = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bitmap);
		localCanvas.drawBitmap(paramBitmap, 0.0F, 0.0F, null);
		// The lower half of the source, flipped, fills the added strip below a 1 px gap.
		matrix.preScale(1.0F, -1.0F);
		localCanvas.drawBitmap(Bitmap.createBitmap(paramBitmap, 0, height / 2, width, height / 2, matrix, false), 0.0F, height + 1, null);
		localCanvas.drawRect(0.0F, height, width, height + 1.0F, new Paint());
		Paint localPaint = new Paint();
		// The gradient runs from the top of the reflection to below the bottom edge. With DST_IN,
		// only the gradient's alpha is kept on what is already drawn, so the two color constants
		// set how the reflection fades.
		localPaint.setShader(new LinearGradient(0.0F, height, 0.0F, bitmap.getHeight() + 1, -1778384897, 16777215, Shader.TileMode.CLAMP));
		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		localCanvas.drawRect(0.0F, height, width, bitmap.getHeight() + 1, localPaint);
    
		return bitmap;
	}
	
	public static void verifyAppSignature() {
		// The check runs only when logged in. If the decoded stored key differs from the device's
		// Android ID, the calling thread loops without end.
		if (AppState.loggedIn && !DeviceIdUtils.decode(AppState.readStoredKey()).equals(KinoidApplication.getAndroidId()))
			while (true)
				continue;
	}
}
